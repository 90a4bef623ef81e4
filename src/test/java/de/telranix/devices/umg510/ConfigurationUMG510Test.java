package de.telranix.devices.umg510;

import static org.junit.Assert.assertEquals;

import de.telranix.devices.configuration.BaseConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ConfigurationUMG510Test
{
    @Test
    public void savingTheOldTransformerAgainSendsIt()
    {
        List<String> sent = new ArrayList<>();
        DeviceUMG510 dev = new DeviceUMG510() {
            String execString(String cmd, boolean append) { return cmd.equals("gmod") ? "4w3m lnu\r\n" : "4w1m\r\n"; }
            String[] execStrings(String cmd, int n) { return new String[] {"main,u,1,V,400", "", "", "aux,u,1,V,400"}; }
            byte[] execBytes(String cmd, int len) { return new byte[len]; }
            void exec(String cmd) { sent.add(cmd); }
        };
        ConfigurationUMG510 held = new ConfigurationUMG510(dev);
        BaseConfiguration config = (BaseConfiguration) held.clone();
        config.setVoltageTransformerPrimary(20000);
        config.setAuxVoltageTransformerPrimary(20000);
        held.save(config);
        config.setVoltageTransformerPrimary(400);
        config.setAuxVoltageTransformerPrimary(400);
        sent.clear();
        held.save(config);
        assertEquals(List.of("sscl main u 1 V 400", "srng main u 720.0", "sscl aux u 1 V 400", "srng aux u 720.0"), sent);
    }
}
