/*
 * Starts a DeviceStandIn on a local address and hosts SimpleApplet in a frame pointed at it with
 * register 1. It then checks that the register list fills and that the painting panel draws
 * something within about ten seconds.
 */
package de.telranix;

import static org.junit.Assert.assertTrue;

import de.telranix.ui.SimplePaintingPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.Test;

import standin.AppletHost;
import standin.DeviceStandIn;

public class SimpleAppletTest
{
    @Test
    public void appletListsRegistersAndDrawsTheChosenOne() throws Exception
    {
        // A fresh temporary home directory for each run.
        System.setProperty("user.home", Files.createTempDirectory("jumg-home").toString());
        DeviceStandIn device = DeviceStandIn.start(new String[] {"--host", "127.0.0.7"});
        SimpleApplet applet = new SimpleApplet();
        JFrame frame = AppletHost.open(applet, new String[] {"device=127.0.0.7", "register=1"});
        try {
            assertTrue(applet.jComboBox1.getItemCount() > 1);
            SimplePaintingPanel panel = find(applet, SimplePaintingPanel.class);
            // Data lines start at x = 1, guide lines at x = 0: a difference between the two
            // columns is a drawn value.
            boolean drawn = false;
            // Polls up to 50 times with 200 ms pauses, about 10 s, repainting into an offscreen
            // image until some row has different pixels in columns 0 and 3.
            for (int n = 0; n < 50 && !drawn; n++) {
                Thread.sleep(200);
                BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
                panel.paint(img.getGraphics());
                for (int y = 0; y < img.getHeight(); y++)
                    drawn |= img.getRGB(0, y) != img.getRGB(3, y);
            }
            assertTrue(drawn);
        } finally {
            // Cleanup runs even when an assertion fails: the applet first, then the frame, then
            // the device.
            applet.stop();
            frame.dispose();
            device.close();
        }
    }

    /**
     * Depth-first search through nested containers; returns the first component of the type, or
     * null if none is found.
     */
    private static <T> T find(Container c, Class<T> type)
    {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            T found = k instanceof Container ? find((Container) k, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
