/*
 * Holds one indexed series of float readings, such as name[1] to name[3]. The count and the bounds
 * come from Tools.parseName. Values are appended one per loadFromStream call, and getValue maps
 * the external index back to the array slot.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.IValueArray;
import de.telranix.tools.ByteConverter;
import de.telranix.tools.Tools;

import java.io.IOException;
import java.io.InputStream;

public class ValueArrayUMG510 extends ValueUMG510 implements IValueArray {

    private double[] m_Val;
    /**
     * Next slot for loadFromStream; it only grows, so more than m_Count loads run past the array.
     */
    private int m_Pos = 0;
    private int m_Count;
    int m_Upper;
    int m_Lower;

    public ValueArrayUMG510(String aName, String aUnit, int aRegister, int aCount, long aStart, long aEnd, int aFlags) {
        super(aName, aUnit, aRegister, aStart, aEnd, aFlags);
        // The result is used as {count, lower index, upper index}.
        int[] tmp = Tools.parseName(aName, aCount);
        m_Count = tmp[0];
        m_Lower = tmp[1];
        m_Upper = tmp[2];
        m_Val = new double[m_Count];
    }

    @Override
    public void loadFromStream(InputStream aIn, int length) throws IOException {
        int read = 0;
        byte[] buffer = new byte[4];
        while (read < buffer.length)
            read += aIn.read(buffer, read, buffer.length - read);
        m_Val[m_Pos] = ByteConverter.bitsToFloat(buffer);
        m_Pos++;
    }

    @Override
    public int count() {
        return m_Count;
    }

    @Override
    public double getValue(int aPos) {
        // Indexes are offset by the lower bound: with m_Lower = 1, getValue(3) reads slot 2.
        return m_Val[aPos - m_Lower];
    }

    @Override
    public void addValue(double aValue) {
        // Values can only come from the stream, never be added one by one.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getLower() {
        return m_Lower;
    }

    @Override
    public int getUpper() {
        return m_Upper;
    }

}
