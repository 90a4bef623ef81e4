package de.telranix.devices;

/**
 * TYPE_* values are the distinct bits 1, 2 and 4, with TYPE_NONE as 0. INPUT_* numbers currents 0
 * to 3 and voltages 4 to 7, the same numbering as IValueTransient.CHANNEL_I1 to CHANNEL_U4. An
 * input therefore lies in 0..7, and an input of 4 or more means a voltage.
 */
public interface IValueEvent extends IValue {

    /**
     * Interruption event type
     */
    public static final int TYPE_INTERRUPTION = 1;

    /**
     * Low event type
     */
    public static final int TYPE_LOW = 2;

    /**
     * High event type
     */
    public static final int TYPE_HIGH = 4;

    /**
     * Undefined event type
     */
    public static final int TYPE_NONE = 0;

    /**
     * Current 1 input
     */
    public static final int INPUT_CURRENT1 = 0;

    /**
     * Current 2 input
     */
    public static final int INPUT_CURRENT2 = 1;

    /**
     * Current 3 input
     */
    public static final int INPUT_CURRENT3 = 2;

    /**
     * Current 4 input
     */
    public static final int INPUT_CURRENT4 = 3;

    /**
     * Voltage 1 input
     */
    public static final int INPUT_VOLTAGE1 = 4;

    /**
     * Voltage 2 input
     */
    public static final int INPUT_VOLTAGE2 = 5;

    /**
     * Voltage 3 input
     */
    public static final int INPUT_VOLTAGE3 = 6;

    /**
     * Voltage 4 input
     */
    public static final int INPUT_VOLTAGE4 = 7;

    /**
     * Liefert den Evententyp.
     *
     * @return Event-Typ
     *
     * @see IValueEvent#TYPE_HIGH
     * @see IValueEvent#TYPE_INTERRUPTION
     * @see IValueEvent#TYPE_LOW
     */
    public int getType();

    /**
     * Gibt den betroffenen Kanal zurueck
     *
     * @return Kanal
     */
    public int getInput();

    /**
     * Liefert das Maximum des Ereignisses zurueck
     *
     * @return Maximum
     */
    public double getMax();

    /**
     * Liefert den Mittelwert des Ereignisses
     *
     * @return Mittelwert
     */
    public double getAvg();

    /**
     * Liefert die Anzahl der Halbschwingungen bis das Event endete/begonnen hat.
     */
    public int getAlternations();

}
