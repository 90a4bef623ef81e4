/*
 * Integration tests of the main frame's actions against a DeviceStandIn on 127.0.0.31. Setup runs
 * once for all tests: it adds a connected UMG510 to the default database, opens the MainFrame with
 * a help broker and runs the file loader for device 0 in the current thread. The tests then share
 * that device list, covering the synced data, an EN 50160 analysis, a graph frame made from test
 * case data, and a frameset that is saved and reloaded.
 */
package de.telranix.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telranix.analysis.IAnalysis;
import de.telranix.analysis.ITestCase;
import de.telranix.analysis.en50160.TCSupplyVoltage;
import de.telranix.analysis.ui.AnalysisOverviewPanel;
import de.telranix.db.DBDeviceList;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValue;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueHistogram;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.tools.DBTools;
import de.telranix.tools.Global;
import de.telranix.tools.UIGlobals;
import de.telranix.ui.GraphDesktopPane;
import de.telranix.ui.InternalGraphFrame;
import de.telranix.ui.MainFrame;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.help.HelpSet;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.DeviceStandIn;

/**
 * Actions on a device stand-in synced into the default database: sync, analysis, graphs, framesets.
 */
public class ActionsTest
{
    private static DeviceStandIn s_Device;

    private static MainFrame s_Frame;

    private static IDeviceList s_List;

    @BeforeClass
    public static void setUp() throws Exception
    {
        // Set before Global.init and DBTools.createDefaultDB run, so each run starts with a new
        // temporary home directory.
        System.setProperty("user.home", Files.createTempDirectory("jumg-home").toFile().getPath());
        Global.init();
        s_Device = DeviceStandIn.start(new String[] {"--host", "127.0.0.31"});
        DBTools.createDefaultDB();
        DeviceUMG510 device = new DeviceUMG510();
        // The host matches the address DeviceStandIn was started on.
        device.setHost("127.0.0.31");
        device.setPort(1234);
        device.connect();
        DBDeviceList list = new DBDeviceList();
        list.load();
        list.add(device);
        Global.setBroker(new HelpSet(null, HelpSet.findHelpSet(null, "help/jhelpset.hs")).createHelpBroker());
        s_Frame = new MainFrame();
        UIGlobals.setMainFrame(s_Frame);
        s_Frame.show();
        s_Frame.setNewDatabase();
        s_List = s_Frame.getDeviceList();
        // the headless loader, as application.DeviceSync runs it
        new ActionSyncDevice.FileLoader(s_List, 0).run();
        Global.commitDefaultConnection(false);
        s_Frame.setDeviceList();
    }

    @AfterClass
    public static void tearDown()
    {
        s_Frame.dispose();
        s_Device.close();
    }

    @Test
    public void fileLoaderFillsTheValueBagAndMarksTheDeviceSynced()
    {
        // Checks the value bag of device 0 after the load in setUp: the sync time is set, files
        // are recorded, value information is present, and histograms exist for 600 and 1 from
        // day(-3) to day(1).
        IValueBag bag = s_List.getValueBag(0);
        assertTrue(s_List.getDeviceSynced(0) > 0);
        assertFalse(bag.getSyncedFilenames().isEmpty());
        assertFalse(bag.getValuesInformation().isEmpty());
        assertFalse(bag.getHistograms(600, 1, day(-3), day(1)).isEmpty());
    }

    @Test
    public void analysisRunsForTheChosenDeviceAndPeriod() throws Exception
    {
        ActionAnalysis50160 action = (ActionAnalysis50160) s_Frame.getAction("en50160");
        // join waits for the returned analysis thread; the empty invokeAndWait then lets the
        // events queued before it on the Swing thread run.
        action.runAnalysis(0, day(-3), day(0), new boolean[] {true, true, true, false}).join();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
            }
        });
        IAnalysis analysis = ((AnalysisOverviewPanel) action.getValue("Panel")).getActualAnalysis();
        // Device 0 and the start come back as passed. The supply voltage status below has its
        // WARNING bit masked out, so OK | WARNING also passes.
        assertEquals(0, analysis.getDeviceID());
        assertEquals(day(-3).getTimeInMillis(), analysis.getStartTime().getTimeInMillis());
        // the end day is taken up to its last millisecond
        assertEquals(day(1).getTimeInMillis() - 1, analysis.getEndTime().getTimeInMillis());
        // the supply voltage test found the histograms of that period
        assertEquals(ITestCase.OK, analysis.getTestCases()[4].getStatus() & ~ITestCase.WARNING);
    }

    @Test
    public void showDataOpensAFrameHoldingTheTestCaseData() throws Exception
    {
        // Runs the supply voltage test with only the first line flag set and counts the IValue
        // entries of its used data; other entries are not counted.
        TCSupplyVoltage tc = new TCSupplyVoltage(s_List.get(0), s_List.getValueBag(0));
        tc.run(day(-3), day(1), new boolean[] {true, false, false, false});
        List data = tc.getUsedData();
        int values = 0;
        for (Iterator it = data.iterator(); it.hasNext();)
        {
            values += it.next() instanceof IValue ? 1 : 0;
        }
        assertTrue(values > 0);

        ActionAddGraph action = (ActionAddGraph) s_Frame.getAction("addGraph");
        // showData must open exactly one frame on the action's panel. The config it writes then
        // holds one value element per counted IValue and two marker elements.
        action.showData(0, data);
        JInternalFrame[] frames = ((GraphDesktopPane) action.getValue("Panel")).getDesktopPane().getAllFrames();
        assertEquals(1, frames.length);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element frame = doc.createElement("frame");
        ((InternalGraphFrame) frames[0]).writeConfig(doc, frame);
        assertEquals(values, ((Element) frame.getElementsByTagName("values").item(0))
            .getElementsByTagName("value").getLength());
        assertEquals(2, frame.getElementsByTagName("marker").getLength());
    }

    /**
     * Makes three frames (a time series with voltage events, harmonics of register 2200, one
     * summed histogram), saves them, loads the file into a fresh action and saves again.
     */
    @Test(timeout = 60000)
    public void framesetSavedAndLoadedGivesTheSameFramesAndValues() throws Exception
    {
        Global.setAnalysisStartDate(day(-3));
        Global.setAnalysisEndDate(day(1));
        IValueBag bag = s_List.getValueBag(0);
        ActionAddGraph add = addGraph();
        InternalGraphFrame time = add.createFrame();
        time.add(0, bag.getValues(600, 1, 1, day(-3), day(1)));
        time.add(0, bag.getVoltageEvents(day(-3), day(1)));
        add.createFrame().add(0, bag.getHarmonics(600, 1, 2200, day(-3), day(1)));
        // the histograms of the timeframe summed into one, as the loader does
        List histos = bag.getHistograms(600, 2, day(-3), day(1));
        // The first histogram is changed in place and is the only one shown.
        for (int i = 1; i < histos.size(); i++)
        {
            ((IValueHistogram) histos.get(0)).add((IValueHistogram) histos.get(i));
        }
        InternalGraphFrame histo = add.createFrame();
        histo.add(0, (IValue) histos.get(0));
        histo.setBounds(30, 40, 300, 200);
        File first = File.createTempFile("frameset", ".xml");
        File second = File.createTempFile("frameset", ".xml");
        // Mode 1 is used for saving and mode 2 for loading, as this test pairs them with
        // ActionFrameset.
        frameset(add, 1).save(first);

        ActionAddGraph loaded = addGraph();
        frameset(loaded, 2).load(first);
        frameset(loaded, 1).save(second);

        String xml = new String(Files.readAllBytes(first.toPath()));
        // the time series was written with its data (type and runtime) and the histogram
        assertTrue(xml.contains("<type>1</type>") && xml.contains("<type type=\"histo\">"));
        assertTrue(xml.contains("<register>2200</register>") && xml.contains("<register>50"));
        assertEquals(3, ((GraphDesktopPane) loaded.getValue("Panel")).getDesktopPane().getAllFrames().length);
        // Saving the loaded frames again must give exactly the same text, so loading loses or
        // changes nothing that save writes.
        assertEquals(xml, new String(Files.readAllBytes(second.toPath())));
    }

    /**
     * A fresh graph action with its own GraphDesktopPane, so loaded frames are counted apart from
     * the frames made earlier.
     */
    private static ActionAddGraph addGraph()
    {
        ActionAddGraph add = new ActionAddGraph();
        add.putValue("DeviceList", s_List);
        add.putValue("Panel", new GraphDesktopPane());
        return add;
    }

    private static ActionFrameset frameset(ActionAddGraph add, int mode)
    {
        ActionFrameset frameset = new ActionFrameset(add, mode);
        frameset.putValue("Panel", add.getValue("Panel"));
        return frameset;
    }

    /** 00:00 of today + offset days in the display time zone. */
    private static Calendar day(int offset)
    {
        Calendar day = Calendar.getInstance(Global.getDisplayTimeZone());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Adding after the fields are zeroed moves whole days from midnight; day(1) minus 1 ms is
        // the last millisecond of today.
        day.add(Calendar.DAY_OF_MONTH, offset);
        return day;
    }
}
