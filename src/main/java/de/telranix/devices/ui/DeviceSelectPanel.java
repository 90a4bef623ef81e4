/*
 * Shows the devices of an IDeviceList in a list, either on its own panel or inside a modal
 * BaseDialog opened by the static select helpers. Each helper builds a panel and shows it, and
 * reads the selection only when the dialog returns RET_OK. Otherwise they return null, -1 or an
 * empty array. Selected row positions are mapped to devices through m_DeviceList.get, so the
 * lookup assumes that the list rows appear in the same order as the device list.
 */
package de.telranix.devices.ui;

import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.IValidatingPanel;
import de.telranix.ui.device.DeviceListModel;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 *  Auswahl-Panel fuer Devices
 */
public class DeviceSelectPanel extends JPanel implements IValidatingPanel
  {
    private IDeviceList m_DeviceList;

    /**
     * With single set to false, JList keeps its default multiple-interval selection, which
     * getDevices relies on.
     */
    public DeviceSelectPanel(IDeviceList devices, boolean single)
      {
        initComponents();
        m_DeviceList = devices;

        if (single == true)
          lstDevices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        lstDevices.setModel(new DeviceListModel(m_DeviceList));
      }

    private void initComponents()//GEN-BEGIN:initComponents
      {
        jScrollPane1 = new JScrollPane();
        lstDevices = new JList();
        
        setLayout(new BorderLayout());
        
        jScrollPane1.setBorder(null);
        jScrollPane1.setViewportView(lstDevices);
        
        add(jScrollPane1, BorderLayout.CENTER);
      }//GEN-END:initComponents

    /**
     * Blocks confirmation while nothing is selected, because getSelectedIndex then returns -1.
     */
    public boolean validateData()
      {
        boolean bReturn = true;
        if (lstDevices.getSelectedIndex() < 0)
          {
            JOptionPane.showMessageDialog(this, ResourceTools.getString("DeviceSelectPanel.NoDeviceSelected"), ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
            bReturn = false;
          }

        return bReturn;
      }

    /**
     * Relies on validateData having passed; with no selection, index -1 would be passed to
     * m_DeviceList.get.
     */
    public IDevice getDevice()
      {
        int nIndex = -1;

        IDevice selectedDevice = null;

        nIndex = lstDevices.getSelectedIndex();
        selectedDevice = m_DeviceList.get(nIndex);

        return selectedDevice;
      }

    /**
     * The returned id is the selected row position, e.g. 2 for the third row, or -1 when nothing
     * is selected.
     */
    public int getDeviceId()
      {
        int nIndex = -1;
        nIndex = lstDevices.getSelectedIndex();
        return nIndex;
      }

    /**
     * getSelectedIndices returns positions in ascending order, so the devices keep list order;
     * with no selection the result is an empty array.
     */
    public IDevice[] getDevices()
      {
        int[] selectedIndices = lstDevices.getSelectedIndices();

        IDevice[] selectedDevices = new IDevice[selectedIndices.length];

        for (int i = 0; i < selectedIndices.length; i++)
          {
            selectedDevices[i] = m_DeviceList.get(selectedIndices[i]);
          }

        return selectedDevices;
      }

    /**
     * Returns null when the dialog is closed with anything other than RET_OK.
     */
    public static IDevice selectDevice(IDeviceList deviceList, Frame parent)
      {
        IDevice selectedDevice = null;

        DeviceSelectPanel selectPanel = new DeviceSelectPanel(deviceList, true);

        int nReturn = BaseDialog.showPanel(parent, ResourceTools.getString("DeviceSelectPanel.Title"), selectPanel, true);
        if (nReturn == BaseDialog.RET_OK)
          {
            selectedDevice = selectPanel.getDevice();
          }

        return selectedDevice;
      }

    /**
     * Returns -1 on cancel, which is the same value as "nothing selected".
     */
    public static int selectDeviceId(IDeviceList deviceList, Frame parent)
      {
        int nID = -1;

        DeviceSelectPanel selectPanel = new DeviceSelectPanel(deviceList, true);

        int nReturn = BaseDialog.showPanel(parent, ResourceTools.getString("DeviceSelectPanel.Title"), selectPanel, true);
        if (nReturn == BaseDialog.RET_OK)
          {
            nID = selectPanel.getDeviceId();
          }

        return nID;
      }

    /**
     * Allows multiple selection and returns an empty array, never null, on cancel.
     */
    public static IDevice[] selectDevices(IDeviceList deviceList, Frame parent)
      {
        IDevice[] selectedDevices = new IDevice[0];

        DeviceSelectPanel selectPanel = new DeviceSelectPanel(deviceList, false);

        int nReturn = BaseDialog.showPanel(parent, ResourceTools.getString("DeviceSelectPanel.Title"), selectPanel, true);
        if (nReturn == BaseDialog.RET_OK)
          {
            selectedDevices = selectPanel.getDevices();
          }

        return selectedDevices;
      }

//GEN-BEGIN:variables
  // Variablendeklaration - nicht modifizieren
  protected JScrollPane jScrollPane1;
  protected JList lstDevices;
  // Ende der Variablendeklaration
//GEN-END:variables
  }
