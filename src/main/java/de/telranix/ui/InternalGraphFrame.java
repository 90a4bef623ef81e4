package de.telranix.ui;

import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValue;
import de.telranix.tools.Global;
import de.telranix.ui.graph.DataDisplayListener;
import de.telranix.ui.graph.GraphMarker;
import de.telranix.ui.graph.GraphTitle;
import de.telranix.ui.graph.ValueInformation;
import de.telranix.xml.IXMLConfig;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.TransferHandler;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Internal frame which shows a graph panel.*/
public class InternalGraphFrame extends JInternalFrame implements IXMLConfig {
  /** The contents panel */
  private GraphPanel m_Graph;
  /** Stores the reference to the device list.*/
  protected IDeviceList m_DeviceList;

  /** Creates new form InternalGraphFrame */
  public InternalGraphFrame(IDeviceList deviceList) {
    //Store a reference of the device list
    m_DeviceList = deviceList;
    //Disable double buffering
    setDoubleBuffered(false);
    //Build the components
    initComponents();
    //Create the graph
    m_Graph = createPanel();
    //Add the graph to the content pone of this frame
    getContentPane().add(m_Graph, BorderLayout.CENTER);
    //Set drag&drop support.
    setTransferHandler(new LocationTransferHandler());
    //Create and set the mouse listener
    MouseAdapter magnetMouseListener = new MouseAdapter() {
      // Pressing the magnet starts a drag of the whole frame, not the label. The frame's
      // LocationTransferHandler then exports its bounds, and COPY is the only action it supports.
      public void mousePressed(MouseEvent evt) {
        Logger.getLogger("de.telranix.ui.InternalGraphFrame").finest("Draging of magnet started.");
        JComponent source = InternalGraphFrame.this;
        source.getTransferHandler().exportAsDrag(source, evt, TransferHandler.COPY);
      }
    };
    lbMagnet.addMouseListener(magnetMouseListener);
  }
  /** Creates the panel of the graph. Subclasses may override this to
   * provide an own graph.
   */
  protected GraphPanel createPanel() {
    // This is called from the constructor, so an overriding subclass runs before its own field
    // initializers.
    return new GraphPanel(m_DeviceList);
  }

  /** Registes a graph DataDisplayListener */
  public void setDataDisplayListener(DataDisplayListener listener) {
    m_Graph.setDataDisplayListener(listener);
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    jPanel1 = new javax.swing.JPanel();
    jPanel2 = new javax.swing.JPanel();
    lbMagnet = new javax.swing.JLabel();
    jPanel3 = new javax.swing.JPanel();
    btnLeft = new javax.swing.JButton();
    jPanel4 = new javax.swing.JPanel();
    btnRight = new javax.swing.JButton();

    // Only the activated and closed events are handled. The other callbacks are left empty to
    // satisfy the listener interface.
    setBackground(Global.getBackgroundColor());
    setForeground(Global.getBackgroundColor());
    setIconifiable(true);
    setMaximizable(true);
    setResizable(true);
    addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
      public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
        formInternalFrameActivated(evt);
      }
      public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
        formInternalFrameClosed(evt);
      }
      public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
      }
      public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
      }
      public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
      }
      public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
      }
      public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
      }
    });

    jPanel1.setLayout(new java.awt.BorderLayout());

    jPanel1.setBackground(new java.awt.Color(255, 255, 255));
    jPanel1.setForeground(Global.getBackgroundColor());
    jPanel2.setBackground(new java.awt.Color(255, 255, 255));
    jPanel2.setForeground(Global.getBackgroundColor());
    lbMagnet.setForeground(Global.getBackgroundColor());
    lbMagnet.setIcon(new javax.swing.ImageIcon(getClass().getResource("/de/telranix/res/magnet.png")));
    jPanel2.add(lbMagnet);

    jPanel1.add(jPanel2, java.awt.BorderLayout.CENTER);

    jPanel3.setBackground(new java.awt.Color(255, 255, 255));
    jPanel3.setForeground(Global.getBackgroundColor());
    btnLeft.setBackground(new java.awt.Color(255, 255, 255));
    btnLeft.setForeground(Global.getBackgroundColor());
    btnLeft.setText("<");
    btnLeft.setBorder(null);
    btnLeft.setDefaultCapable(false);
    btnLeft.setFocusPainted(false);
    btnLeft.setOpaque(false);
    btnLeft.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnLeftActionPerformed(evt);
      }
    });

    jPanel3.add(btnLeft);

    jPanel1.add(jPanel3, java.awt.BorderLayout.WEST);

    jPanel4.setBackground(new java.awt.Color(255, 255, 255));
    jPanel4.setForeground(Global.getBackgroundColor());
    btnRight.setBackground(new java.awt.Color(255, 255, 255));
    btnRight.setForeground(Global.getBackgroundColor());
    btnRight.setText(">");
    btnRight.setBorder(null);
    btnRight.setDefaultCapable(false);
    btnRight.setFocusPainted(false);
    btnRight.setOpaque(false);
    btnRight.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        btnRightActionPerformed(evt);
      }
    });

    jPanel4.add(btnRight);

    jPanel1.add(jPanel4, java.awt.BorderLayout.EAST);

    getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

    // pack runs before the graph panel is added, so the packed size covers only the bottom control
    // bar.
    pack();
  }

  /** Called when the frame has been closed. */
  private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
    // Called after the frame has closed, not while it is closing. The graph panel is closed with
    // it.
    m_Graph.close();
  }

  private void btnRightActionPerformed(java.awt.event.ActionEvent evt) {
    // Both arrows shift the view by a single step, in whatever unit GraphPanel uses.
    m_Graph.moveViewRight(1);
  }

  private void btnLeftActionPerformed(java.awt.event.ActionEvent evt) {
    m_Graph.moveViewLeft(1);
  }

  private void formInternalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
    //resize the graph panel when the frame has been activated.
    m_Graph.setSize(getSize());
    m_Graph.repaint();
    repaint();
  }
  /** Adds a list of IValues of a device to the graph. */
  public void add(int deviceID, List list) {
    m_Graph.add(deviceID, list);
  }
  /** This adds a single IValue. */
  public void add(int deviceID, IValue value) {
    m_Graph.add(deviceID, value);
  }
  /** Adds a marker to the graph. */
  public void add(GraphMarker marker) {
    m_Graph.add(marker);
  }
  /** Adds a title to the graph */
  public void add(GraphTitle title) {
    m_Graph.add(title);
  }
  /** Adds a ValueInformation to the graph.
   */
  public void add(ValueInformation valueInformation) {
    m_Graph.add(valueInformation);
  }
  /** This reads the content of this JMUG graph */
  public void readConfig(Document document, Element root) {
    // The bounds attributes x, y, width and height must be present integers. DOM returns "" for a
    // missing attribute, and parseInt then throws.
    //Set the bounds for this frame.
    setBounds(Integer.parseInt(root.getAttribute("x")), Integer.parseInt(root.getAttribute("y")),
        Integer.parseInt(root.getAttribute("width")), Integer.parseInt(root.getAttribute("height")));
    //Find the first graph node.
    Node child = root.getFirstChild();
    // Only the first direct child named "graph" is read. Without one, the graph keeps its current
    // settings.
    while (child != null && !(child.getNodeName().equals("graph")))
      child = child.getNextSibling();
    //Read the config of this panel
    if (child != null)
      m_Graph.readConfig(document, (Element) child);
  }
  /**
   * Mirrors readConfig. A new "graph" element is appended on every call, so root should be a fresh
   * element.
   */
  public void writeConfig(Document document, Element root) {
    //Write the position of this panel
    root.setAttribute("x", "" + getX());
    root.setAttribute("y", "" + getY());
    root.setAttribute("width", "" + getWidth());
    root.setAttribute("height", "" + getHeight());
    //Write the content of the panel
    Element child = document.createElement("graph");
    root.appendChild(child);
    m_Graph.writeConfig(document, child);
  }
  // Variables declaration
  protected javax.swing.JButton btnLeft;
  protected javax.swing.JButton btnRight;
  protected javax.swing.JPanel jPanel1;
  protected javax.swing.JPanel jPanel2;
  protected javax.swing.JPanel jPanel3;
  protected javax.swing.JPanel jPanel4;
  protected javax.swing.JLabel lbMagnet;
  // End of variables declaration
}
