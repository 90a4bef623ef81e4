/*
 * Root configuration type: every configuration can be copied through a public clone.
 */
package de.telranix.devices.configuration;

public interface IConfiguration extends Cloneable
{
	public Object clone();
}
