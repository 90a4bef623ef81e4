package de.telranix.ui.html;

import javax.swing.Action;

/**
 * Shows the pages of an IHTMLCreator (implemented by HTMLViewer).
 */
public interface IHTMLProvider
{
    /**
     * Get a HTML snipped with two table cells (link and description) which
     * executes the action when the link is pressed.
     * 
     * @param action
     *            Action
     * @return String
     */
    public String getActionLink(Action action);

    /**
     * Renders the page of the creator again.
     */
    public void updateHTML();
}
