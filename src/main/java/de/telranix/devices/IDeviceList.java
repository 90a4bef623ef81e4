package de.telranix.devices;

/**
 * A list familiar object of devices.
 * 
 */
public interface IDeviceList
{
	/**
	 * Current size of the list
	 * 
	 * @return -
	 * 
	 *         Listenzise
	 */
	public int size();


	/**
	 * Gets the device at index. The first device has index 0.
	 * 
	 * @param index -
	 *            The position of the device in the list.
	 * @return -
	 * 
	 *         IDevice
	 */
	public IDevice get(int index);



	/**
	 * Get the value bag for the indicated index
	 * 
	 * @param index
	 */
	public IValueBag getValueBag(int index);


	/**
	 * Gets the default device.
	 * 
	 * @return -
	 * 
	 *         IDevice
	 */
	public IDevice getDefaultDevice();

	
	/** return index to default device
	 * 
	 * @return
	 */
	public int getDefaultDeviceID();

	
	/**
	 * getDefault ValueBag
	 * @return
	 */
	public IValueBag getDefaultValueBag();
	
	
	/**
	 * Sets the default device.
	 * 
	 * @param device -
	 * 
	 *            IDevice
	 */
	public void setDefaultDevice(IDevice device);

	
	/**
	 * Load device setup
	 * 
	 * @return
	 */
	public boolean load();
	
	
	/**
	 * Save device setup
	 * 
	 * @return
	 */
	public boolean save();
	
	
	/**
	 * Add a device to the list
	 * 
	 * @param device
	 * @return true / false Success
	 */
	public boolean add(IDevice device);
	
	
	/**
	 * Mark device as synced from SD
	 * 
	 * @param bagIndex
	 */
	public void setDeviceSynced(int bagIndex);
	
	
	/**
	 * Sync time
	 * 
	 * @param index
	 * @return sync time
	 */
	public long getDeviceSynced(int index);


	
	/**
	 * ActiveDeviceFilter, which only allows connected devices.
	 * 
	 */
	public static class ActiveDeviceFilter 
	implements DeviceFilter 
	{

		/**
		 * @see de.telranix.devices.DeviceFilter#accept(de.telranix.devices.IDevice)
		 */
		public boolean accept(IDevice dev)
		{
			// Accepts a device only while isActive() returns true. A null device throws
			// NullPointerException, so lists passed through this filter must hold no nulls.
			// Because the activity state can change at any time, a device that passed the filter
			// may no longer be active when it is used.
			return dev.isActive();
		}
		
	}
	
}
