/*
 * Shows a message dialog titled with this action's name, its HTML body holding the program's title
 * as a heading and a resource text below, centred before it is shown.
 */
package de.telranix.actions;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.HTMLMessageDialog;

import java.awt.event.ActionEvent;

/**
 * Shows name and version of the program.
 */
public class ActionShowAbout extends JUMGAction {

	public ActionShowAbout() {
		super("Action.showAbout", "action_showAbout");
	}

	protected void perform(ActionEvent e) {
		HTMLMessageDialog dialog = new HTMLMessageDialog(getMainFrame(), (String) getValue(NAME),
				"<html><body><h2>" + Global.getTitleName() + "</h2><p>"
						+ ResourceTools.getString("ActionShowAbout.Text") + "</p></body></html>");
		Tools.center(dialog);
		dialog.show();
	}
}
