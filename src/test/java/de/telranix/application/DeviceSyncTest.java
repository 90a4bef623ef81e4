/*
 * Runs DeviceSync from start to finish against a DeviceStandIn on 127.0.0.51. A properties file in
 * a temporary directory points at a SQLite database file. A first run with "create" must build an
 * empty, version-checked schema. The test then registers one UMG510 for the listed host and
 * commits, and a second run without "create" must mark that device synced and leave file names in
 * its value bag. The device is closed in finally so its address is free for other tests.
 */
package de.telranix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telranix.db.DBDeviceList;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.tools.DBTools;
import de.telranix.tools.Global;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

import standin.DeviceStandIn;

/**
 * The command-line sync as the README starts it: a properties file, first with "create".
 */
public class DeviceSyncTest
{
    @Test
    public void createBuildsTheDatabaseAndTheListedHostIsSynced() throws Exception
    {
        File dir = Files.createTempDirectory("jumg-sync").toFile();
        File props = new File(dir, "sync.properties");
        FileWriter w = new FileWriter(props);
        // The database key puts the SQLite file inside the temporary directory, and SyncDevices
        // holds the address DeviceStandIn is started on below, so the sync run reaches it.
        w.write("ServerType=SQLite.JDBCDriver\nurl=jdbc:sqlite:/\nhost=\nport=\nuser=\npasswd=\n"
            + "database=" + new File(dir, "sync.db").getPath() + "\nSyncDevices=127.0.0.51\n");
        w.close();
        DeviceStandIn device = DeviceStandIn.start(new String[] {"--host", "127.0.0.51", "--days", "1"});
        try
        {
            DeviceSync.main(new String[] {props.getPath(), "create"});
            assertTrue(DBTools.checkDBVersion());
            DBDeviceList list = new DBDeviceList();
            list.load();
            // A freshly created database holds no devices, so the UMG510 added next is entry 0 of
            // the list.
            assertEquals(0, list.size());

            DeviceUMG510 umg = new DeviceUMG510();
            umg.setHost("127.0.0.51");
            list.add(umg);
            // Commits the insert before the second main run reads the device list from the
            // database.
            Global.commitDefaultConnection(true);

            DeviceSync.main(new String[] {props.getPath()});
            // A new list is loaded so the synced time and file names are read from the database
            // rather than from the object changed above.
            list = new DBDeviceList();
            list.load();
            assertTrue(list.getDeviceSynced(0) > 0);
            assertFalse(list.getValueBag(0).getSyncedFilenames().isEmpty());
        }
        finally
        {
            device.close();
        }
    }
}
