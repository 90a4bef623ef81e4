/*
 * Runs the first-start setup as a state machine over pages. m_RealStep holds the current page as
 * one of the PAGE_ constants. updateWizard maps it to one of the four sidebar groups in m_Step and
 * to the panel returned by getPanel. next() picks the following page and applies side effects:
 * creating the default database, writing database and timeframe properties, and adding a new
 * device to the main frame's list. It then pushes the page onto m_StepList, whose entries back()
 * pops. The enabled buttons come from m_RealStep, m_MaxBack and PAGE_CONFIG_END.
 */
package de.telranix.application.wizard;

import de.telranix.devices.IDevice;
import de.telranix.devices.IInetDevice;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.devices.ui.DeviceIPConfigPanel;
import de.telranix.devices.ui.DeviceIdentityConfigPanel;
import de.telranix.devices.ui.DeviceModeConfigPanel;
import de.telranix.devices.ui.DeviceNominalConfigPanel;
import de.telranix.devices.ui.DeviceTransformerConfigPanel;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.tools.DBTools;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.HTMLViewer;
import de.telranix.ui.IValidatingPanel;
import de.telranix.ui.MainFrame;
import de.telranix.ui.config.TimeframePanel;
import de.telranix.ui.db.DBConfigPanel;
import de.telranix.ui.db.DBDefaultConfig;
import de.telranix.ui.html.HTMLCreatorPlainMessage;
import de.telranix.ui.wizard.IWizard;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Struktur SetupWizard
 * 
 *  
 * 
 */
public class SetupWizard implements IWizard {

  /**
   * Seite mit allgemeinen Informationen
   */
  private static final int PAGE_GENERAL_INFO = 0;
  /**
   * Datenbankinformationen
   */    
  private static final int PAGE_DB_INFO = 1;
  /**
   * Default Datenbank verwenden?
   */    
  private static final int PAGE_DB_DEFAULT = 2;
  /**
   * Datenbankeinstellungen setzen
   */
  private static final int PAGE_DB_SETTINGS = 3;
  /**
   * Gerätesetup Information
   */
  private static final int PAGE_DEVICE_INFO = 4;
  /**
   * Konfiguration des Gerätes (IP Einstellungen)
   */
  private static final int PAGE_NEW_DEVICE = 5;
  /**
   * Geräteidentität anpassen
   */
  private static final int PAGE_DEVICE_ID = 6;
  /**
   * Gerätemodus einstellen
   */
  private static final int PAGE_DEVICE_MODE = 7;
  /**
   * Gerätenominalwerte einstellen
   */
  private static final int PAGE_DEVICE_NOMINAL = 8;
  /**
   * Transformation des Gerätes anpassen
   */
  private static final int PAGE_DEVICE_TRANSFORM = 9;
  /**
   * Ende der Gerätekonfiguration
   */
  private static final int PAGE_DEVICE_CONFIG_END = 9;
  /**
   * Setupinformation
   */
  private static final int PAGE_APP_INFO = 10;
  /**
   * Zeitraum der Anwendung einstellen
   */
  private static final int PAGE_APP_TIMEFRAME = 11;
  /**
   * Ende des Setups
   */
  private static final int PAGE_CONFIG_END = 12;
  /**
   * Letzte Ansicht
   */
  private static final int PAGE_FINAL = 12;

  /**
   * Index into getSteps(): 0 information, 1 database, 2 device, 3 application; only updateWizard
   * assigns it.
   */
  private int m_Step;
  /**
   * Current page; whenever next() or back() change it they then call updateWizard, so m_Step and
   * the shown panel follow.
   */
  private int m_RealStep;
  /**
   * Liste der Schritte in korrekter Reihenfolge
   */
  private List m_StepList;
  private HTMLViewer m_InfoPage;
  private HTMLCreatorPlainMessage m_InfoHTML;
  /**
   * Panel handed out by getPanel; it is null on the general, device and application overview
   * pages.
   */
  private JPanel m_ActualPanel;
  private JPanel m_InfoPanel;
  private DBConfigPanel m_DBConfig;
  private DBDefaultConfig m_DefaultDBConfig;
  private DeviceIPConfigPanel m_DeviceIPConfigPanel;
  private DeviceIdentityConfigPanel m_DeviceIdentityConfigPanel;
  private DeviceModeConfigPanel m_DeviceModeConfigPanel;
  private DeviceNominalConfigPanel m_DeviceNominalConfigPanel;
  private DeviceTransformerConfigPanel m_DeviceTransformerConfigPanel;
  private TimeframePanel m_TimeframePanel;
  private MainFrame m_MainFrame;
  /**
   * Device created on the new-device page; the identity, mode, nominal and transform pages all
   * work on it.
   */
  private IInetDevice m_LastDevice;
  /**
   * Result of clone() on the new device's configuration; the mode, nominal and transform panels
   * receive this object, and it is set on the device only when the transform page is left.
   */
  private IConfiguration m_LastConfig;
  /**
   * Maximale Anzahl von Rückwärtsklicks
   */
  private int m_MaxBack;

  /**
   * Erzeugt ein neues Fenster.
   */
  public SetupWizard(MainFrame frame) {
    m_MainFrame = frame;
    m_MaxBack = 0;
    m_Step = 0;
    m_RealStep = 0;
    m_LastDevice = null;
    m_StepList = new ArrayList(10);
    // Seeds the history with the first page, so back() has an entry to fall back to.
    m_StepList.add(new Integer(0));
    m_InfoPanel = new JPanel(new BorderLayout());
    m_InfoHTML = new HTMLCreatorPlainMessage();
    m_InfoPage = new HTMLViewer(m_InfoHTML);
    m_InfoPanel.add(m_InfoPage, BorderLayout.CENTER);
    // updateWizard below replaces this with null, because page 0 shows no panel.
    m_ActualPanel = m_InfoPanel;
    m_DBConfig = new DBConfigPanel();
    m_DefaultDBConfig = new DBDefaultConfig();
    m_DeviceIPConfigPanel = new DeviceIPConfigPanel();
    m_TimeframePanel = new TimeframePanel(false);

    updateWizard();
  }

  private void updateWizard() {
    // Maps a page to its group and panel; page 7, for example, gives m_Step 2 and a freshly built
    // mode panel. Every value above 11 falls into the final information page.
    switch (m_RealStep) {
      case PAGE_GENERAL_INFO:
        m_Step = 0;
        m_ActualPanel = null;
        break;

      case PAGE_DB_INFO:
        m_Step = 1;
        m_ActualPanel = m_InfoPanel;
        updateInfoPage("SetupWizard.DatabaseInformation",
                       "SetupWizard.DatabaseInformationDesc");
        break;

      case PAGE_DB_DEFAULT:
        m_Step = 1;
        m_ActualPanel = m_DefaultDBConfig;
        break;

      case PAGE_DB_SETTINGS:
        m_Step = 1;
        m_ActualPanel = m_DBConfig;
        break;

      case PAGE_DEVICE_INFO:
        m_Step = 2;
        m_ActualPanel = null;
        break;

      case PAGE_NEW_DEVICE:
        m_Step = 2;
        m_ActualPanel = m_DeviceIPConfigPanel;
        break;

      case PAGE_DEVICE_ID:
        m_Step = 2;
        // Device panels are built anew on each visit from m_LastDevice and, apart from identity,
        // m_LastConfig, so the new-device step must have set both first.
        m_DeviceIdentityConfigPanel = new DeviceIdentityConfigPanel( (IDevice)
            m_LastDevice);
        m_ActualPanel = m_DeviceIdentityConfigPanel;
        break;

      case PAGE_DEVICE_MODE:
        m_Step = 2;
        m_DeviceModeConfigPanel = new DeviceModeConfigPanel( (IDevice)
            m_LastDevice, m_LastConfig);
        m_ActualPanel = m_DeviceModeConfigPanel;
        break;

      case PAGE_DEVICE_NOMINAL:
        m_Step = 2;
        m_DeviceNominalConfigPanel = new DeviceNominalConfigPanel( (IDevice)
            m_LastDevice, m_LastConfig);
        m_ActualPanel = m_DeviceNominalConfigPanel;
        break;

      case PAGE_DEVICE_TRANSFORM:
        m_Step = 2;
        m_DeviceTransformerConfigPanel = new DeviceTransformerConfigPanel( (
            IDevice) m_LastDevice, m_LastConfig);
        m_ActualPanel = m_DeviceTransformerConfigPanel;
        break;

      case PAGE_APP_INFO:
        m_Step = 3;
        m_ActualPanel = null;
        break;

      case PAGE_APP_TIMEFRAME:
        m_Step = 3;
        m_ActualPanel = m_TimeframePanel;
        break;

      case PAGE_FINAL:
      default:
        m_Step = 3;
        m_ActualPanel = m_InfoPanel;
        updateInfoPage("SetupWizard.FinalSetupInformation",
                       "SetupWizard.FinalSetupInformationDesc");
        break;
    }
  }

  private void updateInfoPage(String header, String text) {
    updateInfoPage(header, text, null);
  }

  private void updateInfoPage(String header, String text, Object[] params) {
    // Always switches the shown panel to the info panel. The text key is formatted with params
    // only when they are given; the header key never is.
    m_ActualPanel = m_InfoPanel;

    String message;

    if (params == null) {
      message = ResourceTools.getString(text);
    }
    else {
      message = ResourceTools.getString(text, params);
    }

    m_InfoHTML.setText(ResourceTools.getString(header), message);
    m_InfoPage.updateHTML();

  }

  /**
   * Methode: Das Wizard wird beendet.
   * 
   * @return true, wenn Wizard ordnungsgemäß geschlossen werden kann.
   */
  public boolean cancel() {
    // Terminates the JVM with status 0, so no caller ever sees the return value below.
    System.exit(0);

    return true;
  }

  /**
   * Methode: Liefert die Nummer des aktuellen Schrittes zurück.
   * 
   * @return Nummer des aktuellen Schrittes
   */
  public int getActualStep() {
    return m_Step;
  }

  /**
   * Methode: Liefert die für den aktuellen Schritt gültigen Buttons.
   * 
   * @return Buttons in bitmuster
   * @see IWizard
   */
  public int getEnabledButtons() {
    // 8 = zurueck, 4 = weiter, 1 = ok
    int enabled = 15;

    // m_MaxBack starts at 0 and becomes PAGE_DEVICE_ID or PAGE_APP_INFO once a device has been
    // created. Back is disabled on that page, so paging back stops there instead of returning to
    // the IP page.
    if (m_RealStep == m_MaxBack) {
      enabled &= ~BUTTON_BACK;
    }

    // OK is offered only on PAGE_CONFIG_END, where next is switched off instead.
    if (m_RealStep < PAGE_CONFIG_END) {
      enabled &= ~BUTTON_OK;
    }

    if (m_RealStep == PAGE_CONFIG_END) {
      enabled &= ~BUTTON_NEXT;
    }

    return enabled;
  }

  /**
   * Liefert das Panel des derzeitigen Schrittes zurück.
   * 
   * @return aktuelles Panel
   */
  public JPanel getPanel() {
    return m_ActualPanel;
  }

  /**
   * Liefert die Beschreibung der einzelnen Schritte
   * zurück.
   * 
   * @return Beschreibung der einzelnen Schritte
   */
  public String[] getSteps() {
    String[] result = new String[] {
        ResourceTools.getString("SetupWizard.Informationen"),
        ResourceTools.getString("ConfigDB.Database"),
        ResourceTools.getString("ConfigDevice.Title"),
        ResourceTools.getString("JUMG.Application")};

    return result;
  }

  /**
   * Methode: Holt den Titel des Wizards.
   * 
   * @return Titel des Wizards
   */
  public String getTitle() {
    return ResourceTools.getString("SetupWizard.Title");
  }

  /**
   * Methode: Erhöht den derzeitigen Zustand und zeigt das
   * nächste Wizardpanel.
   */
  public void next() {
    switch (m_RealStep) {
      case PAGE_GENERAL_INFO:
        // Skips PAGE_DB_INFO, going from page 0 straight to PAGE_DB_DEFAULT (2).
        m_RealStep = m_RealStep + 2;
        break;

      case PAGE_DB_DEFAULT:
        // With the default database, it is created, the main frame is told, and the wizard jumps
        // two pages to PAGE_DEVICE_INFO (4); otherwise it goes to PAGE_DB_SETTINGS (3). An
        // IOException from setNewDatabase is dropped and the jump still happens.
        if (m_DefaultDBConfig.isDefaultDB()) {
          DBTools.createDefaultDB();
          try {
            m_MainFrame.setNewDatabase();
          }
          catch (IOException e) {
            // no-op
          }

          m_RealStep += 2;
        }
        else {
          m_RealStep++;
        }
        break;

      case PAGE_DB_SETTINGS:
        // Einstellungen setzen
        setDBSettings();
        try {
          // connection probieren zu ziehen
          Global.getNewConnection();
          m_MainFrame.setNewDatabase();
        }
        catch (Exception ex) {
          JOptionPane.showMessageDialog(null,
                                        ex.getLocalizedMessage(),
                                        ResourceTools.getString("JUMG.Error"),
                                        JOptionPane.ERROR_MESSAGE);

          return;
        }

        // If the list already holds devices, the device pages are skipped and the wizard goes to
        // PAGE_APP_TIMEFRAME (11); otherwise it goes to PAGE_DEVICE_INFO (4).
        if (m_MainFrame.getDeviceList().size() > 0) {
          m_RealStep = PAGE_APP_TIMEFRAME;
        }
        else {
          m_RealStep++;
        }
        break;

      case PAGE_NEW_DEVICE:
        // An IP entry that fails validation leaves m_RealStep at PAGE_NEW_DEVICE.
        if (m_DeviceIPConfigPanel.validateData()) {
          // Set before it is known whether the device is active; the inactive branch below
          // overwrites it.
          m_MaxBack = PAGE_DEVICE_ID;
          m_LastDevice = new DeviceUMG510();
          m_LastDevice.setHost(m_DeviceIPConfigPanel.getIP());
          m_LastDevice.setPort(m_DeviceIPConfigPanel.getPort());
          try {
            // A failed connect is only logged, and the finally block still adds the device to the
            // main frame's list, whether or not it answered.
            m_LastDevice.connect();
          }
          catch (IOException ioe) {
            LOGGER.log(Level.SEVERE, "", ioe);
          }
          finally {
            m_MainFrame.getDeviceList().add((IDevice) m_LastDevice);
          }

          // An active device leads on to PAGE_DEVICE_ID (6), and the clone() of its configuration
          // becomes the object the following pages edit.
          if (((IDevice) m_LastDevice).isActive()) {
            m_RealStep++;
            m_LastConfig = (IConfiguration) ((IDevice) m_LastDevice).getConfiguration().
                clone();
          }
          else {
            // An inactive device gets no configuration pages, so they are skipped, and back stops
            // at the first page after the device.
            m_RealStep = PAGE_APP_INFO;
            m_MaxBack = PAGE_APP_INFO;
          }
        }
        break;

      case PAGE_DEVICE_TRANSFORM:
        // m_LastConfig is set on the device only after the transform panel, as an
        // IValidatingPanel, passes validateData; the wizard then moves to PAGE_APP_INFO (10).
        if (m_ActualPanel instanceof IValidatingPanel) {
          if ( ( (IValidatingPanel) m_ActualPanel).validateData()) {
            // config setzen
            ((IDevice) m_LastDevice).setConfiguration(m_LastConfig);
            m_RealStep++;
          }
        }
        else {
          m_RealStep++;
        }
        break;

      case PAGE_APP_TIMEFRAME:
        if (m_TimeframePanel.validateData()) {
          // Writes step size and step count as strings under the same keys ConfigApplication
          // reads, then moves on to the final page (12).
          Global.getProperties().setProperty("Application.Timeframe.Stepsize",
                                             "" + m_TimeframePanel.getTimeStep());
          Global.getProperties().setProperty("Application.Timeframe.Steps",
                                             "" + m_TimeframePanel.getTimeStepCount());
          m_RealStep++;

        }
        break;

      default:
        // Every other page advances by one, gated by validateData when its panel is an
        // IValidatingPanel; the null overview panels advance without a check.
        if (m_ActualPanel instanceof IValidatingPanel) {
          if ( ( (IValidatingPanel) m_ActualPanel).validateData()) {
            m_RealStep++;
          }
        }
        else {
          m_RealStep++;
        }
        break;

    }

    // Pushed after every call that did not return early, including calls where validation kept the
    // same page.
    m_StepList.add(new Integer(m_RealStep));

    updateWizard();
  }

  /**
   * Methode: Verringert den derzeitigen Zustand und
   * zeigt das vorherige Wizard Panel.
   */
  public void back() {
    // letzte lösche
    m_StepList.remove(m_StepList.size() - 1);
    // neue ataulisiere
    m_RealStep = ( (Integer) m_StepList.get(m_StepList.size() - 1)).intValue();

    // The history needs two or more entries here; on the first page back is disabled, because
    // m_MaxBack starts at 0.
    updateWizard();
  }

  /**
   * Methode: Das Wizard Fenster wird abgeschlossen.
   * 
   * @return true, wenn Wizard ordnungsgemäß geschlossen werden kann.
   */
  public boolean ok() {
    // Always true; database properties, device configuration and timeframe were already applied
    // step by step in next().
    return true;
  }

  private void setDBSettings() {
    // Copies the panel's seven database fields into the global properties; no validation happens
    // here.
    Properties props = Global.getProperties();

    props.setProperty("ServerType",
                      m_DBConfig.getDBType());
    props.setProperty("url",
                      m_DBConfig.getDBURL());
    props.setProperty("host",
                      m_DBConfig.getDBHost());
    props.setProperty("port",
                      m_DBConfig.getDBPort());
    props.setProperty("user",
                      m_DBConfig.getDBUser());
    props.setProperty("passwd",
                      m_DBConfig.getDBPassword());
    props.setProperty("database",
                      m_DBConfig.getDBDatabase());
  }

  public String getShortHelp() {
    String entry = null;

    // Pages without a help entry (PAGE_DB_INFO, PAGE_DB_SETTINGS and PAGE_FINAL) return null.
    switch (m_RealStep) {
      case PAGE_GENERAL_INFO:
        entry = "setup_general_info";
        break;
      case PAGE_DB_DEFAULT:
        entry = "setup_db_default";
        break;
      case PAGE_DEVICE_INFO:
        entry = "setup_device_overview";
        break;
      case PAGE_NEW_DEVICE:
        entry = "setup_device_ip";
        break;
      case PAGE_DEVICE_TRANSFORM:
        entry = "setup_device_transform";
        break;
      case PAGE_DEVICE_MODE:
        entry = "setup_device_mode";
        break;
      case PAGE_DEVICE_NOMINAL:
        entry = "setup_device_nominal";
        break;
      case PAGE_DEVICE_ID:
        entry = "setup_device_id";
        break;
      case PAGE_APP_TIMEFRAME:
        entry = "setup_app_config";
        break;
      case PAGE_APP_INFO:
        entry = "setup_app_config_desc";
        break;
    }

    return entry;
  }

  // **************** Logger
  private static Logger LOGGER = Logger.getLogger(SetupWizard.class.getName());

}
