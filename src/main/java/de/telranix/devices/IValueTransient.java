package de.telranix.devices;

import java.util.List;

/**
 * Transiente
 */
public interface IValueTransient extends IValue {

    /**
     * Spannung 1
     */
    public static final int CHANNEL_U1 = 4;

    /**
     * Spannung 2
     */
    public static final int CHANNEL_U2 = 5;

    /**
     * Spannung 3
     */
    public static final int CHANNEL_U3 = 6;

    /**
     * Spannung 4
     */
    public static final int CHANNEL_U4 = 7;

    /**
     * Strom 1
     */
    public static final int CHANNEL_I1 = 0;
    /**
     * Strom 2
     */
    public static final int CHANNEL_I2 = 1;
    /**
     * Strom 3
     */
    public static final int CHANNEL_I3 = 2;
    /**
     * Strom 4
     */
    public static final int CHANNEL_I4 = 3;

    /**
     * Eintrag in den Flags erzeugt durch Strom 1 absolut
     */
    public static final int EVT_I_1_ABS = 1;
    /**
     * Eintrag in den Flags erzeugt durch Strom 1 transient
     */
    public static final int EVT_I_1_TRN = 2;
    /**
     * Eintrag in den Flags erzeugt durch Strom 2 absolut
     */
    public static final int EVT_I_2_ABS = 4;
    /**
     * Eintrag in den Flags erzeugt durch Strom 2 transient
     */
    public static final int EVT_I_2_TRN = 8;
    /**
     * Eintrag in den Flags erzeugt durch Strom 3 absolut
     */
    public static final int EVT_I_3_ABS = 16;
    /**
     * Eintrag in den Flags erzeugt durch Strom 3 transient
     */
    public static final int EVT_I_3_TRN = 32;
    /**
     * Eintrag in den Flags erzeugt durch Strom 4 absolut
     */
    public static final int EVT_I_4_ABS = 64;
    /**
     * Eintrag in den Flags erzeugt durch Strom 4 transient
     */
    public static final int EVT_I_4_TRN = 128;

/**
 * Eintrag in den Flags erzeugt durch Spannung 1 absolut
 */
    public static final int EVT_U_1_ABS = 256;
/**
 * Eintrag in den Flags erzeugt durch Spannung 1 transient
 */
    public static final int EVT_U_1_TRN = 512;
/**
 * Eintrag in den Flags erzeugt durch Spannung 2 absolut
 */
    public static final int EVT_U_2_ABS = 1024;
/**
 * Eintrag in den Flags erzeugt durch Spannung 2 transient
 */
    public static final int EVT_U_2_TRN = 2048;
/**
 * Eintrag in den Flags erzeugt durch Spannung 3 absolut
 */
    public static final int EVT_U_3_ABS = 4096;
/**
 * Eintrag in den Flags erzeugt durch Spannung 3 transient
 */
    public static final int EVT_U_3_TRN = 8192;
/**
 * Eintrag in den Flags erzeugt durch Spannung 4 absolut
 */
    public static final int EVT_U_4_ABS = 16384;
/**
 * Eintrag in den Flags erzeugt durch Spannung 4 transient
 */
    public static final int EVT_U_4_TRN = 32768;


    /**
     * Anzahl der Kanaele
     */
    public static final int MAX_CHANNEL = 8;

    /**
     * Länge des aufgezeichneten Datenpuffers
     */
    public static final int TRANSIENT_LENGTH = 512;


    /**
     * Liefert die Zeitbasis (auch: SampleRate) der aufgenommenen Wellenform zurück. Diese erhält
     * man, indem man die aufgenommenen Werte durch diesen Wert dividiert.
     *
     * @return Zeitbasis
     */
    public double getTimebase();



    /**
     * Liefert die Zeit vor dem Auftreten des Events zurück
     *
     * @return Pre
     */
    public int getPre();

    /**
     * Liefert den Zeitpunkt zu dem das Event auftrat zurück
     *
     * @return Zeit in Millisekunden
     */
    public long getTime();

    /**
     * Liefert den Skalierungsfaktor eines Kanals zurueck
     *
     * @param iv_Channel Transient-Kanal
     * @return Skalierungsfaktor
     */
    public double getScale(int iv_Channel);

    /**
     * Werte des Transienten Kanals io_Channel
     *
     * @param io_Channel Transient-Kanal
     * @return Werte
     * @throws RuntimeException    bei falscher Channel Nummer
     */
    public short[] getWaveform(int io_Channel);

    /**
     * Skalierte Werte des Transienten Kanals io_Channel.
     * getWaveform wird intern mit dem skalierungsfaktor multipliziert
     *
     * @param io_Channel Transient-Kanal
     * @return Werte
     * @throws RuntimeException    bei falscher Channel Nummer
     * @see IValueTransient#getScale(int)
     */
    public double[] getScaledWaveform(int io_Channel);

    /**
     * Skalierte Werte in einer Liste
     *
     *
     * @param io_Channel Channel
     * @return Liste mit skalierten Werten
     */
    public List getScaledWaveformList(int io_Channel);

    /**
     * Liefert den Maximalen Wert eines Kanals zurueck
     *
     * @param io_Channel Transient-Kanal
     * @return Maximum des Kanals channel
     */
    public double getMax(int io_Channel);

    /**
     * Absoluter Trigger
     *
     *
     * @return true falls absolut getriggert wurde
     */
    public boolean isAbsolute();

    /**
     * Transienter Trigger
     * @return true falls transient getriggert wurde
     */
    public boolean isTransient();

    /**
     * Strom-Trigger
     *
     *
     * @return true falls getriggert wurde
     */
    public boolean isCurrent();

    /**
     * Spannungs-Trigger
     *
     *
     * @return true falls getriggert wurde
     */
    public boolean isVoltage();

    /**
     * Liefert den betroffenen Strom/Spannung zurueck
     *
     * @return betroffener Strom/Spannung
     * @see IValueTransient#CHANNEL_I1
     * @see IValueTransient#CHANNEL_I2
     * @see IValueTransient#CHANNEL_I3
     * @see IValueTransient#CHANNEL_I4
     * @see IValueTransient#CHANNEL_U1
     * @see IValueTransient#CHANNEL_U2
     * @see IValueTransient#CHANNEL_U3
     * @see IValueTransient#CHANNEL_U4
     */
    public int getChannel();

    /**
     * Liefert die Flags zurück
     *
     *
     * @return Flags
     * @see IValueTransient#EVT_I_1_ABS
     * @see IValueTransient#EVT_I_1_TRN
     * @see IValueTransient#EVT_I_2_ABS
     * @see IValueTransient#EVT_I_2_TRN
     * @see IValueTransient#EVT_I_3_ABS
     * @see IValueTransient#EVT_I_3_TRN
     * @see IValueTransient#EVT_I_4_ABS
     * @see IValueTransient#EVT_I_4_TRN
     * @see IValueTransient#EVT_U_1_ABS
     * @see IValueTransient#EVT_U_1_TRN
     * @see IValueTransient#EVT_U_2_ABS
     * @see IValueTransient#EVT_U_2_TRN
     * @see IValueTransient#EVT_U_3_ABS
     * @see IValueTransient#EVT_U_3_TRN
     * @see IValueTransient#EVT_U_4_ABS
     * @see IValueTransient#EVT_U_4_TRN
     */
    public int getFlag();

}
