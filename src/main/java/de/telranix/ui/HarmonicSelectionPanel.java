package de.telranix.ui;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValueBag;
import de.telranix.devices.ui.DeviceListComboboxModel;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * JPanel implementation for a list of harmonics. Mainly used for the Harmonic
 * info dialog.
 */
public class HarmonicSelectionPanel extends JPanel implements IValidatingPanel
{
    /**
     * Names of values
     */
    private static String[] VALUES;
    /**
     * IValueBag IDs of the values (listed above)
     */
    private static IValueBag.NameInformation[] VALUES_IDs = { new IValueBag.NameInformation(Capabilities.ARRAY_harmUabs1),
            new IValueBag.NameInformation(Capabilities.ARRAY_harmUabs2), new IValueBag.NameInformation(Capabilities.ARRAY_harmUabs3),
            new IValueBag.NameInformation(Capabilities.ARRAY_harmUabs4), new IValueBag.NameInformation(Capabilities.ARRAY_harmUrel1),
            new IValueBag.NameInformation(Capabilities.ARRAY_harmUrel2), new IValueBag.NameInformation(Capabilities.ARRAY_harmUrel3),
            new IValueBag.NameInformation(Capabilities.ARRAY_harmUrel4), new IValueBag.NameInformation(Capabilities.ARRAY_harmIabs1),
            new IValueBag.NameInformation(Capabilities.ARRAY_harmIabs2), new IValueBag.NameInformation(Capabilities.ARRAY_harmIabs3),
            new IValueBag.NameInformation(Capabilities.ARRAY_harmIabs4), new IValueBag.NameInformation(Capabilities.ARRAY_harmIrel1),
            new IValueBag.NameInformation(Capabilities.ARRAY_harmIrel2), new IValueBag.NameInformation(Capabilities.ARRAY_harmIrel3),
            new IValueBag.NameInformation(Capabilities.ARRAY_harmIrel4), new IValueBag.NameInformation(Capabilities.ARRAY_iharmUabs1),
            new IValueBag.NameInformation(Capabilities.ARRAY_iharmUabs2), new IValueBag.NameInformation(Capabilities.ARRAY_iharmUabs3),
            new IValueBag.NameInformation(Capabilities.ARRAY_iharmUabs4), new IValueBag.NameInformation(Capabilities.ARRAY_iharmUrel1),
            new IValueBag.NameInformation(Capabilities.ARRAY_iharmUrel2), new IValueBag.NameInformation(Capabilities.ARRAY_iharmUrel3),
            new IValueBag.NameInformation(Capabilities.ARRAY_iharmUrel4), new IValueBag.NameInformation(Capabilities.ARRAY_iharmIabs1),
            new IValueBag.NameInformation(Capabilities.ARRAY_iharmIabs2), new IValueBag.NameInformation(Capabilities.ARRAY_iharmIabs3),
            new IValueBag.NameInformation(Capabilities.ARRAY_iharmIabs4), new IValueBag.NameInformation(Capabilities.ARRAY_iharmIrel1),
            new IValueBag.NameInformation(Capabilities.ARRAY_iharmIrel2), new IValueBag.NameInformation(Capabilities.ARRAY_iharmIrel3),
            new IValueBag.NameInformation(Capabilities.ARRAY_iharmIrel4) };

    /**
     * Each VALUES entry is the long register name of the VALUES_IDs entry at the same index, minus
     * its first three characters. Both arrays must keep the same order, and every long name needs
     * at least three characters. The order of VALUES_IDs, not their numeric order, is the order of
     * the list.
     */
    static
    {
        // transform the IDs to strings using
        // the long register names
        VALUES = new String[VALUES_IDs.length];
        for (int i = 0; i < VALUES_IDs.length; i++)
        {
            String name = Capabilities.getRegisterNameLong(VALUES_IDs[i].name);
            // strip the first three characters
            name = name.substring(3);
            VALUES[i] = name;
        }
    }
    /**
     * Flag to show if the panel is working with online or stored data
     */
    private boolean m_IsOnline;
    /**
     * Data source of this panel
     */
    private IDeviceList m_DeviceList;

    public HarmonicSelectionPanel(IDeviceList list)
    {
        this(list, false);
    }

    public HarmonicSelectionPanel(IDeviceList deviceList, boolean online)
    {
        m_DeviceList = deviceList;
        m_IsOnline = online;
        initComponents();
        DeviceListComboboxModel model = null;

        // for online data
        if (m_IsOnline)
        {
            // hide timebase settings
            jPanel2.setVisible(false);
            // set up a specialized model for the devices
            IDeviceList.ActiveDeviceFilter selection = new IDeviceList.ActiveDeviceFilter();
            // Online, the timebase panel is hidden and only devices passing ActiveDeviceFilter are
            // offered.
            model = new DeviceListComboboxModel(m_DeviceList, selection);
        }
        else
        {
            // set up default model
            model = new DeviceListComboboxModel(m_DeviceList);
        }

        // if to few devices are in the list to select..
        if (m_DeviceList.size() < 2)
        {
            // ..hide the panel that is for the selecting
            jPanel1.setVisible(false);
        }
        // With fewer than two devices the chooser panel was hidden above. The combobox is still
        // filled so that getDeviceID has a selection.
        setLanguage();

        // set the device select combobox
        cbDevice.setModel(model);
        // The default device may not be in the model, in which case the index check below falls
        // back to the first entry. An empty model makes setSelectedIndex(0) throw
        // IllegalArgumentException, so at least one selectable device is needed.
        cbDevice.setSelectedItem(m_DeviceList.getDefaultDevice());
        // look if not device is selected
        if (cbDevice.getSelectedIndex() < 0)
        {
            // select first
            cbDevice.setSelectedIndex(0);
        }
        // and update the listbox content
        updateListModel();
    }

    private void setLanguage()
    {
        lbTimebase.setText(ResourceTools.getString("JUMG.Timebase"));
        lbTimebase.setToolTipText(lbTimebase.getText());

    }
    /**
     * Creates and lays out the components of the panel.
     */
    private void initComponents()
        {
            jPanel1 = new JPanel();
            cbDevice = new JComboBox();
            jPanel2 = new JPanel();
            jPanel4 = new JPanel();
            lbTimebase = new JLabel();
            cbTimebase = new JComboBox();
            jPanel5 = new JPanel();
            jPanel3 = new JPanel();
            jScrollPane1 = new JScrollPane();
            lstHarmonics = new JList();

            setLayout(new java.awt.BorderLayout());

            setBackground(Global.getBackgroundColor());
            jPanel1.setBackground(Global.getBackgroundColor());
            cbDevice.setBackground(Global.getBackgroundColor());
            // Every device change rebuilds the harmonic list, which drops the current harmonic
            // selection.
            cbDevice.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(java.awt.event.ActionEvent evt)
                {
                    cbDeviceActionPerformed(evt);
                }
            });

            jPanel1.add(cbDevice);

            add(jPanel1, java.awt.BorderLayout.NORTH);

            jPanel2.setLayout(new java.awt.BorderLayout());

            jPanel2.setBackground(Global.getBackgroundColor());
            jPanel4.setLayout(new java.awt.GridBagLayout());

            jPanel4.setBackground(Global.getBackgroundColor());
            lbTimebase.setText("jLabel1");
            java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
            gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
            gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
            gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
            jPanel4.add(lbTimebase, gridBagConstraints1);

            cbTimebase.setBackground(Global.getBackgroundColor());
            java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
            gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
            gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
            gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
            jPanel4.add(cbTimebase, gridBagConstraints2);

            jPanel2.add(jPanel4, java.awt.BorderLayout.NORTH);

            jPanel5.setBackground(Global.getBackgroundColor());
            jPanel2.add(jPanel5, java.awt.BorderLayout.CENTER);

            add(jPanel2, java.awt.BorderLayout.EAST);

            jPanel3.setLayout(new java.awt.BorderLayout());

            jPanel3.setBackground(Global.getBackgroundColor());
            // Single selection means getRegisterNr and the timebase list refer to exactly one
            // harmonic.
            lstHarmonics.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            lstHarmonics.addListSelectionListener(new javax.swing.event.ListSelectionListener()
            {
                public void valueChanged(javax.swing.event.ListSelectionEvent evt)
                {
                    lstHarmonicsValueChanged(evt);
                }
            });

            jScrollPane1.setViewportView(lstHarmonics);

            jPanel3.add(jScrollPane1, java.awt.BorderLayout.CENTER);

            add(jPanel3, java.awt.BorderLayout.CENTER);

        }

    private void cbDeviceActionPerformed(java.awt.event.ActionEvent evt)
        {
            this.updateListModel();
        }

    private void lstHarmonicsValueChanged(javax.swing.event.ListSelectionEvent evt)
        {
        // May run when the selection is cleared, such as when updateListModel installs a new model
        // on the list. getRegisterNr then returns -1.
        IValueBag bag = m_DeviceList.getValueBag(getDeviceID());
        // get register ID
        int regID = getRegisterNr();
        // get list of information for histograms
        List information = bag.getHistogramsInformation();
        // create a list
        List timebases = new LinkedList();
        // for every entry in information list
        Iterator iter = information.iterator();
        while (iter.hasNext())
        {
            IValueBag.ValueInformation valueInformation = (IValueBag.ValueInformation) iter.next();
            // which has selected reg ID
            if (valueInformation.name == regID)
            {
                // add timebase
                timebases.add(new Integer(valueInformation.timebase));
            }
        }
        // set up a combobox model with the list of timebases for
        // this register
        ComboBoxModel model = new DefaultComboBoxModel(timebases.toArray());
        // The combobox holds Integer objects, which getTimebase casts back. When no histogram
        // entry has the selected register, the model is empty.
        cbTimebase.setModel(model);
        }

        private void updateListModel()
        {
            // get value bag from selected device
            IValueBag bag = m_DeviceList.getValueBag(getDeviceID());
            // Online, this empty list is never consulted, since every value is listed. For stored
            // data, only values whose ID equals an entry of getHistogramsInformation appear.
            List information = new LinkedList();
            // if this bag is from stored data
            if (!m_IsOnline)
            {
                // get information from bag about which
                // histograms it holds
                information = bag.getHistogramsInformation();

            }
            // create fresh list model(empty)
            DefaultListModel model = new DefaultListModel();
            // for every possible value
            for (int i = 0; i < VALUES_IDs.length; i++)
            {
                // check if value is in bag
                if (m_IsOnline || information.contains(VALUES_IDs[i]))
                {
                    // if so, add to list model
                    model.addElement(new HarmonicListElement(VALUES_IDs[i].name, VALUES[i]));
                }

            }
            // set model to listbox
            lstHarmonics.setModel(model);

        }

        /**
         * Checks if user-entered data is valid
         * 
         * @return boolean: valid data?
         */
        public boolean validateData()
        {
            // Stored data need a timebase, which a chosen harmonic brings; online needs none
            return m_IsOnline || cbTimebase.getSelectedItem() != null;
        }

        /**
         * Maps the selected display name back to a position in m_DeviceList by comparing identity
         * names. The first match wins, and no match gives 0. A device must be selected, or
         * getSelectedItem().toString() throws.
         */
        public int getDeviceID()
        {
            int deviceID = 0;
            // get device from combobox
            String device = cbDevice.getSelectedItem().toString();
            // do dumb search
            for (int i = 0; i < m_DeviceList.size(); i++)
            {
                if (m_DeviceList.get(i).getIdentity().getName().equals(device))
                {
                    deviceID = i;
                    break;
                }
            }
            return deviceID;
        }

        /**
         * Valid only while a timebase is selected. With an empty timebase model the selection is
         * null and the cast and unboxing throw.
         */
        public int getTimebase()
        {
            // extract selcted timebase from timebase combobox
            return ((Integer) cbTimebase.getSelectedItem()).intValue();
        }

        /**
         * Returns -1 when no harmonic is selected.
         */
        public int getRegisterNr()
        {
            int registerNr = -1;
            // get selected item
            if (lstHarmonics.getSelectedIndex() >= 0)
            {
                // extract register ID
                registerNr = ((HarmonicListElement) lstHarmonics.getSelectedValue()).getRegisterNr();

            }
            return registerNr;

        }

        protected javax.swing.JComboBox cbDevice;
        protected javax.swing.JComboBox cbTimebase;
        protected javax.swing.JPanel jPanel1;
        protected javax.swing.JPanel jPanel2;
        protected javax.swing.JPanel jPanel3;
        protected javax.swing.JPanel jPanel4;
        protected javax.swing.JPanel jPanel5;
        protected javax.swing.JScrollPane jScrollPane1;
        protected javax.swing.JLabel lbTimebase;
        protected javax.swing.JList lstHarmonics;

        /**
         * List entry that pairs a register number with its display name. The list shows toString,
         * and getRegisterNr hands the register back to callers.
         */
        class HarmonicListElement
        {
            private int m_RegisterNr;
            private String m_Name;

            public HarmonicListElement(int registerNr, String name)
            {
                m_RegisterNr = registerNr;
                m_Name = name;
            }

            public int getRegisterNr()
            {
                return m_RegisterNr;
            }

            public String toString()
            {
                return m_Name;
            }
        }

    }
