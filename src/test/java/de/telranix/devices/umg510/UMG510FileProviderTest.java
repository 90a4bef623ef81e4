/*
 * Checks UMG510FileProvider.downloadFile against a local data port. The helper download serves the
 * given text once on a loopback port, using a daemon thread that closes the socket after writing.
 * Its device answers every command with that port and a size of 5. The file a.dat is downloaded
 * into a fresh temp directory. A full 5-byte reply must land in the file, and a 2-byte reply must
 * leave no file behind.
 */
package de.telranix.devices.umg510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.telranix.devices.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

public class UMG510FileProviderTest
{
    /**
     * Downloads a file that the device announces with 5 bytes and sends as the given text on its
     * data port, then closes.
     */
    private static File download(String text) throws Exception
    {
        File dir = Files.createTempDirectory("download").toFile();
        // Port 0 picks a free port, and its number is what the device reply hands out.
        try (ServerSocket data = new ServerSocket(0, 1, InetAddress.getByName("127.0.4.4"))) {
            Thread t = new Thread(() -> {
                try (Socket s = data.accept(); OutputStream out = s.getOutputStream()) {
                    out.write(text.getBytes("ISO-8859-1"));
                } catch (IOException e) {
                    // closed
                }
            });
            t.setDaemon(true);
            t.start();
            DeviceUMG510 dev = new DeviceUMG510() {
                // The reply "port,5" followed by CR LF gives the data port and the announced byte
                // count.
                String execString(String cmd) { return data.getLocalPort() + ",5\r\n"; }
            };
            dev.setHost("127.0.4.4");
            new UMG510FileProvider(dev).downloadFile(new FileInfo("a.dat", "", null, 5), dir.getPath());
        }
        return new File(dir, "a.dat");
    }

    @Test(timeout = 10000)
    public void downloadedFileHoldsTheBytes() throws Exception
    {
        assertEquals("hello", new String(Files.readAllBytes(download("hello").toPath()), "ISO-8859-1"));
    }

    @Test(timeout = 10000)
    public void downloadCutShortLeavesNoFile() throws Exception
    {
        // "he" ends the stream after 2 of the 5 announced bytes.
        assertFalse(download("he").exists());
    }
}
