/*
 * Checks that DeviceConfigPanel validates a configuration proxy that answers every call with
 * itself, on a device from DeviceUpgradePanelTest.device.
 */
package de.telranix.devices.ui;

import static org.junit.Assert.assertTrue;

import de.telranix.devices.configuration.IConfiguration;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class DeviceConfigPanelTest
{
    @Test
    public void configurationWithoutInputTransformerOrNominalValidates()
    {
        IConfiguration config = (IConfiguration) Proxy.newProxyInstance(IConfiguration.class.getClassLoader(),
            new Class[] {IConfiguration.class}, (p, m, a) -> p);
        assertTrue(new DeviceConfigPanel(DeviceUpgradePanelTest.device(config, null)).validateData());
    }
}
