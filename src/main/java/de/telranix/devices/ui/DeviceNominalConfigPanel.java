/*
 * Builds a Swing panel that edits a device configuration's nominal voltage, current and frequency,
 * plus auxiliary voltage and current when the configuration also implements
 * IConfigurationNominalAux. The constructor builds the components, applies localized label texts
 * and then fills the text fields from the configuration; without aux support the aux group is
 * hidden. validateData checks that every relevant field parses as an int, showing one error dialog
 * per bad field. Only when all checks pass does it write the parsed values back into the same
 * configuration object. The configuration is therefore changed in place, and only through
 * validateData.
 */
package de.telranix.devices.ui;

import de.telranix.application.IHelpAvailable;
import de.telranix.devices.IDevice;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.devices.configuration.IConfigurationNominal;
import de.telranix.devices.configuration.IConfigurationNominalAux;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.IValidatingPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class DeviceNominalConfigPanel extends JPanel implements IValidatingPanel, IHelpAvailable
  {
    /**
     * The configuration given to the constructor; it is both the source of the initial field texts
     * and the target that validateData writes into.
     */
    IConfigurationNominal m_Config;

    public DeviceNominalConfigPanel(IDevice device, IConfiguration deviceConfig)
      {
        // The cast throws ClassCastException when the configuration does not implement
        // IConfigurationNominal, so only such configurations can be shown here.
        m_Config = (IConfigurationNominal) deviceConfig;

        // Must run before setLanguage and the setText calls below, because those dereference the
        // component fields that are created here.
        initComponents();

        setLanguage();

        // String concatenation turns each value into its text form (e.g. 230 becomes "230"), which
        // checkInteger later parses back.
        tfCurrent.setText("" + m_Config.getNominalCurrent());
        tfFrequency.setText("" + m_Config.getNominalFrequency());
        tfVoltage.setText("" + m_Config.getNominalVoltage());

        // Aux fields are filled only when the configuration supports them; otherwise they stay
        // empty, and validateData skips them by making the same instanceof test.
        if (m_Config instanceof IConfigurationNominalAux)
          {
            IConfigurationNominalAux nominalAux = (IConfigurationNominalAux)m_Config;
            tfCurrentAux.setText("" + nominalAux.getAuxNominalCurrent());
            tfVoltageAux.setText("" + nominalAux.getAuxNominalVoltage());
          }
        else
          {
            // Hiding pnlAux hides its aux labels and fields along with it.
            pnlAux.setVisible(false);
          }
      }

    private void setLanguage()
      {
        // Both group titles come from resource keys, so a missing key affects only the text, not
        // the layout.
        pnlMain.setBorder(new TitledBorder(ResourceTools.getString("DeviceModeConfigPanel.Main")));
        pnlAux.setBorder(new TitledBorder(ResourceTools.getString("DeviceModeConfigPanel.Aux")));
        
        // The aux labels copy the main label's resolved text, so each quantity is looked up once
        // and both groups show the same wording; each tooltip repeats its label text.
        lbCurrent.setText(ResourceTools.getString("Values.Current"));
        lbCurrent.setToolTipText(lbCurrent.getText());
        lbCurrentAux.setText(lbCurrent.getText());
        lbCurrentAux.setToolTipText(lbCurrent.getText());

        lbVoltage.setText(ResourceTools.getString("Values.Voltage"));
        lbVoltage.setToolTipText(lbVoltage.getText());
        lbVoltageAux.setText(lbVoltage.getText());
        lbVoltageAux.setToolTipText(lbVoltage.getText());

        // Frequency exists only in the main group, so it has no aux label to copy to.
        lbFrequency.setText(ResourceTools.getString("Values.Frequency"));
        lbFrequency.setToolTipText(lbFrequency.getText());
      }

    /**
     * Stacks two groups: pnlMain at NORTH, and at CENTER jPanel1, which holds pnlAux at NORTH and
     * the empty jPanel2 at SOUTH. Each row is a label, a text field and a unit label. RELATIVE on
     * the field and REMAINDER on the unit close the row, so the next label starts a new one. Only
     * the fields have weightx 1.0, so they take any extra width.
     */
    private void initComponents()//GEN-BEGIN:initComponents
      {
        pnlMain = new JPanel();
        lbVoltage = new JLabel();
        tfVoltage = new JTextField();
        jLabel1 = new JLabel();
        lbCurrent = new JLabel();
        tfCurrent = new JTextField();
        jLabel2 = new JLabel();
        lbFrequency = new JLabel();
        tfFrequency = new JTextField();
        jLabel3 = new JLabel();
        jPanel1 = new JPanel();
        pnlAux = new JPanel();
        lbVoltageAux = new JLabel();
        tfVoltageAux = new JTextField();
        jLabel5 = new JLabel();
        lbCurrentAux = new JLabel();
        tfCurrentAux = new JTextField();
        jLabel4 = new JLabel();
        jPanel2 = new JPanel();
        
        setLayout(new BorderLayout());
        
        setBackground(Global.getBackgroundColor());
        
        pnlMain.setLayout(new GridBagLayout());
        
        pnlMain.setBackground(Global.getBackgroundColor());
        
        // Links the label to its field so that the label's accessible description and mnemonic
        // focus refer to the voltage field.
        lbVoltage.setLabelFor(tfVoltage);
        
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(lbVoltage,gridBagConstraints1);
        
        
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        
        // RELATIVE makes the text field the next-to-last cell of the row, leaving the last cell
        // for the unit label.
        gridBagConstraints2.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(tfVoltage,gridBagConstraints2);
        
        
        // Unit symbols are fixed texts and are not taken from the resources.
        jLabel1.setText("V");
        
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        
        gridBagConstraints3.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints3.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(jLabel1,gridBagConstraints3);
        
        
        lbCurrent.setLabelFor(tfCurrent);
        
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        
        gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints4.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(lbCurrent,gridBagConstraints4);
        
        
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        
        gridBagConstraints5.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(tfCurrent,gridBagConstraints5);
        
        
        jLabel2.setText("A");
        
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        
        gridBagConstraints6.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(jLabel2,gridBagConstraints6);
        
        
        lbFrequency.setLabelFor(tfFrequency);
        
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        
        gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints7.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(lbFrequency,gridBagConstraints7);
        
        
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        
        gridBagConstraints8.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(tfFrequency,gridBagConstraints8);
        
        
        jLabel3.setText("Hz");
        
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        
        gridBagConstraints9.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.insets = new Insets(2, 4, 2, 4);
        pnlMain.add(jLabel3,gridBagConstraints9);
        
        
        // At NORTH the main group keeps its preferred height instead of stretching vertically.
        add(pnlMain, BorderLayout.NORTH);
        
        jPanel1.setLayout(new BorderLayout());
        
        jPanel1.setBackground(Global.getBackgroundColor());
        
        pnlAux.setLayout(new GridBagLayout());
        
        pnlAux.setBackground(Global.getBackgroundColor());
        
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new Insets(2, 4, 2, 4);
        pnlAux.add(lbVoltageAux,gridBagConstraints10);
        
        
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        
        gridBagConstraints11.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new Insets(2, 4, 2, 4);
        pnlAux.add(tfVoltageAux,gridBagConstraints11);
        
        
        jLabel5.setText("V");
        
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        
        gridBagConstraints12.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(2, 4, 2, 4);
        pnlAux.add(jLabel5,gridBagConstraints12);
        
        
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        
        gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints13.insets = new Insets(2, 4, 2, 4);
        pnlAux.add(lbCurrentAux,gridBagConstraints13);
        
        
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        
        gridBagConstraints14.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.weightx = 1.0;
        gridBagConstraints14.insets = new Insets(2, 4, 2, 4);
        pnlAux.add(tfCurrentAux,gridBagConstraints14);
        
        
        jLabel4.setText("A");
        
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        
        gridBagConstraints15.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints15.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints15.insets = new Insets(2, 4, 2, 4);
        pnlAux.add(jLabel4,gridBagConstraints15);
        
        
        jPanel1.add(pnlAux, BorderLayout.NORTH);
        
        // jPanel2 has no children; it only carries the common background colour below the aux
        // group.
        jPanel2.setBackground(Global.getBackgroundColor());
        
        jPanel1.add(jPanel2, BorderLayout.SOUTH);
        
        add(jPanel1, BorderLayout.CENTER);
      }//GEN-END:initComponents

    /**
     * Uses the non-short-circuit &, so every field is checked even after a failure. For example,
     * voltage "abc" plus an empty current field gives two dialogs, a false result and an unchanged
     * configuration. Values are written only after all checks, so a partial update cannot happen.
     * Aux errors use the same "Voltage" and "Current" descriptions as the main fields.
     */
    public boolean validateData()
      {
        boolean bReturn = true;

        bReturn = bReturn & checkInteger(tfVoltage.getText(), ResourceTools.getString("Values.Voltage"));
        bReturn = bReturn & checkInteger(tfCurrent.getText(), ResourceTools.getString("Values.Current"));
        bReturn = bReturn & checkInteger(tfFrequency.getText(), ResourceTools.getString("Values.Frequency"));
        
        if (m_Config instanceof IConfigurationNominalAux)
          {
            bReturn = bReturn & checkInteger(tfVoltageAux.getText(), ResourceTools.getString("Values.Voltage"));
            bReturn = bReturn & checkInteger(tfCurrentAux.getText(), ResourceTools.getString("Values.Current"));
          }
        
        // Each field is parsed again because checkInteger returns only a boolean. Every text here
        // already passed that check, so these parseInt calls do not throw.
        if (bReturn == true)
          {
            m_Config.setNominalCurrent(Integer.parseInt(tfCurrent.getText()));
            m_Config.setNominalVoltage(Integer.parseInt(tfVoltage.getText()));
            m_Config.setNominalFrequency(Integer.parseInt(tfFrequency.getText()));
            if (m_Config instanceof IConfigurationNominalAux)
              {
                IConfigurationNominalAux nominalAux = (IConfigurationNominalAux)m_Config;
                nominalAux.setAuxNominalCurrent(Integer.parseInt(tfCurrentAux.getText()));
                nominalAux.setAuxNominalVoltage(Integer.parseInt(tfVoltageAux.getText()));
              }
          }

        return bReturn;
      }
    
    /**
     * Integer.parseInt accepts an optional sign and decimal digits within the int range. An empty
     * text, padded text such as "230 ", a decimal such as "1.5" or anything above 2147483647 fails
     * and shows a dialog naming the description. Negative values pass. The parsed number itself is
     * not returned.
     */
    boolean checkInteger(String value, String description)
      {
        boolean bReturn = true;
        int number = 0;
        try
          {
            number = Integer.parseInt(value);
          }
        catch (Exception e)
          {
            bReturn = false;
            // The description is passed as the single argument for the JUMG.NoInteger message, and
            // the dialog is modal with this panel as its parent.
            JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.NoInteger", new Object[]{description}), ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
          }
        return bReturn;
      }
    
    /**
     * Fixed help topic key for this panel, returned for IHelpAvailable.
     */
    public String getHelpID()
      {
        return "setup_device_nominal";
      }
//GEN-BEGIN:variables
  // Variablendeklaration - nicht modifizieren
  protected JLabel jLabel1;
  protected JLabel jLabel2;
  protected JLabel jLabel3;
  protected JLabel jLabel4;
  protected JLabel jLabel5;
  protected JPanel jPanel1;
  protected JPanel jPanel2;
  protected JLabel lbCurrent;
  protected JLabel lbCurrentAux;
  protected JLabel lbFrequency;
  protected JLabel lbVoltage;
  protected JLabel lbVoltageAux;
  /**
   * Visible only when the configuration implements IConfigurationNominalAux; the constructor hides
   * it otherwise.
   */
  protected JPanel pnlAux;
  protected JPanel pnlMain;
  /**
   * The text fields hold raw user input and are not parsed until validateData runs.
   */
  protected JTextField tfCurrent;
  protected JTextField tfCurrentAux;
  protected JTextField tfFrequency;
  protected JTextField tfVoltage;
  protected JTextField tfVoltageAux;
  // Ende der Variablendeklaration
//GEN-END:variables
  }
