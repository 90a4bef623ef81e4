/*
 * Keeps the main frame and the task progress panel in static fields for global access.
 * setMainFrame must be called first: before it, both getters return null and setHelpID does
 * nothing.
 */
package de.telranix.tools;

import de.telranix.ui.MainFrame;
import de.telranix.ui.application.TaskProgressPanel;

import java.awt.BorderLayout;

import javax.swing.JDialog;

public class UIGlobals {
  private static MainFrame MAIN_FRAME;
  private static TaskProgressPanel TASK_PROGRESS_PANEL = null;

  protected UIGlobals() {

  }

  public static void setMainFrame(MainFrame frame) {
    MAIN_FRAME = frame;
    // Each call builds a new progress panel and places it in a dialog owned by the frame, packed
    // to its preferred size.
    TASK_PROGRESS_PANEL = new TaskProgressPanel();
    JDialog dlg = new JDialog(MAIN_FRAME);
    dlg.setBackground(Global.getBackgroundColor());
    dlg.getContentPane().add(TASK_PROGRESS_PANEL, BorderLayout.CENTER);
    dlg.pack();
  }

  public static void setHelpID(String id) {
    if (MAIN_FRAME != null) {
      MAIN_FRAME.setHelpID(id);
    }
  }

  public static MainFrame getMainFrame() {
    return MAIN_FRAME;
  }

  public static TaskProgressPanel getTaskProgressPanel() {
    return TASK_PROGRESS_PANEL;
  }
}
