package de.telranix.devices;

/**
 * Device which supports recordings.
 * 
 */
public interface IRecordDevice
	extends IGroupDevice
{

	/**
	 * Get all current pending recordings.
	 * 
	 * @return -
	 *         IRecording[]
	 * @throws RecordingException
	 */
	public IRecording[] getRecordings() throws RecordingException;


	/**
	 * Start a recording.
	 * 
	 * @param recording -
	 *            IRecording
	 * @throws RecordingException
	 */
	public void startRecording(IRecording recording) throws RecordingException;


	/**
	 * Stop a recording.
	 * 
	 * @param recording -
	 *            The recording to stop.
	 * @throws RecordingException
	 */
	public void stopRecording(IRecording recording) throws RecordingException;


	/**
	 * Add a recording without starting.
	 * 
	 * @param recording
	 * @throws RecordingException
	 */
	public void addRecording(IRecording recording) throws RecordingException;


	/**
	 * Remove a recording for current list.
	 * 
	 * @param recording - IRecording
	 * @throws RecordingException
	 */
	public void removeRecording(IRecording recording) throws RecordingException;


	/**
	 * Get the maximun number of possible recordings for a device. -1 if
	 * unlimited count of reecordings.
	 * 
	 * @return -1 for unlimited
	 */
	public int getMaxRecordings() throws RecordingException;

}
