/*
 * Configuration that selects an input and its mode, both as int values.
 */
package de.telranix.devices.configuration;

public interface IConfigurationInput extends IConfiguration
{
	public int getInput();

	public int getInputMode();

	public void setInput(int i);

	public void setInputMode(int i);

}
