package de.telranix.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telranix.devices.configuration.BaseConfiguration;
import de.telranix.devices.net.TelranixDeviceFinder;
import de.telranix.devices.umg507.DeviceUMG507;
import de.telranix.devices.umg510.DeviceUMG510;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.DeviceStandIn;

/**
 * The program's device classes against the device stand-in (stubs/standin) on loopback addresses.
 */
public class StandInDeviceTest
{
    private static DeviceStandIn s_UMG510;
    private static DeviceStandIn s_UMG507;

    @BeforeClass
    public static void startStandIns() throws Exception
    {
        // user.home is redirected before the devices start, so files written below the home go to
        // a temporary directory.
        System.setProperty("user.home", Files.createTempDirectory("standin").toString());
        s_UMG510 = DeviceStandIn.start(new String[] {"--host", "127.0.0.2", "--days", "1"});
        s_UMG507 = DeviceStandIn.start(new String[] {"--host", "127.0.0.3", "--type", "UMG507"});
    }

    @AfterClass
    public static void stopStandIns()
    {
        s_UMG510.close();
        s_UMG507.close();
    }

    /**
     * Each call opens a new connection; the tests use this to read back what another connection
     * changed on the device.
     */
    private static DeviceUMG510 connect() throws Exception
    {
        DeviceUMG510 dev = new DeviceUMG510();
        dev.setHost("127.0.0.2");
        dev.connect();
        return dev;
    }

    @Test(timeout = 60000)
    public void umg510ReadsIdentityValuesWaveformAndWritesConfiguration() throws Exception
    {
        DeviceUMG510 dev = connect();
        assertEquals("standin", dev.getName());
        assertEquals(230, dev.getValue(1), 15);
        double max = 0;
        // getWaveform(1)[0] is scanned for its peak, which must be near 230 * sqrt(2), about 325,
        // within 30.
        for (double v : dev.getWaveform(1)[0])
            max = Math.max(max, v);
        assertEquals(230 * Math.sqrt(2), max, 30);
        // The configuration is cloned so the edits change a copy, which setConfiguration then
        // sends; reading it back shows the device kept 240 and the 20000 primary.
        BaseConfiguration config = (BaseConfiguration) ((BaseConfiguration) dev.getConfiguration()).clone();
        assertEquals(230, config.getNominalVoltage());
        config.setNominalVoltage(240);
        config.setVoltageTransformerPrimary(20000);
        config.setVoltageTransformerSecondary(100);
        dev.setConfiguration(config);
        BaseConfiguration read = (BaseConfiguration) dev.getConfiguration();
        assertEquals(240, read.getNominalVoltage());
        assertEquals(20000, read.getVoltageTransformerPrimary());
    }

    @Test(timeout = 60000)
    public void listedValueFileLoadsIntoTheBag() throws Exception
    {
        DeviceUMG510 dev = connect();
        FileInfo file = null;
        // Picks the largest listed file whose name contains .rec10m.
        for (FileInfo f : dev.getFiles())
            if (f.getName().contains(".rec10m.") && (file == null || f.getSize() > file.getSize()))
                file = f;
        List<IValue> values = new ArrayList<>();
        // Proxy bag: addValues collects the handed-over values in a list, setNewFile answers true,
        // and every other call returns null.
        IValueBag bag = (IValueBag) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IValueBag.class},
            (proxy, method, args) -> {
                if (method.getName().equals("addValues"))
                    values.addAll((List) args[0]);
                return method.getName().equals("setNewFile") ? Boolean.TRUE : null;
            });
        IValueFile vf = (IValueFile) dev.getFile(file, bag);
        assertEquals("rec10m", vf.getRecordingName());
        assertEquals(600, vf.getTimeBase());
        // 9 registers with avg, min and max per 10-minute record
        assertTrue(values.size() > 0 && values.size() % 27 == 0);
        // The first value is register 1, about 230, and spans one record of 600000000 microseconds
        // (600 s).
        IValueDouble u1 = (IValueDouble) values.get(0);
        assertEquals(1, u1.getRegisterNr());
        assertEquals(230, u1.getValue(), 15);
        assertEquals(600000000L, u1.getEndTime() - u1.getStartTime());
    }

    @Test(timeout = 60000)
    public void recordingIsDefinedStartedAndStopped() throws Exception
    {
        DeviceUMG510 dev = connect();
        // A recording named trec with a 60 s time base and value IDs 1 and 5; its status is read
        // through a new connection after each start and stop.
        RecordingBase rec = new RecordingBase();
        rec.getInfo().setName("trec");
        rec.getInfo().setType(1);
        rec.getInfo().setTimebase(60);
        rec.getInfo().setFlags(1);
        rec.getGroup().addValueID(1);
        rec.getGroup().addValueID(5);
        dev.addRecording(rec);
        dev.startRecording(rec);
        assertEquals(IRecordInfo.STATUS_RECORDING, status(connect(), "trec"));
        dev.stopRecording(rec);
        assertEquals(IRecordInfo.STATUS_STOPED, status(connect(), "trec"));
    }

    /**
     * Returns the status of the first recording with that name after asserting that it holds two
     * values, or -1 when none is listed.
     */
    private static int status(DeviceUMG510 dev, String name) throws Exception
    {
        for (IRecording r : listed(dev, name))
        {
            assertEquals(2, r.getGroup().size());
            return r.getInfo().getStatus();
        }
        return -1;
    }

    /** The recordings page lists what getRecordings holds after each of its links. */
    @Test(timeout = 60000)
    public void listedRecordingsFollowStopRemoveEditAndStart() throws Exception
    {
        DeviceUMG510 dev = connect();
        // Relies on DeviceStandIn already listing a recording named recpst; get(0) throws
        // otherwise.
        IRecording old = listed(dev, "recpst").get(0);
        dev.stopRecording(old);
        assertEquals(IRecordInfo.STATUS_STOPED, listed(dev, "recpst").get(0).getInfo().getStatus());
        // edit: the old recording is removed, the new one added under the same name
        dev.removeRecording(old);
        assertTrue(listed(dev, "recpst").isEmpty());
        RecordingInfoBase info = new RecordingInfoBase();
        info.setName("recpst");
        info.setType(1);
        info.setTimebase(300);
        info.setFlags(1);
        // The re-added recording keeps the old value group, and its time base becomes 300.
        dev.addRecording(new RecordingBase(info, old.getGroup()));
        List<IRecording> edited = listed(dev, "recpst");
        assertEquals(1, edited.size());
        assertEquals(300, edited.get(0).getInfo().getTimebase());
        // Checked again through a new connection, so the 300 is read from the device and not only
        // from dev.
        assertEquals(300, listed(connect(), "recpst").get(0).getInfo().getTimebase());
        dev.startRecording(edited.get(0));
        assertEquals(IRecordInfo.STATUS_RECORDING, listed(dev, "recpst").get(0).getInfo().getStatus());
    }

    /**
     * Filters getRecordings by exact name; the result is empty when none matches.
     */
    private static List<IRecording> listed(DeviceUMG510 dev, String name) throws Exception
    {
        List<IRecording> result = new ArrayList<>();
        for (IRecording r : dev.getRecordings())
            if (name.equals(r.getInfo().getName()))
                result.add(r);
        return result;
    }

    @Test(timeout = 60000)
    public void umg507ReadsAValueOverModbusAndTheFinderNamesTheType() throws Exception
    {
        DeviceUMG507 dev = new DeviceUMG507();
        dev.setHost("127.0.0.3");
        // 502 is the standard Modbus TCP port.
        dev.setPort(502);
        dev.connect();
        assertEquals(230, dev.getValue(2), 15);
        dev.close();
        // The finder answers each address with its device type name.
        assertEquals("UMG507", TelranixDeviceFinder.getDevice("127.0.0.3"));
        assertEquals("UMG510", TelranixDeviceFinder.getDevice("127.0.0.2"));
    }
}
