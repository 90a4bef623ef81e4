/*
 * Holds process-wide state in static fields behind static accessors. The state covers the title
 * strings, the data directory under the user's home, the resource bundle, the analysis date range,
 * the help broker, the background colour, the configuration Properties and a shared JDBC
 * connection. The bundle, the configuration read from jumg.conf and the default connection load
 * lazily on first use, and the connection takes its driver, URL and credentials from that
 * configuration. init saves the JVM default time zone for getDisplayTimeZone and then switches the
 * default to UTC. Callers share the default connection and commit or close it through
 * commitDefaultConnection.
 */
package de.telranix.tools;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.HelpBroker;

/**
 * internal information about JUMG
 */
public class Global {

    private static String PROGRAM_NAME = "PAS";
    private static String PROGRAM_VERSION = "0.0.14";
    private static String PROGRAM_RELEASE_DATE = "2004-03-31";
    private static String PROGRAM_EXTRA_VERSION = " for internal use ONLY";
    /**
     * Resolved once at class load as the .jumg directory under user.home; getProperties creates it
     * if it is missing.
     */
    private static String PROGRAM_DATA_DIR = new File(System.getProperty("user.home"), ".jumg")
            .getAbsolutePath();

    private static Logger LOGGER = Logger.getLogger(Global.class.getName());

    private static ResourceBundle RESOURCE = null;
    /**
     * Locale of the cached RESOURCE. It starts as the JVM default, so the first
     * getResourceBundle() call loads that locale.
     */
    private static Locale RESOURCE_LOCAL = Locale.getDefault();

    private static Calendar ANALYSIS_START_DATE = null;
    private static Calendar ANALYSIS_END_DATE = null;
    private static Connection CONNECTION;

    private static HelpBroker MAIN_HELP_BROKER;

    private static Properties CONFIG = null;
    private static Color DEFAULT_BACKGROUND_COLOR = Color.WHITE;
    /**
     * Captured at class load and again in init, so it keeps the zone that was in force before init
     * switched the default to UTC.
     */
    private static TimeZone DEFAULT_TIMEZONE = TimeZone.getDefault();

    // Class has all static methods
    private Global() {

    }

    public static ResourceBundle getResourceBundle() {
        return getResourceBundle(RESOURCE_LOCAL);
    }

    /**
     * Reloads only when the locale differs from the cached one or nothing is loaded yet, so
     * repeated calls with one locale reuse one bundle. If that locale has no bundle, English is
     * loaded and cached and RESOURCE_LOCAL becomes ENGLISH. A later call with the same locale
     * therefore tries to load it again.
     */
    public static ResourceBundle getResourceBundle(Locale local) {
        if (!local.equals(RESOURCE_LOCAL) || RESOURCE == null) {
            try {
                RESOURCE = ResourceBundle.getBundle("de.telranix.res.jumg", local);
                RESOURCE_LOCAL = local;
            } catch (MissingResourceException exc) {
                // If the English bundle is missing too, MissingResourceException reaches the
                // caller.
                RESOURCE = ResourceBundle.getBundle("de.telranix.res.jumg", Locale.ENGLISH);
                RESOURCE_LOCAL = Locale.ENGLISH;
            }
        }
        return RESOURCE;
    }

    /**
     * get uniform backgound color; Color.WHITE unless changed
     */
    public static Color getBackgroundColor() {
        return DEFAULT_BACKGROUND_COLOR;
    }

    public static void setBackgroundColor(Color color) {
        DEFAULT_BACKGROUND_COLOR = color;
    }

    public static String getTitleName() {
        return PROGRAM_NAME + " " + PROGRAM_VERSION + "(" + PROGRAM_RELEASE_DATE + ")"
                + PROGRAM_EXTRA_VERSION;
    }

    public static String getShortTitleName() {
        return PROGRAM_NAME + " " + PROGRAM_VERSION;
    }

    /**
     *  Return the general Data Directory  
     */
    public static String getDataDir() {
        return PROGRAM_DATA_DIR;
    }

    /**
     * Get the default Start date for all Analysis part
     */
    public static Calendar getAnalysisStartDate() {
        return ANALYSIS_START_DATE;
    }

    /**
     * Set the default Start date for all Analysis part
     */
    public static void setAnalysisStartDate(Calendar startDate) {
        ANALYSIS_START_DATE = startDate;
    }

    /**
     * Get the default End date for all Analysis part
     */
    public static Calendar getAnalysisEndDate() {
        return ANALYSIS_END_DATE;
    }

    /**
     * Set the default End date for all Analysis part
     */
    public static void setAnalysisEndDate(Calendar endDate) {
        ANALYSIS_END_DATE = endDate;
    }

    /**
     * Call once, before any date is shown. The saved default becomes the display zone, and from
     * then on Calendar and Date objects made with the default zone use UTC. A second call would
     * save UTC itself as the display zone.
     */
    public static void init() {
        Global.DEFAULT_TIMEZONE = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    /**
     * TimeZone, in which time is displayed; by default, TimeZone.getDefault()
     */
    public static TimeZone getDisplayTimeZone() {
        return Global.DEFAULT_TIMEZONE;
    }

    /**
     * Returns default Database Connection
     */
    public static Connection getConnection() {
        // Opens the default connection on first use. An SQLException is logged and null is
        // returned, so callers must handle a null connection.
        if (CONNECTION == null) {
            try {
                CONNECTION = getNewConnection();
            } catch (SQLException exc) {
                LOGGER.log(Level.SEVERE, "", exc);
            }
        }
        return CONNECTION;
    }

    /**
     * Try to get connection object, but create one, if necessary. next calls will
     * get default connection object
     * 
     * @see getConnection()
     */
    public static Connection getNewConnection() throws SQLException {
        // While no default connection exists, this creates one and returns it. After that it
        // returns the same connection when DBTools.isSQLite() holds, and otherwise opens a
        // separate connection for the caller. Every connection made here has auto-commit off, so
        // work must be committed explicitly.
        Connection conn = null;

        Properties prop = Global.getProperties();
        boolean defaultCreated = false;

        // All settings come from the configuration keys url, host, port, database, user and
        // passwd; a missing key is passed on as null.
        String dbURL = DBTools.getDBURL(prop.getProperty("url", null), prop
                .getProperty("host", null), prop.getProperty("port", null),
                prop.getProperty("database", null));

        // as SQLite creates locks on files on the disk, we need to store
        // the connection in the default connection
        if (CONNECTION == null) {
            try {
                // Loads the driver class named by ServerType. A failure is only printed, and
                // DriverManager.getConnection then throws SQLException if no registered driver
                // accepts the URL.
                Class.forName(prop.getProperty("ServerType", null));
            } catch (Exception exc) {
                exc.printStackTrace();
            }
            CONNECTION = DriverManager.getConnection(dbURL, prop.getProperty("user",
                    null), prop.getProperty("passwd", null));
            defaultCreated = true;
            conn = CONNECTION;
            conn.setAutoCommit(false);
            LOGGER.log(Level.INFO, "New default database connection created.");
        }

        if (DBTools.isSQLite() || defaultCreated) {
            conn = CONNECTION;
        } else {
            conn = DriverManager.getConnection(dbURL, prop.getProperty("user", null),
                    prop.getProperty("passwd", null));
            LOGGER.log(Level.INFO, "New database connection created.");
            conn.setAutoCommit(false);
        }

        return conn;
    }

    /**
     * commit transaction on default connection.
     * 
     * @param closeConnection
     *            close the default connection afterwards
     */
    public static void commitDefaultConnection(boolean closeConnection) {
        // Commits only when auto-commit is off. A commit error whose message ends with "locked"
        // keeps the connection open even if closing was asked, leaving the pending work on it.
        // Other errors are logged and closing goes ahead. After a close CONNECTION is null, so the
        // next getConnection opens a fresh one.
        try {
            try {
                if (CONNECTION.getAutoCommit() == false) {
                    LOGGER.log(Level.FINE, "Commiting DB!");
                    CONNECTION.commit();
                }
            } catch (SQLException e) {
                if (e.getMessage().endsWith("locked")) {
                    closeConnection = false;
                } else {
                    LOGGER.log(Level.SEVERE, "", e);
                }
            }
        } finally {
            try {
                if (closeConnection) {
                    LOGGER.log(Level.FINE, "Closing DB!");
                    CONNECTION.close();
                    CONNECTION = null;
                }
            } catch (SQLException e) {
                LOGGER.log(Level.SEVERE, "", e);
            }
        }
    }

    public static HelpBroker getBroker() {
        return MAIN_HELP_BROKER;
    }

    public static void setBroker(final HelpBroker broker) {
        MAIN_HELP_BROKER = broker;
    }

    public static void setProperties(Properties prop) {
        Global.CONFIG = prop;
    }

    public static String getProgrammDataDir() {
        return Global.PROGRAM_DATA_DIR;
    }

    public static Properties getProperties() {
        // Loads once. The first call creates the data directory if needed and reads jumg.conf from
        // it. A missing or unreadable file leaves an empty Properties that is still cached, so
        // later calls do not retry the read.
        if (CONFIG == null) {
            CONFIG = new java.util.Properties();

            java.io.FileInputStream fis = null;
            try {
                java.io.File f = new java.io.File(Global.PROGRAM_DATA_DIR);
                if (!f.exists()) {
                    // A failed mkdirs is ignored; the read below then fails and the configuration
                    // stays empty.
                    boolean ret = f.mkdirs();
                    if (!ret) {
                        // directory could not be created
                    }
                }
                f = new java.io.File(f, "jumg.conf");
                fis = new java.io.FileInputStream(f);
                CONFIG.load(fis);
                // File was read!
            } catch (java.io.IOException ioex) {
                // File cannot read!
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception exe) {
                    // Unable to close
                }
            }
        }
        return CONFIG;
    }

    /**
     * Does nothing until the configuration has been loaded or set. Otherwise it writes the whole
     * Properties to jumg.conf in the .jumg directory under user.home, replacing that file, and
     * logs write and close errors without throwing.
     */
    public static void saveProperties() {
        if (CONFIG != null) {
            FileOutputStream fos = null;
            try {
                File dir = new File(System.getProperty("user.home"), ".jumg");
                File file = new File(dir, "jumg.conf");
                fos = new FileOutputStream(file);
                CONFIG.store(fos, "JUMG Config File");
            } catch (IOException err) {
                LOGGER.log(Level.SEVERE, "", err);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException err) {
                    LOGGER.log(Level.SEVERE, "", err);
                }
            }
        }
    }

}
