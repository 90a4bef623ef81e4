/*
 * Stand-in for the measuring device (UMG510; with --type UMG507 the older Modbus device), for tests
 * and tries; not the real device. It speaks the protocols as the program's client code does
 * (devices/umg510, mod_tcp, devices/net, ui/graph/DeviceViewPanel): text commands on TCP 1234 with
 * data connections on ephemeral ports, firmware image on TCP 40000, finder on UDP 1111, screen dump
 * and keys on HTTP 80, or Modbus/TCP on 502. Live values come from a small three-phase supply model
 * (SupplyModel); the recorded files are made from the same model (ValueFiles).
 */
package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

import standin.ValueFiles.Rec;

public class DeviceStandIn
{
    private static final Charset CS = StandardCharsets.ISO_8859_1;
    private static final String USAGE = "usage: java -cp target/jumg-1.0.jar standin.DeviceStandIn [--host 127.0.0.1]"
        + " [--type UMG510|UMG507] [--voltage 230] [--frequency 50] [--current 5] [--harmonics 1] [--pst 0.5] [--days 3]";
    private static final String[][] PAGES = {{"URrms0", "URrms1", "URrms2", "finput"}, {"Irms0", "Irms1", "Irms2", "Irms3"},
        {"sumP012", "sumQ012", "sumS012", "THDU0"}};
    /** Modbus addresses 0, 2, .. 10 */
    private static final String[] MODBUS = {"URrms0", "URrms1", "URrms2", "Irms0", "Irms1", "Irms2"};

    private interface Handler
    {
        void handle(Socket s) throws IOException;
    }

    private final InetAddress m_Addr;
    private final String m_Type;
    private final SupplyModel m_Model;
    private final ValueFiles m_Files;
    private final List<Closeable> m_Open = new CopyOnWriteArrayList<>();
    private volatile boolean m_Closed;
    // device state, guarded by this
    private String m_Name = "standin", m_Owner = "lab", m_Desc = "device stand-in", m_Input = "4w3m", m_InputMode = "lnu",
        m_Aux = "4w1m";
    private final Map<String, double[]> m_Scl = new HashMap<>();
    private final Map<String, List<String>> m_Groups = new LinkedHashMap<>();
    private final List<Rec> m_Recs = new ArrayList<>();
    private final Map<String, byte[]> m_Uploads = new TreeMap<>();
    private final Set<String> m_Deleted = new HashSet<>();
    private int m_Page;

    /** Per connection: its l_ groups and the error gerr reports. */
    private static final class Session
    {
        final OutputStream out;
        final Map<String, List<String>> local = new HashMap<>();
        int err;

        Session(OutputStream o)
        {
            out = o;
        }

        void send(String s) throws IOException
        {
            send(s.getBytes(CS));
        }

        void send(byte[] b) throws IOException
        {
            out.write(b);
            out.flush();
        }

        void list(List<String> lines) throws IOException
        {
            StringBuilder b = new StringBuilder();
            for (String l : lines)
                b.append(l).append("\r\n");
            send(b.append("<eof>\r\n").toString());
        }
    }

    private DeviceStandIn(String[] args) throws IOException
    {
        Map<String, String> o = new HashMap<>(Map.of("--host", "127.0.0.1", "--type", "UMG510", "--voltage", "230",
            "--frequency", "50", "--current", "5", "--harmonics", "1", "--pst", "0.5", "--days", "3"));
        for (int i = 0; i < args.length; i += 2)
        {
            if (!o.containsKey(args[i]) || i + 1 >= args.length)
                throw new IllegalArgumentException(USAGE);
            o.put(args[i], args[i + 1]);
        }
        m_Type = o.get("--type").toUpperCase(Locale.ROOT);
        if (!m_Type.equals("UMG510") && !m_Type.equals("UMG507"))
            throw new IllegalArgumentException(USAGE);
        try
        {
            m_Model = new SupplyModel(Double.parseDouble(o.get("--voltage")), Double.parseDouble(o.get("--frequency")),
                Double.parseDouble(o.get("--current")), Double.parseDouble(o.get("--harmonics")), Double.parseDouble(o.get("--pst")));
            long t0 = (now() - Long.parseLong(o.get("--days")) * 86400) / 600 * 600;
            m_Recs.add(new Rec("recevt", "events", 4, 0, 0, t0));
            m_Recs.add(new Rec("rectrg", "transients", 3, 0, 0, t0));
            m_Recs.add(new Rec("rec10m", "grprec10m", 1, 600, 7, t0));
            m_Recs.add(new Rec("histf", "finput", 2, 10, 1, t0));
            m_Recs.add(new Rec("hist600", "grphist600", 2, 600, 1, t0));
            m_Recs.add(new Rec("recpst", "grprecpst", 1, 600, 0, t0));
        }
        catch (NumberFormatException e)
        {
            throw new IllegalArgumentException(USAGE);
        }
        m_Addr = InetAddress.getByName(o.get("--host"));
        m_Files = new ValueFiles(m_Model);
        m_Scl.put("main u", new double[] {1, 400});
        m_Scl.put("aux u", new double[] {1, 400});
        m_Scl.put("main i", new double[] {1, 5});
        m_Scl.put("aux i", new double[] {1, 5});
        m_Groups.put("grprec10m", List.of("URrms0", "URrms1", "URrms2", "URrms3", "Irms0", "Irms1", "Irms2", "Irms3", "finput"));
        m_Groups.put("grphist600", List.of("URrms0", "URrms1", "URrms2", "Uunbal012", "hrmUrel0[1..24]", "hrmUrel1[1..24]",
            "hrmUrel2[1..24]"));
        m_Groups.put("grprecpst", List.of("fliPstU0", "fliPstU1", "fliPstU2", "fliPstU3"));
        m_Uploads.put("sys/http/index.html", "<html><body>device stand-in</body></html>".getBytes(CS));
    }

    /** Starts the stand-in in background threads; close() stops it. */
    public static DeviceStandIn start(String[] args) throws IOException
    {
        DeviceStandIn d = new DeviceStandIn(args);
        try
        {
            DatagramSocket udp = new DatagramSocket(new InetSocketAddress(d.m_Addr, 1111));
            d.m_Open.add(udp);
            d.thread(() -> d.finder(udp));
            if (d.m_Type.equals("UMG507"))
                d.serve(502, d::modbus);
            else
            {
                d.serve(1234, d::session);
                d.serve(40000, d::upgrade);
                d.serve(80, d::http);
            }
        }
        catch (IOException e)
        {
            d.close();
            throw e;
        }
        return d;
    }

    public static void main(String[] args) throws Exception
    {
        try
        {
            DeviceStandIn d = start(args);
            System.out.println("device stand-in " + d.m_Type + " on " + d.m_Addr.getHostAddress()
                + (d.m_Type.equals("UMG507") ? ": Modbus/TCP 502, UDP 1111" : ": TCP 1234 and 40000, HTTP 80, UDP 1111"));
            Thread.sleep(Long.MAX_VALUE);
        }
        catch (IllegalArgumentException e)
        {
            System.err.println(e.getMessage());
            System.exit(2);
        }
    }

    /** Stops every service and frees the ports. */
    public void close()
    {
        m_Closed = true;
        for (Closeable c : m_Open)
        {
            try
            {
                c.close();
            }
            catch (IOException e)
            {
            }
        }
        m_Open.clear();
    }

    private static long now()
    {
        return System.currentTimeMillis() / 1000;
    }

    private void thread(Runnable r)
    {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        t.start();
    }

    private void serve(int port, Handler h) throws IOException
    {
        ServerSocket ss = new ServerSocket();
        m_Open.add(ss);
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(m_Addr, port), 50);
        thread(() -> {
            while (!m_Closed)
            {
                try
                {
                    Socket s = ss.accept();
                    m_Open.add(s);
                    thread(() -> {
                        try (s)
                        {
                            h.handle(s);
                        }
                        catch (IOException e)
                        {
                        }
                        catch (RuntimeException e)
                        {
                            e.printStackTrace();
                        }
                        m_Open.remove(s);
                    });
                }
                catch (IOException e)
                {
                }
            }
        });
    }

    private void finder(DatagramSocket udp)
    {
        byte[] buf = new byte[512];
        while (!m_Closed)
        {
            try
            {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                byte[] r = ("standin," + m_Type + ",02:00:00:00:00:01").getBytes(CS);
                udp.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
            }
            catch (IOException e)
            {
            }
        }
    }

    /** Main text protocol: one command a line, empty lines ignored. */
    private void session(Socket s) throws IOException
    {
        Session ss = new Session(s.getOutputStream());
        InputStream in = new BufferedInputStream(s.getInputStream());
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) >= 0;)
        {
            if (c != '\n')
            {
                line.append((char) c);
                continue;
            }
            String cmd = line.toString().trim();
            line.setLength(0);
            if (cmd.isEmpty())
                continue;
            synchronized (this)
            {
                try
                {
                    command(ss, cmd);
                }
                catch (RuntimeException e)
                {
                    ss.err = 9;
                    e.printStackTrace();
                }
            }
        }
    }

    private void command(Session ss, String line) throws IOException
    {
        int sp = line.indexOf(' ');
        String cmd = sp < 0 ? line : line.substring(0, sp), a = sp < 0 ? "" : line.substring(sp + 1).trim();
        String[] p = a.split("\\s*[ ,]\\s*");
        Rec r = rec(p[0]);
        long now = now();
        switch (cmd)
        {
        case "unlk":
        case "srng":
            break;
        case "idnt":
            if (a.equals("all"))
                ss.list(List.of(m_Type, "2.1.0 stand-in", "hardware 0.0.0"));
            else
                ss.send(m_Type + "\r\n\"" + m_Name + "\",\"" + m_Owner + "\"\r\n");
            break;
        case "gdsc":
            ss.send("\"" + m_Desc + "\"\r\n");
            break;
        case "snam":
            m_Name = a.replace("\"", "");
            break;
        case "sdsc":
            m_Desc = a.replace("\"", "");
            break;
        case "gerr":
            ss.send(ss.err + (ss.err == 0 ? ",no error" : ",command failed") + "\r\n");
            ss.err = 0;
            break;
        case "gbin":
            ss.send(gbin(ss, a));
            break;
        case "dgrp":
            String[] d = a.split("\\s+", 2);
            if (d.length < 2)
                ss.err = 2;
            else
                (d[0].startsWith("l_") ? ss.local : m_Groups).put(d[0], List.of(d[1].split("[\\s,]+")));
            break;
        case "kgrp":
            if (ss.local.remove(a) == null && m_Groups.remove(a) == null)
                ss.err = 2;
            break;
        case "gnam":
            List<String> l = new ArrayList<>();
            if (a.endsWith("group"))
                m_Groups.forEach((k, v) -> l.add(k + ";" + v.size()));
            else
                m_Recs.forEach(x -> l.add(x.name + ";" + x.type));
            ss.list(l);
            break;
        case "ggrp":
            List<String> g = group(ss, a);
            if (g == null)
                ss.err = 2;
            ss.send((g == null ? "" : String.join(",", g)) + "\r\n");
            break;
        case "grec":
            if (r == null)
                ss.err = 2;
            String st = r == null ? "stop" : r.running() ? "run" : r.start == 0 ? "ready" : "stop";
            ss.send(r == null ? a + ",0,,0,0,0,stop\r\n" : r.src + "," + r.timebase + "," + r.kinds() + "," + r.start + ","
                + ValueFiles.days(r, now).size() + (r.type == 2 ? "," : ",0,") + st + "\r\n");
            break;
        case "drec":
            String[] c = a.split("\\s*,\\s*", 4);
            if (c.length < 4 || (r != null && r.running()) || m_Recs.size() >= 16 || !c[0].matches("\\w{1,16}"))
                ss.err = 4;
            else
            {
                m_Recs.remove(r); // a stopped recording takes the new definition under its name
                m_Recs.add(new Rec(c[0], c[1], 1, Integer.parseInt(c[2]), (c[3].contains("avg") ? 1 : 0) | (c[3].contains("min") ? 2 : 0)
                    | (c[3].contains("max") ? 4 : 0) | (c[3].contains("rms") ? 8 : 0), 0));
            }
            break;
        case "srec":
        case "stop":
            if (r == null)
                ss.err = 2;
            else if (cmd.equals("srec") && !r.running())
            {
                r.start = now;
                r.stop = 0;
            }
            else if (cmd.equals("stop") && r.running())
                r.stop = now;
            break;
        case "crec":
            ss.send((r != null && r.running() && p.length > 1 && p[1].equals(ValueFiles.name(r, now / 86400)) ? "1" : "0") + "\r\n");
            break;
        case "gmod":
            ss.send((a.equals("aux") ? m_Aux : m_Input + " " + m_InputMode) + "\r\n");
            break;
        case "smod":
            if (p[0].equals("aux"))
                m_Aux = p[1];
            else
            {
                m_Input = p[0];
                m_InputMode = p[1];
            }
            break;
        case "gscl":
            String k = a.endsWith("i") ? "i" : "u", un = k.equals("u") ? "V" : "A";
            StringBuilder b = new StringBuilder();
            for (String m : new String[] {"main", "main", "main", "aux"})
            {
                double[] v = m_Scl.get(m + " " + k);
                b.append(m).append(',').append(k).append(',').append(v[0]).append(',').append(un).append(',').append(v[1]).append("\r\n");
            }
            ss.send(b.toString());
            break;
        case "sscl":
            m_Scl.put(p[0] + " " + p[1], new double[] {Double.parseDouble(p[2]), Double.parseDouble(p[4])});
            break;
        case "srat":
            m_Model.m_Rated[p[0].equals("frq") ? 8 : (p[0].equals("aux") ? 6 : 0) + (p[1].equals("i") ? 1 : 0)] = Double.parseDouble(p[p.length - 1]);
            break;
        case "fdir":
            ss.list(fdir(path(a), now));
            break;
        case "fget":
            fget(ss, a, now);
            break;
        case "fput":
            fput(ss, path(a));
            break;
        case "fdel":
            if (m_Uploads.remove(path(a)) == null)
                m_Deleted.add(path(a));
            break;
        default:
            ss.err = 1;
        }
    }

    private Rec rec(String name)
    {
        for (Rec r : m_Recs)
            if (r.name.equals(name))
                return r;
        return null;
    }

    private List<String> group(Session ss, String name)
    {
        return ss.local.containsKey(name) ? ss.local.get(name) : m_Groups.get(name);
    }

    private List<String> members(Rec r)
    {
        List<String> g = m_Groups.get(r.src);
        return g != null ? g : List.of(r.src);
    }

    /** {a, b} of name[a..b] or name[a]; null for a plain name. */
    static int[] range(String m)
    {
        int i = m.indexOf('[');
        String[] p = i < 0 || !m.endsWith("]") ? null : m.substring(i + 1, m.length() - 1).split("\\.\\.", -1);
        try
        {
            return p == null ? null : new int[] {Integer.parseInt(p[0]), Integer.parseInt(p[p.length - 1])};
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /** 4 bytes per value: a name, name[a..b], "rated" (9 floats) or a group (waveU0..3/waveI0..3: 512 floats). */
    private byte[] gbin(Session ss, String name)
    {
        double t = System.currentTimeMillis() / 1000.0;
        List<String> g = name.equals("rated") ? List.of() : group(ss, name);
        List<String> m = g != null ? g : List.of(name);
        int n = name.equals("rated") ? 9 : 0;
        for (String x : m)
        {
            int[] r = range(x);
            n += x.matches("wave[UI][0-3]") ? 512 : r == null ? 1 : Math.max(0, r[1] - r[0] + 1);
        }
        ByteBuffer b = ByteBuffer.allocate(4 * n);
        try
        {
            if (name.equals("rated"))
                for (double v : m_Model.m_Rated)
                    b.putFloat((float) v);
            for (String x : m)
            {
                int[] r = range(x);
                boolean u = x.length() > 1 && x.charAt(x.length() - 2) == 'U';
                if (x.matches("wavescl[UI][0-3]"))
                    b.putFloat(u ? 0.1f : 0.01f);
                else if (x.matches("wave[UI][0-3]"))
                    for (double v : m_Model.wave(u, x.charAt(5) - '0', t, 1 / (128 * m_Model.freq(t)), 512))
                        b.putFloat((float) (v / (u ? 0.1 : 0.01)));
                else if (r == null)
                    b.putFloat((float) m_Model.value(x, t));
                else
                    for (int j = r[0]; j <= r[1]; j++)
                        b.putFloat((float) m_Model.value(x.substring(0, x.indexOf('[')) + "[" + j + "]", t));
            }
        }
        catch (RuntimeException e)
        {
            ss.err = 5;
        }
        return b.array();
    }

    private static String path(String a)
    {
        return a.replaceAll("^/+|/+$", "");
    }

    private List<String> fdir(String dir, long now) throws IOException
    {
        List<String> l = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fmt = "-%10d %s %s";
        if (dir.isEmpty())
        {
            l.add(String.format("d%10d %s sys", 0, f.format(new Date())));
            for (Rec r : m_Recs)
                for (long d : ValueFiles.days(r, now))
                {
                    String n = ValueFiles.name(r, d);
                    if (!m_Deleted.contains(n))
                        l.add(String.format(fmt, m_Files.file(r, members(r), d, now).length,
                            f.format(new Date(1000 * Math.min(d * 86400 + 86400, r.stop > 0 ? r.stop : now))), n));
                }
        }
        for (Map.Entry<String, byte[]> e : m_Uploads.entrySet())
        {
            int i = e.getKey().lastIndexOf('/');
            if (e.getKey().substring(0, Math.max(0, i)).equals(dir))
                l.add(String.format(fmt, e.getValue().length, f.format(new Date()), e.getKey().substring(i + 1)));
        }
        l.add(l.size() + " entries");
        return l;
    }

    /** Reply "port,size", then send the file on that port (uploads found by bare name, else a value file). */
    private void fget(Session ss, String name, long now) throws IOException
    {
        byte[] b = null;
        for (Map.Entry<String, byte[]> e : m_Uploads.entrySet())
            if (e.getKey().equals(name) || e.getKey().endsWith("/" + name))
                b = e.getValue();
        String[] p = name.split("\\.");
        Rec r = b == null && p.length > 2 && !m_Deleted.contains(name) ? rec(p[2]) : null;
        long d = ValueFiles.day(name);
        if (r != null && name.equals(ValueFiles.name(r, d)) && ValueFiles.days(r, now).contains(d))
            b = m_Files.file(r, members(r), d, now);
        if (b == null)
        {
            ss.err = 3;
            ss.send("0,0\r\n");
            return;
        }
        try (ServerSocket ds = new ServerSocket(0, 1, m_Addr))
        {
            ds.setSoTimeout(15000);
            ss.send(ds.getLocalPort() + "," + b.length + "\r\n");
            try (Socket s = ds.accept())
            {
                s.getOutputStream().write(b);
            }
        }
    }

    /** Reply the port, take the file on it until the program closes. */
    private void fput(Session ss, String path) throws IOException
    {
        try (ServerSocket ds = new ServerSocket(0, 1, m_Addr))
        {
            ds.setSoTimeout(15000);
            ss.send(ds.getLocalPort() + "\r\n");
            try (Socket s = ds.accept())
            {
                s.setSoTimeout(15000);
                m_Uploads.put(path, s.getInputStream().readAllBytes());
                m_Deleted.remove(path);
            }
        }
    }

    /** Firmware image: taken until 0.5 s idle, then answered. */
    private void upgrade(Socket s) throws IOException
    {
        s.setSoTimeout(500);
        InputStream in = s.getInputStream();
        byte[] b = new byte[65536];
        long n = 0;
        for (int idle = 0; idle < 60;)
        {
            try
            {
                int r = in.read(b);
                if (r < 0)
                    break;
                n += r;
            }
            catch (SocketTimeoutException e)
            {
                if (n > 0)
                    break;
                idle++;
            }
        }
        s.getOutputStream().write(("OK " + n + "\n").getBytes(CS));
    }

    private void http(Socket s) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), CS));
        String[] req = String.valueOf(in.readLine()).split(" ");
        for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine())
            ;
        String path = req.length > 1 ? req[1] : "", type = "text/html", status = "200 OK";
        byte[] body = "<html><body>ok</body></html>".getBytes(CS);
        if (path.equals("/screendump.png"))
        {
            body = screen();
            type = "image/png";
        }
        else if (path.startsWith("/cgi-bin/rc.html?btn"))
        {
            int n = Integer.parseInt(path.substring(20));
            synchronized (this)
            {
                m_Page = (m_Page + (n == 1 ? PAGES.length - 1 : 1)) % PAGES.length;
            }
        }
        else
            status = "404 Not Found";
        OutputStream o = s.getOutputStream();
        o.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
            + "\r\nConnection: close\r\n\r\n").getBytes(CS));
        o.write(body);
        o.flush();
    }

    /** The device display (160 x 120): the current page of values. */
    private byte[] screen() throws IOException
    {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(200, 220, 200));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 11));
        String[] p;
        synchronized (this)
        {
            p = PAGES[m_Page];
            g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()) + "  " + m_Name, 4, 14);
        }
        double t = System.currentTimeMillis() / 1000.0;
        for (int i = 0; i < p.length; i++)
            g.drawString(String.format(Locale.ROOT, "%-8s%9.2f %s", p[i], m_Model.value(p[i], t), ValueFiles.unit(p[i])), 4, 40 + 22 * i);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    /** Modbus/TCP: function 3, two registers (one float) at addresses 0, 2, .. 10; else exception 2. */
    private void modbus(Socket s) throws IOException
    {
        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
        OutputStream o = s.getOutputStream();
        byte[] h = new byte[7];
        while (true)
        {
            try
            {
                in.readFully(h);
            }
            catch (EOFException e)
            {
                return;
            }
            byte[] pdu = new byte[Math.max(0, ((h[4] & 0xFF) << 8 | h[5] & 0xFF) - 1)];
            in.readFully(pdu);
            int addr = pdu.length < 5 ? -1 : (pdu[1] & 0xFF) << 8 | pdu[2] & 0xFF;
            // Any request that fails these checks, an unsupported function code included, gets
            // exception code 2, illegal data address; the Modbus standard assigns code 1, illegal
            // function, to a function code the server does not support.
            boolean ok = addr >= 0 && pdu[0] == 3 && pdu[3] == 0 && pdu[4] == 2 && addr % 2 == 0 && addr <= 10;
            ByteBuffer r = ByteBuffer.allocate(ok ? 13 : 9);
            r.put(h[0]).put(h[1]).putShort((short) 0).putShort((short) (ok ? 7 : 3)).put(h[6]);
            if (ok)
                r.put((byte) 3).put((byte) 4).putFloat((float) m_Model.value(MODBUS[addr / 2], System.currentTimeMillis() / 1000.0));
            else
                r.put((byte) ((pdu.length > 0 ? pdu[0] : 0) | 0x80)).put((byte) 2);
            o.write(r.array());
            o.flush();
        }
    }
}
