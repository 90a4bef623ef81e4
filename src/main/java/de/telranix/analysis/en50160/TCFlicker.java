package de.telranix.analysis.en50160;

import de.telranix.analysis.BaseTestCase;
import de.telranix.db.ValueDoubleDB;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueDouble;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.graph.GraphMarker;
import de.telranix.ui.graph.GraphTitle;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Flicker test: builds two-hour Plt values from Pst values and checks how many stay at or below 1.
 */
public class TCFlicker extends BaseTestCase {
  
  private boolean m_TaskFinished;
  
  private int m_Work = -1;
  
  /**
   * @param device
   * @param valueBag
   */
  public TCFlicker(IDevice device, IValueBag valueBag) {
    super(device, valueBag);
    m_TaskFinished = false;
  }
  
  /**
   * @return the name of the testcase
   */
  public String getName() {
    return ResourceTools.getString("EN50160.Flicker");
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
    // Status bits as used here: ERROR is set at start and for missing data, WARNING marks a time
    // gap, and FAILED and OK are fail and pass. The result bits replace everything except WARNING; a
    // failed phase is not turned into a pass by a later one, and a phase without data gives ERROR at
    // the end.
    m_Status = ERROR;
    boolean missing = false;
    for (int phase = 0; phase < phases.length; phase++) {
      if (!phases[phase]) {
        continue;
      }
      setTaskStatus(ResourceTools.getString("Analysis.FetchData"));
      // Pst values are read per phase from register 102 + phase.
      List<IValueDouble> pst = m_ValueBag.getValues(0,
              IValueBag.VALUE_TYPE_SMP, (Capabilities.VALUE_FLIPstU1+phase), start, finish);
      setTaskStatus(ResourceTools.getString("Analysis.AnayseData"));
      List<ValueDoubleDB> usedList = new LinkedList<>();
      Iterator<IValueDouble> iter = pst.iterator();
      double intermediateValue = 0;
      int cnt = 0;
      int bad = 0;
      int ok = 0;
      long intermediateStart = 0;
      double lastValue = 0;
      long lastTime = start.getTimeInMillis() * 1000;
      int step = 0;
      while (iter.hasNext()) {
        // Progress on a scale of 0 to 1000. Example: cnt 0, step 30 of 90 values gives (0 +
        // 30/90/3) * 1000 = 111.
        m_Work = (int)(((double)cnt / (double)(phases.length) + 
                ((double)step / (double)pst.size()) / 3) * 1000);
        step++;
        IValueDouble pstx = iter.next();
        if (intermediateStart == 0) {
          intermediateStart = pstx.getStartTime();
        }
        // Times are in microseconds, so these are whole seconds; 7200 s is the two-hour Plt
        // window.
        long startSec = (pstx.getStartTime() / 1000000);
        long endSec = (pstx.getEndTime() / 1000000);
        intermediateValue += Math.pow(pstx.getValue(), 3);
        cnt++;
        // A value starting on a two-hour boundary restarts the window, counting as its first
        // value.
        if ((startSec % 7200) == 0) {
          
          intermediateStart = pstx.getStartTime();
          intermediateValue = Math.pow(pstx.getValue(), 3);
          cnt = 1;
        } else if ((endSec % 7200) == 0) {
          // Only complete windows of exactly 12 ten-minute values yield a Plt; shorter windows are
          // dropped.
          if (cnt == 12) {
            double value;
            // Plt is the cube root of the mean of the cubes. Example: twelve Pst values of 0.5
            // give cbrt(12 * 0.125 / 12) = 0.5.
            value = Math.pow((intermediateValue / 12), 1. / 3.);
            ValueDoubleDB plt = new ValueDoubleDB((Capabilities.VALUE_FLIPltU1 + phase),
                    16, 
                    intermediateStart, pstx.getEndTime(),
                    value, 0, 0);
            usedList.add(plt);
            // A Plt above 1 counts as a violation; exactly 1 still passes.
            if (value > 1) {
              bad++;
            } else {
              ok++;
            }
          }
          intermediateValue = 0;
          cnt = 0;
        }
        // A gap of more than 1 s (1,000,000 µs) between one value's end and the next value's start
        // sets WARNING and issues a warning. Both times are converted to milliseconds and shifted to
        // the display time zone.
        if (pstx.getStartTime() - lastTime > 1000000L) {
          // Gap of more than 1 s
          m_Status |= WARNING;
          long startT = pstx.getStartTime() / 1000;
          Date stStart = new Date(startT +
                  Global.getDisplayTimeZone().getOffset(startT));
          long lastT = lastTime / 1000;
          Date stLast = new Date(lastT +
                  Global.getDisplayTimeZone().getOffset(lastT));
          issueWarning("EN50160.MISSING_TIME_INTERVAL", new Object[]{stLast, stStart});
          
        }
        lastTime = pstx.getEndTime();
      }
      double prc95 = ((double)ok / (double)(ok + bad)) * 100;
      // The test passes when at least 95 % of the Plt windows are at or below 1.
      if (prc95 < 95.0) {
        m_Status = (m_Status & WARNING) | FAILED;
      } else if ((m_Status & FAILED) == 0) {
        m_Status = (m_Status & WARNING) | OK;
      }
     
      if (usedList.size() > 0) {
        m_UsedData.add(usedList);
        m_UsedData.add(new GraphMarker(1.0, true, ""));
        m_UsedData.add(new GraphTitle(ResourceTools.getString("JUMG.Diagram")
          +": "+Capabilities.getRegisterNameLong(Capabilities.VALUE_FLIPltU1)));
        // The text is that of a failed phase once one has failed.
        if (prc95 < 95.0 || (m_Status & FAILED) == 0) {
          setStatusText("EN50160.FlickerStatus", new Object[]{new Double(prc95 / 100), new Double(1)});
        }
      } else {
        // we do not have enough values!
        m_Status = ERROR;
        missing = true;
        raiseError("EN50160.MISSING_VALUES", 
                new Object[]{Capabilities.getRegisterNameLong(Capabilities.VALUE_FLIPstU1 + phase), new Integer(10), "1 "+ResourceTools.getString("JUMG.Week")});
      }
    
    }
        
    if (missing) {
      m_Status = ERROR;
    }
    // Reports the full workload once all phases are done.
    m_Work = 1000;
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
    return 1000;
  }
  
  public boolean taskFinished() {
    return m_TaskFinished;
  }
  
  
  
}
