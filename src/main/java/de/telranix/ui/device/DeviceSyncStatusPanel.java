/*
 * Shows every device of an IDeviceList in a four-column table (name, last sync time, connection
 * state and a sync checkbox) and lets the user choose which devices to sync. The inner
 * DeviceTableModel pre-ticks devices that are active and were last synced more than an hour ago.
 * It keeps the choices in a Boolean array indexed like the device list, and getSyncedDevices hands
 * that array out. The three renderers paint rows of inactive devices light gray, and the one for
 * column 2 shows a connected or disconnected icon.
 */
package de.telranix.ui.device;

import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.UIGlobals;
import de.telranix.ui.IValidatingPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.help.JHelpContentViewer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class DeviceSyncStatusPanel extends JPanel implements IValidatingPanel
{
    IDeviceList m_DeviceList;
    DeviceTableModel m_TableModel;
    DateFormat m_DateFormat;

    JHelpContentViewer m_HelpViewer;

    public DeviceSyncStatusPanel(IDeviceList aDeviceList)
    {
        this.m_DeviceList = aDeviceList;
        // Built before initComponents, because that method installs m_TableModel on jTable1, and
        // JTable rejects a null model.
        m_TableModel = new DeviceTableModel(m_DeviceList);
        initComponents();

        // Short date with medium time, shown in the display time zone from Global; the model's
        // column 1 uses it.
        m_DateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        Calendar lCal = Calendar.getInstance();
        lCal.setTimeZone(Global.getDisplayTimeZone());
        m_DateFormat.setCalendar(lCal);

        // Columns 0 and 1 report String.class, which JTable resolves through the class hierarchy
        // to this Object renderer. Columns 2 and 3 get their own renderers below, which take
        // precedence over the class lookup.
        jTable1.setDefaultRenderer(Object.class, new DeviceCellRenderer());
        // Column 2 is sized to its header width and shows an icon in place of true or false.
        TableColumn lTableColumn = jTable1.getColumnModel().getColumn(2);
        lTableColumn.sizeWidthToFit();
        lTableColumn.setCellRenderer(new DeviceCellRendererConnected());

        lTableColumn = jTable1.getColumnModel().getColumn(3);
        lTableColumn.sizeWidthToFit();
        lTableColumn.setCellRenderer(new DeviceCellRendererSync());

        UIGlobals.getMainFrame().setHelpID("devsyncpnl");
    }

    public boolean validateData()
    {
        return true;
    }

    /**
     * Returns the model's own array, not a copy. Entry i is the checkbox state of device i in the
     * device list, and edits made in the table after this call show through it.
     */
    public Boolean[] getSyncedDevices()
    {
        return m_TableModel.getSyncedDevices();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {
        pnlHelp = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();

        setLayout(new BorderLayout());

        setBackground(Global.getBackgroundColor());
        pnlHelp.setLayout(new BorderLayout());

        add(pnlHelp, BorderLayout.NORTH);

        jScrollPane1.setBackground(Global.getBackgroundColor());
        jTable1.setBackground(Global.getBackgroundColor());
        jTable1.setModel(m_TableModel);
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        jTable1.setOpaque(false);
        jScrollPane1.setViewportView(jTable1);

        add(jScrollPane1, BorderLayout.CENTER);

    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected JScrollPane jScrollPane1;

    protected JTable jTable1;

    protected JPanel pnlHelp;

    // End of variables declaration//GEN-END:variables


    // Table model for the device sync status
    class DeviceTableModel extends AbstractTableModel
    {
        /**
         * Headers come from the resource bundle, in the same order as the columns of getValueAt.
         */
        private final String COL_NAMES[] =
        {
            ResourceTools.getString("JUMG.Name"),
            ResourceTools.getString("JUMG.SyncDate"),
            ResourceTools.getString("JUMG.Connected"),
            ResourceTools.getString("MainHTML.SyncDevice")
        };

        IDeviceList m_DeviceList;
        /**
         * One entry per device, sized from the list at construction. Only edits in column 3 change
         * it after that.
         */
        Boolean m_SyncDevs[];

        public DeviceTableModel(IDeviceList aList)
        {
            m_DeviceList = aList;

            m_SyncDevs = new Boolean[aList.size()];
            // Current time in seconds, the same unit as getDeviceSynced, whose value getValueAt
            // multiplies by 1000 to build a Date.
            long lCur = System.currentTimeMillis() / 1000;
            for (int i = 0; i < m_DeviceList.size(); i++)
            {
                IDevice lDevice = m_DeviceList.get(i);
                long lSyncDur = lCur - m_DeviceList.getDeviceSynced(i);
                // A device is ticked only when it is active and its last sync is more than 3600
                // seconds old. Example: synced 7200 s ago gives 7200 > 3600, so it is ticked if
                // active; synced 1800 s ago leaves it unticked. A sync time of 0 gives a duration
                // equal to lCur, so active devices that were never synced are ticked.
                m_SyncDevs[i] = new Boolean(lSyncDur > (60 * 60) && lDevice.isActive());
            }
        }

        public int getColumnCount()
        {
            return 4;
        }

        public int getRowCount()
        {
            return m_DeviceList.size();
        }

        public Object getValueAt(int aRow, int aCol)
        {
            IDevice lDevice = m_DeviceList.get(aRow);

            switch (aCol)
            {
                case 0:
                {
                    return lDevice.getIdentity().getName();
                }
                case 1:
                {
                    // A sync time of 0 means never synced and is shown as "--" rather than as a
                    // date at the epoch.
                    if (m_DeviceList.getDeviceSynced(aRow) == 0)
                    {
                        return "--";
                    }
                    else
                    {
                        // Converts seconds to milliseconds; the long literal keeps the
                        // multiplication in long arithmetic.
                        Date lDate = new Date(m_DeviceList.getDeviceSynced(aRow) * 1000L);

                        return m_DateFormat.format(lDate);
                    }
                }
                case 2:
                {
                    return new Boolean(lDevice.isActive());
                }
                case 3:
                {
                    return m_SyncDevs[aRow];
                }
            } // end switch
            return null;
        }

        public boolean isCellEditable(int aRow, int aCol)
        {
            // Only the checkbox of an active device can be edited, so inactive devices keep the
            // false they got in the constructor.
            return aCol == 3 && m_DeviceList.get(aRow).isActive();
        }

        public void setValueAt(Object aObj, int aRow, int aCol)
        {
            if (aCol == 3)
            {
                // The cast relies on JTable's checkbox editor for Boolean columns delivering a
                // Boolean. Firing the update makes the table repaint the cell.
                m_SyncDevs[aRow] = (Boolean) aObj;
                fireTableCellUpdated(aRow, aCol);
            } // end if
        }

        public Class getColumnClass(int aCol)
        {
            // Column 0 and any other index fall through with String.
            Class lClass = String.class;
            switch (aCol)
            {
                case 2:
                case 3:
                {
                    // A Boolean column class makes JTable use its checkbox editor for column 3.
                    // Column 2 is not editable, and its renderer is replaced in the constructor.
                    lClass = Boolean.class;
                    break;
                }
                case 1:
                {
                    lClass = String.class;
                    break;
                }
            } // end switch
            return lClass;
        }

        public String getColumnName(int aCol)
        {
            // Only indices 0 to 3 are valid; any other index throws
            // ArrayIndexOutOfBoundsException.
            return COL_NAMES[aCol];
        }

        public Boolean[] getSyncedDevices()
        {
            return m_SyncDevs;
        }
    }

    class DeviceCellRenderer extends JLabel implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aSelected, boolean aFocus, int aRow, int aCol)
        {
            // One label is reused for every cell. It is made opaque so the background shows, which
            // is light gray for rows of inactive devices.
            setOpaque(true);
            setBackground(m_DeviceList.get(aRow).isActive() ? Global.getBackgroundColor() : Color.LIGHT_GRAY);
            setText(aValue.toString());
            return this;
        }
    }

    class DeviceCellRendererConnected extends JLabel implements TableCellRenderer
    {
        /**
         * Both icons are loaded from the classpath once per renderer instance.
         */
        ImageIcon m_Connected = new ImageIcon(getClass().getResource("/de/telranix/res/connected.png"));
        ImageIcon m_Disconnected = new ImageIcon(getClass().getResource("/de/telranix/res/disconnected.png"));

        public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aSelected, boolean aFocus, int aRow, int aCol)
        {
            // Column 2 values are the Booleans built in getValueAt; true selects the connected
            // icon.
            setIcon(((Boolean) aValue).booleanValue() ? m_Connected : m_Disconnected);
            setOpaque(true);
            setBackground(m_DeviceList.get(aRow).isActive() ? Global.getBackgroundColor() : Color.LIGHT_GRAY);
            setHorizontalAlignment(JLabel.CENTER);
            return this;
        }
    }

    class DeviceCellRendererSync extends JCheckBox implements TableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aSelected, boolean aFocus, int aRow, int aCol)
        {
            setOpaque(true);
            setBackground(m_DeviceList.get(aRow).isActive() ? Global.getBackgroundColor() : Color.LIGHT_GRAY);
            // Only mirrors the value in m_SyncDevs; the actual editing goes through JTable's
            // default Boolean editor.
            setSelected(((Boolean) aValue).booleanValue());
            setHorizontalAlignment(JLabel.CENTER);
            return this;
        }
    }
}
