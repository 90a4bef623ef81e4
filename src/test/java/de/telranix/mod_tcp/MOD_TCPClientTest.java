package de.telranix.mod_tcp;

import static org.junit.Assert.assertEquals;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class MOD_TCPClientTest
{
    @Test(timeout = 10000)
    public void responseInTwoSegmentsIsReadWhole() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.3.3"))) {
            Thread device = new Thread(() -> {
                try (Socket s = server.accept()) {
                    s.getInputStream().readNBytes(12);
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    // header with length 7 (unit, function, byte count, 4 bytes), function 3, count 4
                    out.write(new byte[] {0, 0, 0, 0, 0, 7, 0, 3, 4});
                    out.flush();
                    // The pause makes the float arrive as a separate segment, so a client that
                    // took only what one read returns would get just the header.
                    Thread.sleep(300);
                    out.writeFloat(230.5f);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            device.start();
            MOD_TCPClient client = new MOD_TCPClient();
            client.connect("127.0.3.3", server.getLocalPort());
            // 230.5 is exactly representable as a float, so the delta can be 0.
            assertEquals(230.5f, client.getRegisterAsFloat((short) 19000), 0);
            client.close();
        }
    }
}
