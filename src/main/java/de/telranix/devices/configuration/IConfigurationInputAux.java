/*
 * Adds an auxiliary mode value to the input configuration.
 */
package de.telranix.devices.configuration;

public interface IConfigurationInputAux extends IConfigurationInput
{
	public int getAuxMode();

	public void setAuxMode(int i);
}
