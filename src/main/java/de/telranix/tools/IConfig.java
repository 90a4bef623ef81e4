/*
 * Contract for a configurable item offering a name, summary, actions and indexed panels, notifying
 * ConfigListeners, and storing or restoring its settings.
 */
package de.telranix.tools;

import javax.swing.JPanel;

public interface IConfig {
  public String getSummary();
  public JPanel getPanel(int index);
  public void panelReleased(boolean cancel);
  public boolean prefereDialog(int index);
  public String getName();
  public String[] getActions();
  public void addConfigListener( ConfigListener l);
  public void removeConfigListener( ConfigListener l);
  public void store();
  public void restore();
}
