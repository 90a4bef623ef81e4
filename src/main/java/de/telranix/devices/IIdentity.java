package de.telranix.devices;

/**
 * Identity interface. ( may implemented by a device ).
 * 
 */
public interface IIdentity
{
	/**
	 * Returns a name / tag for the identity.
	 * 
	 * @return String
	 */
	public String getName();

	
	/**
	 * Returns the hardware version.
	 * 
	 * @return -
	 * 
	 * String
	 */
	public String getHardwareVersion();

	
	/**
	 * Returns the software version.
	 * 
	 * @return -
	 * 
	 * String
	 */
	public String getSoftwareVersion();

	
	/**
	 * Returns a description.
	 * 
	 * @return String
	 */
	public String getDescription();

	
	/**
	 * Sets the name / tag for the identity.
	 * 
	 * @param name - String
	 */
	public void setName(String name);

	
	/**
	 * Sets the description for the identity.
	 * 
	 * @param desc String
	 */
	public void setDescription(String desc);
}
