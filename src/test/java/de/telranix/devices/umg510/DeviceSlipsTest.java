package de.telranix.devices.umg510;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IValueDouble;
import de.telranix.mod_tcp.MOD_TCPClient;
import de.telranix.tools.FileConverter;
import de.telranix.tools.Global;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.DecimalFormat;
import java.util.List;

import org.junit.Test;

/**
 * Slips in the device classes (issue 9): group ranges, transient lists, aux mode labels, Modbus
 * reconnect, file converter.
 */
public class DeviceSlipsTest
{
    @Test
    public void groupRangeIncludesItsLastElement() throws Exception
    {
        DeviceUMG510 dev = new DeviceUMG510() {
            String[] execList(String cmd) { return new String[] {"g1;x"}; }
            String execString(String cmd) { return "hrmUabs0[1..3]"; }
        };
        int[] ids = new UMG510RecordingProvider(dev).getGroups()[0].getValueIDs();
        assertArrayEquals(new int[] {1801, 1802, 1803}, ids);
    }

    @Test
    public void transientListHoldsScaledSamplesAtTheirTimes()
    {
        ValueTransientUMG510 t = new ValueTransientUMG510("", "", 600);
        t.m_StartTime = 1000;
        t.m_Timebase = 0.5;
        t.m_Scales[4] = 0.5;
        t.m_Values[4][2] = 10;
        List list = t.getScaledWaveformList(4);
        assertEquals(512, list.size());
        IValueDouble v = (IValueDouble) list.get(2);
        assertEquals(1001000, v.getStartTime());
        assertEquals(5.0, v.getValue(), 0);
    }

    @Test
    public void auxSumModesGetTheirOwnLabels()
    {
        assertEquals(Global.getResourceBundle().getString("DeviceModeConfigPanel.Sumu"),
            Capabilities.getNameMeassuringModeAux(Capabilities.MEASSURING_MODE_AUX_SUM_U));
        assertEquals(Global.getResourceBundle().getString("DeviceModeConfigPanel.Sumi"),
            Capabilities.getNameMeassuringModeAux(Capabilities.MEASSURING_MODE_AUX_SUM_I));
    }

    @Test
    public void modbusClientReconnectsAfterClose() throws Exception
    {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            MOD_TCPClient client = new MOD_TCPClient();
            client.connect(server.getInetAddress().getHostAddress(), server.getLocalPort());
            client.close();
            client.connect();
            client.close();
        }
    }

    @Test
    public void fileConverterPrintsTheRecords() throws Exception
    {
        File file = File.createTempFile("rec", ".bin");
        file.deleteOnExit();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.write(new byte[16 + 40 + 16]);
            byte[] typeDef = new byte[1024];
            System.arraycopy("Irms0;A".getBytes(), 0, typeDef, 0, 7);
            out.write(typeDef);
            // type 1 (recording), flags 1 (avg), timebase, runtime, count, start, end; 5 ints skipped
            for (int i : new int[] {1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0})
                out.writeInt(i);
            out.writeLong(1000000L);
            out.writeLong(2000000L);
            out.writeInt(0);
            out.writeFloat(1.5f);
        }
        PrintStream old = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        System.setOut(new PrintStream(text, true));
        try {
            new FileConverter(file.getPath());
        } finally {
            System.setOut(old);
        }
        assertTrue(text.toString(), text.toString().contains(new DecimalFormat("000000.000").format(1.5)));
    }
}
