/*
 * Turns the device list into four numbered configuration actions, each shown as a panel.
 * getPanel(index) builds one panel at a time and records the index in m_LastPanel. When the panel
 * is released, panelReleased uses that index to cast m_Panel and apply an add, change, default or
 * configure step, then tells the listeners and clears m_Panel so the next panel can open. getPanel
 * must therefore come before panelReleased. getSummary renders the list as an HTML table with
 * name, host, default tick and connection image.
 */
package de.telranix.devices;

import de.telranix.devices.ui.DeviceConfigPanel;
import de.telranix.devices.ui.DeviceIPConfigPanel;
import de.telranix.devices.ui.DeviceSelectPanel;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.tools.ConfigListener;
import de.telranix.tools.IConfig;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.UIGlobals;

import java.io.IOException;
import java.nio.channels.NotYetConnectedException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ConfigDevice
implements IConfig
{
	private static Logger LOGGER = Logger.getLogger(ConfigDevice.class.getName());

	/**
	 * These resource URLs are kept as strings because getSummary puts them directly into img src
	 * attributes.
	 */
	private static String CONNECT_IMG = ConfigDevice.class.getResource("/de/telranix/res/connected.png").toString();

	private static String DISCONNECT_IMG = ConfigDevice.class.getResource("/de/telranix/res/disconnected.png").toString();

	private static String TICK_IMG = ConfigDevice.class.getResource("/de/telranix/res/tick.png").toString();

	/**
	 * Holds the listeners that fireConfigChanged notifies after each applied change.
	 */
	private List m_ConfigListener;

	private IDeviceList m_DeviceList;

	private JPanel m_Panel;

	/**
	 * Holds the action index of the panel that was last created, and starts at -1; panelReleased
	 * switches on it.
	 */
	private int m_LastPanel;


	public ConfigDevice(IDeviceList deviceList)
	{
		m_ConfigListener = new LinkedList();

		m_DeviceList = deviceList;

		m_Panel = null;
		m_LastPanel = -1;

	}


	/**
	 * @see de.telranix.tools.IConfig#addConfigListener(de.telranix.tools.ConfigListener)
	 */
	public void addConfigListener(ConfigListener listener)
	{
		m_ConfigListener.add(listener);
	}


	/**
	 * @see de.telranix.tools.IConfig#getActions()
	 */
	public String[] getActions()
	{
		// The position of each entry is the action index used by getPanel and panelReleased: 0
		// add, 1 change, 2 set default, 3 configure.
		return new String[]
		{ResourceTools.getString("JUMG.Add"), ResourceTools.getString("JUMG.Change"), ResourceTools.getString("JUMG.SetDefault"),
				ResourceTools.getString("JUMG.Configure"),};
	}

	/**
	 * @return name of the table => ResourceTools.getString("ConfigDevice.Title")
	 */
	public String getName()
	{
		return ResourceTools.getString("ConfigDevice.Title");
	}


	/**
	 * Creates the panel for the given action; returns null if a panel is still open.
	 * 
	 * @see de.telranix.tools.IConfig#getPanel(int)
	 */
	public JPanel getPanel(int index)
	{
		JPanel result = null;
		// Only one panel may be open at a time; while m_Panel is set, each call returns null until
		// panelReleased clears it.
		if (m_Panel == null)
		{
			if (index == 0)
			{
				m_LastPanel = index;
				m_Panel = new DeviceIPConfigPanel();
			}
			else if (index == 1)
			{
				m_LastPanel = index;
				m_Panel = new DeviceIPConfigPanel(m_DeviceList);
			}
			else if (index == 2)
			{
				m_LastPanel = index;
				m_Panel = new DeviceIPConfigPanel(m_DeviceList, true);
			}
			else if (index == 3)
			{
				IDevice dev = null;
				// With more than one device the user picks one; with exactly one it is taken
				// directly; with an empty list or a null selection no panel is made and null is
				// returned.
				if (m_DeviceList.size() > 1)
				{
					dev = DeviceSelectPanel.selectDevice(m_DeviceList, UIGlobals.getMainFrame());
				}
				else if (m_DeviceList.size() == 1)
				{
					dev = m_DeviceList.get(0);
				}
				if (dev != null)
				{
					m_Panel = new DeviceConfigPanel(dev);
					m_LastPanel = index;
				}
			}
			result = m_Panel;
		}
		return result;
	}

	/**
	 * @see de.telranix.tools.IConfig#getSummary()
	 */
	public String getSummary()
	{
		// Each device adds a row whose class alternates even/odd, starting with even at index 0.
		// The host cell stays blank for devices that are not IInetDevice.
		StringBuffer sb = new StringBuffer("<table width=100%><tr><th>");
		sb.append(ResourceTools.getString("JUMG.DeviceName"));
		sb.append("</th><th>");
		sb.append(ResourceTools.getString("DeviceIPConfigPanel.IP"));
		sb.append("</th><th align=center>");
		sb.append("Default");
		sb.append("</th><th align=center>");
		sb.append(ResourceTools.getString("JUMG.Connected"));
		sb.append("</th></tr>");
		for (int i = 0; i < m_DeviceList.size(); i++)
		{
			IDevice dev = m_DeviceList.get(i);
			IInetDevice inetDev = null;
			if (dev instanceof IInetDevice)
			{
				inetDev = (IInetDevice) dev;
			}
			if (i % 2 == 0)
			{
				sb.append("<tr class=\"even\">");
			}
			else
			{
				sb.append("<tr class=\"odd\">");
			}
			sb.append("<td class=\"border\">");
			sb.append(dev.getIdentity().getName());
			sb.append("</td><td class=\"border\">");
			if (inetDev != null)
			{
				sb.append(inetDev.getHost());
			}
			sb.append("</td><td class=\"border\" align=center>");
			// The default device is matched by reference, not by equals.
			if (m_DeviceList.getDefaultDevice() == dev)
			{
				sb.append("<img border=0 src=\"");
				sb.append(TICK_IMG);
				sb.append("\">");
			}
			sb.append("</td><td class=\"border\" align=center><img border=0 src=\"");
			sb.append(dev.isActive() ? CONNECT_IMG : DISCONNECT_IMG);
			sb.append("\"></td></tr>");
		}
		sb.append("</table>");
		return sb.toString();
	}

	/**
	 * @see de.telranix.tools.IConfig#panelReleased(boolean)
	 */
	public void panelReleased(boolean cancel)
	{
		// On cancel nothing is applied and no listener is told, but m_Panel is still cleared at
		// the end.
		if (!cancel)
			if (m_LastPanel == 0)
			{
				DeviceIPConfigPanel panel = (DeviceIPConfigPanel) m_Panel;
				// Adding always creates a DeviceUMG510 from the panel's IP and port. It joins the
				// list only if connect succeeds; on either failure an error dialog names the IP.
				// Listeners are notified in both cases.
				IInetDevice dev = new DeviceUMG510();
				dev.setHost(panel.getIP());
				dev.setPort(panel.getPort());
				try
				{
					dev.connect();
					m_DeviceList.add((IDevice) dev);
				}
				catch (IOException e)
				{
					Object[] args =
					{panel.getIP()};
					String title = ResourceTools.getString("JUMG.Error");
					JOptionPane.showMessageDialog(panel, ResourceTools.getString("JUMG.CouldNotConnect", args), title, JOptionPane.ERROR_MESSAGE);
				}
				catch (NotYetConnectedException e)
				{
					Object[] args =
					{panel.getIP()};
					String title = ResourceTools.getString("JUMG.Error");
					JOptionPane.showMessageDialog(panel, ResourceTools.getString("JUMG.CouldNotConnect", args), title, JOptionPane.ERROR_MESSAGE);

				}
				fireConfigChanged();
			}
			else if (m_LastPanel == 1)
			{
				DeviceIPConfigPanel panel = (DeviceIPConfigPanel) m_Panel;
				// The panel's getDevice is used as a list index, and the device at that index must
				// implement IInetDevice or the cast throws. The device is closed, pointed at the
				// new host and port, marked active, reconnected and queried for its identity; an
				// IOException marks it inactive and is logged.
				IInetDevice dev = (IInetDevice) m_DeviceList.get(panel.getDevice());
				try
				{
					dev.close();
					dev.setHost(panel.getIP());
					dev.setPort(panel.getPort());
					((IDevice) dev).isActive(true);
					// try to init
					dev.connect();
					((IDevice) dev).getIdentity();
				}
				catch (IOException e)
				{
					((IDevice) dev).isActive(false);
					LOGGER.log(Level.SEVERE, "", e);
				}
				fireConfigChanged();
			}
			else if (m_LastPanel == 2)
			{
				DeviceIPConfigPanel panel = (DeviceIPConfigPanel) m_Panel;
				// The chosen index is turned back into a device, because setDefaultDevice takes
				// the device itself.
				m_DeviceList.setDefaultDevice(m_DeviceList.get(panel.getDevice()));
				fireConfigChanged();
			}
			else if (m_LastPanel == 3)
			{
				DeviceConfigPanel panel = (DeviceConfigPanel) m_Panel;
				// The edited configuration is written to the device the panel was built for.
				panel.getDevice().setConfiguration(panel.getConfiguration());
				fireConfigChanged();
			}
		// Clearing the panel lets getPanel create the next one.
		m_Panel = null;
	}

	/**
	 * @see de.telranix.tools.IConfig#prefereDialog(int)
	 */
	public boolean prefereDialog(int index)
	{
		return true;
	}


	/**
	 * @see de.telranix.tools.IConfig#removeConfigListener(de.telranix.tools.ConfigListener)
	 */
	public void removeConfigListener(ConfigListener listener)
	{
		m_ConfigListener.remove(listener);
	}

	public void setDeviceList(IDeviceList devList)
	{
		m_DeviceList = devList;
	}

	public void restore()
	{
		// not implemented
	}

	public void store()
	{
		// not implemented
	}

	/**
	 * Calls every listener in registration order, passing this object as the source.
	 */
	private void fireConfigChanged()
	{
		for (Iterator iter = m_ConfigListener.iterator(); iter.hasNext();)
		{
			((ConfigListener) iter.next()).configChanged(this);
		}
	}
}
