/*
 * Builds one harmonic value per order, each the mean of the averages of a list of histograms. Each
 * call to addHistograms appends the next order, and the times widen to cover every histogram
 * added. Values are read back by zero-based index, so index 0 is the first order added.
 */
package de.telranix.db;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.IValueHistogram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Harmonische aus den Histogrammen der einzelnen Ordnungen (Element i = Ordnung i+1).
 */
public class ValueHarmonicsDB extends ValueDB implements IValueHarmonics {
    private List<Double> m_Harmonics = new ArrayList<>();

    public ValueHarmonicsDB(int baseRegister, int flag, long start, long end) {
        super(baseRegister, flag, start, end);
    }

    /**
     * Haengt eine Ordnung an: Mittel der Durchschnitte der Histogramme, 0 fuer eine leere Liste.
     */
    public void addHistograms(List histograms) {
        double sum = 0;
        for (Iterator it = histograms.iterator(); it.hasNext();) {
            IValueHistogram h = (IValueHistogram) it.next();
            sum += h.getAverage();
            // A start time of 0 counts as unset, so the first histogram sets it; later histograms
            // only move it earlier.
            if (m_StartTime == 0 || h.getStartTime() < m_StartTime) {
                m_StartTime = h.getStartTime();
            }
            // The end time only grows, so it ends up as the latest end of all histograms and the
            // constructor value.
            m_EndTime = Math.max(m_EndTime, h.getEndTime());
        }
        m_Harmonics.add(histograms.isEmpty() ? 0.0 : sum / histograms.size());
    }

    public double getHarmonic(int n) {
        // Throws IndexOutOfBoundsException for n outside 0..size()-1.
        return m_Harmonics.get(n);
    }

    public int size() {
        return m_Harmonics.size();
    }

    /** ihrm-Basisregister 2600 bis 4100 */
    public boolean isInterharmonic() {
        // Both bounds are inclusive.
        return m_Register >= Capabilities.ARRAY_iharmIabs1 && m_Register <= Capabilities.ARRAY_iharmUrel4;
    }
}
