package de.telranix.ui.html;

import de.telranix.tools.ResourceTools;

/**
 * Left navigation of the main frame. Each entry is a link http://go/&lt;panel&gt;
 * which MainFrame turns into setPanel(panel); the current panel is marked.
 */
public class HTMLCreatorStartLeft implements IHTMLCreator
{
    /**
     * The panel names known by MainFrame.setPanel, in the order shown.
     */
    private static final String[] PANELS = {"analysis", "analysisresult", "graph", "devsync", "recording", "config"};

    /**
     * Name of the shown panel, null before the first setPanel.
     */
    private String m_ActualPanel = null;

    /**
     * @param panelName
     *            name of the panel now shown
     */
    public void setActualPanel(String panelName)
    {
        m_ActualPanel = panelName;
    }

    public String getTitle(IHTMLProvider provider)
    {
        return "";
    }

    public String getCSS(IHTMLProvider provider)
    {
        return "a.nav { color:#000000; font-weight:bold; text-decoration:none; }"
                + "td.nav { padding:4px; } td.actual { padding:4px; background-color:#B2C6D1; }";
    }

    public String getBody(IHTMLProvider provider)
    {
        StringBuffer body = new StringBuffer("<table width=\"100%\">");
        for (int i = 0; i < PANELS.length; i++)
        {
            body.append("<tr><td class=\"" + (PANELS[i].equals(m_ActualPanel) ? "actual" : "nav") + "\">");
            body.append("<a class=\"nav\" href=\"http://go/" + PANELS[i] + "\">");
            body.append(ResourceTools.getString("HTMLCreatorStartLeft." + PANELS[i]));
            body.append("</a></td></tr>");
        }
        body.append("</table>");
        return body.toString();
    }
}
