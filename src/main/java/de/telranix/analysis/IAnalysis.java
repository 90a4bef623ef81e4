package de.telranix.analysis;

import java.util.Calendar;

/**
 * An analysis: a fixed sequence of test cases over one device and period.
 */
public interface IAnalysis {

  String getName();

  /**
   * @return the test cases in a stable order
   */
  ITestCase[] getTestCases();

  /**
   * @return the index of the device in the device list
   */
  int getDeviceID();

  Calendar getStartTime();

  Calendar getEndTime();

  /**
   * Runs every test case and returns when all are done; shows the progress in the task progress
   * panel when one exists. Call it outside the event dispatch thread.
   * @param lines one entry per line: L1, L2, L3, Aux
   */
  void run(Calendar start, Calendar end, boolean[] lines);
}
