/*
 * Exercises the SQLite-backed device list and value bag on one database, created once per class
 * under a temporary user.home. One test stores two devices and reads them back through a new
 * DBDeviceList. Another builds four value files in memory (records, histograms, events, a
 * transient) in the byte layout ValueFileUMG510 reads, loads them into a device's bag, queries the
 * results, then loads them again to check nothing is stored twice. The last creates a second
 * database file and switches to it through ConfigDB, whose listener reloads the devices. All tests
 * share one database, so each uses its own host.
 */
package de.telranix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telranix.devices.IDevice;
import de.telranix.devices.IInetDevice;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueEvent;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.IValueHistogram;
import de.telranix.devices.IValueTransient;
import de.telranix.devices.umg507.DeviceUMG507;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.devices.umg510.ValueFileUMG510;
import de.telranix.tools.DBTools;
import de.telranix.tools.Global;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Device list, value bag and database switch on the default SQLite database in a temporary home.
 */
public class DBTest
{
    /** 2020-09-13 12:26:40.123 UTC in microseconds */
    private static final long T0 = 1600000000123000L;

    @BeforeClass
    public static void createDefaultDB() throws Exception
    {
        // user.home is set before createDefaultDB so the default database is made in a fresh
        // temporary directory, which every test of the class then shares.
        System.setProperty("user.home", Files.createTempDirectory("jumg-db").toFile().getPath());
        DBTools.createDefaultDB();
    }

    /**
     * Sets address and port and marks the device inactive, so the reload in the first test can
     * check that the inactive flag was stored.
     */
    private static IInetDevice device(IInetDevice dev, String host, int port)
    {
        dev.setHost(host);
        dev.setPort(port);
        ((IDevice) dev).isActive(false);
        return dev;
    }

    /**
     * Linear search by host, because the shared database may also hold devices of other tests in
     * any order; returns null when the host is absent.
     */
    private static IInetDevice find(DBDeviceList list, String host)
    {
        for (int i = 0; i < list.size(); i++)
        {
            if (((IInetDevice) list.get(i)).getHost().equals(host))
            {
                return (IInetDevice) list.get(i);
            }
        }
        return null;
    }

    @Test
    public void addedDevicesAreInANewlyLoadedList()
    {
        DBDeviceList list = new DBDeviceList();
        // add answers true when the device is stored; using two device classes checks that loading
        // recreates each device with its own type.
        assertTrue(list.add((IDevice) device(new DeviceUMG507(), "127.0.0.21", 1)));
        assertTrue(list.add((IDevice) device(new DeviceUMG510(), "127.0.0.22", 2)));

        DBDeviceList loaded = new DBDeviceList();
        assertTrue(loaded.load());
        IInetDevice umg507 = find(loaded, "127.0.0.21");
        IInetDevice umg510 = find(loaded, "127.0.0.22");
        assertTrue(umg507 instanceof DeviceUMG507);
        assertTrue(umg510 instanceof DeviceUMG510);
        assertEquals(2, umg510.getPort());
        assertFalse(((IDevice) umg510).isActive());
        // After loading a non-empty list, some device must be chosen as the default.
        assertNotNull(loaded.getDefaultDevice());
    }

    /**
     * Writes the type-specific body that load appends after the common header.
     */
    interface Body
    {
        void write(DataOutputStream out) throws IOException;
    }

    /** Value file as in device-protocol.md section 3: header, then the body of the type */
    private static void load(DeviceUMG510 dev, IValueBag bag, String name, String typedef, int type, int flags,
                             Body body) throws IOException
    {
        // Header layout: a 16-byte field, a 40-byte file name, 16 empty bytes, a 1024-byte type
        // definition, seven big-endian ints (type, flags, time base 600, runtime, three zeros),
        // then 20 empty bytes. Arrays.copyOf pads each string with zeros to its fixed width.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(Arrays.copyOf("rec".getBytes(), 16));
        out.write(Arrays.copyOf(name.getBytes(), 40));
        out.write(new byte[16]);
        out.write(Arrays.copyOf(typedef.getBytes(), 1024));
        for (int v : new int[] {type, flags, 600, IValueBag.RUNTIME_DAY, 0, 0, 0})
        {
            out.writeInt(v);
        }
        out.write(new byte[20]);
        body.write(out);
        // A new ValueFileUMG510 is built for each file and reads the whole buffer into the given
        // bag.
        new ValueFileUMG510(dev, bag).loadFromStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    /**
     * Record head: start and end in microseconds, 600000000 us (600 s) apart to match the time
     * base 600 in the header, then the flags word.
     */
    private static void record(DataOutputStream out, long start, int flags) throws IOException
    {
        out.writeLong(start);
        out.writeLong(start + 600000000L);
        out.writeInt(flags);
    }

    private static Calendar calendar(long us)
    {
        Calendar c = Calendar.getInstance();
        // Divides by 1000 because Calendar takes milliseconds while the value times are
        // microseconds.
        c.setTimeInMillis(us / 1000);
        return c;
    }

    private static void loadFiles(DeviceUMG510 dev, IValueBag bag) throws IOException
    {
        // two records of URrms0/URrms1 (registers 1, 2) with avg, min, max
        load(dev, bag, "rec.dat", "URrms0,URrms1;V,V", 1, 7, out -> {
            // Six floats per record for two registers with three values each; only the first
            // depends on r, so the register-1 average of record 0 is 230.5.
            for (int r = 0; r < 2; r++)
            {
                record(out, T0 + r * 600000000L, 0);
                for (float v : new float[] {230.5f + r, 229f, 232f, 231f, 228f, 233f})
                {
                    out.writeFloat(v);
                }
            }
        });
        // histograms of harmonic orders 2 and 3 of U1 (elements [1..2], registers 2201, 2202)
        load(dev, bag, "his.dat", "hrmUrel0[1..2];%", 2, 1, out -> {
            record(out, T0, 0);
            for (int h = 0; h < 2; h++)
            {
                // For each element: three floats, 36 empty bytes, then 48 shorts of class counts.
                // Only class 5 + 4 * h is 7, which is class 5 for h = 0 and class 9 for h = 1;
                // getClass(9) on register 2202 reads the latter.
                out.writeFloat(0);
                out.writeFloat(4.8f);
                out.writeFloat(0.1f);
                out.write(new byte[4 + 32]);
                for (int i = 0; i < 48; i++)
                {
                    out.writeShort(i == 5 + 4 * h ? 7 : 0);
                }
            }
        });
        // events written out of order: a later voltage event (U1), an earlier current event (I1)
        load(dev, bag, "evt.dat", "", 4, 0, out -> {
            // Input 4 is written before input 0, so the file is not in time order. Each event
            // starts at T0 plus input seconds and carries TYPE_LOW in the byte above the input
            // number, then an int and two floats.
            for (int input : new int[] {4, 0})
            {
                record(out, T0 + input * 1000000L, 0);
                out.writeInt((IValueEvent.TYPE_LOW << 8) | input);
                out.writeInt(3);
                out.writeFloat(200f);
                out.writeFloat(180f);
            }
        });
        // one transient triggered absolute on U1, with checksum
        load(dev, bag, "trn.dat", "", 3, 0, out -> {
            // After the record head come a float, the int 100, one scale float of 0.5 per channel
            // for eight channels, and 512 samples of eight interleaved channels.
            record(out, T0, 0x80000100);
            out.writeFloat(0.0001f);
            out.writeInt(100);
            for (int ch = 0; ch < 8; ch++)
            {
                out.writeFloat(0.5f);
            }
            // Samples are interleaved as sample * 8 + channel, so index 2 * 8 + 4 puts 10 at
            // sample 2 of channel 4; that channel's factor 0.5 makes the scaled value 5.0.
            for (int i = 0; i < 512 * 8; i++)
            {
                out.writeShort(i == 2 * 8 + 4 ? 10 : 0);
            }
            out.writeInt(0);
        });
    }

    @Test
    public void valueFileReadsBackAndIsRefusedTheSecondTime() throws Exception
    {
        // Overrides isStillActive to answer false for every file without asking a device.
        DeviceUMG510 dev = new DeviceUMG510() {
            public boolean isStillActive(String file, String internalName)
            {
                return false;
            }
        };
        DBDeviceList list = new DBDeviceList();
        list.add((IDevice) device(dev, "127.0.0.23", 3));
        // The list was new and got a single add, so index 0 is this device.
        IValueBag bag = list.getValueBag(0);
        loadFiles(dev, bag);

        // Time base 600, average values of register 1: one per record, so two.
        List values = bag.getValues(600, IValueBag.VALUE_TYPE_AVG, 1);
        assertEquals(2, values.size());
        IValueDouble v = (IValueDouble) values.get(0);
        assertEquals(230.5, v.getValue(), 0);
        assertEquals(T0, v.getStartTime());
        // The window starts one second after T0 and ends at T0 + 600 s. Only the second record,
        // which starts at T0 + 600 s, falls in it, and its register-2 maximum is 233.
        List max = bag.getValues(600, IValueBag.VALUE_TYPE_MAX, 2, calendar(T0 + 1000000L), calendar(T0 + 600000000L));
        assertEquals(1, max.size());
        assertEquals(233.0, ((IValueDouble) max.get(0)).getValue(), 0);

        // Only the histogram of register 2202 is asked for; its class 9 holds the count 7 written
        // above.
        List histograms = bag.getHistograms(600, 2202);
        assertEquals(1, histograms.size());
        assertEquals(7, ((IValueHistogram) histograms.get(0)).getClass(9));
        // element i is order i + 1, from register 2200 + i
        IValueHarmonics harmonics = bag.getHarmonics(600, 1, 2200);
        assertEquals(0.55, harmonics.getHarmonic(1), 1e-6);
        assertEquals(0.95, harmonics.getHarmonic(2), 1e-6);
        // NameInformation objects with the same number are equal, so a new instance for 2200 is
        // found among the listed ones.
        assertTrue(bag.getHistogramsInformation().contains(new IValueBag.NameInformation(2200)));

        List events = bag.getEvents();
        // Events come back in start-time order. The current event of input 0 (register 500) was
        // written second but starts earlier; the voltage list holds input 4 (register 504).
        assertEquals(2, events.size());
        assertEquals(500, ((IValueEvent) events.get(0)).getRegisterNr());
        assertEquals(504, ((IValueEvent) bag.getVoltageEvents().get(0)).getRegisterNr());

        IValueTransient t = (IValueTransient) bag.getTransients().get(0);
        assertEquals(10, t.getWaveform(4)[2]);
        assertEquals(5.0, t.getScaledWaveform(4)[2], 0);
        assertTrue(t.isVoltage());

        // Loading the same four files again must add nothing: the counts stay the same, and each
        // of the four file names is kept once among the synced names.
        loadFiles(dev, bag);
        assertEquals(1, bag.getHistograms(600, 2202).size());
        assertEquals(2, bag.getEvents().size());
        assertEquals(4, bag.getSyncedFilenames().size());
    }

    @Test
    public void changingTheDatabaseThroughConfigDBLoadsItsDevices() throws Exception
    {
        // A connection must be open so the switch below leaves a running database.
        assertNotNull(Global.getConnection());
        File other = new File(Global.getProgrammDataDir(), "other.db");
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + other))
        {
            DBTools.createSQLiteDB(c);
            c.createStatement().executeUpdate("INSERT INTO device(name,dev_type,host,port,default_dev)"
                + " VALUES('other','UMG507','127.0.0.24',1,1)");
        }
        ConfigDB config = new ConfigDB();
        DBDeviceList[] loaded = new DBDeviceList[1];
        // as MainFrame.configChanged: commit and close the connection, then check and load anew
        config.addConfigListener(changed -> {
            Global.commitDefaultConnection(true);
            assertTrue(DBTools.checkDBVersion());
            loaded[0] = new DBDeviceList();
            assertTrue(loaded[0].load());
        });
        Properties props = Global.getProperties();
        String running = props.getProperty("database");
        // The other path is set only while getPanel reads it into the panel, and the running value
        // is restored at once. panelReleased(false) then writes the panel's value back and fires
        // the listener.
        props.setProperty("database", other.getPath());
        config.getPanel(0); // takes the other file, as if typed in
        props.setProperty("database", running);
        config.panelReleased(false);

        // The property now names the other file, and the reloaded list holds only that file's
        // single device.
        assertEquals(other.getPath(), props.getProperty("database"));
        assertEquals(1, loaded[0].size());
        assertEquals("127.0.0.24", ((IInetDevice) loaded[0].get(0)).getHost());
    }
}
