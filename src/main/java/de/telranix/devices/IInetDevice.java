package de.telranix.devices;

import java.io.IOException;

/**
 * Common interface for network devices.
 * 
 */
public interface IInetDevice
{
	/**
	 * Set the host name of device.
	 * 
	 * @param host
	 */
	public void setHost(String host);


	/**
	 * Set the port for the device.
	 * 
	 * @param port -
	 * 
	 *            The port
	 */
	public void setPort(int port);


	/**
	 * Get the host name of the device.
	 * 
	 * @return String
	 */
	public String getHost();


	/**
	 * Get the port for the device.
	 * 
	 * @return int
	 */
	public int getPort();


	/**
	 * Close the connection to the device.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException;


	/**
	 * Connect to the device.
	 * 
	 * @exception IOException
	 */
	public void connect() throws IOException;
}
