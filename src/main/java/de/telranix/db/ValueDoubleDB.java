/*
 * Holds one double reading loaded from the database, with a runtime and a type code added to the
 * register, flag and time span that ValueDB keeps. Only the value can be changed after
 * construction, through setValue.
 */
package de.telranix.db;

import de.telranix.devices.IValueDouble;

/**
 * Einzelner Double-Wert aus der Datenbank; runtime = Sekunden je Wert.
 */
public class ValueDoubleDB extends ValueDB implements IValueDouble {
    private double m_Value;
    private int m_Runtime;
    private int m_Type;

    public ValueDoubleDB(int registerNr, int flag, long start, long end, double value, int runtime, int type) {
        super(registerNr, flag, start, end);
        m_Value = value;
        m_Runtime = runtime;
        m_Type = type;
    }

    public double getValue() {
        return m_Value;
    }

    public void setValue(double value) {
        m_Value = value;
    }

    public int getType() {
        return m_Type;
    }

    public int getRuntime() {
        return m_Runtime;
    }
}
