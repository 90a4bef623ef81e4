/*
 * Records histograms and Pst values for one day into a temporary database. It then runs
 * AnalysisEN50160 over that day and over a day a week earlier that has no data, and keeps both
 * test case arrays. Every histogram has 48 classes over its range, so filling one class fixes the
 * expected figure. Further tests run single test cases with other line flags to see how the
 * results of several lines combine.
 */
package de.telranix.analysis.en50160;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telranix.analysis.ITestCase;
import de.telranix.db.DBDeviceList;
import de.telranix.db.ValueDoubleDB;
import de.telranix.db.ValueHarmonicsDB;
import de.telranix.db.ValueHistogramDB;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueFile;
import de.telranix.devices.IValueHistogram;
import de.telranix.devices.umg507.DeviceUMG507;
import de.telranix.tools.DBTools;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.graph.GraphMarker;
import de.telranix.ui.graph.GraphTitle;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the EN 50160 analysis over recordings in a temporary SQLite database. The device is a
 * UMG507, which has no configuration, so the test cases use their fixed limits (49.5..50.5 Hz,
 * 220..240 V). Only line L2 is analysed.
 */
public class AnalysisEN50160Test {

  /**
   * Start of the recorded day in ms; the recording times below are in µs, so it is multiplied by
   * 1000.
   */
  private static final long DAY = 1709510400000L; // 2024-03-04 00:00 UTC

  private static final long MIN10 = 600000000L; // µs

  private static ITestCase[] recorded;

  private static ITestCase[] empty;

  private static DBDeviceList list;

  private static DeviceUMG507 dev;

  private static IValueBag bag;

  @BeforeClass
  public static void record() throws Exception {
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    System.setProperty("user.home", Files.createTempDirectory("jumg-analysis").toString());
    DBTools.createDefaultDB();
    list = new DBDeviceList();
    dev = new DeviceUMG507();
    dev.setHost("127.0.0.9");
    dev.setPort(502);
    assertTrue(list.add(dev));
    bag = list.getValueBag(0);
    // t0 to t1 spans 144 ten-minute intervals, one whole day, in µs.
    long t0 = DAY * 1000;
    long t1 = t0 + 144 * MIN10;
    // frequency: 900 values in the band, 100 above it
    assertTrue(bag.setNewFile(file("freq", 10)));
    // 45..55 in 48 classes gives about 0.208 per class: class 24 spans 50.0..50.21, inside
    // 49.5..50.5, and class 40 starts at 53.33, outside it, so 900 of 1000 counts are in the band.
    bag.addHistogram(10, 0, 77, histo(77, t0, t1, 45, 55, 24, 900, 40, 100));
    // voltage L2 at 230.5 V, unbalance at 0.95 %
    assertTrue(bag.setNewFile(file("hist600", 600)));
    // 200..248 in 48 classes gives 1 V per class, so class 30 is 230..231 and class 45 is
    // 245..246; 0..4.8 gives 0.1 per class, so class 9 is 0.9..1.0.
    bag.addHistogram(600, 0, 2, histo(2, t0, t1, 200, 248, 30, 1000, 0, 0));
    // voltage L1 at 245.5 V, auxiliary line at 230.5 V
    bag.addHistogram(600, 0, 1, histo(1, t0, t1, 200, 248, 45, 1000, 0, 0));
    bag.addHistogram(600, 0, 4, histo(4, t0, t1, 200, 248, 30, 1000, 0, 0));
    bag.addHistogram(600, 0, 84, histo(84, t0, t1, 0, 4.8, 9, 1000, 0, 0));
    // harmonics L2: order 1 (register 2300) at 100 %, order 5 (register 2304) at 2.85 %
    bag.addHistogram(600, 0, 2300, histo(2300, t0, t1, 0, 144, 33, 1000, 0, 0));
    bag.addHistogram(600, 0, 2304, histo(2304, t0, t1, 0, 4.8, 28, 1000, 0, 0));
    // Pst L2: 00:00-02:00 at 0.5, 02:00-04:00 at 2.0, nothing 04:00-04:30, 04:30-06:00 at 0.5
    assertTrue(bag.setNewFile(file("pst", 600)));
    // 36 ten-minute values cover six hours; i = 24..26 are skipped, leaving the gap from 04:00 to
    // 04:30, and i = 12..23 carry 2.0.
    for (int i = 0; i < 36; i++) {
      if (i < 24 || i >= 27) {
        long s = t0 + i * MIN10;
        bag.addValues(Collections.singletonList(
                new ValueDoubleDB(103, 0, s, s + MIN10, i >= 12 && i < 24 ? 2.0 : 0.5, 600, 16)));
      }
    }
    // Pst L3: 00:00-02:00 at 0.5
    for (int i = 0; i < 12; i++) {
      long s = t0 + i * MIN10;
      bag.addValues(Collections.singletonList(new ValueDoubleDB(104, 0, s, s + MIN10, 0.5, 600, 16)));
    }
    recorded = run(DAY);
    empty = run(DAY - 7 * 86400000L);
  }

  private static ITestCase[] run(long day) {
    AnalysisEN50160 a = new AnalysisEN50160(0, list);
    // The end is the last millisecond of the start day; only the second line flag is set.
    a.run(cal(day), cal(day + 86399999L), new boolean[] {false, true, false, false});
    assertTrue(a.taskFinished());
    assertEquals(a.getWorkload(), a.getWork());
    return a.getTestCases();
  }

  private static Calendar cal(long ms) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(ms);
    return c;
  }

  /** A finished recording file; only the members the value bag reads answer. */
  private static IValueFile file(String name, int timebase) {
    // Boolean methods answer false and all other methods 0, apart from getInternalName and
    // getTimeBase, which return the given values.
    return (IValueFile)Proxy.newProxyInstance(IValueFile.class.getClassLoader(),
            new Class[] {IValueFile.class}, (p, m, args) -> m.getName().equals("getInternalName") ? name
                    : m.getName().equals("getTimeBase") ? (Object)timebase
                    : m.getReturnType() == boolean.class ? (Object)false : (Object)0);
  }

  private static ValueHistogramDB histo(int reg, long s, long e, double low, double high,
          int c1, int n1, int c2, int n2) {
    ValueHistogramDB h = new ValueHistogramDB(reg, 0, s, e, low, high, 48, 600, 0);
    int[] classes = new int[48];
    // += keeps n1 when c2 equals c1; callers pass c2 = 0 and n2 = 0 when one filled class is
    // enough.
    classes[c1] = n1;
    classes[c2] += n2;
    h.setClasses(classes);
    return h;
  }

  private static String text(String key, Object... params) {
    return ResourceTools.getString(key, params);
  }

  @Test
  public void recordedPeriodGivesStatusTextAndUsedData() {
    ITestCase symmetry = recorded[3];
    assertEquals(ITestCase.OK, symmetry.getStatus());
    // All 1000 unbalance counts fall in class 9, so the text shows 1.0 and the used data is that
    // histogram plus one marker.
    assertEquals(text("EN50160.SupplySymmetryStatus", Capabilities.getRegisterNameLong(84), 1.0, 0.02),
            symmetry.getStatusText());
    List used = symmetry.getUsedData();
    assertEquals(2, used.size());
    assertEquals(1000, ((IValueHistogram)used.get(0)).getClass(9));
    assertTrue(used.get(1) instanceof GraphMarker);

    ITestCase voltage = recorded[4];
    assertEquals(ITestCase.OK, voltage.getStatus());
    // All 1000 L2 voltage counts at 230.5 V lie within 220..240, which gives 1.0.
    assertEquals(text("EN50160.SupplyVoltageStatus", 1.0, 220.0, 240.0), voltage.getStatusText());
    assertEquals(2, ((IValueHistogram)voltage.getUsedData().get(0)).getRegisterNr());

    ITestCase flicker = recorded[0];
    assertEquals(ITestCase.FAILED | ITestCase.WARNING, flicker.getStatus());
    assertEquals(text("EN50160.FlickerStatus", 0.5, 1.0), flicker.getStatusText());
    // There are two Plt values, 00:00..02:00 from Pst 0.5 and 02:00..04:00 from Pst 2.0; the block
    // holding the gap at 04:00 adds none.
    List plt = (List)flicker.getUsedData().get(0);
    assertEquals(2, plt.size());
    ValueDoubleDB second = (ValueDoubleDB)plt.get(1);
    assertEquals(Capabilities.VALUE_FLIPltU2, second.getRegisterNr());
    assertEquals(2.0, second.getValue(), 1e-9);
    assertEquals(DAY * 1000 + 12 * MIN10, second.getStartTime());
    assertTrue(flicker.getUsedData().get(2) instanceof GraphTitle);

    assertEquals(ITestCase.OK, recorded[5].getStatus());
    assertEquals(ITestCase.NONE, recorded[6].getStatus());
  }

  @Test
  public void harmonicsElementIIsOrderIPlusOne() {
    ValueHarmonicsDB harmonics = (ValueHarmonicsDB)recorded[2].getUsedData().get(0);
    assertEquals(25, harmonics.size());
    // Element 0 is order 1 (register 2300, the middle of class 33); element 4 is order 5 (register
    // 2304, the middle of class 28).
    assertEquals(100.5, harmonics.getHarmonic(0), 1e-9);
    assertEquals(2.85, harmonics.getHarmonic(4), 1e-9);
  }

  @Test
  public void outOfLimitHistogramFails() {
    ITestCase frequency = recorded[1];
    assertEquals(ITestCase.FAILED, frequency.getStatus());
    assertEquals(text("EN50160.SupplyFrequencyStatus", 0.9, 49.5, 50.5), frequency.getStatusText());
    // The used data starts with the summed histogram, whose class counts equal the recorded ones.
    IValueHistogram sum = (IValueHistogram)frequency.getUsedData().get(0);
    assertEquals(900, sum.getClass(24));
    assertEquals(100, sum.getClass(40));
    assertEquals(4, frequency.getUsedData().size());
  }

  @Test
  public void missingDataGivesErrors() {
    // No test case finds data on the day a week earlier, so each reports ERROR.
    String week = "1 " + ResourceTools.getString("JUMG.Week");
    assertEquals(ITestCase.ERROR, empty[0].getStatus());
    assertEquals(1, empty[0].getErrors().length);
    assertEquals(text("EN50160.MISSING_VALUES", Capabilities.getRegisterNameLong(103), 10, week),
            empty[0].getErrors()[0].getMessage());
    assertEquals(ITestCase.ERROR, empty[4].getStatus());
    assertEquals(text("EN50160.MISSING_HISTO", Capabilities.getRegisterNameLong(2), 600, week),
            empty[4].getErrors()[0].getMessage());
    assertEquals(ITestCase.ERROR, empty[2].getStatus());
    assertEquals(text("EN50160.MISSING_HISTO", Capabilities.getRegisterNameLong(2301), 600, week),
            empty[2].getErrors()[0].getMessage());
    assertEquals(ITestCase.ERROR, empty[1].getStatus());
    assertEquals(ITestCase.ERROR, empty[3].getStatus());
  }

  /**
   * L1: voltage fails, no Pst; L2: voltage passes, Plt fails; L3: no voltage, Plt passes; auxiliary
   * line: voltage passes.
   */
  @Test
  public void laterLineKeepsFailureAndMissingData() {
    boolean[] l1l2 = {true, true, false, false};
    boolean[] l2l3 = {false, true, true, false};
    ITestCase voltage = new TCSupplyVoltage(dev, bag);
    // The L1 voltage lies at 245.5 V, outside 220..240, so the run fails with 0.0 even though L2
    // passes after it.
    assertEquals(ITestCase.FAILED, status(voltage, l1l2));
    assertEquals(text("EN50160.SupplyVoltageStatus", 0.0, 220.0, 240.0), voltage.getStatusText());
    // No voltage histogram is recorded for the third flag, so the run ends in ERROR even when
    // another flagged line passes.
    assertEquals(ITestCase.ERROR, status(new TCSupplyVoltage(dev, bag), l2l3));
    assertEquals(ITestCase.ERROR,
            status(new TCSupplyVoltage(dev, bag), new boolean[] {false, false, true, true}));
    ITestCase flicker = new TCFlicker(dev, bag);
    // The L2 Plt fails and the L3 Plt passes; the result keeps the failure and the 0.5 text.
    assertEquals(ITestCase.FAILED | ITestCase.WARNING, status(flicker, l2l3));
    assertEquals(text("EN50160.FlickerStatus", 0.5, 1.0), flicker.getStatusText());
    // No Pst is recorded for L1, so this run ends in ERROR.
    assertEquals(ITestCase.ERROR, status(new TCFlicker(dev, bag), l1l2));
  }

  private static int status(ITestCase tc, boolean[] lines) {
    tc.run(cal(DAY), cal(DAY + 86399999L), lines);
    return tc.getStatus();
  }

  @Test
  public void pstGapGivesWarningWithDates() {
    // The three skipped Pst intervals give one warning, from 04:00 to 04:30 of the recorded day.
    assertEquals(1, recorded[0].getWarnings().length);
    assertEquals(text("EN50160.MISSING_TIME_INTERVAL", new Date(DAY + 4 * 3600000L),
            new Date(DAY + 4 * 3600000L + 1800000L)), recorded[0].getWarnings()[0].getMessage());
  }
}
