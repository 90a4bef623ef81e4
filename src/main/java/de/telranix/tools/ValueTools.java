/*
 * Loads value series onto a graph panel as a task tracked by the shared task progress panel.
 * ValueAddRunner reads the device, registers, timebase, date range and wanted value types from a
 * ValueSelectionTree and sets the workload. It then asks the GraphPanel to add one series per
 * register and type, counting each finished unit. As an ITaskItem it is a leaf: it has no
 * children, reports size 0 and an empty iterator, and rejects adding or removing items.
 */
package de.telranix.tools;

import de.telranix.application.progress.ITaskItem;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValueBag;
import de.telranix.ui.GraphPanel;
import de.telranix.ui.ValueSelectionTree;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Description: Tools for handling values
 * </p>
 */

public class ValueTools {
  protected ValueTools() {

  }

  public static class ValueAddRunner implements Runnable, ITaskItem {
    private GraphPanel m_GraphPanel;
    private ValueSelectionTree m_ConfigPanel;
    private IDeviceList m_DeviceList;
    private String m_TaskName;
    private String m_TaskStatus;
    private int m_Workload;
    private int m_Work;
    private boolean m_Finished;

    /**
     * Always empty; it backs iterator() for a task with no sub-items.
     */
    private List m_DummyList = new ArrayList(0);

    public ValueAddRunner(GraphPanel graphPanel, ValueSelectionTree configPanel,
        IDeviceList deviceList) {
      // initialize the task

      m_GraphPanel = graphPanel;
      m_ConfigPanel = configPanel;
      m_DeviceList = deviceList;

      m_Workload = 0;
      m_Work = 0;
      m_TaskName = "Fetching data";
      m_Finished = false;
    }

    public void run() {
      // Needs UIGlobals.setMainFrame to have run first; otherwise the progress panel is null and
      // this throws.
      UIGlobals.getTaskProgressPanel().addTask(this);

      m_Workload = 0;

      m_Finished = false;

      int[] registers = m_ConfigPanel.getRegisters();

      // one unit of work per register and requested value type
      if (m_ConfigPanel.wantsAvg()) {
        // For example, 3 registers with only avg and max wanted give a workload of 6.
        m_Workload += registers.length;
      }
      if (m_ConfigPanel.wantsMax()) {
        m_Workload += registers.length;
      }
      if (m_ConfigPanel.wantsMin()) {
        m_Workload += registers.length;
      }
      if (m_ConfigPanel.wantsSmp()) {
        m_Workload += registers.length;
      }

      add(m_ConfigPanel.getDeviceID(), m_ConfigPanel.getRegisters(), m_ConfigPanel.getTimebase(),
          m_ConfigPanel.wantsAvg(), m_ConfigPanel.wantsMax(), m_ConfigPanel.wantsMin(),
          m_ConfigPanel.wantsSmp(), m_ConfigPanel.getStartDate(), m_ConfigPanel.getEndDate());
      // Set only after add returns, so an exception in add leaves the task reported as unfinished.
      m_Finished = true;
    }

    /**
     * Series are added type by type in the order avg, max, min, smp, each over every register.
     * m_Work rises by one per series, so 3 registers with avg and max raise it by 6. Called
     * directly, this leaves m_Workload unchanged.
     */
    public void add(int deviceID, int[] registers, int timebase, boolean avg, boolean max,
        boolean min, boolean smp, Calendar start, Calendar end) {
      if (avg) {
        for (int i = 0; i < registers.length; i++) {
          m_GraphPanel.add(deviceID, registers[i], timebase, IValueBag.VALUE_TYPE_AVG, start, end);
          m_Work++;
        }
      }

      if (max) {
        for (int i = 0; i < registers.length; i++) {
          m_GraphPanel.add(deviceID, registers[i], timebase, IValueBag.VALUE_TYPE_MAX, start, end);
          m_Work++;
        }
      }

      if (min) {
        for (int i = 0; i < registers.length; i++) {
          m_GraphPanel.add(deviceID, registers[i], timebase, IValueBag.VALUE_TYPE_MIN, start, end);
          m_Work++;
        }
      }

      if (smp) {
        for (int i = 0; i < registers.length; i++) {
          m_GraphPanel.add(deviceID, registers[i], timebase, IValueBag.VALUE_TYPE_SMP, start, end);
          m_Work++;
        }
      }
    }

    /* ITaskItem stuff */

    public void addTaskItem(ITaskItem item) {
      throw new UnsupportedOperationException();
    }

    public String getTaskName() {
      return m_TaskName;
    }

    public String getTaskStatus() {
      return m_TaskStatus;
    }

    public int getWork() {
      return m_Work;
    }

    public int getWorkload() {
      return m_Workload;
    }

    public Iterator iterator() {
      return m_DummyList.iterator();
    }

    public void removeTaskItem(ITaskItem item) {
      throw new UnsupportedOperationException();
    }

    public int size() {
      return 0;
    }

    public boolean taskFinished() {
      return m_Finished;
    }
  }
}
