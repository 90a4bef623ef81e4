/*
 * Checks that UMG510Upgrader.upgrade returns false in two failure cases; any exception would fail
 * the test instead. In the first case the file is not a zip archive. In the second, a zip holding
 * a 1000-byte gc.main.flash is sent to a firmware port that reads the data and closes without a
 * reply.
 */
package de.telranix.devices.umg510;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class UMG510UpgraderTest
{
    @Test
    public void unreadableArchiveIsAFailedUpgrade() throws Exception
    {
        File file = File.createTempFile("upgrade", ".zip");
        file.deleteOnExit();
        Files.write(file.toPath(), "no archive".getBytes());
        assertFalse(new UMG510Upgrader(new DeviceUMG510()).upgrade(file));
    }

    @Test(timeout = 10000)
    public void firmwarePortClosedBeforeItsReplyIsAFailedUpgrade() throws Exception
    {
        File file = File.createTempFile("upgrade", ".zip");
        file.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("gc.main.flash"));
            zip.write(new byte[1000]);
        }
        try (ServerSocket server = new ServerSocket(40000, 1, InetAddress.getByName("127.0.4.3"))) {
            Thread t = new Thread(() -> {
                try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                    // The 1000 bytes of the entry are read, then the try block closes the socket
                    // without answering.
                    in.readNBytes(1000);
                } catch (IOException e) {
                    // closed
                }
            });
            t.setDaemon(true);
            t.start();
            DeviceUMG510 dev = new DeviceUMG510();
            dev.setHost("127.0.4.3");
            assertFalse(new UMG510Upgrader(dev).upgrade(file));
        }
    }
}
