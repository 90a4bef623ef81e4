package de.telranix.actions;

import java.awt.event.ActionEvent;

/**
 * Renders the device status page anew (post action of the syncs).
 */
public class ActionUpdateDeviceStatus extends JUMGAction {

	public ActionUpdateDeviceStatus() {
		super("Action.syncDevStatus", "action_syncDevStatus");
	}

	protected void perform(ActionEvent e) {
		getMainFrame().updateDeviceStatus();
	}
}
