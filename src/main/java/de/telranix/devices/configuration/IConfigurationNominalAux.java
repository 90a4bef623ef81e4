/*
 * Adds auxiliary nominal voltage and current beside the main ones; frequency has no auxiliary
 * variant.
 */
package de.telranix.devices.configuration;

public interface IConfigurationNominalAux extends IConfigurationNominal
{
	public void setAuxNominalVoltage(int i);

	public int getAuxNominalVoltage();

	public void setAuxNominalCurrent(int i);

	public int getAuxNominalCurrent();

}
