package de.telranix.actions;

import de.telranix.devices.IDeviceList;

import java.awt.event.ActionEvent;

/**
 * Reads the content summaries of all value bags in the background, so the value pickers find
 * them ready (post action of start and syncs).
 */
public class ActionValueBagInformation extends JUMGAction {

	public ActionValueBagInformation() {
		super("Action.ValueBagInfo", "action_ValueBagInfo");
	}

	protected void perform(ActionEvent e) {
		final IDeviceList list = getDeviceList();
		if (list == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < list.size(); i++) {
					list.getValueBag(i).getValuesInformation();
					list.getValueBag(i).getHistogramsInformation();
				}
			}
		}).start();
	}
}
