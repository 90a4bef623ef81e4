/*
 * Paints a WaveformPanel whose device returns channels of different lengths, one of them empty,
 * and passes when painting throws nothing within 20 s.
 */
package de.telranix.ui.graph;

import de.telranix.db.DBDeviceList;
import de.telranix.devices.IDevice;
import de.telranix.devices.umg510.DeviceUMG510;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The waveform view draws channels of unequal length.
 */
public class WaveformPanelTest
{
    @Test(timeout = 20000)
    public void unequalChannelsArePainted() throws Exception
    {
        final DeviceUMG510 dev = new DeviceUMG510()
        {
            public double[][] getWaveform(int type)
            {
                // Four channels of 3, 1, 4 and 0 samples, whatever type is asked for.
                return new double[][] {{1, 2, 3}, {1}, {1, 2, 3, 4}, {}};
            }
        };
        WaveformPanel panel = new WaveformPanel(new DBDeviceList()
        {
            // Every index yields the same device.
            public IDevice get(int index) { return dev; }
        }, 0, 1);
        JFrame frame = new JFrame();
        panel.setPreferredSize(new Dimension(100, 100));
        frame.add(panel);
        frame.pack();
        Thread.sleep(500);
        try
        {
            panel.paint(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics());
        }
        finally
        {
            // Runs even if paint throws, so the panel is closed and the frame released either way.
            panel.close();
            frame.dispose();
        }
    }
}
