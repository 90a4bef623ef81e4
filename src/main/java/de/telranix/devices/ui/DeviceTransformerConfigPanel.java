/*
 * Edits the primary and secondary ratings of a device's voltage and current transformers, plus a
 * second auxiliary set when the configuration also implements IConfigurationTransformerAux. The
 * constructor copies the configuration's values into text fields, and validateData is the only
 * path back. It checks every field with checkInteger, showing one error dialog per bad field, and
 * writes the parsed values into the same configuration object the constructor read. When the
 * configuration lacks the auxiliary interface, the auxiliary block is hidden and validateData
 * neither checks nor writes it.
 */
package de.telranix.devices.ui;

import de.telranix.application.IHelpAvailable;
import de.telranix.devices.IDevice;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.devices.configuration.IConfigurationTransformer;
import de.telranix.devices.configuration.IConfigurationTransformerAux;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.IValidatingPanel;

import javax.swing.JOptionPane;
import javax.swing.border.TitledBorder;

/**
 * The configuration object passed in is held and changed in place, so the caller's object carries
 * any values validateData writes.
 */
public class DeviceTransformerConfigPanel extends javax.swing.JPanel implements IValidatingPanel, IHelpAvailable
{
   public DeviceTransformerConfigPanel(IDevice aDevice, IConfiguration aConfig)
   {
      super();
      // The cast is checked at runtime, so a configuration of another type fails here with
      // ClassCastException before any component exists.
      m_Config = (IConfigurationTransformer)aConfig;
      
      // initComponents must run first, because setLanguage and the setText calls below use
      // component fields that stay null until it creates them.
      initComponents();
      setLanguage();
      
      // Concatenating with an empty string turns each getter result into its text, e.g. a value of
      // 400 becomes "400", which validateData later parses back.
      tfCurrentTransPrim.setText(""+m_Config.getCurrentTransformerPrimary());
      tfCurrentTransSec.setText(""+m_Config.getCurrentTransformerSecondary());
      tfVoltageTransPrim.setText(""+m_Config.getVoltageTransformerPrimary());
      tfVoltageTransSec.setText(""+m_Config.getVoltageTransformerSecondary());
      // Only a configuration that implements the auxiliary interface gets the four auxiliary
      // fields filled.
      if(m_Config instanceof IConfigurationTransformerAux)
      {
         IConfigurationTransformerAux tmp = (IConfigurationTransformerAux)m_Config;
         tfAuxCurrentTransPrim.setText(""+tmp.getAuxCurrentTransformerPrimary());
         tfAuxCurrentTransSec.setText(""+tmp.getAuxCurrentTransformerSecondary());
         tfAuxVoltageTransPrim.setText(""+tmp.getAuxVoltageTransformerPrimary());
         tfAuxVoltageTransSec.setText(""+tmp.getAuxVoltageTransformerSecondary());
      }
      else
      {
         // Otherwise the auxiliary fields stay empty and hidden. validateData makes the same
         // instanceof test, so their empty text is never parsed and raises no errors.
         pnlAux.setVisible(false);
      }
   }

   /**
    * Sets the localized border titles and label texts. Each label's tooltip repeats its text, and
    * the main and auxiliary rows share the same two strings.
    */
   private void setLanguage()
   {
      // Blattrand
      pnlMain.setBorder(new TitledBorder(ResourceTools.getString("DeviceModeConfigPanel.Main")));
      // This runs before the constructor decides whether to hide pnlAux, so the auxiliary border
      // is titled in both cases.
      pnlAux.setBorder(new TitledBorder(ResourceTools.getString("DeviceModeConfigPanel.Aux")));
      // One lookup serves four setters: the main label, the auxiliary label and both their
      // tooltips.
      String tmpCT = ResourceTools.getString("JUMG.Currenttransformer");
      lbCurrentTrans.setText(tmpCT);
      lbCurrentTrans.setToolTipText(tmpCT);
      lbAuxCurrentTrans.setText(tmpCT);
      lbAuxCurrentTrans.setToolTipText(tmpCT);

      String tmpVT = ResourceTools.getString("JUMG.Voltagetransformer");
      lbVoltageTrans.setText(tmpVT);
      lbVoltageTrans.setToolTipText(tmpVT);
      lbAuxVoltageTrans.setText(tmpVT);
      lbAuxVoltageTrans.setToolTipText(tmpVT);
   }

   // <editor-fold defaultstate="collapsed" desc=" Generated Code ">                          
   private void initComponents()//GEN-BEGIN:initComponents
   {
      // Builds two bordered grids, each with a voltage row and a current row laid out as label,
      // primary field, "/" separator, secondary field and unit label.
      pnlMain = new javax.swing.JPanel();
      lbVoltageTrans = new javax.swing.JLabel();
      tfVoltageTransPrim = new javax.swing.JTextField();
      jLabel2 = new javax.swing.JLabel();
      tfVoltageTransSec = new javax.swing.JTextField();
      jLabel1 = new javax.swing.JLabel();
      jLabel5 = new javax.swing.JLabel();
      lbCurrentTrans = new javax.swing.JLabel();
      tfCurrentTransPrim = new javax.swing.JTextField();
      jLabel4 = new javax.swing.JLabel();
      tfCurrentTransSec = new javax.swing.JTextField();
      jLabel6 = new javax.swing.JLabel();
      jPanel1 = new javax.swing.JPanel();
      pnlAux = new javax.swing.JPanel();
      lbAuxVoltageTrans = new javax.swing.JLabel();
      tfAuxVoltageTransPrim = new javax.swing.JTextField();
      jLabel7 = new javax.swing.JLabel();
      tfAuxVoltageTransSec = new javax.swing.JTextField();
      jLabel3 = new javax.swing.JLabel();
      jLabel8 = new javax.swing.JLabel();
      lbAuxCurrentTrans = new javax.swing.JLabel();
      tfAuxCurrentTransPrim = new javax.swing.JTextField();
      jLabel10 = new javax.swing.JLabel();
      tfAuxCurrentTransSec = new javax.swing.JTextField();
      jLabel9 = new javax.swing.JLabel();
      jPanel2 = new javax.swing.JPanel();

      // BorderLayout puts pnlMain at the top and jPanel1, which holds pnlAux, in the center.
      setLayout(new java.awt.BorderLayout());

      setBackground(de.telranix.tools.Global.getBackgroundColor());
      pnlMain.setLayout(new java.awt.GridBagLayout());

      pnlMain.setBackground(de.telranix.tools.Global.getBackgroundColor());
      java.awt.GridBagConstraints gridBagConstraints1;
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      // GridBagConstraints defaults to RELATIVE gridx and gridy, so each added component takes the
      // next cell of the current row until a REMAINDER ends the row.
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlMain.add(lbVoltageTrans, gridBagConstraints1);

      tfVoltageTransPrim.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
               mouseEnteredHelp(evt);
            }
         });

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      // Both text fields of a row get weightx 1.0, so extra width is split evenly between primary
      // and secondary while label, separator and unit keep their preferred size.
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlMain.add(tfVoltageTransPrim, gridBagConstraints1);

      jLabel2.setText("/");
      pnlMain.add(jLabel2, new java.awt.GridBagConstraints());

      tfVoltageTransSec.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
               mouseEnteredHelp(evt);
            }
         });

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.RELATIVE;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlMain.add(tfVoltageTransSec, gridBagConstraints1);

      jLabel1.setText("V");
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      // REMAINDER makes the unit label the last cell, so the next component starts a new row.
      gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlMain.add(jLabel1, gridBagConstraints1);

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      // jLabel5 has no text and spans a whole row of its own, separating the voltage row from the
      // current row.
      gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints1.weightx = 2.0;
      pnlMain.add(jLabel5, gridBagConstraints1);

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlMain.add(lbCurrentTrans, gridBagConstraints1);

      tfCurrentTransPrim.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
               mouseEnteredHelp(evt);
            }
         });

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlMain.add(tfCurrentTransPrim, gridBagConstraints1);

      jLabel4.setText("/");
      pnlMain.add(jLabel4, new java.awt.GridBagConstraints());

      tfCurrentTransSec.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
               mouseEnteredHelp(evt);
            }
         });

      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.weightx = 1.0;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlMain.add(tfCurrentTransSec, gridBagConstraints1);

      jLabel6.setText("A");
      gridBagConstraints1 = new java.awt.GridBagConstraints();
      gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints1.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlMain.add(jLabel6, gridBagConstraints1);

      // NORTH gives pnlMain only its preferred height.
      add(pnlMain, java.awt.BorderLayout.NORTH);

      jPanel1.setLayout(new java.awt.BorderLayout());

      jPanel1.setBackground(de.telranix.tools.Global.getBackgroundColor());
      // pnlAux repeats pnlMain's structure with its own constraints object, using jLabel8 as its
      // spacer row.
      pnlAux.setLayout(new java.awt.GridBagLayout());

      pnlAux.setBackground(de.telranix.tools.Global.getBackgroundColor());
      java.awt.GridBagConstraints gridBagConstraints2;
      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlAux.add(lbAuxVoltageTrans, gridBagConstraints2);

      tfAuxVoltageTransPrim.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
               mouseEnteredHelp(evt);
            }
         });

      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.weightx = 1.0;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlAux.add(tfAuxVoltageTransPrim, gridBagConstraints2);

      jLabel7.setText("/");
      pnlAux.add(jLabel7, new java.awt.GridBagConstraints());

      tfAuxVoltageTransSec.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
               mouseEnteredHelp(evt);
            }
         });

      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.RELATIVE;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.weightx = 1.0;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlAux.add(tfAuxVoltageTransSec, gridBagConstraints2);

      jLabel3.setText("V");
      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlAux.add(jLabel3, gridBagConstraints2);

      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints2.weightx = 2.0;
      pnlAux.add(jLabel8, gridBagConstraints2);

      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.anchor = java.awt.GridBagConstraints.WEST;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlAux.add(lbAuxCurrentTrans, gridBagConstraints2);

      tfAuxCurrentTransPrim.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
               mouseEnteredHelp(evt);
            }
         });

      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.weightx = 1.0;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlAux.add(tfAuxCurrentTransPrim, gridBagConstraints2);

      jLabel10.setText("/");
      pnlAux.add(jLabel10, new java.awt.GridBagConstraints());

      tfAuxCurrentTransSec.addMouseListener(new java.awt.event.MouseAdapter()
         {
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
               mouseEnteredHelp(evt);
            }
         });

      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.RELATIVE;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.weightx = 1.0;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlAux.add(tfAuxCurrentTransSec, gridBagConstraints2);

      jLabel9.setText("A");
      gridBagConstraints2 = new java.awt.GridBagConstraints();
      gridBagConstraints2.gridwidth = java.awt.GridBagConstraints.REMAINDER;
      gridBagConstraints2.fill = java.awt.GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets = new java.awt.Insets(2, 4, 2, 4);
      pnlAux.add(jLabel9, gridBagConstraints2);

      // pnlAux sits at the NORTH of jPanel1 and the empty jPanel2 in its CENTER, so jPanel2 takes
      // any extra height and the auxiliary rows stay packed under the main block. When pnlAux is
      // hidden, only that empty area remains.
      jPanel1.add(pnlAux, java.awt.BorderLayout.NORTH);

      jPanel2.setBackground(de.telranix.tools.Global.getBackgroundColor());
      jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

      add(jPanel1, java.awt.BorderLayout.CENTER);

   }//GEN-END:initComponents

   private void mouseEnteredHelp(java.awt.event.MouseEvent evt)//GEN-FIRST:event_mouseEnteredHelp
   {
   }//GEN-LAST:event_mouseEnteredHelp
   
   // Variables declaration - do not modify//GEN-BEGIN:variables
   protected javax.swing.JLabel jLabel1;
   protected javax.swing.JLabel jLabel10;
   protected javax.swing.JLabel jLabel2;
   protected javax.swing.JLabel jLabel3;
   protected javax.swing.JLabel jLabel4;
   protected javax.swing.JLabel jLabel5;
   protected javax.swing.JLabel jLabel6;
   protected javax.swing.JLabel jLabel7;
   protected javax.swing.JLabel jLabel8;
   protected javax.swing.JLabel jLabel9;
   protected javax.swing.JPanel jPanel1;
   protected javax.swing.JPanel jPanel2;
   protected javax.swing.JLabel lbAuxCurrentTrans;
   protected javax.swing.JLabel lbAuxVoltageTrans;
   protected javax.swing.JLabel lbCurrentTrans;
   protected javax.swing.JLabel lbVoltageTrans;
   protected javax.swing.JPanel pnlAux;
   protected javax.swing.JPanel pnlMain;
   protected javax.swing.JTextField tfAuxCurrentTransPrim;
   protected javax.swing.JTextField tfAuxCurrentTransSec;
   protected javax.swing.JTextField tfAuxVoltageTransPrim;
   protected javax.swing.JTextField tfAuxVoltageTransSec;
   protected javax.swing.JTextField tfCurrentTransPrim;
   protected javax.swing.JTextField tfCurrentTransSec;
   protected javax.swing.JTextField tfVoltageTransPrim;
   protected javax.swing.JTextField tfVoltageTransSec;
   // End of variables declaration//GEN-END:variables
   
   private IConfigurationTransformer m_Config;

   /**
    * Returns true only when every checked field holds an int. The main and auxiliary groups are
    * handled in turn, and each is written to the configuration only after its own checks and all
    * earlier ones pass.
    */
   public boolean validateData()
   {
      // The &= operator does not short-circuit, so each checkInteger call runs even after a
      // failure and the user sees one dialog per invalid field. For example, "x" in both voltage
      // fields yields two dialogs and a false result.
      boolean isOkay = true;
      // Eingaben auf gültige Werte testen
      isOkay &= checkInteger(tfVoltageTransPrim.getText(), de.telranix.tools.ResourceTools.getString("JUMG.Voltagetransformer"));
      isOkay &= checkInteger(tfVoltageTransSec.getText(), de.telranix.tools.ResourceTools.getString("JUMG.Voltagetransformer"));
      isOkay &= checkInteger(tfCurrentTransPrim.getText(), de.telranix.tools.ResourceTools.getString("JUMG.Currenttransformer"));
      isOkay &= checkInteger(tfCurrentTransSec.getText(), de.telranix.tools.ResourceTools.getString("JUMG.Currenttransformer"));
      // Daten in die Konfig eintragen
      if(isOkay)
      {
         // The main values are stored before the auxiliary fields are examined, so a false result
         // caused only by an auxiliary field still leaves these four values in the configuration.
         m_Config.setCurrentTransformerPrimary(Integer.parseInt(tfCurrentTransPrim.getText()));
         m_Config.setCurrentTransformerSecondary(Integer.parseInt(tfCurrentTransSec.getText()));
         m_Config.setVoltageTransformerPrimary(Integer.parseInt(tfVoltageTransPrim.getText()));
         m_Config.setVoltageTransformerSecondary(Integer.parseInt(tfVoltageTransSec.getText()));
      }
      
      // This is the same test as in the constructor, so the auxiliary fields are only read when
      // the constructor filled them.
      if(m_Config instanceof IConfigurationTransformerAux)
      {
         isOkay &= checkInteger(tfAuxVoltageTransPrim.getText(), de.telranix.tools.ResourceTools.getString("JUMG.Voltagetransformer"));
         isOkay &= checkInteger(tfAuxVoltageTransSec.getText(), de.telranix.tools.ResourceTools.getString("JUMG.Voltagetransformer"));
         isOkay &= checkInteger(tfAuxCurrentTransPrim.getText(), de.telranix.tools.ResourceTools.getString("JUMG.Currenttransformer"));
         isOkay &= checkInteger(tfAuxCurrentTransSec.getText(), de.telranix.tools.ResourceTools.getString("JUMG.Currenttransformer"));
         // isOkay still carries the main checks here, so valid auxiliary entries are not written
         // when any main field failed.
         if(isOkay)
         {
            IConfigurationTransformerAux auxCfg = (IConfigurationTransformerAux)m_Config;
            auxCfg.setAuxCurrentTransformerPrimary(Integer.parseInt(tfAuxCurrentTransPrim.getText()));
            auxCfg.setAuxCurrentTransformerSecondary(Integer.parseInt(tfAuxCurrentTransSec.getText()));
            auxCfg.setAuxVoltageTransformerPrimary(Integer.parseInt(tfAuxVoltageTransPrim.getText()));
            auxCfg.setAuxVoltageTransformerSecondary(Integer.parseInt(tfAuxVoltageTransSec.getText()));
         }
      }
      return isOkay;
   }

   /**
    * Parses aNumber with Integer.parseInt only to test it; on failure it shows a modal error
    * dialog naming aName and returns false. For example, "-3" passes and "" fails. " 5" fails
    * because parseInt does not trim, and "2147483648" fails because it exceeds the int range.
    */
   boolean checkInteger(String aNumber, String aName)
   {
      boolean tmp = true;
      try
      {
         // The parsed value is discarded, and validateData parses the same text again when it
         // writes it.
         int i = Integer.parseInt(aNumber);
      }
      catch(Exception e)
      {
         tmp = false;
         // The localized message takes aName as its argument, so the dialog names the transformer
         // kind the bad value belongs to. The primary and secondary fields of one kind share the
         // same name.
         JOptionPane.showMessageDialog(this, de.telranix.tools.ResourceTools.getString("JUMG.NoInteger", new Object[]{aName}), de.telranix.tools.ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
      }
      return tmp;
   }

   public String getHelpID()
   {
      // This fixed help ID is returned for this panel through IHelpAvailable.
      return "setup_device_transform";
   }
}
