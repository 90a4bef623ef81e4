/*
 * Offers a choice between a default database and another one as two radio buttons. The default
 * button is selected at start, and isDefaultDB reports which button is selected.
 */
package de.telranix.ui.db;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Auswahl im Einrichtungsassistenten: lokale Standarddatenbank (~/.jumg/jumg.db) oder eine
 * andere Datenbank.
 */
public class DBDefaultConfig extends JPanel
{
  private JRadioButton rbDefault = new JRadioButton(ResourceTools.getString("DBDefaultConfig.Default"), true);
  private JRadioButton rbOther = new JRadioButton(ResourceTools.getString("DBDefaultConfig.Other"));

  public DBDefaultConfig()
  {
    super(new BorderLayout());
    setBackground(Global.getBackgroundColor());
    // GridLayout(0, 1) stacks the buttons in one column with as many rows as needed.
    JPanel pnlChoice = new JPanel(new GridLayout(0, 1));
    pnlChoice.setBackground(Global.getBackgroundColor());
    add(pnlChoice, BorderLayout.NORTH);
    // The group makes the two buttons exclusive, so exactly one stays selected.
    ButtonGroup group = new ButtonGroup();
    for (JRadioButton rb : new JRadioButton[] {rbDefault, rbOther})
    {
      rb.setBackground(Global.getBackgroundColor());
      group.add(rb);
      pnlChoice.add(rb);
    }
  }

  /** true: lokale Standarddatenbank verwenden */
  public boolean isDefaultDB()
  {
    return rbDefault.isSelected();
  }
}
