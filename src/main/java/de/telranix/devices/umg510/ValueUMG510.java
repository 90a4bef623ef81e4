/*
 * A base value holding a name, unit, register number, start and end times, and flags.
 * loadFromStream overwrites only the times and flags, reading them from a 20-byte big-endian
 * header; subclasses read their own data after it.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.IValue;
import de.telranix.tools.ByteConverter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ValueUMG510 implements IValue {
	protected long m_StartTime;

	protected long m_EndTime;

	protected int m_Flags;

	protected int m_Register;

	private String m_Name;

	private String m_Unit;

	public ValueUMG510(String name, String unit, int register) {
		// Times and flags stay 0 until loadFromStream fills them.
		this(name, unit, register, 0, 0, 0);
	}

	public ValueUMG510(String name, String unit, int register, long start,
			long end, int flags) {
		m_Name = name;
		m_Unit = unit;
		m_StartTime = start;
		m_EndTime = end;
		m_Flags = flags;
		m_Register = register;
	}

	public long getEndTime() {
		return m_EndTime;
	}

	public int getFlag() {
		return m_Flags;
	}

	public long getStartTime() {
		return m_StartTime;
	}

	/**
	 * Reads the start time (8 bytes), end time (8 bytes) and flags (4 bytes); intFormat is not
	 * used here, and readFully throws EOFException if the stream ends early.
	 */
	public void loadFromStream(InputStream in, int intFormat) throws IOException {
		byte[] bytes = new byte[20];
		new DataInputStream(in).readFully(bytes);

		m_StartTime = ByteConverter.bitsToLong(bytes, 0);
		m_EndTime = ByteConverter.bitsToLong(bytes, 8);
		m_Flags = ByteConverter.bitsToInt(bytes, 16);
		
	}

	public String getName() {
		return m_Name;
	}

	public String getUnit() {
		return m_Unit;
	}

	public int getRegisterNr() {
		return m_Register;
	}

}
