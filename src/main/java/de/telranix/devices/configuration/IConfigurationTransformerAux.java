/*
 * Auxiliary copies of all four transformer properties, kept apart from the main transformer values
 * inherited here, so an implementation must provide both sets.
 */
package de.telranix.devices.configuration;

public interface IConfigurationTransformerAux extends IConfigurationTransformer
{
   public void setAuxVoltageTransformerPrimary(int i);

   public int getAuxVoltageTransformerPrimary();

   public void setAuxVoltageTransformerSecondary(int i);

   public int getAuxVoltageTransformerSecondary();

   public void setAuxCurrentTransformerPrimary(int i);

   public int getAuxCurrentTransformerPrimary();

   public void setAuxCurrentTransformerSecondary(int i);

   public int getAuxCurrentTransformerSecondary();

}
