/*
 * Holds a device configuration as plain int values: input selection and modes, primary and
 * secondary values of the main and auxiliary voltage and current transformers, their nominal
 * voltages and currents, and a nominal frequency. Each getter returns one field and each setter
 * overwrites it with no checks, so zero, negative or inconsistent values are stored as given. The
 * class implements the three auxiliary interfaces, and through them every configuration interface
 * in this package, so one instance can serve at once as input, transformer and nominal
 * configuration.
 */
package de.telranix.devices.configuration;

public class BaseConfiguration implements IConfigurationInputAux,
		IConfigurationTransformerAux, IConfigurationNominalAux, Cloneable
{
	/**
	 * Every field holds the Java default of 0 until a setter runs.
	 */
	private int m_Input;
	private int m_InputMode;
	private int m_AuxMode;
	private int m_PrimVoltage;
	private int m_SecVoltage;
	private int m_NomVoltage;
	private int m_PrimCurrent;
	private int m_SecCurrent;
	private int m_NomCurrent;

	/**
	 * Auxiliary counterparts of the fields above, read and written only through the Aux-prefixed
	 * methods.
	 */
	private int m_PrimVoltageAux;
	private int m_SecVoltageAux;
	private int m_NomVoltageAux;
	private int m_PrimCurrentAux;
	private int m_SecCurrentAux;
	private int m_NomCurrentAux;

	private int m_NomFreq;

	public int getInput()
	{
		return m_Input;
	}

	public int getInputMode()
	{
		return m_InputMode;
	}

	public int getAuxMode()
	{
		return m_AuxMode;
	}

	public void setInput(int i)
	{
		m_Input = i;
	}

	public void setInputMode(int i)
	{
		m_InputMode = i;
	}

	public void setAuxMode(int i)
	{
		m_AuxMode = i;
	}

   /**
    * Object.clone copies every field, and all of them are ints, so the copy shares no state with
    * this object and later edits to either stay separate. The class implements Cloneable, so
    * super.clone does not throw here and the null return is not reached.
    */
   public Object clone() {
   	try {
			return super.clone();
		}
		catch (Exception e) {
		}   	
		return null;
   }
	
	public int getCurrentTransformerPrimary() 
	{
		return m_PrimCurrent;
	}

	public int getCurrentTransformerSecondary() 
	{
		return m_SecCurrent;
	}

	public int getNominalCurrent() 
	{
		return m_NomCurrent;
	}

	public int getNominalVoltage() 
	{
		return m_NomVoltage;
	}

	public int getVoltageTransformerPrimary() 
	{
		return m_PrimVoltage;
	}

	public int getVoltageTransformerSecondary() 
	{
		return m_SecVoltage;
	}

	public void setCurrentTransformerPrimary(int i)
	{
		m_PrimCurrent = i;
	}

	public void setCurrentTransformerSecondary(int i)
	{
		m_SecCurrent = i;
	}

	public void setNominalCurrent(int i)
	{
		m_NomCurrent = i;
	}

	public void setNominalVoltage(int i)
	{
		m_NomVoltage = i;
	}

	public void setVoltageTransformerPrimary(int i)
	{
		m_PrimVoltage = i;
	}

	public void setVoltageTransformerSecondary(int i)
	{
		m_SecVoltage = i;
	}
	
	public int getAuxCurrentTransformerPrimary() 
	{
		return  m_PrimCurrentAux;
	}
	
	public int getAuxCurrentTransformerSecondary() 
	{
		return  m_SecCurrentAux;
	}
	
	public int getAuxNominalCurrent() 
	{
		return  m_NomCurrentAux;
	}
	
	public int getAuxNominalVoltage() 
	{
		return  m_NomVoltageAux;
	}
	
	public int getAuxVoltageTransformerPrimary() 
	{
		return  m_PrimVoltageAux;
	}
	public int getAuxVoltageTransformerSecondary() 
	{
		return  m_SecVoltageAux;
	}
	
	public void setAuxCurrentTransformerPrimary(int i) 
	{
		 m_PrimCurrentAux = i;
	}
	
	public void setAuxCurrentTransformerSecondary(int i) 
	{
		 m_SecCurrentAux = i;
	}
	
	public void setAuxNominalCurrent(int i) 
	{
		 m_NomCurrentAux = i;
	}

	public void setAuxNominalVoltage(int i) 
	{
		 m_NomVoltageAux = i;
	}
	
	public void setAuxVoltageTransformerPrimary(int i) 
	{
		 m_PrimVoltageAux = i;
	}
	

	public void setAuxVoltageTransformerSecondary(int i) 
	{
		 m_SecVoltageAux = i;
	}

	public int getNominalFrequency() 
	{
		return m_NomFreq;
	}

  public void setNominalFrequency(int i) {
  	m_NomFreq = i;
  }

}
