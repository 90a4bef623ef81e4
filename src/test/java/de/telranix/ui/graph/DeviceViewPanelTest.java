package de.telranix.ui.graph;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Key presses of the device view, against a device whose remote-control page fails.
 */
public class DeviceViewPanelTest
{
    @Test(timeout = 20000)
    public void failedPressIsSentOnce() throws Exception
    {
        final AtomicInteger presses = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.6.10", 80), 0);
        server.createContext("/cgi-bin/rc.html", ex -> {
            presses.incrementAndGet();
            // A length of -1 sends the 500 status with no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        DeviceViewPanel panel = new DeviceViewPanel("127.0.6.10");
        try
        {
            // a short click on the first key
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 30, 185, 1, false, MouseEvent.BUTTON1));
            panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, 0, 0, 30, 185, 1, false, MouseEvent.BUTTON1));
            // The wait leaves time for any repeated send to reach the server before the count is
            // checked.
            Thread.sleep(1500);
            assertEquals(1, presses.get());
        }
        finally
        {
            // The finally block closes the panel and stops the server even when the assertion
            // fails, which frees port 80 for other runs.
            panel.close();
            server.stop(0);
        }
    }
}
