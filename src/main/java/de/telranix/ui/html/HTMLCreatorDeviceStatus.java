package de.telranix.ui.html;

import de.telranix.actions.ActionSyncDevice;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IInetDevice;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.HTMLViewer;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Status page of the devices: name, host, connection and last sync of every
 * device, with links to sync one device (http://syncdevice/&lt;index&gt;) or all
 * devices (http://syncall). The creator must be added as HyperlinkListener to
 * its viewer.
 */
public class HTMLCreatorDeviceStatus implements IHTMLCreator, HyperlinkListener
{
    private static final String CONNECTED_IMG = HTMLCreatorDeviceStatus.class.getResource("/de/telranix/res/connected.png").toString();

    private static final String DISCONNECTED_IMG = HTMLCreatorDeviceStatus.class.getResource("/de/telranix/res/disconnected.png")
            .toString();

    private IDeviceList m_DeviceList = null;

    private ActionSyncDevice m_SyncOne = null;

    private ActionSyncDevice m_SyncAll = null;

    /**
     * @param syncOne
     *            action whose syncDevice(index) syncs a single device
     * @param syncAll
     *            action that syncs all active devices
     */
    public void setActions(ActionSyncDevice syncOne, ActionSyncDevice syncAll)
    {
        m_SyncOne = syncOne;
        m_SyncAll = syncAll;
    }

    public void setDeviceList(IDeviceList list)
    {
        m_DeviceList = list;
    }

    public String getTitle(IHTMLProvider provider)
    {
        return ResourceTools.getString("HTMLCreatorDeviceStatus.Title");
    }

    public String getCSS(IHTMLProvider provider)
    {
        return "table.status { margin-left:1cm; margin-right:1cm; }";
    }

    public String getBody(IHTMLProvider provider)
    {
        // sync times are seconds, shown in the display time zone as in DeviceSyncStatusPanel
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        format.setCalendar(Calendar.getInstance(Global.getDisplayTimeZone()));

        StringBuffer body = new StringBuffer("<table class=\"status\" width=\"90%\"><tr>");
        String[] header = {"JUMG.Name", "DeviceIPConfigPanel.IP", "JUMG.Connected", "JUMG.SyncDate", "MainHTML.SyncDevice"};
        for (int i = 0; i < header.length; i++)
        {
            body.append("<td class=\"header\">" + ResourceTools.getString(header[i]) + "</td>");
        }
        body.append("</tr>");

        int count = (m_DeviceList == null) ? 0 : m_DeviceList.size();
        for (int i = 0; i < count; i++)
        {
            IDevice device = m_DeviceList.get(i);
            long synced = m_DeviceList.getDeviceSynced(i);
            body.append("<tr class=\"" + ((i % 2 == 0) ? "even" : "odd") + "\"><td>" + device.getIdentity().getName() + "</td><td>");
            body.append((device instanceof IInetDevice) ? ((IInetDevice) device).getHost() : "");
            body.append("</td><td><img width=16 height=16 src=\"" + (device.isActive() ? CONNECTED_IMG : DISCONNECTED_IMG) + "\"></td><td>");
            body.append((synced == 0) ? "--" : format.format(new Date(synced * 1000L)));
            body.append("</td><td>");
            // only connected devices can be synced
            if ((m_SyncOne != null) && device.isActive())
            {
                body.append(HTMLViewer.getActionLink("syncdevice/" + i, "HTMLCreatorDeviceStatus.Sync"));
            }
            body.append("</td></tr>");
        }
        body.append("</table>");

        if ((m_SyncAll != null) && (count > 0))
        {
            body.append("<p align=\"center\">" + HTMLViewer.getActionLink("syncall", "HTMLCreatorDeviceStatus.SyncAll") + "</p>");
        }
        return body.toString();
    }

    /**
     * Runs the sync links and renders the page again; all other links are left
     * to the viewer.
     */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if ((e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) || (e.getURL() == null)) return;

        String host = e.getURL().getHost();
        if (host.equals("syncdevice") && (m_SyncOne != null))
        {
            m_SyncOne.syncDevice(Integer.parseInt(e.getURL().getPath().substring(1)));
        }
        else if (host.equals("syncall") && (m_SyncAll != null))
        {
            m_SyncAll.actionPerformed(null);
        }
        else
        {
            return;
        }
        ((IHTMLProvider) e.getSource()).updateHTML();
    }
}
