package de.telranix.devices;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Aggregation alle Werte einer Aufzeichnungszeit.
 */
public interface IValueBag {
    
    /**
     * Wertetyp Average
     */
    public final static int VALUE_TYPE_AVG = 0x1;
    
    /**
     * Wertetyp Minimal
     */
    public final static int VALUE_TYPE_MIN = 0x2;
    
    /**
     * Wertetyp Maximal
     */
    public final static int VALUE_TYPE_MAX = 0x4;
    
    /**
     * Wertetyp RMS
     */
    public final static int VALUE_TYPE_RMS = 0x8;
    
    /**
     * Wertetyp Sample
     */
    public final static int VALUE_TYPE_SMP = 0x10;
    
    /**
     * Aufzeichnungszeit Day
     */
    public final static int RUNTIME_DAY = 0x80000001;
    
    /**
     * Aufzeichnungszeit Week
     */
    public final static int RUNTIME_WEEK = 0x80000002;
    
    /**
     * Aufzeichnungszeit Month
     */
    public final static int RUNTIME_MONTH = 0x80000003;
    
    /**
     * Aufzeichnungszeit Year
     */
    public final static int RUNTIME_YEAR = 0x80000004;
    
    /**
     * Beschreibt einen Name,der beide Arten von Name beschränkt, d.h. REC ist nicht
     * moeglich.
     *
     * @see IValueBag#VALUE_TYPE_AVG
     * @see IValueBag#VALUE_TYPE_MAX
     * @see IValueBag#VALUE_TYPE_MIN
     * @see IValueBag#VALUE_TYPE_RMS
     */
    public class NameInformation {
        
        /**
         * Name des Devices
         */
        public int name = 0;
        
        /**
         * Kontruktor erzeugt ein unbesetztes NameInformation
         */
        public NameInformation() {
        }
        
        /**
         * Konstruktor erzeugt eine NameInformation. name wird gesetzt.
         *
         * @param name
         */
        public NameInformation( int name ) {
            // Only the name is set. A plain NameInformation has no timebase, so
            // ValueInformation.equals matches it against any timebase.
            this.name = name;
        }
        
        /**
         * Vergleich zweier NameInformations Eigenschaften.
         */
        public boolean equals( Object other ) {
            // Only names are compared, so a ValueInformation with the same name equals this object
            // whatever its timebase. Null and other types are unequal.
            return other instanceof NameInformation && ( ( NameInformation )other ).name == name;
        }
        
        /**
         * Equal objects have equal names, so the name is the hash code of this class and of
         * ValueInformation.
         */
        public int hashCode() {
            return name;
        }
    }
    
    /**
     * Beschreibt einen Name, der eine Wertetyp beschraenkt, d.h. REC ist nicht moeglich.
     *
     * @see IValueBag#VALUE_TYPE_AVG
     * @see IValueBag#VALUE_TYPE_MAX
     * @see IValueBag#VALUE_TYPE_MIN
     * @see IValueBag#VALUE_TYPE_RMS
     * @see IValueBag.NameInformation
     */
    public class ValueInformation extends NameInformation {
        /**
         * Aufzeichnungszeit des ValueInformation
         *
         * @see IValueBag#RUNTIME_DAY
         * @see IValueBag#RUNTIME_MONTH
         * @see IValueBag#RUNTIME_WEEK
         * @see IValueBag#RUNTIME_YEAR
         */
        public int timebase = 0;
        
        /**
         * Vergleich zweier ValueInformations Eigenschaften.
         */
        public boolean equals( Object other ) {
            // Equality depends on the type of other. Against another ValueInformation, both name
            // and timebase must match; against a plain NameInformation, only the name counts.
            // Example: name 3 with timebase RUNTIME_DAY equals a NameInformation with name 3, but
            // not a ValueInformation with name 3 and RUNTIME_WEEK.
            boolean equal;
            // The ValueInformation branch must come first. Every ValueInformation is also a
            // NameInformation, and the later branch would compare it by name alone.
            if (other instanceof ValueInformation)  {
                equal = ( ( ( ValueInformation )other ).name == this.name )
                && ( ( ( ValueInformation )other ).timebase == this.timebase );
            } else if (other instanceof NameInformation) {
                equal = ( ( ( NameInformation )other ).name == this.name );
            } else {
                // Null and unrelated types count as unequal here and do not throw.
                equal = false;
            }
            return equal;
        }
        
    }
    
    /**
     * Vergleich zweier NameInformations. Gibt das Delta der Namen zurueck.
     *
     * @see ValueInformation
     * @see NameInformation
     */
    public static class NameComparator implements Comparator {
        /**
         * Statische Vergleichs-Methode
         *
         * @param o1 A
         * @param o2 B
         */
        public int compare( Object o1, Object o2 ) {
            // Sorts ascending by name using the difference of the two names: names 7 and 3 give 4,
            // so 7 sorts after 3. Both arguments must be NameInformation or a subclass, or the
            // cast throws ClassCastException. The timebase of a ValueInformation plays no part, so
            // entries that differ only in timebase compare as 0.
            return ( ( NameInformation )o1 ).name - ( ( NameInformation )o2 ).name;
        }
        
    }
    
    /**
     * Fuegt eine Liste von IValue-Objekten der internen Liste hinzu.
     *
     * @param io_Values IValue-Objekte
     */
    public void addValues( List io_Values );
    
    /**
     * Fuegt ein Histogramm hinzu
     *
     * @param i_TimeBase Zeitbasis in Sekunden
     * @param i_RunTime Aufzeichnungszeit
     * @param i_Register Register des Histogramms
     * @param o Histogramm
     */
    public void addHistogram( int i_TimeBase, int i_RunTime, int i_Register, IValue o );
    
    public boolean setNewFile( IValueFile newFile );
    
    /**
     * Ueberprueft ob ein Wert des entsprechenden Parameter vorhanden ist.
     *
     * @param i_TimeBase Zeitbasis in Sekunden
     * @param i_ValueType Wertetyp
     * @param i_Register Register des Wertes
     * @return true wenn der Wert vorhanden ist
     */
    public boolean hasValue( int i_TimeBase, int i_ValueType, int i_Register );
    
    /**
     * Ueberprueft ob ein Histogramm des entsprechenden Parameter vorhanden ist.
     *
     * @param i_TimeBase Zeitbasis in Sekunden
     * @param i_Register Register des Histogramms
     * @return true wenn das Histogramm vorhanden ist
     */
    public boolean hasHistogram( int i_TimeBase, int i_Register );
    
    /**
     * Liefert einen Wert zurueck
     *
     * @param i_TimeBase Zeitbasis des Wertes in Sekunden
     * @param i_ValueType Wertetyp des Wertes
     * @param i_Register Register des Wertes
     * @return Wert als IValue
     */
    public List getValues( int i_TimeBase, int i_ValueType, int i_Register );
    
    /**
     * Liefert ein Histogramm zurueck
     *
     * @param i_TimeBase Zeitbasis des Histogramms in Sekunden
     * @param i_Register Register des Histogramms
     * @return Histogramm
     */
    public List getHistograms( int i_TimeBase, int i_Register );
    
    /**
     * Liefert eine Liste von IValue-Objekten mit denen man diverse Informationen ermitteln kann,
     * eingeschraenkt auf den Zeitraum zwischen Start- und Endedatum.
     *
     * @param i_TimeBase Zeitbasis der Werte in Sekunden
     * @param i_ValueType Wertetyp der Werte
     * @param i_Register Register der Werte
     * @param io_Start Start-Datum
     * @param io_End End-Datum
     */
    public List getValues( int i_TimeBase, int i_ValueType, int i_Register, Calendar io_Start, Calendar io_End );
    
    /**
     * Liefert eine Liste von Histogrammen mit denen man diverse Informationen ermitteln kann.
     * Es funktioniert so wie <code>getValues(int, int, int, Calendar, Calendar)</code>
     */
    public List getHistograms( int i_TimeBase, int i_Register, Calendar io_Begin, Calendar io_End );
    
    /**
     * Fuegt ein IValueEvent-Objekt hinzu.
     *
     * @param io_Event IValueEvent-Objekt
     */
    public void addEvent( IValueEvent io_Event );
    
    /**
     * Gibt eine Liste mit allen IValueEvent-Objekten zurück
     */
    public List getEvents();
    
    /**
     * Gibt eine Liste mit allen Stromereignissen zurück
     */
    public List getCurrentEvents();
    
    /**
     * Gibt eine Liste mit allen Spannungsereignissen zurück
     */
    public List getVoltageEvents();
    
    /**
     * Returns all value events between io_Begin and io_End
     *
     * @param io_Begin
     * @param io_End
     * @return
     */
    public List getEvents( Calendar io_Begin, Calendar io_End );
    
    /**
     * Returns all current events between io_Begin and io_End
     *
     * @param io_Begin
     * @param io_End
     * @return
     */
    public List getCurrentEvents( Calendar io_Begin, Calendar io_End );
    
    /**
     * Returns all voltage events between io_Begin and io_End
     *
     * @param io_Begin
     * @param io_End
     * @return
     */
    public List getVoltageEvents( Calendar io_Begin, Calendar io_End );
    
    /**
     * Fuegt ein IValueTransient-Objekt hinzu. Die Parameter
     * um diese zu finden muessen zuvor innerhalb des Objektes gesetzt werden
     *
     * @param io_Transient IValueTransient-Objekt
     */
    public void addTransient( IValueTransient io_Transient );
    
    /**
     * Liefert die komplette Liste mit den IValueTransient-Objekten proviet
     * diese vorhanden sind.
     *
     * @return Liste mit IValueTransient-Objekten
     */
    public List getTransients();
    
    /**
     * @param io_Begin  Start-Zeitpunkt
     * @param io_End    End-Zeitpunkt
     *
     * @return  Liste mit allen IValueTransient Objekten zwischen begin und end
     */
    public List getTransients(Calendar io_Begin, Calendar io_End);
    
    /**
     * Liefert alle vom ValueBag unterstuetzten Benennungen zurück
     *
     * @return Benennungen
     */
    public Integer[] getNames();
    
    /**
     * Liefert alle .SyncedTime Dateien zurück, die mit dem Recording synchron sind
     *
     * @return
     */
    public List getSyncedFilenames();
    
    /**
     * Liefert die angeforderten Harmonischen zurück
     *
     * @return IValueHarmonics
     */
    public IValueHarmonics getHarmonics(int timebase, int valueType, int baseRegister);

    /**
     * Liefert die angeforderten Harmonischen zurück
     *
     * @return IValueHarmonics
     */
    public IValueHarmonics getHarmonics(int timebase, int valueType, int baseRegister, Calendar beginTime, Calendar endTime);
    
    /**
     * Gibt eine Liste aller Wertetypen (ValueInformation),
     * die in mindestens einer der enthaltenen <code>IValueFiles</code>
     * gespeichert sind, zurück.
     * @return eine Liste vom Typ <code>List{@literal <ValueInformation>}</code>.
     * Die Sortierung ist implementationsabhängig. Kann null sein.
     */
    List getValuesInformation();
    
    /**
     * Gibt eine Liste aller in den <code>IValueFiles</code> enthaltenen
     * Histogramme zurück. Die Einträge sind vom Typ
     * <code>ValueInformation</code>. Mehrfach vorkommende Einträge sind
     * ausgeschlossen. Das Feld <code>timebase</code> der zurückgelieferten
     * <code>ValueInformations</code> hat keinen bekannten Wert!
     * @return eine Liste aller enthaltenen Histogramme.
     * Wenn es keine gibt eine leere Liste. Kann Null sein.
     */
    List getHistogramsInformation();

}
