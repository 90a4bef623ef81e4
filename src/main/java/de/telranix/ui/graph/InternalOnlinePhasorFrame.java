/*
 * Shows a phasor graph for one device of a device list inside an internal frame. The constructor
 * installs a frame listener, builds a PhasorGraphPanel from the device at the given index and
 * packs the frame around it. Activating the frame resizes and repaints the graph, and closing the
 * frame calls close on it.
 */
package de.telranix.ui.graph;

import de.telranix.devices.IDeviceList;
import de.telranix.devices.IGroupDevice;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class InternalOnlinePhasorFrame extends JInternalFrame {
    PhasorGraphPanel m_Graph;
    IDeviceList m_DeviceList;

    public InternalOnlinePhasorFrame(IDeviceList deviceList, int deviceIndex) {
        m_DeviceList = deviceList;
        initComponents ();

        // The list entry is cast to IGroupDevice, so the index must name a device of that type, or
        // a ClassCastException is thrown here.
        m_Graph = new PhasorGraphPanel((IGroupDevice)(m_DeviceList.get(deviceIndex)));
        getContentPane().add(m_Graph, BorderLayout.CENTER);

        pack();

    }

    private void initComponents() {

        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated (InternalFrameEvent evt) { formInternalFrameActivated(evt); }
            public void internalFrameClosed (InternalFrameEvent evt) { formInternalFrameClosed(evt); }
            public void internalFrameClosing (InternalFrameEvent evt) {}
            public void internalFrameDeactivated (InternalFrameEvent evt) {}
            public void internalFrameDeiconified (InternalFrameEvent evt) {}
            public void internalFrameIconified (InternalFrameEvent evt) {}
            public void internalFrameOpened (InternalFrameEvent evt) {}
        });

        pack ();

    }

    private void formInternalFrameClosed(InternalFrameEvent evt) {
        m_Graph.close();
    }

    /**
     * On every activation the graph is stretched to the frame's full size before both are
     * repainted.
     */
    private void formInternalFrameActivated(InternalFrameEvent evt) {
        m_Graph.setSize(getSize());
        m_Graph.repaint();
        this.repaint();//repaint any on top of this graph
    }
}
