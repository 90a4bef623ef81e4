package de.telranix.analysis.en50160;

import de.telranix.analysis.BaseTestCase;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.IValueBag;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.devices.configuration.IConfigurationNominal;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.graph.GraphMarker;
import de.telranix.ui.graph.GraphTitle;

import java.util.Calendar;
import java.util.List;

/**
 * Testcase for EN50160 Supply Voltage calculation (10 minute mean).
 */
public class TCSupplyVoltage extends BaseTestCase
{
  /**
   * The state of this testcase.
   */
  private boolean m_TaskFinished = false;

  /**
   * Create a new testcase for the EN50160 Supply Voltage calculation.
   * @param device the device to calulate the testcase
   * @param bag the ValueBag to fetch the histograms
   */
  public TCSupplyVoltage(IDevice device, IValueBag bag)
  {
    super(device,bag);
  }

  /**
   * Return the name of this testcase.
   * @return A string with the name of this testcase
   */
  public String getName()
  {
    return ResourceTools.getString("EN50160.SupplyVoltage");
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
    // Stays ERROR when no entry of validPhases is true. No error is raised then, and run still
    // returns true.
    m_Status = ERROR;
    boolean missing = false;

    // Each selected phase reads register 1 + i. A failed phase is not turned into a pass by a later
    // one, and a phase without data gives ERROR at the end.
    for(int i=0; i<validPhases.length; i++)
      if(validPhases[i])
      {
        setTaskStatus(ResourceTools.getString("Analysis.FetchData"));
        // get the histogramms of this phase in one step
        List histData = m_ValueBag.getHistograms(600, Capabilities.VALUE_U1 + i, from, to);
        setTaskStatus(ResourceTools.getString("Analysis.AnayseData"));

        addHistos(histData, from);

        // Fallback limits, used when the configuration does not provide a nominal voltage; a null
        // configuration also fails the instanceof test.
        double minimum = 220.0;
        double maximum = 240.0;

        // limits are nominal voltage +/- 10% if the device knows it
        IConfiguration config = m_Device.getConfiguration();
        if(config instanceof IConfigurationNominal)
        {
          double nomVoltage = ((IConfigurationNominal)config).getNominalVoltage();
          // Nominal +/- 10 %, e.g. 230 V gives 207 V and 253 V.
          minimum = nomVoltage-(nomVoltage/10.0);
          maximum = nomVoltage+(nomVoltage/10.0);
        }

        int[] values = checkHistos(histData, minimum, maximum);
        
        // if there is data in the period analyze it, otherwise set status to error
        if(!histData.isEmpty())
        {
          m_UsedData.add(new GraphMarker(minimum, false, "V"));
          m_UsedData.add(new GraphMarker(maximum, false, "V"));
          m_UsedData.add(new GraphTitle(ResourceTools.getString("EN50160.SupplyVoltage.GraphTitle")));
          // Same 95 % rule as the symmetry test: 950 and 50 give 0.95 and pass, while 0 and 0 give
          // NaN and fail.
          double factor = ((double) values[0]) / (values[0] + values[1]);
          // the text is that of a failed phase once one has failed
          if((100.0 * factor) < 95.0 || (m_Status & FAILED) == 0)
            setStatusText("EN50160.SupplyVoltageStatus", new Object[] { new Double(factor), new Double(minimum), new Double(maximum) });
          // keep only the warning flag and set the result
          if((100.0 * factor) >= 95.0 && (m_Status & FAILED) == 0)
            m_Status = (m_Status & WARNING) | OK;
          else
            m_Status = (m_Status & WARNING) | FAILED;
        }
        else
        {
          m_Status = ERROR;
          missing = true;
          raiseError("EN50160.MISSING_HISTO", new Object[] {Capabilities.getRegisterNameLong(Capabilities.VALUE_U1 + i), new Integer(600), "1 " + ResourceTools.getString("JUMG.Week")});
        }
      }

    if(missing)
      m_Status = ERROR;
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
