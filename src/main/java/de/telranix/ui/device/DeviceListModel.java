/*
 * Adapts an IDeviceList to Swing's ListModel and shows each device by its identity name. Size and
 * elements are read from the device list on every call, so they always match its current contents.
 * Listeners that register are kept in m_DataListener, and removing one takes it out of that list.
 */
package de.telranix.ui.device;

import de.telranix.devices.IDeviceList;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

public class DeviceListModel implements ListModel
{
    private IDeviceList m_DeviceList;

    private List m_DataListener;

    public DeviceListModel(IDeviceList aList)
    {
        this.m_DeviceList = aList;
        this.m_DataListener = new LinkedList();
    }

    public void addListDataListener(ListDataListener aListener)
    {
        this.m_DataListener.add(aListener);
    }

    public Object getElementAt(int aIndex)
    {
        return this.m_DeviceList.get(aIndex).getIdentity().getName();
    }

    public int getSize()
    {
        return this.m_DeviceList.size();
    }

    public void removeListDataListener(ListDataListener aListener)
    {
        this.m_DataListener.remove(aListener);
    }
}
