package de.telranix.devices;

/**
 * A group interface. A group is a list of values.
 * 
 */
public interface IGroup
{
	/**
	 * Get the user definded name of the group.
	 * 
	 * @return
	 */
	public String getName();


	/**
	 * Sets the user definded name of the group.
	 * 
	 * @param name
	 */
	public void setName(String name);


	/**
	 * Return the current value of all values in the group.
	 * 
	 * @return
	 */
	public double[] getValues();


	/**
	 * Returns the id's of all values contained in this group.
	 * 
	 * @return
	 */
	public int[] getValueIDs();


	/**
	 * Returns the size of this group
	 * 
	 * @return size
	 */
	public int size();


	/**
	 * Add a value to the group.
	 * 
	 * @param id
	 */
	public void addValueID(int id);


	/**
	 * Remove a value from the group.
	 * 
	 * @param id
	 */
	public void removeValueID(int id);


	/**
	 * Set the so that getValues will query the actual values from the device. If
	 * this function is not called getValues will return an array with size 0.
	 */
	public void setSynchronized();


	/**
	 * Check if the group is equal to another group.
	 * 
	 * @param group
	 * @return boolean
	 */
	public boolean equals(IGroup group);


	/**
	 * Assign this group with data from another group.
	 * 
	 * @param group -
	 *            IGroup
	 */
	public void assign(IGroup group);
}
