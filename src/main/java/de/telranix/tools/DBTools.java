/*
 * Builds and checks the relational schema that stores device measurements, in several SQL
 * dialects. getDBURL assembles a JDBC URL and records in a shared static field which engine its
 * prefix names. isMySQL, isMcKoi and isSQLite read that field, and createDB uses them to pick a
 * schema builder, so those checks stay false until getDBURL has seen a known prefix. Each builder
 * creates a version table seeded with the schema version, a register-name table, and tables for
 * devices, clients, averaged values, events, histograms, file states and transients, differing
 * mainly in how ids are generated and in type names. createDefaultDB writes SQLite settings into
 * the application properties and builds a database file in the user's home directory when none
 * exists. checkDBVersion reads the stored version back.
 */
package de.telranix.tools;

import de.telranix.devices.IValueTransient;
import de.telranix.devices.umg510.CapabilitiesUMG510;
import de.telranix.devices.umg510.DeviceUMG510;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Holds only static members, and the private constructor blocks instances, so DATABASE_TYPE is one
 * value shared by the whole process.
 */
public class DBTools
{
  /**
   * The Firebird/SQLite and Axion builders write this value into the global table, and
   * checkDBVersion compares against it. createMySQLDB writes the literal 2 instead, so the two
   * agree only while this stays 2.
   */
  public static final int DB_VERSION = 2;
  /**
   * The logger is named after this class.
   */
  private static Logger LOGGER = Logger.getLogger(DBTools.class.getName());
  /**
   * Engine codes stored in DATABASE_TYPE by getDBURL.
   */
  public static final int DB_MY_SQL = 1;
  public static final int DB_SQLITE = 2;
  public static final int DB_HSQLDB = 3;
  public static final int DB_MCKOIDB = 4;
  /**
   * Starts at 0, which matches no engine code, so every isX check returns false until getDBURL
   * recognises a prefix. A later call with an unknown prefix keeps the previous value.
   */
  private static int DATABASE_TYPE = 0;
  /**
   * Each statement names columns of a table made by the builders, so these run only after all
   * tables exist. The Firebird/SQLite and MySQL builders execute them; the Axion builder does not.
   */
  private static final String[] INDEXES = {
    "CREATE INDEX idx_dv1 ON double_value (file_id, is_smp, from_date_s)", 
    "CREATE INDEX idx_dv2 ON double_value (id, file_id)", 
    "CREATE INDEX idx_dvd1 ON double_value_data (dv_id, register_nr)", 
    "CREATE INDEX idx_fs1 ON file_state (device_id, timebase, runtime)", 
    "CREATE INDEX idx_hv1 ON histo_value (file_id, register_nr)", 
    "CREATE INDEX idx_hv2 ON histo_value (from_date)", 
    "CREATE INDEX idx_evt1 ON event (from_date_s)", 
    "CREATE INDEX idx_trns1 ON trans_value (from_date_s)", 
    "CREATE INDEX idx_trns_data1 ON trans_value_data (trans_id)", 
    "CREATE INDEX idx_trns_scale1 ON trans_value_scale (trans_id)"
  };

  /**
   * Inserts one row per register id reported by CapabilitiesUMG510, using the name DeviceUMG510
   * gives for it. The UMG510RegNr table must already exist. Each insert has its own try, so a
   * failed row is printed and the loop goes on to the next id.
   */
  private static void fillUMG510RegNr(final Connection con) throws CloneNotSupportedException
  {
    int[] regstatic = CapabilitiesUMG510.getAvailableRegisterStatic();
    for (int i = 0; i < regstatic.length; ++i)
    {
      String name = DeviceUMG510.getNameForID_static(regstatic[i]);
      try
      {
        Statement statement = con.createStatement();
        statement.execute(
          new StringBuffer().append("INSERT INTO UMG510RegNr VALUES(")
            .append(regstatic[i]).append(",'").append(name).append("')")
            .toString());
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns true only when the first row of the global table holds DB_VERSION. Any exception, such
   * as a missing table or no connection, gives false.
   */
  public static boolean checkDBVersion()
  {
    boolean result = true;

    int version = -1;
    try
    {
      Statement statement = Global.getConnection().createStatement();
      ResultSet rs = statement
        .executeQuery("SELECT db_version FROM global");
      // Only the first row is read; an empty table leaves version at -1.
      if (rs.next())
      {
        version = rs.getInt(1);
      }
      // -1 also differs from DB_VERSION, so for an empty table the next check replaces this false
      // with what updateDBVersion returns.
      if (version < 0)
      {
        result = false;
      }
      if (DB_VERSION != version)
      {
        result = updateDBVersion(version);
      }
    }
    catch (Exception e)
    {
      result = false;
    }
    return (result);
  }

  private static boolean updateDBVersion(int version)
  {
    return (false);
  }

  /**
   * Without sequence support it creates plain tables, as used for SQLite. With it, a generator is
   * made before each table and a BEFORE INSERT trigger after it, in Firebird syntax, to fill ids.
   * All statements share one try, so the first failure stops the rest and is only printed, leaving
   * a partial schema, and the commit is reached only if every statement succeeds.
   */
  private static void createSQLLite_FireBirdDB(final Connection con, boolean withSeqSupport)
  {
    try {
      Statement statement = con.createStatement();

      // The global table gets exactly one row, holding DB_VERSION, which checkDBVersion reads
      // later.
      statement.executeUpdate("CREATE TABLE global (db_version INTEGER NOT NULL)");
      statement.executeUpdate(new StringBuilder().append("INSERT INTO global VALUES(").append(DB_VERSION).append(")").toString());
      // Created empty here; only the MySQL builder fills it.
      statement.executeUpdate("CREATE TABLE UMG510RegNr (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL)");

      if (withSeqSupport) {
        statement.executeUpdate("CREATE GENERATOR gen_device");
      }
      statement.executeUpdate(
        "CREATE TABLE device (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL,dev_type VARCHAR(255) NOT NULL,host varchar(255) NOT NULL,port INTEGER NOT NULL,default_dev NUMERIC(1) NOT NULL,synced_date BIGINT)");
      if (withSeqSupport) {
        statement.executeUpdate("CREATE TRIGGER insert_device FOR device BEFORE INSERT POSITION 0 AS BEGIN new.id = GEN_ID(gen_device, 1); END");

        statement.executeUpdate("CREATE GENERATOR gen_client");
      }
      statement.executeUpdate(
        "CREATE TABLE client (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL,create_date DATE DEFAULT 'NOW' NOT NULL)");
      if (withSeqSupport) {
        statement.executeUpdate("CREATE TRIGGER insert_client FOR client BEFORE INSERT POSITION 0 AS BEGIN new.id = GEN_ID(gen_client, 1); END");

        statement.executeUpdate("CREATE GENERATOR gen_dvalue");
      }
      statement.executeUpdate(
        "CREATE TABLE double_value (id INTEGER NOT NULL PRIMARY KEY,file_id INTEGER NOT NULL,is_smp SMALLINT NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date INTEGER NOT NULL)");
      statement.executeUpdate(
        "CREATE TABLE double_value_data (dv_id INTEGER NOT NULL,register_nr SMALLINT NOT NULL,avg FLOAT,min FLOAT,max FLOAT)");
      if (withSeqSupport) {
        statement.executeUpdate("CREATE TRIGGER insert_dvalue FOR double_value BEFORE INSERT POSITION 0 AS BEGIN new.id = GEN_ID(gen_dvalue, 1); END");

        statement.executeUpdate("CREATE GENERATOR gen_event");
      }
      statement.executeUpdate(
        "CREATE TABLE event (id INTEGER NOT NULL PRIMARY KEY, file_id INTEGER NOT NULL,input SMALLINT NOT NULL,evt_type SMALLINT NOT NULL,alternations INTEGER NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date_s INTEGER NOT NULL,to_date_ms INTEGER NOT NULL,max_value FLOAT NOT NULL,avg_value FLOAT NOT NULL)");
      if (withSeqSupport) {
        statement.executeUpdate("CREATE TRIGGER insert_event FOR event BEFORE INSERT POSITION 0 AS BEGIN new.id = GEN_ID(gen_event, 1); END");

        statement.executeUpdate("CREATE GENERATOR gen_histo");
      }
      // Six fixed columns followed by v0 through v47, for 54 columns in all. The loop at i=0
      // appends ",v0 SMALLINT" and at i=47 appends ",v47 SMALLINT".
      StringBuffer histoTableSB = new StringBuffer("CREATE TABLE histo_value (file_id INTEGER NOT NULL,register_nr SMALLINT NOT NULL,from_date INTEGER NOT NULL,to_date INTEGER NOT NULL,low FLOAT NOT NULL,high FLOAT NOT NULL");
      for (int i = 0; i < 48; ++i) {
        histoTableSB.append(",v");
        histoTableSB.append(i);
        histoTableSB.append(" SMALLINT");
      }
      histoTableSB.append(")");
      statement.executeUpdate(histoTableSB.toString());
      if (withSeqSupport) {
        statement.executeUpdate("CREATE TRIGGER insert_histo_value FOR histo_value BEFORE INSERT POSITION 0 AS  BEGIN new.id = GEN_ID(gen_histo, 1); END");

        statement.executeUpdate("CREATE GENERATOR gen_file_state");
      }
      statement.executeUpdate(
        "CREATE TABLE file_state (id INTEGER NOT NULL PRIMARY KEY,device_id INTEGER NOT NULL,name varchar(255) NOT NULL,status SMALLINT NOT NULL,client_id INTEGER NOT NULL,timebase INTEGER NOT NULL,rec_type SMALLINT NOT NULL,runtime INTEGER NOT NULL)");
      if (withSeqSupport) {
        statement.executeUpdate("CREATE TRIGGER insert_file_state FOR file_state BEFORE INSERT POSITION 0 AS BEGIN new.id = GEN_ID(gen_file_state, 1); END");

        statement.executeUpdate("CREATE GENERATOR gen_trans");
      }
      statement.executeUpdate(
        "CREATE TABLE trans_value (id INTEGER NOT NULL PRIMARY KEY,file_id INTEGER NOT NULL,flag INTEGER NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date_s INTEGER NOT NULL,to_date_ms INTEGER NOT NULL,timebase DOUBLE NOT NULL,pre INTEGER NOT NULL)");

      // Two fixed columns plus one SMALLINT column per transient sample, v0 up to
      // v(TRANSIENT_LENGTH-1). Any code reading these rows depends on the same constant.
      StringBuffer transTableSB = new StringBuffer("CREATE TABLE trans_value_data (trans_id INTEGER NOT NULL,chan SMALLINT NOT NULL");
      for (int i = 0; i < IValueTransient.TRANSIENT_LENGTH; ++i) {
        transTableSB.append(",v");
        transTableSB.append(i);
        transTableSB.append(" SMALLINT");
      }
      transTableSB.append(")");

      statement.executeUpdate(transTableSB.toString());

      statement.executeUpdate(
        "CREATE TABLE trans_value_scale (trans_id INTEGER NOT NULL,pos SMALLINT NOT NULL,scale_value FLOAT NOT NULL)");
      if (withSeqSupport) {
        statement.executeUpdate("CREATE TRIGGER insert_trans_value FOR trans_value BEFORE INSERT POSITION 0 AS  BEGIN new.id = GEN_ID(gen_trans, 1); END");
      }

      // Indexes are created last, once every table they name exists.
      for (int i = 0; i < INDEXES.length; ++i) {
        statement.executeUpdate(INDEXES[i]);
      }
      // With auto-commit on, each executeUpdate has already been committed; otherwise this single
      // commit makes the whole schema visible.
      if (!con.getAutoCommit())
        con.commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uses the shared builder with generators and triggers turned on.
   */
  public static void createFireBirdDB(final Connection con)
  {
    createSQLLite_FireBirdDB(con, true);
  }

  /**
   * Ids come from a sequence per table, used as the column default, so inserts may leave out id.
   * Unlike the other builders, this one creates no indexes and uses SHORT and LONG type names. As
   * with them, the first failing statement stops the rest and is only printed.
   */
  public static void createAxionDB(final Connection con)
  {
    try
    {
      Statement statement = con.createStatement();

      statement
        .executeUpdate(
        "CREATE TABLE global (db_version INTEGER NOT NULL)");
      statement.executeUpdate("INSERT INTO global VALUES(" + DB_VERSION + ")");

      statement
        .executeUpdate(
        "CREATE TABLE UMG510RegNr (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL)");
      statement
        .executeUpdate(
        "CREATE SEQUENCE seq_device");
      // The sequence must exist before the table whose default calls its nextval.
      statement
        .executeUpdate(
        "CREATE TABLE device (id INTEGER DEFAULT seq_device.nextval PRIMARY KEY,name VARCHAR(255) NOT NULL,dev_type VARCHAR(255) NOT NULL,host varchar(255) NOT NULL,port INTEGER NOT NULL,default_dev SHORT NOT NULL,synced_date LONG)");

      statement
        .executeUpdate(
        "CREATE SEQUENCE seq_client");
      statement
        .executeUpdate(
        "CREATE TABLE client (id INTEGER DEFAULT seq_client.nextval PRIMARY KEY,name VARCHAR(255) NOT NULL,create_date DATE NOT NULL)");

      statement
        .executeUpdate(
        "CREATE SEQUENCE seq_dvalue");
      statement
        .executeUpdate(
        "CREATE TABLE double_value (id INTEGER DEFAULT seq_dvalue.nextval PRIMARY KEY,file_id INTEGER NOT NULL,is_smp SHORT NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date INTEGER NOT NULL)");
      statement
        .executeUpdate(
        "CREATE TABLE double_value_data (dv_id INTEGER NOT NULL,register_nr SHORT NOT NULL,avg FLOAT,min FLOAT,max FLOAT)");

      statement
        .executeUpdate(
        "CREATE SEQUENCE seq_event");
      statement
        .executeUpdate(
        "CREATE TABLE event (id INTEGER DEFAULT seq_event.nextval PRIMARY KEY, file_id INTEGER NOT NULL,input SHORT NOT NULL,evt_type SHORT NOT NULL,alternations INTEGER NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date_s INTEGER NOT NULL,to_date_ms INTEGER NOT NULL,max_value FLOAT NOT NULL,avg_value FLOAT NOT NULL)");

      StringBuffer histTableSB = new StringBuffer("CREATE TABLE histo_value (file_id INTEGER NOT NULL,register_nr SHORT NOT NULL,from_date INTEGER NOT NULL,to_date INTEGER NOT NULL,low FLOAT NOT NULL,high FLOAT NOT NULL");
      // Same 48 bucket columns, v0 to v47, as the other builders, here typed SHORT.
      for (int i = 0; i < 48; ++i)
      {
        histTableSB.append(",v");
        histTableSB.append(i);
        histTableSB.append(" SHORT");
      }
      histTableSB.append(")");
      statement.executeUpdate(
        histTableSB.toString());

      statement
        .executeUpdate(
        "CREATE SEQUENCE seq_file_state");
      statement
        .executeUpdate(
        "CREATE TABLE file_state (id INTEGER DEFAULT seq_file_state.nextval PRIMARY KEY,device_id INTEGER NOT NULL,name varchar(255) NOT NULL,status SHORT NOT NULL,client_id INTEGER NOT NULL,timebase INTEGER NOT NULL,rec_type SHORT NOT NULL,runtime INTEGER NOT NULL)");

      statement
        .executeUpdate(
        "CREATE SEQUENCE seq_trans");
      statement
        .executeUpdate(
        "CREATE TABLE trans_value (id INTEGER DEFAULT seq_trans.nextval PRIMARY KEY,file_id INTEGER NOT NULL,flag INTEGER NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date_s INTEGER NOT NULL,to_date_ms INTEGER NOT NULL,timebase FLOAT NOT NULL,pre INTEGER NOT NULL)");

      StringBuffer transTableSB = new StringBuffer("CREATE TABLE trans_value_data (trans_id INTEGER NOT NULL,chan SHORT NOT NULL");

      for (int i = 0; i < IValueTransient.TRANSIENT_LENGTH; ++i)
      {
        transTableSB.append(",v");
        transTableSB.append(i);
        transTableSB.append(" SHORT");
      }
      transTableSB.append(")");
      statement.executeUpdate(
        transTableSB.toString());

      statement
        .executeUpdate(
        "CREATE TABLE trans_value_scale (trans_id INTEGER NOT NULL,pos SHORT NOT NULL,scale_value FLOAT NOT NULL)");

      if (!con.getAutoCommit())
        con.commit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Ids use AUTO_INCREMENT. This is the only builder that fills UMG510RegNr, right after creating
   * it. A failure stops the remaining statements and is only printed.
   */
  public static void createMySQLDB(final Connection con)
  {
    try
    {
      Statement statement = con.createStatement();

      statement
        .executeUpdate(
        "CREATE TABLE global (db_version INTEGER NOT NULL)");
      statement.executeUpdate("INSERT INTO global VALUES(2)");

      statement.executeUpdate("CREATE TABLE UMG510RegNr (id INTEGER NOT NULL PRIMARY KEY,name VARCHAR(255) NOT NULL)");

      // Must follow the CREATE TABLE above. Failures of single rows are handled inside the helper
      // and do not stop the schema build.
      fillUMG510RegNr(con);

      statement
        .executeUpdate(
        "CREATE TABLE device (id INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT,name VARCHAR(255) NOT NULL,dev_type VARCHAR(255) NOT NULL,host varchar(255) NOT NULL,port INTEGER NOT NULL,default_dev NUMERIC(1) NOT NULL,synced_date BIGINT)");

      statement
        .executeUpdate(
        "CREATE TABLE client (id INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT,name VARCHAR(255) NOT NULL,create_date DATE DEFAULT 'NOW' NOT NULL)");

      statement
        .executeUpdate(
        "CREATE TABLE double_value (id INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT,file_id INTEGER NOT NULL,is_smp TINYINT NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date INTEGER NOT NULL)");
      statement
        .executeUpdate(
        "CREATE TABLE double_value_data (dv_id INTEGER NOT NULL,register_nr SMALLINT NOT NULL,avg FLOAT,min FLOAT,max FLOAT)");

      statement
        .executeUpdate(
        "CREATE TABLE event (id INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT, file_id INTEGER NOT NULL,input SMALLINT NOT NULL,evt_type SMALLINT NOT NULL,alternations INTEGER NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date_s INTEGER NOT NULL,to_date_ms INTEGER NOT NULL,max_value FLOAT NOT NULL,avg_value FLOAT NOT NULL)");

      StringBuffer histTableSB = new StringBuffer("CREATE TABLE histo_value (file_id INTEGER NOT NULL,register_nr SMALLINT NOT NULL,from_date INTEGER NOT NULL,to_date INTEGER NOT NULL,low FLOAT NOT NULL,high FLOAT NOT NULL");
      for (int i = 0; i < 48; ++i)
      {
        histTableSB.append(",v");
        histTableSB.append(i);
        histTableSB.append(" SMALLINT");
      }
      histTableSB.append(")");
      statement.executeUpdate(
        histTableSB.toString());

      statement
        .executeUpdate(
        "CREATE TABLE file_state (id INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT,device_id INTEGER NOT NULL,name varchar(255) NOT NULL,status INTEGER NOT NULL,client_id INTEGER NOT NULL,timebase INTEGER NOT NULL,rec_type SMALLINT NOT NULL,runtime INTEGER NOT NULL)");

      statement
        .executeUpdate(
        "CREATE TABLE trans_value (id INTEGER NOT NULL PRIMARY KEY AUTO_INCREMENT,file_id INTEGER NOT NULL,flag INTEGER NOT NULL,from_date_s INTEGER NOT NULL,from_date_ms INTEGER NOT NULL,to_date_s INTEGER NOT NULL,to_date_ms INTEGER NOT NULL,timebase DOUBLE PRECISION NOT NULL,pre INTEGER NOT NULL)");

      // Column count follows IValueTransient.TRANSIENT_LENGTH, as in the other builders.
      StringBuffer transTableSB = new StringBuffer("CREATE TABLE trans_value_data (trans_id INTEGER NOT NULL,chan SMALLINT NOT NULL");

      for (int i = 0; i < IValueTransient.TRANSIENT_LENGTH; ++i)
      {
        transTableSB.append(",v");
        transTableSB.append(i);
        transTableSB.append(" SMALLINT");
      }
      transTableSB.append(")");
      statement.executeUpdate(
        transTableSB.toString());

      statement
        .executeUpdate(
        "CREATE TABLE trans_value_scale (trans_id INTEGER NOT NULL,pos SMALLINT NOT NULL,scale_value FLOAT NOT NULL)");

      // Same index list as the Firebird/SQLite builder, run after all tables exist.
      for (int i = 0; i < INDEXES.length; ++i)
      {
        statement.executeUpdate(INDEXES[i]);
      }

      if (!con.getAutoCommit())
        con.commit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Uses the shared builder without generators or triggers. The id columns are plain INTEGER
   * PRIMARY KEY columns, which SQLite fills itself when an insert leaves id out.
   */
  public static void createSQLiteDB(final Connection con)
  {
    createSQLLite_FireBirdDB(con, false);
  }

  public static String getDBURL(String urlPrefix, String host, String port, String database)
  {
    if (urlPrefix.startsWith("jdbc:sqlite"))
      DATABASE_TYPE = DB_SQLITE;
    else if (urlPrefix.startsWith("jdbc:mysql"))
      DATABASE_TYPE = DB_MY_SQL;
    else if (urlPrefix.startsWith("jdbc:hsqldb"))
      DATABASE_TYPE = DB_HSQLDB;
    else if (urlPrefix.startsWith("jdbc:mckoi"))
      DATABASE_TYPE = DB_MCKOIDB;
    StringBuffer url = new StringBuffer(urlPrefix);
    // The port is used only together with a host; given alone, it is ignored.
    if (0 < host.length())
    {
      url.append(host);
      if (0 < port.length())
      {
        url.append(":");
        url.append(port);
      }
      url.append("/");
    }
    url.append(database);
    return (url.toString());
  }

  /**
   * Overwrites the connection settings in the Properties returned by Global.getProperties() with a
   * SQLite database at .jumg/jumg.db under user.home. The schema is built only when that file does
   * not exist yet; an existing file is left as it is. Errors are shown in a modal dialog rather
   * than thrown.
   */
  public static void createDefaultDB()
  {
    Properties properties = Global.getProperties();
    properties.setProperty("ServerType", "SQLite.JDBCDriver");
    // With empty host and port, getDBURL returns this prefix followed directly by the file path,
    // and it records DB_SQLITE as the type.
    StringBuffer urlSB = new StringBuffer("jdbc:sqlite:/");
    properties.setProperty("url", urlSB.toString());
    properties.setProperty("host", "");
    properties.setProperty("port", "");
    properties.setProperty("database",
      new StringBuffer(String.valueOf(System.getProperty("user.home")))
      .append(File.separatorChar).append(".jumg")
      .append(File.separatorChar).append("jumg.db").toString());
    properties.setProperty("user", "");
    properties.setProperty("passwd", "");
    File dbFile = new File(properties.getProperty("database"));
    if (!dbFile.exists())
    {
      Connection c = null;
      try
      {
        // Loads the driver class so DriverManager can find it; a missing class ends up in the
        // error dialog.
        Class.forName("SQLite.JDBCDriver");
        c = DriverManager.getConnection(
          getDBURL(urlSB.toString(), "", "", properties.getProperty("database")), "", "");
        createSQLiteDB(c);
        if (!(c.getAutoCommit()))
        {
          c.commit();
        }
      }
      catch (Exception e)
      {
        JOptionPane.showMessageDialog(null, e.getMessage(), ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
      }
      finally
      {
        // The connection is closed even when building fails; an error while closing is only
        // logged.
        if (c != null)
          try
        {
          c.close();
        }
          catch (Exception e)
          {
            LOGGER.log(Level.SEVERE, "", e);
          }
      }
    }
  }

  public static boolean isMySQL()
  {
    return (DATABASE_TYPE == DB_MY_SQL);
  }

  public static boolean isMcKoi()
  {
    return (DATABASE_TYPE == DB_MCKOIDB);
  }

  /**
   * Also true for HSQLDB, so createDB builds HSQLDB databases with the SQLite builder. The
   * non-short-circuit | gives the same result as || here.
   */
  public static boolean isSQLite()
  {
    return ((DATABASE_TYPE == DB_SQLITE) | (DATABASE_TYPE == DB_HSQLDB));
  }

  /**
   * Opens the default connection first, which builds the URL and so sets the type. Does nothing
   * when the type is McKoi. The Firebird and Axion builders are not reached from here.
   */
  public static void createDB()
  {
    Connection con = Global.getConnection();
    // Type 0 (no recognised prefix) also matches neither branch, so no schema is built.
    if (isMySQL())
      createMySQLDB(con);
    else if (isSQLite())
      createSQLiteDB(con);
  }

  private DBTools() {
  }
}
