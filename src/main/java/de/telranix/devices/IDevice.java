package de.telranix.devices;

import de.telranix.devices.configuration.IConfiguration;

/**
 * Interface for a device.
 * 
 */
public interface IDevice
{
	/**
	 * Set activity of an device.
	 * <br>
	 * true means available, false not available.
	 * 
	 * @param active isActive
	 */
	public void isActive(boolean active);


	/**
	 * Is the device active i.e. available ?
	 * 
	 * @return
	 */
	public boolean isActive();


	/**
	 * Returns the identity object.
	 * 
	 * @return
	 */
	public IIdentity getIdentity();


	/**
	 * Set the identity object.
	 * 
	 * @param identity -
	 *            IIdentity
	 */
	public void setIdentity(IIdentity identity);


	/**
	 * Gets a value from the device. The value is identified by a valueID.
	 * 
	 * @param valueID
	 * @return
	 */
	public double getValue(int valueID);


	/**
	 * Gets a array of values from the device. The value is identified by a
	 * valueID.
	 * 
	 * @param valueID -
	 *            Value ID
	 * @param from -
	 *            First index
	 * @param to -
	 *            Last index
	 * 
	 * @return double[] - Array of double values
	 */
	public double[] getArray(int valueID, int from, int to);


	/**
	 * Returns the current capabilities.
	 * 
	 * @return -
	 *         Capebilities
	 */
	public Capabilities getCapabilities();


	/**
	 * Gets the current configuration of the device.
	 * 
	 * @return -
	 *         IConfiguration object
	 */
	public IConfiguration getConfiguration();


	/**
	 * Sets the configuration.
	 * 
	 * @param config -
	 *            IConfiguration
	 */
	public void setConfiguration(IConfiguration config);


	/**
	 * Returns the name for a value id.
	 * 
	 * @param valueID
	 * @return String
	 */
	public String getNameForID(int valueID);


	/**
	 * Sets init name for device.
	 * 
	 * @param initName -
	 *            Initname
	 */
	public void setInitialname(String initName);
}
