package de.telranix.tools;

/**
 * <p>Description: Helperclass for progress monitoring stream and reader
 * I/O operations</p>
 */
public interface StreamProgressListener {
  /**
   * Receives a progress value; this interface does not fix its scale.
   */
  public void downloadProgress(int progress);
}
