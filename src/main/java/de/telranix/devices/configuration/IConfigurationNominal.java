/*
 * Configuration holding nominal voltage, current and frequency as ints, each with a matching
 * getter and setter.
 */
package de.telranix.devices.configuration;

public interface IConfigurationNominal extends IConfiguration
{
	public void setNominalVoltage(int i);

	public int getNominalVoltage();

	public void setNominalCurrent(int i);

	public int getNominalCurrent();

	public void setNominalFrequency(int i);

	public int getNominalFrequency();

}
