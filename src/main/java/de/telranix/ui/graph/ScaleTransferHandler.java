/*
 * Copies date-scale settings from one GraphPanel to another through Swing data transfer.
 * createTransferable reads the source's Y scale as a DateScaleInfo and packs six of its values
 * into one percent-separated string. importData reads that string under the "graph/scale" flavor,
 * parses the six fields in the same order and installs a new DateScaleInfo on the target panel.
 */
package de.telranix.ui.graph;

import de.telranix.ui.GraphPanel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Class ScaleTransferHandler<br>
 * <br>
 * To move the date scale settings between GraphPanels<br>
 * 
 *  
 */
public class ScaleTransferHandler extends TransferHandler
{  
  protected Transferable createTransferable(JComponent a_Component)
  {
    ScaleTransferable i_Scale = null;

    // Any other component yields null, so no transfer starts.
    if (a_Component instanceof GraphPanel)
    {
      GraphPanel gp = (GraphPanel) a_Component;
      
      System.err.println(gp);
      
      DateScaleInfo dsi = (DateScaleInfo) gp.getScaleInfoY();

      i_Scale = new ScaleTransferable(dsi.MinT, dsi.MaxT, dsi.LineDeltaL, dsi.Steps, dsi.PixelPerField,dsi.Factor);

    }

    return i_Scale;
  }

  public boolean importData(JComponent a_Component, Transferable a_Transferable)
  {
    boolean i_Import = true;

    long i_MinT, i_MaxT, i_Lines;
    int i_Steps, i_PixelPerField;
    double i_Factor;
    String i_ScaleText = null;
    String[] i_Scale = null;

    try
    {
      DataFlavor i_DF = new DataFlavor("graph/scale");
      i_ScaleText = (String) a_Transferable.getTransferData(i_DF);

      // The fields come in the order MinT, MaxT, LineDeltaL, Steps, PixelPerField, Factor; any
      // parse, index or cast failure lands in the catch and returns false.
      i_Scale = i_ScaleText.split("%");

      i_MinT = Long.parseLong(i_Scale[0]);
      i_MaxT = Long.parseLong(i_Scale[1]);
      i_Lines = Long.parseLong(i_Scale[2]);
      i_Steps = Integer.parseInt(i_Scale[3]);
      i_PixelPerField = Integer.parseInt(i_Scale[4]);
      i_Factor = Double.parseDouble(i_Scale[5]);

      GraphPanel i_GP = (GraphPanel) a_Component;
      DateScaleInfo i_DSI = new DateScaleInfo();

      // The imported scale is always marked as a date scale, whatever the source's Format was.
      i_DSI.Format = DateScaleInfo.TYPE_DATE;
      i_DSI.MinT = i_MinT;
      i_DSI.MaxT = i_MaxT;
      i_DSI.LineDeltaL = i_Lines;
      i_DSI.Steps = i_Steps;
      i_DSI.PixelPerField = i_PixelPerField;
      i_DSI.Factor = i_Factor;

      i_GP.setScaleInfoY(i_DSI);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      i_Import = false;
    }

    return i_Import;
  }

  public boolean canImport(JComponent a_Component, DataFlavor[] a_DataFlavor)
  {
    // Only the first offered flavor is checked.
    return (a_DataFlavor[0].getPrimaryType().equals("graph") && a_DataFlavor[0]
        .getSubType().equals("scale"));
  }

  public int getSourceActions(JComponent c)
  {
    // Copy only, so the source panel keeps its own scale.
    return COPY;
  }

  class ScaleTransferable implements Transferable
  {
    String m_ScaleText;

    public ScaleTransferable(long a_MinT, long a_MaxT, long a_Lines, int a_Steps, int a_PixelPerField, double a_Factor)
    {
      m_ScaleText = "" + a_MinT + "%" + a_MaxT + "%" + a_Lines + "%" + a_Steps + "%"+ a_PixelPerField + "%" + a_Factor;
    }

    public Object getTransferData(DataFlavor a_DataFlavor)
        throws UnsupportedFlavorException, IOException
    {
      // Returns the same text whatever flavor is asked for.
      return m_ScaleText;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
      DataFlavor[] i_DFs = new DataFlavor[0];

      try
      {
        // If the flavor cannot be built, the empty array stays and no flavor is offered.
        i_DFs = new DataFlavor[]
        { new DataFlavor("graph/scale") };

      }
      catch (Exception e)
      {
      }

      return i_DFs;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      return (flavor.getMimeType().equals("graph/scale"));
    }
  }
}
