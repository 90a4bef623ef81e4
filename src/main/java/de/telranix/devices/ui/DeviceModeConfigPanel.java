/*
 * Lets the user choose a device's primary measuring input with a line-to-line or line-to-neutral
 * mode. For configurations that also implement IConfigurationInputAux, it also offers an auxiliary
 * mode. setLanguage fills both combo boxes from the device's capabilities, the constructor then
 * selects the entries matching the current configuration, and each selection loads the matching
 * wiring diagram into an SVG canvas. validateData writes the chosen values straight into the
 * configuration object passed to the constructor. Combo entries are ComboboxElement objects that
 * pair an ID with its display name and compare by ID alone.
 */
package de.telranix.devices.ui;

import de.telranix.application.IHelpAvailable;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.devices.configuration.IConfigurationInput;
import de.telranix.devices.configuration.IConfigurationInputAux;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.IValidatingPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import org.apache.batik.swing.JSVGCanvas;

/**
 * This class can be used to configure the meassuring inputs and
 * the meassuring mode.
 *
 * @see de.telranix.devices.Capabilities
 */
public class DeviceModeConfigPanel
    extends JPanel
    implements IValidatingPanel, IHelpAvailable {

    //~ Instance/static variables ----------------------------------------------

    IDevice m_Device = null;
    /**
     * The configuration passed in, cast to IConfigurationInput in the constructor, so a
     * configuration of another type fails there with a ClassCastException; validateData writes
     * into this same object.
     */
    IConfigurationInput m_Configuration = null;

    protected ButtonGroup buttonGroup1;
    protected ButtonGroup buttonGroup2;
    protected JComboBox   cbAux;
    protected JComboBox   cbMain;
    protected JPanel      pnlAux;
    protected JPanel      pnlMain;
    protected JSVGCanvas  pnlSVGAux;
    protected JSVGCanvas  pnlSVGMain;
    protected JRadioButton  rbLL;
    protected JRadioButton  rbLN;

    //~ Constructors -----------------------------------------------------------

    /**
     * Sets up the panel.
     *
     * @param device contains the unid of the device and its capabilities
     * @param configuration contains the device configuration
     */
    public DeviceModeConfigPanel(IDevice device,
                                 IConfiguration configuration) {
        super();
        m_Device = device;
        m_Configuration = (IConfigurationInput) configuration;
        initComponents();
        // setLanguage builds the combo models, so it must run before the selections below, which
        // can only match elements already in those models.
        setLanguage();
        String modusMain = Capabilities.getNameMeassuringInput(m_Configuration.getInput());
        // A new element with the configured ID is enough to select the entry, because JComboBox
        // matches model elements with equals and ComboboxElement.equals compares only IDs; if the
        // capabilities do not offer that ID, the combo keeps the selection it already had.
        ComboboxElement cbe = new ComboboxElement(m_Configuration.getInput(), modusMain);
        // JComboBox.setSelectedItem fires the action listener, so cbMainActionPerformed loads the
        // diagram for the selected input right away.
        cbMain.setSelectedItem(cbe);
        // input mode 1 is line-to-line, otherwise line-to-neutral
        if (m_Configuration.getInputMode() == Capabilities.MEASSURING_MODE_PRIM_LL) {
            rbLL.setSelected(true);
        } else {
            rbLN.setSelected(true);
        }
        if (m_Configuration instanceof IConfigurationInputAux) {
            IConfigurationInputAux auxConfig = (IConfigurationInputAux)m_Configuration;
            String modusAux = Capabilities.getNameMeassuringModeAux(auxConfig.getAuxMode());
            cbe = new ComboboxElement(auxConfig.getAuxMode(), modusAux);
            cbAux.setSelectedItem(cbe);
        } else {
            // Without aux support the aux panel is hidden, although setLanguage has still filled
            // its combo; validateData skips the aux value for such configurations as well.
            pnlAux.setVisible(false);
        }

        // Zooming is enabled only on the main diagram, not on the aux one.
        pnlSVGMain.setEnableZoomInteractor(true);
    }

    //~ Methods ----------------------------------------------------------------

    private void setLanguage(){
        Capabilities caps=m_Device.getCapabilities();

        pnlMain.setBorder(new TitledBorder(ResourceTools.getString("DeviceModeConfigPanel.Main")));
        pnlAux.setBorder(new TitledBorder(ResourceTools.getString("DeviceModeConfigPanel.Aux")));

        rbLL.setText(ResourceTools.getString("DeviceModeConfigPanel.ModusLL"));
        rbLL.setToolTipText(rbLL.getText());

        rbLN.setText(ResourceTools.getString("DeviceModeConfigPanel.ModusLN"));
        rbLN.setToolTipText(rbLN.getText());

        // Entries follow the order of getPrimaryInputs; each keeps its numeric input ID for
        // validateData and shows the name from getNameMeassuringInput.
        DefaultComboBoxModel modelMain=new DefaultComboBoxModel();
        int[] miList=caps.getPrimaryInputs();
        for(int i=0;i<miList.length;i++){
            String name=Capabilities.getNameMeassuringInput(miList[i]);
            modelMain.addElement(new ComboboxElement(miList[i],name));
        }
        cbMain.setModel(modelMain);
        cbMain.repaint();

        DefaultComboBoxModel modelAux=new DefaultComboBoxModel();
        // Aux entries are built the same way from getAuxModes, whether or not the configuration
        // supports aux modes.
        int[] maList=caps.getAuxModes();
        for(int i=0;i<maList.length;i++){
            String name=Capabilities.getNameMeassuringModeAux(maList[i]);
            modelAux.addElement(new ComboboxElement(maList[i],name));
        }
        cbAux.setModel(modelAux);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new  ButtonGroup();
        buttonGroup2 = new  ButtonGroup();
        pnlMain = new  JPanel();
        cbMain = new  JComboBox();
        rbLL = new  JRadioButton();
        rbLN = new  JRadioButton();
        pnlSVGMain = new  JSVGCanvas();
        pnlAux = new  JPanel();
        cbAux = new  JComboBox();
        pnlSVGAux = new  JSVGCanvas();

        // Every child is added with gridwidth REMAINDER, so pnlMain and pnlAux stack vertically,
        // as do the components inside each of them.
        setLayout(new GridBagLayout());

        setBackground(Global.getBackgroundColor());
        pnlMain.setLayout(new GridBagLayout());

        pnlMain.setBackground(Global.getBackgroundColor());
        cbMain.setBackground(Global.getBackgroundColor());
        cbMain.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              cbMainActionPerformed(evt);
          }
        });

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill =  GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new  Insets(2, 4, 2, 4);
        pnlMain.add(cbMain, gridBagConstraints1);

        rbLL.setBackground(Global.getBackgroundColor());
        // Putting both radio buttons in buttonGroup1 makes selecting one clear the other.
        buttonGroup1.add(rbLL);
        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill =  GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new  Insets(2, 4, 2, 4);
        pnlMain.add(rbLL, gridBagConstraints1);

        rbLN.setBackground(Global.getBackgroundColor());
        buttonGroup1.add(rbLN);
        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill =  GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new  Insets(2, 4, 2, 4);
        pnlMain.add(rbLN, gridBagConstraints1);


        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.gridheight =  GridBagConstraints.RELATIVE;
        gridBagConstraints1.fill =  GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        // Inside pnlMain only the canvas has a vertical weight, so it takes all extra height while
        // the combo and radio buttons keep their preferred height.
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new  Insets(2, 4, 2, 4);
        pnlMain.add(pnlSVGMain, gridBagConstraints1);


        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.gridheight =  GridBagConstraints.RELATIVE;
        gridBagConstraints1.fill =  GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        // The weights 4.0 here and 3.0 on pnlAux split spare vertical space 4 to 3, so 70 spare
        // pixels give 40 to the main panel and 30 to the aux panel; when pnlAux is hidden,
        // GridBagLayout skips it and the main panel gets it all.
        gridBagConstraints1.weighty = 4.0;
        add(pnlMain, gridBagConstraints1);

        pnlAux.setLayout(new GridBagLayout());

        pnlAux.setBackground(Global.getBackgroundColor());
        cbAux.setBackground(Global.getBackgroundColor());
        cbAux.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
              cbAuxActionPerformed(evt);
          }
        });

        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill =  GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new  Insets(2, 4, 2, 4);
        pnlAux.add(cbAux, gridBagConstraints1);

        pnlSVGAux.setProgressivePaint(true);
        pnlSVGAux.setAutoscrolls(true);
        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.gridheight =  GridBagConstraints.RELATIVE;
        gridBagConstraints1.fill =  GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        gridBagConstraints1.insets = new  Insets(2, 4, 2, 4);
        pnlAux.add(pnlSVGAux, gridBagConstraints1);


        gridBagConstraints1 = new  GridBagConstraints();
        gridBagConstraints1.gridwidth =  GridBagConstraints.REMAINDER;
        gridBagConstraints1.gridheight =  GridBagConstraints.RELATIVE;
        gridBagConstraints1.fill =  GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 3.0;
        add(pnlAux, gridBagConstraints1);

    }//GEN-END:initComponents

    private void cbAuxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbAuxActionPerformed

        // The diagram location is the string form of the classpath resource folder's URL, so a
        // file name can be appended directly; for MEASSURING_MODE_AUX_3W1M the canvas loads
        // basePath + "3w1m.svg".
        String basePath=DeviceModeConfigPanel.class.getResource("/de/telranix/res/").toString();
        String mode="";
        // The cast holds because setLanguage puts only ComboboxElement objects into this model.
        ComboboxElement cbe=(ComboboxElement)cbAux.getSelectedItem();
        // aux mode id -> name of the wiring diagram
        switch(cbe.getID()){
            case Capabilities.MEASSURING_MODE_AUX_2W1M:
                mode="2w1m";
                break;
            case Capabilities.MEASSURING_MODE_AUX_3W1M:
                mode="3w1m";
                break;
            case Capabilities.MEASSURING_MODE_AUX_4W1M:
                mode="4w1m";
                break;
        }
        // An aux mode without a case above leaves mode empty, so no file is loaded and the canvas
        // URI is set to null.
        if(mode.length()>0){
            String svgPath=basePath+mode+".svg";
            pnlSVGAux.loadSVGDocument(svgPath);
        }
        else{
            pnlSVGAux.setURI(null);
        }
    }//GEN-LAST:event_cbAuxActionPerformed

    private void cbMainActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbMainActionPerformed

        // Same lookup as for the aux diagram; for MEASSURING_INPUT_PRIM_3W2U the file is basePath
        // + "3w2u.svg".
        String basePath=DeviceModeConfigPanel.class.getResource("/de/telranix/res/").toString();

        String mode="";
        ComboboxElement cbe=(ComboboxElement)cbMain.getSelectedItem();
        // primary input id -> name of the wiring diagram
        switch(cbe.getID()){
            case Capabilities.MEASSURING_INPUT_PRIM_4W2I:
                mode="4w2i";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_4W2U:
                mode="4w2u";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_4W2M:
                mode="4w2m";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_4W3M:
                mode="4w3m";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_3W2I:
                mode="3w2i";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_3W2U:
                mode="3w2u";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_3W2M:
                mode="3w2m";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_3W3M:
                mode="3w3m";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_1P2W:
                mode="1p2w";
                break;
            case Capabilities.MEASSURING_INPUT_PRIM_2P3W:
                mode="2p3w";
                break;
        }
        // Inputs without a case above leave mode empty and set the main canvas URI to null.
        if(mode.length()>0){
            String svgPath=basePath+mode+".svg";
            pnlSVGMain.loadSVGDocument(svgPath);
        }
        else{
            pnlSVGMain.setURI(null);
        }
    }//GEN-LAST:event_cbMainActionPerformed

    /**
     * This method validates the entered values
     *
     * @return true if all values are valid,<br>
     *         false otherwise
     */
    public boolean validateData() {
        // Never set to false, so this method always returns true after storing the selections.
        boolean valid=true;

        // The chosen ID goes straight into the configuration given to the constructor; there is no
        // separate apply step.
        ComboboxElement cbe=(ComboboxElement)cbMain.getSelectedItem();
        m_Configuration.setInput(cbe.getID());
        // Whenever rbLL is not selected, the line-to-neutral constant is stored.
        if(rbLL.isSelected()==true){
            m_Configuration.setInputMode(Capabilities.MEASSURING_MODE_PRIM_LL);
        }
        else{
            m_Configuration.setInputMode(Capabilities.MEASSURING_MODE_PRIM_LN);
        }
        // The aux mode is written only for configurations that support it, the same test the
        // constructor uses to hide the aux panel.
        if (m_Configuration instanceof IConfigurationInputAux) {
            cbe = (ComboboxElement) cbAux.getSelectedItem();
            ((IConfigurationInputAux) m_Configuration).setAuxMode(cbe.getID());
        }

        return valid;
    }

    public String getHelpID() {
        return "setup_device_mode";
    }

    /**
     * Combo entry whose toString supplies the displayed name, while the ID is the value stored
     * into the configuration.
     */
    private class ComboboxElement {

        //~ Instance/static variables ------------------------------------------

        private String m_Name = null;
        private int m_ID = -1;

        //~ Constructors -------------------------------------------------------

        public ComboboxElement(int id, String name) {
            m_Name = name;
            m_ID = id;
        }

        //~ Methods ------------------------------------------------------------

        public String getName() {
            return m_Name;
        }

        public int getID() {
            return m_ID;
        }

        @Override
        public String toString() {
            return m_Name;
        }

        /**
         * Equality uses only the ID, so (3, "A") equals (3, "B"); the constructor relies on this
         * to select an entry through a newly built element.
         */
        @Override
        public boolean equals(Object obj) {
            boolean equal = false;
            if (obj instanceof ComboboxElement) {
                if (((ComboboxElement) obj).getID() == m_ID) {
                    equal = true;
                }
            }
            return equal;
        }
    }
}
