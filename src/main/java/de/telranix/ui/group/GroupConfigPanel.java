/*
 * Builds a fixed layout of two scrollable lists side by side, an empty panel and a column of two
 * buttons, with no listeners or data attached. Subclasses reach these parts through the protected
 * fields.
 */
package de.telranix.ui.group;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GroupConfigPanel
	extends JPanel
{
  protected JButton jButton1;
  protected JButton jButton2;
  protected JList jList2;
  protected JList jList3;
  protected JPanel jPanel1;
  protected JPanel jPanel2;
  protected JPanel jPanel3;
  protected JPanel jPanel4;
  protected JScrollPane jScrollPane2;
  protected JScrollPane jScrollPane3;

  public GroupConfigPanel()
  {
    super();

    initComponents();
  }

  /**
   * Lays all parts out in one GridBagLayout row inside jPanel1, from left to right jScrollPane2,
   * jScrollPane3, jPanel2 and jPanel3, and the outer BorderLayout gives jPanel1 the whole panel.
   */
  private void initComponents()
  {
    // Creation of components 
    jPanel1 = new JPanel();
    jScrollPane2 = new JScrollPane();
    jList2 = new JList();
    jScrollPane3 = new JScrollPane();
    jList3 = new JList();
    jPanel2 = new JPanel();
    jPanel3 = new JPanel();
    jButton1 = new JButton();
    jButton2 = new JButton();
    jPanel4 = new JPanel();

    // -----------------
    // Construction 
    this.setLayout(new BorderLayout());
    jPanel1.setLayout(new GridBagLayout());
    GridBagConstraints c;

    // ---------- // jScrollPane2 // ---------- 
    jScrollPane2.setViewportView(jList2);

    c = new GridBagConstraints();

    c.gridheight = GridBagConstraints.REMAINDER;

    c.fill = GridBagConstraints.BOTH;
    // Extra width is shared by weight, 1 here and 0.5 for jScrollPane3, so a gain of 150 pixels
    // splits into 100 and 50, while jPanel2 and jPanel3 keep their preferred widths.
    c.weightx = 1;
    c.weighty = 1;
    c.insets = new Insets(4,4,4,4);

    jPanel1.add(jScrollPane2,c);

    // ---------- // jScrollPane3 // ---------- 
    jScrollPane3.setViewportView(jList3);

    c = new GridBagConstraints();

    c.fill = GridBagConstraints.BOTH;
    c.weightx = 0.5;
    c.weighty = 1;
    c.insets = new Insets(4,4,4,4);

    jPanel1.add(jScrollPane3,c);

    // ---------- // jPanel2 // ---------- 
    c = new GridBagConstraints();

    c.gridheight = GridBagConstraints.REMAINDER;

    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1;
    c.insets = new Insets(4,4,4,4);

    jPanel1.add(jPanel2,c);

    // ---------- // jPanel3 // ---------- 
    jPanel3.setLayout(new GridBagLayout());
    GridBagConstraints d;

    // ---------- // jButton1 // ---------- 
    jButton1.setText("jButton1");
    d = new GridBagConstraints();

    // REMAINDER ends the row after each button, so the two buttons stack vertically.
    d.gridwidth = GridBagConstraints.REMAINDER;

    d.insets = new Insets(4,4,4,4);

    jPanel3.add(jButton1,d);

    // ---------- // jButton2 // ---------- 
    jButton2.setText("jButton2");
    d = new GridBagConstraints();

    d.gridwidth = GridBagConstraints.REMAINDER;

    d.insets = new Insets(4,4,4,4);

    jPanel3.add(jButton2,d);

    // ---------- // jPanel4 // ---------- 
    d = new GridBagConstraints();

    // The filler panel takes all extra height, which holds the buttons at the top of the column.
    d.weighty = 1;

    jPanel3.add(jPanel4,d);

    c = new GridBagConstraints();

    c.gridheight = GridBagConstraints.REMAINDER;

    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(4,4,4,4);

    jPanel1.add(jPanel3,c);

    this.add(jPanel1,BorderLayout.CENTER);
  }
}
