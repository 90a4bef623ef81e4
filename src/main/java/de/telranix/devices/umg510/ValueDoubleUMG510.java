/*
 * Holds a single float measurement with its statistic type and runtime. It is filled either from
 * four stream bytes through ByteConverter or from the current position of a ByteBuffer.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.IValueDouble;
import de.telranix.tools.ByteConverter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ValueDoubleUMG510 extends ValueUMG510 implements IValueDouble {

    private double m_Value;
    private int m_Type;
    private int m_Runtime;

    public ValueDoubleUMG510(String aName, String aUnit, int aType, int aRuntime, int aRegister, long aStart, long aEnd, int aFlags) {
        super(aName, aUnit, aRegister, aStart, aEnd, aFlags);
        this.m_Type = aType;
        this.m_Runtime = aRuntime;
    }

    public void loadFromByteBuffer(ByteBuffer aBuf) {
        // Reads four bytes at the buffer's position in the buffer's byte order and advances the
        // position by four.
        m_Value = aBuf.getFloat();
    }

    @Override
    public void loadFromStream(InputStream aIn, int length) throws IOException {
        byte[] buff = new byte[4];
        // readFully blocks until all four bytes arrive, or throws at end of stream.
        new DataInputStream(aIn).readFully(buff);
        m_Value = ByteConverter.bitsToFloat(buff);
    }

    @Override
    public double getValue() {
        return m_Value;
    }

    @Override
    public int getType() {
        // Statistic type passed in the constructor, such as the IValueBag AVG, MIN, MAX, RMS or
        // SMP constants used by ValueFileUMG510.
        return m_Type;
    }

    @Override
    public int getRuntime() {
        return m_Runtime;
    }

}
