/*
 * Checks that selecting null in DeviceListComboboxModel leaves no selection. The list proxy
 * reports size 1, returns the same test device from every method typed IDevice, and null from all
 * other calls.
 */
package de.telranix.devices.ui;

import static org.junit.Assert.assertNull;

import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class DeviceListComboboxModelTest
{
    @Test
    public void nullClearsTheSelection()
    {
        IDevice dev = DeviceUpgradePanelTest.device(null, null);
        IDeviceList list = (IDeviceList) Proxy.newProxyInstance(IDeviceList.class.getClassLoader(), new Class[] {IDeviceList.class},
            (p, m, a) -> m.getName().equals("size") ? 1 : m.getReturnType() == IDevice.class ? dev : null);
        DeviceListComboboxModel model = new DeviceListComboboxModel(list);
        model.setSelectedItem(null);
        assertNull(model.getSelectedItem());
    }
}
