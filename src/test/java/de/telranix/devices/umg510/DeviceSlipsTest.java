/*
 * Exercises several unrelated behaviours of the UMG510 classes and tools, each in its own JUnit
 * test: group ranges parsed from device replies, the scaled transient waveform list, the aux sum
 * mode labels, reconnecting a Modbus TCP client, and the text that FileConverter prints. The three
 * converter tests use the private helper convert. It writes a binary value file of a given type to
 * a temp file, runs FileConverter on it with System.out captured, and returns what was printed.
 * Each caller only builds the record body bytes.
 */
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
import java.util.Arrays;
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
        // The anonymous subclass overrides the package-private command methods, so the provider
        // reads these fixed replies: one group entry "g1;x" whose contents are the range
        // hrmUabs0[1..3].
        DeviceUMG510 dev = new DeviceUMG510() {
            String[] execList(String cmd) { return new String[] {"g1;x"}; }
            String execString(String cmd) { return "hrmUabs0[1..3]"; }
        };
        int[] ids = new UMG510RecordingProvider(dev).getGroups()[0].getValueIDs();
        // The range is inclusive at both ends, so 1..3 must give three IDs, 1801 to 1803.
        assertArrayEquals(new int[] {1801, 1802, 1803}, ids);
    }

    @Test
    public void transientListHoldsScaledSamplesAtTheirTimes()
    {
        ValueTransientUMG510 t = new ValueTransientUMG510("", "", 600);
        // The expected start of sample 2 is 1000 + 2 × 0.5 × 1,000,000 = 1,001,000, so the
        // timebase counts in seconds and times in microseconds.
        t.m_StartTime = 1000;
        t.m_Timebase = 0.5;
        t.m_Scales[4] = 0.5;
        // Raw sample 10 on channel 4 times scale 0.5 gives the expected value 5.0.
        t.m_Values[4][2] = 10;
        List list = t.getScaledWaveformList(4);
        // Each channel's list has 512 entries even though only one sample is set.
        assertEquals(512, list.size());
        IValueDouble v = (IValueDouble) list.get(2);
        assertEquals(1001000, v.getStartTime());
        assertEquals(5.0, v.getValue(), 0);
    }

    @Test
    public void auxSumModesGetTheirOwnLabels()
    {
        // Both expected labels come from the resource bundle, so the test holds in any locale; the
        // two sum modes must map to the keys Sumu and Sumi.
        assertEquals(Global.getResourceBundle().getString("DeviceModeConfigPanel.Sumu"),
            Capabilities.getNameMeassuringModeAux(Capabilities.MEASSURING_MODE_AUX_SUM_U));
        assertEquals(Global.getResourceBundle().getString("DeviceModeConfigPanel.Sumi"),
            Capabilities.getNameMeassuringModeAux(Capabilities.MEASSURING_MODE_AUX_SUM_I));
    }

    @Test
    public void modbusClientReconnectsAfterClose() throws Exception
    {
        // Port 0 lets the system pick a free port. The server never accepts, and the connect still
        // completes because the socket backlog queues it.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            MOD_TCPClient client = new MOD_TCPClient();
            client.connect(server.getInetAddress().getHostAddress(), server.getLocalPort());
            client.close();
            // The no-argument connect reuses the host and port of the first call; the test passes
            // if no call throws.
            client.connect();
            client.close();
        }
    }

    /** Runs the converter on a value file of the type with the type definition and body given. */
    private static String convert(int type, String typeDef, byte[] body) throws Exception
    {
        File file = File.createTempFile("rec", ".bin");
        file.deleteOnExit();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // 72 zero bytes fill the header ahead of the type definition.
            out.write(new byte[16 + 40 + 16]);
            // The type definition is padded with zeros to a fixed 1024 bytes.
            out.write(Arrays.copyOf(typeDef.getBytes(), 1024));
            // type, flags 1 (avg), timebase, runtime, count, start, end; 5 ints skipped
            for (int i : new int[] {type, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0})
                out.writeInt(i);
            out.write(body);
        }
        // System.out is swapped for a buffer because the converter prints its result rather than
        // returning it.
        PrintStream old = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before it is read.
        System.setOut(new PrintStream(text, true));
        try {
            new FileConverter(file.getPath());
        } finally {
            // Restoring in finally keeps later tests printing to the console even if the converter
            // throws.
            System.setOut(old);
        }
        return text.toString();
    }

    @Test
    public void fileConverterPrintsTheRecords() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Start 1 s and end 2 s in microseconds, flags 0, then the value 1.5.
        out.writeLong(1000000L);
        out.writeLong(2000000L);
        out.writeInt(0);
        out.writeFloat(1.5f);
        String text = convert(1, "Irms0;A", bytes.toByteArray());
        // The expected text is built with the same pattern and the default locale, so 1.5 becomes
        // 000001.500 with the locale's decimal separator.
        assertTrue(text, text.contains(new DecimalFormat("000000.000").format(1.5)));
    }

    @Test
    public void fileConverterPrintsHistogramsEventsAndTransients() throws Exception
    {
        // histogram of Irms0: start, end, flags; low, high, step, 36 bytes, 48 classes
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // 68 zero bytes cover start, end and flags (20), low, high and step (12), and the 36
        // bytes.
        out.write(new byte[20 + 12 + 36]);
        // Only class 5 is nonzero, so "004321" in the output can only come from it.
        for (int i = 0; i < 48; i++)
            out.writeShort(i == 5 ? 4321 : 0);
        String text = convert(2, "Irms0;A", bytes.toByteArray());
        assertTrue(text, text.contains("004321"));

        // event: start, end, flags, type and input, alternations, max, avg
        bytes.reset();
        // Bytes.reset empties the buffer, so each file body starts fresh while the same
        // DataOutputStream is reused; the 28 zero bytes cover start, end, flags, type and input,
        // and alternations.
        out.write(new byte[20 + 8]);
        out.writeFloat(207.5f);
        out.writeFloat(180f);
        text = convert(4, "", bytes.toByteArray());
        // The maximum 207.5 must be printed in the same six-digit format as record values.
        assertTrue(text, text.contains(new DecimalFormat("000000.000").format(207.5)));

        // transient: start, end, flags, timebase, pre, 8 scales, 512 samples of 8 channels
        bytes.reset();
        // The 32 zero bytes make all 8 scales 0, so " 1234" can only be the raw sample printed as
        // is.
        out.write(new byte[20 + 8 + 32]);
        for (int i = 0; i < 512 * 8; i++)
            out.writeShort(i == 2 * 8 + 4 ? 1234 : 0);
        text = convert(3, "", bytes.toByteArray());
        assertTrue(text, text.contains(" 1234"));
    }
}
