package de.telranix.ui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.telranix.application.wizard.SetupWizard;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.MainFrame;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;

import javax.help.HelpSet;
import javax.help.JHelpContentViewer;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The setup wizard in its dialog: first page, default database, adding a device.
 */
public class WizardDialogTest
{
    @Test
    public void setupWizardCreatesTheDefaultDatabaseAndAddsADevice() throws Exception
    {
        File home = Files.createTempDirectory("jumg-home").toFile();
        System.setProperty("user.home", home.getPath());
        Global.setBroker(new HelpSet(null, HelpSet.findHelpSet(null, "help/jhelpset.hs")).createHelpBroker());
        MainFrame frame = new MainFrame();
        SetupWizard wizard = new SetupWizard(frame);
        WizardDialog dialog = new WizardDialog(null, false, wizard);
        JButton next = (JButton) find(dialog, ResourceTools.getString("WizardDialog.Next"));
        JButton back = (JButton) find(dialog, ResourceTools.getString("WizardDialog.Back"));

        // first page: no panel, only its help
        assertFalse(back.isEnabled());
        assertNotNull(find(dialog, JHelpContentViewer.class));

        next.doClick();
        assertTrue(back.isEnabled());
        assertTrue(SwingUtilities.isDescendingFrom(wizard.getPanel(), dialog));
        next.doClick(); // the default database is preselected
        assertTrue(new File(home, ".jumg/jumg.db").exists());
        assertEquals(2, wizard.getActualStep());

        next.doClick();
        // nothing listens there: the device is added inactive and its setup pages are skipped
        ((JTextField) find(wizard.getPanel(), JTextField.class)).setText("127.0.0.45");
        next.doClick();
        assertEquals(1, frame.getDeviceList().size());
        assertEquals(3, wizard.getActualStep());
        assertFalse(back.isEnabled()); // the device is added: back stops here
        dialog.dispose();
        frame.dispose();
    }

    /** First component that is of the given class or a button with the given text. */
    private static Component find(Component c, Object what)
    {
        if ((what instanceof Class) ? ((Class) what).isInstance(c) : (c instanceof AbstractButton) && what.equals(((AbstractButton) c).getText()))
        {
            return c;
        }
        for (int i = 0; (c instanceof Container) && (i < ((Container) c).getComponentCount()); i++)
        {
            Component found = find(((Container) c).getComponent(i), what);
            if (found != null) return found;
        }
        return null;
    }
}
