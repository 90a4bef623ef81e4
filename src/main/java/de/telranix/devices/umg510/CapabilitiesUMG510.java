/*
 * Describes the readable registers and measuring modes of one device model. A static table of
 * every register is built once, when the class is loaded. Fixed lists hold the primary input
 * wirings and the primary and auxiliary modes. Every getter returns a fresh array, so callers can
 * change the result without touching the shared tables.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.Capabilities;

public class CapabilitiesUMG510 extends Capabilities
{
    static private int[] m_AvailRegister;

    static
    {
        // Register 1..VALUE_END, dann die Elemente der 32 Oberschwingungs-Arrays 1000 + i*100 + j
        m_AvailRegister = new int[VALUE_END + 32 * 50];
        int n = 0;
        for (int r = 1; r <= VALUE_END; r++)
            m_AvailRegister[n++] = r;
        for (int i = 0; i < 32; i++)
            for (int j = 0; j < 50; j++)
                m_AvailRegister[n++] = ARRAY_START + i * 100 + j;
    }

    static private int[] m_PrimaryInputs =
    {
        MEASSURING_INPUT_PRIM_4W3M,
        MEASSURING_INPUT_PRIM_4W2M,
        MEASSURING_INPUT_PRIM_4W2U,
        MEASSURING_INPUT_PRIM_4W2I,
        MEASSURING_INPUT_PRIM_3W3M,
        MEASSURING_INPUT_PRIM_3W2M,
        MEASSURING_INPUT_PRIM_3W2U,
        MEASSURING_INPUT_PRIM_3W2I,
        MEASSURING_INPUT_PRIM_1P2W,
        MEASSURING_INPUT_PRIM_2P3W
    };

    static private int[] m_AuxModes =
    {
        MEASSURING_MODE_AUX_2W1M,
        MEASSURING_MODE_AUX_3W1M,
        MEASSURING_MODE_AUX_4W1M,
        MEASSURING_MODE_AUX_SUM_U,
        MEASSURING_MODE_AUX_SUM_I,
        MEASSURING_MODE_AUX_SUM
    };

    /**
     * liefert ein Array mit allen möglichen Registern, aufsteigend
     * @return Array mit allen möglichen Registern
     */
    public static int[] getAvailableRegisterStatic()
    {
        // Cloning keeps the static table from being changed through the returned array, and the
        // instance method getAvailableRegister returns the same copy.
        return m_AvailRegister.clone();
    }

    public int[] getAvailableRegister()
    {
        return getAvailableRegisterStatic();
    }

    public int[] getPrimaryInputs()
    {
        return m_PrimaryInputs.clone();
    }

    public int[] getPrimaryModes()
    {
        // Builds a new array on each call, so the two modes need no shared table.
        return new int[] { MEASSURING_MODE_PRIM_LL, MEASSURING_MODE_PRIM_LN };
    }

    public int[] getAuxModes()
    {
        return m_AuxModes.clone();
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
