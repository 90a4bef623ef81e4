/*
 * Reads float measurements from a device over Modbus TCP, mapping register numbers through a fixed
 * table to Modbus addresses. The constructor builds the capabilities, client and identity but
 * opens no connection; connect() uses the host and port set beforehand. getValue reads through the
 * shared client and, after an I/O failure, tries to reconnect so a later call can succeed.
 * Configuration, naming and array access are not supported here.
 */
package de.telranix.devices.umg507;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.IIdentity;
import de.telranix.devices.IInetDevice;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.mod_tcp.MOD_TCPClient;

import java.io.IOException;

public class DeviceUMG507 implements IDevice, IInetDevice
{

	// Zuordnung Register -> Modbus-Adresse, -1 = nicht vorhanden
	private static final short[] TRANS_TBL = {
		-1,
		0,
        2,
        4,
        -1,
        6,
        8,
        10,
	};

	/**
	 * Verbindung zum Gerät
	 */
	private MOD_TCPClient m_ModClient;

    private Capabilities m_Capabilities;
    private IdentityUMG507 m_Identity;
    private boolean m_Active;
    private String m_Host;
    private int m_Port;

    public DeviceUMG507()
    {
        // If any step throws, the error is only printed and the fields assigned after it stay
        // null.
        try
        {
            m_Capabilities = new CapabilitiesUMG507();        
            m_ModClient = new MOD_TCPClient();
            m_Active = true;
            m_Identity = new IdentityUMG507(this);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
		}
    }

	/* (nicht-Javadoc)
	 * @see de.telranix.devices.IDevice#getValue(int)
	 */
	public double getValue(int a_Register)
	{
		// Stays 0 when the read fails or the register index is outside the table (an
		// ArrayIndexOutOfBoundsException lands in the general catch), so the caller gets 0.0 in
		// those cases.
		float result = 0;
		try
		{
			result = m_ModClient.getRegisterAsFloat(TRANS_TBL[a_Register]);
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		    
			// Reconnects so the next call can read again; this call still returns 0.
			try
			{
				connect();
			}
			catch (IOException e1)
			{
			    e1.printStackTrace();
			}
		}
        catch (Exception e)
        {
            e.printStackTrace();
        }
		
		return result;
	}

    public IIdentity getIdentity() {
        return m_Identity;
    }

    public Capabilities getCapabilities() {
        return m_Capabilities;
    }

    public void setIdentity(IIdentity a_Value) {

    }

    public IConfiguration getConfiguration() {
        return null;
    }

    public void setConfiguration(IConfiguration aValue) {

    }

    public boolean isActive()
	{
		return m_Active;
	}

    /**
     * Overloaded on the getter's name; it only changes the flag and neither opens nor closes the
     * connection.
     */
    public void isActive(boolean value) {
        m_Active = value;
    }

    public double[] getArray(int valueID, int from, int to) {
        return new double[0];
    }

    public String getNameForID(int ID) {
        throw new UnsupportedOperationException();
    }

    public void setInitialname(String name) {
        throw new UnsupportedOperationException();
    }

    public void close() throws IOException
	{
		m_ModClient.close();
	}

	/**
	 * Prints and rethrows so callers such as getValue see the failure.
	 */
	public void connect() throws IOException
	{
		try
		{
			m_ModClient.connect(m_Host, m_Port);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
	}

	public String getHost()
	{
		return m_Host;
	}

	public int getPort()
	{
		return m_Port;
	}

	public void setHost(String host)
	{
		m_Host = host;
	}

	public void setPort(int port)
	{
		m_Port = port;
	}
}
