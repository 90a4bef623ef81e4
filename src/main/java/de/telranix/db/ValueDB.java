package de.telranix.db;

import de.telranix.devices.IValue;

import java.io.InputStream;

/**
 * Ein aus der Datenbank gelesener Wert; Zeiten in Mikrosekunden seit 1970 (UTC).
 */
public class ValueDB implements IValue {
    protected int m_Register;
    protected int m_Flag;
    protected long m_StartTime;
    protected long m_EndTime;

    public ValueDB(int registerNr, int flag, long start, long end) {
        m_Register = registerNr;
        m_Flag = flag;
        m_StartTime = start;
        m_EndTime = end;
    }

    /** Werte aus der Datenbank werden nicht aus Streams geladen. */
    public void loadFromStream(InputStream in, int registernumber) {
    }

    public long getStartTime() {
        return m_StartTime;
    }

    public long getEndTime() {
        return m_EndTime;
    }

    public int getFlag() {
        return m_Flag;
    }

    public int getRegisterNr() {
        return m_Register;
    }
}
