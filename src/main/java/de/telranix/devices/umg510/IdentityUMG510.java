package de.telranix.devices.umg510;

import de.telranix.devices.IIdentity;

public class IdentityUMG510 implements IIdentity
{
	private String m_Desc;
	private String m_HWVersion;
	private String m_Name;
	private DeviceUMG510 m_Device;

	/**
	 * Konstruktor
	 * @param a_Dev Gerät, dessen Identität geliefert wird
	 */
	public IdentityUMG510(DeviceUMG510 a_Dev)
	{
		m_Device = a_Dev;
		m_Name = null;
		m_Desc = null;
		m_HWVersion = null;
	}

	/**
	 * @return Beschreibung
	 */
	public String getDescription()
	{
		// Fetched once from an active device, then cached. setDescription(null) makes the next
		// call fetch it again.
		if ((m_Desc == null) && m_Device.isActive())
		{
			m_Desc = m_Device.getDescription();
		}
		return m_Desc;
	}

	/**
	 * Hardware-Version
	 * @return Hardware-Version
	 */
	public String getHardwareVersion()
	{
		// While the device is inactive, an empty string is returned and nothing is cached.
		if (m_HWVersion == null)
		{
			if (m_Device.isActive())
			{
				m_HWVersion = m_Device.getHardwareVersion();
			}
			else
			{
				return "";
			}
		}
		return m_HWVersion;
	}

	/**
	 * @return Namen
	 */
	public String getName()
	{
		String result = "";
		// With no cached name the device is always asked, but the answer is cached only while the
		// device is active.
		if (m_Name == null)
		{
			result = m_Device.getName();
			if (m_Device.isActive())
			{
				m_Name = result;
			}
		}
		else
		{
			result = m_Name;
		}
		return result;
	}

	/**
	 * setzt die Beschreibung
	 * @param a_Desc neue Beschreibung
	 */
	public void setDescription(String a_Desc)
	{
		m_Desc = a_Desc;
	}

	/**
	 * setzt den Namen
	 * @param a_Name Name
	 */
	public void setName(String a_Name)
	{
		m_Name = a_Name;
	}

	/**
	 * Software-Version
	 * @return Software-Version
	 */
	public String getSoftwareVersion()
	{
		// Never cached, so every call queries the device.
		if (m_Device.isActive())
		{
			return m_Device.getSoftwareVersion();
		}
		else
		{
			return "";
		}
	}
}
