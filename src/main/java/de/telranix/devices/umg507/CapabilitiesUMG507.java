package de.telranix.devices.umg507;

import de.telranix.devices.Capabilities;

public class CapabilitiesUMG507 extends Capabilities
{
    static private int[] m_AvailRegister =
    {
        1,
        2,
        3,
        5,
        6,
        7
    };

    /**
     * liefert ein Array mit allen möglichen Registern
     * @return Array mit allen möglichen Registern
     */
    public int[] getAvailableRegister()
    {
        // A copy is returned so callers cannot change the shared static list of registers.
        return m_AvailRegister.clone();
    }

    /**
      * unterstützt das Gerät die Arbeit mit Dateien
      * @return immer true
      */
    public boolean hasFileHandling()
    {
        return true;
    }

}
