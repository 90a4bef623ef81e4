/*
 * Lets the user edit a recording's settings: its name, timebase, type (recording or histogram),
 * channel flags, target devices and the set of values it records. The constructor fills a new
 * GroupBase from the recording's group and reads the recording's info into the controls. It then
 * calls the SMP and histogram handlers directly so their enable and untick rules apply to the
 * loaded state. The add and remove buttons change the value set through a GroupListModel built on
 * that GroupBase. A caller is expected to get true from validateData before reading the getters,
 * since getTimebase parses the timebase text again and fails on the same input the validation
 * rejects.
 */
package de.telranix.ui.group;

import de.telranix.devices.GroupBase;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IGroup;
import de.telranix.devices.IRecordInfo;
import de.telranix.devices.IRecording;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.IValidatingPanel;
import de.telranix.ui.ValueSelectionTree;
import de.telranix.ui.device.DeviceListModel;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Panel zum Editieren einer Aufzeichnung
 */
@SuppressWarnings("serial")
public class RecordingEditPanel extends javax.swing.JPanel implements IValidatingPanel {
    /**
     * Source recording. It is read only in the constructor, for its group and info, and nothing in
     * this panel writes back to it.
     */
    private IRecording      m_Recording;                    ///< Aufzeichnung
    /**
     * List model over m_Group that backs lstValues. Both buttons go through it, btnAdd with the
     * chosen registers and btnRemove with value IDs.
     */
    private GroupListModel  m_GroupListModel;
    /**
     * Device source shared by the device list model and by each ValueSelectionTree that btnAdd
     * opens.
     */
    private IDeviceList     m_DeviceList;                   ///< Liste aller verfügbaren Geräte
    /**
     * The panel's own group instance, separate from the recording's group object. getGroup returns
     * it and validateData rejects the panel when it is empty.
     */
    private IGroup          m_Group;                        ///< Daten-Gruppe

    //-------------------------------------------------------------------------
    /**
     * Erzeugt einen Editor für eine Aufzeichnung
     *
     * @param recording       Aufzeichnung
     * @param deviceList      Liste der verfügbaren Geräte
     * @param selectedDevices Indizes aller ausgewählten Geräte
     */
    public RecordingEditPanel(IRecording recording, IDeviceList deviceList, int [] selectedDevices) {
        m_Recording                 = recording;
        m_DeviceList                = deviceList;

        // A fresh GroupBase is used instead of the recording's own group reference, and assign
        // fills it from that group. Additions and removals therefore land on this instance, which
        // getGroup hands out.
        m_Group                     = new GroupBase();
        m_Group.assign(m_Recording.getGroup());

        m_GroupListModel            = new GroupListModel(m_Group);

        // Every widget field is null until initComponents runs, so it must come before any control
        // is touched below.
        initComponents();

        lstValues.setModel(m_GroupListModel);
        IRecordInfo info = m_Recording.getInfo();
        // The integer timebase becomes decimal text, e.g. 10 is shown as "10". validateData and
        // getTimebase parse it back.
        tfTimebase.setText("" + info.getTimebase());

        // Bit 1: AVG, Bit 2: MIN, Bit 4: MAX, Bit 8: RMS, keines gesetzt: SMP
        if ((info.getFlags() & IRecordInfo.FT_FLAG_AVG) == IRecordInfo.FT_FLAG_AVG)
            cbAvg.setSelected(true);
        // Each flag bit is tested separately, so a mask like AVG|MAX ticks both boxes and leaves
        // SMP clear with all boxes enabled.
        if ((info.getFlags() & IRecordInfo.FT_FLAG_MIN) == IRecordInfo.FT_FLAG_MIN)
            cbMin.setSelected(true);
        if ((info.getFlags() & IRecordInfo.FT_FLAG_MAX) == IRecordInfo.FT_FLAG_MAX)
            cbMax.setSelected(true);
        if ((info.getFlags() & IRecordInfo.FT_FLAG_RMS) == IRecordInfo.FT_FLAG_RMS)
            cbRMS.setSelected(true);
        // SMP is the case where none of the FT_FLAG_ALL bits are set. setSelected fires no
        // ActionEvent, so the handler is called by hand to clear and disable the four other
        // channel boxes.
        if ((info.getFlags() & IRecordInfo.FT_FLAG_ALL) == 0) {
            cbSmp.setSelected(true);
            cbSmpActionPerformed(null);
        }

        // Typ 1: Aufzeichnung, Typ 2: Histogramm
        if (info.getType() == IRecordInfo.FT_REC)
            rbRecording.setSelected(true);
        // This runs after the flags were applied, so the histogram handler overrides them. For
        // example, stored flags of MIN with type FT_HIST end up as AVG ticked and MIN cleared. If
        // the type matches neither constant, no radio button is selected and validateData refuses
        // until the user picks one.
        if (info.getType() == IRecordInfo.FT_HIST) {
            rbHistogram.setSelected(true);
            rbHistogramActionPerformed(null);
        }

        // The stored name goes in unchecked. validateData applies the identifier pattern only when
        // the panel is validated.
        tfName.setText(info.getName());

        lstValues.setModel(m_GroupListModel);
        // The indices in selectedDevices and the result of getDeviceIDs both refer to positions in
        // this DeviceListModel built over m_DeviceList.
        lstDevices.setModel(new DeviceListModel(m_DeviceList));
        lstDevices.setSelectedIndices(selectedDevices);

        // Replaces the placeholder texts set in initComponents with localized strings. It must run
        // after initComponents.
        setLanguage();

        revalidate();
    }

    //-------------------------------------------------------------------------
    /**
     * Setzt die entsprechenden Sprachkomponenten innerhalb der GUI
     */
    private void setLanguage() {
        // Each label text comes from a resource key. The unit label jLabel1 is not set here and
        // keeps its fixed text "sec".
        cbAvg.setText(ResourceTools.getString("ValueBag.TYPE_AVG"));
        cbMax.setText(ResourceTools.getString("ValueBag.TYPE_MAX"));
        cbMin.setText(ResourceTools.getString("ValueBag.TYPE_MIN"));
        cbSmp.setText(ResourceTools.getString("ValueBag.TYPE_SMP"));
        cbRMS.setText(ResourceTools.getString("ValueBag.TYPE_RMS"));
        lbTimebase.setText(ResourceTools.getString("JUMG.Timebase"));
        lbName.setText(ResourceTools.getString("JUMG.Name"));
        rbHistogram.setText(ResourceTools.getString("JUMG.Histogram"));
        rbRecording.setText(ResourceTools.getString("JUMG.Recording"));
        btnAdd.setText(ResourceTools.getString("JUMG.Add"));
        btnRemove.setText(ResourceTools.getString("JUMG.Remove"));
    }

    //-------------------------------------------------------------------------
    /**
     * Initialisiert die GUI
     */
    private void initComponents() {
        // Layout of the panel: the name row at NORTH, the value list at CENTER, and at EAST a
        // column holding the detail controls, the device list and the add and remove buttons.
        bgType = new ButtonGroup();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        lstDevices = new JList();
        pnlDetail = new JPanel();
        rbRecording = new JRadioButton();
        rbHistogram = new JRadioButton();
        cbAvg = new JCheckBox();
        cbMax = new JCheckBox();
        cbMin = new JCheckBox();
        cbRMS = new JCheckBox();
        cbSmp = new JCheckBox();
        lbTimebase = new JLabel();
        tfTimebase = new JTextField();
        jLabel1 = new JLabel();
        jPanel3 = new JPanel();
        btnAdd = new JButton();
        btnRemove = new JButton();
        jPanel4 = new JPanel();
        lbName = new JLabel();
        tfName = new JTextField();
        jPanel5 = new JPanel();
        jScrollPane1 = new JScrollPane();
        lstValues = new JList();

        // In the GridBagLayouts below, a component with gridwidth REMAINDER ends its row. This
        // stacks the radio buttons, checkboxes and timebase label one per row.
        setLayout(new java.awt.BorderLayout());

        setBackground(Global.getBackgroundColor());
        jPanel1.setLayout(new java.awt.BorderLayout());

        jPanel1.setBackground(Global.getBackgroundColor());
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jPanel2.setBackground(Global.getBackgroundColor());
        jScrollPane2.setBackground(Global.getBackgroundColor());
        lstDevices.setBackground(Global.getBackgroundColor());
        jScrollPane2.setViewportView(lstDevices);

        // The device scroll pane takes all spare space in both directions, so the device list
        // grows with the east column.
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();

        gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
        jPanel2.add(jScrollPane2, gridBagConstraints1);

        jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

        pnlDetail.setLayout(new java.awt.GridBagLayout());

        pnlDetail.setBackground(Global.getBackgroundColor());
        rbRecording.setBackground(Global.getBackgroundColor());
        // Placeholder text, replaced by setLanguage.
        rbRecording.setText("jRadioButton1");
        // The ButtonGroup makes the two type buttons mutually exclusive. It starts with neither
        // selected, and once one is chosen the user cannot clear it by clicking.
        bgType.add(rbRecording);
        // Handlers react only to user clicks. The constructor calls them directly when it sets
        // state with setSelected.
        rbRecording.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbRecordingActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();

        gridBagConstraints5.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(rbRecording, gridBagConstraints5);

        rbHistogram.setBackground(Global.getBackgroundColor());
        rbHistogram.setText("jRadioButton2");
        bgType.add(rbHistogram);
        rbHistogram.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbHistogramActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();

        gridBagConstraints6.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.weightx = 1.0;
        gridBagConstraints6.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(rbHistogram, gridBagConstraints6);

        cbAvg.setBackground(Global.getBackgroundColor());
        cbAvg.setText("jCheckBox3");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();

        gridBagConstraints4.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.weightx = 1.0;
        gridBagConstraints4.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(cbAvg, gridBagConstraints4);

        cbMax.setBackground(Global.getBackgroundColor());
        cbMax.setText("jCheckBox2");
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();

        gridBagConstraints3.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(cbMax, gridBagConstraints3);

        cbMin.setBackground(Global.getBackgroundColor());
        cbMin.setText("jCheckBox1");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();

        gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(cbMin, gridBagConstraints2);

        cbRMS.setBackground(Global.getBackgroundColor());
        cbRMS.setText("jCheckBox1");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();

        gridBagConstraints7.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.weightx = 1.0;
        gridBagConstraints7.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(cbRMS, gridBagConstraints7);

        cbSmp.setBackground(Global.getBackgroundColor());
        cbSmp.setText("jCheckBox1");
        // cbSmp is the only checkbox with a listener, because only SMP changes the state of other
        // boxes. The four channel boxes just toggle themselves.
        cbSmp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbSmpActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();

        gridBagConstraints8.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints8.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(cbSmp, gridBagConstraints8);

        lbTimebase.setText("jLabel1");
        java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();

        gridBagConstraints9.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints9.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.weightx = 1.0;
        gridBagConstraints9.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(lbTimebase, gridBagConstraints9);

        // RELATIVE makes the timebase field the second-to-last cell of its row, so the "sec" label
        // with REMAINDER sits beside it on the same row.
        java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();

        gridBagConstraints10.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new java.awt.Insets(2, 4, 2, 4);
        gridBagConstraints10.weightx = 1.0;
        pnlDetail.add(tfTimebase, gridBagConstraints10);

        jLabel1.setText("sec");
        java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();

        gridBagConstraints11.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.insets = new java.awt.Insets(2, 4, 2, 4);
        pnlDetail.add(jLabel1, gridBagConstraints11);

        jPanel1.add(pnlDetail, java.awt.BorderLayout.NORTH);

        jPanel3.setLayout(new java.awt.GridBagLayout());

        jPanel3.setBackground(Global.getBackgroundColor());
        btnAdd.setBackground(Global.getBackgroundColor());
        btnAdd.setText("jButton1");
        btnAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnAddActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();

        gridBagConstraints12.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints12.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.weightx = 1.0;
        // The wide right inset keeps the buttons away from the panel edge.
        gridBagConstraints12.insets = new java.awt.Insets(4, 2, 2, 20);
        jPanel3.add(btnAdd, gridBagConstraints12);

        btnRemove.setBackground(Global.getBackgroundColor());
        btnRemove.setText("jButton2");
        btnRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRemoveActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints13 = new java.awt.GridBagConstraints();

        // No gridwidth is set here, so it keeps the default of 1. Because btnAdd ended its row
        // with REMAINDER, btnRemove starts the next row.
        gridBagConstraints13.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.weightx = 1.0;
        gridBagConstraints13.insets = new java.awt.Insets(2, 2, 4, 20);
        jPanel3.add(btnRemove, gridBagConstraints13);

        jPanel1.add(jPanel3, java.awt.BorderLayout.SOUTH);

        add(jPanel1, java.awt.BorderLayout.EAST);

        jPanel4.setLayout(new java.awt.GridBagLayout());

        jPanel4.setBackground(Global.getBackgroundColor());

        java.awt.GridBagConstraints gridBagConstraints15 = new java.awt.GridBagConstraints();

        // Only the name field has weightx, so extra width goes to the field and the label keeps
        // its preferred width.
        gridBagConstraints15.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints15.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.insets = new java.awt.Insets(2, 4, 2, 4);
        jPanel4.add(lbName, gridBagConstraints15);

        java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();

        gridBagConstraints16.gridwidth = java.awt.GridBagConstraints.RELATIVE;
        gridBagConstraints16.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints16.weightx = 1.0;
        gridBagConstraints16.insets = new java.awt.Insets(2, 4, 2, 4);
        jPanel4.add(tfName, gridBagConstraints16);

        add(jPanel4, java.awt.BorderLayout.NORTH);

        jPanel5.setLayout(new java.awt.GridBagLayout());

        jPanel5.setBackground(Global.getBackgroundColor());
        jScrollPane1.setBackground(Global.getBackgroundColor());
        // The preferred size applies to the scroll pane, not the list, which sets the starting
        // size of the value area.
        jScrollPane1.setPreferredSize(new java.awt.Dimension(310, 146));
        lstValues.setBackground(Global.getBackgroundColor());
        // Clearing these sizes lets the JList compute them from its model, so the scroll pane can
        // scroll long value lists.
        lstValues.setMaximumSize(null);
        lstValues.setMinimumSize(null);
        lstValues.setPreferredSize(null);
        jScrollPane1.setViewportView(lstValues);

        java.awt.GridBagConstraints gridBagConstraints14 = new java.awt.GridBagConstraints();

        gridBagConstraints14.gridwidth = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints14.gridheight = java.awt.GridBagConstraints.REMAINDER;
        gridBagConstraints14.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints14.weightx = 1.0;
        gridBagConstraints14.weighty = 1.0;
        gridBagConstraints14.insets = new java.awt.Insets(2, 4, 2, 4);
        jPanel5.add(jScrollPane1, gridBagConstraints14);

        add(jPanel5, java.awt.BorderLayout.CENTER);
    }

    //-------------------------------------------------------------------------
    private void cbSmpActionPerformed(java.awt.event.ActionEvent evt) {

        // SMP excludes the other four channels. Ticking it disables and unticks them. Unticking it
        // only re-enables them, so the user must tick channels again. evt is ignored, which allows
        // the null calls from the constructor and rbRecordingActionPerformed.
        cbAvg.setEnabled(!cbSmp.isSelected());
        cbRMS.setEnabled(!cbSmp.isSelected());
        cbMin.setEnabled(!cbSmp.isSelected());
        cbMax.setEnabled(!cbSmp.isSelected());

        if (cbSmp.isSelected()) {
            cbAvg.setSelected(false);
            cbRMS.setSelected(false);
            cbMin.setSelected(false);
            cbMax.setSelected(false);
        }
    }

    //-------------------------------------------------------------------------
    private void btnRemoveActionPerformed(java.awt.event.ActionEvent evt) {
        // Selected indices are list rows. The conversion below relies on row i of lstValues
        // showing the value whose ID is ids[i]. For example, a selection of {0,2} with IDs
        // {17,5,9} becomes remove({17,9}). An empty selection passes an empty array. sel is
        // overwritten in place.
        int [] sel      = lstValues.getSelectedIndices();
        int [] ids      = m_Group.getValueIDs();

        // Listenindizes in Wert-IDs umsetzen
        for (int i = 0; i < sel.length; i++)
            sel[i] = ids[sel[i]];

        m_GroupListModel.remove(sel);
    }

    //-------------------------------------------------------------------------
    private void btnAddActionPerformed(java.awt.event.ActionEvent evt) {
        // A new selection tree is built on every click, so no earlier choice carries over.
        ValueSelectionTree  vst  = new ValueSelectionTree(m_DeviceList, false, false);

        // Registers are added only when showPanel returns RET_OK. Any other result leaves the group
        // unchanged.
        if (BaseDialog.showPanel(Tools.findFrame(this), "", vst, true) == BaseDialog.RET_OK)
            m_GroupListModel.add(vst.getRegisters());
    }

    //-------------------------------------------------------------------------
    private void rbRecordingActionPerformed(java.awt.event.ActionEvent evt) {
        // This only re-enables the boxes, the channel boxes unless SMP is ticked; it does not
        // restore ticks cleared by the histogram handler. AVG stays ticked from that handler.
        cbSmp.setEnabled(true);
        // After a histogram switch, cbSmp is unticked, so this call enables all four channel boxes
        // again.
        cbSmpActionPerformed(null);
    }

    //-------------------------------------------------------------------------
    private void rbHistogramActionPerformed(java.awt.event.ActionEvent evt) {
        // A histogram allows only the AVG channel. AVG is ticked and locked, and every other box,
        // SMP included, is cleared and disabled, so getFlags then returns FT_FLAG_AVG alone.
        cbAvg.setSelected(true);
        cbAvg.setEnabled(false);
        cbMin.setSelected(false);
        cbMin.setEnabled(false);
        cbMax.setSelected(false);
        cbMax.setEnabled(false);
        cbSmp.setSelected(false);
        cbSmp.setEnabled(false);
        cbRMS.setSelected(false);
        cbRMS.setEnabled(false);
    }

    //-------------------------------------------------------------------------
    /**
     * Überprüft die Daten auf Plausibilität
     *
     * @return  true, wenn der Dialog geschlossen werden darf
     */
    public boolean validateData() {
        // The checks run in a fixed order. The first failure shows a single error dialog and
        // returns false, so the user fixes one problem at a time. doClose is never changed, so
        // passing every check returns true.
        boolean doClose = true;

        /*
         * Überprüft die Angabe der Aufzeichnungsrate
         */
        try {
            // parseInt accepts an optional sign, so "0" and "-5" pass. An empty string, "1.5" or a
            // number beyond the int range throws and is reported.
            Integer.parseInt(tfTimebase.getText());
        } catch (Exception ex) {
            // The NoInteger message gets the localized field name as its parameter.
            JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.NoInteger",
                                                        new Object [] {ResourceTools.getString("ValueBag.Timebase")}),
                                                    ResourceTools.getString("JUMG.Error"),
                                                    JOptionPane.ERROR_MESSAGE);
            return  false;
        }

        /*
         * Überprüft den angegebenen Aufzeichnungsnamen
         */
        if (!tfName.getText().matches("[a-zA-Z](\\d|[a-zA-Z])+")) {
            // The name pattern needs a leading ASCII letter followed by at least one letter or
            // digit. "a1" passes, while "a", "1a" and "a_b" fail.
            JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.NoIdentifier"),
                                                ResourceTools.getString("JUMG.Error"),
                                                JOptionPane.ERROR_MESSAGE);
            return  false;
        }

        /*
         * Testet, ob ein Gerät ausgewählt wurde
         */
        if (lstDevices.getSelectedIndex() < 0) {
            // getSelectedIndex is -1 when no device row is selected.
            JOptionPane.showMessageDialog(this, ResourceTools.getString("DeviceSelectPanel.NoDeviceSelected"),
                                                ResourceTools.getString("JUMG.Error"),
                                                JOptionPane.ERROR_MESSAGE);
            return  false;
        }

        /*
         * Testet auf die Diagramm-Art
         */
        if (!rbHistogram.isSelected() && !rbRecording.isSelected()) {
            // This can only happen when the stored type matched neither constant and the user has
            // not clicked a type button.
            JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.NoRecordingTypeSelected"),
                                                ResourceTools.getString("JUMG.Error"),
                                                JOptionPane.ERROR_MESSAGE);
            return  false;
        }

        /*
         * Stellt sicher, dass mindestens ein Kanal angewählt wurde
         */
        if (!cbAvg.isSelected() && !cbMax.isSelected() && !cbMin.isSelected() && !cbRMS.isSelected() && !cbSmp.isSelected()) {
            // It shows the same message key as the type check. Given the SMP and histogram rules,
            // it is reached when the user clears every box, for example by unticking SMP without
            // ticking another channel.
            JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.NoRecordingTypeSelected"),
                                                ResourceTools.getString("JUMG.Error"),
                                                JOptionPane.ERROR_MESSAGE);
            return  false;
        }

        /*
         * Stellt sicher, dass mindestens ein Wert ausgewählt wurde
         */
        if (m_Group.size() == 0) {
            // size is checked on m_Group itself, so it reflects additions and removals made
            // through the list model.
            JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.NoValuesSelected"),
                                                ResourceTools.getString("JUMG.Error"),
                                                JOptionPane.ERROR_MESSAGE);
            return  false;
        }

        return  doClose;
    }

    //-------------------------------------------------------------------------
    /**
     * @return Gruppe der angewählten Datenwerte
     */
    public IGroup getGroup() {
        // Returns the panel's own GroupBase with all edits, not the recording's group object.
        return  m_Group;
    }

    //-------------------------------------------------------------------------
    /**
     * @return voreingestellter Name für die Aufzeichnung
     */
    public String getName() {
        // This overrides Component.getName, so any code asking for this panel's component name
        // gets the current text of the name field.
        return  tfName.getText();
    }

    //-------------------------------------------------------------------------
    /**
     * @return eingestellte Aufzeichnungsrate
     */
    public int getTimebase() {
        // Parses again without a guard. It throws NumberFormatException unless the timebase check
        // in validateData would pass.
        return  Integer.parseInt(tfTimebase.getText());
    }

    //-------------------------------------------------------------------------
    /**
     * @return Aufzeichnungstyp (1: Aufzeichnung, 2: Histogramm)
     */
    public int getType() {
        // Any state other than rbRecording selected, including no selection, yields FT_HIST.
        return  rbRecording.isSelected() ? IRecordInfo.FT_REC
                                         : IRecordInfo.FT_HIST;
    }

    //-------------------------------------------------------------------------
    /**
     * @return Kennzeichnet, welche Aufzeichnungstypen eingestellt wurden
     */
    public int getFlags() {
        // SMP contributes no bit. A result of 0 means SMP, which matches how the constructor reads
        // flags. For example, AVG and MAX ticked give FT_FLAG_AVG | FT_FLAG_MAX.
        int flags   = 0;

        if (cbAvg.isSelected())
            flags   |= IRecordInfo.FT_FLAG_AVG;
        if (cbMin.isSelected())
            flags   |= IRecordInfo.FT_FLAG_MIN;
        if (cbMax.isSelected())
            flags   |= IRecordInfo.FT_FLAG_MAX;
        if (cbRMS.isSelected())
            flags   |= IRecordInfo.FT_FLAG_RMS;

        return  flags;
    }

    //-------------------------------------------------------------------------
    /**
     * @return Indizes aller ausgewählten Geräte
     */
    public int[] getDeviceIDs() {
        // Returns row positions in the device list model, in the same index space as the
        // selectedDevices argument of the constructor.
        return  lstDevices.getSelectedIndices();
    }

    //-------------------------------------------------------------------------
    protected javax.swing.ButtonGroup bgType;
    /**
     * All widget fields are created in initComponents and stay null before it runs.
     */
    protected javax.swing.JButton     btnAdd;
    protected javax.swing.JButton     btnRemove;
    protected javax.swing.JCheckBox   cbAvg;
    protected javax.swing.JCheckBox   cbMax;
    protected javax.swing.JCheckBox   cbMin;
    protected javax.swing.JCheckBox   cbRMS;
    /**
     * Its listener drives the SMP exclusivity rule in cbSmpActionPerformed.
     */
    protected javax.swing.JCheckBox   cbSmp;
    /**
     * Unit label placed after the timebase field. Its text "sec" is not localized.
     */
    protected javax.swing.JLabel      jLabel1;
    protected javax.swing.JPanel      jPanel1;
    protected javax.swing.JPanel      jPanel2;
    protected javax.swing.JPanel      jPanel3;
    protected javax.swing.JPanel      jPanel4;
    protected javax.swing.JPanel      jPanel5;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JScrollPane jScrollPane2;
    protected javax.swing.JLabel      lbName;
    protected javax.swing.JLabel      lbTimebase;
    /**
     * Its selection is read by validateData, which requires at least one row, and by getDeviceIDs.
     */
    protected javax.swing.JList       lstDevices;
    /**
     * Shows m_GroupListModel. btnRemoveActionPerformed relies on its rows following the order of
     * m_Group.getValueIDs.
     */
    protected javax.swing.JList       lstValues;
    protected javax.swing.JPanel      pnlDetail;
    protected javax.swing.JRadioButton rbHistogram;
    protected javax.swing.JRadioButton rbRecording;
    protected javax.swing.JTextField  tfName;
    /**
     * Its text is parsed by validateData and again by getTimebase.
     */
    protected javax.swing.JTextField  tfTimebase;
}
