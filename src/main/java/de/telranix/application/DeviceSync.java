/*
 * Command-line entry point that loads the properties file named by the first argument into Global,
 * can create the database when the second argument is "create", and loads the device list from the
 * database. It then starts one loader thread for each internet device whose host appears in the
 * comma-separated SyncDevices property. syncDevs waits for every started thread, so main commits
 * the default connection only after all loaders have ended.
 */
package de.telranix.application;

import de.telranix.actions.ActionSyncDevice;
import de.telranix.db.DBDeviceList;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IInetDevice;
import de.telranix.tools.DBTools;
import de.telranix.tools.Global;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class DeviceSync {
	private IDeviceList m_DeviceList;

	public DeviceSync() {

		m_DeviceList = new DBDeviceList();
		m_DeviceList.load();

	}

	/**
	 * Methode: Erzeugt die Threads und lädt die neuen Daten.
	 * 
	 * 
	 */
	public void syncDevs() {
		Properties props = Global.getProperties();
		String devs = props.getProperty("SyncDevices");
		// SyncDevices must be set, since its value is split without a null check; "hostA,hostB"
		// gives two entries, each compared exactly with no trimming.
		String[] split = devs.split(",");
		List pool = new ArrayList();

		for (int i = 0; i < m_DeviceList.size(); i++) {
			IDevice dev = m_DeviceList.get(i);

			if (dev instanceof IInetDevice) {

				for (int j = 0; j < split.length; j++) {
					if (((IInetDevice) dev).getHost().equals(split[j])) {
						// The loader gets the shared list and the index, not the device itself; a
						// host listed twice starts two threads for the same index.
						ActionSyncDevice.FileLoader fl = new ActionSyncDevice.FileLoader(m_DeviceList, i);
						Thread t = new Thread(fl);
						t.start();
						pool.add(t);
					}
				}
			}
		}

		Thread tmp;
		Iterator it = pool.iterator();
		while (it.hasNext()) {
			try {
				tmp = (Thread) it.next();
				// Joins in start order; an exception from one join is printed and the remaining
				// threads are still joined.
				tmp.join();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Main method
	 * 
	 * @param argv
	 *            the commandline parameters
	 */
	public static void main(String[] argv) {

		// set properties
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(argv[0]);
			Properties props = new Properties();
			props.load(fis);
			Global.setProperties(props);
		}

		catch (IOException ioe) {
			ioe.printStackTrace();
			// on error exit the application
			System.exit(1);

		}

		finally {
			if (fis != null) {
				try {
					fis.close();

				}
				catch (Exception e) {
					// ignore
				}
			}
		}

		// Database creation runs before DeviceSync is built, because the constructor immediately
		// loads the device list.
		if ((argv.length == 2) && (argv[1].equals("create"))) {
			DBTools.createDB();

		}
		DeviceSync instance = new DeviceSync();
		instance.syncDevs();

		// commit data
		Global.commitDefaultConnection(true);

	}

}
