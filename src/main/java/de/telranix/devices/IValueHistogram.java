package de.telranix.devices;

/**
 * Supersinterface eines Histogramms. Es ist keine Deklaration in Histogram
 * eingeschraenkt. So sind Abhaengigkeiten und Implikationen innerhalb des
 * Clients einfacher zu behandeln
 */
public interface IValueHistogram extends IValue {
    
    /**
     * Low
     *
     * @return Low
     */
    public double getLow();
    
    /**
     * High
     *
     * @return High
     */
    public double getHigh();
    
    /**
     * StepSize
     * @return Schrittgroesse
     */
    public double getStep();
    
    /**
     * Anzahl der Schritte
     *
     * @return Anzahl Schritte
     */
    public int getSteps();
    
    /**
     * Liefert den Inhalt einer Klasse zurueck
     *
     * @param iv_Nr Position innerhalb der Klasse
     * @return Inhalt
     * @throws ArrayIndexOutOfBoundsException falls nicht vorhandene Klasse angefordert wird
     */
    public int getClass(int iv_Nr);
    
    /**
     * Liefert den Wert der Klasse zurueck (low + step * nr)
     *
     * @param iv_Nr Position der Klasse
     * @return Wert der Klasse
     */
    public double getClassValue(int iv_Nr);
    
    /**
     * Liefert die Aufzeichnungszeit des Histogramms zurueck.
     * @return Aufzeichnungszeit
     */
    public int getRuntime();
    
    /**
     * addiert die Inhalte eines anderen Histogramms zu diesem
     *
     * @param in Histogramm, dessen Inhalte addiert werden
     */
    public void add(IValueHistogram in);
    
    /**
     * Liefert das Timebase des Histogramms
     * @return das Timebase des Histogramms
     */
    public int getTimebase();
    
    /**
     * Gibt den Durchschnittswert des Histogramms zurueck
     *
     * @return Durchschnittswert
     */
    public double getAverage();
    
}
