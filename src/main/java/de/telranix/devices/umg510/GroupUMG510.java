package de.telranix.devices.umg510;

import de.telranix.devices.GroupBase;
import de.telranix.devices.IGroupDevice;

/**
 * Gruppe für das UMG510. Kapselt das Gerät
 */
public class GroupUMG510 extends GroupBase
{
	/**
	 * Konstruktor
	 * @param aDevice Gerät, welches gekapselt wird.
	 */
	public GroupUMG510(IGroupDevice aDevice)
	{
		// Adds nothing to GroupBase; the device is handed on unchanged.
		super(aDevice);
	}
}
