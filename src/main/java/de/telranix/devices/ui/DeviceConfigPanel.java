/*
 * Builds a tabbed editor for one device and a private copy of its configuration. The constructor
 * clones the device's configuration, then adds an identity tab and one tab for each configuration
 * interface the copy implements (input, transformer, nominal), plus file-handling and upgrade tabs
 * when the device offers them. The sub-panels all edit that one copy, which getConfiguration hands
 * back; validateData asks the editable tabs to check their input, and switching tabs forwards the
 * selected panel's help ID to the main frame.
 */
package de.telranix.devices.ui;

import de.telranix.application.IHelpAvailable;
import de.telranix.devices.IDevice;
import de.telranix.devices.IFileProvider;
import de.telranix.devices.IUpgradeableDevice;
import de.telranix.devices.configuration.IConfiguration;
import de.telranix.devices.configuration.IConfigurationInput;
import de.telranix.devices.configuration.IConfigurationNominal;
import de.telranix.devices.configuration.IConfigurationTransformer;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.UIGlobals;
import de.telranix.ui.FileHandlingPanel;
import de.telranix.ui.IValidatingPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class DeviceConfigPanel extends JPanel implements IValidatingPanel
{

	private IDevice m_Device;

	private IConfiguration m_Config;

	private DeviceModeConfigPanel m_DevModePnl;

	private DeviceIdentityConfigPanel m_DevIdntPnl;

	private DeviceTransformerConfigPanel m_DevTransformerPnl;

	private DeviceNominalConfigPanel m_DevNominalPnl;

	private FileHandlingPanel m_FileHandlingPanel;
	
	private DeviceUpgradePanel m_DeviceUpgradePanel;
	
	protected JTabbedPane tpMain;

	public DeviceConfigPanel(IDevice device)
	{
		m_Device = device;
		// Working on a clone leaves the device's own configuration unchanged while the tabs edit;
		// the cast is needed because clone returns Object.
		m_Config = (IConfiguration) m_Device.getConfiguration().clone();
		// Must run before any tab is added, since it creates tpMain.
		initComponents();
		
		m_DevIdntPnl = new DeviceIdentityConfigPanel(device);
		tpMain.add(ResourceTools.getString("JUMG.Identity"), m_DevIdntPnl);
		
		// Tab order follows these checks; a BaseConfiguration implements all three interfaces and
		// so gets all three tabs.
		if (m_Config instanceof IConfigurationInput)
		{
			m_DevModePnl = new DeviceModeConfigPanel(device,m_Config);
			tpMain.add(ResourceTools.getString("JUMG.Eingang"), m_DevModePnl);
		}

		if (m_Config instanceof IConfigurationTransformer)
		{
			m_DevTransformerPnl = new DeviceTransformerConfigPanel(device, m_Config);
			tpMain.add(ResourceTools.getString("JUMG.Transormer"), m_DevTransformerPnl);
		}

		if (m_Config instanceof IConfigurationNominal)
		{
			m_DevNominalPnl = new DeviceNominalConfigPanel(device, m_Config);
			tpMain.add(ResourceTools.getString("JUMG.Nominal"), m_DevNominalPnl);
		}

		if(m_Device instanceof IFileProvider)
		{
			m_FileHandlingPanel = new FileHandlingPanel((IFileProvider) device );
			tpMain.add(ResourceTools.getString("FileHandlingPanel.Title"), m_FileHandlingPanel);			
		}
		
		if(m_Device instanceof IUpgradeableDevice)
		{
			m_DeviceUpgradePanel = new DeviceUpgradePanel( device );
			tpMain.add(ResourceTools.getString("DeviceUpgradePanel.Title"), m_DeviceUpgradePanel);			
		}

		// Runs after every add, because setBackgroundAt only affects tabs that already exist.
		for(int i = 0; i < tpMain.getTabCount(); i++)
			tpMain.setBackgroundAt(i,Global.getBackgroundColor());		
	}

	private void initComponents()
	{
		tpMain = new JTabbedPane();

		setLayout(new BorderLayout());
		setBackground(Global.getBackgroundColor());		
		tpMain.setBackground(Global.getBackgroundColor());
		tpMain.setTabPlacement(JTabbedPane.LEFT);
		// Registered before any tab is added, so the automatic selection of the first added tab
		// already reports its help ID.
		tpMain.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent evt)
			{
				tpMainStateChanged(evt);
			}
		});

		add(tpMain, BorderLayout.CENTER);

	}

	private void tpMainStateChanged(ChangeEvent evt)
	{
		try
		{
			// Only tabs implementing IHelpAvailable change the help ID; other tabs leave the
			// previous one in place, and any exception here is ignored.
			if (tpMain.getSelectedComponent() instanceof IHelpAvailable)
			{
				String _helpID = ((IHelpAvailable) tpMain.getSelectedComponent()).getHelpID();
				UIGlobals.getMainFrame().setHelpID(_helpID);
			}
		}
		catch (Exception ex)
		{
		}
	}

	public boolean validateData()
	{
		// The non-short-circuit & runs every panel's validateData even after one fails, so each
		// panel can report its own problems. Tabs the configuration lacks count as valid.
		return (true & (m_DevModePnl == null || m_DevModePnl.validateData()) & m_DevIdntPnl.validateData() 
				& (m_DevTransformerPnl == null || m_DevTransformerPnl.validateData())
				& (m_DevNominalPnl == null || m_DevNominalPnl.validateData()) );
       
	}

	public IConfiguration getConfiguration()
	{
		return m_Config;
	}


	public IDevice getDevice()
	{
		return m_Device;
	}

}
