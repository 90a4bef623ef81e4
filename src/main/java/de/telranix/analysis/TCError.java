package de.telranix.analysis;

/**
 * An error of a test case, e.g. missing data.
 */
public class TCError extends TCMessage {

  public TCError(String key, Object[] params) {
    super(key, params);
  }
}
