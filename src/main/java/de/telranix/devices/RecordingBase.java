package de.telranix.devices;

/**
 * Basisklasse fuer die Implementierung eines Recordings.
 */
public class RecordingBase implements IRecording  {
    
    /**
     * Meta-Informationen
     */
    private IRecordInfo m_RecordInfo = null;
    
    /**
     * Runtime Gruppe
     */
    private IGroup m_Group = null;
    
    /**
     * Standard-Konstruktor. erzeugt ein unbesetztes ParameterRecording mit der
     * entsprechenden Runtime Gruppe und Runtime Information
     */
    public RecordingBase() {
        // New info and group objects give toString and equals non-null fields to dereference.
        this(new RecordingInfoBase(), new GroupBase());
    }
    
    /**
     * Konstruktor erzeugt ein neues ParameterRecording mit der entsprechenden
     * Runtime Gruppe, Runtime Information und dem Device
     *
     * @param in_Dev Device
     */
    public RecordingBase(IRecordDevice in_Dev) {
        this(new RecordingInfoBase(), new GroupBase(in_Dev));
    }
    
    /**
     * Konstruktor erzeugt ein neues ParameterRecording mit den entsprechenden Runtime Information und
     * Runtime Gruppe
     *
     * @param in_Info Meta-Information
     * @param in_Group Runtime Gruppe
     */
    public RecordingBase(IRecordInfo in_Info, IGroup in_Group)  {
        // Both references are stored as given, with no null check. A null info or group makes
        // toString and equals throw NullPointerException.
        m_RecordInfo = in_Info;
        m_Group = in_Group;
    }
    
    /**
     * Liefert die Meta-Informationen des Recordings
     *
     * @return Runtime Information
     */
    public IRecordInfo getInfo()  {
        return m_RecordInfo;
    }
    
    /**
     * Liefert die Runtime Gruppe des Recordings
     *
     * @return Runtime Gruppe
     */
    public IGroup getGroup()   {
        return m_Group;
    }
    
    /**
     * Setzt die Runtime Gruppe des Recordings
     *
     * @param in_Group Runtime Gruppe
     */
    public void setGroup(IGroup in_Group)   {
        m_Group = in_Group;
    }
    
    /**
     * Pseudo Guid des IRecording
     *
     * @return Guid as String
     */
    public String toString()   {
        StringBuffer sbu = new StringBuffer();
        sbu.append("Name: ").append(m_RecordInfo.getName()).append("\n");
        sbu.append("\tGruppe: ").append(m_Group.getName()).append("\n");
        sbu.append("\tType: ").append(m_RecordInfo.getType()). append("\n");
        sbu.append("\tTimebase: ").append(m_RecordInfo.getTimebase());
        return sbu.toString();
    }
    
    /**
     * Vergleich zweier IRecordings. derzeitiger Vergleich findet dann statt, wenn
     * die Runtime Information und die Runtime gruppe gleich sind
     *
     * @param in_Recording IRecording zum Vergleich
     * @return true wenn die IRecordings gleich sind
     */
    public boolean equals(IRecording in_Recording) {
        // This overloads rather than overrides Object.equals, so it runs only when the argument's
        // static type is IRecording. Callers of equals(Object), such as hash-based collections,
        // fall back to identity. The group's and info's own equals decide which fields matter.
        return (m_Group.equals(in_Recording.getGroup())  && m_RecordInfo.equals(in_Recording.getInfo()));
    }
    
}
