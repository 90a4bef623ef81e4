/*
 * Plain holder for a file's name, path, date and size, with getters and setters. The no-argument
 * constructor sets an empty name, the current date and size 0, but leaves the path null. The size
 * is an int, so sizes beyond Integer.MAX_VALUE can't be stored.
 */
package de.telranix.devices;

import java.util.Date;

/**
 * Information about a (remote) file.
 * 
 */
public class FileInfo
{
	private String m_Name;

	private String m_Path;

	private Date m_Date;

	private int m_Size;


	public FileInfo()
	{
		m_Name = "";
		m_Date = new Date();
		m_Size = 0;
	}


	/**
	 * @param name
	 * @param path
	 * @param date
	 * @param size
	 */
	public FileInfo(String name, String path, Date date, int size)
	{
		m_Name = name;
		m_Path = path;
		m_Date = date;
		m_Size = size;
	}


	/**
	 * @return
	 */
	public String getName()
	{
		return m_Name;
	}


	/**
	 * @return
	 */
	public String getPath()
	{
		return m_Path;
	}


	/**
	 * @return
	 */
	public Date getDate()
	{
		return m_Date;
	}


	/**
	 * @return
	 */
	public int getSize()
	{
		return m_Size;
	}


	public void setName(String value)
	{
		m_Name = value;
	}


	public void setPath(String value)
	{
		m_Path = value;
	}


	public void setDate(Date value)
	{
		m_Date = value;
	}


	public void setSize(int value)
	{
		m_Size = value;
	}


}
