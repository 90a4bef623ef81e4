/*
 * Renders the device status, recording and start pages through an HTMLViewer, then activates links
 * found in the page text and checks which action or device method they reached. The class setup
 * starts a DeviceStandIn, creates the default database under a temporary home and adds one
 * connected Device to the list, so all tests share that list, that device and its recordings.
 */
package de.telranix.ui.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telranix.actions.ActionSyncDevice;
import de.telranix.db.DBDeviceList;
import de.telranix.devices.IRecording;
import de.telranix.devices.RecordingException;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.tools.DBTools;
import de.telranix.ui.HTMLViewer;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.event.HyperlinkEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The page creators render a device list over a temporary database with a device at the
 * stand-in, and their links reach their actions.
 */
public class HTMLCreatorTest
{
    /** Remembers the recording the page removes. */
    static class Device extends DeviceUMG510
    {
        /**
         * Name of the last recording passed to removeRecording; null until then, and taken before
         * the superclass call so it is set even if that call throws.
         */
        String m_Removed;

        public void removeRecording(IRecording recording) throws RecordingException
        {
            m_Removed = recording.getInfo().getName();
            super.removeRecording(recording);
        }
    }

    private static standin.DeviceStandIn s_StandIn;

    private static DBDeviceList s_List;

    private static Device s_Device;

    @BeforeClass
    public static void setUp() throws Exception
    {
        // The home directory is switched to a fresh temporary one before the default database is
        // created; the wizard test finds that database under user.home.
        System.setProperty("user.home", Files.createTempDirectory("jumg-home").toString());
        s_StandIn = standin.DeviceStandIn.start(new String[] {"--host", "127.0.0.41"});
        DBTools.createDefaultDB();
        s_List = new DBDeviceList();
        assertTrue(s_List.load());
        s_Device = new Device();
        s_Device.setHost("127.0.0.41");
        // Port 1234 is where DeviceStandIn serves its text commands for the default UMG510 type.
        s_Device.setPort(1234);
        s_Device.connect();
        s_List.add(s_Device);
    }

    @AfterClass
    public static void tearDown() throws Exception
    {
        // Only the DeviceStandIn is closed, which frees its ports for other test classes.
        s_StandIn.close();
    }

    /** Activates the first link of the page whose address starts with http://prefix. */
    private static void click(HTMLViewer viewer, String prefix) throws Exception
    {
        Matcher link = Pattern.compile("href=\"(http://" + prefix + "[^\"]*)\"").matcher(viewer.getText());
        assertTrue(prefix, link.find());
        // An ACTIVATED event is what a real click sends, so the creator registered as hyperlink
        // listener handles it as one.
        viewer.fireHyperlinkUpdate(new HyperlinkEvent(viewer, HyperlinkEvent.EventType.ACTIVATED, new URL(link.group(1))));
    }

    @Test
    public void deviceStatusSyncsOneOrAllDevices() throws Exception
    {
        final List<String> calls = new ArrayList<String>();
        HTMLCreatorDeviceStatus creator = new HTMLCreatorDeviceStatus();
        // renders before list and actions are set
        HTMLViewer viewer = new HTMLViewer(creator);
        viewer.addHyperlinkListener(creator);
        creator.setActions(new ActionSyncDevice(false)
        {
            // Only the index reaches the list, so the per-device link is expected to end up here
            // with index 0.
            public void syncDevice(int index)
            {
                calls.add("one " + index);
            }
        }, new ActionSyncDevice(true)
        {
            public void actionPerformed(ActionEvent e)
            {
                calls.add("all");
            }
        });
        creator.setDeviceList(s_List);
        // Renders again now that list and actions are set, so the page shows the device and its
        // links.
        viewer.updateHTML();

        String page = viewer.getText();
        assertTrue(page.contains(s_Device.getIdentity().getName()));
        assertTrue(page.contains("127.0.0.41"));
        assertTrue(page.contains("/connected.png"));
        click(viewer, "syncdevice/");
        click(viewer, "syncall");
        // Both links must have fired, once each, in click order.
        assertEquals(Arrays.asList("one 0", "all"), calls);
    }

    @Test
    public void recordingPageRemovesARecording() throws Exception
    {
        HTMLCreatorRecording creator = new HTMLCreatorRecording(s_List);
        HTMLViewer viewer = new HTMLViewer(creator, true);
        viewer.addHyperlinkListener(creator);

        String name = s_Device.getRecordings()[0].getInfo().getName();
        assertTrue(viewer.getText().contains(name));
        // The assertion ties this link to the first recording of s_Device, whose name the subclass
        // records.
        click(viewer, "remove/0/0");
        assertEquals(name, s_Device.m_Removed);
    }

    @Test
    public void startPagesLinkThePanelsAndActions() throws Exception
    {
        HTMLCreatorStartLeft left = new HTMLCreatorStartLeft();
        left.setActualPanel("graph");
        String page = new HTMLViewer(left).getText();
        for (String panel : new String[] {"analysis", "analysisresult", "graph", "devsync", "recording", "config"})
        {
            // The closing quote makes each check exact: without it, the link for analysisresult
            // would also satisfy the check for analysis.
            assertTrue(panel, page.contains("http://go/" + panel + "\""));
        }

        // An array, so the anonymous action can set the flag.
        final boolean[] run = {false};
        Action action = new AbstractAction("run")
        {
            public void actionPerformed(ActionEvent e)
            {
                run[0] = true;
            }
        };
        action.putValue(Action.LONG_DESCRIPTION, "runs");
        HTMLViewer viewer = new HTMLViewer(new HTMLCreatorStart(Collections.singletonList(action)));
        click(viewer, "action/");
        assertTrue(run[0]);
    }
}
