package de.telranix.devices;

import java.util.Comparator;

/**
 * Implementierung eines Wertes. Ein IValueDouble hat immer nur genau einen
 * Wert, diverse Wertetypes sind mit diesem Interface nicht verarbeitbar.
 *
 * @see IValue
 */
public interface IValueDouble extends IValue {

    /**
     * Sortiert den ValueBag über die Double Werte (aufsteigend).
     */
    public class DoubleValueValueSorter implements Comparator {

        /**
         * Vergleich zweier IValueDoubleType Eigenschaften.
         */
        public int compare(Object val1, Object val2) {
            // Double.compare gives a total order: NaN sorts after every other value and -0.0
            // before 0.0, so sorting stays consistent where < or == would not. Both arguments must
            // be IValueDouble, or the cast throws ClassCastException.
            return Double.compare(((IValueDouble) val1).getValue(), ((IValueDouble) val2).getValue());
        }
    }

    /**
     * Liefert den Werte der IValueDouble zurueck
     *
     * @return double Wert
     */
    public double getValue();

    /**
     * Liefert den Wertetyp der IValueDouble zurueck
     *
     * @return Wertetyp der IValueDouble
     * @see IValueBag#VALUE_TYPE_AVG
     * @see IValueBag#VALUE_TYPE_MAX
     * @see IValueBag#VALUE_TYPE_MIN
     * @see IValueBag#VALUE_TYPE_RMS
     * @see IValueBag#VALUE_TYPE_SMP
     */
    public int getType();

    /**
     * Liefert die Aufzeichnungszeit der IValueDouble zurueck
     *
     * @see IValueBag#RUNTIME_DAY
     * @see IValueBag#RUNTIME_MONTH
     * @see IValueBag#RUNTIME_WEEK
     * @see IValueBag#RUNTIME_YEAR
     */
    public int getRuntime();
    
}
