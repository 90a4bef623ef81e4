package de.telranix.devices;

/**
 * Interface for devices, which provide groups.
 * 
 */
public interface IGroupDevice
{
	/**
	 * Create a group ( default is not registered )
	 * 
	 * @return de.telranix.devices.IGroup
	 */
	public IGroup createGroup();


	/**
	 * Add a group to the device.
	 * 
	 * @param group - de.telranix.devices.IGroup
	 */
	public void addGroup(IGroup group);


	/**
	 * Remove a group from the device.
	 * 
	 * @param group -
	 * 
	 * IGroup
	 */
	public void removeGroup(IGroup group);


	/**
	 * Update a group.
	 * 
	 * @param group
	 */
	public void updateGroup(IGroup group);


	/**
	 * Get all groups available on this device.
	 * 
	 * @return -
	 * 
	 * IGroup()
	 */
	public IGroup[] getGroups();


	/**
	 * Query the current values for this group.
	 * 
	 * @return double[]
	 */
	public double[] getGroupValues(IGroup group);
}
