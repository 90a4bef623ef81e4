/*
 * Represents one 48-class histogram of a measurement over a low-to-high range. It is loaded from
 * 144 bytes, either from a stream or from a ByteBuffer. The class width is always recomputed from
 * low and high rather than taken from the stored step. Merging two histograms widens the range to
 * cover both and re-bins every count as synthetic values spread within its old class.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.IValueHistogram;
import de.telranix.tools.ByteConverter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ValueHistogramUMG510 extends ValueUMG510 implements IValueHistogram {

    private static final int CLASSES_COUNT = 48;
    private double m_Step;
    private double m_Low;
    private double m_High;
    /**
     * Eight floats read after the header; they are only stored.
     */
    private double[] m_OutOfBound;
    private int[] m_Classes;
    private int m_Timebase;
    private int m_RunTime;
    private int m_OutOfBoundCount;

    public ValueHistogramUMG510(String aName, String aUnit, int aRegister, long aStart, long aEnd, int aFlags, int aTimebase, int aRuntime) {
        super(aName, aUnit, aRegister, aStart, aEnd, aFlags);
        this.m_RunTime = aRuntime;
        m_OutOfBound = new double[8];
        m_Timebase = aTimebase;
        m_Classes = new int[CLASSES_COUNT];
    }

    @Override
    public int getClass(int aClass) {
        return m_Classes[aClass];
    }

    @Override
    public double getClassValue(int aClass) {
        // Class midpoint: with low 0 and high 48 the step is 1, so class 5 maps to 5.5.
        return m_Low + (aClass * getStep()) + getStep() / 2.0;
    }

    @Override
    public double getHigh() {
        return m_High;
    }

    @Override
    public double getLow() {
        return m_Low;
    }

    @Override
    public double getStep() {
        // Uses the current range, so after add() widens low or high, every class width changes
        // with it.
        return (m_High - m_Low) / CLASSES_COUNT;
    }

    public void loadFromByteBuffer(ByteBuffer aBuf) throws IOException {
        // Same layout as loadFromStream, read in the buffer's byte order: three floats, one int,
        // eight floats and 48 shorts.
        m_Low = aBuf.getFloat();
        m_High = aBuf.getFloat();
        m_Step = aBuf.getFloat();
        m_OutOfBoundCount = aBuf.getInt();
        for (int i = 0; i < 8; i++) {
            m_OutOfBound[i] = aBuf.getFloat();
        }
        for (int i = 0; i < CLASSES_COUNT; i++) {
            m_Classes[i] = aBuf.getShort();
        }
    }

    @Override
    public void loadFromStream(InputStream aIn, int lenght) throws IOException {
        // First 16 bytes: low, high, step and the out-of-bound count.
        byte[] buff = new byte[16];
        new DataInputStream(aIn).readFully(buff);
        m_Low = ByteConverter.bitsToFloat(buff);
        m_High = ByteConverter.bitsToFloat(buff, 4);
        m_Step = ByteConverter.bitsToFloat(buff, 8);
        m_OutOfBoundCount = ByteConverter.bitsToInt(buff, 12);
        buff = new byte[32];
        new DataInputStream(aIn).readFully(buff);
        for (int i = 0; i < 8; i++) {
            m_OutOfBound[i] = ByteConverter.bitsToFloat(buff, i * 4);
        }
        // 48 classes of two bytes each.
        buff = new byte[96];
        new DataInputStream(aIn).readFully(buff);
        for (int i = 0; i < CLASSES_COUNT; i++) {
            m_Classes[i] = ByteConverter.bitsToShort(buff, i * 2);
        }
    }

    @Override
    public int getRuntime() {
        return m_RunTime;
    }

    @Override
    public int getSteps() {
        return CLASSES_COUNT;
    }

    /**
     * Finds the first class whose lower edge exceeds the value and counts the class before it;
     * with low 0 and step 1, 2.5 lands in class 2. Values at or above the last lower edge go to
     * the last class.
     */
    private void add(double aVal) {
        double st = getStep();
        boolean found = false;
        for (int i = 0; i < CLASSES_COUNT; i++) {
            if ((m_Low + st * i) > aVal) {
                m_Classes[i - 1]++;
                found = true;
                break;
            }
        }
        if (!found) m_Classes[getSteps() - 1]++;
    }

    @Override
    public void add(IValueHistogram aHis) {
        int[] oldClasses = new int[CLASSES_COUNT];
        double oldLow = m_Low;
        // The old step is taken before the range is widened, so old counts are spread using the
        // old class layout.
        double st = getStep();
        m_Low = m_Low < aHis.getLow() ? m_Low : aHis.getLow();
        m_High = m_High > aHis.getHigh() ? m_High : aHis.getHigh();
        for (int i = 0; i < CLASSES_COUNT; i++) {
            oldClasses[i] = m_Classes[i];
            m_Classes[i] = 0;
        }
        // redistribute the own counts over the widened range
        for (int i = 0; i < CLASSES_COUNT; i++) {
            for (int n = 0; n < oldClasses[i]; n++) {
                // The n counts of class i are placed from the midpoint upward in steps of
                // st/count: with step 1 and two counts in class 2, the values are 2.5 and 3.0.
                double value = oldLow + i * st + st / 2 + st / oldClasses[i] * n;
                add(value);
            }
        }
        // add the counts of the other histogram
        double otherLow = aHis.getLow();
        double otherStep = aHis.getStep();
        for (int i = 0; i < aHis.getSteps(); i++) {
            for (int n = 0; n < aHis.getClass(i); n++) {
                double value = otherLow + i * otherStep + otherStep / 2 + otherStep / aHis.getClass(i) * n;
                add(value);
            }
        }
    }

    @Override
    public int getTimebase() {
        return m_Timebase;
    }

    @Override
    public double getAverage() {
        double sum = 0;
        int count = 0;
        for (int i = 0; i < getSteps(); i++) {
            sum += getClassValue(i) * getClass(i);
            count += getClass(i);
        }
        return sum / count;
    }
}
