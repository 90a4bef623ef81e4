/*
 * Holds a histogram with a fixed number of equal-width classes between low and high. It is filled
 * from stored counts through setClasses, or from single values through addValues.
 * add(IValueHistogram) merges another histogram: it widens the range and re-sorts both sets of
 * counts by their class midpoints, so total counts are kept but positions move to the new classes.
 * getAverage weights each class midpoint by its count.
 */
package de.telranix.db;

import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueHistogram;

import java.util.Iterator;
import java.util.List;

/**
 * Histogramm aus der Datenbank oder aus Einzelwerten berechnet.
 */
public class ValueHistogramDB extends ValueDB implements IValueHistogram {
    private double m_Low;
    private double m_High;
    private int[] m_Classes;
    private int m_Timebase;
    private int m_Runtime;

    public ValueHistogramDB(int registerNr, int flag, long start, long end, double low, double high,
            int steps, int timebase, int runtime) {
        super(registerNr, flag, start, end);
        m_Low = low;
        m_High = high;
        // steps fixes the class count. Merges keep it, but setClasses can replace the array with
        // one of another length.
        m_Classes = new int[steps];
        m_Timebase = timebase;
        m_Runtime = runtime;
    }

    /** Setzt die gespeicherten Klasseninhalte (Laden aus der Datenbank). */
    public void setClasses(int[] classes) {
        m_Classes = classes;
    }

    /**
     * Sortiert die Werte in die Klassen ein. Sind low und high beide 0, werden sie aus
     * Minimum und Maximum der Werte bestimmt.
     */
    public void addValues(List values) {
        // When both bounds are 0 the range counts as unset and is taken from the values, so values
        // 2, 5 and 8 give low 2 and high 8. With an empty list the bounds stay 0.
        if (m_Low == 0 && m_High == 0 && !values.isEmpty()) {
            m_Low = Double.MAX_VALUE;
            m_High = -Double.MAX_VALUE;
            for (Iterator it = values.iterator(); it.hasNext();) {
                double v = ((IValueDouble) it.next()).getValue();
                m_Low = Math.min(m_Low, v);
                m_High = Math.max(m_High, v);
            }
        }
        for (Iterator it = values.iterator(); it.hasNext();) {
            add(((IValueDouble) it.next()).getValue(), 1);
        }
    }

    private void add(double value, int count) {
        // The class is the distance from low divided by the step, truncated. For example, low 0,
        // high 10 and 5 classes give step 2, so 7 lands in class 3. A zero-width range sends every
        // value to class 0.
        int i = getStep() > 0 ? (int) ((value - m_Low) / getStep()) : 0;
        // Clamping sends values outside the range to the first or last class. This includes high
        // itself: with low 2, high 8 and 3 classes, 8 computes to index 3 and is stored in class
        // 2.
        m_Classes[Math.max(0, Math.min(m_Classes.length - 1, i))] += count;
    }

    public double getLow() {
        return m_Low;
    }

    public double getHigh() {
        return m_High;
    }

    public double getStep() {
        return (m_High - m_Low) / m_Classes.length;
    }

    public int getSteps() {
        return m_Classes.length;
    }

    public int getClass(int nr) {
        return m_Classes[nr];
    }

    public double getClassValue(int nr) {
        // This is the class midpoint, so low 0 and step 2 give 7 for class 3.
        return m_Low + nr * getStep() + getStep() / 2.0;
    }

    public int getRuntime() {
        return m_Runtime;
    }

    public int getTimebase() {
        return m_Timebase;
    }

    /** Erweitert den Bereich auf beide Histogramme und verteilt die Inhalte neu. */
    public void add(IValueHistogram in) {
        int[] old = m_Classes;
        // The old step must be read before low and high change, because getStep uses them.
        double oldLow = m_Low, oldStep = getStep();
        m_Low = Math.min(m_Low, in.getLow());
        m_High = Math.max(m_High, in.getHigh());
        m_Classes = new int[old.length];
        for (int i = 0; i < old.length; i++) {
            // Old counts are re-sorted at their old midpoints into the widened classes.
            add(oldLow + i * oldStep + oldStep / 2, old[i]);
        }
        for (int i = 0; i < in.getSteps(); i++) {
            add(in.getClassValue(i), in.getClass(i));
        }
        m_StartTime = Math.min(m_StartTime, in.getStartTime());
        m_EndTime = Math.max(m_EndTime, in.getEndTime());
    }

    public double getAverage() {
        double sum = 0;
        int count = 0;
        for (int i = 0; i < m_Classes.length; i++) {
            sum += getClassValue(i) * m_Classes[i];
            count += m_Classes[i];
        }
        // Returns NaN (0/0) when every class is empty.
        return sum / count;
    }
}
