/*
 * Configuration of primary and secondary values for a voltage transformer and a current
 * transformer: four int properties, each readable and writable, with clone inherited from the root
 * configuration type.
 */
package de.telranix.devices.configuration;

public interface IConfigurationTransformer extends IConfiguration
{

   public void setVoltageTransformerPrimary(int i);

   public int getVoltageTransformerPrimary();

   public void setVoltageTransformerSecondary(int i);

   public int getVoltageTransformerSecondary();

   public void setCurrentTransformerPrimary(int i);

   public int getCurrentTransformerPrimary();

   public void setCurrentTransformerSecondary(int i);

   public int getCurrentTransformerSecondary();

}
