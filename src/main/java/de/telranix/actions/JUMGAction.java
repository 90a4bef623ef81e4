package de.telranix.actions;

import de.telranix.devices.IDeviceList;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.GraphDesktopPane;
import de.telranix.ui.MainFrame;
import de.telranix.ui.graph.InternalOnlineFrame;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JInternalFrame;

/**
 * Base of all actions of the main frame. MainFrame puts the values "DeviceList", "MainFrame" and,
 * for actions that show a panel, "Panel" and "PanelName". actionPerformed runs the pre actions, the
 * action's own work and then the post actions; it may be called with a null event.
 */
public abstract class JUMGAction extends AbstractAction implements PropertyChangeListener {

	private List /* <Action> */m_Pre = new LinkedList();

	private List /* <Action> */m_Post = new LinkedList();

	private boolean m_NeedsDevices = false;

	/**
	 * The name is the text of resourceKey, both descriptions the text of resourceKey + ".Desc".
	 */
	protected JUMGAction(String resourceKey, String helpId) {
		super(ResourceTools.getString(resourceKey));
		putValue(SHORT_DESCRIPTION, ResourceTools.getString(resourceKey + ".Desc"));
		putValue(LONG_DESCRIPTION, getValue(SHORT_DESCRIPTION));
		putValue("HelpID", helpId);
	}

	/** Runs before the own work; its outcome never stops this action. */
	public void addPre(Action action) {
		m_Pre.add(action);
	}

	public void addPost(Action action) {
		m_Post.add(action);
	}

	public void actionPerformed(ActionEvent e) {
		run(m_Pre, e);
		perform(e);
		runPost(e);
	}

	/** The own work of the action. */
	protected abstract void perform(ActionEvent e);

	protected void runPost(ActionEvent e) {
		run(m_Post, e);
	}

	private void run(List actions, ActionEvent e) {
		for (Iterator it = actions.iterator(); it.hasNext();) {
			((Action) it.next()).actionPerformed(e);
		}
	}

	/**
	 * Marks an action that works on the devices: it stays disabled while the device list is null
	 * or empty.
	 */
	protected void needsDevices() {
		m_NeedsDevices = true;
		setEnabled(false);
	}

	/** MainFrame calls this with null after every change of the device list. */
	public void propertyChange(PropertyChangeEvent evt) {
		if (m_NeedsDevices) {
			setEnabled(getDeviceList() != null && getDeviceList().size() > 0);
		}
	}

	protected IDeviceList getDeviceList() {
		return (IDeviceList) getValue("DeviceList");
	}

	protected MainFrame getMainFrame() {
		return (MainFrame) getValue("MainFrame");
	}

	protected void showPanel() {
		getMainFrame().setPanel((String) getValue("PanelName"));
	}

	/** Puts the frame onto the desktop of the "Panel" value and shows it. */
	protected void addFrame(JInternalFrame frame) {
		// frames pack to their button bar only, so each starts at this size
		frame.setSize(500, 350);
		((GraphDesktopPane) getValue("Panel")).getDesktopPane().add(frame);
		InternalOnlineFrame.setupInternalFrame(frame);
	}

	/** Returns a copy of day set to 23:59:59.999 of that day in its own time zone. */
	protected static Calendar endOfDay(Calendar day) {
		Calendar end = (Calendar) day.clone();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		end.set(Calendar.MILLISECOND, 999);
		return end;
	}
}
