/*
 * Builds and runs the application's main window. It has a left HTML navigation view, a centre area
 * that swaps between named panels, and a help viewer in a split pane, plus menus wired to a keyed
 * set of actions. The constructor builds components, panels, actions and menus in that order,
 * because each step looks up what earlier steps stored in m_PanelMap and m_ActionMap. afterShow
 * reads saved settings, retries the database connection until it works or the user quits, then
 * loads the device list and registers the configuration objects. setDeviceList pushes that list
 * into panels and actions and runs again when the database or device configuration changes; save
 * writes window state, devices and the connection back.
 */
package de.telranix.ui;

import de.telranix.actions.ActionAddDeviceView;
import de.telranix.actions.ActionAddGraph;
import de.telranix.actions.ActionAddOnlineGraph;
import de.telranix.actions.ActionAnalysis50160;
import de.telranix.actions.ActionCheckSyncDevices;
import de.telranix.actions.ActionFrameset;
import de.telranix.actions.ActionPrintAnalysis;
import de.telranix.actions.ActionSetTimeframe;
import de.telranix.actions.ActionShowAbout;
import de.telranix.actions.ActionShowHelp;
import de.telranix.actions.ActionStartApplication;
import de.telranix.actions.ActionSyncDevice;
import de.telranix.actions.ActionUpdateDeviceStatus;
import de.telranix.actions.ActionValueBagInformation;
import de.telranix.actions.JUMGAction;
import de.telranix.analysis.ui.AnalysisOverviewPanel;
import de.telranix.application.configuration.ConfigApplication;
import de.telranix.application.wizard.SetupWizard;
import de.telranix.db.ConfigDB;
import de.telranix.db.DBDeviceList;
import de.telranix.devices.ConfigDevice;
import de.telranix.devices.IDevice;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IInetDevice;
import de.telranix.devices.ui.DeviceIPConfigPanel;
import de.telranix.devices.umg510.DeviceUMG510;
import de.telranix.tools.ConfigListener;
import de.telranix.tools.DBTools;
import de.telranix.tools.Global;
import de.telranix.tools.IConfig;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.config.ConfigOverview;
import de.telranix.ui.html.HTMLCreatorDeviceStatus;
import de.telranix.ui.html.HTMLCreatorPlainMessage;
import de.telranix.ui.html.HTMLCreatorRecording;
import de.telranix.ui.html.HTMLCreatorStart;
import de.telranix.ui.html.HTMLCreatorStartLeft;
import de.telranix.ui.html.IHTMLCreator;
import de.telranix.ui.wizard.WizardDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.CSH;
import javax.help.JHelpContentViewer;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Acts as listener for configuration changes, to rebuild the device list, and for links in the
 * left navigation view, to switch the centre panel.
 */
public class MainFrame extends JFrame implements ConfigListener,
		HyperlinkListener {

	private static Logger LOGGER = Logger.getLogger(MainFrame.class.getName());

	/**
	 * Stays null until setNewDatabase runs from afterShow, so actions built in the constructor
	 * first receive a null "DeviceList" value; setDeviceList later replaces it.
	 */
	private IDeviceList m_DeviceList;

	private HTMLViewer m_LeftView;

	private int m_RegNr;

	/**
	 * Holds the application, database and device configurations, in that order, once afterShow has
	 * run; each gets this frame as listener.
	 */
	private List /* <IConfig> */m_Config;

	/**
	 * Maps string keys such as "START", "syncDevice" or "addGraph" to the actions that menus, the
	 * start page and the graph desktop look up by key.
	 */
	private Map /* <String, Action> */m_ActionMap;

	private ConfigDB m_ConfigDB;

	private ConfigDevice m_ConfigDevice;

	private ConfigApplication m_ConfigApplication;

	private HTMLCreatorStartLeft m_LeftHTML;

	private HTMLCreatorDeviceStatus m_DeviceStatusHTML;

	private HTMLViewer m_MainHTML;

	private HTMLViewer m_RecordingHTML;

	private HTMLViewer m_DeviceStatusHTMLView;

	private GraphDesktopPane m_GraphDesktopPane;

	/**
	 * Maps the names "analysis", "graph", "devsync", "analysisresult", "recording" and "config" to
	 * the components setPanel can place in the centre.
	 */
	private Map /* <String, Component> */m_PanelMap;
	
	private JHelpContentViewer m_HelpViewer;
	
	/**
	 * Runs HelpTimerTask instances on the timer's own background thread, not on the Swing event
	 * thread.
	 */
	private Timer m_DelayedHelpTimer = new Timer();
	
	/**
	 * Holds the pending delayed help switch, so a newer setHelpID call can cancel it.
	 */
	private TimerTask m_HelpTimerTask = null;
	
	/**
	 * Holds the last help divider position in pixels; -1 means none is stored, and setHelpVisible
	 * treats anything below 20 as none.
	 */
	private int m_HelpWidth = -1;

	public MainFrame() {
		super(Global.getTitleName());

		m_PanelMap = new HashMap(10);

		m_Config = new LinkedList /* <IConfig> */();
		m_ActionMap = new HashMap(10);

		m_RegNr = 0;

		// Must run first, because it creates pnlLeft, pnlHelp, spRight and mbMain, which the
		// following steps use.
		initComponents();

		URL iconURL = getClass().getResource("/de/telranix/res/icon16.png");
		setIconImage(new ImageIcon(iconURL).getImage());

		setBounds(0, 0, 1024, 768);

		m_LeftHTML = new HTMLCreatorStartLeft();
		m_LeftView = new HTMLViewer(m_LeftHTML);
		m_LeftView.addHyperlinkListener(this);
		m_LeftView.setPreferredSize(new Dimension(168, 200));
		m_LeftView.setBorder(null);
		pnlLeft.add(m_LeftView, BorderLayout.CENTER);

		m_Config = new LinkedList /* <IConfig> */();

		// Panels must exist before createActions, which stores several of them in action values
		// and hands actions to m_DeviceStatusHTML.
		createPanels();

		createActions();

		((AnalysisOverviewPanel) m_PanelMap.get("analysisresult"))
				.showAnalysis(null);
		// The menus come after createActions because each item is fetched from m_ActionMap by key.
		createOnlineGraphMenu();
		createGraphMenu();
		createAnalysisMenu();
		createDevicesMenu();
		createHelpMenu();
		
		setPanel("analysis");
		
		m_HelpViewer = new JHelpContentViewer(Global.getBroker().getHelpSet());
		pnlHelp.add(m_HelpViewer, BorderLayout.CENTER);
	}
	
	/**
	 * When hiding, it saves the divider location before collapsing the divider, so a later show
	 * restores it. Example: a stored width of 700 puts the divider at 700 pixels; the default -1
	 * is below 20, so the divider goes to 80 percent of the split pane width.
	 */
	public void setHelpVisible(boolean value) {
		if (value) {
			spRight.setDividerSize(7);
			if (m_HelpWidth < 20) {
				spRight.setDividerLocation(0.8);
			} else {
				spRight.setDividerLocation(m_HelpWidth);
			}
		} else {
			spRight.setDividerSize(0);
			m_HelpWidth = spRight.getDividerLocation();
		}
		pnlHelp.setVisible(value);
	}
	
	/**
	 * Debounces help updates: each call cancels any pending task and schedules a new one 500 ms
	 * later. A quick run of panel switches therefore shows help only for the last one.
	 */
	public void setHelpID(String key) {
		if (m_HelpTimerTask != null) {
			m_HelpTimerTask.cancel();
		}
		m_HelpTimerTask = new HelpTimerTask(key);
		m_DelayedHelpTimer.schedule(m_HelpTimerTask, 500l);
	}
	
	/**
	 * Each HTML view is wrapped in a scroll pane with an always-visible vertical bar; the device
	 * status view also gets its own creator as hyperlink listener, so links there are handled by
	 * that creator.
	 */
	private void createPanels() {
		m_MainHTML = new HTMLViewer();
		JScrollPane panel = new JScrollPane(m_MainHTML);
		panel.setDoubleBuffered(true);
		panel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		m_PanelMap.put("analysis", panel);

		m_GraphDesktopPane = new GraphDesktopPane();
		m_PanelMap.put("graph", m_GraphDesktopPane);

		m_DeviceStatusHTML = new HTMLCreatorDeviceStatus();
		m_DeviceStatusHTMLView = new HTMLViewer(m_DeviceStatusHTML);
		m_DeviceStatusHTMLView.addHyperlinkListener(m_DeviceStatusHTML);
		panel = new JScrollPane(m_DeviceStatusHTMLView);
		panel.setDoubleBuffered(true);
		panel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		m_PanelMap.put("devsync", panel);

		AnalysisOverviewPanel analysisOverview = new AnalysisOverviewPanel(this);
		m_PanelMap.put("analysisresult", analysisOverview);

		m_RecordingHTML = new HTMLViewer(null, true);
		panel = new JScrollPane(m_RecordingHTML);
		panel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		m_PanelMap.put("recording", panel);

		ConfigOverview configOverview = new ConfigOverview();
		m_PanelMap.put("config", configOverview);
	}

	/**
	 * Creates every action, links pre and post actions to them and registers each under its key.
	 * syncDevice and syncDevices both get the value-bag and device-status actions as post actions,
	 * in opposite order.
	 */
	private void createActions() {
		ActionCheckSyncDevices actionCheckSyncDevice = new ActionCheckSyncDevices();
		m_ActionMap.put("CheckSyncDevices", actionCheckSyncDevice);

		ActionValueBagInformation actionValueBagInformation = new ActionValueBagInformation();
		m_ActionMap.put("ValueBagInfo", actionValueBagInformation);

		JUMGAction actionStart = new ActionStartApplication();
		actionStart.addPost(actionValueBagInformation);
		m_ActionMap.put("START", actionStart);

		JUMGAction actionEN50160 = new ActionAnalysis50160();
		actionEN50160.addPre(actionCheckSyncDevice);
		actionEN50160.putValue("PanelName", "analysisresult");
		actionEN50160.putValue("Panel", m_PanelMap.get("analysisresult"));
		m_ActionMap.put("en50160", actionEN50160);

		JUMGAction actionPrint = new ActionPrintAnalysis();
		actionPrint.putValue("PanelName", "analysisresult");
		actionPrint.putValue("Panel", m_PanelMap.get("analysisresult"));
		m_ActionMap.put("printAnalysis", actionPrint);

		ActionUpdateDeviceStatus actionDeviceStatus = new ActionUpdateDeviceStatus();
		m_ActionMap.put("syncDevStatus", actionDeviceStatus);

		JUMGAction actionSyncDevice = new ActionSyncDevice(false);
		actionSyncDevice.addPost(actionValueBagInformation);
		actionSyncDevice.addPost(actionDeviceStatus);
		m_ActionMap.put("syncDevice", actionSyncDevice);

		JUMGAction actionSyncAllDevices = new ActionSyncDevice(true);
		// The device status page receives both sync actions, for the single device and for all
		// devices.
		m_DeviceStatusHTML.setActions((ActionSyncDevice) actionSyncDevice,
				(ActionSyncDevice) actionSyncAllDevices);
		m_ActionMap.put("syncDevices", actionSyncAllDevices);
		actionSyncAllDevices.addPost(actionDeviceStatus);
		actionSyncAllDevices.addPost(actionValueBagInformation);

		Action actionTimeframe = new ActionSetTimeframe();
		m_ActionMap.put("setTimeFrame", actionTimeframe);

		// online graph types: 1 = waveform, 2 = value graph, 3 = phasor
		JUMGAction actionOLWaveform = new ActionAddOnlineGraph(1);
		m_ActionMap.put("addWaveform", actionOLWaveform);
		actionOLWaveform.putValue("PanelName", "graph");
		actionOLWaveform.putValue("Panel", m_GraphDesktopPane);

		JUMGAction actionOLGraph = new ActionAddOnlineGraph(2);
		m_ActionMap.put("addOLGraph", actionOLGraph);
		actionOLGraph.putValue("PanelName", "graph");
		actionOLGraph.putValue("Panel", m_GraphDesktopPane);

		JUMGAction actionOLPhasor = new ActionAddOnlineGraph(3);
		m_ActionMap.put("addOLPhasor", actionOLPhasor);
		actionOLPhasor.putValue("PanelName", "graph");
		actionOLPhasor.putValue("Panel", m_GraphDesktopPane);

		ActionAddGraph actionAddGraph = new ActionAddGraph();
		actionAddGraph.addPre(actionCheckSyncDevice);
		((AnalysisOverviewPanel) m_PanelMap.get("analysisresult"))
				.setDataDisplayListener(actionAddGraph);
		m_ActionMap.put("addGraph", actionAddGraph);
		actionAddGraph.putValue("PanelName", "graph");
		actionAddGraph.putValue("Panel", m_GraphDesktopPane);

		// frameset modes: 2 = load, 1 = save
		JUMGAction actionLoadFrameset = new ActionFrameset(actionAddGraph, 2);
		m_ActionMap.put("GraphFramesetLoad", actionLoadFrameset);
		actionLoadFrameset.putValue("PanelName", "graph");
		actionLoadFrameset.putValue("Panel", m_GraphDesktopPane);

		JUMGAction actionSaveFrameset = new ActionFrameset(actionAddGraph, 1);
		m_ActionMap.put("GraphFramesetSave", actionSaveFrameset);
		actionSaveFrameset.putValue("PanelName", "graph");
		actionSaveFrameset.putValue("Panel", m_GraphDesktopPane);

		JUMGAction actionAddDeviceView = new ActionAddDeviceView();
		m_ActionMap.put("addDeviceView", actionAddDeviceView);
		actionAddDeviceView.putValue("PanelName", "graph");
		actionAddDeviceView.putValue("Panel", m_GraphDesktopPane);

		Action actionAbout = new ActionShowAbout();
		m_ActionMap.put("showAbout", actionAbout);
		
		Action actionHelp = new ActionShowHelp();
		m_ActionMap.put("showHelp", actionHelp);

		// Gives every registered action the current device list and this frame as values; this
		// runs in the constructor, so the list is still null here.
		for (Iterator itAction = m_ActionMap.values().iterator(); itAction
				.hasNext();) {
			JUMGAction action = (JUMGAction) itAction.next();

			action.putValue("DeviceList", m_DeviceList);
			action.putValue("MainFrame", this);
		}

		m_GraphDesktopPane.setActionMap(m_ActionMap);
	}

	/**
	 * Returns null for a key that createActions did not register.
	 */
	public Action getAction(String key) {
		return (Action) m_ActionMap.get(key);
	}

	protected void createOnlineGraphMenu() {
	}

	protected void createGraphMenu() {
		JMenu mGraph = new JMenu(ResourceTools.getString("JUMG.Graph"), true);
		mbMain.add(mGraph);
		mGraph.add(getAction("addGraph"));
		mGraph.addSeparator();
		mGraph.add(getAction("addOLGraph"));
		mGraph.add(getAction("addOLPhasor"));
		mGraph.add(getAction("addWaveform"));
		mGraph.add(getAction("addDeviceView"));
		mGraph.add(getAction("GraphFramesetLoad"));
		mGraph.add(getAction("GraphFramesetSave"));
	}

	protected void createAnalysisMenu() {
		JMenu mAnalysis = new JMenu(
				ResourceTools.getString("JUMG.Analysis"), true);
		mbMain.add(mAnalysis);
		mAnalysis.add(getAction("en50160"));
		mAnalysis.add(getAction("printAnalysis"));
	}

	protected void createDevicesMenu() {
		JMenu mDevices = new JMenu(ResourceTools.getString("JUMG.Devices"),
				true);
		mbMain.add(mDevices);
		mDevices.add(getAction("syncDevice"));
		mDevices.add(getAction("syncDevices"));
	}

	/**
	 * If building the handbook item fails, the error is logged and the menu still gets the
	 * showHelp and showAbout items. The setHelpVisible call applies the help panel's current
	 * visibility to the divider before the help viewer exists.
	 */
	protected void createHelpMenu() {
		JMenu mHelp = new JMenu(ResourceTools.getString("JUMG.Help"), true);
		try {
			mbMain.add(mHelp);
			
			JMenuItem itemHelpTOC = new JMenuItem(ResourceTools.getString("JUMG.Help.Content"));
			CSH.setHelpIDString(itemHelpTOC, "handbook");
			itemHelpTOC.addActionListener(new CSH.DisplayHelpFromSource(Global.getBroker()));
			mHelp.add(itemHelpTOC);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, ResourceTools.getString("JUMG.HelpError"), e);
		}
		setHelpVisible(pnlHelp.isVisible());
		mHelp.add(getAction("showHelp"));
		mHelp.add(getAction("showAbout"));
	}
	
	/**
	 * Call this once the window is shown. Each failed connection attempt shows the error.
	 * Confirming that message retries with the same settings; cancelling it opens the database
	 * settings, where OK keeps the edits and retries and cancel discards them and ends the
	 * process.
	 */
	public void afterShow() {
		readConfig();
		m_ConfigDB = new ConfigDB();
		setHelpID("analysispanel");
		boolean connected = false;
		do {
			try {
				Global.getNewConnection();
				setNewDatabase();
				connected = true;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Could not connect to database!", e);
				HTMLCreatorPlainMessage message = new HTMLCreatorPlainMessage();
				StringBuffer buf = new StringBuffer();
				buf.append("<h3>");
				buf.append(ResourceTools.getString("JUMG.DBConnectError"));
				buf.append("</h3><br>");
				buf.append(ResourceTools.getString("JUMG.GivenMessage"));
				buf.append("<br><br>");
				buf.append(e.getMessage());
				message.setText(ResourceTools.getString("JUMG.Error"), buf
						.toString());
				JPanel pnlMessage = HTMLViewer.createPanel(message);
				if (BaseDialog.showPanel(this, ResourceTools
						.getString("JUMG.Error"), pnlMessage, true) != BaseDialog.RET_OK) {
					// let the user edit the database settings, or quit
					if (BaseDialog.showPanel(this, "", m_ConfigDB
							.getPanel(0), true) == BaseDialog.RET_OK) {
						m_ConfigDB.panelReleased(false);
					} else {
						m_ConfigDB.panelReleased(true);
						System.exit(128);
					}
				}
			}
		} while (!connected);

		// Runs only after a connection and a loaded device list exist, since it hands m_DeviceList
		// to all views and actions.
		setDeviceList();

		m_ConfigDevice = new ConfigDevice(m_DeviceList);
		m_ConfigDB = new ConfigDB();
		m_ConfigApplication = new ConfigApplication();
		m_Config.add(m_ConfigApplication);
		m_Config.add(m_ConfigDB);
		m_Config.add(m_ConfigDevice);

		// Each configuration is shown in the config overview and reports its changes to
		// configChanged.
		for (Iterator it = m_Config.iterator(); it.hasNext();) {
			IConfig config = (IConfig) it.next();

			((ConfigOverview) m_PanelMap.get("config")).addConfig(config);
			config.addConfigListener(this);
		}
	}

	/**
	 * A failed database version check shows a warning naming the program data directory and ends
	 * the process before any device list is built.
	 */
	public void setNewDatabase() throws IOException {
		if (!DBTools.checkDBVersion()) {
			JOptionPane
					.showMessageDialog(this, ResourceTools.getString(
							"MainFrame.CouldNotConvertDB", new Object[] {Global
									.getProgrammDataDir()}), "DB",
							JOptionPane.WARNING_MESSAGE);
			System.exit(222);
		}

		// m_DeviceList is replaced before load(), so after a failed load it refers to the new,
		// unloaded list. afterShow catches the IOException and retries; configChanged shows the
		// error.
		m_DeviceList = new DBDeviceList();
		if (!m_DeviceList.load()) {
			throw new IOException();
		}
	}

	public IDeviceList getDeviceList() {
		return m_DeviceList;
	}

	/**
	 * Pushes the current device list into the analysis panel, the status page and every action.
	 * Actions that are PropertyChangeListeners get propertyChange(null) so they can refresh. The
	 * start page is rebuilt with the time frame and analysis actions, in that order.
	 */
	public void setDeviceList() {
		((AnalysisOverviewPanel) m_PanelMap.get("analysisresult"))
				.setDeviceList(m_DeviceList);
		m_DeviceStatusHTML.setDeviceList(m_DeviceList);
		m_DeviceStatusHTMLView.updateHTML();

		List<Action> lActions = new LinkedList<Action>();
		lActions.add(getAction("setTimeFrame"));
		lActions.add(getAction("en50160"));
		for (Iterator<Action> it = m_ActionMap.values().iterator(); it
				.hasNext();) {
			Action action = it.next();

			action.putValue("DeviceList", m_DeviceList);
			if (action instanceof PropertyChangeListener) {
				((PropertyChangeListener) action).propertyChange(null);
			}
		}

		m_MainHTML.setCreator(new HTMLCreatorStart(lActions));

		// The recording view is refreshed on a separate thread, so this method does not wait for
		// it.
		new Thread(new SetDeviceListToRecording()).start();

		((JUMGAction) m_ActionMap.get("START")).actionPerformed(null);
	}

	/**
	 * Starts the setup wizard first when no "ServerType" property is set, hiding the main window
	 * while the modal wizard is open. Then it restores the window bounds and help panel state and
	 * derives the default analysis time frame.
	 */
	private void readConfig() {
		Properties prop = Global.getProperties();

		/*
		 * if ServerType is not set, start wizard to setup server
		 */
		if (prop.getProperty("ServerType") == null) {
			hide();

			WizardDialog wizard = new WizardDialog(null, true,
					new SetupWizard(this));

			wizard.setSize(850, 638);
			Tools.centerOnScreen(wizard);
			wizard.show();
			show();
		}
		
		try {
			int x, y, width, height;
			// A missing or non-numeric value makes parseInt throw, and the catch falls back to 0,
			// 0, 1024 by 768.
			width = Integer.parseInt((String) prop.get("MainFrame.Width"));
			height = Integer.parseInt((String) prop.get("MainFrame.Height"));
			x = Integer.parseInt((String) prop.get("MainFrame.X"));
			y = Integer.parseInt((String) prop.get("MainFrame.Y"));
			setBounds(x, y, width, height);
			validate();
		} catch (Exception e) {
			setBounds(0, 0, 1024, 768);
		}

		try {
			m_HelpWidth = Integer.parseInt(prop.getProperty("MainFrame.HelpWidth", "-1"));
			setHelpVisible(prop.getProperty("MainFrame.HelpVisible", "true").equals("true"));
		} catch (Exception e) {
			m_HelpWidth = -1;
			setHelpVisible(true);
		}
		
		/*
		 * Default values for analysis days set
		 */
		try {
			// Example: Steps 7 with Stepsize 0 sets end to today 23:59:59.999 and start to 7 days
			// ago 00:00:00.000. Stepsize 1 counts weeks and 2 counts years; any other value leaves
			// start at today's midnight. Any parse error leaves the analysis dates unchanged.
			int steps = Integer.parseInt(prop.getProperty("Application.Timeframe.Steps", "0"));
			if (steps > 0) {
				int stepSize = Integer.parseInt(prop.getProperty("Application.Timeframe.Stepsize", "0"));
				
				Calendar end = Calendar.getInstance
					(Global.getDisplayTimeZone());
				end.set(Calendar.HOUR_OF_DAY, 23);
				end.set(Calendar.MINUTE, 59);
				end.set(Calendar.SECOND, 59);
				end.set(Calendar.MILLISECOND, 999);
				Calendar start = (Calendar) end.clone();
				start.set(Calendar.HOUR_OF_DAY, 0);
				start.set(Calendar.MINUTE, 0);
				start.set(Calendar.SECOND, 0);
				start.set(Calendar.MILLISECOND, 0);
				
				switch (stepSize) {
					case 2: start.add(Calendar.YEAR, -steps);
							break;
					case 1: start.add(Calendar.WEEK_OF_YEAR, -steps);
							break;
					case 0: start.add(Calendar.DAY_OF_MONTH, -steps);
				}
				
				Global.setAnalysisStartDate(start);
				Global.setAnalysisEndDate(end);
			}
		} catch (Exception e) {
			
		}
		
		// Writes the properties back, including any that the wizard set.
		Global.saveProperties();
	}

	/**
	 * Shows the IP and port dialog until the user confirms it. If connecting to the new device
	 * throws an IOException, it is logged and the device is not added.
	 */
	private void configDevice() {
		DeviceIPConfigPanel devConfigPanel = new DeviceIPConfigPanel();
		// repeat the dialog until it is confirmed
		while (BaseDialog.showPanel(this, "", devConfigPanel, true) != BaseDialog.RET_OK) {
		}

		IInetDevice newDev = new DeviceUMG510();
		newDev.setHost(devConfigPanel.getIP());
		newDev.setPort(devConfigPanel.getPort());
		try {
			newDev.connect();
			m_DeviceList.add((IDevice) newDev);
		} catch (IOException ex) {
			LOGGER.log(Level.SEVERE, "", ex);
		}
	}

	/**
	 * Lays out the left navigation panel on the west side and the split pane in the centre, with
	 * the panel content on the left of the split and help on the right.
	 */
	private void initComponents() {
		pnlLeft = new JPanel();
		spRight = new JSplitPane();
		pnlHelp = new JPanel();
		pnlCenter = new JPanel();
		mbMain = new JMenuBar();
		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent evt) {
				exitForm(evt);
			}
		});

		pnlLeft.setLayout(new BorderLayout());

		getContentPane().add(pnlLeft, BorderLayout.WEST);
		spRight.setDividerSize(5);
		spRight.setOneTouchExpandable(true);
		pnlHelp.setLayout(new BorderLayout());
		spRight.setRightComponent(pnlHelp);
		pnlCenter.setLayout(new BorderLayout());
		spRight.setLeftComponent(pnlCenter);
		getContentPane().add(spRight, BorderLayout.CENTER);
		
		setJMenuBar(mbMain);
		pack();
	}

	private void exitForm(WindowEvent evt) {
		save(true);

		System.exit(0);
	}

	/**
	 * Help width is read from the divider only while help is visible; otherwise the value kept by
	 * setHelpVisible(false) is written. Devices are saved before the connection is committed or
	 * not, according to the flag, and properties are written last.
	 */
	private void save(boolean commit) {
		Properties prop = Global.getProperties();
		prop.put("MainFrame.Width", "" + getWidth());
		prop.put("MainFrame.Height", "" + getHeight());
		prop.put("MainFrame.X", "" + getX());
		prop.put("MainFrame.Y", "" + getY());
		prop.put("MainFrame.HelpVisible", pnlHelp.isVisible() ? "true" : "false");
		if (pnlHelp.isVisible()) {
			m_HelpWidth = spRight.getDividerLocation();
		}
		prop.put("MainFrame.HelpWidth", "" + m_HelpWidth);

		LOGGER.log(Level.FINE, "Saving devices to DB!");
		m_DeviceList.save();

		Global.commitDefaultConnection(commit);

		Global.saveProperties();
	}

	public static void main(String[] args) {
		de.telranix.JUmg.main(args);
	}

	/*
	 * Implementation of ConfigListener
	 */
	public void configChanged(IConfig config) {
		if (config == m_ConfigDB) {
			save(true);
			try {
				setNewDatabase();
			} catch (IOException ioe) {
				LOGGER.log(Level.SEVERE, "", ioe);
				JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.DBConnectError"),
						ResourceTools.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
			}
			m_ConfigDevice.setDeviceList(m_DeviceList);
			setDeviceList();
		} else if (config == m_ConfigDevice) {
			setDeviceList();
		}
	}

	/*
	 * Implementation of HyperlinkListener
	 *
	 * It is mainly used to switch the panels right
	 */
	public void hyperlinkUpdate(HyperlinkEvent hle) {
		if (hle.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			if (hle.getURL().getHost().equals("go")) {
				setPanel(hle.getURL().getPath().substring(1));
			}
		}
	}

	/**
	 * panelname must be a key of m_PanelMap. The device status page is regenerated on every switch
	 * to "devsync", and the config overview is refreshed on every switch to "config". The help
	 * topic becomes "panel_" plus the name, and the left view is redrawn to mark the current
	 * panel.
	 */
	public void setPanel(String panelname) {
		pnlCenter.removeAll();
		JComponent component = (JComponent) m_PanelMap.get(panelname);
		pnlCenter.add(component, BorderLayout.CENTER);
		pnlCenter.revalidate();
		pnlCenter.repaint();
		if (panelname.equals("devsync")) {
			m_DeviceStatusHTMLView.updateHTML();
		} else if (panelname.equals("config")) {
			((ConfigOverview) m_PanelMap.get("config")).configChanged(null);
		}
		setHelpID("panel_" + panelname);
		m_LeftHTML.setActualPanel(panelname);
		m_LeftView.updateHTML();
	}

	public void updateDeviceStatus() {
		m_DeviceStatusHTMLView.updateHTML();
	}

	/**
	 * Creates the recording creator on the first run and registers it once as hyperlink listener;
	 * later runs give the existing creator the current device list. It runs off the Swing event
	 * thread.
	 */
	class SetDeviceListToRecording implements Runnable {

		public void run() {
			IHTMLCreator creator = m_RecordingHTML.getCreator();
			if (creator == null) {
				creator = new HTMLCreatorRecording(m_DeviceList);
				m_RecordingHTML.setCreator(creator);
				m_RecordingHTML
						.addHyperlinkListener((HTMLCreatorRecording) creator);
			}
			((HTMLCreatorRecording) creator).setDeviceList(m_DeviceList);
			m_RecordingHTML.updateHTML();
		}
	}
	
	/**
	 * Runs on the help timer thread. If the requested ID cannot be shown, it falls back to
	 * "analysispanel"; a failure there is ignored.
	 */
	class HelpTimerTask extends TimerTask {
		private String m_ID;
		
		public HelpTimerTask(String id) {
			m_ID = id;
		}
		
		public void run() {
			try {
				m_HelpViewer.setCurrentID(m_ID);
			} catch (Exception e) {
				try {
					m_HelpViewer.setCurrentID("analysispanel");
				} catch (Exception err) {
					//wir machen nix
				}
			}
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	protected javax.swing.JMenuBar mbMain;

	/**
	 * Holds the single panel selected by setPanel; each switch removes the previous one.
	 */
	protected javax.swing.JPanel pnlCenter;

	/**
	 * Right side of spRight; its visibility is stored as "MainFrame.HelpVisible".
	 */
	protected javax.swing.JPanel pnlHelp;

	protected javax.swing.JPanel pnlLeft;

	protected javax.swing.JSplitPane spRight;

	// End of variables declaration//GEN-END:variables
}
