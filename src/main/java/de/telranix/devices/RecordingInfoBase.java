package de.telranix.devices;

import java.util.Calendar;

/**
 * Basisklasse fuer die Implementierung einer Runtime Information.
 */
public class RecordingInfoBase implements IRecordInfo  {
    
    /**
     * Startzeitpunkt der Aufzeichnung
     */
    private Calendar m_StartTime = null;
    
    /**
     * Status der Aufzeichnung
     */
    private int m_Status = 0;
    
    /**
     * Aufzeichnungszeit
     */
    private int m_Timebase = 0;
    
    /**
     * Wertetyp
     */
    private int m_Type = 0;
    
    /**
     * Flags
     */
    private int m_Flags = 0;
    
    /**
     * Name
     */
    private String m_Name = null;
    
    /**
     * Quelldevice
     */
    private IRecordDevice m_Device = null;
    
    /**
     * Liefert das Startdatum zurueck
     *
     * @return Startdatum des Recording
     */
    public Calendar getStartTime() {
        return m_StartTime;
    }
    
    /**
     * Liefert den Status zurueck
     *
     * @return Status
     */
    public int getStatus() {
        return m_Status;
    }
    
    /**
     * Liefert die Aufzeichnungszeit der Runtime Information
     *
     * @return Aufzeichnungszeit
     */
    public int getTimebase() {
        return m_Timebase;
    }
    
    /**
     * Liefert den Wertetyp des ParameterRecording zurueck
     *
     * @return Wertetyp des ParameterRecording
     */
    public int getType() {
        return m_Type;
    }
    
    /**
     * Setzt das Startdatum der Aufzeichnung
     *
     * @param in_Start Startdatum der Aufzeichnung
     */
    public void setStartTime(Calendar in_Start) {
        m_StartTime = in_Start;
    }
    
    /**
     * Setzt den Status neu
     *
     * @param i_Status Status
     */
    public void setStatus(int i_Status)  {
        m_Status = i_Status;
    }
    
    /**
     * Setzt den Timebase neu
     *
     * @param in_Timebase Aufzeichnungszeit
     */
    public void setTimebase(int in_Timebase) {
        m_Timebase = in_Timebase;
    }
    
    /**
     * Setzt den Wertetyp neu
     *
     * @param in_Type Wertetyp
     */
    public void setType(int in_Type) {
        m_Type = in_Type;
    }
    
    /**
     * Liefert den Namen zurück
     *
     * @return Name
     */
    public String getName() {
        return m_Name;
    }
    
    /**
     * Setzt den Namen
     *
     * @param in_Name Name
     */
    public void setName(String in_Name) {
        m_Name = in_Name;
    }
    
    /**
     * Vergleicht zwei Runtime Informations miteinander
     *
     * @param other Runtime Information zum Vergleich
     * @return true wenn die Informatione gleich sind
     */
    public boolean equals(IRecordInfo other) {
        // Only timebase and type are compared; name, status, flags and start time are ignored, so
        // infos with different names can be equal. This overloads Object.equals rather than
        // overriding it, so it is picked only for an IRecordInfo-typed argument. other must not be
        // null.
        return m_Timebase == other.getTimebase() && m_Type == other.getType();
    }
    
    /**
     * Liefert die Flags zurück
     *
     * @return Flags
     */
    public int getFlags() {
        return m_Flags;
    }
    
    /**
     * Setzt die Flags
     *
     * @param in_Flags Flags
     */
    public void setFlags(int in_Flags) {
        m_Flags = in_Flags;
    }
    
    /**
     * Copies name, flags, type, timebase and start time from in_Info, which must not be null. The
     * start time Calendar is stored exactly as returned, without a copy, so later changes to that
     * object show up here.
     */
    public void assign(IRecordInfo in_Info) {
        this.setName(in_Info.getName());
        this.setFlags(in_Info.getFlags());
        this.setType(in_Info.getType());
        this.setTimebase(in_Info.getTimebase());
        this.setStartTime(in_Info.getStartTime());
        // Status is not copied, so an assigned info always starts with status 0.
        this.m_Status = 0;
    }
    
}
