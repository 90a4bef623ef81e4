package de.telranix.analysis.en50160;

import de.telranix.analysis.BaseTestCase;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.IValueBag;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.graph.GraphMarker;

import java.util.Calendar;
import java.util.List;

/**
 * Testcase for EN50160 UnbalanceFactor calculation (10 minute mean).
 */
public class TCSupplySymmetry extends BaseTestCase
{
  /**
   * The state of this testcase.
   */
  private boolean m_TaskFinished;

  /**
   * Create a new testcase for the EN50160 UnbalanceFactor calculation.
   * @param device the device to calulate the testcase
   * @param bag the ValueBag to fetch the histograms
   */
  public TCSupplySymmetry(IDevice device, IValueBag bag)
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
    return ResourceTools.getString("EN50160.SupplySymmetry");
  }

  /**
   * Run the test testcase.
   * @param from the first day this analysis should be executed
   * @param to the last day this analysis should be executed
   * @return true if this testcase can be shown in the GUI
   */
  public boolean run(Calendar from, Calendar to, boolean[] validPhases)
  {
    m_TaskFinished = false;
    // Start from the error state (16); both branches below replace it with ok (2), failed (4) or
    // error.
    m_Status = ERROR;

    setTaskStatus(ResourceTools.getString("Analysis.FetchData"));

    // Fetch all histograms of the period in one step
    List histData = m_ValueBag.getHistograms(600, Capabilities.VALUE_UUNBAL123, from, to);
    setTaskStatus(ResourceTools.getString("Analysis.AnayseData"));
    addHistos(histData, from);
    // The limit is in percent. It becomes the graph marker, and divided by 100 it is the fraction
    // 0.02 shown in the status text next to factor.
    double maxAllowed = 2.0;
    int[] values = checkHistos(histData, 0.0, maxAllowed);

    // if there is data in the period analyze it, otherwise set status to error
    if(m_UsedData.size() > 0)
    {
      m_UsedData.add(new GraphMarker(maxAllowed, false, "%"));
      // Share of values[0] in the sum, e.g. 950 and 50 give 0.95, which just passes the 95 % rule
      // below. If both are 0 the result is NaN, which fails the comparison and gives failed.
      double factor = ((double) values[0]) / (values[0] + values[1]);
      setStatusText("EN50160.SupplySymmetryStatus", new Object[] { Capabilities.getRegisterNameLong(Capabilities.VALUE_UUNBAL123), new Double(factor), new Double(maxAllowed/100)});
      // keep only the warning flag and set the result
      if((100.0 * factor) >= 95.0)
        m_Status = (m_Status & WARNING) | OK;
      else
        m_Status = (m_Status & WARNING) | FAILED;
    }
    else
    {
      m_Status = ERROR;
      raiseError("EN50160.MISSING_HISTO", new Object[] {Capabilities.getRegisterNameLong(Capabilities.VALUE_UUNBAL123), new Integer(600), "1 " + ResourceTools.getString("JUMG.Week")});
    }

    m_TaskFinished = true;
    return(true);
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
