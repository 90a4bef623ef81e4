package de.telranix.actions;

import java.awt.event.ActionEvent;

/**
 * Run by MainFrame after each new device list (on the startup thread); it has no work of its own,
 * only its post actions.
 */
public class ActionStartApplication extends JUMGAction {

	public ActionStartApplication() {
		super("Action.START", "action_START");
	}

	protected void perform(ActionEvent e) {
	}
}
