package de.telranix.actions;

import de.telranix.devices.FileInfo;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IFileProvider;
import de.telranix.devices.IValueBag;
import de.telranix.devices.ui.DeviceSelectPanel;
import de.telranix.tools.Global;
import de.telranix.tools.Tools;
import de.telranix.ui.DownloadProgressDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Loads the files not yet synced from the devices into their value bags: one chosen device
 * (all = false) or every active one (all = true).
 */
public class ActionSyncDevice extends JUMGAction {

	private boolean m_All;

	public ActionSyncDevice(boolean all) {
		super(all ? "Action.syncDevices" : "Action.syncDevice", all ? "action_syncDevices"
				: "action_syncDevice");
		m_All = all;
		needsDevices();
	}

	protected void perform(ActionEvent e) {
		IDeviceList list = getDeviceList();
		boolean[] selected = new boolean[list.size()];
		if (m_All) {
			for (int i = 0; i < selected.length; i++) {
				selected[i] = list.get(i).isActive();
			}
		} else {
			int index = DeviceSelectPanel.selectDeviceId(list, getMainFrame());
			if (index < 0) {
				return;
			}
			selected[index] = true;
		}
		sync(selected);
	}

	/** Syncs the device at index with progress dialog, then runs the post actions. */
	public void syncDevice(int index) {
		boolean[] selected = new boolean[getDeviceList().size()];
		selected[index] = true;
		syncDevices(selected);
	}

	/** Syncs the devices whose entry is true and runs the post actions. */
	void syncDevices(boolean[] selected) {
		sync(selected);
		runPost(null);
	}

	/**
	 * Loads the devices one after another in a worker thread while a modal progress dialog is
	 * shown; returns when the worker has ended. Call on the event thread.
	 */
	private void sync(final boolean[] selected) {
		final FileLoader[] loader = new FileLoader[1];
		final boolean[] cancelled = new boolean[1];
		final DownloadProgressDialog dialog = new DownloadProgressDialog(getMainFrame(),
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						synchronized (loader) {
							cancelled[0] = true;
							if (loader[0] != null) {
								loader[0].cancel();
							}
						}
					}
				}, true);
		Thread worker = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < selected.length; i++) {
					if (!selected[i]) {
						continue;
					}
					synchronized (loader) {
						if (cancelled[0]) {
							break;
						}
						loader[0] = new FileLoader(getDeviceList(), i, dialog);
					}
					loader[0].run();
				}
				Global.commitDefaultConnection(false);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						dialog.dispose();
					}
				});
			}
		});
		worker.start();
		Tools.center(dialog);
		dialog.show();
		// after cancel the dialog closes at once, the loader stops after the current file
		try {
			worker.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Loads every file of a device that its value bag does not hold as finished yet and marks the
	 * device synced. Without a progress dialog it needs no user interface.
	 */
	public static class FileLoader implements Runnable {

		private IDeviceList m_DeviceList;

		private int m_Index;

		private DownloadProgressDialog m_Progress;

		private volatile boolean m_Cancelled = false;

		public FileLoader(IDeviceList list, int index) {
			this(list, index, null);
		}

		public FileLoader(IDeviceList list, int index, DownloadProgressDialog progress) {
			m_DeviceList = list;
			m_Index = index;
			m_Progress = progress;
		}

		/** Stops after the file being loaded; the device is then not marked synced. */
		public void cancel() {
			m_Cancelled = true;
		}

		public void run() {
			IDevice device = m_DeviceList.get(m_Index);
			// an unreachable device lists no files and must not count as synced
			if (!(device instanceof IFileProvider) || !device.isActive()) {
				return;
			}
			IFileProvider provider = (IFileProvider) device;
			IValueBag bag = m_DeviceList.getValueBag(m_Index);
			List done = bag.getSyncedFilenames();
			FileInfo[] files = provider.getFiles();
			List load = new ArrayList();
			for (int i = 0; i < files.length; i++) {
				if (!done.contains(files[i].getName())) {
					load.add(files[i]);
				}
			}
			if (m_Progress != null) {
				m_Progress.setFileCount(load.size());
			}
			for (int i = 0; i < load.size() && !m_Cancelled; i++) {
				FileInfo file = (FileInfo) load.get(i);
				if (m_Progress != null) {
					m_Progress.setFileCountValue(i + 1);
					m_Progress.setFileSize(file.getSize());
				}
				provider.getFile(file, bag, m_Progress);
			}
			if (!m_Cancelled) {
				m_DeviceList.setDeviceSynced(m_Index);
			}
		}
	}
}
