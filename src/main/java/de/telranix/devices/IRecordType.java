package de.telranix.devices;

/**
 * Type of recording.
 */
public interface IRecordType
{
	/**
	 * These are sequential codes, not bits. FT_TRNS (3) equals FT_REC | FT_HIST, so they must be
	 * compared with ==, never combined with |.
	 */
	static public final int FT_REC  = 0x00000001;
	static public final int FT_HIST = 0x00000002;
	static public final int FT_TRNS = 0x00000003;
	static public final int FT_EVNT = 0x00000004;



	/* The definition of the FLAGS parameter is
		in the definition of the file format.
	*/

	// Sample midteer	(compatible Telranix Dateiformat!!!!!!!!)
	static public final int FT_FLAG_SMP = 0x00000000;
		
	// Average mittler (compativle Telranix Dateiformat!!!!!!!)
	static public final int	FT_FLAG_AVG = 0x00000001;

	// Min Mittler
	static public final int	FT_FLAG_MIN = 0x00000002;

	// Max Mittler
	static public final int FT_FLAG_MAX = 0x00000004;

	// RMS
	static public final int	FT_FLAG_RMS = 0x00000008;

	// Alle Mittltypen enthalten
	static public final int FT_FLAG_ALL = 0x0000000F;
}
