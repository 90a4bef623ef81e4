/*
 * An internal frame that hosts a DeviceViewPanel for one network device and takes the device's
 * identity name as its title. Once the frame has closed, it closes the panel so the panel's
 * polling threads stop. As a TitleListener it accepts new titles through titleChanged.
 */
package de.telranix.ui.graph;

import de.telranix.devices.IDevice;
import de.telranix.devices.IInetDevice;
import de.telranix.ui.TitleListener;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

public class InternalDeviceViewFrame extends JInternalFrame implements TitleListener
{
    private DeviceViewPanel m_Panel;

    /** Creates new form InternalDeviceViewFrame */
    public InternalDeviceViewFrame(IInetDevice aDevice)
    {
        // aDevice must also be an IDevice for the cast on the next line; otherwise construction
        // fails with a ClassCastException.
        m_Panel = new DeviceViewPanel(aDevice.getHost());
        setTitle(((IDevice) aDevice).getIdentity().getName());
        getContentPane().add(m_Panel, BorderLayout.CENTER);
        // Called after the panel is added, so pack sizes the frame around it.
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        addInternalFrameListener(new javax.swing.event.InternalFrameListener()
        {

            public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt)
            {
            }

            public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt)
            {
                formInternalFrameClosed(evt);
            }

            public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt)
            {
            }

            public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt)
            {
            }

            public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt)
            {
            }

            public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt)
            {
            }

            public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt)
            {
            }
        });

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt)//GEN-FIRST:event_formInternalFrameClosed
    {//GEN-HEADEREND:event_formInternalFrameClosed
        // Without this, the panel's three threads keep running and polling the device after the
        // frame is gone.
        m_Panel.close();
    }//GEN-LAST:event_formInternalFrameClosed

    public void titleChanged(String aNewTitle)
    {
        setTitle(aNewTitle);
    }
}
