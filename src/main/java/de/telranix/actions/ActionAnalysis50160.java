package de.telranix.actions;

import de.telranix.analysis.IAnalysis;
import de.telranix.analysis.en50160.AnalysisEN50160;
import de.telranix.analysis.ui.AnalysisOverviewPanel;
import de.telranix.application.wizard.Analysis50160Wizard;
import de.telranix.tools.Tools;
import de.telranix.ui.wizard.WizardDialog;

import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.SwingUtilities;

/**
 * Asks device, timeframe and lines in the analysis wizard, runs the EN 50160 analysis in a worker
 * thread and shows its result on the "Panel" value.
 */
public class ActionAnalysis50160 extends JUMGAction {

	public ActionAnalysis50160() {
		super("Action.en50160", "action_en50160");
		needsDevices();
	}

	protected void perform(ActionEvent e) {
		Analysis50160Wizard wizard = new Analysis50160Wizard(getDeviceList());
		WizardDialog dialog = new WizardDialog(getMainFrame(), true, wizard);
		dialog.setSize(850, 638);
		Tools.centerOnScreen(dialog);
		dialog.show();
		if (wizard.finished()) {
			runAnalysis(wizard.getDeviceID(), wizard.getStartDate(), wizard.getEndDate(), wizard
					.getLines());
		}
	}

	/**
	 * Starts the analysis of the device from the start day to the end of the end day (the wizard
	 * gives 00:00 of both days) and returns the started worker thread.
	 */
	Thread runAnalysis(int deviceID, Calendar start, Calendar end, final boolean[] lines) {
		final IAnalysis analysis = new AnalysisEN50160(deviceID, getDeviceList());
		final Calendar from = (Calendar) start.clone();
		final Calendar to = endOfDay(end);
		Thread worker = new Thread(new Runnable() {
			public void run() {
				analysis.run(from, to, lines);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						((AnalysisOverviewPanel) getValue("Panel")).showAnalysis(analysis);
						showPanel();
					}
				});
			}
		});
		worker.start();
		return worker;
	}
}
