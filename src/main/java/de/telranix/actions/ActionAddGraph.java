package de.telranix.actions;

import de.telranix.devices.IValue;
import de.telranix.ui.InternalGraphFrame;
import de.telranix.ui.graph.DataDisplayListener;
import de.telranix.ui.graph.GraphMarker;
import de.telranix.ui.graph.GraphTitle;
import de.telranix.ui.graph.ValueInformation;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

/**
 * Opens an empty graph frame; values are added from the frame's own popup. As DataDisplayListener
 * it opens a frame holding the given data (test-case data, transients, averages).
 */
public class ActionAddGraph extends JUMGAction implements DataDisplayListener {

	public ActionAddGraph() {
		super("Action.addGraph", "action_addGraph");
		needsDevices();
	}

	protected void perform(ActionEvent e) {
		createFrame();
		showPanel();
	}

	/** Creates a graph frame on the desktop of the "Panel" value. */
	public InternalGraphFrame createFrame() {
		InternalGraphFrame frame = new InternalGraphFrame(getDeviceList());
		frame.setDataDisplayListener(this);
		addFrame(frame);
		return frame;
	}

	/**
	 * The data go in before markers and titles: x markers look up the axis of the values with the
	 * same unit.
	 */
	public void showData(int deviceIndex, List data) {
		InternalGraphFrame frame = createFrame();
		for (Iterator it = data.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof ValueInformation) {
				frame.add((ValueInformation) o);
			} else if (o instanceof List) {
				frame.add(deviceIndex, (List) o);
			} else if (o instanceof IValue) {
				frame.add(deviceIndex, (IValue) o);
			}
		}
		for (Iterator it = data.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof GraphMarker) {
				frame.add((GraphMarker) o);
			} else if (o instanceof GraphTitle) {
				frame.add((GraphTitle) o);
			}
		}
		showPanel();
	}
}
