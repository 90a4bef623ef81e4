package de.telranix.devices;

/**
 * Filter to filter a devicelist
 * 
 */
public interface DeviceFilter
{
	/**
	 * accept device ?
	 * 
	 * @param device
	 * @return
	 */
	public boolean accept(IDevice device);
}
