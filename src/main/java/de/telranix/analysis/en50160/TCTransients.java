package de.telranix.analysis.en50160;

import de.telranix.analysis.BaseTestCase;
import de.telranix.devices.IDevice;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueTransient;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.devices.configuration.IConfigurationNominal;
import de.telranix.devices.configuration.IConfigurationNominalAux;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.graph.GraphTitle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Calculate the EN50160 Transient test case.
 */
public class TCTransients extends BaseTestCase
{
  /**
   * The maximum value which is <b>not</b> defined as an overvoltage in the current configuration
   * of the device for L1-3. -1 if not initialized yet.
   */
  private double m_NominalVoltage = -1;

  /**
   * The maximum value which is <b>not</b> defined as an overvoltage in the current configuration
   * of the device for L4. -1 if not initialized yet.
   */
  private double m_NominalVoltageAux = -1;

  /**
   * The state of this test case.
   */
  private boolean m_TaskFinished;

  private int m_Workload;
  private int m_Work;
  
  /**
   * Create new testcase for the EN50160 Transients test.
   * @param device the device to calulate the testcase
   * @param bag the ValueBag to fetch the transients
   */
  public TCTransients(IDevice device, IValueBag bag)
  {
    super(device,bag);
    m_TaskFinished = false;
    m_Workload = 0;
    m_Work = 0;
  }

  /**
   * Return the display name of this test case.
   * @return the description of this testcase
   */

  public String getName()
  {
    return ResourceTools.getString("EN50160.Transients");
  }

  /**
   * Run the test case.
   * @param from first day of the analysis
   * @param to last day of the analysis
   * @return true if this testcase can be shown in the GUI
   */
  public boolean run(Calendar from, Calendar to, boolean[] validPhases)
  {
    m_TaskFinished = false;
    // Stays NONE when no transients are found, since only the loop sets OK.
    m_Status = NONE;

    // First, get all transients from the given time period
    setTaskStatus(ResourceTools.getString("Analysis.FetchData"));
    List listWaves = m_ValueBag.getTransients(from, to);
    // m_Work counts up to this size, and getWork and getWorkload expose the progress.
    m_Workload = listWaves.size();
    m_Work = 0;
    Iterator wf = listWaves.iterator();
    long failed = 0;

    // The thresholds are only updated when the configuration provides a nominal voltage. Otherwise
    // they keep -1 or the values of an earlier run.
    IConfiguration config = m_Device.getConfiguration();
    if(config instanceof IConfigurationNominal)
    {
      m_NominalVoltage = (((IConfigurationNominal)config).getNominalVoltage());
      // Peak threshold is the nominal RMS times sqrt(2) plus 25 %, e.g. 230 V gives about 325.3 V
      // peak and 406.6 V as the limit.
      m_NominalVoltage = Math.sqrt(2.0) * m_NominalVoltage;
      m_NominalVoltage = m_NominalVoltage * 1.25; // allow 25% overvoltage

      if(config instanceof IConfigurationNominalAux)
      {
        m_NominalVoltageAux = (((IConfigurationNominalAux)config).getAuxNominalVoltage());
        m_NominalVoltageAux = Math.sqrt(2.0) * m_NominalVoltageAux;
        m_NominalVoltageAux = m_NominalVoltageAux * 1.25; // allow 25% overvoltage
      }
    }

    setTaskStatus(ResourceTools.getString("Analysis.AnayseData"));

    List failedWaves = new ArrayList(listWaves.size());

    while(wf.hasNext())
    {
      IValueTransient wave = (IValueTransient) wf.next();
      // Collect all voltage transients
      if(wave.isVoltage())
      {
        // Every voltage transient is collected; validPhases and the thresholds play no part in
        // this loop.
        failedWaves.add(wave);
        failed++;
      }

      m_Work++;
      m_Status = OK;
    }

    // With no voltage transients, m_UsedData gets nothing from this run.
    if(failedWaves.size() > 0)
    {
      m_UsedData.add(failedWaves);
      m_UsedData.add(new GraphTitle(ResourceTools.getString("Capabilities.VALUE_TRANSIENT")));
    }

    m_TaskFinished = true;
    // The status text is just the count of voltage transients, e.g. "3".
    m_StatusText = ""+failed;
    return(true);
  }

  private int checkForOvervoltage(IValueTransient wave, boolean[] validPhases)
  {
    int retVal = 0;

    for(int i=0; i<validPhases.length; i++)
      if(validPhases[i])
      {
        double nominal = (i < 3 ? m_NominalVoltage : m_NominalVoltageAux);

        if(Math.abs(wave.getMax(IValueTransient.CHANNEL_U1 + i)) > nominal)
          if(i < 3)
            return(1);
          else
            return(retVal + 1);
      }

    return(retVal);
  }

  public int getWork()
  {
    return(m_Work);
  }

  public int getWorkload()
  {
    return(m_Workload);
  }

  public boolean taskFinished()
  {
    return(m_TaskFinished);
  }
}
