package de.telranix.analysis;

import de.telranix.application.progress.ITaskItem;
import de.telranix.db.ValueHistogramDB;
import de.telranix.devices.IDevice;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueHistogram;
import de.telranix.tools.ResourceTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the test cases: status, messages, used data and the histogram helpers. A test case
 * runs once; the subclasses implement run, getName and the progress figures.
 */
public abstract class BaseTestCase implements ITestCase {

  /** Status bits, see ITestCase. */
  protected int m_Status = NONE;

  /** The judged data as a graph recipe: lists (series), single values, markers, titles. */
  protected List m_UsedData = new ArrayList();

  protected IValueBag m_ValueBag;

  protected IDevice m_Device;

  protected String m_StatusText = "";

  private volatile String m_TaskStatus = "";

  private List<TCError> m_Errors = new ArrayList<>();

  private List<TCMessage> m_Warnings = new ArrayList<>();

  /** The histogram list last put into the used data by addHistos. */
  private List m_AddedHistos;

  protected BaseTestCase(IDevice device, IValueBag valueBag) {
    m_Device = device;
    m_ValueBag = valueBag;
  }

  protected void setTaskStatus(String text) {
    m_TaskStatus = text;
  }

  protected void setStatusText(String key, Object[] params) {
    m_StatusText = ResourceTools.getString(key, params);
  }

  protected void raiseError(String key, Object[] params) {
    m_Errors.add(new TCError(key, params));
  }

  protected void issueWarning(String key, Object[] params) {
    m_Warnings.add(new TCMessage(key, params));
    m_Status |= WARNING;
  }

  /**
   * Counts the values of all classes of the histograms whose class centre lies within [min, max]
   * and those outside; the histograms stay unchanged. Puts them into the used data unless
   * addHistos did so already.
   * @return {in, out}
   */
  protected int[] checkHistos(List histos, double min, double max) {
    if (histos != m_AddedHistos) {
      addHistos(histos, null);
    }
    int[] res = new int[2];
    for (Iterator it = histos.iterator(); it.hasNext();) {
      IValueHistogram h = (IValueHistogram)it.next();
      for (int i = 0; i < h.getSteps(); i++) {
        double centre = h.getLow() + (i + 0.5) * h.getStep();
        res[(centre >= min && centre <= max) ? 0 : 1] += h.getClass(i);
      }
    }
    return res;
  }

  /**
   * Puts the sum of the histograms as one new histogram into the used data; nothing for an empty
   * list.
   * @param from start of the analysed period (the sum carries the histograms' own times)
   */
  protected void addHistos(List histos, Calendar from) {
    m_AddedHistos = histos;
    if (histos.isEmpty()) {
      return;
    }
    IValueHistogram first = (IValueHistogram)histos.get(0);
    ValueHistogramDB sum = new ValueHistogramDB(first.getRegisterNr(), first.getFlag(),
            first.getStartTime(), first.getEndTime(), first.getLow(), first.getHigh(),
            first.getSteps(), first.getTimebase(), first.getRuntime());
    for (Iterator it = histos.iterator(); it.hasNext();) {
      sum.add((IValueHistogram)it.next());
    }
    m_UsedData.add(sum);
  }

  public int getStatus() {
    return m_Status;
  }

  public String getStatusText() {
    return m_StatusText;
  }

  public TCError[] getErrors() {
    return m_Errors.toArray(new TCError[0]);
  }

  public TCMessage[] getWarnings() {
    return m_Warnings.toArray(new TCMessage[0]);
  }

  public List getUsedData() {
    return m_UsedData;
  }

  /* ITaskItem stuff: a test case has no children */

  public String getTaskName() {
    return getName();
  }

  public String getTaskStatus() {
    return m_TaskStatus;
  }

  public int size() {
    return 0;
  }

  public void addTaskItem(ITaskItem item) {
    throw new UnsupportedOperationException();
  }

  public void removeTaskItem(ITaskItem item) {
    throw new UnsupportedOperationException();
  }

  public Iterator iterator() {
    return Collections.emptyIterator();
  }
}
