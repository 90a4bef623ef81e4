/*
 * Wraps an IValueBag and passes most calls straight through, but fills two gaps. getValues derives
 * averages for a timebase the bag lacks from a finer timebase it has. getHistograms builds a
 * histogram from averages when none is stored. Because getHistograms calls getValues and getValues
 * calls calcValues, a missing histogram can be built from values that are themselves computed.
 * Counts and timings are printed to stderr along the way.
 */
package de.telranix.tools;

import de.telranix.db.ValueDoubleDB;
import de.telranix.db.ValueHistogramDB;
import de.telranix.devices.IValue;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueEvent;
import de.telranix.devices.IValueFile;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.IValueTransient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Eine Klasse zum Bearbeiten eines ValueBag-Objektes um z.B. Histogramme zu
 * erzeugen wenn sie physikalisch nicht vorhanden sind.
 * 
 */
public class ConstructingValueBag implements IValueBag {
	/**
	 * Every read and write ends in this bag; the wrapper keeps no data of its own.
	 */
	IValueBag m_ValueBag;

	/**
	 * In dieses {@link IValueBag} soll gearbeitet werden.
	 * 
	 * @param nValueBag
	 */
	public ConstructingValueBag(IValueBag nValueBag) {
		m_ValueBag = nValueBag;

	}

	/**
	 * The add, event, harmonics, transient, name and file methods only delegate.
	 */
	public void addEvent(IValueEvent event) {
		m_ValueBag.addEvent(event);

	}

	public void addHistogram(int timebase, int runtime, int register, IValue value) {
		m_ValueBag.addHistogram(timebase, runtime, register, value);

	}

	public void addTransient(IValueTransient transientValue) {
		m_ValueBag.addTransient(transientValue);

	}

	public void addValues(List values) {
		m_ValueBag.addValues(values);

	}

	public List getCurrentEvents() {
		return m_ValueBag.getCurrentEvents();
	}

	public List getCurrentEvents(Calendar lFrom, Calendar lTo) {
		return m_ValueBag.getCurrentEvents(lFrom, lTo);
	}

	public List getEvents() {
		return m_ValueBag.getEvents();
	}

	public List getEvents(Calendar lFrom, Calendar lTo) {
		return m_ValueBag.getEvents(lFrom, lTo);
	}

	public IValueHarmonics getHarmonics(int timebase, int valueType, int baseRegister) {
		return m_ValueBag.getHarmonics(timebase, valueType, baseRegister);
	}

	public IValueHarmonics getHarmonics(int timebase, int valueType, int baseRegister,
			Calendar lFrom, Calendar lTo) {
		return m_ValueBag.getHarmonics(timebase, valueType, baseRegister, lFrom, lTo);
	}

	public List getHistograms(int timebase, int register) {
		return getHistograms(timebase, register, null, null);
	}

	public List getHistograms(int timebase, int register, Calendar lFrom, Calendar lTo) {
		List out = new ArrayList(); // Sicherheitshalber eine leere Liste
									// zurückgeben...
		if (m_ValueBag.hasHistogram(timebase, register)) {
			// A null lFrom selects the unbounded query; lTo is not checked on its own.
			if (lFrom == null)
				out = m_ValueBag.getHistograms(timebase, register);
			else
				out = m_ValueBag.getHistograms(timebase, register, lFrom, lTo);
		} else {
			List temp;
			// Wir erzeugen das Histogramm &uuml;ber die Anzahl der aufgetretenen Spannungen
			if (lFrom == null)
				temp = getValues(timebase, IValueBag.VALUE_TYPE_AVG, register);
			else
				temp = getValues(timebase, IValueBag.VALUE_TYPE_AVG, register, lFrom, lTo);
			System.err.println("Doubles: " + temp.size());
			long startMillis = System.currentTimeMillis();
			// With no averages, the empty list is returned.
			if (temp.size() > 0) {
				// The span comes from the first value's start and the last value's end, so it
				// relies on the list being in time order.
				long timeStart = ((IValueDouble) temp.get(0)).getStartTime();
				long timeEnd = ((IValueDouble) temp.get(temp.size() - 1))
						.getEndTime();
				ValueHistogramDB newHis = new ValueHistogramDB(register, 0,
						timeStart, timeEnd, 0, 0, 48, timebase, 0);
				newHis.addValues(temp);
				out.add(newHis);
			}
			System.err.println("" + (System.currentTimeMillis() - startMillis));
		}
		return out;
	}

	public List getHistogramsInformation() {
		return m_ValueBag.getHistogramsInformation();
	}

	public Integer[] getNames() {
		return m_ValueBag.getNames();
	}

	public List getSyncedFilenames() {
		return m_ValueBag.getSyncedFilenames();
	}

	public List getTransients() {
		return m_ValueBag.getTransients();
	}

	public List getTransients(Calendar lFrom, Calendar lTo) {
		return m_ValueBag.getTransients(lFrom, lTo);
	}

	public List getValues(int timebase, int valueType, int register) {
		return getValues(timebase, valueType, register, null, null);
	}

	/**
	 * berechnet aus einem Mittelwert werten über die Zeitbasis und liefert
	 * die Ermittelte Liste zur&uuml;ck.
	 * 
	 * @param register
	 * @param valueType
	 * @param timebase
	 * @param timebase2
	 * @return
	 */
	private List calcValues(int register, int valueType, int timebase, int timebase2) {
		return calcValues( register,  valueType,  timebase,  timebase2, null, null);
	}
	
	/**
	 * Averages groups of timebase / timebase2 consecutive source values. For example, 900 over 300
	 * groups 3 values; 900 over 400 throws IllegalArgumentException, and timebase2 0 throws
	 * ArithmeticException from the modulo.
	 */
	private List calcValues(int register, int valueType, int timebase, int timebase2, Calendar lFrom, Calendar lTo) {
		// Wir sollten gucken, ob wie die entsprechenden zwischenwerte errechnen
		// k&ouml;nnen...
		if (timebase % timebase2 != 0)
			throw (new IllegalArgumentException("timebase % timebase2 != 0"));

		// Werte sollte es geben, wir rechnen uns welche zusammen

		List out = new ArrayList(100);

		IValueDouble firstValue = null;
		List valuesSource;
		if (lFrom == null)
			valuesSource = m_ValueBag.getValues(timebase2, valueType, register);
		else
			valuesSource = m_ValueBag.getValues(timebase2, valueType, register, lFrom, lTo);
		int counter = 0;
		int values = timebase / timebase2;
		long startTime = 0, endTime = 0;
		double sum = 0;
		for (Iterator iter = valuesSource.iterator(); iter.hasNext();) {
			IValueDouble valueTmp = (IValueDouble) iter.next();
			if (counter == 0) {
				startTime = valueTmp.getStartTime();
				endTime = valueTmp.getEndTime();
				sum = valueTmp.getValue();

			} else if (counter < values) {

				// A value joins the group only when the previous end equals its start; otherwise
				// the group restarts at this value.
				if (endTime == valueTmp.getStartTime()) {
					endTime = valueTmp.getEndTime();
					sum += valueTmp.getValue();
				} else {
					// Lücke: mit diesem Wert neu zählen
					startTime = valueTmp.getStartTime();
					endTime = valueTmp.getEndTime();
					sum = valueTmp.getValue();
					counter = 0;
				}

			}

			// Example with 3 per group: [0,300], [300,600] and [600,900] give one value spanning 0
			// to 900 with their mean; if the third started at 700, the group would restart there.
			// A partial group at the end of the list is dropped.
			counter++;
			if (counter == values) {
				// neuer Wert erstellen!
				sum = sum / values;
				// Flag and runtime are taken from the last value in the group.
				ValueDoubleDB nValue = new ValueDoubleDB(register, valueTmp
						.getFlag(), startTime, endTime, sum, valueType,
						valueTmp.getRuntime());

				out.add(nValue);

				counter = 0;

			}
		}

		return out;

	}

	public List getValues(int timebase, int valueType, int register, Calendar lFrom, Calendar lTo) {
		List out = new ArrayList(100); // Sicherheitshalber eine leere Liste zurückgeben...
		
		// A stored series is returned as is, without recomputing.
		if (m_ValueBag.hasValue(timebase, valueType, register)) {
			out = m_ValueBag.getValues(timebase, valueType, register, lFrom, lTo);
		} else {
			// Wir sollten gucken, ob wie die entsprechenden zwischenwerte
			// errechnen k&ouml;nnen...

			List nameData = m_ValueBag.getValuesInformation();
			IValueBag.NameInformation tempNInfo = new IValueBag.NameInformation();
			tempNInfo.name = register;

			long searchStart = System.currentTimeMillis();
			// The binary search needs getValuesInformation sorted as NameComparator orders it. A
			// negative result means no entry for the register, and the empty list is returned.
			int posNInfo = Collections.binarySearch(nameData, tempNInfo,
					new NameComparator());
			System.err.println("Pos: " + (System.currentTimeMillis() - searchStart));
			int posNInfoE = posNInfo;
			if (posNInfo >= 0) {
				// Widens the hit to the whole run of entries for this register, since the search
				// may land anywhere in it.
				while ((posNInfo > 0)
						&& (((IValueBag.ValueInformation) nameData
								.get(posNInfo - 1)).name == register))
					posNInfo--;

				while ((posNInfoE + 1 < nameData.size())
						&& (((IValueBag.ValueInformation) nameData
								.get(posNInfoE + 1)).name == register))
					posNInfoE++;

				// us iterieren und gucken, ob wir eins finden, was sich
				// ausrechnen l&aumlsst...

				List nValuesInfo = nameData.subList(posNInfo, posNInfoE + 1);
				// subList is a view, so this sort and the reverse below reorder those entries
				// inside the wrapped bag's list as well.
				Collections.sort(nValuesInfo, new TimebaseComparator());
				// Descending timebase, so the coarsest stored timebase is tried first.
				Collections.reverse(nValuesInfo);

				for (Iterator iter = nValuesInfo.iterator(); iter.hasNext();) {
					IValueBag.ValueInformation element = (IValueBag.ValueInformation) iter
							.next();
					while (element.name == register) {
						// Timebase 0 is skipped so the modulo cannot divide by zero; a stored
						// timebase that divides the requested one is averaged through calcValues.
						if ((element.timebase > 0) && (timebase % element.timebase == 0)) {
							if (lFrom == null)
								out = calcValues(register, valueType, timebase, element.timebase);
							else
								out = calcValues(register, valueType, timebase, element.timebase, lFrom, lTo);
							break;
						}
						// For a non-dividing entry, the search moves on through nameData for as
						// long as the register still matches.
						posNInfo++;
						if (posNInfo >= nameData.size())
							break;
						element = (IValueBag.ValueInformation) nameData
								.get(posNInfo);
					}
				}

			}
		}

		return out;
	}

	public List getValuesInformation() {
		return m_ValueBag.getValuesInformation();
	}

	public List getVoltageEvents() {
		return m_ValueBag.getVoltageEvents();
	}

	public List getVoltageEvents(Calendar lFrom, Calendar lTo) {
		return m_ValueBag.getVoltageEvents(lFrom, lTo);
	}

	public boolean hasHistogram(int timebase, int register) {
		return m_ValueBag.hasHistogram(timebase, register);
	}

	public boolean hasValue(int timebase, int valueType, int register) {
		return m_ValueBag.hasValue(timebase, valueType, register);
	}

	public boolean setNewFile(IValueFile file) {
		return m_ValueBag.setNewFile(file);
	}
	
	public static class TimebaseComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// Orders by ascending timebase.
			return (((IValueBag.ValueInformation) o1).timebase - ((IValueBag.ValueInformation) o2).timebase);
		}
	}

}
