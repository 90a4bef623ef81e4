package de.telranix.devices;

import java.util.Date;

/**
 * Datei mit einer Aufzeichnung der Werte eines Recordings
 */
public interface IValueFile extends IFile, IRecordType {
    
    /**
     * Startzeitpunkt
     *
     * @return Startzeitpunkt des ValueFiles
     */
    public Date getStartTime();
    
    /**
     * EndZeitpunkt
     *
     * @return End Zeitpunkt der Aufzeichnung
     */
    public Date getEndTime();
    
    /**
     * Liefert den Typ des Values
     * @return Typ des Values
     * @see IValueBag#VALUE_TYPE_AVG
     * @see IValueBag#VALUE_TYPE_MAX
     * @see IValueBag#VALUE_TYPE_MIN
     * @see IValueBag#VALUE_TYPE_RMS
     * @see IValueBag#VALUE_TYPE_SMP
     */
    public int getType();
    
    /**
     * Liefert die Aufzeichnungszeit (runtime)
     * @return Aufzeichnungszeit
     * @see IValueBag#RUNTIME_DAY
     * @see IValueBag#RUNTIME_MONTH
     * @see IValueBag#RUNTIME_WEEK
     * @see IValueBag#RUNTIME_YEAR
     */
    public int getRuntime();
    
    /**
     * Liefert die Device-Flags
     * @return Flags
     */
    public int getFlags();
    
    /**
     * Liefert die Anzahl der Eintraege
     * @return count
     */
    public int count();
    
    /**
     * Liefert den Gruppennamen zurueck
     *
     * @return Gruppenname
     */
    public String getInternalName();
    
    /**
     * Liefert den kompletten Aufnahmenname des Recordings
     * @return Name des Recordings
     */
    public String getRecordingName();
    
    /**
     * Liefert die Zeitbasis zurueck
     *
     * @return Zeitbasis
     */
    public int getTimeBase();
    
    /**
     * Liefert die Anzahl an Values in der DatenDatei
     * @return Anzahl der Values in der Datei
     */
    public int getValueCount();
    
    /**
     * Gibt <code>true</code> zurueck, wenn die Aufnahme gerade am Laufen ist
     *
     * @return Aktiv oder nicht
     */
    public boolean isStillActive();
    
    /**
     * Liefert das Device, aus dem die Messdatei stammt
     */
    public IDevice getDevice();
    
}
