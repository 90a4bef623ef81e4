/*
 * Checks that DBTools.createDB works from properties alone. user.home is redirected to a temporary
 * directory, and Global receives SQLite settings whose database key names a new file there. After
 * createDB, the schema version check must pass.
 */
package de.telranix.db;

import static org.junit.Assert.assertTrue;

import de.telranix.tools.DBTools;
import de.telranix.tools.Global;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * DBTools.createDB in a JVM where no database URL has been built yet (as "DeviceSync props create").
 */
public class CreateDBTest
{
    @Test
    public void createDBBuildsTheSchemaOfAFreshSQLiteDatabase() throws Exception
    {
        File home = Files.createTempDirectory("jumg-create").toFile();
        System.setProperty("user.home", home.getPath());
        Properties props = new Properties();
        props.setProperty("ServerType", "SQLite.JDBCDriver");
        props.setProperty("url", "jdbc:sqlite:/");
        props.setProperty("host", "");
        props.setProperty("port", "");
        // The file does not exist yet, so createDB has to build the whole schema in it.
        props.setProperty("database", new File(home, "fresh.db").getPath());
        Global.setProperties(props);

        DBTools.createDB();

        assertTrue(DBTools.checkDBVersion());
    }
}
