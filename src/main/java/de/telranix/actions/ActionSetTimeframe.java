package de.telranix.actions;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.config.TimeframeDatePanel;

import java.awt.event.ActionEvent;
import java.util.Calendar;

/**
 * Sets the analysis timeframe: from 00:00 of the first to 23:59:59.999 of the last chosen day.
 */
public class ActionSetTimeframe extends JUMGAction {

	public ActionSetTimeframe() {
		super("Action.setTimeFrame", "action_setTimeFrame");
	}

	protected void perform(ActionEvent e) {
		TimeframeDatePanel panel = new TimeframeDatePanel();
		if (BaseDialog.showPanel(getMainFrame(), ResourceTools.getString("JUMG.Timeframe"), panel,
				true) == BaseDialog.RET_OK) {
			// the panel keeps changing its own calendars
			Global.setAnalysisStartDate((Calendar) panel.getStartDate().clone());
			Global.setAnalysisEndDate(endOfDay(panel.getEndDate()));
		}
	}
}
