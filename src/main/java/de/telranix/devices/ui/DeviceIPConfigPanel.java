/*
 * Lets the user choose a networked device from a list, or type a host, and reads back the host,
 * port and chosen index. Entries are built in list order, so a combo index is also the list index
 * used by cbDevicesActionPerformed and getDevice. Choosing an entry copies that device's host and
 * port into the fields. In select mode only the combo shows; the no-argument form hides the combo
 * and leaves the IP field for typing. The port row is hidden in every mode, yet getPort still
 * parses its text.
 */
package de.telranix.devices.ui;

import de.telranix.application.IHelpAvailable;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IInetDevice;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.IValidatingPanel;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

public class DeviceIPConfigPanel extends javax.swing.JPanel implements IValidatingPanel, IHelpAvailable
{
	private IDeviceList m_DeviceList;

	/**
	 * True hides the IP and port rows and skips the port check in validateData.
	 */
	private boolean m_Select;

	public DeviceIPConfigPanel(IDeviceList devList)
	{
		this(devList, false);
	}

	public DeviceIPConfigPanel(IDeviceList devList, boolean select)
	{
		m_Select = select;

		// Creates every widget, so it must precede all uses below; the preferred size it sets is
		// replaced further down.
		initComponents();
		lbPort.setVisible(false);
		tfPort.setVisible(false);
		// Port used until a device supplies one; a first list entry overwrites it.
		tfPort.setText("1234");
		m_DeviceList = devList;

		if (devList != null)
		{
			String txt = "";
			String[] devices = new String[devList.size()];

			for (int i = 0; i < devList.size(); i++)
			{
				IInetDevice iidev = (IInetDevice) devList.get(i);

				// Pre-fills the fields from element 0, matching DefaultComboBoxModel, which
				// selects the first entry of a non-empty array.
				if ((i == 0) && (devList.get(i) instanceof IInetDevice))
				{
					tfIP.setText(iidev.getHost());
					tfPort.setText("" + iidev.getPort());
				}

				if (((IDevice) iidev).isActive())
				{
					txt = ((IDevice) iidev).getIdentity().getName();
				}
				else
				{
					txt = "";
				}

				// An active device shows as its identity name, a space and its host; an inactive
				// one shows a space and the host only.
				devices[i] = txt + " " + iidev.getHost();
			}

			cbDevices.setModel(new DefaultComboBoxModel(devices));
		}

		if (m_Select)
		{
			lbIP.setVisible(false);
			lbPort.setVisible(false);
			tfIP.setVisible(false);
			tfPort.setVisible(false);
			setPreferredSize(new Dimension(343, 45));
		}
		else
		{
			setPreferredSize(new Dimension(343, 110));
		}

		setLanguage();
	}

	public DeviceIPConfigPanel()
	{
		// Without a list the combo has no entries, so it is hidden; the preferred height stays 110
		// because select is false.
		this(null, false);
		cbDevices.setVisible(false);
	}

	private void setLanguage()
	{
		lbIP.setText(ResourceTools.getString("DeviceIPConfigPanel.IP"));
		// Tooltips copy the label text, so they must be set after it.
		lbIP.setToolTipText(lbIP.getText());
		lbPort.setText(ResourceTools.getString("DeviceIPConfigPanel.Port"));
		lbPort.setToolTipText(lbPort.getText());
	}

	public String getIP()
	{
		return tfIP.getText();
	}

	public int getPort()
	{
		return Integer.parseInt(tfPort.getText());
	}

	public int getDevice()
	{
		// Returns -1 when nothing is selected, for example with an empty list.
		return cbDevices.getSelectedIndex();
	}

	private void initComponents()
	{
		java.awt.GridBagConstraints gridBagConstraints;

		jPanel1 = new javax.swing.JPanel();
		cbDevices = new javax.swing.JComboBox();
		lbIP = new javax.swing.JLabel();
		tfIP = new javax.swing.JTextField();
		lbPort = new javax.swing.JLabel();
		tfPort = new javax.swing.JTextField();
		jPanel2 = new javax.swing.JPanel();

		setLayout(new java.awt.BorderLayout());

		setBackground(Global.getBackgroundColor());

		setMinimumSize(new java.awt.Dimension(343, 61));

		setPreferredSize(new java.awt.Dimension(343, 61));

		jPanel1.setLayout(new java.awt.GridBagLayout());

		jPanel1.setBackground(Global.getBackgroundColor());

		cbDevices.setBackground(Global.getBackgroundColor());

		cbDevices.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbDevicesActionPerformed(evt);
			}
		});

		// GridBag rows: the combo spans its row from column 1; each label takes RELATIVE width and
		// its field REMAINDER, giving one IP row and one port row.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		jPanel1.add(cbDevices, gridBagConstraints);

		lbIP.setText("jLabel1");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 8);
		jPanel1.add(lbIP, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
		jPanel1.add(tfIP, gridBagConstraints);

		lbPort.setText("jLabel2");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.RELATIVE;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 8);
		jPanel1.add(lbPort, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(4, 0, 0, 0);
		jPanel1.add(tfPort, gridBagConstraints);

		// The form sits at the top while the empty jPanel2 takes the remaining space in the
		// centre.
		add(jPanel1, java.awt.BorderLayout.NORTH);

		jPanel2.setBackground(Global.getBackgroundColor());

		add(jPanel2, java.awt.BorderLayout.CENTER);

	}

	private void cbDevicesActionPerformed(java.awt.event.ActionEvent evt)
	{
		int i = cbDevices.getSelectedIndex();

		// Only IInetDevice entries update the fields; any other entry leaves the previous host and
		// port shown.
		if (m_DeviceList.get(i) instanceof IInetDevice)
		{
			IInetDevice net_device = (IInetDevice) (m_DeviceList.get(i));

			tfIP.setText(net_device.getHost());
			tfPort.setText("" + net_device.getPort());
		}
	}

	public boolean validateData()
	{
		boolean valid = true;

		try
		{
			// Only parses the port: text such as 12a raises NumberFormatException, shows the error
			// dialog and yields false, while any integer text passes.
			if (!(m_Select))
			{
				Integer.parseInt(tfPort.getText());
			}
		}
		catch (Exception ex)
		{
			valid = false;
			JOptionPane.showMessageDialog(this, ResourceTools.getString("DBConfigPanel.PortInvalid"),
					ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
		}

		return valid;

	}

	public String getHelpID()
	{
		return "setup_device_ip";
	}

	protected javax.swing.JComboBox cbDevices;

	protected javax.swing.JLabel lbIP;

	protected javax.swing.JLabel lbPort;

	protected javax.swing.JPanel jPanel1;

	protected javax.swing.JPanel jPanel2;

	protected javax.swing.JTextField tfIP;

	protected javax.swing.JTextField tfPort;


}
