package de.telranix.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Transfers the location and size of a frame as "x,y,width,height". */
public class LocationTransferHandler extends TransferHandler {

  /** This returns the current object which provides information about
   * the frame location.
   */
  protected Transferable createTransferable(JComponent c) {
    // Bounds are encoded as "x,y,width,height". Example: a frame at (10, 20) sized 300x200 gives
    // "10,20,300,200".
    Dimension size = c.getSize();
    Point loc = c.getLocation();
    return new LocationTransferable(loc.x, loc.y, size.width, size.height);
  }
  /** Returns the magnet icon as visual representation.
   */
  public Icon getVisualRepresentation(Transferable transferable) {
    return new ImageIcon(getClass().getResource("/de/telranix/res/magnet.png"));
  }
  /** This imports a  coded Location of the frame while using this
   * TransferHandler.
   */
  public boolean importData(JComponent comp, Transferable t) {
    int x, y, w, h;
    Object data = null;
    String[] result = null;
    //Try to read the data.
    try {
      data = t.getTransferData(new DataFlavor("frame/location"));
      //Check the type
      result = ((String) data).split(",");
    } catch (Exception ex) {
    }
    // Expects exactly four comma-separated integers in the order written by LocationTransferable.
    x = Integer.parseInt(result[0]);
    y = Integer.parseInt(result[1]);
    w = Integer.parseInt(result[2]);
    h = Integer.parseInt(result[3]);
    //Set the new location of the component.
    comp.setBounds(x, y + h, w, h);
    return true;
  }
  /** Checks whether the first flavor is frame/location.
   */
  public boolean canImport(JComponent c, DataFlavor[] flavors) {
    // Only the first offered flavor is checked, so its order matters.
    return flavors[0].getPrimaryType().equals("frame") && flavors[0].getSubType().equals("location");
  }
  /** Only COPYs are supported. */
  public int getSourceActions(JComponent c) {
    return COPY;
  }

  class LocationTransferable implements Transferable {
    String m_Location;

    public LocationTransferable(int x, int y, int w, int h) {
      // Same field order that importData parses.
      m_Location = "" + x + "," + y + "," + w + "," + h;
    }
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      return m_Location;
    }
    public DataFlavor[] getTransferDataFlavors() {
      DataFlavor[] flavors = new DataFlavor[0];
      try {
        flavors = new DataFlavor[]{new DataFlavor("frame/location")};
      } catch (Exception ex) {
      }
      return flavors;
    }
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.getMimeType().equals("frame/location");
    }
  }
}
