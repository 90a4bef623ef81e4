/*
 * Runs OnlineGraphPanel against a DeviceStandIn started on its own loopback host, with a connected
 * DeviceUMG510. The first test updates an OnlineValueHarmonic for ARRAY_harmUrel1 and checks 49
 * elements, with element 0 at 100. The second adds the harmonic and then the plain value VALUE_U1
 * to a panel whose device list always yields that device. It checks that both are held, then
 * removes the harmonic.
 */
package de.telranix.ui.graph;

import static org.junit.Assert.assertEquals;

import de.telranix.db.DBDeviceList;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.umg510.DeviceUMG510;

import org.junit.Test;

import standin.DeviceStandIn;

/**
 * The online harmonics value of the online graph, read from the device stand-in, and the
 * harmonic entry beside group values.
 */
public class OnlineGraphPanelTest
{
    @Test(timeout = 60000)
    public void harmonicElementIIsOrderIPlusOne() throws Exception
    {
        DeviceStandIn standIn = DeviceStandIn.start(new String[] {"--host", "127.0.0.61"});
        DeviceUMG510 dev = new DeviceUMG510();
        dev.setHost("127.0.0.61");
        dev.connect();
        OnlineGraphPanel panel = new OnlineGraphPanel(new DBDeviceList());
        // OnlineValueHarmonic is an inner class, so it is created through the panel instance.
        OnlineGraphPanel.OnlineValueHarmonic harm = panel.new OnlineValueHarmonic(dev, Capabilities.ARRAY_harmUrel1);
        harm.update();
        // Panel and server are closed before the asserts; the values read by update are already
        // held in harm.
        panel.close();
        standIn.close();
        // 49 elements with 100 at index 0 means element i holds order i + 1.
        assertEquals(49, harm.size());
        // order 1, the fundamental, is 100 % of itself
        assertEquals(100, harm.getHarmonic(0), 1e-3);
    }

    @Test(timeout = 60000)
    public void harmonicStaysWhenAValueIsAddedAndCanBeRemoved() throws Exception
    {
        DeviceStandIn standIn = DeviceStandIn.start(new String[] {"--host", "127.0.6.2"});
        final DeviceUMG510 dev = new DeviceUMG510();
        dev.setHost("127.0.6.2");
        dev.connect();
        // Using var keeps the anonymous type, so its count and last helpers can be called. The
        // list subclass reports one device and returns dev for any index.
        var panel = new OnlineGraphPanel(new DBDeviceList()
        {
            public int size() { return 1; }
            public IDevice get(int index) { return dev; }
        })
        {
            int count() { return m_Values.size(); }
            ValueInformation last() { return (ValueInformation) m_Values.get(m_Values.size() - 1); }
        };
        try
        {
            panel.add(0, panel.new OnlineValueHarmonic(dev, Capabilities.ARRAY_harmUrel1));
            // The plain value is added for device index 0 after the harmonic, and both must stay.
            panel.add(0, Capabilities.VALUE_U1, 0);
            assertEquals(2, panel.count());
            // the harmonic, kept last, can be removed
            panel.remove(panel.last());
            assertEquals(1, panel.count());
        }
        finally
        {
            // Closing in finally stops the DeviceStandIn even if an assertion fails.
            panel.close();
            standIn.close();
        }
    }
}
