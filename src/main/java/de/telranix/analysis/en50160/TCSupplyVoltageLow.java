package de.telranix.analysis.en50160;

import de.telranix.analysis.BaseTestCase;
import de.telranix.devices.IDevice;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueEvent;
import de.telranix.tools.ResourceTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Testcase for EN50160 low supply voltage events.
 */
public class TCSupplyVoltageLow extends BaseTestCase
{
  /**
   * The state of this testcase.
   */
  private boolean m_TaskFinished;

  /**
   * Create a new testcase for the EN50160 low supply voltage events.
   * @param device the device to calulate the testcase
   * @param bag the ValueBag to fetch the voltage events
   */
  public TCSupplyVoltageLow(IDevice device, IValueBag bag)
  {
    super(device,bag);
    m_TaskFinished = false;
  }

  /**
   * Return the name of this testcase.
   * @return A string with the name of this testcase
   */
  public String getName()
  {
    return ResourceTools.getString("EN50160.SupplyVoltageLow");
  }

  /**
   * Run the test testcase.
   * @param from the first day this analysis should be executed
   * @param to the last day this analysis should be executed
   * @return true if this testcase can be shown in the GUI
   */
  public boolean run(Calendar from, Calendar to, boolean[] validPhases)
  {
    // m_Status is not reset here, so a warning bit (8) left from an earlier run survives the result below.
    m_TaskFinished = false;
    setTaskStatus(ResourceTools.getString("Analysis.FetchData"));
    List listEvents = m_ValueBag.getVoltageEvents(from, to);
    List selectedEvents = new ArrayList();
    setTaskStatus(ResourceTools.getString("Analysis.AnayseData"));

    // collect the events of the selected inputs 4..7
    Iterator it = listEvents.iterator();
    while(it.hasNext())
    {
      IValueEvent ive = (IValueEvent) it.next();
      // Inputs 4..7 map to validPhases[0..3], and events from other inputs are dropped. An event
      // that misses the first branches reads the later entries, so validPhases needs four entries.
      if(validPhases[0] && ive.getInput() == IValueEvent.INPUT_VOLTAGE1)
        selectedEvents.add(ive);
      else if(validPhases[1] && ive.getInput() == IValueEvent.INPUT_VOLTAGE2)
        selectedEvents.add(ive);
      else if(validPhases[2] && ive.getInput() == IValueEvent.INPUT_VOLTAGE3)
        selectedEvents.add(ive);
      else if(validPhases[3] && ive.getInput() == IValueEvent.INPUT_VOLTAGE4)
        selectedEvents.add(ive);
    }

    // The whole event list is one entry of m_UsedData, so m_UsedData is non-empty even with no
    // events.
    m_UsedData.add(selectedEvents);
    setStatusText("EN50160.SupplyVoltageLowStatus", new Object[] { new Integer(selectedEvents.size()) });
    // Events are only counted, never judged: the result is always ok, keeping just the warning
    // bit.
    m_Status = (m_Status & WARNING) | OK;
    m_TaskFinished = true;
    // Per the run contract, false means this testcase is not shown in the GUI.
    return(false);
  }

  /**
   * Return the actual step of working.
   * @return the count of finished steps
   */
  public int getWork()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Return the maximum of steps to get the grade of finish.
   * @return the count of steps have to be done
   */
  public int getWorkload()
  {
    return(-1);
  }

  /**
   * Return true if this task is finished.
   */
  public boolean taskFinished()
  {
    return m_TaskFinished;
  }
}
