package de.telranix.devices;

import java.util.Calendar;

/**
 * Information interface for a recording ...
 * 
 */
public interface IRecordInfo
	extends IRecordType
{
	/**
	 * Status codes returned by getStatus. Each one is a separate bit (1, 2, 4, 8), so a status
	 * word can be tested with (status & STATUS_READY) != 0. New codes must use an unused bit such
	 * as 0x10, or they would overlap existing ones.
	 */
	static public final int	STATUS_RECORDING
		= 0x00000001;

	/**
	 * Bit 2 of the status word.
	 */
	static public final int	STATUS_STOPED
		= 0x00000002;

	/**
	 * Bit 4 of the status word.
	 */
	static public final int	STATUS_WAITING
		= 0x00000004;

	/**
	 * Bit 8 of the status word.
	 */
	static public final int	STATUS_READY
		= 0x00000008;


	/**
	 * Set the recording name.
	 * 
	 * @param name -
	 *            String
	 */
	public void setName(String name);


	/**
	 * Get the recording name.
	 * 
	 * @return -
	 * 
	 *         String
	 */
	public String getName();


	/**
	 * Set the start time of the recording.
	 * 
	 * @param start
	 */
	public void setStartTime(Calendar start);


	/**
	 * Get the start time of the recording. Defaults to the time the object was
	 * created.
	 * 
	 * @return -
	 *         Calendar
	 */
	public Calendar getStartTime();


	/**
	 * Set the time base of the recording. This should be a entry of IValueFile;
	 * the type in seconds should be accepted.
	 * 
	 * @param base
	 */
	public void setTimebase(int base);


	/**
	 * Get the time base of the recording.
	 * 
	 * @return -
	 * 
	 *         int
	 */
	public int getTimebase();


	/**
	 * Set the type to record. The internal defines should be accepted.
	 * 
	 * @param type
	 */
	public void setType(int type);


	/**
	 * Get the type of the recording.
	 * 
	 * @return -
	 * 
	 *         int
	 */
	public int getType();


	/**
	 * Set the flags for the Info.
	 * 
	 * @param flags
	 */
	public void setFlags(int flags);


	/**
	 * Returns the current flags.
	 * 
	 * @return -
	 * 
	 *         int
	 */
	public int getFlags();


	/**
	 * Get the status of the recording.
	 * 
	 * @return -
	 * 
	 *         int
	 */
	public int getStatus();


	/**
	 * Is an recordinto equal to another. ( Deeeph ).
	 * 
	 * @param info -
	 *            IRecordInfo
	 * @return -
	 * 
	 *         true / false
	 */
	public boolean equals(IRecordInfo info);

	/**
	 * Assign another recordingInfo to this info.
	 * 
	 * @param info -
	 *            IRecordInfo
	 */
	public void assign(IRecordInfo info);

}
