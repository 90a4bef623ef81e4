/*
 * Stores the database connection settings edited in a panel into the global properties and
 * notifies registered listeners when any of them changed. getPanel hands out one panel at a time,
 * and panelReleased must follow it. On confirm, panelReleased copies the seven values into the
 * properties, saves them only if at least one differs, and calls configChanged on each listener;
 * on cancel it only drops the panel. getSummary reads the same properties back as an HTML table.
 */
package de.telranix.db;

import de.telranix.tools.ConfigListener;
import de.telranix.tools.Global;
import de.telranix.tools.IConfig;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.db.DBConfigPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * Konfigurationseintrag der Datenbankverbindung. Geaenderte Einstellungen werden gespeichert und
 * den Listenern gemeldet, die dann die Datenbank wechseln.
 */
public class ConfigDB implements IConfig {
    /**
     * Property keys in the order of the panel getters used in panelReleased; getSummary shows only
     * the first six, so the password is never listed.
     */
    private static final String[] KEYS = {"ServerType", "url", "host", "port", "database", "user", "passwd"};

    private List<ConfigListener> m_ConfigListener = new ArrayList<>();
    private DBConfigPanel m_Panel;

    public String getName() {
        return ResourceTools.getString("ConfigDB.Database");
    }

    public String[] getActions() {
        return new String[] {ResourceTools.getString("JUMG.Change")};
    }

    /** Panel mit den aktuellen Einstellungen; null, solange eines offen ist. */
    public JPanel getPanel(int index) {
        JPanel result = null;
        // A second call before panelReleased gets null, so only one panel edits the settings at a
        // time.
        if (m_Panel == null) {
            m_Panel = new DBConfigPanel();
            result = m_Panel;
        }
        return result;
    }

    /**
     * Gibt das Panel frei und uebernimmt geaenderte Einstellungen.
     *
     * @param cancel Abbruch: nichts uebernehmen
     */
    public void panelReleased(boolean cancel) {
        if (m_Panel == null) {
            return;
        }
        if (!cancel) {
            String[] values = {m_Panel.getDBType(), m_Panel.getDBURL(), m_Panel.getDBHost(), m_Panel.getDBPort(),
                    m_Panel.getDBDatabase(), m_Panel.getDBUser(), m_Panel.getDBPassword()};
            Properties props = Global.getProperties();
            boolean changed = false;
            for (int i = 0; i < KEYS.length; i++) {
                // Each value is compared with the stored one before it is overwritten; one
                // difference is enough to save and notify.
                changed |= !values[i].equals(props.getProperty(KEYS[i]));
                props.setProperty(KEYS[i], values[i]);
            }
            if (changed) {
                Global.saveProperties();
                // Listeners are called on a copy of the list, so one may add or remove listeners
                // inside configChanged.
                for (ConfigListener l : new ArrayList<>(m_ConfigListener)) {
                    l.configChanged(this);
                }
            }
        }
        m_Panel = null;
    }

    /** Tabelle mit Typ, URL, Host, Port, Datenbank und Benutzer (ohne Passwort) */
    public String getSummary() {
        Properties props = Global.getProperties();
        String[] labels = {"Type", "URL", "Host", "Port", "Database", "User"};
        StringBuffer sb = new StringBuffer("<table width=100%>");
        for (int i = 0; i < labels.length; i++) {
            sb.append("<tr><td>").append(ResourceTools.getString("DBConfigPanel." + labels[i]));
            sb.append("</td><td>").append(props.getProperty(KEYS[i], "")).append("</td></tr>");
        }
        return sb.append("</table>").toString();
    }

    public boolean prefereDialog(int index) {
        return false;
    }

    public void addConfigListener(ConfigListener l) {
        m_ConfigListener.add(l);
    }

    public void removeConfigListener(ConfigListener l) {
        m_ConfigListener.remove(l);
    }

    public void store() {
        // no action
    }

    public void restore() {
        // no action
    }
}
