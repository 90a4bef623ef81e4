/*
 * Opens one of three online frames on the desktop, the kind fixed at construction by a type from 1
 * to 3. Type 2 needs no device. Types 1 and 3 first ask for a device and check that it supports
 * the frame, and show an error dialog if it does not.
 */
package de.telranix.actions;

import de.telranix.devices.IDeviceList;
import de.telranix.devices.IGroupDevice;
import de.telranix.devices.IWaveformDevice;
import de.telranix.devices.ui.DeviceSelectPanel;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.graph.InternalOnlineFrame;
import de.telranix.ui.graph.InternalOnlinePhasorFrame;
import de.telranix.ui.graph.InternalWaveformFrame;

import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * Opens an online frame: type 1 waveform, 2 online value graph, 3 phasor diagram.
 */
public class ActionAddOnlineGraph extends JUMGAction {

	/**
	 * Indexed by type - 1, so type 1 builds the keys "Action.addWaveform" and
	 * "action_addWaveform". A type outside 1 to 3 throws in the constructor.
	 */
	private static final String[] KEYS = {"addWaveform", "addOLGraph", "addOLPhasor"};

	private int m_Type;

	public ActionAddOnlineGraph(int type) {
		super("Action." + KEYS[type - 1], "action_" + KEYS[type - 1]);
		m_Type = type;
		needsDevices();
	}

	protected void perform(ActionEvent e) {
		IDeviceList list = getDeviceList();
		JInternalFrame frame;
		if (m_Type == 2) {
			// the values are chosen from the graph's popup
			frame = new InternalOnlineFrame(list);
		} else {
			int index = DeviceSelectPanel.selectDeviceId(list, getMainFrame());
			// A negative index leaves no device to open a frame for, so the action returns without
			// a frame or panel change.
			if (index < 0) {
				return;
			}
			if (m_Type == 1 && list.get(index) instanceof IWaveformDevice) {
				frame = new InternalWaveformFrame(list, index);
			} else if (m_Type == 3 && list.get(index) instanceof IGroupDevice) {
				frame = new InternalOnlinePhasorFrame(list, index);
			} else {
				JOptionPane.showMessageDialog(getMainFrame(), ResourceTools
						.getString("ActionAddOnlineGraph.NotSupported"), ResourceTools
						.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		addFrame(frame);
		showPanel();
	}
}
