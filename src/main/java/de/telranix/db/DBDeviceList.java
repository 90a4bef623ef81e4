/*
 * Keeps the devices of the device table in memory, each with its table id, its last sync time in
 * seconds and a value bag created on first use, plus the index of the default device. load
 * rebuilds the list from the table and tries to connect each device. add inserts a row at once and
 * takes the generated id, save writes every entry back by id, and setDeviceSynced updates one row
 * directly. Indexes passed in are list positions, not table ids.
 */
package de.telranix.db;

import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IInetDevice;
import de.telranix.devices.IValueBag;
import de.telranix.devices.umg507.DeviceUMG507;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.tools.Global;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Geraeteliste aus der Tabelle device. add schreibt sofort, save schreibt die Aenderungen im
 * Speicher (Name, Host, Port, Standardgeraet, Synchronisationszeit) zurueck.
 */
public class DBDeviceList implements IDeviceList {
    private static Logger LOGGER = Logger.getLogger(DBDeviceList.class.getName());

    /**
     * One row of the device table: id is the table key, synced the sync time in seconds, and bag
     * stays null until getValueBag asks for it.
     */
    private static class Entry {
        IDevice device;
        int id;
        long synced;
        DBValueBag bag;

        Entry(IDevice device, int id, long synced) {
            this.device = device;
            this.id = id;
            this.synced = synced;
        }
    }

    private List<Entry> m_Entries = new ArrayList<>();
    /**
     * List index of the default device, not its table id; -1 means none.
     */
    private int m_Default = -1;

    /** Name fuer die Tabelle; ein nicht erreichbares Geraet ohne Namen heisst wie sein Host. */
    private static String nameOf(IDevice dev) {
        String name = dev.getIdentity().getName();
        return name != null ? name : ((IInetDevice) dev).getHost();
    }

    public int size() {
        return m_Entries.size();
    }

    public IDevice get(int index) {
        return m_Entries.get(index).device;
    }

    public IValueBag getValueBag(int index) {
        Entry e = m_Entries.get(index);
        // The bag is created once per entry and reused, so its cached information survives
        // repeated calls.
        if (e.bag == null) {
            e.bag = new DBValueBag(e.id);
        }
        return e.bag;
    }

    public IDevice getDefaultDevice() {
        return m_Default < 0 ? null : get(m_Default);
    }

    public int getDefaultDeviceID() {
        return m_Default;
    }

    public IValueBag getDefaultValueBag() {
        return m_Default < 0 ? null : getValueBag(m_Default);
    }

    public void setDefaultDevice(IDevice device) {
        for (int i = 0; i < m_Entries.size(); i++) {
            // Devices are matched by identity; if none matches, the default stays unchanged, and
            // if several match, the last one wins.
            if (m_Entries.get(i).device == device) {
                m_Default = i;
            }
        }
    }

    /**
     * Liest alle Geraete und verbindet sie; ein nicht erreichbares Geraet wird inaktiv.
     *
     * @return false bei einem Datenbankfehler
     */
    public boolean load() {
        m_Entries.clear();
        m_Default = -1;
        try (PreparedStatement ps = Global.getConnection().prepareStatement(
                "SELECT id,name,dev_type,host,port,default_dev,synced_date FROM device ORDER BY id");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                IDevice dev;
                // Only the exact string UMG507 selects that type; any other or null type column
                // gives a UMG510, which alone gets its initial name from the name column.
                if ("UMG507".equals(rs.getString(3))) {
                    dev = new DeviceUMG507();
                } else {
                    dev = new DeviceUMG510();
                    dev.setInitialname(rs.getString(2));
                }
                IInetDevice inet = (IInetDevice) dev;
                inet.setHost(rs.getString(4));
                inet.setPort(rs.getInt(5));
                // If several rows are marked as default, the last one read wins; if none is, the
                // first device becomes default after the loop.
                if (rs.getInt(6) != 0) {
                    m_Default = m_Entries.size();
                }
                m_Entries.add(new Entry(dev, rs.getInt(1), rs.getLong(7)));
                // A device that cannot be reached stays in the list but is marked inactive, so
                // list positions keep following the rows ordered by id.
                try {
                    inet.connect();
                } catch (IOException e) {
                    dev.isActive(false);
                }
            }
        } catch (Exception e) {
            // Any failure ends the load with false; entries read so far stay in the list.
            LOGGER.log(Level.SEVERE, "", e);
            return false;
        }
        if (m_Default < 0 && !m_Entries.isEmpty()) {
            m_Default = 0;
        }
        return true;
    }

    public boolean save() {
        try (PreparedStatement ps = Global.getConnection().prepareStatement(
                "UPDATE device SET name=?,host=?,port=?,default_dev=?,synced_date=? WHERE id=?")) {
            for (int i = 0; i < m_Entries.size(); i++) {
                Entry e = m_Entries.get(i);
                IInetDevice inet = (IInetDevice) e.device;
                ps.setString(1, nameOf(e.device));
                ps.setString(2, inet.getHost());
                ps.setInt(3, inet.getPort());
                // Only the current default index is written as 1, so a default changed in memory
                // clears the flag of the previous one on save.
                ps.setInt(4, i == m_Default ? 1 : 0);
                ps.setLong(5, e.synced);
                ps.setInt(6, e.id);
                ps.executeUpdate();
            }
            return true;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "", e);
            return false;
        }
    }

    /** Schreibt das Geraet sofort in die Tabelle; das erste wird Standardgeraet. */
    public boolean add(IDevice device) {
        IInetDevice inet = (IInetDevice) device;
        try (PreparedStatement ps = Global.getConnection().prepareStatement(
                "INSERT INTO device(name,dev_type,host,port,default_dev,synced_date) VALUES(?,?,?,?,?,?)",
                Statement.RETURN_GENERATED_KEYS)) {
            ps.setString(1, nameOf(device));
            ps.setString(2, device instanceof DeviceUMG507 ? "UMG507" : "UMG510");
            ps.setString(3, inet.getHost());
            ps.setInt(4, inet.getPort());
            // The first device added while there is no default gets default_dev 1, matching the
            // index set after the insert.
            ps.setInt(5, m_Default < 0 ? 1 : 0);
            ps.setLong(6, 0);
            ps.executeUpdate();
            ResultSet rs = ps.getGeneratedKeys();
            rs.next();
            // The entry is added only after the generated key is read; if the insert fails, the
            // list is unchanged and false is returned.
            m_Entries.add(new Entry(device, rs.getInt(1), 0));
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "", e);
            return false;
        }
        if (m_Default < 0) {
            m_Default = m_Entries.size() - 1;
        }
        return true;
    }

    /** Synchronisationszeit = jetzt (Sekunden) */
    public void setDeviceSynced(int index) {
        Entry e = m_Entries.get(index);
        // Milliseconds are cut to whole seconds, e.g. 5999 ms gives 5. The value in memory changes
        // even if the update below fails.
        e.synced = System.currentTimeMillis() / 1000;
        try (PreparedStatement ps = Global.getConnection().prepareStatement(
                "UPDATE device SET synced_date=? WHERE id=?")) {
            ps.setLong(1, e.synced);
            ps.setInt(2, e.id);
            ps.executeUpdate();
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "", ex);
        }
    }

    public long getDeviceSynced(int index) {
        return m_Entries.get(index).synced;
    }
}
