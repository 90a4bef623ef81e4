package de.telranix.ui.config;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.IValidatingPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Panel for selecting the lines to use
 */
public class InputSelectPanel extends javax.swing.JPanel implements IValidatingPanel
{
    /** Creates new form InputSelectPanel */
    public InputSelectPanel()
    {
        initComponents ();
        
        // Must run after initComponents, which creates the boxes and gives them placeholder
        // labels.
        setLanguage();
        
        // The auxiliary box is left at its default, unchecked.
        cbLine1.setSelected(true);
        cbLine2.setSelected(true);
        cbLine3.setSelected(true);
    }
    
    private void setLanguage()
    {
        cbLine1.setText(ResourceTools.getString("JUMG.Line1"));
        // Each tooltip repeats the localised label text just set.
        cbLine1.setToolTipText(cbLine1.getText());

        cbLine2.setText(ResourceTools.getString("JUMG.Line2"));
        cbLine2.setToolTipText(cbLine2.getText());

        cbLine3.setText(ResourceTools.getString("JUMG.Line3"));
        cbLine3.setToolTipText(cbLine3.getText());

        cbLineAux.setText(ResourceTools.getString("JUMG.LineAux"));
        cbLineAux.setToolTipText(cbLineAux.getText());
    }
    
    private void initComponents ()
    {
        GridBagConstraints gridBagConstraints;

        // jPanel1 holds the check boxes; jPanel2 stays empty and only fills space.
        jPanel1 = new javax.swing.JPanel();
        cbLine1 = new javax.swing.JCheckBox();
        cbLine2 = new javax.swing.JCheckBox();
        cbLine3 = new javax.swing.JCheckBox();
        cbLineAux = new javax.swing.JCheckBox();
        jPanel2 = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        setBackground(Global.getBackgroundColor());
        jPanel1.setLayout(new GridBagLayout());

        jPanel1.setBackground(Global.getBackgroundColor());
        cbLine1.setBackground(Global.getBackgroundColor());
        // Placeholder text, replaced by setLanguage.
        cbLine1.setText("jCheckBox1");
        gridBagConstraints = new GridBagConstraints();
        // REMAINDER ends the row after this box, so each box gets its own row; horizontal fill
        // with weight 1 stretches it over the width, and the west anchor keeps it left.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(cbLine1, gridBagConstraints);

        cbLine2.setBackground(Global.getBackgroundColor());
        cbLine2.setText("jCheckBox2");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(cbLine2, gridBagConstraints);

        cbLine3.setBackground(Global.getBackgroundColor());
        cbLine3.setText("jCheckBox3");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(cbLine3, gridBagConstraints);

        cbLineAux.setBackground(Global.getBackgroundColor());
        cbLineAux.setText("jCheckBox4");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 4, 2, 4);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(cbLineAux, gridBagConstraints);

        // In NORTH the box panel keeps its preferred height, while the empty panel in CENTER takes
        // the leftover space, so the boxes stay at the top.
        add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setBackground(Global.getBackgroundColor());
        add(jPanel2, java.awt.BorderLayout.CENTER);

    }
    
    /**
     * Validate user inputs
     * @return true if valid, false otherwise
     */
    public boolean validateData()
    {
        // Any selection is valid, including none.
        return true;
    }
    
    /**
     * Return the selected lines
     */
    public boolean[] getLines()
    {
        return new boolean[] {
            cbLine1.isSelected(),
            cbLine2.isSelected(),
            cbLine3.isSelected(),
            cbLineAux.isSelected(),
        };
    }
    
    
    /**
     * Created in initComponents; protected access lets subclasses reach the boxes directly.
     */
    protected javax.swing.JCheckBox cbLine1;
    protected javax.swing.JCheckBox cbLine2;
    protected javax.swing.JCheckBox cbLine3;
    protected javax.swing.JCheckBox cbLineAux;
    protected javax.swing.JPanel jPanel1;
    protected javax.swing.JPanel jPanel2;
    
}
