package de.telranix.analysis.en50160;

import de.telranix.analysis.BaseTestCase;
import de.telranix.db.ValueHarmonicsDB;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.IValueBag;
import de.telranix.tools.ResourceTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TCSupplyHarmonics extends BaseTestCase {
  
  
  /**
   * Index i holds the limit for harmonic order i+1 (register base+i), in percent (it is divided by
   * 100 when reported).
   * Index 0 is never read, because the loop starts at 1.
   */
  private static final double[] MAX_REL_HARMONICS =
  {0.0, 2.0, 5.0, 1.0, 6.0, 0.5, 5.0, 0.5, 1.5, 0.5, 3.5, 0.5, 3.0, 0.5,
    0.5, 0.5, 2.0, 0.5, 1.5, 0.5, 0.5, 0.5, 1.5, 0.5, 1.5};
  
  private boolean m_TaskFinished;
  
  private int m_Work = 0;
  
  private int m_WorkLoad = 0;
  
  /**
   * @param device
   * @param valueBag
   */
  public TCSupplyHarmonics(IDevice device, IValueBag valueBag) {
    super(device, valueBag);
    m_TaskFinished = false;
  }
  
  /**
   * @return the name of the testcase
   */
  public String getName() {
    return ResourceTools.getString("EN50160.SupplyHarmonics");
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
    List<ValueHarmonicsDB> usedList = new ArrayList<>(4);
    boolean analysisOK = true;
    boolean missing = false;
    // Counts 24 steps for every phase, selected or not. Example: three phases with one selected
    // gives a workload of 72 but m_Work ends at 24.
    m_WorkLoad = phases.length * 24;
    m_Work = 0;
    for (int phase = 0; phase < phases.length; phase++) {
      if (!phases[phase]) {
        continue;
      }
      int baseRegister;
      // Harmonic registers are 2200 + 100 per phase + order - 1. Example: phase 1, order 5 is
      // register 2304.
      baseRegister = Capabilities.ARRAY_harmUrel1 + (phase * 100);
      setTaskStatus("Loading Harmonic");
      ValueHarmonicsDB vhDB = new ValueHarmonicsDB(Capabilities.ARRAY_harmUrel1 + (phase * 100),
              0, 0L, 0L);
      usedList.add(vhDB);
      vhDB.addHistograms(m_ValueBag.getHistograms(600, baseRegister, start, finish));
      for (int i = 1; i < 25; i++) {
        m_Work++;
        // Double.MIN_VALUE is the smallest positive double, so the lower bound lies just above
        // zero.
        double minVal = Double.MIN_VALUE;
        double maxVal = MAX_REL_HARMONICS[i];
        int regNr = Capabilities.ARRAY_harmUrel1 + (phase * 100) + i;
        setTaskStatus("Load histogram " + i);
        List histo = m_ValueBag.getHistograms(600,
                baseRegister + i, start, finish);
        vhDB.addHistograms(histo);
        setTaskStatus("Analysing histogram " + i);
        int[] res = checkHistos(histo, minVal, maxVal);
        double gut = res[0] / (double)(res[0] + res[1]);
        // One order below 95 % fails the whole analysis, but the loop goes on so that every
        // failing order is reported. An order without histograms is an error.
        if (histo.isEmpty()) {
          missing = true;
          raiseError("EN50160.MISSING_HISTO", new Object[] {Capabilities.getRegisterNameLong(regNr), new Integer(600), "1 " + ResourceTools.getString("JUMG.Week")});
        } else if (gut*100 < 95.0) {
          Object[] objs = new Object[3];
          objs[0] = Capabilities.getRegisterNameLong(regNr);
          objs[1] = new Double(1.0 - gut);
          objs[2] = new Double(maxVal / 100);
          analysisOK = false;
          raiseError("EN50160.SupplyHarmonicsStatus", objs);
        }
      }
    }
    // The used data is replaced by one harmonics object per selected phase.
    m_UsedData.clear();
    m_UsedData.addAll(usedList);
    if (missing) {
      m_Status = ERROR;
    } else if (analysisOK) {
      m_Status = (m_Status & WARNING) | OK;
    } else {
      m_Status = (m_Status & WARNING) | FAILED;
    }
        
    m_TaskFinished = true;
    return true;
  }
  
    /**
   * The value getWork may return a value between 0 and getWorkload
   * @return
   */
  public int getWork() {
    return m_Work;
  }
  
  /**
   * How many steps does this analysis need
   * @return
   */
  public int getWorkload() {
    return m_WorkLoad;
  }
  
  public boolean taskFinished() {
    return m_TaskFinished;
  }
  
  
  
}
