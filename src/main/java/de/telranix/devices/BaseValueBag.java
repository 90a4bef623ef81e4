package de.telranix.devices;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Holds values and histograms in lists keyed by timebase and register, each list kept sorted by
 * start time. Events and transients are kept in insertion order. Getters return shallow Vector
 * copies, so callers can change the list but share the IValue objects.
 */
public class BaseValueBag
implements IValueBag
{
	protected Map m_ValueMap;

	protected List m_Events;

	protected List m_Transients;

	protected Set m_Names;

	protected static final String HISTO = "HISTO";

	protected static final String VALUE = "VALUE";


	public BaseValueBag()
	{
		m_ValueMap = new Hashtable(50);
		m_Names = new LinkedHashSet(30);
		m_Events = new Vector();
		m_Transients = new Vector();
	}


	private String createHistoKey(int timebase, int register)
	{
		// Hex parts joined by dashes, e.g. timebase 26 and register 255 give "HISTO-1a-ff". The
		// dashes keep pairs like (1, 17) and (17, 1) apart.
		return new StringBuffer(HISTO).append("-").append(Integer.toHexString(timebase)).append("-").append(Integer.toHexString(register)).toString();
	}


	private String createValueKey(int timebase, int valueType, int register)
	{
		// Example: timebase 26, type 3, register 255 give "VALUE-1a-3-ff".
		return new StringBuffer(VALUE).append("-").append(Integer.toHexString(timebase)).append("-").append(Integer.toHexString(valueType)).append("-")
				.append(Integer.toHexString(register)).toString();
	}


	/**
	 * @see de.telranix.devices.IValueBag#addHistogram(int, int, int,
	 *      de.telranix.devices.IValue)
	 */
	public void addHistogram(int timebase, int runtime, int register, IValue value)
	{
		int interval = 0;
		// A register is recorded once, even when several timebases or types use it.
		m_Names.add(new Integer(register));
		// interval is not used further
		switch (runtime)
		{
			case -2147483648:
			case RUNTIME_DAY:
			case RUNTIME_WEEK:
			case RUNTIME_MONTH:
			case RUNTIME_YEAR:
			case -2147483643:
			case -2147483642:
			case 604800:
			{
				interval = RUNTIME_WEEK;
				break;
			}
			case 86400:
			{
				interval = RUNTIME_DAY;
				break;
			}
			case 31536000:
			{
				interval = RUNTIME_YEAR;
				break;
			}
			default:
			{
				break;
			}
		}
		addToHash(createHistoKey(timebase, register), value);
	}

	/**
	 * @see de.telranix.devices.IValueBag#addValue(int, int, int, de.telranix.devices.IValue)
	 */
	public void addValue(int timebase, int valueType, int register, IValue value)
	{
		m_Names.add(new Integer(register));
		addToHash(createValueKey(timebase, valueType, register), value);
	}

	private void addToHash(String key, IValue value)
	{
		List targetList = null;
		if (m_ValueMap.containsKey(key) == true)
		{
			targetList = (List) m_ValueMap.get(key);
		}
		else
		{
			// Created on the first value for a key, so a key that is present always maps to a
			// non-null list.
			targetList = new Vector(100, 200);
			m_ValueMap.put(key, targetList);
		}
		// Short lists use a linear scan and longer ones use addToList. A new value goes before the
		// first entry with a later start time, otherwise at the end.
		if (targetList.size() == 0)
		{
			targetList.add(value);
		}
		else if (targetList.size() < 5)
		{
			for (int i = 0; i < targetList.size(); i++)
			{
				if (value.getStartTime() < ((IValue) targetList.get(i)).getStartTime())
				{
					targetList.add(i, value);
					break;
				}
				else if (i == targetList.size() - 1)
				{
					targetList.add(value);
					break;
				}
			}
		}
		else
		{
			addToList(targetList, value);
		}
	}

	/**
	 * Expects a list of at least 5 entries sorted by start time; index 1 is read at the end. The
	 * halving loop only narrows x. With size 8, x starts at 4 and ends at 1, 3, 5 or 7. The linear
	 * walks below find the exact slot.
	 */
	private void addToList(List targetList, IValue value)
	{
		int x = targetList.size() / 2;
		int xStep = x;
		long toFind = value.getStartTime();
		while (xStep > 1)
		{
			xStep = xStep / 2;
			if (toFind < ((IValue) targetList.get(x)).getStartTime())
			{
				x -= xStep;
			}
			else
			{
				x += xStep;
			}
		}
		int cc = 0;
		// Walks back to the last entry not later than the value and inserts after it. If even
		// entry 0 is later, x stays 0 and the value goes in front.
		if (toFind < ((IValue) targetList.get(x)).getStartTime())
		{
			cc = 1;
			for (; x > 0; x--)
			{
				if (toFind < ((IValue) targetList.get(x)).getStartTime())
				{
					continue;
				}
				else
				{
					break;
				}
			}
			if (toFind >= ((IValue) targetList.get(x)).getStartTime())
			{
				x++;
			}
		}
		else
		{
			// Walks forward to the first entry not earlier than the value. If none exists, x
			// reaches size() and the value is appended. In this branch a value with an equal start
			// time goes before the existing ones.
			cc = 2;
			for (; x < targetList.size(); x++)
			{
				if (toFind > ((IValue) targetList.get(x)).getStartTime())
				{
					continue;
				}
				else
				{
					break;
				}
			}
		}
		if (x == targetList.size())
		{
			targetList.add(value);
		}
		else
		{
			targetList.add(x, value);
		}
		// Reports to stderr when a value placed at the front is later than its new neighbour. cc
		// shows which walk chose the slot (1 = backward, 2 = forward).
		if (x == 0 && value.getStartTime() > ((IValue) targetList.get(1)).getStartTime())
		{
			System.err.println("0 -> " + cc + " " + value.getStartTime());
			System.err.println("1 -> " + cc + " " + ((IValue) targetList.get(1)).getStartTime());
		}
	}


	/**
	 * @see de.telranix.devices.IValueBag#getHistograms(int, int)
	 */
	public List getHistograms(int timebase, int register)
	{
		// Throws NullPointerException if nothing was ever added under this key. Check with
		// hasHistogram or hasValue first.
		return (List) ((Vector) m_ValueMap.get(createHistoKey(timebase, register))).clone();
	}


	/**
	 * @see de.telranix.devices.IValueBag#getValues(int, int, int)
	 */
	public List getValues(int timebase, int valueType, int register)
	{
		// Same as getHistograms: throws NullPointerException for a key that was never added.
		return (List) ((Vector) m_ValueMap.get(createValueKey(timebase, valueType, register))).clone();
	}


	/**
	 * @see de.telranix.devices.IValueBag#getHistograms(int, int, java.util.Calendar,
	 *      java.util.Calendar)
	 */
	public List getHistograms(int timebase, int register, Calendar from, Calendar to)
	{
		return (List) ((Vector) m_ValueMap.get(createHistoKey(timebase, register))).clone();
	}

	/**
	 * @see de.telranix.devices.IValueBag#getValues(int, int, int, java.util.Calendar, java.util.Calendar)
	 */
	public List getValues(int timebase, int valueType, int register, Calendar from, Calendar to)
	{
		return (List) ((Vector) m_ValueMap.get(createValueKey(timebase, valueType, register))).clone();
	}


	/**
	 * @see de.telranix.devices.IValueBag#getHarmonics(int, int, int)
	 */
	public IValueHarmonics getHarmonics(int timebase, int valueType, int baseRegister)
	{
		return null;
	}

	/**
	 * @see de.telranix.devices.IValueBag#getHarmonics(int, int, int, java.util.Calendar, java.util.Calendar)
	 */
	public IValueHarmonics getHarmonics(int timebase, int valueType, int baseRegister, Calendar from, Calendar to)
	{
		return null;
	}

	/**
	 * @see de.telranix.devices.IValueBag#getValuesInformation()
	 */
	public List getValuesInformation()
	{
		return null;
	}

	/**
	 * @see de.telranix.devices.IValueBag#getHistogramsInformation()
	 */
	public List getHistogramsInformation()
	{
		return null;
	}

	/**
	 * @see de.telranix.devices.IValueBag#getHarmonicsInformation()
	 */
	public List getHarmonicsInformation()
	{
		return null;
	}

	/**
	 * @see de.telranix.devices.IValueBag#getCurrentEvents()
	 */
	public List getCurrentEvents()
	{
		return null;
	}

	/**
	 * @see de.telranix.devices.IValueBag#getVoltageEvents()
	 */
	public List getVoltageEvents()
	{
		return null;
	}

	/**
	 * @see de.telranix.devices.IValueBag#getCurrentEvents(java.util.Calendar, java.util.Calendar)
	 */
	public List getCurrentEvents(Calendar from, Calendar to)
	{
		return (List) ((Vector) m_Events).clone();
	}

	/**
	 * @see de.telranix.devices.IValueBag#getVoltageEvents(java.util.Calendar, java.util.Calendar)
	 */
	public List getVoltageEvents(Calendar from, Calendar to)
	{
		return (List) ((Vector) m_Events).clone();
	}

	/**
	 * @see de.telranix.devices.IValueBag#addValues(java.util.List)
	 */
	public void addValues(List recordValues)
	{
	}

	/**
	 * @see de.telranix.devices.IValueBag#hasHistogram(int, int)
	 */
	public boolean hasHistogram(int timebase, int register)
	{
		return m_ValueMap.get(createHistoKey(timebase, register)) != null;
	}

	/**
	 * @see de.telranix.devices.IValueBag#hasValue(int, int, int)
	 */
	public boolean hasValue(int timebase, int valueType, int register)
	{
		return m_ValueMap.get(createValueKey(timebase, valueType, register)) != null;
	}


	/**
	 * @see de.telranix.devices.IValueBag#getNames()
	 */
	public Integer[] getNames()
	{
		// Registers come back in the order they were first added.
		return (Integer[]) m_Names.toArray(new Integer[0]);
	}


	/**
	 * @see de.telranix.devices.IValueBag#setNewFile(de.telranix.devices.IValueFile)
	 */
	public boolean setNewFile(IValueFile file)
	{
		return true;
	}


	/**
	 * @see de.telranix.devices.IValueBag#addEvent(de.telranix.devices.IValueEvent)
	 */
	public void addEvent(IValueEvent event)
	{
		m_Events.add(event);
	}


	/**
	 * @see de.telranix.devices.IValueBag#getEvents()
	 */
	public List getEvents()
	{
		return (List) ((Vector) m_Events).clone();
	}


	/**
	 * @see de.telranix.devices.IValueBag#getEvents(java.util.Calendar,
	 *      java.util.Calendar)
	 */
	public List getEvents(Calendar from, Calendar to)
	{
		return (List) ((Vector) m_Events).clone();
	}


	/**
	 * @see de.telranix.devices.IValueBag#addTransient(de.telranix.devices.IValueTransient)
	 */
	public void addTransient(IValueTransient transientValue)
	{
		m_Transients.add(transientValue);
	}


	/**
	 * @see de.telranix.devices.IValueBag#getTransients()
	 */
	public List getTransients()
	{
		return (List) ((Vector) m_Transients).clone();
	}


	/**
	 * @see de.telranix.devices.IValueBag#getTransients(java.util.Calendar,
	 *      java.util.Calendar)
	 */
	public List getTransients(Calendar from, Calendar to)
	{
		return (List) ((Vector) m_Transients).clone();
	}


	/**
	 * @see de.telranix.devices.IValueBag#getSyncedFilenames()
	 */
	public List getSyncedFilenames()
	{
		return new Vector();
	}

}
