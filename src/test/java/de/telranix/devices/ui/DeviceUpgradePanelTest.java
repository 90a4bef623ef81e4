/*
 * Drives DeviceUpgradePanel with a proxy device and a file chooser swapped in by reflection, so
 * each button click loads whatever file the test puts in chosen[0]. A zip with a gc.main.flash
 * entry shows that entry's text and version, and a zip without one clears the shown version. For a
 * file that is not a zip, the file name is cleared and upgrade passes nothing to the device. The
 * device helper is also used by the other panel tests of this package.
 */
package de.telranix.devices.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.telranix.devices.IDevice;
import de.telranix.devices.IIdentity;
import de.telranix.devices.IUpgradeableDevice;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;

import org.junit.Test;

public class DeviceUpgradePanelTest
{
    /** Upgradeable device "dev" with software version 1.0 that keeps the file of its last upgrade in upgraded[0]. */
    static IDevice device(Object config, Object[] upgraded)
    {
        // Identity proxy: getSoftwareVersion answers 1.0, every other get method answers dev, and
        // all other calls return null.
        IIdentity id = (IIdentity) Proxy.newProxyInstance(IIdentity.class.getClassLoader(), new Class[] {IIdentity.class},
            (p, m, a) -> m.getName().equals("getSoftwareVersion") ? "1.0" : m.getName().startsWith("get") ? "dev" : null);
        // Device proxy for both IDevice and IUpgradeableDevice. upgrade stores its first argument
        // in upgraded[0], getIdentity and getConfiguration return the given objects, boolean
        // methods answer true and the rest null.
        return (IDevice) Proxy.newProxyInstance(IDevice.class.getClassLoader(),
            new Class[] {IDevice.class, IUpgradeableDevice.class}, (p, m, a) -> {
                if (m.getName().equals("upgrade"))
                    upgraded[0] = a[0];
                return m.getName().equals("getIdentity") ? id : m.getName().equals("getConfiguration") ? config
                    : m.getReturnType() == boolean.class ? Boolean.TRUE : null;
            });
    }

    private static File zip(String entry, String text) throws Exception
    {
        File f = File.createTempFile("upgrade", ".zip");
        f.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes());
        }
        return f;
    }

    @Test
    public void panelUpgradesWithWhatItShows() throws Exception
    {
        Object[] upgraded = {null};
        DeviceUpgradePanel panel = new DeviceUpgradePanel(device(null, upgraded));
        File[] chosen = {null};
        // m_Chooser is private, so reflection replaces it with a chooser that approves at once and
        // returns chosen[0].
        Field chooser = DeviceUpgradePanel.class.getDeclaredField("m_Chooser");
        chooser.setAccessible(true);
        chooser.set(panel, new JFileChooser() {
            public int showDialog(Component parent, String title) { return APPROVE_OPTION; }
            public File getSelectedFile() { return chosen[0]; }
        });

        chosen[0] = zip("gc.main.flash", "2.0,fw\n");
        panel.btnLoad.doClick();
        // The entry text 2.0,fw gives the label fw, a newline, a space and 2.0, so the part after
        // the comma is shown before the version.
        assertEquals("fw\n 2.0", panel.lbSWVersionData2.getText());
        chosen[0] = zip("readme.txt", "x");
        panel.btnLoad.doClick();
        assertEquals("", panel.lbSWVersionData2.getText());

        File notZip = File.createTempFile("upgrade", ".zip");
        notZip.deleteOnExit();
        Files.writeString(notZip.toPath(), "no zip");
        chosen[0] = notZip;
        panel.btnLoad.doClick();
        // Upgrade after a failed load: the file field is empty and the device's upgrade was never
        // called, so upgraded[0] stays null.
        panel.btnUpgrade.doClick();
        assertEquals("", panel.tfFilename.getText());
        assertNull(upgraded[0]);
    }
}
