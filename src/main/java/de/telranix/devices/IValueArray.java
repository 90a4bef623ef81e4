package de.telranix.devices;

/**
 * Super-Interface fuer Histogramme.
 * HistogramInterface enthaelt das allgemeine Interface um aus allen erdenklichen Devicetypen
 * Histogramme auslesen zu koennen.
 *
 * @see IValueHistogram
 * @see IValueDouble
 * @see IValue
 */
public interface IValueArray extends IValue {
    
    /**
     * Positions passed to getValue are offsets in the range from getLower to getUpper; count gives
     * the number of stored entries.
     */
    public void addValue( double value );
    
    /**
     * @param position
     * @throws java.lang.NullPointerException
     */
    public double getValue( int position );
    
    /**
     * @return Minimales Offset
     */
    public int getLower();
    
    /**
     * @return Maximales Offset
     */
    public int getUpper();
    
    /**
     * @return Anzahl der Einträge
     */
    public int count();
    
}
