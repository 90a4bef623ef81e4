/*
 * Applet that picks a device client from the type the finder reports for a host, connects to it
 * and draws one register as a live graph. The combo box chooses the register: picking one starts a
 * 200 ms timer whose ticks repaint the painting panel, and the Stop entry halts it. Tabs for files
 * and device upgrade are added only when the client supports them. The browser's start and stop
 * calls resume the timer or stop it and close the connection.
 */
package de.telranix;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.IFileProvider;
import de.telranix.devices.IInetDevice;
import de.telranix.devices.IUpgradeableDevice;
import de.telranix.devices.net.TelranixDeviceFinder;
import de.telranix.devices.ui.DeviceUpgradePanel;
import de.telranix.devices.umg507.DeviceUMG507;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.FileHandlingPanel;
import de.telranix.ui.SimplePaintingPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.UIManager;

public class SimpleApplet extends JApplet implements ActionListener {

  /**
   * Set as look and feel in init; if it cannot be loaded the exception is ignored and the default
   * stays.
   */
  static String windowsClassName =
          "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

  private SimplePaintingPanel m_Panel;

  /**
   * A UMG510 or UMG507 client chosen in init; it is cast to IInetDevice for port, host, connect
   * and close.
   */
  private IDevice m_Client;
  private Timer m_Timer;
  private Image m_Logo;
  protected JComboBox jComboBox1;
  protected JPanel jPanel2;
  protected JTabbedPane jTabbedPane1;
  protected JPanel pnlPainter;
  private FileHandlingPanel m_FilePanel;

  public void init() {
    try {
      UIManager.setLookAndFeel(windowsClassName);
    } catch (Exception e) {}
    Global.init();
    try {
      // The host that served the applet is the default device address; the applet parameter device
      // overrides it.
      String dflt = getCodeBase().getHost();
      String tmp = getParameter("device");
      if (tmp != null) {
        dflt = tmp;
      }
      // The type "UMG507" gets a Modbus client on port 502; "UMG510", an unknown type or no answer
      // of the finder a UMG510 client on port 1234.
      tmp = TelranixDeviceFinder.getDevice(dflt);
      if (!"UMG507".equals(tmp)) {
        m_Client = new DeviceUMG510();
        ((IInetDevice)m_Client).setPort(1234);
      } else if (tmp.equals("UMG507")) {
        m_Client = new DeviceUMG507();
        ((IInetDevice)m_Client).setPort(502);
      }
      ((IInetDevice)m_Client).setHost(dflt);
      ((IInetDevice)m_Client).connect();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
    // Ticks every 200 ms into actionPerformed; it stays stopped until a register is chosen or
    // given as a parameter.
    m_Timer = new Timer(200, this);
    m_Timer.stop();
    initComponents();
    // Tabs are added in the order Graph, Files, upgrade, and setTexts counts tab indices in that
    // same order.
    if (m_Client instanceof IFileProvider) {
      m_FilePanel = new FileHandlingPanel((IFileProvider)m_Client);
      jTabbedPane1.addTab(ResourceTools.getString("SimpleApplet.Files"), m_FilePanel);
    }
    if (m_Client instanceof IUpgradeableDevice) {
      DeviceUpgradePanel panel = new DeviceUpgradePanel(m_Client);
      jTabbedPane1.addTab(ResourceTools.getString("DeviceUpgradePanel.Title"), panel);
    }
    String tmp;
    setBackground(new Color(255, 255, 255));
    
    m_Panel = new SimplePaintingPanel(m_Client);
    m_Panel.setBackground(new Color(255, 255, 255));
    
    pnlPainter.add(m_Panel, "Center");

    DefaultComboBoxModel mdl = (DefaultComboBoxModel)jComboBox1.getModel();

    setTexts();
    // Index 0 of the combo is the Stop entry with register -1; at most 100 registers follow it.
    int[] register = m_Client.getCapabilities().getAvailableRegister();
    mdl.addElement(new ComboboxMiniModelNode(ResourceTools.getString("SimpleApplet.Stop"), -1));
    for (int i = 0; (i < register.length) && i < 100; i++) {
      mdl.addElement(new ComboboxMiniModelNode(Capabilities.getRegisterNameLong(register[i]),
              register[i]));
    }
    // The register parameter starts the graph at once without changing the combo selection; a
    // non-numeric value throws before the timer starts and is ignored.
    tmp = getParameter("register");
    if (tmp != null) {
      try {
        int i = Integer.parseInt(tmp);
        m_Timer.start();
        m_Panel.setRegisterNr(i);
      } catch (Exception exc) {
      }
    }

  }

  /**
   * Example: a client that is only an IUpgradeableDevice gets the upgrade title at index 1; one
   * that is both gets Files at 1 and upgrade at 2.
   */
  private void setTexts() {
    jTabbedPane1.setTitleAt(0, ResourceTools.getString("SimpleApplet.Graph"));
    int idx = 0;
    if (m_Client instanceof IFileProvider) {
      idx++;
      jTabbedPane1.setTitleAt(idx, ResourceTools.getString("SimpleApplet.Files"));
    }
    if (m_Client instanceof IUpgradeableDevice) {
      idx++;
      jTabbedPane1.setTitleAt(idx, ResourceTools.getString("DeviceUpgradePanel.Title"));
    }
  }

  private void initComponents() {
    jTabbedPane1 = new javax.swing.JTabbedPane();
    pnlPainter = new javax.swing.JPanel();
    jPanel2 = new javax.swing.JPanel();
    jComboBox1 = new javax.swing.JComboBox<>();

    jTabbedPane1.setBackground(new java.awt.Color(255, 255, 255));
    jTabbedPane1.setName("");
    jTabbedPane1.setAutoscrolls(true);

    pnlPainter.setLayout(new java.awt.BorderLayout());

    pnlPainter.setBackground(new java.awt.Color(255, 255, 255));
    jPanel2.setBackground(new java.awt.Color(255, 255, 255));
    jComboBox1.setBackground(new java.awt.Color(255, 255, 255));
    jComboBox1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jComboBox1ActionPerformed(evt);
      }
    });

    jPanel2.add(jComboBox1);

    pnlPainter.add(jPanel2, java.awt.BorderLayout.NORTH);

    jTabbedPane1.addTab("Graph", pnlPainter);

    getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

  }

  /**
   * Index 0 is the Stop entry: the timer halts and register -1 is set, which start also treats as
   * no animation.
   */
  private void jComboBox1ActionPerformed(ActionEvent evt) {
    if (jComboBox1.getSelectedIndex() == 0) {
      m_Timer.stop();
      m_Panel.setRegisterNr(-1);
    } else {
      m_Timer.start();
      ComboboxMiniModelNode node = (ComboboxMiniModelNode)jComboBox1.getSelectedItem();
      m_Panel.setRegisterNr(node.getCapability());
    }

  }

  /**
   * Timer tick: repaints the graph panel.
   */
  public void actionPerformed(ActionEvent e) {
    m_Panel.repaint();
  }

  /**
   * Called by the browser when the applet starts or restarts; invalidate marks the layout for
   * recalculation.
   */
  public void start() {
    super.start();
    invalidate();
    try {
      if (m_Panel.getRegisterNr() >= 0) { // -1 --> Animation aus
        m_Timer.start();
        m_Panel.start();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //Called when the applet is stopped by the browser or appletviewer
  public void stop() {
    // Besides timer and panel this closes the device connection; any exception is only printed.
    super.stop();
    try {
      m_Timer.stop();
      m_Panel.stop();
      ((IInetDevice)m_Client).close();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  /**
   * Combo entry: the box shows toString, and getCapability gives the register number, or -1 for
   * Stop.
   */
  class ComboboxMiniModelNode {

    private String m_Name;
    private int m_Capability;

    ComboboxMiniModelNode(String name, int cap) {
      m_Name = name;
      m_Capability = cap;
    }

    public String toString() {
      return m_Name;
    }

    public int getCapability() {
      return m_Capability;
    }
  }

}
