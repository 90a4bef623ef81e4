/*
 * Lets the user define one graph marker by choosing the X or Y axis, typing a value and, for X,
 * picking a unit. The constructor presets a calendar to midnight today in the display time zone,
 * builds the widgets, localises their texts and starts on the X axis. Switching the axis swaps the
 * unit list, and when Y values are dates it prefills the field with that date. validateData checks
 * the text against the chosen axis. getGraphMarker then turns the text into a GraphMarker, so
 * validation should come first.
 */
package de.telranix.ui.graph;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.IValidatingPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class MarkerEditPanel extends JPanel implements IValidatingPanel {

    /**
     * True when Y values are dates. Only then is a Y marker typed as a short date and time instead
     * of a number.
     */
    boolean m_YisDate;
    String  m_UnitY;
    String  m_UnitX[];
    /**
     * Once the constructor has run, this holds midnight today in the display time zone and serves
     * as the default Y date.
     */
    Calendar m_Calendar = Calendar.getInstance(Global.getDisplayTimeZone());
    DateFormat m_DateFormat;

    /**
     * unitX must hold at least one entry, because index 0 of its list is selected. unitY is shown
     * alone when the Y axis is chosen.
     */
    public MarkerEditPanel(String unitY, String unitX[], boolean YisDate) {
        m_Calendar.set(Calendar.HOUR_OF_DAY, 0);
        m_Calendar.set(Calendar.MINUTE,      0);
        m_Calendar.set(Calendar.SECOND,      0);
        m_Calendar.set(Calendar.MILLISECOND, 0);
        m_DateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        // Parsing and formatting use a copy of m_Calendar, so both use the display time zone and
        // parsing leaves the preset untouched.
        m_DateFormat.setCalendar((Calendar) m_Calendar.clone());
        m_YisDate = YisDate;
        m_UnitY = unitY;
        m_UnitX = unitX;

        // initComponents must run first, because setLanguage and the lines below use the widgets
        // it creates.
        initComponents ();
        setLanguage();
        // The setSelected call below fires no action event, so the X unit list is loaded here by
        // hand.
        cbUnit.setModel(new DefaultComboBoxModel<String>(m_UnitX));
        cbUnit.setSelectedIndex(0);
        rbX.setSelected(true);
    }

    /**
     * Replaces the placeholder texts from initComponents with localised ones, and each tooltip
     * repeats its text.
     */
    private void setLanguage() {
        lbValue.setText(ResourceTools.getString("JUMG.Value"));
        lbValue.setToolTipText(lbValue.getText());
        lbUnit.setText(ResourceTools.getString("JUMG.Unit"));
        lbUnit.setToolTipText(lbUnit.getText());
        rbX.setText(ResourceTools.getString("JUMG.XAxis"));
        rbX.setToolTipText(rbX.getText());
        rbY.setText(ResourceTools.getString("JUMG.YAxis"));
        rbY.setToolTipText(rbY.getText());

        setBorder(new TitledBorder(ResourceTools.getString("GraphPanel.Marker")));
    }

    private void initComponents() {

        bgAxis = new ButtonGroup ();
        jPanel1 = new JPanel();
        rbX = new JRadioButton();
        rbY = new JRadioButton();
        lbValue = new JLabel();
        lbUnit = new JLabel();
        tfValue = new JTextField();
        cbUnit = new JComboBox<String>();
        jPanel2 = new JPanel();

        setLayout(new BorderLayout ());

        jPanel1.setLayout(new GridBagLayout ());

        rbX.setText("jRadioButton2");
        bgAxis.add(rbX);
        // Both radio buttons share one handler, which reads the current selection rather than the
        // event source.
        rbX.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent evt) {
                rbYActionPerformed(evt);
            }
        });

        // Each radio button takes a row of its own. The two labels then share a row, and the text
        // field and unit list share the last row, with value and unit columns splitting the spare
        // width equally.
        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.insets = new Insets (2, 4, 2, 4);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        jPanel1.add(rbX, gridBagConstraints1);

        rbY.setText("jRadioButton1");
        bgAxis.add(rbY);
        rbY.addActionListener(new ActionListener () {
            public void actionPerformed (ActionEvent evt) {
                rbYActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.insets = new Insets (2, 4, 2, 4);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        jPanel1.add(rbY, gridBagConstraints1);

        lbValue.setText("jLabel1");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets (2, 4, 2, 4);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(lbValue, gridBagConstraints1);

        lbUnit.setText("jLabel2");
        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets (2, 4, 2, 4);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(lbUnit, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets (2, 4, 2, 4);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(tfValue, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints ();
        gridBagConstraints1.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets (2, 4, 2, 4);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        jPanel1.add(cbUnit, gridBagConstraints1);

        add(jPanel1, BorderLayout.NORTH);

        // jPanel2 receives no components. Placed in CENTER, it takes the spare height so the
        // fields stay at the top.
        add(jPanel2, BorderLayout.CENTER);

    }

    /**
     * For X, the list is enabled and offers all X units, starting at index 0. For Y, it holds only
     * the Y unit and is disabled. With date Y values the field is overwritten with midnight today
     * in short date-time form, while for numeric Y the typed text stays.
     */
    private void rbYActionPerformed(ActionEvent evt) {
        if (rbX.isSelected()) {
            cbUnit.setEnabled(true);
            cbUnit.setModel(new DefaultComboBoxModel<String>(m_UnitX));
            cbUnit.setSelectedIndex(0);
        } else {
            cbUnit.setEnabled(false);
            Object items[] = { m_UnitY };
            cbUnit.setModel(new DefaultComboBoxModel<Object>(items));
            cbUnit.setSelectedIndex(0);
            if (m_YisDate) {//preset the value with the default date
                tfValue.setText(m_DateFormat.format(m_Calendar.getTime()));
            }
        }
    }

    /**
     * Returns false and shows an error dialog when the text does not fit the axis: a date and time
     * for Y with date values, a double in every other case. For example, "12.5" passes on the X
     * axis, but with date Y values and Y selected it must instead match the short date-time
     * format.
     */
    public boolean validateData() {
        boolean isValid = true;

        if (m_YisDate) {
            if (rbY.isSelected()) {//y-axis
                try {
                    m_DateFormat.parse(tfValue.getText());
                } catch (ParseException e) {
                    Object[] args = {ResourceTools.getString("JUMG.Value")};
                    isValid = false;
                    JOptionPane.showMessageDialog(this,
                                                  ResourceTools.getString("JUMG.NoDate", args),
                                                  ResourceTools.getString("JUMG.Error"),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            } else {
                try {
                    Double.parseDouble(tfValue.getText());
                } catch (NumberFormatException e) {
                    Object[] args = {ResourceTools.getString("JUMG.Value")};
                    isValid = false;
                    JOptionPane.showMessageDialog(this,
                                                  ResourceTools.getString("JUMG.NoDouble", args),
                                                  ResourceTools.getString("JUMG.Error"),
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        } else {
            try {
                Double.parseDouble(tfValue.getText());
            } catch (NumberFormatException e) {
                Object[] args = {ResourceTools.getString("JUMG.Value")};
                isValid = false;
                JOptionPane.showMessageDialog(this,
                                              ResourceTools.getString("JUMG.NoDouble", args),
                                              ResourceTools.getString("JUMG.Error"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        return isValid;
    }

    /**
     * The date branch yields a Y marker whose value is the parsed time in milliseconds multiplied
     * by 1000, and the value stays 0 if parsing fails. Every other case parses the text as a
     * double, which throws NumberFormatException on text that validateData would reject.
     */
    public GraphMarker getGraphMarker() {
        GraphMarker graphMarker = null;
        String unit = "";

        if (m_YisDate) {
            if (rbY.isSelected()) {//y-axis
                long value = 0;
                try {
                    value = m_DateFormat.parse(tfValue.getText()).getTime()*1000L;
                } catch (Exception e) {
                }
                graphMarker = new GraphMarker(value, false, m_UnitY);
            }
        }

        if (graphMarker == null) {//no yDate or x-axis desired
            if (rbY.isSelected()) {
                unit = m_UnitY;
            } else {
                // The combo box index maps into m_UnitX because, while X is selected, its model
                // was built from that array.
                unit = m_UnitX[cbUnit.getSelectedIndex()];
            }

            // The second argument is true for an X marker and false for a Y marker.
            graphMarker = new GraphMarker(Double.parseDouble(tfValue.getText()), rbX.isSelected(), unit);
        }

        return graphMarker;
    }

    /**
     * Widgets created in initComponents, which are null until it runs.
     */
    protected ButtonGroup bgAxis;
    protected JComboBox cbUnit;
    protected JPanel jPanel1;
    protected JPanel jPanel2;
    protected JLabel lbUnit;
    protected JLabel lbValue;
    protected JRadioButton rbX;
    protected JRadioButton rbY;
    protected JTextField tfValue;
}
