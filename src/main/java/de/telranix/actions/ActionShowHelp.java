package de.telranix.actions;

import de.telranix.tools.Global;

import java.awt.event.ActionEvent;

/**
 * Shows or hides the help pane of the main frame.
 */
public class ActionShowHelp extends JUMGAction {

	/** MainFrame starts with the stored visibility. */
	private boolean m_Visible = Global.getProperties().getProperty("MainFrame.HelpVisible",
			"true").equals("true");

	public ActionShowHelp() {
		super("Action.showHelp", "action_showHelp");
	}

	protected void perform(ActionEvent e) {
		m_Visible = !m_Visible;
		getMainFrame().setHelpVisible(m_Visible);
	}
}
