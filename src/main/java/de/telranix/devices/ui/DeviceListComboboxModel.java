package de.telranix.devices.ui;

import de.telranix.devices.DeviceFilter;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * This class represents a model which is used by comboboxes to
 * display data. It uses an object of the usual dps interface
 * "DeviceList".
 */
public class DeviceListComboboxModel implements ComboBoxModel {

	//~ Instance/static variables ----------------------------------------------

	private IDeviceList m_DevList = null;
	private IDevice m_Selected = null;
	private DeviceFilter m_DeviceFilter = null;

	//~ Constructors -----------------------------------------------------------

	/**
	 * Builds a new instance of the DeviceListComboboxModel
	 * with the given device list
	 *
	 * @param list all data to display in the overlying panel
	 */
	public DeviceListComboboxModel(IDeviceList list) {
		this(list, null); 
	}

	/**
	 * Builds a new instance of the DeviceListComboboxModel
	 * with the given device list
	 *
	 * @param list all data to display in the overlying panel
	 * @param deviceFilter used filter type
	 */
	public DeviceListComboboxModel(IDeviceList list,
		DeviceFilter deviceFilter) {
		this.m_DevList = list;
		// The list must be non-null. The initial selection is the list's default device and may be
		// null.
		m_Selected = m_DevList.getDefaultDevice();
		m_DeviceFilter = deviceFilter;
	}

	//~ Methods ----------------------------------------------------------------

	/**
	 * @see javax.swing.ComboBoxModel
	 */
	public Object getSelectedItem() {
		// The model's items are device names (Strings), not devices. Returns null when nothing is
		// selected.
		String name = null;
		if (m_Selected != null) {
			name = m_Selected.getIdentity().getName();
		}
		return name;
	}

	/**
	 * @see javax.swing.ComboBoxModel
	 */   
	public void setSelectedItem(Object obj) {
		// null clears the selection. The first device whose name equals obj is selected, so with
		// duplicate names the later devices can't be chosen. An unknown name leaves the selection
		// unchanged, and the filter is not applied here.
		if (obj == null) {
			m_Selected = null;
		}
		for (int ix = 0; obj != null && ix < m_DevList.size(); ix++) {
			if (obj.equals(m_DevList.get(ix).getIdentity().getName())) {
				m_Selected = m_DevList.get(ix);
				break;
			}
		}
	}

	/**
	 * @see javax.swing.ComboBoxModel
	 */   
	public void addListDataListener(ListDataListener d) {
		//not used
	}

	/**
	 * @see javax.swing.ComboBoxModel
	 */   
	public Object getElementAt(int ix) {
		String name=null;
		if(m_DeviceFilter==null){
			name = m_DevList.get(ix).getIdentity().getName();
		}
		else{
			// With a filter, ix counts only accepted devices. For example, with devices A, B, C
			// where B is rejected, ix 1 gives C. An ix past the accepted count returns null.
			int accedIx=0;
			for (int i = 0; i < m_DevList.size(); i++) {
				IDevice dev=m_DevList.get(i);
				if(this.m_DeviceFilter.accept(dev)){
					if(accedIx==ix) {
					    name=m_DevList.get(i).getIdentity().getName();
						break;
					}
					accedIx++;
				}
			}
		}
		return name;
	}

	/**
	 * @see javax.swing.ComboBoxModel
	 */   
	public int getSize() {
		// With a filter, each call walks the whole list. It uses the same filter test as
		// getElementAt, so the size and the indices agree.
		int listSize=0;
		if(m_DeviceFilter==null){
			listSize=m_DevList.size();
		}
		else{
			for (int i = 0; i < m_DevList.size(); i++) {
				if(this.m_DeviceFilter.accept(m_DevList.get(i))){
					listSize++;
				}
			}
		}
		return listSize;
	}

	/**
	 * @see javax.swing.ComboBoxModel
	 */   
	public void removeListDataListener(ListDataListener d) {
		//not used
	}

}
