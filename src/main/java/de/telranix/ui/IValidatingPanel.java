package de.telranix.ui;

/** This interface must be implemented be a user interface panel which
 *  is used in JUMG. It provides the JUMG the ability to check the the
 *  user input.
 */
public interface IValidatingPanel {
  /** This validates the data of the current panel.
   *@return Is <code>true</code> if all data are correct otherwise <code>false</code>.
   */
  public boolean validateData();
}
