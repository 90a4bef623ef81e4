package de.telranix.ui.graph;

import de.telranix.devices.IDeviceList;
import de.telranix.ui.GraphPanel;
import de.telranix.ui.InternalGraphFrame;

import java.awt.Color;

import javax.swing.JInternalFrame;
import javax.swing.border.LineBorder;

public class InternalOnlineFrame extends InternalGraphFrame
{
    /**
     * Create a new Frame for an Online Devices DeviceList
     *
     * @param aList the device list to display
     */
    public InternalOnlineFrame(IDeviceList aList)
    {
        super(aList);
    }

    protected GraphPanel createPanel()
    {
        // Supplies the online graph panel for m_DeviceList, inherited from InternalGraphFrame.
        return new OnlineGraphPanel(m_DeviceList);
    }

    /**
     * Setup the parameters of JInternalFrames to defaults
     * @param aFrame the frame to set up
     */
    public static final void setupInternalFrame(JInternalFrame aFrame)
    {
        aFrame.setBorder(new LineBorder(new Color(208, 112, 112), 2, true));
        aFrame.setResizable(true);
        aFrame.setIconifiable(true);
        aFrame.setClosable(true);
        aFrame.setVisible(true);
        try
        {
            // Selection can be vetoed; a veto is ignored and the frame stays unselected but
            // visible.
            aFrame.setSelected(true);
        }
        catch (Exception ex)
        {
        }
    }
}
