package de.telranix.devices;

import de.telranix.tools.StreamProgressListener;

import java.io.File;

/**
 * Object which provides file accesss to devices. Such as the SDCard of an
 * device.
 * 
 */
public interface IFileProvider
{

	/**
	 * Get a list of Files on the devices disk.
	 * 
	 * @return
	 */
	public FileInfo[] getFiles();
 	
	
	/**
	 * Get a list of Files from specific path on the devices disk.
	 * @param path
	 * @return
	 */
	public FileInfo[] getFiles(String path);
	
	/**
	 * Directory counterpart to getFiles. It returns plain names rather than FileInfo objects.
	 */
	public String[] getDirs();
	
	/**
	 * Download a file from the device.
	 * 
	 * @param info -
	 *            The file information of the file to download
	 * @return -
	 *         java.nio.ByteBuffer
	 */
	public java.nio.ByteBuffer downloadFile(FileInfo info);

	/**
	 * Variant of downloadFile that takes a target path instead of returning the content as a
	 * ByteBuffer.
	 */
	public void downloadFile(FileInfo fileInfo, String targetPath);
	
	/**
	 * Check if the file is allready active on device
	 * 
	 * @param file -
	 *            File to check
	 * @return true / false
	 */
	public boolean isStillActive(IValueFile file);



	/**
	 * Gets A IFile from the devices SD Card
	 * 
	 * @param info
	 * @param valuebag
	 * @return
	 */
	public IFile getFile(FileInfo info, IValueBag valuebag);

	/**
	 * Same as getFile(FileInfo, IValueBag), with a listener that is passed stream progress.
	 */
	public IFile getFile(FileInfo info, IValueBag valuebag, StreamProgressListener prgListener);
	
	/**
	 * Upload a file from the current to the device.
	 * 
	 * @param file -
	 *            The file to upload.
	 * @param name
	 */
	public void putFile(File file, String name);

	
	/**
	 * Upload variant that takes the content as a ByteBuffer instead of a local File.
	 */
	public void putFile(java.nio.ByteBuffer buffer, String name);
	
	/**
	 * Delete a file from the SD card
	 * 
	 * @param info
	 */
	public void deleteFile(FileInfo info);

}
