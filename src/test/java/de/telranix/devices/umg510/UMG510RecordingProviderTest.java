/*
 * Tests the recording bookkeeping of DeviceUMG510 with a device whose command methods are
 * overridden. Listings return the given names, or nothing for commands ending in "group". The
 * query gerr answers no error, every other query answers a stopped average of URrms0, and exec
 * does nothing.
 */
package de.telranix.devices.umg510;

import static org.junit.Assert.assertEquals;

import de.telranix.devices.RecordingBase;

import org.junit.Test;

public class UMG510RecordingProviderTest
{
    /** A device that lists the recordings given, each a stopped average of URrms0. */
    private static DeviceUMG510 device(String... recordings)
    {
        return new DeviceUMG510() {
            String[] execList(String cmd) { return cmd.endsWith("group") ? new String[0] : recordings; }
            String execString(String cmd, boolean append) { return cmd.equals("gerr") ? "0,no error\r\n" : "URrms0,60,avg,0,1,0,stop\r\n"; }
            void exec(String cmd) {}
        };
    }

    @Test
    public void removedRecordingsFreeTheirSlots() throws Exception
    {
        DeviceUMG510 dev = device();
        RecordingBase rec = new RecordingBase();
        rec.getInfo().setName("trec");
        rec.getInfo().setType(1);
        rec.getGroup().addValueID(1);
        // Seventeen rounds are one more than the sixteen recordings the other test lists, so the
        // final add works only if each remove gives its slot back.
        for (int i = 0; i < 17; i++) {
            dev.addRecording(rec);
            dev.removeRecording(rec);
        }
        dev.addRecording(rec);
        assertEquals(1, dev.getRecordings().length);
    }

    @Test
    public void sixteenRecordingsBesideEventsAndTriggersAreListed() throws Exception
    {
        String[] names = new String[18];
        names[0] = "recevt;4";
        names[1] = "rectrg;4";
        for (int i = 0; i < 16; i++)
            names[i + 2] = "rec" + i + ";1";
        // recevt and rectrg, both of type 4, are listed beside sixteen type 1 entries, and only
        // the sixteen may come back as recordings.
        assertEquals(16, device(names).getRecordings().length);
    }
}
