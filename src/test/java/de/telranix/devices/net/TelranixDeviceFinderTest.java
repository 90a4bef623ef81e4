/*
 * Checks that the finder returns once replies stop. A lookup on an address with nothing listening
 * must yield null within the 10 s timeout. A search for UMG507, with the broadcast address set to
 * a single DeviceStandIn, must find exactly that address.
 */
package de.telranix.devices.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telranix.tools.Global;

import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;

import standin.DeviceStandIn;

public class TelranixDeviceFinderTest
{
    @Test(timeout = 10000)
    public void finderReturnsWhenNoMoreRepliesCome() throws Exception
    {
        // nothing answers on 127.0.3.1
        assertNull(TelranixDeviceFinder.getDevice("127.0.3.1"));

        DeviceStandIn device = DeviceStandIn.start(new String[] {"--host", "127.0.3.2", "--type", "UMG507"});
        try {
            Global.getProperties().setProperty("DeviceFinder.Broadcast", "127.0.3.2");
            List found = TelranixDeviceFinder.getDevices(TelranixDeviceFinder.DEVICE_UMG507);
            assertEquals(1, found.size());
            assertEquals("127.0.3.2", ((InetSocketAddress) found.get(0)).getAddress().getHostAddress());
        } finally {
            // Removing the property in finally keeps the override out of other tests that share
            // Global's properties.
            Global.getProperties().remove("DeviceFinder.Broadcast");
            device.close();
        }
    }
}
