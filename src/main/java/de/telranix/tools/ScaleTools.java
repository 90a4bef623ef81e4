package de.telranix.tools;

/**
 * 
 * <p>Description: Tools for scales, i.e. to determine a name of a scale
 * (-3 will be n, -2 mu, -1 m, 0, 1 k, 2 M, 3 G, 4 T).</p>
 */

public class ScaleTools {

    private static final String[] LARGE_UNITS = {"","k","M","G","T"};
    private static final String[] SMALL_UNITS = {"","m","\u03bc","n"};

    protected ScaleTools() {
    }

    /**
     * Tries to determine a unit for the passed exponent.
     * @param exponent int the exponent, negative or positive, ie. kilo is 1, milli is -1
     * @return String the name of the unit - result is always empty string if a lookup for the unit
     *         didn't succeeded
     */
    public final static String getUnit(int exponent) {
      String unit = "";

      if(exponent <= 0) {
        int absExp = Math.abs(exponent);
        if(absExp < SMALL_UNITS.length) {
          unit = SMALL_UNITS[absExp];
        }
      } else {
        if(exponent < LARGE_UNITS.length) {
          unit = LARGE_UNITS[exponent];
        }
      }
      return unit;
    }

}
