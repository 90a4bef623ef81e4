/*
 * Installs a firmware and file package from a ZIP archive onto the device it was built with. The
 * archive is walked twice. First, each entry named like gc.<something>.flash is streamed over a
 * raw TCP socket, and the code then blocks until the device accepts a connection again. Second,
 * every other entry is copied to the device's file system, directory entries empty the matching
 * device folder, and any path with a ".." segment is skipped. The result is false as soon as any
 * step throws.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.FileInfo;
import de.telranix.devices.IUpgradeableDevice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UMG510Upgrader implements IUpgradeableDevice {

    private static Logger LOGGER = Logger.getLogger(UMG510FileProvider.class.getName());

    /**
     * Supplies the file operations, the host name for the flash socket and the connection that is
     * closed and reopened around each flash transfer.
     */
    private DeviceUMG510 m_Device;

    public UMG510Upgrader(DeviceUMG510 aDevice) {
        m_Device = aDevice;
    }

    @Override
    public boolean upgrade(File aFile) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(aFile);
            // First pass handles only the flash images, so they are all sent before any ordinary
            // file is copied.
            for (Enumeration en = zip.entries(); en.hasMoreElements();) {
                ZipEntry entr = (ZipEntry) en.nextElement();
                if (entr.getName().matches("gc\\..*\\.flash"))
                    upgrade(zip.getInputStream(entr), entr.getSize());
            }

            // Second pass, over the same entries again; flash images fall through both branches
            // and are not copied as files.
            for (Enumeration en = zip.entries(); en.hasMoreElements();) {
                ZipEntry entr = (ZipEntry) en.nextElement();
                // Only ".." segments are rejected; a name such as "sub/file.txt" passes and is
                // written as "/sub/file.txt".
                if (!isWithinRoot(entr.getName())) {
                    LOGGER.log(Level.WARNING, "Skipping archive entry outside of device root: " + entr.getName());
                    continue;
                }
                if (entr.isDirectory()) {
                    // A directory entry does not create anything; it deletes the files the device
                    // currently lists under that path.
                    emptyDir(entr.getName());
                } else if (!entr.getName().matches("gc\\..*\\.flash")) {
                    ReadableByteChannel chan = Channels.newChannel(zip.getInputStream(entr));
                    // The whole entry goes into one buffer sized from the entry's recorded size
                    // and is read with a single channel read before being sent.
                    ByteBuffer bb = ByteBuffer.allocateDirect((int) entr.getSize());
                    chan.read(bb);
                    bb.flip();
                    m_Device.putFile(bb, "/" + entr.getName());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null)
                try {
                    zip.close();
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "", e);
                }
        }
        return true;
    }

    /**
     * Splits on both '/' and '\', so "a/../b" and "a\..\b" both give false, while "a/..b" gives
     * true because "..b" is not a bare ".." segment.
     */
    private static boolean isWithinRoot(String aName) {
        for (String part : aName.split("[/\\\\]")) {
            if (part.equals(".."))
                return false;
        }
        return true;
    }

    /**
     * Deletes each FileInfo that getFiles returns for "/" plus the directory name; the directory
     * entry itself is not passed to deleteFile.
     */
    private void emptyDir(String dirName) {
        FileInfo[] fiArray = m_Device.getFiles("/" + dirName);
        for (int i = 0; i < fiArray.length; i++)
            m_Device.deleteFile(fiArray[i]);
    }

    /**
     * Sends one flash image and blocks until the device can be reached again, so the caller's next
     * entry finds a live connection.
     */
    private void upgrade(InputStream aFlash, long aSize) throws IOException {
        try {
            // The device's own connection is dropped first, and any error from that is ignored so
            // the flash transfer still runs.
            m_Device.close();
        } catch (Exception e1) {
        }
        boolean ready = false;
        SocketChannel flashChannel = null;

        try {
            InetSocketAddress dest = new InetSocketAddress(m_Device.getHost(), 40000);
            ReadableByteChannel chan = Channels.newChannel(aFlash);
            // The same buffer, sized to the image, is later reused to receive the reply, so a
            // reply chunk is never larger than the image.
            ByteBuffer bb = ByteBuffer.allocateDirect((int) aSize);
            chan.read(bb);
            bb.flip();

            flashChannel = SocketChannel.open(dest);
            flashChannel.write(bb);
            String res = "";
            // Chunks are decoded with the device charset and appended until the text ends in a
            // newline; the reply itself is not inspected further.
            while (!res.endsWith("\n")) {
                bb.clear();
                if (flashChannel.read(bb) < 0)
                    throw new IOException("Connection closed before the reply");
                bb.flip();
                res += DeviceUMG510.DEVICE_CHARSET.decode(bb).toString();
            }
            // ToDo Handling der Antwort

            // wait until the device accepts connections again
            while (!ready) {
                try {
                    // Each attempt waits 3 s and then tries to connect; a failed attempt waits
                    // another 5 s, and there is no limit on the number of attempts.
                    Thread.sleep(3000);
                    m_Device.connect();
                    ready = true;
                } catch (Exception e) {
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    ready = false;
                }
            } // end wait

            try {
                // After a successful reconnect the method still waits a fixed 7 s before
                // returning.
                Thread.sleep(7000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException ie) {
            LOGGER.log(Level.SEVERE, "", ie);
            // The exception is logged and rethrown, so upgrade(File) catches it and returns false.
            throw ie;
        } finally {
            if (flashChannel != null)
                try {
                    flashChannel.close();
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "", e);
                }
        }

    }

}
