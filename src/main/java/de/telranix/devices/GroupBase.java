/*
 * Keeps a group's value ids together with a name and a synchronized flag. getValues asks the
 * owning device for current values only after setSynchronized was called. Adding or removing ids
 * clears that flag, so setSynchronized must be called again before values come back. equals
 * compares id sets regardless of order.
 */
package de.telranix.devices;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Basic implemntation for a group of values.
 * 
 */
public class GroupBase
implements IGroup
{

	private IGroupDevice m_Device;

	/**
	 * A LinkedHashSet, so duplicate ids are ignored and getValueIDs returns ids in the order they
	 * were first added.
	 */
	private Set m_ValueIDList;

	private String m_Name;

	private boolean m_Synchronized;


	public GroupBase()
	{
		this(null);
	}


	public GroupBase(IGroupDevice device)
	{
		m_Device = device;
		m_ValueIDList = new LinkedHashSet();
		m_Synchronized = false;
	}


	/**
	 * @see de.telranix.devices.IGroup#addValueID(int)
	 */
	public void addValueID(int id)
	{
		m_ValueIDList.add(new Integer(id));
		m_Synchronized = false;
	}


	/**
	 * @see de.telranix.devices.IGroup#getName()
	 */
	public String getName()
	{
		return m_Name;
	}


	/**
	 * @see de.telranix.devices.IGroup#getValueIDs()
	 */
	public int[] getValueIDs()
	{
		int[] res = new int[m_ValueIDList.size()];
		int count = 0;
		for (Iterator iter = m_ValueIDList.iterator(); iter.hasNext(); count++)
		{
			res[count] = ((Integer) iter.next()).intValue();
		}
		return res;
	}


	/**
	 * @see de.telranix.devices.IGroup#getValues()
	 */
	public double[] getValues()
	{
		double[] res = new double[0];
		// Returns an empty array unless the group is synchronized, non-empty and bound to a
		// device.
		if (m_Synchronized && size() > 0 && m_Device != null)
		{
			res = m_Device.getGroupValues(this);
		}
		return res;
	}


	/**
	 * @see de.telranix.devices.IGroup#removeValueID(int)
	 */
	public void removeValueID(int id)
	{
		m_ValueIDList.remove(new Integer(id));
		m_Synchronized = false;
	}


	/**
	 * @see de.telranix.devices.IGroup#setName(java.lang.String)
	 */
	public void setName(String name)
	{
		m_Name = name;
	}


	/**
	 * @see de.telranix.devices.IGroup#size()
	 */
	public int size()
	{
		return m_ValueIDList.size();
	}


	/**
	 * @see de.telranix.devices.IGroup#setSynchronized()
	 */
	public void setSynchronized()
	{
		m_Synchronized = true;
	}


	/**
	 * @see de.telranix.devices.IGroup#equals(de.telranix.devices.IGroup)
	 */
	public boolean equals(IGroup group)
	{
		boolean result = true;
		int[] ids = group.getValueIDs();
		// After the sizes match, each of the other group's ids must be in this set. Example: {1,2}
		// against [2,1] is equal; against [1,3] it fails at 3.
		if (ids.length != m_ValueIDList.size())
		{
			result = false;
		}
		if (result)
		{
			for (int i = 0; i < ids.length && result; i++)
			{
				boolean found = false;
				for (Iterator iter = m_ValueIDList.iterator(); !found && iter.hasNext();)
				{
					if (((Integer) iter.next()).intValue() == ids[i])
					{
						found = true;
					}
				}
				if (!found)
				{
					result = false;
				}
			}
		}
		return result;
	}


	/**
	 * @see de.telranix.devices.IGroup#assign(de.telranix.devices.IGroup)
	 */
	public void assign(IGroup source)
	{
		// The ids are copied through addValueID, so after assign the group is unsynchronized.
		m_ValueIDList.clear();
		setName(source.getName());
		int[] ids = source.getValueIDs();
		for (int i = 0; i < ids.length; i++)
		{
			addValueID(ids[i]);
		}
	}

}
