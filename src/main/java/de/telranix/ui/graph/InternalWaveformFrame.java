/*
 * Wraps an OnlineGraphPanel for one device of a device list in an internal frame that can be
 * iconified, maximized and resized, coloured with the global background colour. A frame listener
 * is installed before the panel exists. Only the closed event is acted on, and it calls close on
 * the panel. As a TitleListener, the frame takes on any title it is handed.
 */
package de.telranix.ui.graph;

import de.telranix.devices.IDeviceList;
import de.telranix.tools.Global;
import de.telranix.ui.TitleListener;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class InternalWaveformFrame extends JInternalFrame implements TitleListener {
    OnlineGraphPanel m_Graph;
    IDeviceList m_DeviceList;
    /**
     * The panel gets the whole list and the index rather than a single device.
     */
    public InternalWaveformFrame(IDeviceList deviceList, int deviceIndex) {
        super();
        m_DeviceList = deviceList;
        initComponents ();
        m_Graph = new OnlineGraphPanel(m_DeviceList, deviceIndex);
        getContentPane().add(m_Graph, BorderLayout.CENTER);
        setBackground(Global.getBackgroundColor());
        setForeground(Global.getBackgroundColor());
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        pack();

    }

    private void initComponents() {

        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated (InternalFrameEvent evt) {}
            public void internalFrameClosed (InternalFrameEvent evt) { formInternalFrameClosed(evt); }
            public void internalFrameClosing (InternalFrameEvent evt) {}
            public void internalFrameDeactivated (InternalFrameEvent evt) {}
            public void internalFrameDeiconified (InternalFrameEvent evt) {}
            public void internalFrameIconified (InternalFrameEvent evt) {}
            public void internalFrameOpened (InternalFrameEvent evt) {}
        });

        // This pack runs while the frame is still empty, so the constructor packs again after the
        // panel is added.
        pack ();

    }

    private void formInternalFrameClosed(InternalFrameEvent evt) {
        m_Graph.close();
    }

    public void titleChanged (String title) {
       setTitle(title);
    }
}
