/*
 * Lets the user pick a device, registers, timebase and add mode in a modal dialog, then fetches
 * each register's histograms from the device's value bag and puts them on the graph panel. The
 * fetch is limited to the global analysis start and end dates when a start date is set. The add
 * mode decides how histograms are combined: each is added as is, they are merged into one per
 * register, or they are merged across all registers into one that is added after the loop.
 */
package de.telranix.tools;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValue;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueHistogram;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.GraphPanel;
import de.telranix.ui.HistogramSelectionPanel;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * <p>
 * Description: Tools for handling histograms
 * </p>
 */

public class HistogramTools {
  protected HistogramTools() {

  }

  @SuppressWarnings("unchecked")
  public static final void addHistogramToGraph(IDeviceList deviceList, GraphPanel panel) {
    HistogramSelectionPanel selPanel = new HistogramSelectionPanel(deviceList);

    // The dialog is owned by the nearest Frame up the panel's parent chain, and nothing happens
    // unless it returns RET_OK.
    int buttonPressed = BaseDialog.showPanel(Tools.findFrame(panel), "", selPanel, true);//$NON-NLS-1$

    if (buttonPressed == BaseDialog.RET_OK) {
      int addType = selPanel.getAddMode();

      int deviceID = selPanel.getDeviceID();
      IValueBag valueBag = deviceList.getValueBag(deviceID);

      int[] registers = selPanel.getRegisters();

      // declared outside the loop so that mode 3 can accumulate the
      // histograms of all registers into a single one
      IValueHistogram histo = null;

      Calendar start = Global.getAnalysisStartDate();
      Calendar end = Global.getAnalysisEndDate();
      for (int i = 0; i < registers.length; i++) {
        List histos;
        // With no start date the whole range is fetched, and the end date is ignored.
        if (start == null) {
          histos = valueBag.getHistograms(selPanel.getTimebase(), registers[i]);
        } else {
          histos = valueBag.getHistograms(selPanel.getTimebase(), registers[i], start, end);
        }

        // An empty result only shows a warning; the loop goes on and adds nothing for this
        // register.
        if (histos.size() == 0) {
          JOptionPane.showMessageDialog(panel, ResourceTools.getString(
              "GraphPanel.HistoNotFound", new Object[] //$NON-NLS-1$
              { Capabilities.getRegisterNameLong(registers[i]), "" + selPanel.getTimebase() })); //$NON-NLS-1$ //$NON-NLS-2$
        }

        Iterator list = histos.iterator();
        if (addType == HistogramSelectionPanel.ADD_MODE_NONE) {
          // user wants addition of values - i.e. no histogram function
          while (list.hasNext()) {
            panel.add(deviceID, (IValue) list.next());
          }
        } else if (addType == HistogramSelectionPanel.ADD_MODE_PER_REGISTER) {
          // user wants addition of histograms
          if (list.hasNext()) {
            // The first histogram becomes the accumulator and the rest are merged into it with
            // add, so that object itself is changed.
            histo = (IValueHistogram) list.next();
          }
          while (list.hasNext()) {
            histo.add((IValueHistogram) list.next());
          }

          if (histo != null) {
            panel.add(deviceID, histo);
          }
          // Reset so the next register starts a fresh sum and the add after the loop does nothing
          // in this mode.
          histo = null;

        } else if (addType == HistogramSelectionPanel.ADD_MODE_ALL) {
          // histograms will be added to the first found histogram
          if (histo == null) {
            if (list.hasNext()) {
              histo = (IValueHistogram) list.next();
            }
          }
          while (list.hasNext()) {
            histo.add((IValueHistogram) list.next());
          }
        }

      }
      if (histo != null) {
        panel.add(deviceID, histo);
      }
    }
  }
}
