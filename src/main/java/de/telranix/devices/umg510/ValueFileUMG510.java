/*
 * Parses a recording file read from the device. It reads a fixed header of names, a type
 * definition and seven ints, then a body whose layout depends on the file type. The type
 * definition supplies the value names and units. These are expanded into one value per array
 * element, and a file's parsed values go to the shared IValueBag. The bag's setNewFile decides
 * whether the body is read at all. Histogram, recording, event and transient bodies are decoded,
 * and any other type is skipped byte by byte.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.IDevice;
import de.telranix.devices.IValue;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueFile;
import de.telranix.tools.ByteConverter;
import de.telranix.tools.Tools;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ValueFileUMG510 extends FileUMG510 implements IValueFile {
    /**
     * Top bit of a record's flags; when set, a 4-byte checksum trails the record and is read so
     * the next record stays aligned.
     */
    private static final int FLAG_CHKSUM = 0x80000000;

    private String m_RecName;

    private String m_InternalName;
    private String m_TypeDef;
    private int m_Count;
    private Date m_StartTime;
    private Date m_EndTime;
    private int m_Flags;
    private int m_Type;
    private int m_Timebase;
    private int m_Runtime;
    private String[] m_Names;
    private String[] m_Units;
    private DeviceUMG510 m_Device;
    private IValueBag m_Bag;
    /**
     * Counts the 20-byte record headers consumed by readRecordings across all calls.
     */
    public int m_RecordsRead;

    public ValueFileUMG510(DeviceUMG510 aDev, IValueBag aBag) {
        m_Device = aDev;
        m_Bag = aBag;
        m_RecordsRead = 0;
    }

    @Override
    public void loadFromStream(InputStream aIn) throws IOException {
        byte[] buff = new byte[16];
        new DataInputStream(aIn).readFully(buff);
        m_RecName = new String(buff);
        m_RecName = m_RecName.trim();

        buff = new byte[40];
        new DataInputStream(aIn).readFully(buff);
        m_InternalName = new String(buff);
        m_InternalName = m_InternalName.trim();
        aIn.skipNBytes(8 * 2);

        buff = new byte[1024];
        new DataInputStream(aIn).readFully(buff);
        parseTypeDef(buff);
        buff = new byte[7 * 4];
        new DataInputStream(aIn).readFully(buff);
        m_Type = ByteConverter.bitsToInt(buff);
        m_Flags = ByteConverter.bitsToInt(buff, 4);
        m_Timebase = ByteConverter.bitsToInt(buff, 8);
        m_Runtime = ByteConverter.bitsToInt(buff, 12);
        m_Count = ByteConverter.bitsToInt(buff, 16);
        m_StartTime = ByteConverter.bitsToDate(buff, 20);
        m_EndTime = ByteConverter.bitsToDate(buff, 24);

        // If the bag refuses this file, only the header has been consumed and the body is left
        // unread in the stream.
        if (!m_Bag.setNewFile(this)) return;
        // Skips 20 further header bytes before the body.
        aIn.skipNBytes(5 * 4);
        if (getType() == FT_HIST) {
            readHistograms(aIn);
        } else if (getType() == FT_REC) {
            readRecordings(aIn);
        } else if (getType() == FT_EVNT) {
            // Event and transient bodies are read until available() reports zero, so the loop
            // depends on the stream reporting its remaining bytes.
            while (aIn.available() > 0) {
                ValueEventUMG510 val = new ValueEventUMG510("", "", 0);
                val.loadFromStream(aIn, 0);
                m_Bag.addEvent(val);
                if ((val.getFlag() & FLAG_CHKSUM) == FLAG_CHKSUM) new DataInputStream(aIn).readFully(new byte[4]);
            }
        } else if (getType() == FT_TRNS) {
            while (aIn.available() > 0) {
                ValueTransientUMG510 val = new ValueTransientUMG510("", "", 0);
                val.loadFromStream(aIn, 0);
                m_Bag.addTransient(val);
                if ((val.getFlag() & FLAG_CHKSUM) == FLAG_CHKSUM) new DataInputStream(aIn).readFully(new byte[4]);
            }
        } else {
            while (aIn.available() > 0)
                aIn.skip(1); // skip rest of file
        }

    }

    /**
     * A histogram body has one 20-byte header (start long, end long, flags int) shared by all
     * histograms that follow, each 144 bytes long.
     */
    private void readHistograms(InputStream aIn) throws IOException {
        byte[] buff = new byte[20];
        new DataInputStream(aIn).readFully(buff);
        long start = ByteConverter.bitsToLong(buff);
        long end = ByteConverter.bitsToLong(buff, 8);
        int flags = ByteConverter.bitsToInt(buff, 16);
        String rName;
        for (int i = 0; i < m_Names.length; i++) {
            int[] nameParams = Tools.parseName(m_Names[i], 0);
            rName = m_Names[i];
            for (int n = 0; n < nameParams[0]; n++) {
                // For an array name whose parsed count is 3 and lower bound 1, this yields
                // base[1], base[2] and base[3] in turn.
                if (nameParams[0] > 1) rName = Tools.getArrayName(rName) + "[" + (nameParams[1] + n) + "]";
                IValue val = new ValueHistogramUMG510(rName, m_Units[i], DeviceUMG510.getRegisterNr(rName), start, end, flags, m_Timebase, m_Runtime);
                val.loadFromStream(aIn, 0);
                // A histogram whose name has no register above 0 is still read, which keeps the
                // stream aligned, but it is not stored.
                if (DeviceUMG510.getRegisterNr(rName) > 0) m_Bag.addHistogram(m_Timebase, m_Runtime, DeviceUMG510.getRegisterNr(rName), val);
            }
        }
        if ((flags & FLAG_CHKSUM) == FLAG_CHKSUM) {
            byte[] buf = new byte[4];
            new DataInputStream(aIn).readFully(buf);
            // FIXME checksumme prüfen
        }
    }

    /**
     * Each record is a 20-byte header followed by one 4-byte float per expanded name and per
     * enabled statistic, in the order avg, min, max, rms, sample.
     */
    private void readRecordings(InputStream aIn) throws IOException {
        List<IValue> lstVal = new ArrayList<IValue>(200);
        while (aIn.available() > 0) {
            byte[] buff = new byte[20];
            new DataInputStream(aIn).readFully(buff);
            m_RecordsRead++;
            long start = ByteConverter.bitsToLong(buff);
            long end = ByteConverter.bitsToLong(buff, 8);

            int flags = ByteConverter.bitsToInt(buff, 16);
            String rName;
            for (int i = 0; i < m_Names.length; i++) {
                int[] nameParams = Tools.parseName(m_Names[i], 0);
                rName = m_Names[i];
                for (int n = 0; n < nameParams[0]; n++) {
                    if (nameParams[0] > 1) rName = Tools.getArrayName(rName) + "[" + (nameParams[1] + n) + "]";
                    // The value keeps the unexpanded name m_Names[i], while its register is looked
                    // up from the indexed name.
                    if (isAvg()) lstVal.add(new ValueDoubleUMG510(m_Names[i], m_Units[i], IValueBag.VALUE_TYPE_AVG, m_Runtime, DeviceUMG510.getRegisterNr(rName), start, end, flags));
                    if (isMin()) lstVal.add(new ValueDoubleUMG510(m_Names[i], m_Units[i], IValueBag.VALUE_TYPE_MIN, m_Runtime, DeviceUMG510.getRegisterNr(rName), start, end, flags));
                    if (isMax()) lstVal.add(new ValueDoubleUMG510(m_Names[i], m_Units[i], IValueBag.VALUE_TYPE_MAX, m_Runtime, DeviceUMG510.getRegisterNr(rName), start, end, flags));
                    if (isRMS()) lstVal.add(new ValueDoubleUMG510(m_Names[i], m_Units[i], IValueBag.VALUE_TYPE_RMS, m_Runtime, DeviceUMG510.getRegisterNr(rName), start, end, flags));
                    if (isSample()) lstVal.add(new ValueDoubleUMG510(m_Names[i], m_Units[i], IValueBag.VALUE_TYPE_SMP, m_Runtime, DeviceUMG510.getRegisterNr(rName), start, end, flags));
                }
            }
            // Values are read in exactly the order they were created, which must match the
            // on-device layout.
            for (IValue v : lstVal) {
                v.loadFromStream(aIn, 0);
            }
            if ((flags & FLAG_CHKSUM) == FLAG_CHKSUM) {
                byte[] buf = new byte[4];
                new DataInputStream(aIn).readFully(buf);
                // FIXME checksumme prüfen
            }
            m_Bag.addValues(lstVal);
            // The list is reused for the next record after the bag has taken its values.
            lstVal.clear();
        }
    }

    @Override
    public void saveToStream(OutputStream aOut) throws IOException {
    }

    @Override
    public int count() {
        return m_Count;
    }

    @Override
    public Date getEndTime() {
        return m_EndTime;
    }

    @Override
    public int getFlags() {
        return m_Flags;
    }

    public boolean isSample() {
        // Unlike the other tests, this one requires that the bits under FT_FLAG_ALL equal
        // FT_FLAG_SMP exactly, not just that one bit is set.
        return (getFlags() & FT_FLAG_ALL) == FT_FLAG_SMP;
    }

    public boolean isMin() {
        return (getFlags() & FT_FLAG_MIN) == FT_FLAG_MIN;
    }

    public boolean isMax() {
        return (getFlags() & FT_FLAG_MAX) == FT_FLAG_MAX;
    }

    public boolean isAvg() {
        return (getFlags() & FT_FLAG_AVG) == FT_FLAG_AVG;
    }

    public boolean isRMS() {
        return (getFlags() & FT_FLAG_RMS) == FT_FLAG_RMS;
    }

    @Override
    public String getInternalName() {
        return m_InternalName;
    }

    @Override
    public Date getStartTime() {
        return m_StartTime;
    }

    @Override
    public int getTimeBase() {
        return m_Timebase;
    }

    @Override
    public int getType() {
        return m_Type;
    }

    /**
     * Expects "names;units" with comma-separated lists; a missing unit part, or fewer units than
     * names, gives an all-null unit array of the same length as the names.
     */
    private void parseTypeDef(byte[] aTypeDef) {
        String[] spl = new String(aTypeDef).trim().split(";");
        m_Names = spl[0].split(",");
        if (spl.length > 1)
            m_Units = spl[1].split(",");
        else
            m_Units = new String[m_Names.length];
        if (m_Units.length < m_Names.length) m_Units = new String[m_Names.length];
    }

    @Override
    public int getValueCount() {
        return m_Names.length;
    }

    public String[] getNames() {
        return m_Names;
    }

    @Override
    public boolean isStillActive() {
        return m_Device.isStillActive(this);
    }

    @Override
    public String getRecordingName() {
        return m_RecName;
    }

    @Override
    public IDevice getDevice() {
        return m_Device;
    }

    @Override
    public int getRuntime() {
        return m_Runtime;
    }
}
