/*
 * A form for the database connection: a type choice between two entries, and fields for host,
 * port, database, user and password, pre-filled from the global properties. The three static
 * arrays are indexed in parallel by the selected type, so the driver class and URL prefix follow
 * the combo box. Host and port only count for the second type, and their getters return empty
 * strings otherwise. validateData only checks the port.
 */
package de.telranix.ui.db;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.IValidatingPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Datenbankeinstellungen (SQLite oder MySQL), vorbelegt aus Global.getProperties(). Bei SQLite
 * ist die Datenbank der Dateipfad; Host und Port gelten nur fuer MySQL.
 */
public class DBConfigPanel extends JPanel implements IValidatingPanel
{
  /**
   * The order must line up with DRIVERS and URLS, because all three share the combo box index.
   */
  private static final String[] TYPES = {"SQLite", "MySQL"};
  private static final String[] DRIVERS = {"SQLite.JDBCDriver", "com.mysql.cj.jdbc.Driver"};
  private static final String[] URLS = {"jdbc:sqlite:/", "jdbc:mysql://"};

  private JComboBox cbType = new JComboBox(TYPES);
  private JTextField tfHost = new JTextField();
  private JTextField tfPort = new JTextField();
  private JTextField tfDatabase = new JTextField();
  private JTextField tfUser = new JTextField();
  private JPasswordField pfPassword = new JPasswordField();

  public DBConfigPanel()
  {
    super(new BorderLayout());
    setBackground(Global.getBackgroundColor());
    JPanel pnlFields = new JPanel(new GridBagLayout());
    pnlFields.setBackground(Global.getBackgroundColor());
    addRow(pnlFields, "DBConfigPanel.Type", cbType);
    addRow(pnlFields, "DBConfigPanel.Host", tfHost);
    addRow(pnlFields, "DBConfigPanel.Port", tfPort);
    addRow(pnlFields, "DBConfigPanel.Database", tfDatabase);
    addRow(pnlFields, "DBConfigPanel.User", tfUser);
    addRow(pnlFields, "DBConfigPanel.Password", pfPassword);
    add(pnlFields, BorderLayout.NORTH);

    Properties props = Global.getProperties();
    // The type comes from the stored url: a url starting with URLS[1] selects index 1, and
    // anything else, including a missing url, selects index 0.
    cbType.setSelectedIndex(props.getProperty("url", "").startsWith(URLS[1]) ? 1 : 0);
    tfHost.setText(props.getProperty("host", ""));
    tfPort.setText(props.getProperty("port", ""));
    tfDatabase.setText(props.getProperty("database", ""));
    tfUser.setText(props.getProperty("user", ""));
    pfPassword.setText(props.getProperty("passwd", ""));
    // The listener is added after the fields are filled, so the setSelectedIndex above does not
    // fire it. typeChanged is then called once by hand to set the enabled state.
    cbType.addActionListener(e -> typeChanged());
    typeChanged();
  }

  private static void addRow(JPanel panel, String key, JComponent field)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    // RELATIVE puts the label next to last in the row and REMAINDER ends the row with the field,
    // so each call adds one label and field line. Only the field column takes extra width.
    gbc.gridwidth = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(4, 0, 0, 8);
    panel.add(new JLabel(ResourceTools.getString(key)), gbc);
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.insets = new Insets(4, 0, 0, 0);
    panel.add(field, gbc);
  }

  /** Host und Port nur fuer MySQL; ohne Port gilt dort 3306. */
  private void typeChanged()
  {
    boolean mysql = isMySQL();
    tfHost.setEnabled(mysql);
    tfPort.setEnabled(mysql);
    // Only an empty port is filled in, so a port the user typed survives switching the type back
    // and forth.
    if (mysql && tfPort.getText().length() == 0)
    {
      tfPort.setText("3306");
    }
  }

  private boolean isMySQL()
  {
    return cbType.getSelectedIndex() == 1;
  }

  /** JDBC-Treiberklasse (Property ServerType) */
  public String getDBType()
  {
    // Gives the entry of DRIVERS at the selected index, so index 0 gives the first driver class.
    return DRIVERS[cbType.getSelectedIndex()];
  }

  /** URL-Praefix fuer DBTools.getDBURL */
  public String getDBURL()
  {
    return URLS[cbType.getSelectedIndex()];
  }

  public String getDBHost()
  {
    // When the type is not MySQL the host comes back empty, even if the disabled field still holds
    // text.
    return isMySQL() ? tfHost.getText().trim() : "";
  }

  public String getDBPort()
  {
    return isMySQL() ? tfPort.getText().trim() : "";
  }

  public String getDBDatabase()
  {
    return tfDatabase.getText().trim();
  }

  public String getDBUser()
  {
    // The user name is returned as typed, while host, port and database are trimmed.
    return tfUser.getText();
  }

  public String getDBPassword()
  {
    // Builds the string from the field's char array.
    return new String(pfPassword.getPassword());
  }

  /** Der Port muss leer oder eine Zahl sein. */
  public boolean validateData()
  {
    String port = getDBPort();
    // This uses getDBPort, so for SQLite the port is always empty and passes. For MySQL, " 3306 "
    // passes after trimming and "33a" shows the error dialog.
    if (port.length() == 0 || port.matches("\\d+"))
    {
      return true;
    }
    JOptionPane.showMessageDialog(this, ResourceTools.getString("DBConfigPanel.PortInvalid"),
        ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
    return false;
  }
}
