/*
 * Exercises several Swing behaviours. They are the harmonic picked by a click position, BaseDialog
 * keeping its panel when validation fails, and MainFrame.main showing the main frame. They also
 * cover GraphTools scaling near 1.7e12, a Ctrl-drag in GraphPanel leaving no zoom end point, and
 * the selection panels following the chosen device. Several tests create the default database, so
 * setUp first points user.home at a temp directory.
 */
package de.telranix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telranix.db.DBDeviceList;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.ui.graph.ScaleInfo;
import de.telranix.tools.DBTools;
import de.telranix.tools.UIGlobals;
import de.telranix.ui.graph.ValueInformation;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Slips in the user interface (issue 9): harmonics click value, refused OK of a dialog, MainFrame.main;
 * (issue 24): axis of large values, measuring drag, device choice and timebase of the selection panels.
 */
public class UiSlipsTest
{
    @BeforeClass
    public static void setUp() throws Exception
    {
        System.setProperty("user.home", Files.createTempDirectory("jumg-home").toString());
    }

    @Test
    public void harmonicsClickShowsTheDrawnOrder()
    {
        IValueHarmonics harm = new IValueHarmonics() {
            // Index n holds 10 + n, so indexes 0, 1 and 2 hold 10, 11 and 12.
            public double getHarmonic(int n) { return 10 + n; }
            public int size() { return 3; }
            public boolean isInterharmonic() { return false; }
            public void loadFromStream(InputStream in, int registernumber) {}
            public long getStartTime() { return 0; }
            public long getEndTime() { return 0; }
            public int getFlag() { return 0; }
            public int getRegisterNr() { return 10000; }
        };
        ValueInformation vi = new ValueInformation(0, harm, 0, Color.RED);
        // x = 1.2 lies nearest order 1, which is index 0 with value 10, and x = 3 is order 3,
        // index 2, value 12, so a position reads as order index + 1.
        assertEquals(10, vi.findValue(1.2), 0);
        assertEquals(12, vi.findValue(3), 0);
    }

    class RefusingPanel extends JPanel implements IValidatingPanel
    {
        public boolean validateData() { return false; }
    }

    @Test
    public void refusedOkDoesNotReleaseThePanel()
    {
        final int[] calls = {0};
        // The listener counts calls; because validateData refuses, the OK click must not call it.
        BaseDialog bd = new BaseDialog(null, new RefusingPanel(), what -> calls[0]++);
        bd.btnOK.doClick();
        assertEquals(0, calls[0]);
        bd.dispose();
    }

    @Test
    public void mainStartsTheProgram() throws Exception
    {
        DBTools.createDefaultDB();
        // main runs on the test thread, and the frame it shows is found through UIGlobals.
        MainFrame.main(new String[0]);
        assertTrue(UIGlobals.getMainFrame().isShowing());
        UIGlobals.getMainFrame().dispose();
    }

    @Test
    public void scalingCoversLargeValues()
    {
        // The range is only 10 wide at a magnitude of 1.7e12, and the chosen scale must still
        // enclose both ends.
        ScaleInfo info = GraphTools.findBestScaling(1.7e12, 1.7e12 + 10, 200, 1);
        assertTrue(info.Min <= 1.7e12 && info.Max >= 1.7e12 + 10);
    }

    @Test
    public void measuringDragLeavesNoZoomFrame()
    {
        GraphPanel gp = new GraphPanel(null);
        // Button 1 is pressed at (10, 10), dragged to (50, 50) with Ctrl held, and released; this
        // measuring drag must leave m_ZoomPointEnd null.
        gp.dispatchEvent(new MouseEvent(gp, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
        gp.dispatchEvent(new MouseEvent(gp, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.CTRL_DOWN_MASK, 50, 50, 1, false));
        gp.dispatchEvent(new MouseEvent(gp, MouseEvent.MOUSE_RELEASED, 0, InputEvent.CTRL_DOWN_MASK, 50, 50, 1, false, MouseEvent.BUTTON1));
        assertNull(gp.m_ZoomPointEnd);
    }

    @Test
    public void selectionPanelsFollowTheDeviceAndNeedATimebase() throws Exception
    {
        // Two UMG510 devices on distinct loopback hosts go into a fresh list so the device combo
        // box has a second entry.
        DBTools.createDefaultDB();
        DBDeviceList list = new DBDeviceList();
        for (String host : new String[] {"127.0.2.2", "127.0.2.3"})
        {
            DeviceUMG510 dev = new DeviceUMG510();
            dev.setHost(host);
            dev.isActive(false);
            list.add(dev);
        }
        list.load();
        HistogramSelectionPanel panel = new HistogramSelectionPanel(list);
        Object tree = panel.m_Tree.getModel();
        // Choosing the second device must install a new tree model, which assertNotSame checks
        // against the model captured before.
        panel.cbDevice.setSelectedIndex(1);
        assertNotSame(tree, panel.m_Tree.getModel());
        // no harmonic chosen, so no timebase for getTimebase
        assertFalse(new HarmonicSelectionPanel(list).validateData());
    }
}
