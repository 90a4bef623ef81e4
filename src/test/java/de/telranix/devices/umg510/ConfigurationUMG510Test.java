/*
 * Checks which commands ConfigurationUMG510 sends when saving transformer settings. It uses a
 * DeviceUMG510 subclass whose exec methods answer fixed strings and record every exec command in
 * m_Sent. The scripted answers give main and aux 400/400 transformers. One test saves a change and
 * then the original values again and expects the originals to be sent. The other closes the device
 * before setConfiguration and still expects the commands.
 */
package de.telranix.devices.umg510;

import static org.junit.Assert.assertEquals;

import de.telranix.devices.configuration.BaseConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConfigurationUMG510Test
{
    private final List<String> m_Sent = new ArrayList<>();

    /** A device with 400/400 V transformers that notes the commands sent to it. */
    private final DeviceUMG510 m_Device = new DeviceUMG510() {
        // gmod gets one mode string and every other command another; the string list gives main
        // and aux scale entries 1 V 400 at indices 0 and 3.
        String execString(String cmd, boolean append) { return cmd.equals("gmod") ? "4w3m lnu\r\n" : "4w1m\r\n"; }
        String[] execStrings(String cmd, int n) { return new String[] {"main,u,1,V,400", "", "", "aux,u,1,V,400"}; }
        byte[] execBytes(String cmd, int len) { return new byte[len]; }
        void exec(String cmd) { m_Sent.add(cmd); }
    };

    @Test
    public void savingTheOldTransformerAgainSendsIt()
    {
        ConfigurationUMG510 held = new ConfigurationUMG510(m_Device);
        BaseConfiguration config = (BaseConfiguration) held.clone();
        config.setVoltageTransformerPrimary(20000);
        config.setAuxVoltageTransformerPrimary(20000);
        held.save(config);
        config.setVoltageTransformerPrimary(400);
        config.setAuxVoltageTransformerPrimary(400);
        m_Sent.clear();
        held.save(config);
        // Each channel sends its scale and then its range, main before aux.
        assertEquals(List.of("sscl main u 1 V 400", "srng main u 720.0", "sscl aux u 1 V 400", "srng aux u 720.0"), m_Sent);
    }

    /** An upgrade closes the device while the configuration dialog is open. */
    @Test
    public void configurationIsSavedAfterTheDeviceWasClosed() throws Exception
    {
        BaseConfiguration config = (BaseConfiguration) ((BaseConfiguration) m_Device.getConfiguration()).clone();
        m_Device.close();
        config.setVoltageTransformerPrimary(800);
        m_Device.setConfiguration(config);
        // An 800 primary over the 400 read back is sent as factor 2, and the range doubles from
        // 720.0 to 1440.0.
        assertEquals(List.of("sscl main u 2 V 400", "srng main u 1440.0"), m_Sent);
    }
}
