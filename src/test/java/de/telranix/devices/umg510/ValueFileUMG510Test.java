package de.telranix.devices.umg510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueEvent;
import de.telranix.devices.IValueHistogram;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Value files read from streams that hand out a few bytes per read, and from files cut short.
 */
public class ValueFileUMG510Test
{
    private final List<Object> m_Added = new ArrayList<>();

    /** Keeps what the file adds (a copy of each record's list). */
    private final IValueBag m_Bag = (IValueBag) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {IValueBag.class}, (p, m, a) -> {
            if (m.getName().startsWith("add"))
                m_Added.add(a[a.length - 1] instanceof List ? new ArrayList<>((List<?>) a[0]) : a[a.length - 1]);
            return m.getName().equals("setNewFile");
        });

    /** A file of the type named rec10m, flags 1 (avg), with the type definition and the body. */
    private static byte[] file(int type, String typeDef, byte[] body) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(Arrays.copyOf("rec10m".getBytes(), 16 + 40 + 16));
        out.write(Arrays.copyOf(typeDef.getBytes(), 1024));
        for (int i : new int[] {type, 1, 600, 1, 1, 0, 0, 0, 0, 0, 0, 0})
            out.writeInt(i);
        out.write(body);
        return bytes.toByteArray();
    }

    /** Start 1 s, end 2 s, flags 0, then the given ints (floats as their bits). */
    private static byte[] body(int... ints) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(1000000L);
        out.writeLong(2000000L);
        out.writeInt(0);
        for (int i : ints)
            out.writeInt(i);
        return bytes.toByteArray();
    }

    private ValueFileUMG510 load(InputStream in) throws IOException
    {
        ValueFileUMG510 vf = new ValueFileUMG510(null, m_Bag);
        vf.loadFromStream(in);
        return vf;
    }

    /** Hands out at most three bytes per read, as a network stream may. */
    private ValueFileUMG510 loadByThrees(byte[] file) throws IOException
    {
        return load(new ByteArrayInputStream(file) {
            public synchronized int read(byte[] b, int off, int len)
            {
                return super.read(b, off, Math.min(len, 3));
            }
        });
    }

    @Test(timeout = 10000)
    public void fileTypesReadAFewBytesAtATime() throws Exception
    {
        ValueFileUMG510 vf = loadByThrees(file(1, "Irms0;A", body(Float.floatToIntBits(1.5f))));
        assertEquals("rec10m", vf.getRecordingName());
        assertEquals(600, vf.getTimeBase());
        IValueDouble v = (IValueDouble) ((List<?>) m_Added.get(0)).get(0);
        assertEquals(1000000L, v.getStartTime());
        assertEquals(1.5, v.getValue(), 0);

        // histogram: low, high, step, out-of-bound count, 8 out-of-bound values, 48 classes of 2 bytes
        int[] hist = new int[12 + 24];
        hist[12 + 2] = 4321;
        loadByThrees(file(2, "Irms0;A", body(hist)));
        assertEquals(4321, ((IValueHistogram) m_Added.get(1)).getClass(5));

        // event: type and input, alternations, max, avg
        loadByThrees(file(4, "", body(0x201, 1, Float.floatToIntBits(207.5f), 0)));
        IValueEvent e = (IValueEvent) m_Added.get(2);
        assertEquals(1000000L, e.getStartTime());
        assertEquals(207.5, e.getMax(), 0);
    }

    private void assertCutShortEnds(byte[] file, int length) throws IOException
    {
        try
        {
            load(new ByteArrayInputStream(file, 0, length));
            fail();
        }
        catch (EOFException expected)
        {
        }
    }

    @Test(timeout = 10000)
    public void fileCutShortEndsTheRead() throws Exception
    {
        // in the type definition; in an event
        assertCutShortEnds(file(1, "Irms0;A", body()), 500);
        byte[] event = file(4, "", body(0x201, 1, 0, 0));
        assertCutShortEnds(event, event.length - 5);
    }
}
