package de.telranix.devices;

import java.io.IOException;

/**
 * Schnittstelle, die von allen Geräten implementiert werden soll,
 * die aktuelle Wellenformen liefern können.
 */
public interface IWaveformDevice {

    /**
     * Liefert die Wellenform zurueck.
     *
     * @return Skalierte Werte
     */
    public double[][] getWaveform(int channel) throws IOException;

}
