/*
 * Checks that ConfigDevice refuses a panel for an empty device list. The proxy list reports size
 * 0, throws on get and answers null to every other call, so getPanel must return null without
 * reading an element.
 */
package de.telranix.devices;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class ConfigDeviceTest
{
    @Test
    public void configureWithoutDevicesOpensNoPanel()
    {
        IDeviceList empty = (IDeviceList) Proxy.newProxyInstance(IDeviceList.class.getClassLoader(), new Class[] {IDeviceList.class},
            (p, m, a) -> {
                if (m.getName().equals("get"))
                    throw new IndexOutOfBoundsException();
                return m.getName().equals("size") ? 0 : null;
            });
        assertNull(new ConfigDevice(empty).getPanel(3));
    }
}
