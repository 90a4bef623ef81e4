/*
 * Asks the user for a device and opens its front view frame on the desktop, then switches to this
 * action's panel.
 */
package de.telranix.actions;

import de.telranix.devices.IDevice;
import de.telranix.devices.IInetDevice;
import de.telranix.devices.ui.DeviceSelectPanel;
import de.telranix.ui.graph.InternalDeviceViewFrame;

import java.awt.event.ActionEvent;

/**
 * Opens the front view of a chosen network device.
 */
public class ActionAddDeviceView extends JUMGAction {

	public ActionAddDeviceView() {
		super("Action.addDeviceView", "action_addDeviceView");
		needsDevices();
	}

	protected void perform(ActionEvent e) {
		IDevice device = DeviceSelectPanel.selectDevice(getDeviceList(), getMainFrame());
		// Opens nothing when the selection gives null or a device that is not an IInetDevice.
		if (device instanceof IInetDevice) {
			addFrame(new InternalDeviceViewFrame((IInetDevice) device));
			showPanel();
		}
	}
}
