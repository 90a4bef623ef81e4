/*
 * Renders one section for each active recording device in the device list. Each section lists
 * every recording's name, kind, timebase, value flags, status, start time and registers, with
 * action links on each row and a create link below the table. A link carries its verb as the host
 * and the device and recording indexes as the path. hyperlinkUpdate parses the link, looks the
 * device and recording up again by those indexes, and calls the device or opens the editor. The
 * indexes are list positions at render time, so a link only reaches the same recording while the
 * lists are unchanged.
 */
package de.telranix.ui.html;

import de.telranix.devices.Capabilities;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IRecordDevice;
import de.telranix.devices.IRecordInfo;
import de.telranix.devices.IRecording;
import de.telranix.devices.IValueBag;
import de.telranix.devices.RecordingBase;
import de.telranix.devices.RecordingException;
import de.telranix.devices.RecordingInfoBase;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.HTMLViewer;
import de.telranix.ui.group.RecordingEditPanel;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Page of the recordings of every connected recording device. The links
 * http://&lt;verb&gt;/&lt;device&gt;[/&lt;recording&gt;] create, edit, start, stop and
 * remove recordings; the creator must be added as HyperlinkListener to a
 * viewer that updates on links.
 */
public class HTMLCreatorRecording implements IHTMLCreator, HyperlinkListener
{
    /**
     * A link is handled only when its host matches one of these verbs; other hosts are ignored.
     */
    private static final List VERBS = Arrays.asList(new String[] {"create", "edit", "start", "stop", "remove"});

    /**
     * May be null, in which case getBody renders an empty page.
     */
    private IDeviceList m_DeviceList;

    /**
     * @param list
     *            device list, may be null
     */
    public HTMLCreatorRecording(IDeviceList list)
    {
        m_DeviceList = list;
    }

    public void setDeviceList(IDeviceList list)
    {
        m_DeviceList = list;
    }

    public String getTitle(IHTMLProvider provider)
    {
        return ResourceTools.getString("HTMLCreatorRecording.Title");
    }

    public String getCSS(IHTMLProvider provider)
    {
        return "table.rec { margin-left:1cm; margin-right:1cm; }";
    }

    public String getBody(IHTMLProvider provider)
    {
        // Start times are shown in the display time zone.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        format.setCalendar(Calendar.getInstance(Global.getDisplayTimeZone()));
        String[] header = {"JUMG.Name", "HTMLCreatorRecording.Type", "JUMG.Timebase", "HTMLCreatorRecording.Flags",
                "HTMLCreatorRecording.Status", "HTMLCreatorRecording.StartTime", "HTMLCreatorRecording.Values"};
        StringBuffer body = new StringBuffer();

        // The null check sits in the loop condition, so a null list gives an empty body.
        for (int i = 0; (m_DeviceList != null) && (i < m_DeviceList.size()); i++)
        {
            IDevice device = m_DeviceList.get(i);
            // the recordings are read from the device, so only connected devices are shown
            if (!(device instanceof IRecordDevice) || !device.isActive()) continue;
            IRecordDevice recDevice = (IRecordDevice) device;

            body.append("<h2>" + device.getIdentity().getName() + "</h2>");
            try
            {
                // Recordings are read from the device on each render. A RecordingException skips
                // the rest of that device's section and shows the message under its heading
                // instead.
                IRecording[] recordings = recDevice.getRecordings();
                body.append("<table class=\"rec\" width=\"90%\"><tr>");
                for (int h = 0; h < header.length; h++)
                {
                    body.append("<td class=\"header\">" + ResourceTools.getString(header[h]) + "</td>");
                }
                // This extra header cell sits above the column of action links.
                body.append("<td class=\"header\"></td></tr>");

                for (int j = 0; j < recordings.length; j++)
                {
                    IRecordInfo info = recordings[j].getInfo();
                    // flags: 1 avg, 2 min, 4 max, 8 rms, none = samples
                    String flags = (info.getFlags() == 0) ? ResourceTools.getValueTypeString(IValueBag.VALUE_TYPE_SMP) : "";
                    // bit takes the values 1, 2, 4 and 8. Flags 5, for example, lists the type
                    // strings for 1 and 4, each followed by a space.
                    for (int bit = 1; bit <= 8; bit <<= 1)
                    {
                        if ((info.getFlags() & bit) != 0) flags += ResourceTools.getValueTypeString(bit) + " ";
                    }
                    int[] ids = recordings[j].getGroup().getValueIDs();
                    StringBuffer values = new StringBuffer();
                    for (int k = 0; k < ids.length; k++)
                    {
                        values.append(((k > 0) ? ", " : "") + Capabilities.getRegisterNameLong(ids[k]));
                    }
                    // Device 2, recording 0 gives "/2/0", so the edit link target is "edit/2/0".
                    String link = "/" + i + "/" + j;

                    body.append("<tr class=\"" + ((j % 2 == 0) ? "even" : "odd") + "\"><td>" + info.getName() + "</td><td>");
                    body.append(ResourceTools.getString((info.getType() == IRecordInfo.FT_HIST) ? "JUMG.Histogram" : "JUMG.Recording"));
                    body.append("</td><td>" + info.getTimebase() + "</td><td>" + flags + "</td><td>");
                    // The status number is appended to the key prefix to pick the status text.
                    body.append(ResourceTools.getString("HTMLCreatorRecording.Status" + info.getStatus()) + "</td><td>");
                    body.append(((info.getStartTime() == null) ? "--" : format.format(info.getStartTime().getTime())) + "</td><td>");
                    body.append(values + "</td><td>" + HTMLViewer.getActionLink("edit" + link, "HTMLCreatorRecording.edit"));
                    // Start is offered unless the recording is running. Stop is offered while
                    // recording or waiting. Edit and remove are always offered.
                    if (info.getStatus() != IRecordInfo.STATUS_RECORDING)
                    {
                        body.append(HTMLViewer.getActionLink("start" + link, "HTMLCreatorRecording.start"));
                    }
                    if ((info.getStatus() == IRecordInfo.STATUS_RECORDING) || (info.getStatus() == IRecordInfo.STATUS_WAITING))
                    {
                        body.append(HTMLViewer.getActionLink("stop" + link, "HTMLCreatorRecording.stop"));
                    }
                    body.append(HTMLViewer.getActionLink("remove" + link, "HTMLCreatorRecording.remove") + "</td></tr>");
                }
                body.append("</table>");

                // a full device (-1 = unlimited) gets no create link
                int max = recDevice.getMaxRecordings();
                // For example, max 4 with 4 recordings hides the link.
                if ((max < 0) || (recordings.length < max))
                {
                    body.append("<p align=\"center\">" + HTMLViewer.getActionLink("create/" + i, "HTMLCreatorRecording.create") + "</p>");
                }
            }
            catch (RecordingException ex)
            {
                body.append("<p class=\"info\">" + ex.getMessage() + "</p>");
            }
        }
        return body.toString();
    }

    /**
     * Runs the recording links. The viewer renders the page again afterwards.
     */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if ((e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) || (e.getURL() == null)) return;
        String verb = e.getURL().getHost();
        if (!VERBS.contains(verb)) return;

        // path "/<device>[/<recording>]"
        String[] path = e.getURL().getPath().split("/");
        Component source = (Component) e.getSource();
        int index = Integer.parseInt(path[1]);
        // This expects m_DeviceList to be set and the index to still point at a recording device.
        IRecordDevice device = (IRecordDevice) m_DeviceList.get(index);
        try
        {
            // A "create/<device>" link has no recording index, so recording is null and the edit
            // branch creates a new recording.
            IRecording recording = (path.length > 2) ? device.getRecordings()[Integer.parseInt(path[2])] : null;
            if (verb.equals("start"))
            {
                device.startRecording(recording);
            }
            else if (verb.equals("stop"))
            {
                device.stopRecording(recording);
            }
            else if (verb.equals("remove"))
            {
                device.removeRecording(recording);
            }
            else
            {
                // Only create and edit reach this branch, because the verb check above filtered
                // out every other host.
                edit(source, index, recording);
            }
        }
        catch (RecordingException ex)
        {
            // Errors from the device calls or from the editor are shown in a dialog over the
            // viewer.
            JOptionPane.showMessageDialog(source, ex.getMessage(), ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Shows the recording editor; on OK the old recording (if any) is removed
     * and the new one is added to every selected device.
     * 
     * @param source
     *            component to find the frame from
     * @param index
     *            device the link belongs to
     * @param old
     *            the recording to edit or null for a new one
     */
    private void edit(Component source, int index, IRecording old) throws RecordingException
    {
        // The editor starts from a blank RecordingBase or from the old recording, with the link's
        // device preselected.
        RecordingEditPanel panel = new RecordingEditPanel((old == null) ? new RecordingBase() : old, m_DeviceList, new int[] {index});
        String title = ResourceTools.getString((old == null) ? "HTMLCreatorRecording.create" : "HTMLCreatorRecording.edit");
        // Anything but OK leaves the devices unchanged.
        if (BaseDialog.showPanel(Tools.findFrame(source), title, panel, true) != BaseDialog.RET_OK) return;

        RecordingInfoBase info = new RecordingInfoBase();
        info.setName(panel.getName());
        info.setTimebase(panel.getTimebase());
        info.setType(panel.getType());
        info.setFlags(panel.getFlags());
        // The old recording is removed only from the link's device, and this happens before any
        // new recording is added.
        if (old != null) ((IRecordDevice) m_DeviceList.get(index)).removeRecording(old);

        int[] ids = panel.getDeviceIDs();
        for (int i = 0; i < ids.length; i++)
        {
            // Selected entries that are not recording devices are skipped. Each target gets its
            // own RecordingBase built from the same info and group.
            if (m_DeviceList.get(ids[i]) instanceof IRecordDevice)
            {
                ((IRecordDevice) m_DeviceList.get(ids[i])).addRecording(new RecordingBase(info, panel.getGroup()));
            }
        }
    }
}
