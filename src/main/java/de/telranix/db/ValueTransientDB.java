/*
 * Holds a recorded transient: raw short samples per channel, each channel with a scale factor,
 * plus a sample interval in seconds and the number of samples before the trigger. Times follow
 * ValueDB in microseconds, so the interval is converted by a factor of 1000000. Flag bits tell
 * which channels triggered and how. The scaled samples can be turned into ValueDoubleDB objects so
 * they can be drawn like ordinary readings.
 */
package de.telranix.db;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IValueTransient;

import java.util.ArrayList;
import java.util.List;

/**
 * Transiente aus der Datenbank; Register 600 (VALUE_TRANSIENT).
 */
public class ValueTransientDB extends ValueDB implements IValueTransient {
    private double m_Timebase;
    private int m_Pre;
    private short[][] m_Values;
    private double[] m_Scales;

    public ValueTransientDB(int flag, long start, long end, double timebase, int pre, short[][] values, double[] scales) {
        super(Capabilities.VALUE_TRANSIENT, flag, start, end);
        m_Timebase = timebase;
        m_Pre = pre;
        m_Values = values;
        m_Scales = scales;
    }

    public double getTimebase() {
        return m_Timebase;
    }

    public int getPre() {
        return m_Pre;
    }

    /** Ausloesezeitpunkt: Start + pre Abtastungen (Mikrosekunden) */
    public long getTime() {
        // For example, timebase 0.0001 s is 100 µs per sample, so pre 50 puts the trigger 5000 µs
        // after the start. Fractions of a microsecond in the interval are truncated.
        return getStartTime() + m_Pre * (long) (m_Timebase * 1000000);
    }

    public double getScale(int channel) {
        return m_Scales[channel];
    }

    public short[] getWaveform(int channel) {
        // Returns a copy, so callers cannot change the stored samples.
        return m_Values[channel].clone();
    }

    public double[] getScaledWaveform(int channel) {
        // Reads exactly TRANSIENT_LENGTH samples from the channel and multiplies each by the
        // channel's scale.
        double[] values = new double[TRANSIENT_LENGTH];
        for (int i = 0; i < TRANSIENT_LENGTH; i++) {
            values[i] = m_Scales[channel] * m_Values[channel][i];
        }
        return values;
    }

    /**
     * Skalierte Abtastwerte als IValueDouble fuer den Graphen; Register I1..I4 fuer die
     * Kanaele 0..3, U1..U4 fuer 4..7.
     */
    public List getScaledWaveformList(int channel) {
        List list = new ArrayList(TRANSIENT_LENGTH);
        double[] values = getScaledWaveform(channel);
        // Channels below CHANNEL_U1 map to current registers counted from VALUE_I1. The rest map
        // to voltage registers counted from VALUE_U1, offset by CHANNEL_U1.
        int register = channel < CHANNEL_U1 ? Capabilities.VALUE_I1 + channel : Capabilities.VALUE_U1 + channel - CHANNEL_U1;
        long step = (long) (m_Timebase * 1000000);
        for (int i = 0; i < TRANSIENT_LENGTH; i++) {
            // Sample i covers one interval starting at i steps after the record start, not after
            // the trigger.
            long t = getStartTime() + i * step;
            list.add(new ValueDoubleDB(register, 0, t, t + step, values[i], 0, 0));
        }
        return list;
    }

    public double getMax(int channel) {
        // Starting at 0 and comparing absolute values gives the peak magnitude, which is 0 for an
        // all-zero waveform.
        double max = 0;
        for (double v : getScaledWaveform(channel)) {
            max = Math.max(max, Math.abs(v));
        }
        return max;
    }

    public boolean isAbsolute() {
        return (m_Flag & 0x5555) != 0;
    }

    public boolean isTransient() {
        return !isAbsolute();
    }

    public boolean isCurrent() {
        return (m_Flag & 0xFF) != 0;
    }

    public boolean isVoltage() {
        return !isCurrent();
    }

    /** Hoechster ausloesender Kanal 1..4 (Strom oder Spannung), -1 ohne Ausloeser */
    public int getChannel() {
        int channel = -1;
        for (int i = 0; i < 4; i++) {
            // The shifted mask tests bits 2i and 2i+1 and the same pair eight bits higher. A later
            // channel overwrites an earlier one, so the highest triggered channel wins.
            if ((m_Flag & (0x303 << (2 * i))) != 0) {
                channel = i + 1;
            }
        }
        return channel;
    }
}
