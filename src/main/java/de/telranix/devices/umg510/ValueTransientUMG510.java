/*
 * Holds one recorded transient. After the base header, loadFromStream reads a timebase, a pre
 * value, per-channel scale factors and a block of raw 16-bit samples, all big-endian through
 * ByteConverter. Until loadFromStream has run, every getter returns zeros. Each call derives
 * scaled waveforms, a timestamped sample list and the trigger time from those fields. The event
 * flags inherited from the header decide the channel, absolute versus transient, and current
 * versus voltage.
 */
package de.telranix.devices.umg510;

import de.telranix.db.ValueDoubleDB;
import de.telranix.devices.IValueTransient;
import de.telranix.tools.ByteConverter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Transienten-Objekt
 */
public class ValueTransientUMG510 extends ValueUMG510 implements
		IValueTransient {
	/**
	 * Raw samples indexed [channel][sample]; loadFromStream fills them sample by sample across all
	 * channels, and they are never rescaled in place.
	 */
	short[][] m_Values = new short[MAX_CHANNEL][TRANSIENT_LENGTH];

	double[] m_Scales = new double[MAX_CHANNEL];

	double m_Timebase;

	int m_Pre;

	public ValueTransientUMG510(String name, String unit, int register) {
		super(name, unit, register);
	}

	public double getScale(int intChannel) {
		return m_Scales[intChannel];
	}

	public double getTimebase() {
		return m_Timebase;
	}

	/**
	 * Returns a copy, so callers cannot alter the stored samples.
	 */
	public short[] getWaveform(int intChannel) {
		return m_Values[intChannel].clone();
	}

	/**
	 * After the 20-byte header comes a 4-byte float timebase and a 4-byte int pre value, then 32
	 * bytes from which MAX_CHANNEL floats are taken as scales. Then come TRANSIENT_LENGTH records
	 * of 16 bytes, each holding the sample of channel i at offset 2 * i. ByteConverter returns
	 * floats below 1e-5 in magnitude as 0.
	 */
	public void loadFromStream(InputStream in, int intFormat) throws IOException {
		super.loadFromStream(in, intFormat);

		// Only reports on stderr when the upper 16 flag bits differ from 0x8000; loading carries
		// on either way.
		if (((m_Flags >>> 16) & 0xFFFF) != 0x8000)
			System.err.println("FLG: "
					+ Integer.toString((m_Flags >> 16) & 0xFFFF, 16));

		byte[] bytes = new byte[8];
		new DataInputStream(in).readFully(bytes);

		m_Timebase = ByteConverter.bitsToFloat(bytes, 0);
		m_Pre = ByteConverter.bitsToInt(bytes, 4);

		bytes = new byte[32];
		new DataInputStream(in).readFully(bytes);

		for (int i = 0; i < MAX_CHANNEL; i++)
			m_Scales[i] = ByteConverter.bitsToFloat(bytes, 4 * i);

		for (int j = 0; j < TRANSIENT_LENGTH; j++) {
			bytes = new byte[16];
			new DataInputStream(in).readFully(bytes);

			for (int i = 0; i < MAX_CHANNEL; i++)
				m_Values[i][j] = ByteConverter.bitsToShort(bytes, i * 2);
		}

	}

	public int getPre() {
		return m_Pre;
	}

	/**
	 * Liefert einen Vektor mit den entsprechend des Skalierungsfaktors
	 * umgerechneten Werten.
	 */
	public double[] getScaledWaveform(int intChannel) {
		// A fresh array on each call; for example, scale 0.5 and raw sample -300 give -150.0.
		double[] values = new double[TRANSIENT_LENGTH];

		double scale = m_Scales[intChannel];

		for (int i = 0; i < TRANSIENT_LENGTH; i++)
			values[i] = scale * m_Values[intChannel][i];

		return values;
	}

	/**
	 * Skalierte Werte als IValueDouble; Zeit in Mikrosekunden ab Start, im Abstand der Zeitbasis.
	 */
	public List getScaledWaveformList(int intChannel) {
		List list = new LinkedList();
		double[] values = getScaledWaveform(intChannel);
		// Timebase multiplied by 1,000,000 and truncated, so 0.5 becomes 500000; a timebase under
		// one millionth becomes 0 and every sample gets the start time.
		long timebase = (long) (getTimebase() * 1000000);
		for (int i = 0; i < values.length; i++) {
			long time = getStartTime() + i * timebase;
			// Each sample becomes a point value whose start and end times are equal.
			list.add(new ValueDoubleDB(getRegisterNr(), m_Flags, time, time, values[i], 0, 0));
		}
		return list;
	}
	
	
	public long getTime() {
		long start = getStartTime();
		long timebase = (long) (getTimebase() * 1000000);

		// Example: start 1000, timebase 0.5 and pre 10 give 1000 + 10 * 500000 = 5001000.
		return start + getPre() * timebase;
	}

	public double getMax(int intChannel) {
		// Starting at 0 means an all-zero channel, or scale 0, yields 0.
		double max = 0;
		double scale = m_Scales[intChannel];
		for (int i = 0; i < TRANSIENT_LENGTH; i++) {

			if (max < Math.abs((scale * m_Values[intChannel][i])))
				max = Math.abs((scale * m_Values[intChannel][i]));
		}

		return max;
	}

	public int getChannel() {
		// Checks run from channel 1 to 4 and each match overwrites the last, so with flags for
		// several channels the highest wins; with no matching flag the result stays -1.
		int channel = -1;
		// Kanal 1
		if (((m_Flags & EVT_I_1_ABS) != 0) || ((m_Flags & EVT_I_1_TRN) != 0)
				|| ((m_Flags & EVT_U_1_ABS) != 0) || ((m_Flags & EVT_U_1_TRN) != 0))
			channel = 1;
		// Kanal 2
		if (((m_Flags & EVT_I_2_ABS) != 0) || ((m_Flags & EVT_I_2_TRN) != 0)
				|| ((m_Flags & EVT_U_2_ABS) != 0) || ((m_Flags & EVT_U_2_TRN) != 0))
			channel = 2;
		// Kanal 3
		if (((m_Flags & EVT_I_3_ABS) != 0) || ((m_Flags & EVT_I_3_TRN) != 0)
				|| ((m_Flags & EVT_U_3_ABS) != 0) || ((m_Flags & EVT_U_3_TRN) != 0))
			channel = 3;
		// Kanal 4
		if (((m_Flags & EVT_I_4_ABS) != 0) || ((m_Flags & EVT_I_4_TRN) != 0)
				|| ((m_Flags & EVT_U_4_ABS) != 0) || ((m_Flags & EVT_U_4_TRN) != 0))
			channel = 4;
		return channel;
	}

	public boolean isAbsolute() {
		boolean absolut = false;
		if (((m_Flags & EVT_I_1_ABS) != 0) || ((m_Flags & EVT_I_2_ABS) != 0)
				|| ((m_Flags & EVT_I_3_ABS) != 0) || ((m_Flags & EVT_I_4_ABS) != 0)
				|| ((m_Flags & EVT_U_1_ABS) != 0) || ((m_Flags & EVT_U_2_ABS) != 0)
				|| ((m_Flags & EVT_U_3_ABS) != 0) || ((m_Flags & EVT_U_4_ABS) != 0))
			absolut = true;
		return absolut;
	}

	public boolean isCurrent() {
		boolean current = false;
		if (((m_Flags & EVT_I_1_ABS) != 0) || ((m_Flags & EVT_I_2_ABS) != 0)
				|| ((m_Flags & EVT_I_3_ABS) != 0) || ((m_Flags & EVT_I_4_ABS) != 0)
				|| ((m_Flags & EVT_I_1_TRN) != 0) || ((m_Flags & EVT_I_2_TRN) != 0)
				|| ((m_Flags & EVT_I_3_TRN) != 0) || ((m_Flags & EVT_I_4_TRN) != 0))
			current = true;
		return current;
	}

	public boolean isTransient() {
		// True whenever none of the eight absolute flags is set, including when no event flag is
		// set at all.
		return isAbsolute() ? false : true;

	}

	public boolean isVoltage() {
		// Likewise true when none of the current flags is set.
		return isCurrent() ? false : true;
	}

}
