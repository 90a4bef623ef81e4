package de.telranix.actions;

import de.telranix.analysis.ui.AnalysisOverviewPanel;
import de.telranix.tools.ResourceTools;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Prints the result page of the analysis shown on the "Panel" value.
 */
public class ActionPrintAnalysis extends JUMGAction {

	private static Logger LOGGER = Logger.getLogger(ActionPrintAnalysis.class.getName());

	public ActionPrintAnalysis() {
		super("Action.printAnalysis", "action_printAnalysis");
	}

	protected void perform(ActionEvent e) {
		AnalysisOverviewPanel panel = (AnalysisOverviewPanel) getValue("Panel");
		if (panel.getActualAnalysis() == null) {
			return;
		}
		// the result viewer sits in the panel's only child, its scroll pane
		JTextComponent view = (JTextComponent) ((JScrollPane) panel.getComponent(0)).getViewport()
				.getView();
		try {
			view.print();
		} catch (PrinterException ex) {
			LOGGER.log(Level.SEVERE, "", ex);
			JOptionPane.showMessageDialog(getMainFrame(), ex.getMessage(), ResourceTools
					.getString("JUMG.Error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
