/*
 * Part of the stand-in for the measuring device (see DeviceStandIn); not the real device.
 * Recordings and their value files (header, records; types 1 recording, 2 histogram, 3 transient,
 * 4 event), one file per UTC day, made on demand from the supply model.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one day's value file in memory on each call. The records are written to their own buffer
 * first, because the header needs their count. Then the header is written: padded ASCII name
 * fields, the member list with units, the type, flags and timebase, the record count and the
 * covered span. The records follow it. Recordings take average, minimum, maximum and rms over at
 * most ten model samples per interval, and the number of records depends on the record size.
 * Histograms count 48 classes over a fixed range and keep at most eight out-of-range values.
 * Events and transients follow a fixed schedule derived from the day number.
 */
final class ValueFiles
{
    private static final int RUNTIME_DAY = 0x80000001;

    /** A recording slot; flags 1 avg, 2 min, 4 max, 8 rms, 0 sample. */
    static final class Rec
    {
        final String name, src;
        final int type, timebase, flags;
        /** unix seconds; start 0 = never started, stop 0 = running */
        long start, stop;

        Rec(String name, String src, int type, int timebase, int flags, long start)
        {
            this.name = name;
            this.src = src;
            this.type = type;
            this.timebase = timebase;
            this.flags = flags;
            this.start = start;
        }

        boolean running()
        {
            return start > 0 && stop == 0;
        }

        String kinds()
        {
            if (type == 2)
                return "avg_hist";
            String k = ((flags & 1) != 0 ? "avg " : "") + ((flags & 2) != 0 ? "min " : "") + ((flags & 4) != 0 ? "max " : "")
                + ((flags & 8) != 0 ? "rms " : "");
            return (flags & 0xF) == 0 ? "smp" : k.trim();
        }
    }

    private final SupplyModel m_Model;

    ValueFiles(SupplyModel model)
    {
        m_Model = model;
    }

    static String name(Rec r, long day)
    {
        return "v." + LocalDate.ofEpochDay(day).format(DateTimeFormatter.BASIC_ISO_DATE) + "." + r.name + ".dat";
    }

    /** UTC day of a file name made by name(), or -1. */
    static long day(String file)
    {
        try
        {
            return LocalDate.parse(file.split("\\.")[1], DateTimeFormatter.BASIC_ISO_DATE).toEpochDay();
        }
        catch (RuntimeException e)
        {
            return -1;
        }
    }

    /** The days that hold data of r up to now. */
    static List<Long> days(Rec r, long now)
    {
        List<Long> d = new ArrayList<>();
        for (long day = r.start / 86400, end = r.stop > 0 ? r.stop : now; r.start > 0 && day * 86400 < end; day++)
            d.add(day);
        return d;
    }

    /** Element names of the members: name[a..b] gives name[a] .. name[b]. */
    static List<String> elements(List<String> members)
    {
        List<String> e = new ArrayList<>();
        for (String m : members)
        {
            int[] r = DeviceStandIn.range(m);
            if (r == null)
                e.add(m);
            else
                for (int j = r[0]; j <= r[1]; j++)
                    e.add(m.substring(0, m.indexOf('[')) + "[" + j + "]");
        }
        return e;
    }

    static String unit(String n)
    {
        if (n.matches(".*(rel|THD|IHD|unbal|over|undr).*"))
            return "%";
        if (n.startsWith("fli") || n.matches(".*(PF|cf|angle|time).*"))
            return "-";
        switch ((n.replaceFirst("^(fund|sum|i?hrm)", "") + "-").charAt(0))
        {
        case 'U':
            return "V";
        case 'I':
            return "A";
        case 'P':
            return "W";
        case 'Q':
            return "var";
        case 'S':
            return "VA";
        case 'f':
            return "Hz";
        default:
            return "-";
        }
    }

    /** Histogram range {low, high} of an element. */
    private double[] range(String e)
    {
        double[] rated = m_Model.m_Rated;
        if (e.matches("U?Rrms[0-3]|Urms[0-3]"))
            return new double[] {0.5 * rated[0], 1.5 * rated[0]};
        if (e.equals("finput"))
            return new double[] {rated[8] - 2, rated[8] + 2};
        if (e.contains("unbal"))
            return new double[] {0, 4};
        return new double[] {0, e.contains("rel") ? 8 : 100};
    }

    /** The file of recording r with these members for UTC day d, up to now. */
    byte[] file(Rec r, List<String> members, long d, long now) throws IOException
    {
        long from = Math.max(d * 86400, r.start), to = Math.min(d * 86400 + 86400, r.stop > 0 ? r.stop : now);
        List<String> el = elements(members);
        ByteArrayOutputStream rb = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(rb);
        int count = 0, tb = Math.max(1, r.timebase);
        if (r.type == 1)
        {
            int kinds = Integer.bitCount(r.flags & 0xF), size = 20 + 4 * el.size() * Math.max(1, kinds);
            long k1 = to / tb, k0 = Math.max((from + tb - 1) / tb, k1 - 40000 / size);
            for (long k = k0; k < k1; k++, count++)
            {
                record(o, k * tb, k * tb + tb, 0);
                for (String e : el)
                {
                    int m = Math.min(10, tb);
                    double sum = 0, sq = 0, mn = Double.MAX_VALUE, mx = -Double.MAX_VALUE;
                    for (int j = 0; j < m; j++)
                    {
                        double v = m_Model.value(e, k * tb + (j + 0.5) * tb / m);
                        sum += v;
                        sq += v * v;
                        mn = Math.min(mn, v);
                        mx = Math.max(mx, v);
                    }
                    double[] v = {sum / m, mn, mx, Math.sqrt(sq / m)};
                    for (int b = 0; b < 4; b++)
                        if ((r.flags & (1 << b)) != 0)
                            o.writeFloat((float) v[b]);
                    if (kinds == 0)
                        o.writeFloat((float) m_Model.value(e, k * tb + tb - 0.001));
                }
            }
        }
        else if (r.type == 2)
        {
            count = 1;
            record(o, from, to, 0);
            for (String e : el)
            {
                double[] lh = range(e);
                int[] cls = new int[48];
                float[] out = new float[8];
                int nOut = 0;
                for (long k = (from + tb - 1) / tb; k * tb + tb <= to; k++)
                {
                    double v = m_Model.value(e, k * tb + tb / 2.0);
                    int c = (int) Math.floor((v - lh[0]) / (lh[1] - lh[0]) * 48);
                    if (c >= 0 && c < 48)
                        cls[c]++;
                    else if (nOut++ < 8)
                        out[nOut - 1] = (float) v;
                }
                o.writeFloat((float) lh[0]);
                o.writeFloat((float) lh[1]);
                o.writeFloat((float) ((lh[1] - lh[0]) / 48));
                o.writeInt(nOut);
                for (float f : out)
                    o.writeFloat(f);
                for (int c : cls)
                    o.writeShort(Math.min(c, Short.MAX_VALUE));
            }
        }
        else
        {
            for (double[] ev : r.type == 4 ? events(d) : transients(d))
            {
                if (ev[0] < from || ev[0] >= to)
                    continue;
                count++;
                if (r.type == 4)
                {
                    record(o, ev[0], ev[0] + ev[1], 0);
                    o.writeInt((int) ev[2] | (int) ev[3] << 8);
                    o.writeInt((int) ev[6]);
                    o.writeFloat((float) ev[4]);
                    o.writeFloat((float) ev[5]);
                }
                else
                    transientRecord(o, ev[0], (int) ev[1]);
            }
        }
        ByteArrayOutputStream fb = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(fb);
        String def = String.join(",", members) + ";";
        for (int i = 0; i < members.size(); i++)
            def += (i > 0 ? "," : "") + unit(members.get(i));
        text(h, r.name, 16);
        text(h, name(r, d), 40);
        h.write(new byte[16]);
        text(h, def, 1024);
        for (int v : new int[] {r.type, r.type == 2 ? 1 : r.flags, r.timebase, RUNTIME_DAY, count, (int) from, (int) to})
            h.writeInt(v);
        h.write(new byte[20]);
        rb.writeTo(h);
        return fb.toByteArray();
    }

    private static void text(DataOutputStream o, String s, int len) throws IOException
    {
        byte[] b = new byte[len];
        byte[] t = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, b, 0, Math.min(len, t.length));
        o.write(b);
    }

    private static void record(DataOutputStream o, double start, double end, int flags) throws IOException
    {
        o.writeLong(Math.round(start * 1e6));
        o.writeLong(Math.round(end * 1e6));
        o.writeInt(flags);
    }

    /** Events of day d: {start s, duration s, input, kind, max, avg, alternations}. */
    private double[][] events(long d)
    {
        double b = d * 86400.0, t1 = b + 3600 * (3 + d % 5) + 17.25, t2 = b + 3600 * (14 + d % 3) + 5.5, t3 = b + 3600 * 9 + 41;
        int p = (int) (d % 3), q = (p + 1) % 3;
        double u1 = m_Model.rms(true, p, t1), u2 = m_Model.rms(true, q, t2), i3 = m_Model.rms(false, p, t3);
        List<double[]> l = new ArrayList<>();
        l.add(new double[] {t1, 0.08 + 0.04 * (d % 4), 4 + p, 2, 0.62 * u1, 0.78 * u1, 1});
        l.add(new double[] {t3, 0.5, p, 4, 2.5 * i3, 2.2 * i3, 1});
        l.add(new double[] {t2, 0.04, 4 + q, 4, 1.14 * u2, 1.11 * u2, 2});
        if (d % 3 == 0)
            l.add(new double[] {b + 72001.5, 1.2, 4 + (p + 2) % 3, 1, 0.02 * u1, 0.01 * u1, 1});
        return l.toArray(new double[0][]);
    }

    /** Transients of day d: {start s, phase}. */
    private double[][] transients(long d)
    {
        return new double[][] {{d * 86400.0 + 3600 * (10 + d % 4) + 123, d % 3}};
    }

    /** One transient record (8256 bytes): channels 0..3 currents, 4..7 voltages; an impulse on U of phase p. */
    private void transientRecord(DataOutputStream o, double t, int p) throws IOException
    {
        double dt = 1 / 20480.0;
        record(o, t, t + 512 * dt, 0x80000000 | 0x200 << 2 * p);
        o.writeFloat((float) dt);
        o.writeInt(128);
        double[][] w = new double[8][];
        for (int c = 0; c < 8; c++)
        {
            o.writeFloat(c < 4 ? 0.01f : 0.05f);
            w[c] = m_Model.wave(c >= 4, c % 4, t, dt, 512);
        }
        for (int k = 128; k < 512; k++)
            w[4 + p][k] += 600 * Math.exp(-(k - 128) / 6.0) * Math.cos((k - 128) * 0.9);
        for (int k = 0; k < 512; k++)
            for (int c = 0; c < 8; c++)
                o.writeShort((int) Math.max(-32768, Math.min(32767, Math.round(w[c][k] / (c < 4 ? 0.01 : 0.05)))));
        o.writeInt(0);
    }
}
