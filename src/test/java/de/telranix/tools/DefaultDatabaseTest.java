/*
 * Creates the default database under a temporary home. It checks the SQLite driver property, the
 * file .jumg/jumg.db, an open connection and the version check.
 */
package de.telranix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DefaultDatabaseTest
{
    @Test
    public void defaultDatabaseIsCreatedAndHasTheExpectedVersion() throws Exception
    {
        File home = Files.createTempDirectory("jumg-home").toFile();
        // The home must be redirected before createDefaultDB, which builds the path from it. The
        // property stays set for later tests in the same JVM.
        System.setProperty("user.home", home.getPath());

        DBTools.createDefaultDB();

        assertEquals("SQLite.JDBCDriver", Global.getProperties().getProperty("ServerType"));
        assertTrue(new File(home, ".jumg/jumg.db").exists());
        assertNotNull(Global.getConnection());
        assertTrue(DBTools.checkDBVersion());
    }
}
