package de.telranix.ui.html;

import de.telranix.tools.ResourceTools;

import java.util.Iterator;
import java.util.List;

import javax.swing.Action;

/**
 * Start page: one row per action with its link and description. The links
 * are handled by the viewer (http://action/&lt;n&gt;).
 */
public class HTMLCreatorStart implements IHTMLCreator
{
    private List<Action> m_Actions;

    /**
     * @param actions
     *            the actions offered on the page, in this order
     */
    public HTMLCreatorStart(List<Action> actions)
    {
        m_Actions = actions;
    }

    public String getTitle(IHTMLProvider provider)
    {
        return ResourceTools.getString("HTMLCreatorStart.Title");
    }

    public String getCSS(IHTMLProvider provider)
    {
        return "";
    }

    public String getBody(IHTMLProvider provider)
    {
        StringBuffer body = new StringBuffer("<table class=\"hp\">");
        for (Iterator<Action> it = m_Actions.iterator(); it.hasNext();)
        {
            body.append("<tr>" + provider.getActionLink(it.next()) + "</tr>");
        }
        body.append("</table>");
        return body.toString();
    }
}
