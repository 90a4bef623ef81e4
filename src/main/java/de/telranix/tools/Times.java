/*
 * Durations counted in microseconds, since MICRO is 1 and each constant multiplies a smaller one,
 * e.g. MINUTE = 60 * 1,000,000 = 60,000,000.
 */
package de.telranix.tools;

/**
 * <p>Description: Constants used when working with Time</p>
 */
public interface Times {
  public static final long MICRO = 1;
  public static final long MILLI = 1000 * MICRO;
  public static final long HUNDRETH = 10 * MILLI;

  public static final long SECOND = 1000 * MILLI;
  public static final long QUART_MINUTE = 15 * SECOND;
  public static final long HALF_MINUTE = 30 * SECOND;
  public static final long MINUTE = 60 * SECOND;

  public static final long QUART_HOUR = 15 * MINUTE;
  public static final long HALF_HOUR = 30 * MINUTE;
  public static final long HOUR = 60 * MINUTE;

  public static final long HALF_DAY = 12 * HOUR;

  public static final long DAY = 24 * HOUR;
  /**
   * WEEK is 604,800,000,000, beyond int range, so these constants must stay long.
   */
  public static final long WEEK = 7 * DAY;

}
