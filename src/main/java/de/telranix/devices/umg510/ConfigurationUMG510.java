/*
 * Reads an UMG 510's measuring mode, transformer ratios and nominal values through text commands
 * when constructed, and keeps them in the inherited configuration fields. save compares each part
 * of a requested configuration with those cached values and sends commands only for the settings
 * that differ, updating the cache as it goes. The two keyword tables translate in both directions:
 * load matches device keywords to Capabilities constants, the save methods match constants back to
 * keywords. All device access goes through the owning DeviceUMG510.
 */
package de.telranix.devices.umg510;

import de.telranix.devices.Capabilities;
import de.telranix.devices.configuration.BaseConfiguration;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.devices.configuration.IConfigurationInput;
import de.telranix.devices.configuration.IConfigurationInputAux;
import de.telranix.devices.configuration.IConfigurationNominal;
import de.telranix.devices.configuration.IConfigurationNominalAux;
import de.telranix.devices.configuration.IConfigurationTransformer;
import de.telranix.devices.configuration.IConfigurationTransformerAux;
import de.telranix.tools.ByteConverter;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Konfigurations-Klasse für das programmieren eines UMG 510
 */
public class ConfigurationUMG510 extends BaseConfiguration
{
	/**
	 * Pairs a device keyword with its Capabilities constant; the lookup loops do not stop at the
	 * first match, so with duplicates the last matching entry would win.
	 */
	private class StringInt
	{
		public String STRING;
		public int	  INT;

		public StringInt(String a_String, int  a_INT)
		{
			INT = a_INT;
			STRING = a_String;
		}
	}

	/**
	 * Primary measuring inputs, as read from the "gmod" reply and written with "smod".
	 */
	private StringInt[] m_MeassuringInput =
	{
		new StringInt("4w3m", Capabilities.MEASSURING_INPUT_PRIM_4W3M),
		new StringInt("3w2m", Capabilities.MEASSURING_INPUT_PRIM_3W2M),
		new StringInt("3w3m", Capabilities.MEASSURING_INPUT_PRIM_3W3M),
		new StringInt("1p2w", Capabilities.MEASSURING_INPUT_PRIM_1P2W),
		new StringInt("2p3w", Capabilities.MEASSURING_INPUT_PRIM_2P3W),

		new StringInt("4w2m", Capabilities.MEASSURING_INPUT_PRIM_4W2M),
		new StringInt("4w2u", Capabilities.MEASSURING_INPUT_PRIM_4W2U),
		new StringInt("4w2i", Capabilities.MEASSURING_INPUT_PRIM_4W2I),
		new StringInt("3w2u", Capabilities.MEASSURING_INPUT_PRIM_3W2U),
		new StringInt("3w2i", Capabilities.MEASSURING_INPUT_PRIM_3W2I)
	};
	/**
	 * Aux modes, as read from "gmod aux" and written with "smod aux".
	 */
	private StringInt[] m_MeassuringModeAux =
	{
		new StringInt("4w1m", Capabilities.MEASSURING_MODE_AUX_4W1M),
		new StringInt("3w1m", Capabilities.MEASSURING_MODE_AUX_3W1M),
		new StringInt("2w1m", Capabilities.MEASSURING_MODE_AUX_2W1M),
		new StringInt("sum",  Capabilities.MEASSURING_MODE_AUX_SUM),
		new StringInt("sumu", Capabilities.MEASSURING_MODE_AUX_SUM_U),
		new StringInt("sumi", Capabilities.MEASSURING_MODE_AUX_SUM_I)
	};

	private DeviceUMG510 m_Device;

    private static Logger LOGGER = Logger.getLogger("de.telranix.devices.umg510.ConfigurationUMG510");

    public ConfigurationUMG510(DeviceUMG510 a_Device)
	{
		super();
		m_Device = a_Device;
		// Loads at once, so constructing an instance already sends device commands and caches the
		// device state of that moment.
		load();
	}

	void load()
	{
		load(0);
	}

    /**
     * Retries after the first attempt, so load makes at most four attempts in all.
     */
    static private int MAX_RETRY = 3;

    void load(int retrycount)
	{
		try
        {
            // The reply is split on single spaces: the first token is the input keyword, and a
            // second token of "llu" selects MEASSURING_MODE_PRIM_LL, any other
            // MEASSURING_MODE_PRIM_LN. A keyword matching no table entry leaves the cached input
            // unchanged.
            String buf = m_Device.execString("gmod");
            String[] parts = buf.split(" ");
            if (parts.length >= 2)
            {
                parts[0] = parts[0].trim();
                for (int i = 0; i < m_MeassuringInput.length; ++i)
                {
                    if (m_MeassuringInput[i].STRING.equals(parts[0]))
                        setInput(m_MeassuringInput[i].INT);
                }
                parts[1] = parts[1].trim();
                if (parts[1].equals("llu"))
                    setInputMode(Capabilities.MEASSURING_MODE_PRIM_LL);
                else
                    setInputMode(Capabilities.MEASSURING_MODE_PRIM_LN);
            }
            // parts only serves as a holder here; the aux reply is matched whole after trimming.
            parts[0] = m_Device.execString("gmod aux");
            parts[0] = parts[0].trim();
            for (int i = 0; i < m_MeassuringModeAux.length; ++i)
			{
				if (m_MeassuringModeAux[i].STRING.equals(parts[0]))
				{
					setAuxMode(m_MeassuringModeAux[i].INT);
				}
			}

			String[] lines = m_Device.execStrings("gscl all u",4);
			parts = lines[0].split(",");
            double ratio = Double.parseDouble(parts[2].trim());
			double secondary = Double.parseDouble(parts[4].trim());
			setVoltageTransformerPrimary((int)(ratio*secondary));
			setVoltageTransformerSecondary((int)secondary);
			parts = lines[3].split(",");
			ratio = Double.parseDouble(parts[2].trim());
			secondary = Double.parseDouble(parts[4].trim());
			setAuxVoltageTransformerPrimary((int)(ratio*secondary));
			setAuxVoltageTransformerSecondary((int)secondary);
            lines = m_Device.execStrings("gscl all i",4);
			parts = lines[0].split(",");
			ratio = Double.parseDouble(parts[2].trim());
			secondary = Double.parseDouble(parts[4].trim());
			setCurrentTransformerPrimary((int)(ratio*secondary));
			setCurrentTransformerSecondary((int)secondary);
			parts = lines[3].split(",");
			ratio = Double.parseDouble(parts[2].trim());
			secondary = Double.parseDouble(parts[4].trim());
			setAuxCurrentTransformerPrimary((int)(ratio*secondary));
			setAuxCurrentTransformerSecondary((int)secondary);

            // Floats at byte offsets 0, 4, 24, 28 and 32 of the 36-byte reply give nominal
            // voltage, current, aux voltage, aux current and frequency, each truncated to int.
            byte[] databuf = m_Device.execBytes("gbin rated",36);
			setNominalVoltage((int)ByteConverter.bitsToFloat(databuf));
			setNominalCurrent((int)ByteConverter.bitsToFloat(databuf,4));
			setAuxNominalVoltage((int)ByteConverter.bitsToFloat(databuf,24));
			setAuxNominalCurrent((int)ByteConverter.bitsToFloat(databuf,28));
			setNominalFrequency((int)ByteConverter.bitsToFloat(databuf,32));
        }
        catch (Exception e)
        {
            // Any failure restarts the whole load from the first command; values set by a failed
            // attempt stay until overwritten. After the last attempt fails only the log entry
            // remains.
            if (retrycount < MAX_RETRY)
                load(retrycount + 1);
            else
                LOGGER.log(Level.SEVERE, "retrycount:" + retrycount, e);
        }
    }


	// Messbereich = Primärwert * SRNG_FACTOR
	private static final double SRNG_FACTOR = 1.8;

	/**
	 * Each check is independent, so an object implementing several interfaces has every matching
	 * part saved, in the order input, aux input, transformers, aux transformers, nominal, aux
	 * nominal. Each part logs its own command errors, so a failing command does not stop later
	 * parts.
	 */
	void save(IConfiguration a_Config)
	{
		if (a_Config instanceof IConfigurationInput)
		{
			saveInput((IConfigurationInput)a_Config);
		}
		if (a_Config instanceof IConfigurationInputAux)
		{
			saveInputAux((IConfigurationInputAux)a_Config);
		}
		if (a_Config instanceof IConfigurationTransformer)
		{
			saveTransformer((IConfigurationTransformer)a_Config);
		}
		if (a_Config instanceof IConfigurationTransformerAux)
		{
			saveTransformer((IConfigurationTransformerAux)a_Config);
		}
		if (a_Config instanceof IConfigurationNominal)
		{
			saveNominal((IConfigurationNominal)a_Config);
		}
		if (a_Config instanceof IConfigurationNominalAux)
		{
			saveNominal((IConfigurationNominalAux)a_Config);
		}
	}

	/**
	 * keywords[0] is the table keyword of the requested input and keywords[1] is "llu" or "lnu" by
	 * mode; both go into one command, e.g. "smod 4w3m lnu".
	 */
	private void saveInput(IConfigurationInput a_Config)
	{
		String[] keywords = new String[2];
		for (int i = 0; i < m_MeassuringInput.length; ++i)
		{
			if (m_MeassuringInput[i].INT == a_Config.getInput())
				keywords[0] = m_MeassuringInput[i].STRING;
		}
		if (a_Config.getInputMode() == Capabilities.MEASSURING_MODE_PRIM_LL)
			keywords[1] = "llu";
		else
			keywords[1] = "lnu";

		// Sent only when input or mode differs from the cache; the cache is updated before the
		// command, so it holds the new values even if exec throws.
		if ((a_Config.getInput() != getInput()) ||
			(a_Config.getInputMode() != getInputMode()))
		{
			setInput(a_Config.getInput());
			setInputMode(a_Config.getInputMode());
			try
			{
				m_Device.exec("smod " + keywords[0] + " " + keywords[1]);
			}
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, "", e);
			}
		}
	}

	/**
	 * keyword stays empty when no table entry matches the requested aux mode.
	 */
	private void saveInputAux(IConfigurationInputAux a_Config)
	{
		String keyword = "";
		for (int i = 0; i < m_MeassuringModeAux.length; ++i)
		{
			if (m_MeassuringModeAux[i].INT == a_Config.getAuxMode())
				keyword = m_MeassuringModeAux[i].STRING;
		}

		// As in saveInput, the cache changes before the command is sent.
		if (a_Config.getAuxMode() != getAuxMode())
		{
			setAuxMode(a_Config.getAuxMode());
			try
			{
				m_Device.exec("smod aux " + keyword);
			}
			catch (Exception e)
			{
				LOGGER.log(Level.SEVERE, "", e);
			}
		}
	}

	/**
	 * The device receives primary/secondary by integer division: 1000 and 3 send a ratio of 333.
	 * srng gets 1.8 times the primary, so 20000 gives 36000.0. A secondary of 0 throws; the error
	 * is logged and the current part is skipped. The values held here follow each part once its
	 * commands return.
	 */
	private void saveTransformer(IConfigurationTransformer a_Config)
	{
		try
		{
			int primary = a_Config.getVoltageTransformerPrimary();
			int secondary = a_Config.getVoltageTransformerSecondary();
			if ((  getVoltageTransformerPrimary() != primary) ||
				(getVoltageTransformerSecondary() != secondary))
			{
				m_Device.exec("sscl main u " + (primary / secondary) + " V " + secondary);
				m_Device.exec("srng main u " + (SRNG_FACTOR * primary));
				setVoltageTransformerPrimary(primary);
				setVoltageTransformerSecondary(secondary);
			}
			primary = a_Config.getCurrentTransformerPrimary();
			secondary = a_Config.getCurrentTransformerSecondary();
			if ((   getCurrentTransformerPrimary() != primary) ||
				(getCurrentTransformerSecondary() != secondary))
			{
				m_Device.exec("sscl main i " + (primary / secondary) + " A " + secondary);
				m_Device.exec("srng main i " + (SRNG_FACTOR * primary));
				setCurrentTransformerPrimary(primary);
				setCurrentTransformerSecondary(secondary);
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "", e);
		}
	}

	/**
	 * Same scheme as the main transformers with the "aux" target: primary 400 and secondary 100
	 * send "sscl aux u 4 V 100" and "srng aux u 720.0". The voltage pair goes first, so a failure
	 * in the current commands leaves the voltage change applied and cached.
	 */
	private void saveTransformer(IConfigurationTransformerAux a_Config)
	{
		try
		{
			int primary = a_Config.getAuxVoltageTransformerPrimary();
			int secondary = a_Config.getAuxVoltageTransformerSecondary();
			if (   (getAuxVoltageTransformerPrimary() != primary) ||
				(getAuxVoltageTransformerSecondary() != secondary)   )
			{
				m_Device.exec("sscl aux u " + (primary / secondary) + " V " + secondary);
				m_Device.exec("srng aux u " + (SRNG_FACTOR * primary));
				setAuxVoltageTransformerPrimary(primary);
				setAuxVoltageTransformerSecondary(secondary);
			}
			primary = a_Config.getAuxCurrentTransformerPrimary();
			secondary = a_Config.getAuxCurrentTransformerSecondary();
			if (   (getAuxCurrentTransformerPrimary() != primary) ||
				(getAuxCurrentTransformerSecondary() != secondary))
			{
				m_Device.exec("sscl aux i " + (primary / secondary) + " A " + secondary);
				m_Device.exec("srng aux i " + (SRNG_FACTOR * primary));
				setAuxCurrentTransformerPrimary(primary);
				setAuxCurrentTransformerSecondary(secondary);
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "", e);
		}
	}

	/**
	 * Each value is compared and sent with its own "srat" command; the first failing command ends
	 * the method, so later values are neither sent nor cached. Frequency is handled only here, not
	 * in the aux variant.
	 */
	private void saveNominal(IConfigurationNominal a_Config)
	{
		try
		{
			if (getNominalVoltage() != a_Config.getNominalVoltage())
			{
				m_Device.exec("srat main, u, " + a_Config.getNominalVoltage());
				setNominalVoltage(a_Config.getNominalVoltage());
			}
			if (getNominalCurrent() != a_Config.getNominalCurrent())
			{
				m_Device.exec("srat main, i, " + a_Config.getNominalCurrent());
				setNominalCurrent(a_Config.getNominalCurrent());
			}
			if (getNominalFrequency() != a_Config.getNominalFrequency())
			{
				m_Device.exec("srat frq, "+a_Config.getNominalFrequency());
				setNominalFrequency(a_Config.getNominalFrequency());
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "", e);
		}
	}

	/**
	 * Aux counterpart without frequency, e.g. an aux nominal voltage of 230 sends "srat aux, u,
	 * 230".
	 */
	private void saveNominal(IConfigurationNominalAux a_Config)
	{
		try
		{
			if (getAuxNominalVoltage() != a_Config.getAuxNominalVoltage())
			{
				m_Device.exec("srat aux, u, "+a_Config.getAuxNominalVoltage());
				setAuxNominalVoltage(a_Config.getAuxNominalVoltage());
			}
			if (getAuxNominalCurrent() != a_Config.getAuxNominalCurrent())
			{
				m_Device.exec("srat aux, i, "+a_Config.getAuxNominalCurrent());
				setAuxNominalCurrent(a_Config.getAuxNominalCurrent());
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "", e);
		}
	}

}
