package de.telranix.devices;

/**
 * Interface for a recording.
 * 
 */
public interface IRecording
{
	/**
	 * Get the group object associated with the recording.
	 * 
	 * @return
	 */
	public IGroup getGroup();


	/**
	 * Sets the group object associated with the recording.
	 * 
	 * @param group
	 */
	public void setGroup(IGroup group);


	/**
	 * Get the RecordInfo for this group.
	 * 
	 * @return
	 */
	public IRecordInfo getInfo();


	/**
	 * Compare this object with another (check contained members).
	 * 
	 * @param r
	 * @return
	 */
	public boolean equals(IRecording r);


}
