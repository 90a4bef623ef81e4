/*
 * Turns a device error number into a message from the resources, falling back to the entry for
 * error 1 when the number has none.
 */
package de.telranix.devices.umg510;

import de.telranix.tools.ResourceTools;

import java.util.MissingResourceException;

/**
 * Wandelt Fehlernummern in lesbare Nachrichten
 */
public class ErrorConverter
{
    protected ErrorConverter()
    {

    }

    public static final String getErrorMessage(int errorNumber)
    {
        String result = "";
        try
        {
            result = ResourceTools.getString("UMG510.Error_" + errorNumber);
        }
        catch (MissingResourceException e)
        {
            // This lookup sits outside the try, so a missing fallback entry reaches the caller.
            result = ResourceTools.getString("UMG510.Error_1");
        }
        return result;
    }
}
