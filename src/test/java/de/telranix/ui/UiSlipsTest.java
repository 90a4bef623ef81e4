package de.telranix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telranix.devices.IValueHarmonics;
import de.telranix.tools.DBTools;
import de.telranix.tools.UIGlobals;
import de.telranix.ui.graph.ValueInformation;

import java.awt.Color;
import java.io.InputStream;
import java.nio.file.Files;

import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Slips in the user interface (issue 9): harmonics click value, refused OK of a dialog, MainFrame.main.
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
        BaseDialog bd = new BaseDialog(null, new RefusingPanel(), what -> calls[0]++);
        bd.btnOK.doClick();
        assertEquals(0, calls[0]);
        bd.dispose();
    }

    @Test
    public void mainStartsTheProgram() throws Exception
    {
        DBTools.createDefaultDB();
        MainFrame.main(new String[0]);
        assertTrue(UIGlobals.getMainFrame().isShowing());
        UIGlobals.getMainFrame().dispose();
    }
}
