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

public class TCSupplyFrequency extends BaseTestCase {
  
  private boolean m_TaskFinished = false;
  
  /**
   * @param device
   * @param valueBag
   */
  public TCSupplyFrequency(IDevice device, IValueBag valueBag) {
    super(device, valueBag);
  }
  
  /**
   * @return the name of the testcase
   */
  public String getName() {
    return ResourceTools.getString("EN50160.SupplyFrequency");
  }
  
  /**
   * start the testing
   * @param start - Start time
   * @param finish - End time
   * @param phases - Array telling for each phase, if it should be tested
   * @returns true, if everything ran well
   */
  public boolean run(Calendar start, Calendar finish, boolean[] phases) {
    m_TaskFinished = false;
    m_Status = ERROR;
    setTaskStatus(ResourceTools.getString("Analysis.FetchData"));
    // Frequency histograms come from register 77.
    List histos = m_ValueBag.getHistograms(10,
            Capabilities.VALUE_FREQUENCY, start, finish);
    setTaskStatus(ResourceTools.getString("Analysis.AnayseData"));
    // 49.5 to 50.5 Hz is used unless the configuration gives a nominal frequency. Then the band is
    // ±1 %, e.g. 60 Hz gives 59.4 to 60.6 Hz.
    double mn = 49.5;
    double mx = 50.5;
    IConfiguration cfg = m_Device.getConfiguration();
    if (cfg instanceof IConfigurationNominal) {
      double nominal = ((IConfigurationNominal)cfg).getNominalFrequency();
      mn = nominal - (nominal / 100);
      mx = nominal + (nominal / 100);
    }
    // res[0] is taken as the in-band count and res[1] as the out-of-band count.
    int[] res = checkHistos(histos, mn, mx);
    // Markers and a title are added only when data was collected. Otherwise the status stays ERROR
    // and an error is raised.
    if (m_UsedData.size() > 0) {
      m_UsedData.add(new GraphMarker(mn, false, "Hz"));
      m_UsedData.add(new GraphMarker(mx, false, "Hz"));
      m_UsedData.add(new GraphTitle(ResourceTools.getString("JUMG.Histogram")
          +": "+Capabilities.getRegisterNameLong(Capabilities.VALUE_FREQUENCY)));
      double gut = (double)res[0] / (double)(res[0] + res[1]);
      setStatusText("EN50160.SupplyFrequencyStatus", new Object[]{new Double(gut), new Double(mn), new Double(mx)});
      // The test passes when at least 95 % of the samples lie in the band.
      if (gut*100 >= 95.0) {
        m_Status = (m_Status & WARNING) | OK;
      } else {
        m_Status = (m_Status & WARNING) | FAILED;
      }
    } else {
      // we do not have enough values!
      m_Status = ERROR;
      raiseError("EN50160.MISSING_HISTO", 
              new Object[]{Capabilities.getRegisterNameLong(Capabilities.VALUE_FREQUENCY), new Integer(10), "1 "+ResourceTools.getString("JUMG.Week")});
    }
        
    m_TaskFinished = true;
    return true;
  }
  
    /**
   * The value getWork may return a value between 0 and getWorkload
   * @return
   */
  public int getWork() {
    // This test case offers no progress figure; getWorkload() returns -1 to match.
    throw new UnsupportedOperationException();
  }
  
  /**
   * How many steps does this analysis need
   * @return
   */
  public int getWorkload() {
    return -1;
  }
  
  public boolean taskFinished() {
    return m_TaskFinished;
  }
  
  
  
}
