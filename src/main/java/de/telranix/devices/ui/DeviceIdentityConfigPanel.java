/*
 * Edits a device's name and description. The constructor copies both from the device's identity
 * into two text fields, and validateData checks the edited text. Only if every check passes does
 * validateData write the text back through the device's identity. initComponents must run before
 * setLanguage, because setLanguage writes into the labels that initComponents creates. The
 * localized label texts then serve as tooltips and as the field names in error messages, and
 * hovering over a label or field sets the help ID for that field.
 */
package de.telranix.devices.ui;

import de.telranix.application.IHelpAvailable;
import de.telranix.devices.IDevice;
import de.telranix.devices.IIdentity;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.UIGlobals;
import de.telranix.ui.IValidatingPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is used to specify the name and description of the device
 *
 * @see de.telranix.devices.IIdentity
 */
public class DeviceIdentityConfigPanel
    extends JPanel
    implements IValidatingPanel, IHelpAvailable {


    //~ Instance/static variables ----------------------------------------------


    protected JPanel  jPanel1;
    protected JPanel  jPanel2;
    protected JLabel  lbDesc;
    protected JLabel  lbName;
    protected JTextField  tfDesc;
    protected JTextField  tfName;
    /**
     * Device whose identity is shown and, after a successful validateData, updated; it is set once
     * in the constructor, and a null device fails there at the first getIdentity call.
     */
    private IDevice m_Device = null;


    //~ Constructors -----------------------------------------------------------

    /**
     * Creates the panel
     *
     * @param device contains the device unid and the identity information
     */
    public DeviceIdentityConfigPanel(IDevice device) {
        super();
        m_Device = device;
        initComponents();
        setLanguage();
        tfName.setText(m_Device.getIdentity().getName());
        tfDesc.setText(m_Device.getIdentity().getDescription());
    }

    //~ Methods ----------------------------------------------------------------

    /**
     * This method sets the language
     */
    public void setLanguage() {
        lbName.setText(ResourceTools.getString("JUMG.Name"));
        lbName.setToolTipText(lbName.getText());
        lbDesc.setText(ResourceTools.getString("JUMG.Description"));
        lbDesc.setToolTipText(lbDesc.getText());

    }

    /**
     * This method validates the entered data.
     *
     * @return true if all values are valid,<br>
     *         false otherwise
     */
    @Override
    public boolean validateData() {
        // Each check runs even after an earlier one fails, so one call can show several error
        // dialogs in this order: name too long, description too long, description empty, name
        // empty; with both fields empty the user sees two dialogs, description first.
        boolean valid = true;
        // A name of 20 or more characters is rejected, so 19 is the longest accepted; the count is
        // taken on the text as typed, before any trimming.
        if (tfName.getText().length() > 19) {
            valid = false;
            JOptionPane.showMessageDialog(this,
                                          ResourceTools.getString("JUMG.StringLong",
                    new Object[] {lbName.getText()}),
                                          ResourceTools.getString("JUMG.Error"),
                                          JOptionPane.ERROR_MESSAGE);
        }

        // Descriptions are limited to 1999 characters, counted the same way on the text as typed.
        if (tfDesc.getText().length() > 1999) {
            valid = false;
            JOptionPane.showMessageDialog(this,
                                          ResourceTools.getString("JUMG.StringLong",
                    new Object[] {lbDesc.getText()}),
                                          ResourceTools.getString("JUMG.Error"),
                                          JOptionPane.ERROR_MESSAGE);
        }

        if (tfDesc.getText().length() == 0) {
            valid = false;
            JOptionPane.showMessageDialog(this,
                                          ResourceTools.getString("JUMG.StringEmpty",
                    new Object[] {lbDesc.getText()}),
                                          ResourceTools.getString("JUMG.Error"),
                                          JOptionPane.ERROR_MESSAGE);
        }

        if (tfName.getText().length() == 0) {
            valid = false;
            JOptionPane.showMessageDialog(this,
                                          ResourceTools.getString("JUMG.StringEmpty",
                    new Object[] {lbName.getText()}),
                                          ResourceTools.getString("JUMG.Error"),
                                          JOptionPane.ERROR_MESSAGE);
        }

        // Nothing is written unless every check passed, so a rejected entry leaves the device's
        // identity as it was; the stored values have leading and trailing spaces removed.
        if (valid == true) {
            IIdentity identity = m_Device.getIdentity();
            identity.setName(tfName.getText().trim());
            identity.setDescription(tfDesc.getText().trim());
            m_Device.setIdentity(identity);
        }
        return valid;
    }

    private void initComponents() {

        jPanel1 = new  JPanel();
        lbName = new  JLabel();
        tfName = new  JTextField();
        lbDesc = new  JLabel();
        tfDesc = new  JTextField();
        jPanel2 = new  JPanel();

        setLayout(new BorderLayout());

        setBackground(Global.getBackgroundColor());
        // The fields are placed at the top below, so height beyond these 79 pixels goes to the
        // empty lower panel.
        setPreferredSize(new Dimension(392, 79));
        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBackground(Global.getBackgroundColor());
        lbName.setText("jLabel1");
        lbName.addMouseListener(new MouseAdapter() {
          public void mouseEntered(MouseEvent evt) {
              lbNameMouseEntered(evt);
          }
        });

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new  GridBagConstraints();
        // -1 is GridBagConstraints.RELATIVE, making the label the next-to-last cell of its row;
        // the REMAINDER field added after it ends the row, so each label and field pair forms one
        // row.
        gridBagConstraints1.gridwidth =  -1;
        gridBagConstraints1.fill =  GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new  Insets(0, 0, 0, 8);
        jPanel1.add(lbName, gridBagConstraints1);

        tfName.addMouseListener(new MouseAdapter() {
          public void mouseEntered(MouseEvent evt) {
              lbNameMouseEntered(evt);
          }
        });

        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill =  GridBagConstraints.HORIZONTAL;
        // Only the name field has a horizontal weight, so its column takes the extra width while
        // the label column keeps its preferred size; the description field shares that column.
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(tfName, gridBagConstraints1);

        lbDesc.setText("jLabel2");
        lbDesc.addMouseListener(new MouseAdapter() {
          public void mouseEntered(MouseEvent evt) {
              lbNameMouseEntered(evt);
          }
        });

        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  -1;
        gridBagConstraints1.fill =  GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new  Insets(0, 0, 0, 8);
        jPanel1.add(lbDesc, gridBagConstraints1);

        tfDesc.addMouseListener(new MouseAdapter() {
          public void mouseEntered(MouseEvent evt) {
              lbNameMouseEntered(evt);
          }
        });

        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill =  GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new  Insets(4, 0, 0, 0);
        jPanel1.add(tfDesc, gridBagConstraints1);

        // The field grid sits at the top and the empty jPanel2 in the center takes the remaining
        // space, so the rows keep their height when the panel grows.
        add(jPanel1, BorderLayout.NORTH);

        jPanel2.setBackground(Global.getBackgroundColor());
        add(jPanel2, BorderLayout.CENTER);

    }

    /**
     * All four mouse listeners share this handler: the name label and field set sh_device_name,
     * the description pair sets sh_device_desc, and any other source leaves the help ID unchanged.
     */
    private void lbNameMouseEntered(MouseEvent evt) {
        if (evt.getSource() == tfName)
        UIGlobals.setHelpID("sh_device_name");
        else if (evt.getSource() == lbName)
        UIGlobals.setHelpID("sh_device_name");
        else if (evt.getSource() == tfDesc)
        UIGlobals.setHelpID("sh_device_desc");
        else if (evt.getSource() == lbDesc)
        UIGlobals.setHelpID("sh_device_desc");
    }

    /**
     * Help ID for the panel as a whole, separate from the per-field IDs set on hover.
     */
    public String getHelpID() {
        return "setup_device_id";
    }

}
