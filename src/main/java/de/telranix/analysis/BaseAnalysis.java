package de.telranix.analysis;

import de.telranix.application.progress.BaseTaskItemChildHandler;
import de.telranix.application.progress.ITaskItem;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValueBag;
import de.telranix.tools.UIGlobals;

import java.util.Calendar;
import java.util.Iterator;

/**
 * Runs the test cases of a subclass one after the other and reports the progress by finished
 * test cases.
 */
public abstract class BaseAnalysis implements IAnalysis, ITaskItem, Runnable {

  protected IDevice m_Device;

  protected IValueBag m_ValueBag;

  private int m_DeviceID;

  private Calendar m_Start;

  private Calendar m_End;

  private boolean[] m_Lines;

  /** The test cases as children; the progress panel removes finished ones. */
  private BaseTaskItemChildHandler m_Childs = new BaseTaskItemChildHandler();

  private volatile int m_Work = 0;

  private volatile String m_TaskStatus = "";

  private volatile boolean m_Finished = false;

  /**
   * @param deviceID index into the device list
   */
  protected BaseAnalysis(int deviceID, IDeviceList list) {
    m_DeviceID = deviceID;
    m_Device = list.get(deviceID);
    m_ValueBag = list.getValueBag(deviceID);
  }

  public void run(Calendar start, Calendar end, boolean[] lines) {
    m_Start = (Calendar)start.clone();
    m_End = (Calendar)end.clone();
    m_Lines = lines.clone();
    run();
  }

  /**
   * Runs the test cases with the period and lines given to run(Calendar, Calendar, boolean[]).
   */
  public void run() {
    ITestCase[] testCases = getTestCases();
    for (int i = 0; i < testCases.length; i++) {
      m_Childs.addTaskItem(testCases[i]);
    }
    if (UIGlobals.getTaskProgressPanel() != null) {
      UIGlobals.getTaskProgressPanel().addTask(this);
    }
    for (int i = 0; i < testCases.length; i++) {
      m_TaskStatus = testCases[i].getName();
      try {
        testCases[i].run(m_Start, m_End, m_Lines);
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
      m_Work = i + 1;
    }
    m_TaskStatus = "";
    m_Finished = true;
  }

  public int getDeviceID() {
    return m_DeviceID;
  }

  public Calendar getStartTime() {
    return m_Start;
  }

  public Calendar getEndTime() {
    return m_End;
  }

  /* ITaskItem stuff */

  public String getTaskName() {
    return getName();
  }

  public String getTaskStatus() {
    return m_TaskStatus;
  }

  public int getWorkload() {
    return getTestCases().length;
  }

  public int getWork() {
    return m_Work;
  }

  public boolean taskFinished() {
    return m_Finished;
  }

  public int size() {
    return m_Childs.size();
  }

  public void addTaskItem(ITaskItem item) {
    m_Childs.addTaskItem(item);
  }

  public void removeTaskItem(ITaskItem item) {
    m_Childs.removeTaskItem(item);
  }

  public Iterator iterator() {
    return m_Childs.iterator();
  }
}
