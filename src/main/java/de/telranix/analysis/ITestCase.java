package de.telranix.analysis;

import de.telranix.application.progress.ITaskItem;

import java.util.Calendar;
import java.util.List;

/**
 * One test of an analysis. The status is a bit set of the constants below; WARNING is kept
 * together with one of the others.
 */
public interface ITestCase extends ITaskItem {

  int NONE = 1;
  int OK = 2;
  int FAILED = 4;
  int WARNING = 8;
  int ERROR = 16;

  String getName();

  /**
   * @param phases one entry per line: L1, L2, L3, Aux
   */
  boolean run(Calendar start, Calendar end, boolean[] phases);

  int getStatus();

  /**
   * @return the result text (HTML), never null
   */
  String getStatusText();

  TCError[] getErrors();

  TCMessage[] getWarnings();

  /**
   * @return the data the test case judged, as a recipe for the graph (series, values, markers,
   *         title)
   */
  List getUsedData();
}
