/*
 * Dumps a UMG510 value file as plain text to standard output from the command line. The
 * constructor opens the file named by the first argument and wraps it in a CountingProgressStream
 * that counts the bytes read. ValueFileUMG510 parses that stream and feeds each parsed item into
 * AsciiValueBag. The bag stores nothing: its add methods print rows at once and its queries return
 * null, false or empty results. printPos derives record offsets from the stream's byte count, so
 * the bag and the parser must read through the same counting stream.
 */
package de.telranix.tools;

import de.telranix.devices.IValue;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueEvent;
import de.telranix.devices.IValueFile;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.IValueHistogram;
import de.telranix.devices.IValueTransient;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.devices.umg510.ValueFileUMG510;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

public class FileConverter {

    /**
     * Expects the file path in args[0]; with no arguments the access throws
     * ArrayIndexOutOfBoundsException before anything is read.
     */
    public static void main(String[] args) {

        new FileConverter(args[0]);

    }

    /**
     * Turns the parser's callbacks into fixed-width text columns. Values of one record collect in
     * sb and are flushed only when a value with a different start time arrives. Each row is
     * therefore printed one record late, and print() must be called at the end to flush the last
     * one.
     */
    class AsciiValueBag implements IValueBag {
        /**
         * Start time of the row being built; 0 means no row yet, which also triggers the column
         * header.
         */
        private long st;
        StringBuffer sb = new StringBuffer();
        /**
         * df gives six integer and three fraction digits, so 12.5 prints as 000012.500; df2 prints
         * whole counts with six digits, so 42 prints as 000042.
         */
        private DecimalFormat df = new DecimalFormat("000000.000");
        private DecimalFormat df2 = new DecimalFormat("000000");
        private ValueFileUMG510 vf;
        private CountingProgressStream m_CPS;
        /**
         * Number of values in the list last passed to addValues; printPos steps back over them.
         */
        private int m_RecordSize;

        public AsciiValueBag(CountingProgressStream m_CPS) {
            this.m_CPS = m_CPS;
        }

        public void setFile(ValueFileUMG510 vf) {
            this.vf = vf;
        }

        /**
         * Prints the hex offset where the current record starts: the bytes read so far (the whole
         * record), minus 20, minus 4 for each value of the record. With 2 values and 1000 bytes
         * read, 1000 - 28 = 972 prints as 0x3cc.
         */
        public void printPos() {
            long pos = m_CPS.getCount() - 20 - 4 * m_RecordSize;
            String str = "0x" + Long.toHexString(pos);
            System.out.print(pad(10, str) + " ");
        }

        /**
         * Prints a histogram as one row: register, start, end and the count of each class.
         */
        public void addHistogram(int timebase, int runtime, int register, IValue value) {
            IValueHistogram h = (IValueHistogram) value;
            StringBuffer row = new StringBuffer(pad(11, "" + h.getRegisterNr()));
            row.append(pad(27, "" + h.getStartTime()) + pad(27, "" + h.getEndTime()));
            // One column for each step, from 0 to getSteps() - 1.
            for (int i = 0; i < h.getSteps(); i++)
                row.append(" " + df2.format(h.getClass(i)));
            System.out.println(row);
        }

        /**
         * Right-pads tmp with spaces to anz characters, so pad(6, "12") adds four spaces. A longer
         * string comes back unchanged, which shifts later columns rather than truncating.
         */
        private String pad(int anz, String tmp) {
            int cnt = anz - tmp.length();
            for (int i = 0; i < cnt; i++) {
                tmp += " ";
            }
            return tmp;
        }

        /**
         * Every value is cast to IValueDouble. timebase, valueType and register are not used, and
         * rows are split only by start time.
         */
        public void addValue(int timebase, int valueType, int register, IValue value) {
            // A new row starts on the first value or when the start time changes; values that
            // share a start time go into one row.
            if (st == 0L || st != value.getStartTime()) {
                // The header is printed once, before the first row. For each name in vf it has one
                // label for every avg, min, max, RMS or sample flag that is set.
                if (st == 0L) {
                    // first time
                    String[] texts = vf.getNames();
                    System.out.print(pad(11, "Offset"));
                    System.out.print(pad(27, "Start"));
                    System.out.print(pad(29, "Ende"));
                    for (int i = 0; i < texts.length; i++) {
                        if (vf.isAvg())
                            System.out.print(pad(12, texts[i] + " avg"));
                        if (vf.isMin())
                            System.out.print(pad(12, texts[i] + " min"));
                        if (vf.isMax())
                            System.out.print(pad(12, texts[i] + " max"));
                        if (vf.isRMS())
                            System.out.print(pad(12, texts[i] + " RMS"));
                        if (vf.isSample())
                            System.out.print(pad(12, texts[i] + " SMP"));
                    }
                }
                // Flushes the previous row; on the first call sb is empty, so this only ends the
                // header line.
                System.out.println(sb.toString());
                // The offset is printed without a newline, so the row text flushed later lands on
                // the same line as its record's offset.
                printPos();
                sb.setLength(0);
                this.st = value.getStartTime();
                String str = "" + value.getStartTime();
                sb.append(pad(27, str));
                str = "" + value.getEndTime();
                sb.append(pad(27, str));
            }

            // Negative numbers get one leading space and others two, so the minus sign takes a
            // space's place and columns stay aligned: -1.5 gives " -000001.500" and 1.5 gives "
            // 000001.500".
            if (((IValueDouble) value).getValue() < 0)
                sb.append(" " + df.format(((IValueDouble) value).getValue()));
            else
                sb.append("  " + df.format(((IValueDouble) value).getValue()));

        }

        /**
         * Flushes the last row, which addValue holds back until a later start time arrives.
         */
        public void print() {
            System.out.println(sb.toString());
        }

        private void addToHash(String key, IValue val) {
        }

        private void addToList(List list, IValue val) {
        }

        /**
         * Like the other query methods, returns nothing stored, since this bag only prints.
         */
        public List getHistograms(int timebase, int register) {
            return null;
        }

        public List getValues(int timebase, int valueType, int register) {
            return null;
        }

        public List getHistograms(int timebase, int register, Calendar start, Calendar end) {
            return null;
        }

        public List getValues(int timebase, int valueType, int register, Calendar start, Calendar end) {
            return null;
        }

        public boolean hasHistogram(int timebase, int register) {
            return false;
        }

        public boolean hasValue(int timebase, int valueType, int register) {
            return false;
        }

        public Integer[] getNames() {
            return new Integer[0];
        }

        public boolean setNewFile(IValueFile file) {
            return true;
        }

        /**
         * Prints an event as one row: type, input, start, end, max and average.
         */
        public void addEvent(IValueEvent event) {
            System.out.println(pad(6, "" + event.getType()) + pad(6, "" + event.getInput())
                    + pad(27, "" + event.getStartTime()) + pad(27, "" + event.getEndTime())
                    + "  " + df.format(event.getMax()) + "  " + df.format(event.getAvg()));
        }

        public List getEvents() {
            return null;
        }

        public List getEvents(Calendar start, Calendar end) {
            return null;
        }

        /**
         * Prints a transient: a row with its channel and time, then a row of samples for each
         * recorded channel.
         */
        public void addTransient(IValueTransient v) {
            System.out.println(pad(6, "" + v.getChannel()) + pad(27, "" + v.getTime()));
            // Each channel from 0 to MAX_CHANNEL - 1 gets its own row, led by its channel number.
            for (int c = 0; c < IValueTransient.MAX_CHANNEL; c++) {
                StringBuffer row = new StringBuffer(pad(6, "" + c));
                short[] samples = v.getWaveform(c);
                for (int i = 0; i < samples.length; i++)
                    row.append(" " + samples[i]);
                System.out.println(row);
            }
        }

        public List getTransients() {
            return null;
        }

        public List getTransients(Calendar start, Calendar end) {
            return null;
        }

        /**
         * Returns an empty Vector rather than null.
         */
        public List getSyncedFilenames() {
            return new Vector();
        }

        /**
         * Records the list size before forwarding, so printPos can find where this record starts;
         * each value is passed with zero timebase, type and register.
         */
        public void addValues(List v) {
            m_RecordSize = v.size();
            for (int i = 0; i < v.size(); i++)
                addValue(0, 0, 0, (IValue) v.get(i));
        }

        public IValueHarmonics getHarmonics(int timebase, int valueType, int baseRegister) {
            return null;
        }

        public IValueHarmonics getHarmonics(int timebase, int valueType, int baseRegister, Calendar start, Calendar end) {
            return null;
        }

        public List getValuesInformation() {
            return null;
        }

        public List getHistogramsInformation() {
            return null;
        }

        public List getHarmonicsInformation() {
            return null;
        }

        public List getCurrentEvents() {
            return null;
        }

        public List getVoltageEvents() {
            return null;
        }

        public List getCurrentEvents(Calendar start, Calendar end) {
            return null;
        }

        public List getVoltageEvents(Calendar start, Calendar end) {
            return null;
        }

    }

    /**
     * The bag needs the counting stream when it is built, and it needs the value file through
     * setFile before loading, since the first addValue reads names from it. After loading, print
     * flushes the last row and printPos prints a final offset before the <EOF> marker. Any
     * exception is printed and ends the conversion.
     */
    public FileConverter(String name) {
        try {
            FileInputStream fis = new FileInputStream(name);
            final CountingProgressStream cps = new CountingProgressStream(fis, null);
            AsciiValueBag vb = new AsciiValueBag(cps);

            ValueFileUMG510 vf = new ValueFileUMG510(new DeviceUMG510(), vb);
            vb.setFile(vf);
            vf.loadFromStream(cps);
            vb.print();
            vb.printPos();
            System.out.println("<EOF>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
