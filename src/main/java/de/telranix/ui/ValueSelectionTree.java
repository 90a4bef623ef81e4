package de.telranix.ui;

import de.telranix.devices.DeviceFilter;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValueBag;
import de.telranix.devices.ValuesTreeModel;
import de.telranix.devices.ui.DeviceListComboboxModel;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.UIGlobals;
import de.telranix.ui.config.TimeframeDatePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * This class is a panel that uses a {@link ValuesTreeModel} to display the
 * selectable value to the user.
 * 
 */
public class ValueSelectionTree extends JPanel implements IValidatingPanel {

	/**
	 * The currently selected registers.
	 */
	private int[] m_Registers;

	/**
	 * The list of devices to use as a model for the tree.
	 */
	private IDeviceList m_DeviceList;

	/**
	 * The right-hand panel holding the detail options.
	 */
	protected JPanel pnlRight;

	/**
	 * The panel with the detail options.
	 */
	protected JPanel pnlDetail;

	/**
	 * The tree representation.
	 */
	protected JTree m_Tree;

	/**
	 * The top panel holding the device combobox.
	 */
	protected JPanel pnlTop;

	/**
	 * The device combobox.
	 */
	protected JComboBox cbDevice;

	/**
	 * The JUMG item checkbox
	 */
	protected JCheckBox cbMax;

	/**
	 * The JUMG item scroll pane
	 */
	protected JScrollPane spTree;

	/**
	 * The tabbed pane with the values and timeframe tabs.
	 */
	protected JTabbedPane jTabbedPane1;

	/**
	 * The JUMG item panel.
	 */
	protected JPanel jPanel1;

	/**
	 * JUMG item.
	 */
	protected TimeframeDatePanel m_TimeFramePanel;

	protected JPanel jPanel3;

	/**
	 * The JUMG item text field.
	 */
	protected JTextField tfTimebase;

	/**
	 * The JUMG item label.
	 */
	protected JLabel lbTimebase;

	/**
	 * JUMG item checkbox.
	 */
	protected JCheckBox cbSyncDB;

	/**
	 * The timebase combobox.
	 */
	protected JComboBox cobTimebase;

	/**
	 * JUMG item checkbox.
	 */
	protected JCheckBox cbMin;

	/**
	 * JUMG item checkbox.
	 */
	protected JCheckBox cbAvg;

	/**
	 * JUMG item checkbox.
	 */
	protected JCheckBox cbSmp;

	/**
	 * Constructor with only list of devices.
	 * 
	 * @param deviceListIn
	 *       the list of devices
	 */
	public ValueSelectionTree(final IDeviceList deviceListIn) {
		this(deviceListIn, null);
	}

	/**
	 * Constructor with the list of devices but also a filter for them.
	 * Showdetail will default to true.
	 * 
	 * @param deviceListIn
	 *       the list of devices to use
	 * @param filter
	 *       the filter to apply to the devices to exclude some
	 */
	public ValueSelectionTree(final IDeviceList deviceListIn,
			final DeviceFilter filter) {
		this(deviceListIn, filter, true);
	}

	/**
	 * Constructor with list of devices, filter and the flag to show the detail
	 * panel.
	 * 
	 * @param deviceList
	 *       the list of devices to use
	 * @param filter
	 *       the filter to apply
	 * @param showDetail
	 *       the detail panel flag
	 */
	public ValueSelectionTree(final IDeviceList deviceList,
			final DeviceFilter filter,
			final boolean showDetail) {
		this(deviceList, filter, showDetail, false);
	}

	/**
	 * Constructor with the list of devices, a flag for the details panel and a
	 * flag to hide the top panel.
	 * 
	 * @param deviceList
	 *       the list to use
	 * @param showDetail
	 *       the detail panel flag
	 * @param hideTop
	 *       the var to hide the top panel
	 */
	public ValueSelectionTree(final IDeviceList deviceList,
			final boolean showDetail,
			final boolean hideTop) {
		this(deviceList, null, showDetail, hideTop);
	}

	/**
	 * Full blown constructor with all necessary attributes.
	 * 
	 * @param deviceList
	 *       the device list
	 * @param filter
	 *       the filter to use
	 * @param showDetail
	 *       flag for the detail panel
	 * @param hideTop
	 *       flag to decide if the top panel should be hidden
	 */
	public ValueSelectionTree(final IDeviceList deviceList,
			final DeviceFilter filter,
			final boolean showDetail,
			final boolean hideTop) {

		m_DeviceList = deviceList;

		initComponents();

		// The timeframe tab starts with the global analysis start and end dates.
		m_TimeFramePanel.setDates(Global.getAnalysisStartDate(),
				Global.getAnalysisEndDate());

		// With a single device there is nothing to choose, so the device combobox is hidden.
		if (m_DeviceList.size() == 1 || hideTop) {
			pnlTop.setVisible(false);
		}

		// Create the model for the combobox component
		DeviceListComboboxModel model = new DeviceListComboboxModel(m_DeviceList,
				filter);
		cbDevice.setModel(model);
		cbDevice.setSelectedItem(m_DeviceList.getDefaultDevice());
		// When the default device is not among the filtered items, nothing is selected and the
		// first item is used. An empty combobox model makes setSelectedIndex(0) throw
		// IllegalArgumentException.
		if (cbDevice.getSelectedIndex() < 0) {
			cbDevice.setSelectedIndex(0);
		}

		// Create the model for the tree
		m_Tree.setModel(m_DeviceList.get(getDeviceID()).getCapabilities()
				.getValuesTreeModel());

		// Configure the tree
		m_Tree.setRootVisible(false);
		m_Tree.setShowsRootHandles(true);

		// Default
		cbAvg.setSelected(true);

		setLanguage();

		// Default-timebase
		tfTimebase.setText(Global.getProperties().getProperty("JUMG.DefaultTimebase",
				"900"));

		// if showDetail = false: hide the detail panel and remove the timeframe tab
		if (!showDetail) {
			pnlRight.setVisible(false);
			// This removal must stay after setLanguage(), which sets the icon and title of tab
			// index 1. Removing the tab earlier would leave no index 1 there. Once it is removed,
			// only the values tab remains.
			jTabbedPane1.remove(1);
		}

		if (cbSyncDB.isSelected()) {
			tfTimebase.setVisible(false);
			cobTimebase.setVisible(true);
		} else {
			tfTimebase.setVisible(true);
			cobTimebase.setVisible(false);
		}
		// setSelected() does not fire an ActionEvent, so cbSyncDBActionPerformed is not called
		// here. The updateModelStatus() call below is what applies this state to the tree model
		// and the timebase fields.
		cbSyncDB.setSelected(showDetail);

		updateModelStatus();

	}

	private void setLanguage() {
		cbAvg.setText(ResourceTools.getString("ValueBag.TYPE_AVG"));
		cbMax.setText(ResourceTools.getString("ValueBag.TYPE_MAX"));
		cbMin.setText(ResourceTools.getString("ValueBag.TYPE_MIN"));
		cbSmp.setText(ResourceTools.getString("ValueBag.TYPE_SMP"));
		cbSyncDB.setText(ResourceTools.getString("JUMG.SyncDB"));
		lbTimebase.setText(ResourceTools.getString("JUMG.Timebase"));
		// Tab indexes follow the order of addTab() in initComponents(): 0 is the values tab and 1
		// is the timeframe tab.
		jTabbedPane1.setTitleAt(0, ResourceTools.getString("JUMG.Values"));
		jTabbedPane1.setBackground(Color.LIGHT_GRAY);
		URL imageURL = getClass().getResource("/de/telranix/res/clock_small.png");
		jTabbedPane1.setIconAt(1, new ImageIcon(imageURL));
		jTabbedPane1.setTitleAt(1, ResourceTools.getString("JUMG.Timeframe"));

	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		jTabbedPane1 = new JTabbedPane();
		jPanel1 = new JPanel();
		spTree = new JScrollPane();
		m_Tree = new JTree();
		pnlTop = new JPanel();
		cbDevice = new JComboBox<>();
		pnlRight = new JPanel();
		pnlDetail = new JPanel();
		cbSyncDB = new JCheckBox();
		cbAvg = new JCheckBox();
		cbMax = new JCheckBox();
		cbMin = new JCheckBox();
		cbSmp = new JCheckBox();
		lbTimebase = new JLabel();
		tfTimebase = new JTextField();
		cobTimebase = new JComboBox<>();
		jPanel3 = new JPanel();
		m_TimeFramePanel = new TimeframeDatePanel();

		setLayout(new BorderLayout());

		setBackground(Global.getBackgroundColor());
		// Minimum and preferred size are equal, so the layout does not shrink the panel below 450
		// by 340.
		setMinimumSize(new Dimension(450, 340));
		setPreferredSize(new Dimension(450, 340));
		jPanel1.setLayout(new BorderLayout());

		spTree.setBackground(Global.getBackgroundColor());
		m_Tree.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});
		m_Tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent evt) {
				treeValueChanged(evt);
			}
		});
		spTree.setViewportView(m_Tree);

		jPanel1.add(spTree, BorderLayout.CENTER);

		pnlTop.setBackground(Global.getBackgroundColor());
		cbDevice.setBackground(Global.getBackgroundColor());
		cbDevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbDeviceActionPerformed(evt);
			}
		});
		cbDevice.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				cobTimebaseFocusGained(evt);
			}
		});
		cbDevice.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});

		pnlTop.add(cbDevice);

		jPanel1.add(pnlTop, BorderLayout.NORTH);

		pnlRight.setLayout(new BorderLayout());

		pnlRight.setBackground(Global.getBackgroundColor());
		pnlDetail.setLayout(new GridBagLayout());

		pnlDetail.setBackground(Global.getBackgroundColor());
		cbSyncDB.setBackground(Global.getBackgroundColor());
		// Placeholder texts like this one are replaced in setLanguage().
		cbSyncDB.setText("jCheckBox1");
		cbSyncDB.setActionCommand("Action.SyncDB");
		cbSyncDB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cbSyncDBActionPerformed(evt);
			}
		});
		cbSyncDB.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);

		pnlDetail.add(cbSyncDB, gridBagConstraints);

		cbAvg.setBackground(Global.getBackgroundColor());
		cbAvg.setText("jCheckBox3");
		cbAvg.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);

		pnlDetail.add(cbAvg, gridBagConstraints);

		cbMax.setBackground(Global.getBackgroundColor());
		cbMax.setText("jCheckBox2");
		cbMax.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);

		pnlDetail.add(cbMax, gridBagConstraints);

		cbMin.setBackground(Global.getBackgroundColor());
		cbMin.setText("jCheckBox1");
		cbMin.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);

		pnlDetail.add(cbMin, gridBagConstraints);

		cbSmp.setBackground(Global.getBackgroundColor());
		cbSmp.setText("jCheckBox1");
		cbSmp.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);

		pnlDetail.add(cbSmp, gridBagConstraints);

		lbTimebase.setText("jLabel1");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);

		pnlDetail.add(lbTimebase, gridBagConstraints);

		tfTimebase.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);

		pnlDetail.add(tfTimebase, gridBagConstraints);

		cobTimebase.setBackground(Global.getBackgroundColor());
		cobTimebase.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				cobTimebaseFocusGained(evt);
			}
		});
		cobTimebase.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent evt) {
				cbDeviceMouseEntered(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);

		pnlDetail.add(cobTimebase, gridBagConstraints);

		pnlRight.add(pnlDetail, BorderLayout.NORTH);

		jPanel3.setBackground(Global.getBackgroundColor());

		pnlRight.add(jPanel3, BorderLayout.CENTER);

		jPanel1.add(pnlRight, BorderLayout.EAST);

		// The tab order matters because the constructor and setLanguage() address tabs by index.
		jTabbedPane1.addTab("tab1", jPanel1);

		jTabbedPane1.addTab("tab2", m_TimeFramePanel);

		add(jTabbedPane1, BorderLayout.CENTER);

	}

	/**
	 * Event listener for focus gained.
	 * 
	 * @param evt
	 *       the Focus event
	 */
	private void cobTimebaseFocusGained(final FocusEvent evt) {

		MainFrame mainFrame = UIGlobals.getMainFrame();

		// This handler is shared by cbDevice and cobTimebase, and the event source decides the
		// help topic.
		if (evt.getSource() == cbDevice) {
			mainFrame.setHelpID("values_device");
		} else if (evt.getSource() == cobTimebase) {
			mainFrame.setHelpID("values_timebase");
		}

	}

	/**
	 * Event listener for mouse enter.
	 * 
	 * @param evt
	 *       the Mouse event
	 */
	private void cbDeviceMouseEntered(final MouseEvent evt) {

		// This handler is shared by the tree, the check boxes, the text field and both comboboxes.
		// Sources without a branch here, cbDevice and cobTimebase, leave the help id unchanged.
		if (evt.getSource() == cbAvg) {
			UIGlobals.setHelpID("values_avg");
		} else if (evt.getSource() == cbMin) {
			UIGlobals.setHelpID("values_min");
		} else if (evt.getSource() == cbMax) {
			UIGlobals.setHelpID("values_max");
		} else if (evt.getSource() == cbSmp) {
			UIGlobals.setHelpID("values_smp");
		} else if (evt.getSource() == cbSyncDB) {
			UIGlobals.setHelpID("values_syncDB");
		} else if (evt.getSource() == tfTimebase) {
			UIGlobals.setHelpID("values_timebase");
		} else if (evt.getSource() == m_Tree) {
			UIGlobals.setHelpID("values_values");
		}

	}

	/**
	 * Event listener for action event on the cbSyncDB.
	 * 
	 * @param evt
	 *       the ActionEvent
	 */
	private void cbSyncDBActionPerformed(final ActionEvent evt) {
		// Toggling sync mode switches between the text field and the combobox and reloads the tree
		// model.
		updateModelStatus();
	}

	/**
	 * Event handler for action on the device combobox.
	 * 
	 * @param evt
	 *       the action event
	 */
	private void cbDeviceActionPerformed(final ActionEvent evt) {
		// A device change reloads the tree for the newly selected device.
		updateModelStatus();
	}

	/**
	 * Updates the model.
	 */
	private void updateModelStatus() {
		if (cbSyncDB.isSelected()) {
			// cbSyncDB is selected
			int deviceID = getDeviceID();
			// Sync mode builds a new model for the selected device instead of using the device's
			// own capabilities model. Replacing a JTree model clears its selection, so registers
			// have to be selected again.
			ValuesTreeModel valuesModel = new ValuesTreeModel(m_DeviceList, deviceID,
					ValuesTreeModel.MODE_VALUES);

			m_Tree.setModel(valuesModel);
			tfTimebase.setVisible(false);
			cobTimebase.setVisible(true);
		} else {
			// cbSyncDB is NOT selected
			int deviceID = getDeviceID();
			IDevice device = m_DeviceList.get(deviceID);
			m_Tree.setModel(device.getCapabilities().getValuesTreeModel());
			tfTimebase.setVisible(true);
			cobTimebase.setVisible(false);
		}
	}

	/**
	 * Listener that updates the timebase combobox when a new entry in the tree
	 * has been selected.
	 * 
	 * @param evt
	 *       the tree selection event
	 */
	private void treeValueChanged(final TreeSelectionEvent evt) {
		// Timebase choices are only recomputed in sync mode, where the timebase comes from
		// cobTimebase.
		if (cbSyncDB.isSelected()) {
			int deviceID = this.getDeviceID();
			// Cache vi list
			List vi = m_DeviceList.getValueBag(deviceID).getValuesInformation();
			// Build the registers
			if (buildRegisters()) {
				List all = buildTimebases(vi);
				// for all selected registers
				for (int i = 0; i < m_Registers.length; i++) {
					// The combobox receives only timebases common to every selected register. For
					// example, with all = [60, 900, 3600], register 5 = [900, 3600] and register 7
					// = [60, 900], the result is [900].
					all.retainAll(buildTimebases(vi, m_Registers[i]));
				}
				cobTimebase.setModel(new DefaultComboBoxModel<>(all.toArray()));
			}
		}
	}

	/**
	 * Returns a list with all the timebases.
	 * 
	 * @param vi
	 *       the list with the values infos
	 * @return a list with the timebases as {@link Integer integers}
	 */
	private List buildTimebases(final List vi) {
		return buildTimebases(vi, -1);
	}

	/**
	 * Returns a list with all the timebases for the register in param.
	 * 
	 * @param vi
	 *       the list with the values infos
	 * @param register
	 *       a particular register, or a negative value for all registers
	 * @return a list with the timebases as {@link Integer integers}
	 */
	private List buildTimebases(final List vi, final int register) {
		IValueBag.ValueInformation info;
		List all = new ArrayList(vi.size());
		for (Iterator i = vi.iterator(); i.hasNext();) {
			info = (IValueBag.ValueInformation) i.next();
			// A negative register matches every entry, so the overload without a register collects
			// the timebases of all values.
			if (register < 0 || info.name == register) {
				all.add(new Integer(info.timebase));
			}
		}
		// Sorting puts equal timebases next to each other, so the loop below only compares each
		// value with the one before it. For example, [900, 60, 900] becomes [60, 900, 900] and
		// then [60, 900].
		Collections.sort(all);
		// Delete duplicates
		int last = -1;
		for (Iterator i = all.iterator(); i.hasNext();) {
			Integer next = (Integer) i.next();
			if (next.intValue() == last) {
				i.remove();
			} else {
				last = next.intValue();
			}
		}
		return all;
	}

	/**
	 * Builds all the registers currently marked in the tree of selectable values.
	 * 
	 * @return a flag set to true when something was selected, false otherwise
	 */
	private boolean buildRegisters() {
		boolean ret = true;
		// Get selected items
		TreePath[] paths = m_Tree.getSelectionPaths();
		List regs = new ArrayList(10);
		// Are regs selected?
		if (paths != null) {
			int[] next;
			for (int i = 0; i < paths.length; i++) {
				// Every selectable node must be a ValuesTreeModel.Group, otherwise this cast
				// throws ClassCastException. Registers of all selected groups are concatenated in
				// selection order, and duplicates are kept.
				next = ((ValuesTreeModel.Group) paths[i].getLastPathComponent()).getRegisters();
				for (int j = 0; j < next.length; j++) {
					regs.add(new Integer(next[j]));
				}
			}
			m_Registers = new int[regs.size()];
			Iterator iter = regs.iterator();
			for (int i = 0; iter.hasNext(); i++) {
				m_Registers[i] = ((Integer) iter.next()).intValue();
			}
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
   public boolean validateData() {
		boolean ret = true;
		// assume nothing
		m_Registers = new int[0];

		// Should this be validated?
		if (!cbSyncDB.isSelected()) {
			// Any exception counts as invalid input, including empty text and numbers outside the
			// int range. Outside sync mode the timebase comes from the text field; in sync mode
			// the combobox must offer one.
			try {
				Integer.parseInt(tfTimebase.getText());
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this,
						ResourceTools.getString("JUMG.NoInteger",
								new Object[] {
										ResourceTools.getString("ValueBag.Timebase")
								}),
						ResourceTools.getString("JUMG.Error"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} else if (cobTimebase.getSelectedItem() == null) {
			JOptionPane.showMessageDialog(this,
					ResourceTools.getString("JUMG.NoCommonTimebase"),
					ResourceTools.getString("JUMG.Error"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The non-short-circuit & makes all three checks run even when one fails. This means the
		// timeframe panel always validates and m_Registers is always rebuilt from the current tree
		// selection.
		return ret & m_TimeFramePanel.validateData() & buildRegisters();
	}

	/**
	 * Returns the registers built by the last validation or tree selection.
	 * 
	 * @return the current registers
	 */
	public int[] getRegisters() {
		// This holds whatever the last validateData() or sync-mode tree selection built.
		return m_Registers;
	}

	/**
	 * Returns the current device id.
	 * 
	 * @return the current device id
	 */
	public int getDeviceID() {
		int deviceID = 0;
		// The device is found by comparing the combobox text with device names. The first matching
		// index wins, and 0 is returned when no name matches.
		String device = cbDevice.getSelectedItem().toString();
		for (int j = 0; j < m_DeviceList.size(); j++) {
			if (m_DeviceList.get(j).getIdentity().getName().equals(device)) {
				deviceID = j;
				break;
			}
		}
		return deviceID;
	}

	/**
	 * Returns the current value of cbAvg.isSelected().
	 * 
	 * @return the current value of cbAvg.isSelected()
	 */
	public boolean wantsAvg() {
		return cbAvg.isSelected();
	}

	/**
	 * Returns the current value of cbMax.isSelected().
	 * 
	 * @return the current value of cbMax.isSelected()
	 */
	public boolean wantsMax() {
		return cbMax.isSelected();
	}

	/**
	 * Returns the current value of cbMin.isSelected().
	 * 
	 * @return the current value of cbMin.isSelected()
	 */
	public boolean wantsMin() {
		return cbMin.isSelected();
	}

	/**
	 * Returns the current value of cbSmp.isSelected().
	 * 
	 * @return the current value of cbSmp.isSelected()
	 */
	public boolean wantsSmp() {
		return cbSmp.isSelected();
	}

	/**
	 * Returns the current timebase.
	 * 
	 * @return the current timebase
	 */
	public int getTimebase() {
		int timebase = 0;
		if (cbSyncDB.isSelected()) {
			// In sync mode the combobox items are the Integers built in treeValueChanged, which
			// this cast relies on.
			timebase = ((Integer) cobTimebase.getSelectedItem()).intValue();
		} else {
			// This parse throws NumberFormatException for text that validateData() would reject,
			// so call validateData() first.
			timebase = Integer.parseInt(tfTimebase.getText());
		}
		return timebase;
	}

	/**
	 * Returns the current start date.
	 * 
	 * @return the current start date
	 */
	public Calendar getStartDate() {
		return m_TimeFramePanel.getStartDate();
	}

	/**
	 * Returns the current end date.
	 * 
	 * @return the current end date
	 */
	public Calendar getEndDate() {
		return m_TimeFramePanel.getEndDate();
	}

}
