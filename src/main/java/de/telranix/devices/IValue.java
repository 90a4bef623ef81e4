package de.telranix.devices;

import java.io.IOException;
import java.io.InputStream;

/**
 * Ein Wert in einem <code>IRecording</code>, zu einem bestimmten Zeitpunkt.
 *
 * @see IRecording
 */
public interface IValue {
    /**
     * Lädt alle Daten, die mit diesem Wert verbunden sind. Dies sind konkret
     * nur Datum und Registernummer.
     *
     * @param in
     * @param registernumber
     * @throws IOException
     */
    public void loadFromStream(InputStream in, int registernumber) throws IOException;
    
    /**
     * @return Die Startzeit des Wertes
     */
    public long getStartTime();
    
    /**
     * @return Die Endzeit des Wertes
     */
    public long getEndTime();
    
    /**
     * @return Flags des Wertes
     */
    public int getFlag();

    /**
     * @return Registernummer des Wertes
     */
    public int getRegisterNr();
    
}
