/*
 * Lets the user pick a device, timebase and register in a dialog, then adds that register's
 * average harmonics to a graph panel or shows a message when none are found.
 */
package de.telranix.tools;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueHarmonics;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.GraphPanel;
import de.telranix.ui.HarmonicSelectionPanel;

import javax.swing.JOptionPane;

/**
 * tools regarding harmonics
 */
public class HarmonicTools {

    /**
     * Protected constructor; the class's one method is static.
     */
    protected HarmonicTools() {
        super();
    }

    public static final void addHarmonicsToGraph(IDeviceList devices, final GraphPanel panel) {
        HarmonicSelectionPanel selection = new HarmonicSelectionPanel(devices);
        // 1: dialog confirmed
        if (BaseDialog.showPanel(Tools.findFrame(panel), "", selection, true) == BaseDialog.RET_OK) {
            final int deviceID = selection.getDeviceID();
            final int timebase = selection.getTimebase();
            final int registerNr = selection.getRegisterNr();
            // Only average-type harmonics are looked up, in the value bag of the selected device.
            IValueHarmonics harmonics = devices.getValueBag(deviceID).getHarmonics(timebase, IValueBag.VALUE_TYPE_AVG, registerNr);
            // A null result leaves the graph unchanged and shows a message naming the register's
            // long name and the timebase.
            if (harmonics == null) {
                // harmonic not found
                JOptionPane.showMessageDialog(panel, ResourceTools.getString(
                        "GraphPanel.HarmonicNotFound",
                        new Object[] {
                                Capabilities.getRegisterNameLong(registerNr), timebase + "" }));
            } else {
                panel.add(selection.getDeviceID(), harmonics);
            }
        }
    }
}
