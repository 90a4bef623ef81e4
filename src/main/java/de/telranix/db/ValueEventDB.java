/*
 * Holds one event read from the database: the input it happened on, a type code, a count of
 * alternations, and the maximum and average measured over the event's start and end time.
 */
package de.telranix.db;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IValueEvent;

/**
 * Ereignis aus der Datenbank; Register 500 + Eingang.
 */
public class ValueEventDB extends ValueDB implements IValueEvent {
    private int m_Input;
    private int m_Type;
    private int m_Alternations;
    private double m_Max;
    private double m_Avg;

    public ValueEventDB(int input, int type, int alternations, long start, long end, double max, double avg) {
        // The register is derived from the input, so input 2 gives VALUE_EVT_START + 2. Events
        // always carry flag 0.
        super(Capabilities.VALUE_EVT_START + input, 0, start, end);
        m_Input = input;
        m_Type = type;
        m_Alternations = alternations;
        m_Max = max;
        m_Avg = avg;
    }

    public int getType() {
        return m_Type;
    }

    public int getInput() {
        return m_Input;
    }

    public double getMax() {
        return m_Max;
    }

    public double getAvg() {
        return m_Avg;
    }

    public int getAlternations() {
        return m_Alternations;
    }
}
