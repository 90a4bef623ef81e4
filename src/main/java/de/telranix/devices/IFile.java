package de.telranix.devices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Common interface for IO files.
 * 
 */
public interface IFile
{
	/**
	 * Load values from stream.
	 * 
	 * @param is -
	 * 
	 *            InputStream
	 * 
	 * @exception IOException
	 */
	public void loadFromStream(InputStream is) throws IOException;


	/**
	 * Save values to stream.
	 * 
	 * @param os -
	 * 
	 *            OutputStream
	 * 
	 * @exception IOException
	 */
	public void saveToStream(OutputStream os) throws IOException;


	/**
	 * Informations about the current FileI
	 * 
	 * @return
	 */
	public FileInfo getInfo();

	

}
