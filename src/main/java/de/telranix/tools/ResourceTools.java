package de.telranix.tools;

import de.telranix.devices.IValueBag;

import java.text.MessageFormat;

/**
 * <p>
 * Description: Tools for handling strings
 * </p>
 */
public class ResourceTools {
  private ResourceTools() {
  }

  /**
   * Makes a quicker access from everywhere to get a
   * String from the resource bundle
   * 
   * @param key
   *          name of the resource
   * @return value of the resource
   */
  public static String getString(String key) {
    return Global.getResourceBundle().getString(key);
  }

  /**
   * Makes a quicker access from everywhere to get a
   * String from the resource bundle, then it will formatted
   * by MessageFormat.
   * 
   * @param key
   *          name of the resource containing the pattern
   * @param values
   *          values to insert into the pattern
   * @return Formatted message
   */
  public static String getString(String key, Object[] values) {
    // The values fill the pattern's placeholders such as {0}; single quotes in the pattern are
    // treated as MessageFormat escapes.
    return MessageFormat.format(getString(key), values);
  }

  /**
   * Methods tries to return a string from the resource
   * for the passed value type
   * 
   * @param valueType
   *          integer representing one of the IValueBag.VALUE_TYPE_*
   *          types
   * @return Localized string for the request type - "" if not found
   * @see de.telranix.devices.IValueBag
   */
  public static String getValueTypeString(int valueType) {
    String typeStr = "";
    // Each type is a single bit (1, 2, 4, 8, 16). A combined value such as 3 matches no case and
    // gives "".
    switch (valueType) {
    case IValueBag.VALUE_TYPE_AVG:
      typeStr = getString("ValueBag.TYPE_AVG");
      break;
    case IValueBag.VALUE_TYPE_MIN:
      typeStr = getString("ValueBag.TYPE_MIN");
      break;
    case IValueBag.VALUE_TYPE_MAX:
      typeStr = getString("ValueBag.TYPE_MAX");
      break;
    case IValueBag.VALUE_TYPE_RMS:
      typeStr = getString("ValueBag.TYPE_RMS");
      break;
    case IValueBag.VALUE_TYPE_SMP:
      typeStr = getString("ValueBag.TYPE_SMP");
      break;
    }

    return typeStr;
  }
}
