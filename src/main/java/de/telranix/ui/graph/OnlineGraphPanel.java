/*
 * A Swing graph panel that shows live readings. It shows either group-registered values from
 * several devices or, when built with a device ID, four 512-sample waveform channels from one
 * device. Background threads do the work: one GetDataThread per device polls that device's group
 * and appends samples to matching entries in the shared m_Values list, a paint thread redraws
 * every second, a waveform thread overwrites the channel samples in place, and a harmonics thread
 * refreshes harmonic entries. Adding or removing a value edits the device's group, pushes it with
 * updateGroup, then syncWithGroup rebuilds m_Values in group order. close() sets the end flag of
 * every thread the panel started; until then they keep looping.
 */
package de.telranix.ui.graph;

import de.telranix.db.ValueDoubleDB;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IGroup;
import de.telranix.devices.IGroupDevice;
import de.telranix.devices.IValue;
import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.IWaveformDevice;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.GraphPanel;
import de.telranix.ui.HarmonicSelectionPanel;
import de.telranix.ui.ValueSelectionTree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.Timer;
import javax.swing.TransferHandler;

public class OnlineGraphPanel extends GraphPanel {

	/**
	 * Counts constructed panels so each gets its own group name, "l_og" followed by the count; it
	 * is static and only ever incremented.
	 */
	private static int ONLINE_GRAPH_COUNTER = 0;
	private static Logger LOGGER = Logger.getLogger(OnlineGraphPanel.class.getName());

	// GroupName
	private String m_GroupName;
	private Timer m_Timer;
	/**
	 * Cached time scale reused by findBestScalingMicroSeconds; a resize sets it back to null so
	 * the next paint computes a fresh scale.
	 */
	private DateScaleInfo m_DateScaleInfo = null;
	// for threaded drawing
	PaintThread m_PaintThread;

	// for threaded reading the value -when adding values, a group will be created
	GetDataThread[] m_DataThreads;
	// Groups
	IGroup[] m_Groups;

	// DeviceList
	IDeviceList m_DeviceList;

	/**
	 * -1 selects group mode; a value of 0 or more, set by the two-argument constructor, selects
	 * waveform mode for that device, which changes the popup menu and how remove() works.
	 */
	private int m_DeviceID = -1;
	/**
	 * Most recently added harmonic; GetDataThread updates it every cycle in addition to
	 * GetDataThreadHarm.
	 */
	private IValueHarmonics m_Harmonics = null;

	/**
	 * Waveform set being read: 1 maps the four channels to registers 1 to 4, and 2 maps them to
	 * registers 5 to 8; the "Value.Change" command toggles it.
	 */
	private int m_WaveformType;

	private GetDataWaveformThread m_GetDataWaveformThread = null;

	// one reader for all harmonic entries, started with a harmonic when none runs
	private GetDataThreadHarm m_GetDataThreadHarm = null;

	/**
	 *  Waveform display of a single device
	 */
	public OnlineGraphPanel(IDeviceList DeviceList, int DeviceID) {
		// Runs the group-mode constructor first so the arrays, the paint thread and the listeners
		// exist before the channels are added.
		this(DeviceList);
		m_DeviceID = DeviceID;
		m_WaveformType = 1;
		// four channels with 512 samples each
		for (int i = 0; i < 4; i++) {
			// Sample j gets start time j and end time j+1, so the x axis is the sample index;
			// GetDataWaveformThread overwrites these 512 objects in place and relies on exactly
			// 512 entries per channel.
			List aSamples = new ArrayList(512);
			for (int j = 0; j < 512; j++) {
				// Channels use registers 1 to 4, the set matching m_WaveformType 1.
				aSamples.add(new ValueDoubleDB(1 + i, 0, j, j + 1, 0.0, 0, 0));
			}
			ValueInformation aValueInformation = new ValueInformation(0, null, aSamples, 0, VALUE_COLORS[i]);
			aValueInformation.setDeviceName(m_DeviceList.get(m_DeviceID).getIdentity().getName());
			m_Values.add(aValueInformation);
		}
		// Polls the device's waveform once every 1000 ms.
		m_GetDataWaveformThread = new GetDataWaveformThread(1000, m_DeviceID);
		m_GetDataWaveformThread.start();
	}

	public OnlineGraphPanel(IDeviceList DeviceList) {
		super(DeviceList);
		// Both arrays are indexed by device ID, so IDs must lie below DeviceList.size(); an entry
		// stays null until createGroup fills it for that device.
		m_Groups = new IGroup[DeviceList.size()];
		m_DataThreads = new GetDataThread[DeviceList.size()];
		ONLINE_GRAPH_COUNTER++;
		m_DeviceList = DeviceList;
		m_GroupName = "l_og" + ONLINE_GRAPH_COUNTER;
		// The paint thread is started for every panel, in either mode, with a 1000 ms period.
		m_PaintThread = new PaintThread(1000L);
		m_PaintThread.start();
		addComponentListener(new java.awt.event.ComponentAdapter() {
			public void componentResized(java.awt.event.ComponentEvent evt) {
				formComponentResized(evt);
			}
		});
		addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent evt) {
				onMousePressed(evt);
			}
		});
	}

	/**
	 * Hit test for the 6x6 box drawn by paintAxes. For example, with a left label width of 40 and
	 * a paint width of 500, x must lie strictly between 528 and 534, and y within 3 pixels of the
	 * paint height. A press there starts a drag export of the panel instead of a zoom selection.
	 */
	private void onMousePressed(java.awt.event.MouseEvent evt) {
		int nX = evt.getX();
		int nY = evt.getY();
		if (nX > getLeftLabelWidth() + getPaintWidth() - 12 && nX < getLeftLabelWidth() + getPaintWidth() - 6 && nY > getPaintHeight() - 3 && nY < getPaintHeight() + 3) {
			//skip selection
			m_ZoomPointStart = null;
			LOGGER.log(Level.FINEST, "Draging of scale started.");
			TransferHandler aTH = getTransferHandler();
			if (aTH != null) {
				aTH.exportAsDrag(this, evt, TransferHandler.COPY);
			}
		}
	}
	

	/**
	 *  Popup depending on m_DeviceID
	 */
	protected void createValuesPopup(java.awt.event.MouseEvent evt) {
		// Group mode gets the full add and configure menu, with the marker item enabled only once
		// a value is shown; waveform mode offers just "Change Value", which actionPerformed
		// handles.
		if (m_DeviceID < 0) {
			popValues.removeAll();
			JMenu mnuAdd = new JMenu(ResourceTools.getString("JUMG.Add"));
			popValues.add(mnuAdd);
			// Values einfügen:
			addMenuItem(mnuAdd, "JUMG.Value", "Values.Add");
			addMenuItem(mnuAdd, "JUMG.Harmonic", "Values.AddHarmonic");
			addMenuItem(mnuAdd, "GraphPanel.Values.Marker", "Values.AddMarker").setEnabled(m_Values.size() > 0);
			// Konfigurieren:
			JMenu mnuConfigure = new JMenu(ResourceTools.getString("JUMG.Configure"));
			popValues.add(mnuConfigure);
			// Legende an/aus:
			JCheckBoxMenuItem mnuShowLegend = new JCheckBoxMenuItem(ResourceTools.getString("GraphPanel.Values.ShowLegend"), m_ShowLegend);
			mnuShowLegend.setActionCommand("Values.ShowLegend");
			mnuShowLegend.addActionListener(this);
			mnuConfigure.add(mnuShowLegend);
			// Werte an/aus:
			JCheckBoxMenuItem mnuShowValues = new JCheckBoxMenuItem(ResourceTools.getString("GraphPanel.Values.ShowValues"), m_ShowValues);
			mnuShowValues.setActionCommand("Values.ShowValues");
			mnuShowValues.addActionListener(this);
			mnuConfigure.add(mnuShowValues);
			// Marker an/aus:
			JCheckBoxMenuItem mnuShowMarker = new JCheckBoxMenuItem(ResourceTools.getString("GraphPanel.Values.ShowMarker"), m_ShowMarker);
			mnuShowMarker.setActionCommand("Values.ShowMarker");
			mnuShowMarker.addActionListener(this);
			mnuConfigure.add(mnuShowMarker);
			// Farbe:
			addMenuItem(mnuConfigure, "GraphPanel.Values.ChangeBackground", "Values.ChangeBackground");
			addMenuItem(mnuConfigure, "GraphPanel.Values.SetTitle", "Values.SetTitle");
		} else {
			popValues.removeAll();
			JMenuItem mnuItem;

			mnuItem = popValues.add("Change Value");
			mnuItem.addActionListener(this);
			mnuItem.setActionCommand("Value.Change");
		}
	}

	private void formComponentResized(java.awt.event.ComponentEvent evt) {
		m_DateScaleInfo = null;
	}

	/**
	 * Draws the drag handle that onMousePressed tests for, at the right end of the x axis.
	 */
	protected void paintAxes(Graphics2D g, boolean bClear, boolean bHideGrid) {
		super.paintAxes(g, bClear, bHideGrid);
		g.drawRect(getLeftLabelWidth() + getPaintWidth() - 12, getPaintHeight() - 3, 6, 6);
	}

	/**
	 * Rebuilds m_Values from a snapshot so that its order follows the groups. New entries are
	 * created for group IDs that have no entry yet.
	 */
	private void syncWithGroup() {
		int nHits = 0;
		//fill array
		OnlineValueInformation aVIs[] = new OnlineValueInformation[m_Values.size()];
		for (int i = 0; i < m_Values.size(); i++) {
			aVIs[i] = (OnlineValueInformation) m_Values.get(i);
		}
		// Rebuilt in group order from the snapshot, so entries whose register is no longer in any
		// group are dropped here; remove() relies on this. Harmonic entries belong to no group and
		// are kept after the others.
		m_Values.clear();
		//search for missing ones
		for (int i = 0; i < m_Groups.length; i++) {
			if (m_Groups[i] != null) {
				IGroup aGroup = m_Groups[i];
				int aValueIds[] = aGroup.getValueIDs();
				double aValues[] = aGroup.getValues();
				// Milliseconds, multiplied by 1000 below so sample times are in microseconds, the
				// unit findBestScalingMicroSeconds scales.
				Timestamp c = new Timestamp(System.currentTimeMillis());
				for (int j = 0; j < aValueIds.length; j++) {
					//count hits
					nHits++;
					//initiate standard vi
					OnlineValueInformation aVI = null;
					//search for value information
					for (int k = 0; k < aVIs.length; k++) {
						OnlineValueInformation vi = aVIs[k];
						if (vi.getRegisterNr() == aValueIds[j] && vi.getDeviceID() == i) {
							aVI = vi;
							m_Values.add(vi);
							break;
						}
					}
					// nHits counts the group IDs visited so far, so m_Values is shorter than nHits
					// exactly when the search found no entry. Example: group IDs [10, 20] with
					// only 10 in the snapshot; after ID 10 the size is 1 and nHits is 1; after ID
					// 20 the size is still 1 but nHits is 2, so an entry is created for 20.
					if (m_Values.size() < nHits) {
						//nothing found -> create new value informations
						List valueTemp = new LinkedList();
						valueTemp.add(new ValueDoubleDB(aValueIds[j], 0, c.getTime() * 1000, c.getTime() * 1000, aValues[j], 0, 0));
						// The new entry starts with the group's current reading and takes the next
						// colour from m_Colors.
						add(new OnlineValueInformation(i, valueTemp, 0, (Color) m_Colors.removeFirst(), 200000));
					}
				}
			}
		}
		// Harmonic entries are appended after the rebuilt group entries, and updateAll runs once
		// for each of them.
		for (int k = 0; k < aVIs.length; k++) {
			if (aVIs[k].getValue() instanceof OnlineValueHarmonic) {
				m_Values.add(aVIs[k]);
				// the legend was drawn without it by the add() calls above
				updateAll();
			}
		}
	}

	/**
	 * Group-mode removal changes the group instead of the list: the register is dropped, the group
	 * is pushed to the device, and syncWithGroup leaves the entry out. This requires the entry to
	 * hold at least one sample and its device to have a group.
	 */
	public void remove(ValueInformation vi) {
		// A negative device ID marks the group-based graph; in waveform mode entries, and harmonic
		// entries, which belong to no group, are removed directly.
		if (m_DeviceID < 0 && !(vi.getValue() instanceof OnlineValueHarmonic)) {
			int nRegister = (((IValueDouble) vi.getValues().get(0)).getRegisterNr());
			int nDeviceID = vi.getDeviceID();
			//remove Id
			m_Groups[nDeviceID].removeValueID(nRegister);
			//update group
			((IGroupDevice) m_DeviceList.get(nDeviceID)).updateGroup(m_Groups[nDeviceID]);
			// create new values wich were not included
			syncWithGroup();
		} else {
			super.remove(vi);
		}
	}

	/**
	 *  Adds a Value to the display
	 *@param  DeviceID       id of the device related to the Data
	 *@param  Register       name of the register
	 *@param  Evaluation     evaluation of the data
	 */
	public void add(int DeviceID, int Register, int Evaluation) {
		//Create group if necessary - updates the list
		createGroup(DeviceID);
		// createGroup only builds a group for an IGroupDevice, so for any other device this call
		// does nothing.
		if (m_Groups[DeviceID] != null) {
			//add value to group
			m_Groups[DeviceID].addValueID(Register);
			//setGroup
			((IGroupDevice) m_DeviceList.get(DeviceID)).updateGroup(m_Groups[DeviceID]);
			// create new values wich were not included
			syncWithGroup();
		}
	}

	public void add(int DeviceID, int Registers[], boolean bAverage, boolean bMax, boolean bMinimum) {
		//only if something was selected
		if (Registers.length > 0) {
			//Create group if necessary - and updates the list
			createGroup(DeviceID);
			if (m_Groups[DeviceID] != null) {
				//add values to group
				for (int i = 0; i < Registers.length; i++) {
					m_Groups[DeviceID].addValueID(Registers[i]);
				}
				//setGroup
				((IGroupDevice) m_DeviceList.get(DeviceID)).updateGroup(m_Groups[DeviceID]);
				// create new values wich were not included
				syncWithGroup();
			}
		}
	}

	/**
	 * Creates at most one group and one polling thread per device. The thread shares the panel's
	 * m_Values list and polls every 500 ms; the group name ties the group to this panel.
	 */
	private void createGroup(int DeviceID) {
		if (m_Groups[DeviceID] == null && m_DeviceList.get(DeviceID) instanceof IGroupDevice) {
			m_Groups[DeviceID] = ((IGroupDevice) m_DeviceList.get(DeviceID)).createGroup();
			m_Groups[DeviceID].setName(m_GroupName);
			m_DataThreads[DeviceID] = new GetDataThread(DeviceID, m_Groups[DeviceID], m_Values, 500);
			m_DataThreads[DeviceID].start();
		}
	}


	/**
	 * Appends directly, outside any group; this is the path for harmonic entries, which
	 * syncWithGroup later keeps at the end of the list.
	 */
	public void add(int DeviceID, IValue iValue) {
		OnlineValueInformation aIValueInformation = new OnlineValueInformation(DeviceID, iValue, 0, (Color) m_Colors.removeFirst());
		m_Values.add(aIValueInformation);
		updateAll();
		repaint();
	}

	protected void addValues() {
		IDeviceList.ActiveDeviceFilter filter = new IDeviceList.ActiveDeviceFilter();
		ValueSelectionTree aVST = new ValueSelectionTree(m_DeviceList, filter, false);
		// A showPanel result of 1 is taken as the user confirming the selection.
		if (BaseDialog.showPanel(Tools.findFrame(this), "", aVST, true) == 1) {
			add(aVST.getDeviceID(), aVST.getRegisters(), aVST.wantsAvg(), aVST.wantsMax(), aVST.wantsMin());
		}
	}

	/**
	 * Each new harmonic replaces m_Harmonics, while earlier harmonic entries stay in m_Values and
	 * are still refreshed by GetDataThreadHarm.
	 */
	protected void addHarmonics() {
		HarmonicSelectionPanel aHarmSel = new HarmonicSelectionPanel(m_DeviceList, true);
		if (BaseDialog.showPanel(Tools.findFrame(this), "", aHarmSel, true) == 1) {
			int nDeviceID = aHarmSel.getDeviceID();
			int nValue = aHarmSel.getRegisterNr();
			IDevice dev = m_DeviceList.get(nDeviceID);
			m_Harmonics = new OnlineValueHarmonic(dev, nValue);
			add(aHarmSel.getDeviceID(), m_Harmonics);
			// A single harmonics reader serves all harmonic entries; a new one is started only
			// when none exists or the previous one has ended.
			if (m_GetDataThreadHarm == null || !m_GetDataThreadHarm.isAlive()) {
				m_GetDataThreadHarm = new GetDataThreadHarm(1000);
				m_GetDataThreadHarm.start();
			}
		}
	}

	/**
	 * Only sets end flags, so each thread stops after finishing its current cycle and sleep, up to
	 * one period later.
	 */
	public void close() {
		m_PaintThread.endThread();
		for (int i = 0; i < m_DataThreads.length; i++) {
			if (m_DataThreads[i] != null) {
				m_DataThreads[i].endThread();
			}
		}
		if (m_GetDataWaveformThread != null)
			m_GetDataWaveformThread.endThread();
		if (m_GetDataThreadHarm != null)
			m_GetDataThreadHarm.endThread();
	}

	public void setScaleInfoY(ScaleInfo aScaleInfo) {
		super.setScaleInfoY(aScaleInfo);
		// The cast expects a DateScaleInfo, and it replaces the cache so later scaling continues
		// from the scale that was given.
		m_DateScaleInfo = (DateScaleInfo) aScaleInfo;
	}

	/**
	 * Once a scale is cached it only scrolls: when the newest time passes MaxT, the window moves
	 * right by one grid step. Example: MinT 0, MaxT 10 s, step 1 s, newest 10.5 s gives a window
	 * of 1 s to 11 s. It moves only one step per call, so a larger jump catches up over several
	 * repaints.
	 */
	protected DateScaleInfo findBestScalingMicroSeconds(long nMinimum, long nMaximum, int nSteps, boolean bLimit) {
		if (m_DateScaleInfo == null) {
			m_DateScaleInfo = super.findBestScalingMicroSeconds(nMinimum, nMaximum, nSteps, bLimit);
			return m_DateScaleInfo;
		} else {
			if (m_DateScaleInfo.MaxT < nMaximum) {
				m_DateScaleInfo.MaxT += m_DateScaleInfo.LineDeltaL;
				m_DateScaleInfo.MinT += m_DateScaleInfo.LineDeltaL;
			}
			return m_DateScaleInfo;
		}
	}

	/**
	 * Action listener for popup menu
	 */
	public void actionPerformed(ActionEvent evt) {
		// The superclass handles the shared commands first. "Value.Change" swaps the four channel
		// entries between registers 1 to 4 and 5 to 8 so that the waveform thread finds them under
		// the new type. For example, switching from type 1 to type 2 turns register 3 into 7.
		super.actionPerformed(evt);
		if (evt.getActionCommand().equals("Value.Change")) {
			int nNewFirst;
			int nOldFirst;

			if (m_WaveformType == 1) {
				nOldFirst = 1;
			} else {
				nOldFirst = 5;
			}

			m_WaveformType = (m_WaveformType == 1) ? 2 : 1;

			if (m_WaveformType == 1) {
				nNewFirst = 1;
			} else {
				nNewFirst = 5;
			}

			for (int i = 0; i < 4; i++) {
				ValueInformation aValueInformation = findValueInformation(nOldFirst + i);
				if (aValueInformation != null) {
					aValueInformation.setRegisterNr(nNewFirst + i);
				}
			}
			updateLegend();
		}
	}

	/**
	 * Linear search that returns the first entry with the register. The reset to null at the end
	 * of each pass makes it return null when nothing matches.
	 */
	private ValueInformation findValueInformation(int nRegisterNr) {
		ValueInformation aValueInformation = null;
		for (Iterator i = m_Values.iterator(); i.hasNext();) {
			aValueInformation = (ValueInformation) i.next();
			if (aValueInformation.getRegisterNr() == nRegisterNr) {
				break;
			}
			aValueInformation = null;
		}
		return aValueInformation;
	}

	///////////////////////////////////////////////////// Threads ////////////////////////

	class GetDataWaveformThread extends Thread {

		private boolean isEnding = false;
		//internally copied values
		long m_Timing;
		private int m_DeviceID;

		public GetDataWaveformThread(long Timing, int DeviceID) {
			m_Timing = Timing;
			m_DeviceID = DeviceID;
		}

		public void endThread() {
			isEnding = true;
		}

		/**
		 * Sleeps for the rest of each period; for example, a 300 ms read leaves 700 ms of sleep,
		 * and an overrun only logs a message and starts the next read at once.
		 */
		public void run() {
			long nStart;
			long nDelta;
			long nUpdate;
			long nSleeping;

			nStart = System.currentTimeMillis();
			nUpdate = 0;

			while (isEnding == false) {
				nStart = System.currentTimeMillis();
				try {
					// v is read as [channel][sample], so at least 4 channels of 512 samples are
					// expected. A failed read or cast is swallowed, and the channels keep their
					// previous samples.
					double v[][] = ((IWaveformDevice) m_DeviceList.get(m_DeviceID)).getWaveform(m_WaveformType);

					int nNewFirst;
					if (m_WaveformType == 1) {
						nNewFirst = 1;
					} else {
						nNewFirst = 5;
					}

					for (int i = 0; i < 4; i++) {
						ValueInformation aValueInformation = findValueInformation(nNewFirst + i);
						if (aValueInformation != null) {
							// Values are written into the existing sample objects, so timing and
							// count stay fixed and only the levels change.
							List<IValueDouble> aInternalValues = aValueInformation.getInternalValues();
							for (int j = 0; j < 512; j++) {
								((ValueDoubleDB) aInternalValues.get(j)).setValue(v[i][j]);
							}
							aValueInformation.setWidth();
						}
					}
				} catch (Exception e) {
				}
				nDelta = System.currentTimeMillis() - nStart;
				nSleeping = m_Timing - nDelta;
				try {
					if (nSleeping > 0) {
						sleep(nSleeping);
					} else {
						LOGGER.fine("WaveformPanel.GetDataThread did not sleep!");
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Harmonics read directly from the device
	 */
	class OnlineValueHarmonic implements IValueHarmonics {
		/**
		 * Holds the latest array read from the device. It starts empty, so size() is 0 and
		 * getHarmonic throws for any order until the first update.
		 */
		private int m_RegisterNr;
		private IDevice m_Device;
		double m_Values[];

		public OnlineValueHarmonic(IDevice Device, int RegisterNr) {
			m_Device = Device;
			m_RegisterNr = RegisterNr;
			m_Values = new double[0];
		}

		public void update() {
			// Replaces the whole array on each call rather than changing it, so a reader sees
			// either the old array or the new one.
			m_Values = m_Device.getArray(m_RegisterNr, 0, 48);
		}

		/**
		 * The start time, end time and flag are fixed at 0 because the values are live readings,
		 * not stored records.
		 */
		public long getEndTime() {
			return 0;
		}

		public int getFlag() {
			return 0;
		}

		public double getHarmonic(int Order) {
			return m_Values[Order];
		}

		public int getRegisterNr() {
			return m_RegisterNr;
		}

		public long getStartTime() {
			return 0;
		}

		public boolean isInterharmonic() {
			// True for 16 fixed register numbers spaced 0x64 apart, from 0x0a28 up to 0x1004.
			return getRegisterNr() == 0x0a28 ||
				getRegisterNr() == 0x0a8c ||
				getRegisterNr() == 0x0af0 ||
				getRegisterNr() == 0x0b54 ||
				getRegisterNr() == 0x0bb8 ||
				getRegisterNr() == 0x0c1c ||
				getRegisterNr() == 0x0c80 ||
				getRegisterNr() == 0x0ce4 ||
				getRegisterNr() == 0x0d48 ||
				getRegisterNr() == 0x0dac ||
				getRegisterNr() == 0x0e10 ||
				getRegisterNr() == 0x0e74 ||
				getRegisterNr() == 0x0ed8 ||
				getRegisterNr() == 0x0f3c ||
				getRegisterNr() == 0x0fa0 ||
				getRegisterNr() == 0x1004;
		}

		/**
		 * Does nothing, because this value is filled only from the device.
		 */
		public void loadFromStream(InputStream In, int CompressionType) throws IOException {
		}

		public int size() {
			return m_Values.length;
		}
	}

	class GetDataThreadHarm extends Thread {

		//internally copied values
		private long m_Timing;
		private boolean isEnding = false;

		public GetDataThreadHarm(long Timing) {
			m_Timing = Timing;
		}

		public void endThread() {
			isEnding = true;
		}

		/**
		 * Every entry in m_Values is cast to OnlineValueInformation, and only the harmonic ones
		 * are refreshed.
		 */
		public void run() {
			long nStart = 0;
			long nUpdate = 0;
			long nDelta = 0;
			long nSleeping = 0;

			while (isEnding == false) {
				nStart = System.currentTimeMillis();
				//cycle through all values if available update
				for (Iterator i = m_Values.iterator(); i.hasNext();) {
					OnlineValueInformation aValueInformation = (OnlineValueInformation) i.next();
					IValue aValue = aValueInformation.getValue();
					if (aValue instanceof OnlineValueHarmonic) {
						((OnlineValueHarmonic) aValue).update();
					}
				}
				nDelta = System.currentTimeMillis() - nStart;
				nSleeping = m_Timing - nDelta;
				try {
					if (nSleeping > 0) {
						sleep(nSleeping);
					} else {
						Logger.getLogger(GetDataThread.class.getName()).log(Level.SEVERE, "OnlineGraph.GetDataThread did not sleep!");
					}
				} catch (Exception e) {
					Logger.getLogger(GetDataThread.class.getName()).log(Level.SEVERE, "", e);
				}
			}
		}
	}

	/**
	 * Reads the values of a group cyclically and appends them to the value informations
	 */
	class GetDataThread extends Thread {

		private boolean isEnding = false;
		//internally copied values
		private IGroup m_Group;
		private List m_Values;
		private long m_Timing;
		private int m_DeviceID;

		public GetDataThread(int DeviceID, IGroup Group, List Values, long Timing) {
			m_Group = Group;
			m_Values = Values;
			m_Timing = Timing;
			m_DeviceID = DeviceID;
			this.setName("OGP.GetDataThread");
		}

		public void endThread() {
			isEnding = true;
		}

		/**
		 * Each cycle reads the group's current readings and appends one sample, stamped in
		 * microseconds at the cycle start, to this device's entry for each register. Registers
		 * that have no entry yet are skipped until syncWithGroup creates one.
		 */
		public void run() {
			long nStart = 0;
			long nDelta = 0;
			long nSleeping = 0;

			while (isEnding == false) {
				nStart = System.currentTimeMillis();
				if (m_Harmonics != null) {
					((OnlineValueHarmonic) m_Harmonics).update();
				}
				double[] aValues = m_Group.getValues();
				int[] aValueIds = m_Group.getValueIDs();
				// Safty, when adding values
				if (aValues.length == aValueIds.length) {
					Timestamp c = new Timestamp(nStart);
					for (int i = 0; i < aValueIds.length; i++) {
						//initiate standard vi
						OnlineValueInformation aVI = null;
						//search for value information
						boolean bNew = true;
						// The bNew condition stops the search at the first entry for this register
						// and device.
						for (Iterator j = m_Values.iterator(); bNew && j.hasNext();) {
							OnlineValueInformation vi = (OnlineValueInformation) j.next();
							if (vi.getRegisterNr() == aValueIds[i] && vi.getDeviceID() == m_DeviceID) {
								//not new
								bNew = false;
								aVI = vi;
							}
						}
						//create Value to add
						ValueDoubleDB value = new ValueDoubleDB(aValueIds[i], 0, c.getTime() * 1000, c.getTime() * 1000, aValues[i], 0, 0);
						//add if information already in list of values
						if (bNew == false) {
							aVI.add(value);
						}
					}
				}
				nDelta = System.currentTimeMillis() - nStart;
				nSleeping = m_Timing - nDelta;
				try {
					if (nSleeping > 0) {
						sleep(nSleeping);
					} else {
						Logger.getLogger(GetDataThread.class.getName()).log(Level.SEVERE, "OnlineGraph.GetDataThread did not sleep!");
					}
				} catch (Exception e) {
					Logger.getLogger(GetDataThread.class.getName()).log(Level.SEVERE, "", e);
				}
			}
		}
	}

	class PaintThread extends Thread {

		long m_Timing;
		private boolean isEnding = false;

		public PaintThread(long Timing) {
			m_Timing = Timing;
			this.setName("OGP.PaintThread");
		}

		public void endThread() {
			isEnding = true;
		}

		/**
		 * Exceptions from updateGraph or repaint are swallowed so the thread keeps running, and
		 * the thread sleeps for whatever remains of the 1000 ms period.
		 */
		public void run() {
			long nStart = System.currentTimeMillis();
			long nUpdate = 0;
			long nSleeping = 0;
			while (isEnding == false) {
				nStart = System.currentTimeMillis();
				try {
					updateGraph();
					repaint();
				} catch (Exception e) {
				}
				nSleeping = System.currentTimeMillis() - nStart;
				nSleeping = m_Timing - nSleeping;
				try {
					if (nSleeping > 0) {
						sleep(nSleeping);
					} else {
						Logger.getLogger(PaintThread.class.getName()).log(Level.SEVERE, "OnlineGraph.PaintThread did not sleep!");
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
