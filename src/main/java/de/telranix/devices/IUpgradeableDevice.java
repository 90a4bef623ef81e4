package de.telranix.devices;

import java.io.File;

/**
 * Dieses Interface muss von Geräten implementiert werden, die sich mit
 * Firmware-Upgrade-Dateien updaten lassen sollen.
 */
public interface IUpgradeableDevice {
    
    /**
     * Versucht ein Upgrade auf dem Gerät durchzuführen.
     * @param file Die Datei mit dem Upgrade
     */
    boolean upgrade(File file);

}
