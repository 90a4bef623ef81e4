package de.telranix.tools;

import java.sql.Timestamp;
import java.util.Date;

public class ByteConverter {
	/**
	 * Privater Konstruktor.
	 *  
	 */
	private ByteConverter() {
	}

	/**
	 * Wandelt die ersten vier Bytes des übergebenen Byte-Arrays in einen
	 * <CODE>int</CODE>-Wert um.
	 * 
	 * @param bytes
	 *            Das Byte-Array, aus dem die ersten vier Bytes gelesen werden
	 *            sollen.
	 * @return <CODE>int</CODE>-Wert der vier Bytes.
	 */
	public static int bitsToInt(byte[] bytes) {
		return bitsToInt(bytes, 0);
	}

	public static int bitsToInt(byte[] bytes, int offset) {
		return ((bytes[3 + offset] & 0xFF) + (0xFF00 & (bytes[2 + offset] << 8))
				+ (0xFF0000 & (bytes[1 + offset] << 16)) + (0xFF000000 & (bytes[0 + offset] << 24)));
	}

	/**
	 * Wandelt die ersten acht Bytes des übergebenen Byte-Arrays in einen
	 * <CODE>long</CODE>-Wert um.
	 * 
	 * @param bytes
	 *            Das Byte-Array, aus dem die ersten acht Bytes gelesen werden
	 *            sollen.
	 * @return <CODE>long</CODE>-Wert der acht Bytes.
	 */
	public static long bitsToLong(byte[] bytes) {
		return bitsToLong(bytes, 0);
	}

	public static long bitsToLong(byte[] bytes, int offset) {
		return (0x00000000000000FFL & (bytes[7 + offset]))
				| (0x000000000000FF00L & (((long) bytes[6 + offset]) << 8))
				| (0x0000000000FF0000L & (((long) bytes[5 + offset]) << 16))
				| (0x00000000FF000000L & (((long) bytes[4 + offset]) << 24))
				| (0x000000FF00000000L & (((long) bytes[3 + offset]) << 32))
				| (0x0000FF0000000000L & (((long) bytes[2 + offset]) << 40))
				| (0x00FF000000000000L & (((long) bytes[1 + offset]) << 48))
				| (0xFF00000000000000L & (((long) bytes[0 + offset]) << 56));
	}

	/**
	 * Wandelt die ersten vier Bytes des übergebenen Byte-Arrays in einen
	 * <CODE>float</CODE>-Wert um.
	 * 
	 * @param bytes
	 *            Das Byte-Array, aus dem die ersten vier Bytes gelesen werden
	 *            sollen.
	 * @return <CODE>float</CODE>-Wert der vier Bytes.
	 */
	public static float bitsToFloat(byte[] bytes) {
		return bitsToFloat(bytes, 0);
	}

	public static float bitsToFloat(byte[] bytes, int offset) {
		float value = 0f;
		int bits = (bytes[3 + offset] & 0xFF)
				+ (0xFF00 & (bytes[2 + offset] << 8))
				+ (0xFF0000 & (bytes[1 + offset] << 16))
				+ (0xFF000000 & (bytes[0 + offset] << 24));

		value = Float.intBitsToFloat(bits);

		if (value < 0.00001 && value > -0.00001)
			value = 0;

		return value;
	}

	/**
	 * Wandelt die ersten zwei Bytes des übergebenen Byte-Arrays in einen
	 * <CODE>short</CODE>-Wert um.
	 * 
	 * @param bytes
	 *            Das Byte-Array, aus dem die ersten zwei Bytes gelesen werden
	 *            sollen.
	 * @return <CODE>short</CODE>-Wert der zwei Bytes.
	 */
	public static short bitsToShort(byte[] bytes) {
		return bitsToShort(bytes, 0);
	}

	public static short bitsToShort(byte[] bytes, int offset) {
		return (short) ((bytes[1 + offset] & 0xFF) + (short) (0xFF00 & (bytes[0 + offset] << 8)));
	}

	/**
	 * Wandelt die ersten vier Bytes des übergebenen Byte-Arrays in ein Datum
	 * um.
	 * 
	 * @param bytes
	 *            Das Byte-Array, aus dem die ersten vier Bytes gelesen werden
	 *            sollen.
	 * @return Das Datum der vier Bytes.
	 */
	public static Date bitsToDate(byte[] bytes) {
		return bitsToDate(bytes, 0);
	}

	public static Date bitsToDate(byte[] bytes, int offset) {
		return new Date(bitsToInt(bytes, offset) * 1000L);
	}

	/**
	 * Wandelt die ersten acht Bytes des übergebenen Byte-Arrays in einen
	 * Zeitstempel um.
	 * 
	 * @param bytes
	 *            Das Byte-Array, aus dem die ersten acht Bytes gelesen werden
	 *            sollen.
	 * @return Der Zeitstempel der acht Bytes.
	 */
	public static Timestamp bitsToTimestamp(byte[] bytes) {
		return bitsToTimestamp(bytes, 0);
	}

	public static Timestamp bitsToTimestamp(byte[] bytes, int offset) {
		long stampTime = bitsToLong(bytes, offset);
		
		Timestamp timestamp = new Timestamp((stampTime >>> 1) / 500);
		timestamp.setNanos((int) ((((stampTime >>> 1) % 1000000) << 1 | (stampTime & 0x00000001)) % 1000000));
		
		return timestamp;
	}
		
}
