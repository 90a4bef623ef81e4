package de.telranix.devices.umg510;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The text protocol's connection when the device is unreachable, closes it mid-reply or stops
 * answering.
 */
public class DeviceUMG510Test
{
    /**
     * Serves port 1234 on the host, one connection after another: the first gbin gets part of a
     * reply and the connection is closed, or no reply and the connection is left silent.
     */
    private static ServerSocket serve(String host, boolean close) throws IOException
    {
        ServerSocket server = new ServerSocket(1234, 5, InetAddress.getByName(host));
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = server.accept()) {
                        InputStream in = s.getInputStream();
                        StringBuilder line = new StringBuilder();
                        for (int c; (c = in.read()) >= 0;) {
                            line.append((char) c);
                            if (close && line.toString().endsWith("gbin l_grpWaveformU\n")) {
                                s.getOutputStream().write(new byte[100]);
                                break;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // server closed
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    private static DeviceUMG510 device(String host)
    {
        DeviceUMG510 dev = new DeviceUMG510();
        dev.setHost(host);
        return dev;
    }

    @Test(timeout = 10000, expected = IOException.class)
    public void unreachableDeviceGivesAnIOException() throws Exception
    {
        device("127.0.4.9").execString("gdsc");
    }

    @Test(timeout = 10000, expected = IOException.class)
    public void waveformReadEndsWhenTheDeviceClosesMidReply() throws Exception
    {
        try (ServerSocket server = serve("127.0.4.1", true)) {
            device("127.0.4.1").getWaveform(1);
        }
    }

    @Test(timeout = 40000, expected = IOException.class)
    public void waveformReadEndsWhenTheDeviceStopsAnswering() throws Exception
    {
        try (ServerSocket server = serve("127.0.4.2", false)) {
            device("127.0.4.2").getWaveform(1);
        }
    }
}
