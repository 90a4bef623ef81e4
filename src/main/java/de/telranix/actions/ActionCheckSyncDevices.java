/*
 * Shows the sync status of the devices. If any row is marked and the user agrees, the marked
 * devices are synced through the main frame's "syncDevices" action, which then runs its own post
 * actions.
 */
package de.telranix.actions;

import de.telranix.ui.BaseDialog;
import de.telranix.ui.device.DeviceSyncStatusPanel;

import java.awt.event.ActionEvent;
import java.util.Arrays;

/**
 * Pre action of analysis and graph: offers to sync the active devices last synced over an hour ago.
 */
public class ActionCheckSyncDevices extends JUMGAction {

	public ActionCheckSyncDevices() {
		super("Action.CheckSyncDevices", "action_CheckSyncDevices");
		needsDevices();
	}

	protected void perform(ActionEvent e) {
		DeviceSyncStatusPanel panel = new DeviceSyncStatusPanel(getDeviceList());
		// No dialog at all when the panel marks no device.
		if (!Arrays.asList(panel.getSyncedDevices()).contains(Boolean.TRUE)) {
			return;
		}
		if (BaseDialog.showOptionalPanel(getMainFrame(), (String) getValue(NAME), panel,
				BaseDialog.MODE_YES_NO, "ActionCheckSyncDevices.Show") == BaseDialog.RET_OK) {
			// The rows are read again after the dialog and unboxed into the boolean array that
			// syncDevices takes.
			Boolean[] rows = panel.getSyncedDevices();
			boolean[] selected = new boolean[rows.length];
			for (int i = 0; i < rows.length; i++) {
				selected[i] = rows[i].booleanValue();
			}
			((ActionSyncDevice) getMainFrame().getAction("syncDevices")).syncDevices(selected);
		}
	}
}
