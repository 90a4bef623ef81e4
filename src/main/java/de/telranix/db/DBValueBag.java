/*
 * Stores and reads the measured values of one device in database tables, keyed by the id passed to
 * the constructor. Writing starts with setNewFile, which registers or resets a file_state row and
 * sets m_FileID; addValues, addHistogram, addEvent and addTransient then attach their rows to that
 * id, so they must follow it. Reading joins the value tables with file_state to filter by device,
 * timebase and time, and turns stored seconds plus milliseconds back into microseconds. The
 * register/timebase lists are cached and cleared by each successful setNewFile.
 */
package de.telranix.db;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IRecordInfo;
import de.telranix.devices.IValue;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueEvent;
import de.telranix.devices.IValueFile;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.IValueHistogram;
import de.telranix.devices.IValueTransient;
import de.telranix.tools.Global;

import java.net.InetAddress;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wertespeicher eines Geraetes (device.id) in der Datenbank. Zeiten der Werte in Mikrosekunden,
 * in der Datenbank in Sekunden (+ Millisekunden). Argumentfolge beim Lesen: Zeitbasis (s) zuerst;
 * Zeitbasis 0 passt auf jede Zeitbasis. Geschrieben wird ohne commit.
 */
public class DBValueBag implements IValueBag {
    private static Logger LOGGER = Logger.getLogger(DBValueBag.class.getName());

    private int m_DeviceID;
    /**
     * Id of the file_state row that new values are written to; -1 until setNewFile succeeds.
     */
    private int m_FileID = -1;
    /**
     * Cached results of information, built on first request and reset under the object lock in
     * setNewFile.
     */
    private List m_ValuesInformation;
    private List m_HistogramsInformation;

    public DBValueBag(int deviceID) {
        m_DeviceID = deviceID;
    }

    /**
     * Binds args to the placeholders in order with setObject; the caller owns the returned
     * statement and must close it.
     */
    private static PreparedStatement prepare(String sql, boolean keys, Object... args) throws SQLException {
        PreparedStatement ps = keys
                ? Global.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)
                : Global.getConnection().prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    private static void update(String sql, Object... args) throws SQLException {
        // Executes one statement and closes it right after, also on failure.
        try (PreparedStatement ps = prepare(sql, false, args)) {
            ps.executeUpdate();
        }
    }

    /**
     * Returns the first generated key of the inserted row, used as the parent id for dependent
     * rows.
     */
    private static int insert(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, true, args)) {
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            return rs.getInt(1);
        }
    }

    /** "INSERT INTO table(columns,prefix0..prefix(n-1)) VALUES(?,...)" */
    private static String insertSQL(String table, String columns, String prefix, int n) {
        // The placeholder count is the number of listed columns plus n: for columns a,b and n 2
        // the text lists a,b,v0,v1 and gets four question marks, the first written before the loop
        // and three in it.
        StringBuilder sb = new StringBuilder("INSERT INTO ").append(table).append('(').append(columns);
        for (int i = 0; i < n; i++) {
            sb.append(',').append(prefix).append(i);
        }
        sb.append(") VALUES(?");
        for (int i = columns.split(",").length + n; i > 1; i--) {
            sb.append(",?");
        }
        return sb.append(')').toString();
    }

    /**
     * Joins stored seconds and milliseconds into microseconds, e.g. 12 s and 345 ms give 12345000.
     */
    private static long us(long s, long ms) {
        return s * 1000000L + ms * 1000L;
    }

    /**
     * Lower query bound in seconds; a null begin gives 0, so there is no lower limit.
     */
    private static long from(Calendar c) {
        return c == null ? 0 : c.getTimeInMillis() / 1000;
    }

    /**
     * Upper bound in seconds; a null end gives Long.MAX_VALUE, so there is no upper limit.
     */
    private static long to(Calendar c) {
        return c == null ? Long.MAX_VALUE : c.getTimeInMillis() / 1000;
    }

    /*
     * Schreiben (ValueFileUMG510.loadFromStream)
     */

    /**
     * Meldet eine neue Datei an. Eine bereits vollstaendig uebernommene Datei wird abgelehnt
     * (false); von einer noch aufzeichnenden werden die alten Zeilen geloescht.
     */
    public boolean setNewFile(IValueFile f) {
        try {
            // file_state.status: noch aufzeichnend oder vollstaendig uebernommen
            int status = f.isStillActive() ? IRecordInfo.STATUS_RECORDING : IRecordInfo.STATUS_READY;
            // The writing host is looked up in client by name and inserted with the current date
            // if absent; its id goes into a new file_state row.
            String host = InetAddress.getLocalHost().getHostName();
            int client;
            try (PreparedStatement ps = prepare("SELECT id FROM client WHERE name=?", false, host);
                    ResultSet rs = ps.executeQuery()) {
                client = rs.next() ? rs.getInt(1)
                        : insert("INSERT INTO client(name,create_date) VALUES(?,?)", host,
                                new java.sql.Date(System.currentTimeMillis()));
            }
            int id = -1;
            try (PreparedStatement ps = prepare("SELECT id,status FROM file_state WHERE device_id=? AND name=?", false,
                    m_DeviceID, f.getInternalName()); ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // A file already marked ready has been taken over completely and is refused; a
                    // recording one is reused and reset below.
                    if (rs.getInt(2) == IRecordInfo.STATUS_READY) {
                        return false;
                    }
                    id = rs.getInt(1);
                }
            }
            if (id < 0) {
                id = insert("INSERT INTO file_state(device_id,name,status,client_id,timebase,rec_type,runtime) VALUES(?,?,?,?,?,?,?)",
                        m_DeviceID, f.getInternalName(), status, client, f.getTimeBase(), f.getType(), f.getRuntime());
            } else {
                // Old rows of a reused file are removed children first: the data rows are found
                // through their parent rows, so deleting double_value or trans_value earlier would
                // leave them behind.
                update("DELETE FROM double_value_data WHERE dv_id IN (SELECT id FROM double_value WHERE file_id=?)", id);
                update("DELETE FROM double_value WHERE file_id=?", id);
                update("DELETE FROM histo_value WHERE file_id=?", id);
                update("DELETE FROM event WHERE file_id=?", id);
                update("DELETE FROM trans_value_data WHERE trans_id IN (SELECT id FROM trans_value WHERE file_id=?)", id);
                update("DELETE FROM trans_value_scale WHERE trans_id IN (SELECT id FROM trans_value WHERE file_id=?)", id);
                update("DELETE FROM trans_value WHERE file_id=?", id);
                update("UPDATE file_state SET status=?,timebase=?,rec_type=?,runtime=? WHERE id=?",
                        status, f.getTimeBase(), f.getType(), f.getRuntime(), id);
            }
            m_FileID = id;
            // The cached register lists may miss pairs from the new file, so they are dropped
            // under the same lock the getters hold.
            synchronized (this) {
                m_ValuesInformation = null;
                m_HistogramsInformation = null;
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "", e);
            return false;
        }
    }

    /**
     * Ein Datensatz: alle Werte haben dieselbe Zeit; eine Zeile je Register mit avg/min/max
     * (Abtastwerte in avg). RMS-Werte haben keine Spalte.
     */
    public void addValues(List values) {
        Map<Integer, Double[]> rows = new LinkedHashMap<>();
        boolean smp = false;
        for (Object o : values) {
            IValueDouble v = (IValueDouble) o;
            // MIN goes to the min column and MAX to max, RMS is skipped, and every other type,
            // including samples, goes to avg.
            int col = v.getType() == VALUE_TYPE_MIN ? 1 : v.getType() == VALUE_TYPE_MAX ? 2
                    : v.getType() == VALUE_TYPE_RMS ? -1 : 0;
            if (col >= 0) {
                // One sample value marks the whole record as sampled.
                smp |= v.getType() == VALUE_TYPE_SMP;
                // Values of one register share a row; a slot without a value stays null.
                rows.computeIfAbsent(v.getRegisterNr(), k -> new Double[3])[col] = v.getValue();
            }
        }
        // Nothing is written when no values, or only RMS values, came in.
        if (rows.isEmpty()) {
            return;
        }
        // The time of the record comes from the first value in the list, even if that value was
        // skipped above.
        IValue first = (IValue) values.get(0);
        try {
            long s = first.getStartTime();
            // The start time is split into seconds and the millisecond part, e.g. 12345678 µs
            // gives 12 s and 345 ms; the remaining microseconds and the fraction of the end second
            // are not stored.
            int id = insert("INSERT INTO double_value(file_id,is_smp,from_date_s,from_date_ms,to_date) VALUES(?,?,?,?,?)",
                    m_FileID, smp ? 1 : 0, s / 1000000, (s / 1000) % 1000, first.getEndTime() / 1000000);
            try (PreparedStatement ps = prepare("INSERT INTO double_value_data(dv_id,register_nr,avg,min,max) VALUES(?,?,?,?,?)", false)) {
                for (Map.Entry<Integer, Double[]> row : rows.entrySet()) {
                    ps.setInt(1, id);
                    ps.setInt(2, row.getKey());
                    for (int i = 0; i < 3; i++) {
                        ps.setObject(3 + i, row.getValue()[i]);
                    }
                    ps.executeUpdate();
                }
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
    }

    /** Argumente (Zeitbasis, Runtime, Register, Histogramm) wie ValueFileUMG510 */
    public void addHistogram(int timebase, int runtime, int register, IValue value) {
        IValueHistogram h = (IValueHistogram) value;
        // Six fixed columns followed by the 48 class counts v0 to v47, matching the column list
        // built by insertSQL.
        Object[] args = new Object[54];
        args[0] = m_FileID;
        args[1] = register;
        // Start and end are kept in whole seconds only.
        args[2] = h.getStartTime() / 1000000;
        args[3] = h.getEndTime() / 1000000;
        args[4] = h.getLow();
        args[5] = h.getHigh();
        for (int i = 0; i < 48; i++) {
            args[6 + i] = h.getClass(i);
        }
        try {
            update(insertSQL("histo_value", "file_id,register_nr,from_date,to_date,low,high", "v", 48), args);
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
    }

    public void addEvent(IValueEvent e) {
        try {
            // Start and end are each stored as seconds plus milliseconds, which us reverses when
            // reading.
            update("INSERT INTO event(file_id,input,evt_type,alternations,from_date_s,from_date_ms,to_date_s,to_date_ms,max_value,avg_value) VALUES(?,?,?,?,?,?,?,?,?,?)",
                    m_FileID, e.getInput(), e.getType(), e.getAlternations(), e.getStartTime() / 1000000,
                    (e.getStartTime() / 1000) % 1000, e.getEndTime() / 1000000, (e.getEndTime() / 1000) % 1000,
                    e.getMax(), e.getAvg());
        } catch (SQLException ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        }
    }

    public void addTransient(IValueTransient t) {
        try {
            int id = insert("INSERT INTO trans_value(file_id,flag,from_date_s,from_date_ms,to_date_s,to_date_ms,timebase,pre) VALUES(?,?,?,?,?,?,?,?)",
                    m_FileID, t.getFlag(), t.getStartTime() / 1000000, (t.getStartTime() / 1000) % 1000,
                    t.getEndTime() / 1000000, (t.getEndTime() / 1000) % 1000, t.getTimebase(), t.getPre());
            // One statement text serves every channel: trans_id, chan and TRANSIENT_LENGTH sample
            // columns.
            String dataSQL = insertSQL("trans_value_data", "trans_id,chan", "v", IValueTransient.TRANSIENT_LENGTH);
            // Each channel gets one data row and one scale row under the id of the header row; an
            // SQLException stops the loop, and rows already inserted stay.
            for (int ch = 0; ch < IValueTransient.MAX_CHANNEL; ch++) {
                Object[] args = new Object[2 + IValueTransient.TRANSIENT_LENGTH];
                args[0] = id;
                args[1] = ch;
                short[] wave = t.getWaveform(ch);
                for (int i = 0; i < wave.length; i++) {
                    args[2 + i] = wave[i];
                }
                update(dataSQL, args);
                update("INSERT INTO trans_value_scale(trans_id,pos,scale_value) VALUES(?,?,?)", id, ch, t.getScale(ch));
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
    }

    /*
     * Lesen
     */

    private List values(int timebase, int type, int register, Calendar begin, Calendar end, int max) {
        List out = new ArrayList();
        // AVG and SMP both read avg and are told apart by is_smp; any other type yields an empty
        // list without a query.
        String col = type == VALUE_TYPE_AVG || type == VALUE_TYPE_SMP ? "avg"
                : type == VALUE_TYPE_MIN ? "min" : type == VALUE_TYPE_MAX ? "max" : null;
        if (col == null) {
            return out;
        }
        // Timebase 0 matches every file; only the start second is compared with the bounds, both
        // ends included.
        try (PreparedStatement ps = prepare("SELECT dv.from_date_s,dv.from_date_ms,dv.to_date,d." + col + ",fs.timebase"
                + " FROM double_value dv JOIN double_value_data d ON d.dv_id=dv.id JOIN file_state fs ON fs.id=dv.file_id"
                + " WHERE fs.device_id=? AND (fs.timebase=? OR ?=0) AND d.register_nr=? AND dv.is_smp=?"
                + " AND dv.from_date_s BETWEEN ? AND ? ORDER BY dv.from_date_s,dv.from_date_ms", false,
                m_DeviceID, timebase, timebase, register, type == VALUE_TYPE_SMP ? 1 : 0, from(begin), to(end))) {
            // A max of 0 means no row limit in JDBC; hasValue passes 1 to stop after the first
            // row.
            ps.setMaxRows(max);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                double v = rs.getDouble(4);
                // A null column means the record had no value of this kind for the register, so it
                // is skipped rather than read as 0.
                if (!rs.wasNull()) {
                    // The end is rebuilt from whole seconds, so it has no millisecond part.
                    out.add(new ValueDoubleDB(register, 0, us(rs.getLong(1), rs.getLong(2)), rs.getLong(3) * 1000000L,
                            v, rs.getInt(5), type));
                }
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
        return out;
    }

    private List histograms(int timebase, int register, Calendar begin, Calendar end, int max) {
        List out = new ArrayList();
        StringBuilder sql = new StringBuilder("SELECT h.from_date,h.to_date,h.low,h.high,fs.runtime,fs.timebase");
        for (int i = 0; i < 48; i++) {
            sql.append(",h.v").append(i);
        }
        // Unlike values, a histogram is selected when its interval overlaps the range, not only by
        // its start.
        sql.append(" FROM histo_value h JOIN file_state fs ON fs.id=h.file_id WHERE fs.device_id=?"
                + " AND (fs.timebase=? OR ?=0) AND h.register_nr=? AND h.to_date>=? AND h.from_date<=? ORDER BY h.from_date");
        try (PreparedStatement ps = prepare(sql.toString(), false, m_DeviceID, timebase, timebase, register,
                from(begin), to(end))) {
            ps.setMaxRows(max);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Columns 1 to 6 are from, to, low, high, runtime and timebase; the constructor
                // gets column 6 before column 5, and class counts start at column 7.
                ValueHistogramDB h = new ValueHistogramDB(register, 0, rs.getLong(1) * 1000000L, rs.getLong(2) * 1000000L,
                        rs.getDouble(3), rs.getDouble(4), 48, rs.getInt(6), rs.getInt(5));
                int[] classes = new int[48];
                for (int i = 0; i < 48; i++) {
                    classes[i] = rs.getInt(7 + i);
                }
                h.setClasses(classes);
                out.add(h);
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
        return out;
    }

    public List getValues(int timebase, int type, int register) {
        return getValues(timebase, type, register, null, null);
    }

    public List getValues(int timebase, int type, int register, Calendar begin, Calendar end) {
        return values(timebase, type, register, begin, end, 0);
    }

    public boolean hasValue(int timebase, int type, int register) {
        // Asks for at most one row, so only existence is checked.
        return !values(timebase, type, register, null, null, 1).isEmpty();
    }

    public List getHistograms(int timebase, int register) {
        return getHistograms(timebase, register, null, null);
    }

    public List getHistograms(int timebase, int register, Calendar begin, Calendar end) {
        return histograms(timebase, register, begin, end, 0);
    }

    public boolean hasHistogram(int timebase, int register) {
        return !histograms(timebase, register, null, null, 1).isEmpty();
    }

    public IValueHarmonics getHarmonics(int timebase, int type, int base) {
        return getHarmonics(timebase, type, base, null, null);
    }

    /** Ordnungen 1 .. 49 aus den Histogrammen der Register base+0 .. base+48; null, wenn keines gefunden wurde. */
    public IValueHarmonics getHarmonics(int timebase, int type, int base, Calendar begin, Calendar end) {
        ValueHarmonicsDB v = new ValueHarmonicsDB(base, 0, 0L, 0L);
        boolean found = false;
        // Each of the 49 orders reads register base plus n, e.g. base 1000 reads 1000 to 1048;
        // empty lists are still passed to addHistograms.
        for (int n = 0; n < 49; n++) {
            List h = getHistograms(timebase, base + n, begin, end);
            found |= !h.isEmpty();
            v.addHistograms(h);
        }
        return found ? v : null;
    }

    /** Ereignisse mit Eingang in [low, high], nach Startzeit sortiert */
    private List events(int low, int high, Calendar begin, Calendar end) {
        List out = new ArrayList();
        try (PreparedStatement ps = prepare("SELECT e.input,e.evt_type,e.alternations,e.from_date_s,e.from_date_ms,"
                + "e.to_date_s,e.to_date_ms,e.max_value,e.avg_value FROM event e JOIN file_state fs ON fs.id=e.file_id"
                + " WHERE fs.device_id=? AND e.input BETWEEN ? AND ? AND e.from_date_s BETWEEN ? AND ?"
                + " ORDER BY e.from_date_s,e.from_date_ms", false, m_DeviceID, low, high, from(begin), to(end));
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                out.add(new ValueEventDB(rs.getInt(1), rs.getInt(2), rs.getInt(3), us(rs.getLong(4), rs.getLong(5)),
                        us(rs.getLong(6), rs.getLong(7)), rs.getDouble(8), rs.getDouble(9)));
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
        return out;
    }

    public List getEvents() {
        return getEvents(null, null);
    }

    public List getEvents(Calendar begin, Calendar end) {
        // All inputs from 0 upward, so every event of the device in the time range.
        return events(0, Integer.MAX_VALUE, begin, end);
    }

    public List getCurrentEvents() {
        return getCurrentEvents(null, null);
    }

    public List getCurrentEvents(Calendar begin, Calendar end) {
        // Current events cover the inputs INPUT_CURRENT1 to INPUT_CURRENT4, both included.
        return events(IValueEvent.INPUT_CURRENT1, IValueEvent.INPUT_CURRENT4, begin, end);
    }

    public List getVoltageEvents() {
        return getVoltageEvents(null, null);
    }

    public List getVoltageEvents(Calendar begin, Calendar end) {
        // Voltage events are taken from INPUT_VOLTAGE1 upward with no upper limit.
        return events(IValueEvent.INPUT_VOLTAGE1, Integer.MAX_VALUE, begin, end);
    }

    public List getTransients() {
        return getTransients(null, null);
    }

    public List getTransients(Calendar begin, Calendar end) {
        List out = new ArrayList();
        List<long[]> rows = new ArrayList<>();
        List<Double> timebases = new ArrayList<>();
        StringBuilder dataSQL = new StringBuilder("SELECT chan");
        for (int i = 0; i < IValueTransient.TRANSIENT_LENGTH; i++) {
            dataSQL.append(",v").append(i);
        }
        dataSQL.append(" FROM trans_value_data WHERE trans_id=? ORDER BY chan");
        try {
            // Header rows are read completely and their result set closed before the per-transient
            // queries run, so only one result set is open at a time.
            try (PreparedStatement ps = prepare("SELECT t.id,t.flag,t.from_date_s,t.from_date_ms,t.to_date_s,t.to_date_ms,"
                    + "t.pre,t.timebase FROM trans_value t JOIN file_state fs ON fs.id=t.file_id WHERE fs.device_id=?"
                    + " AND t.from_date_s BETWEEN ? AND ? ORDER BY t.from_date_s,t.from_date_ms", false,
                    m_DeviceID, from(begin), to(end)); ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // Columns 1 to 7 are id, flag, start seconds and milliseconds, end seconds and
                    // milliseconds, and pre; the timebase is read separately as a double.
                    long[] row = new long[7];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = rs.getLong(i + 1);
                    }
                    rows.add(row);
                    timebases.add(rs.getDouble(8));
                }
            }
            for (int n = 0; n < rows.size(); n++) {
                long[] row = rows.get(n);
                short[][] values = new short[IValueTransient.MAX_CHANNEL][IValueTransient.TRANSIENT_LENGTH];
                double[] scales = new double[IValueTransient.MAX_CHANNEL];
                try (PreparedStatement ps = prepare(dataSQL.toString(), false, row[0]);
                        ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        for (int i = 0; i < IValueTransient.TRANSIENT_LENGTH; i++) {
                            // The chan column selects the row of the array; channels without a
                            // stored row keep zero samples.
                            values[rs.getInt(1)][i] = rs.getShort(2 + i);
                        }
                    }
                }
                try (PreparedStatement ps = prepare("SELECT pos,scale_value FROM trans_value_scale WHERE trans_id=? ORDER BY pos",
                        false, row[0]); ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // pos is the channel index; channels without a scale row keep 0.0.
                        scales[rs.getInt(1)] = rs.getDouble(2);
                    }
                }
                out.add(new ValueTransientDB((int) row[1], us(row[2], row[3]), us(row[4], row[5]), timebases.get(n),
                        (int) row[6], values, scales));
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
        return out;
    }

    /**
     * (Register, Zeitbasis)-Paare, nach Register und Zeitbasis sortiert; mit bases zusaetzlich
     * je Zeitbasis die Blockbasis (1000, 1100, ... 4100) der Harmonischen-Register.
     */
    private List information(String table, String join, boolean bases) {
        TreeSet<Long> keys = new TreeSet<>();
        try (PreparedStatement ps = prepare("SELECT DISTINCT d.register_nr,fs.timebase FROM " + table + " d " + join
                + " WHERE fs.device_id=?", false, m_DeviceID); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                long register = rs.getInt(1), timebase = rs.getInt(2);
                // Register in the upper 32 bits and timebase in the lower, so for non-negative
                // values the TreeSet removes duplicates and sorts by register, then timebase.
                keys.add(register << 32 | timebase);
                if (bases && register >= Capabilities.ARRAY_START && register < Capabilities.ARRAY_END) {
                    // Registers in the harmonics range also add their block base rounded down to
                    // hundreds, e.g. 1234 gives 1200; shifting binds weaker than division and
                    // multiplication, so the rounded value is what gets shifted.
                    keys.add(register / 100 * 100 << 32 | timebase);
                }
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
        List out = new ArrayList(keys.size());
        for (long key : keys) {
            ValueInformation vi = new ValueInformation();
            // Decoding reverses the packing: the upper half gives the register, and the cast keeps
            // the lower 32 bits as timebase.
            vi.name = (int) (key >> 32);
            vi.timebase = (int) key;
            out.add(vi);
        }
        return out;
    }

    public synchronized List getValuesInformation() {
        // Built once and reused until setNewFile clears it; synchronized, so a reset and a rebuild
        // do not interleave.
        if (m_ValuesInformation == null) {
            m_ValuesInformation = information("double_value_data",
                    "JOIN double_value dv ON dv.id=d.dv_id JOIN file_state fs ON fs.id=dv.file_id", false);
        }
        return m_ValuesInformation;
    }

    public synchronized List getHistogramsInformation() {
        if (m_HistogramsInformation == null) {
            m_HistogramsInformation = information("histo_value", "JOIN file_state fs ON fs.id=d.file_id", true);
        }
        return m_HistogramsInformation;
    }

    public Integer[] getNames() {
        // Distinct register numbers of the stored values, in ascending order.
        TreeSet<Integer> names = new TreeSet<>();
        for (Object vi : getValuesInformation()) {
            names.add(((ValueInformation) vi).name);
        }
        return names.toArray(new Integer[names.size()]);
    }

    public List getSyncedFilenames() {
        List out = new ArrayList();
        // Only files marked ready count as synced; files still recording are left out.
        try (PreparedStatement ps = prepare("SELECT name FROM file_state WHERE device_id=? AND status=?", false,
                m_DeviceID, IRecordInfo.STATUS_READY); ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                out.add(rs.getString(1));
            }
        } catch (SQLException e) {
            LOGGER.log(Level.SEVERE, "", e);
        }
        return out;
    }
}
