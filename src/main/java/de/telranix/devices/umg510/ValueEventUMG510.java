/*
 * Decodes one event record. The base class reads its share first, then a fixed 16-byte block
 * follows. That block gives the input and event type packed into one int, an alternation count, a
 * maximum and an average. The register is derived from the input number, so events on different
 * inputs map to different registers.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IValueEvent;
import de.telranix.tools.ByteConverter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ValueEventUMG510 extends ValueUMG510 implements IValueEvent {

    int m_Alternations;
    int m_Type;
    int m_Input;
    double m_Avg;
    double m_Max;

    public ValueEventUMG510(String aName, String aUnit, int aRegister) {
        super(aName, aUnit, aRegister);
    }

    @Override
    public void loadFromStream(InputStream aIn, int length) throws IOException {
        // The base part must be read first; the 16-byte block starts right after it in the stream.
        super.loadFromStream(aIn, length);
        byte[] buffer = new byte[16];

        new DataInputStream(aIn).readFully(buffer);
        int tmp = ByteConverter.bitsToInt(buffer);
        // The low byte is the input and the next byte is the type: a packed value of 0x0203 gives
        // input 3 and type 2.
        m_Input = tmp & 0xFF;
        m_Type = (tmp & 0xFF00) >> 8;
        // Overwrites the register given to the constructor, which ValueFileUMG510 passes as 0.
        m_Register = Capabilities.VALUE_EVT_START + m_Input;
        m_Alternations = ByteConverter.bitsToInt(buffer, 4);
        m_Max = ByteConverter.bitsToFloat(buffer, 8);
        m_Avg = ByteConverter.bitsToFloat(buffer, 12);
    }

    @Override
    public int getAlternations() {
        return m_Alternations;
    }

    @Override
    public double getAvg() {
        return m_Avg;
    }

    @Override
    public int getInput() {
        return m_Input;
    }

    @Override
    public double getMax() {
        return m_Max;
    }

    @Override
    public int getType() {
        return m_Type;
    }

}
