package de.telranix.ui;

import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValueBag;
import de.telranix.devices.ValuesTreeModel;
import de.telranix.devices.ui.DeviceListComboboxModel;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * Lets the user pick a device, one or more register groups from a tree, a timebase and an add
 * mode. Register selection is read again on each validateData call, so getRegisters is only
 * current after validation.
 */
public class HistogramSelectionPanel extends javax.swing.JPanel implements IValidatingPanel {
  /** No histogram adding */
  public static final int ADD_MODE_NONE = 1;
  /** Adding is done per register */
  public static final int ADD_MODE_PER_REGISTER = 2;
  /** Adds the values of all selected registers */
  public static final int ADD_MODE_ALL = 3;
  /** Savest reference to the registers */
  private int[] m_Registers;
  /** This list provides the values for this panel */
  private IDeviceList m_DeviceList;

  /** Builds a panel with full options */
  public HistogramSelectionPanel(IDeviceList deviceList) {
    this(deviceList, false);
  }
  /** Builds the panel and optionally hides the add options. */
  public HistogramSelectionPanel(IDeviceList deviceList, boolean removeAddOptions) {
    m_DeviceList = deviceList;
    //Create and initialize the controls
    initComponents();
    setLanguage();
    //Remove options if needed
    if (removeAddOptions)
      jPanel3.setVisible(false);
    // With fewer than two devices there is nothing to choose, so the device selector row is
    // hidden.
    if (m_DeviceList.size() < 2)
      jPanel1.setVisible(false);
    //set model for the combobox
    DeviceListComboboxModel model = new DeviceListComboboxModel(m_DeviceList);
    cbDevice.setModel(model);
    //Select the default device; the selection already reaches cbDeviceActionPerformed and
    //updateModelStatus before the rest of the setup.
    cbDevice.setSelectedItem(m_DeviceList.getDefaultDevice());
    //Set the tree model of the default device
    m_Tree.setModel(m_DeviceList.getDefaultDevice().getCapabilities().getValuesTreeModel());
    m_Tree.setRootVisible(false);
    m_Tree.setShowsRootHandles(true);
    //Set default additional parameters
    tfTimebase.setText("600");
    rbDiffAdd.setSelected(true);
    //Hide proper components
    if (cbSyncDB.isSelected()) {
      tfTimebase.setVisible(false);
      cobTimebase.setVisible(true);
    } else {
      tfTimebase.setVisible(true);
      cobTimebase.setVisible(false);
    }
    //Enable the synchronisation with the database
    cbSyncDB.setSelected(true);
    // Must come after cbSyncDB.setSelected(true). setSelected does not fire the action listener,
    // so this call is what installs the grouped tree model.
    updateModelStatus();
  }
  /** Sets the lanuage specific content to the components */
  private void setLanguage() {
    lbTimebase.setText(ResourceTools.getString("JUMG.Timebase"));
    lbTimebase.setToolTipText(lbTimebase.getText());
    //Adding
    rbNoAdd.setText(ResourceTools.getString("Histogram.NoAdd"));
    rbNoAdd.setToolTipText(ResourceTools.getString("Histogram.NoAddDesc"));
    rbDiffAdd.setText(ResourceTools.getString("Histogram.DiffAdd"));
    rbDiffAdd.setToolTipText(ResourceTools.getString("Histogram.DiffAddDesc"));
    rbAllAdd.setText(ResourceTools.getString("Histogram.AllAdd"));
    rbAllAdd.setToolTipText(ResourceTools.getString("Histogram.AllAddDesc"));
    //sync db
    cbSyncDB.setText(ResourceTools.getString("JUMG.SyncDB"));
  }
  /** Builds all user interface elements */
  private void initComponents() {
    buttonGroup1 = new javax.swing.ButtonGroup();
    jPanel1 = new javax.swing.JPanel();
    cbDevice = new javax.swing.JComboBox<>();
    jPanel2 = new javax.swing.JPanel();
    jScrollPane1 = new javax.swing.JScrollPane();
    m_Tree = new javax.swing.JTree();
    jPanel3 = new javax.swing.JPanel();
    jPanel4 = new javax.swing.JPanel();
    cbSyncDB = new javax.swing.JCheckBox();
    lbTimebase = new javax.swing.JLabel();
    tfTimebase = new javax.swing.JTextField();
    cobTimebase = new javax.swing.JComboBox<>();
    rbNoAdd = new javax.swing.JRadioButton();
    rbDiffAdd = new javax.swing.JRadioButton();
    rbAllAdd = new javax.swing.JRadioButton();
    jPanel5 = new javax.swing.JPanel();
    setLayout(new java.awt.BorderLayout());
    jPanel1.setBackground(Global.getBackgroundColor());
    cbDevice.setBackground(Global.getBackgroundColor());
    // A device selection rebuilds the tree model and clears the tree selection.
    cbDevice.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbDeviceActionPerformed(evt);
      }
    });
    jPanel1.add(cbDevice);
    add(jPanel1, java.awt.BorderLayout.NORTH);
    jPanel2.setLayout(new java.awt.BorderLayout());
    jPanel2.setBackground(Global.getBackgroundColor());
    m_Tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
      public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
        m_TreeValueChanged(evt);
      }
    });
    jScrollPane1.setViewportView(m_Tree);
    jPanel2.add(jScrollPane1, java.awt.BorderLayout.CENTER);
    add(jPanel2, java.awt.BorderLayout.CENTER);
    jPanel3.setLayout(new java.awt.BorderLayout());
    jPanel3.setBackground(Global.getBackgroundColor());
    jPanel4.setLayout(new java.awt.GridBagLayout());
    jPanel4.setBackground(Global.getBackgroundColor());
    cbSyncDB.setBackground(Global.getBackgroundColor());
    // Placeholder texts. setLanguage, called right after initComponents, replaces them.
    cbSyncDB.setText("jCheckBox1");
    cbSyncDB.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbSyncDBActionPerformed(evt);
      }
    });
    java.awt.GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    // REMAINDER makes every control end its row, so jPanel4 becomes a single column.
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
    jPanel4.add(cbSyncDB, gridBagConstraints1);
    // Links the label to the text field for mnemonics and accessibility. The combo box that takes
    // its place in sync mode is not linked.
    lbTimebase.setLabelFor(tfTimebase);
    lbTimebase.setText("jLabel1");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
    jPanel4.add(lbTimebase, gridBagConstraints1);
    tfTimebase.setText("jTextField1");
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
    jPanel4.add(tfTimebase, gridBagConstraints1);
    cobTimebase.setBackground(Global.getBackgroundColor());
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
    jPanel4.add(cobTimebase, gridBagConstraints1);
    rbNoAdd.setBackground(Global.getBackgroundColor());
    rbNoAdd.setText("jRadioButton1");
    // The button group keeps at most one add mode selected, which getAddMode relies on.
    buttonGroup1.add(rbNoAdd);
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
    jPanel4.add(rbNoAdd, gridBagConstraints1);
    rbDiffAdd.setBackground(Global.getBackgroundColor());
    rbDiffAdd.setText("jRadioButton2");
    buttonGroup1.add(rbDiffAdd);
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
    jPanel4.add(rbDiffAdd, gridBagConstraints1);
    rbAllAdd.setBackground(Global.getBackgroundColor());
    rbAllAdd.setText("jRadioButton3");
    buttonGroup1.add(rbAllAdd);
    gridBagConstraints1 = new java.awt.GridBagConstraints();
    gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
    gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
    jPanel4.add(rbAllAdd, gridBagConstraints1);
    jPanel3.add(jPanel4, java.awt.BorderLayout.NORTH);
    jPanel5.setBackground(Global.getBackgroundColor());
    jPanel3.add(jPanel5, java.awt.BorderLayout.CENTER);
    add(jPanel3, java.awt.BorderLayout.EAST);
  }

  private void cbSyncDBActionPerformed(java.awt.event.ActionEvent evt) {
    updateModelStatus();
  }
  private void cbDeviceActionPerformed(java.awt.event.ActionEvent evt) {
    updateModelStatus();
  }

  /**
   * In sync mode the combo box offers only the timebases that every selected register supports.
   * Example: register A has {60, 600, 900} and B has {600, 900}, so the choices are {600, 900}.
   * With no selection, buildRegisters returns false and the combo box keeps its previous list.
   */
  private void m_TreeValueChanged(javax.swing.event.TreeSelectionEvent evt) {
    //Update the combobox if the gruping is enabled.
    if (cbSyncDB.isSelected()) {
      //Get the histogram definition
      int deviceID = cbDevice.getSelectedIndex();
      // The list is cast to IValueBag.ValueInformation in buildTimebases, so every element must be
      // of that type.
      List valueInformation = m_DeviceList.getValueBag(deviceID).getHistogramsInformation();
      //Get the registers
      if (buildRegisters()) {
        //Extract all timebases
        List<Integer> timebases = buildTimebases(valueInformation);
        //Retain all needed
        for (int i = 0; i < m_Registers.length; i++) {
          // retainAll keeps the order of the list it is called on, so the result stays sorted and
          // free of duplicates. If the selected groups hold no registers, all timebases of the
          // device remain.
          timebases.retainAll(buildTimebases(valueInformation, m_Registers[i]));
        }
        //Set the model for the combobox
        cobTimebase.setModel(new DefaultComboBoxModel(timebases.toArray()));
      }
    }
  }

  /** Creates a list of unique timebases. */
  private List buildTimebases(List valueInformation) {
    return buildTimebases(valueInformation, -1);
  }
  /** Builds a list of unique and sorted timebases.
   *  @param valueInformation is the fullfull description of the register histograms
   *  @param register is the register which is filtered by.
   */
  private List buildTimebases(List valueInformation, int register) {
    List<Integer> timebases = new ArrayList<Integer>(valueInformation.size());
    for (IValueBag.ValueInformation current : (List<IValueBag.ValueInformation>) valueInformation) {
      //Filter by register
      if (register >= 0 && current.name != register)
        continue;
      //Add the timebase
      timebases.add(new Integer(current.timebase));
    }
    //Sort the collection and remove doublings.
    Collections.sort(timebases);
    // Duplicates are removed by comparing against the previous element of the sorted list. current
    // unboxes, so values are compared, not references. Example: [900, 600, 60, 600] sorts to [60,
    // 600, 600, 900] and yields [60, 600, 900].
    int last = -1;
    Iterator it = timebases.iterator();
    while (it.hasNext()) {
      Integer current = (Integer) it.next();
      if (current == last)
        it.remove();
      else
        last = current;
    }
    return timebases;
  }

  /** This updates the status of the selection model
   *  accoording to the status of the available models.
   */
  private void updateModelStatus() {
    //Group over all devices
    if (cbSyncDB.isSelected()) {
      int deviceID = cbDevice.getSelectedIndex();
      m_DeviceList.getValueBag(deviceID);
      ValuesTreeModel treeModel = new ValuesTreeModel(m_DeviceList, deviceID, ValuesTreeModel.MODE_HISTOGRAMS);
      m_Tree.setModel(treeModel);
      //Update the panel
      tfTimebase.setVisible(false);
      cobTimebase.setVisible(true);
    } else {//Extract data from current selection
      int deviceID = cbDevice.getSelectedIndex();
      IDevice device = m_DeviceList.get(deviceID);
      m_Tree.setModel(device.getCapabilities().getValuesTreeModel());
      //Update the panel
      tfTimebase.setVisible(true);
      cobTimebase.setVisible(false);
    }
  }

  /** Creates an array with all seleced registers and stores a reference. */
  private boolean buildRegisters() {
    boolean isValid = true;
    //Get the selected nodes
    TreePath[] paths = m_Tree.getSelectionPaths();
    //Buld a list with all registers for the panel list.
    List panelList = new ArrayList();
    //Only check if there is something selected
    if (paths != null) {
      for (int i = 0; i < paths.length; i++) {
        ValuesTreeModel.Group group = (ValuesTreeModel.Group) paths[i].getLastPathComponent();
        int[] addRegisters = group.getRegisters();
        //Add to the controlList
        for (int j = 0; j < addRegisters.length; j++)
          panelList.add(new Integer(addRegisters[j]));
      }
      //Copy the values to the registers array
      m_Registers = new int[panelList.size()];
      // The list holds Integer objects, so they are copied into a primitive array.
      Iterator it = panelList.iterator();
      int i = 0;
      while (it.hasNext()) {
        m_Registers[i] = ((Integer) it.next()).intValue();
        i++;
      }
    } else
      isValid = false;
    return isValid;
  }

  /** This validates the data of the current panel.
   *@return Is <code>true</code> if all data are correct otherwise <code>false</code>.
   */
  public boolean validateData() {
    //Check the timebase if there is a JTextField present
    if (!cbSyncDB.isSelected()) {
      try {
        // Empty text, non-digits and values outside the int range all throw NumberFormatException.
        Integer.parseInt(tfTimebase.getText());
      } catch (Exception ex) {
        JOptionPane.showMessageDialog(this,
          ResourceTools.getString("JUMG.NoInteger", new Object[]{ ResourceTools.getString("JUMG.Timebase") }),
          ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
    } else if (cobTimebase.getSelectedItem() == null) {
      JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.NoCommonTimebase"),
        ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
      return false;
    }
    //Check registers
    return buildRegisters();
  }

  /** Returns the current list of registers which is build during the last call
   * of {@link #validateData} */
  public int[] getRegisters() {
    return m_Registers;
  }
  /** Returns the current device id */
  public int getDeviceID() {
    return cbDevice.getSelectedIndex();
  }
  /** Returns the selected timebase of the combobox or the text field. */
  public int getTimebase() {
    int timebase = 0;
    if (cbSyncDB.isSelected()) {
      timebase = ((Integer) cobTimebase.getSelectedItem()).intValue();
    } else
      timebase = Integer.parseInt(tfTimebase.getText());
    return timebase;
  }
  /** This returns the selected add mode */
  public int getAddMode() {
    // Stays 0 only if no radio button is selected. The constructor preselects rbDiffAdd, so the
    // default is ADD_MODE_PER_REGISTER.
    int mode = 0;
    if (rbAllAdd.isSelected())
      mode = ADD_MODE_ALL;
    if (rbDiffAdd.isSelected())
      mode = ADD_MODE_PER_REGISTER;
    if (rbNoAdd.isSelected())
      mode = ADD_MODE_NONE;
    return mode;
  }
  // Variables declaration
  protected javax.swing.ButtonGroup buttonGroup1;
  protected javax.swing.JComboBox cbDevice;
  protected javax.swing.JCheckBox cbSyncDB;
  protected javax.swing.JComboBox cobTimebase;
  protected javax.swing.JPanel jPanel1;
  protected javax.swing.JPanel jPanel2;
  protected javax.swing.JPanel jPanel3;
  protected javax.swing.JPanel jPanel4;
  protected javax.swing.JPanel jPanel5;
  protected javax.swing.JScrollPane jScrollPane1;
  protected javax.swing.JLabel lbTimebase;
  protected javax.swing.JTree m_Tree;
  protected javax.swing.JRadioButton rbAllAdd;
  protected javax.swing.JRadioButton rbDiffAdd;
  protected javax.swing.JRadioButton rbNoAdd;
  protected javax.swing.JTextField tfTimebase;
  // End of variables declaration
}
