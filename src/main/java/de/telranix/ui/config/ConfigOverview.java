/*
 * Shows a list of IConfig entries as an HTML page, one zebra-striped row per entry with its name,
 * action links and summary. Each action link encodes the entry's list index and the action index
 * in a pseudo URL, and clicking it opens that entry's panel in a dialog from a new thread. The
 * page is rebuilt whenever an entry is added, an entry reports a change through configChanged, or
 * an action's dialog closes.
 */
package de.telranix.ui.config;

import de.telranix.tools.ConfigListener;
import de.telranix.tools.IConfig;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.BaseDialog;
import de.telranix.ui.HTMLViewer;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ConfigOverview extends javax.swing.JPanel
    implements HyperlinkListener, ConfigListener
{
    private HTMLViewer m_HTML;
    /**
     * Entries in the order added; a row's position in this list is the index encoded in its links,
     * so reordering would send clicks to the wrong entry.
     */
    private List m_Config;
    
    /** Creates new form ConfigOverview */
    public ConfigOverview()
    {
        initComponents ();

        m_HTML = new HTMLViewer();
        m_HTML.addHyperlinkListener(this);
        spMain.setViewportView(m_HTML);
        spMain.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        m_Config = new LinkedList();
    }
    
    /**
     * Registers this panel as the entry's listener so later changes rebuild the page, then
     * rebuilds it at once.
     */
    public void addConfig(IConfig cfg)
    {
        m_Config.add(cfg);
        cfg.addConfigListener(this);
        updateHTML();
    }
    
    private void updateHTML()
    {
        // The logo must be on the classpath; otherwise getResource returns null and url.toString
        // below throws.
        URL url = getClass().getResource("/de/telranix/res/backg_top_logo.png");
        
        StringBuffer html = new StringBuffer();

        html.append("<html><head><style type=\"text/css\">");
        html.append("h1,h2,h3 {margin-top:2.5cm;}");
        html.append("tr.even{background-color:#B2C6D1;}");
        html.append("tr.odd {background-color:#CCCCCC;}");
        html.append("th {text-align: left}");
        html.append("td.configname {vertical-align:top;color:#0000FF;font-size:large;font-weight:bold;}");
        html.append("td.failed {color:#FF0000;}");
        html.append("td.ok {color:#00FF00;}");
        html.append("td.warning {color:#FF0000;}");
        html.append("td.desc {color:#000000;}");
        html.append("a.warning {color:#FF0000;}");
        html.append("a.action {color:#0000FF;}");
        html.append("table.config {margin-left:1cm;margin-right:1cm;}");
        html.append("hr {margin-left:1cm; margin-right:1cm;}");
        html.append("td.title {background-image:").append(url.toString()).append(";background-repeat:no-repeat;}");
        html.append("</style></head><body>");
        html.append("<table width=\"100%\"><tr><td class=\"title_empty\" width=\"*\"></td><td class=\"title\" width=568 height=78></td></tr></table>");
        html.append("<center><h1>");
        html.append(ResourceTools.getString("ConfigOverview.Title"));
        
        Iterator i = m_Config.iterator();
        int action;
        int configitem = 0;
        IConfig ic;
        
        html.append("<table class=\"config\" width=100%>");
        // Starts at -1 and is raised before use, so the first row is 0 and styled even.
        int zebra = -1;
        
        while (i.hasNext())
        {
            zebra++;
            ic = (IConfig)i.next();

            if (zebra%2==0)
            {
                html.append("<tr class=\"even\">");
            }
            else
            {
                html.append("<tr class=\"odd\">");
            }

            html.append("<td width=1* class=\"configname\" valign=\"top\">");
            // Name and summary are inserted without escaping, so they may carry HTML markup.
            html.append(ic.getName());
            html.append("</td><td class=\"border\" width=1* valign=\"top\">");
            String[] actions = ic.getActions();

            for (action = 0; action < actions.length; action++)
            {
                html.append("[");
                // Builds a pseudo URL with host showaction and path /entry/action; for the first
                // action of the second entry the path is /1/0.
                html.append("<a href=\"http://showaction/");
                html.append(configitem);
                html.append("/");
                html.append(action);
                html.append("\" class=\"action\">");
                html.append(actions[action]);
                html.append("</a>");
                html.append("]<br>");
            }

            html.append("</td><td class=\"border\" width=*>");
            html.append(ic.getSummary());
            html.append("</td></tr>");

            configitem++;
        }
        html.append("</table>");
        
        html.append("</h1></body></html>");
        
        m_HTML.setText(html.toString());
    }
    
    private void initComponents ()
    {
        spMain = new javax.swing.JScrollPane();

        setLayout(new java.awt.BorderLayout());

        add(spMain, java.awt.BorderLayout.CENTER);

    }
    
    public void hyperlinkUpdate(HyperlinkEvent event)
    {
        // Only clicks are handled, not the entered and exited events.
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            URL url = event.getURL();
            // A path like /1/0 splits into an empty first element, then 1 and 0, hence indexes 1
            // and 2; the path is parsed before the host is checked.
            String[] elements = url.getPath().split("/");
            int configitem = Integer.parseInt(elements[1]);
            int action = Integer.parseInt(elements[2]);

            if (event.getURL().getHost().equals("showaction"))
            {
                // The index from the link selects the entry, and the action runs on a new thread
                // rather than the listener's.
                ActionRunner runner = new ActionRunner((IConfig)m_Config.get(configitem), action);
                (new Thread(runner)).start();
            }
        }
    }
    
    public void configChanged(IConfig config)
    {
        updateHTML();
    }
    
    /**
     * Opens one action's panel and, as the dialog's exit runner, reports the dialog result back to
     * the entry.
     */
    class ActionRunner implements Runnable, BaseDialog.ExitRunner
    {
        private IConfig m_Config;
        private int m_Action;
        
        public ActionRunner(IConfig config, int action)
        {
            m_Config = config;
            m_Action = action;
        }
        
        /**
         * Called when the dialog closes; a cancelled dialog releases the panel as cancelled, and the
         * page is rebuilt afterwards to show the new summary.
         */
        public void run(int value)
        {
            m_Config.panelReleased(value==BaseDialog.RET_CANCEL);
            updateHTML();
        }

        public void run()
        {
            // An entry may return null for an action; then nothing is shown and panelReleased is
            // not called.
            JPanel form = m_Config.getPanel(m_Action);
            
            if (form!=null)
            {
                // ActionRunner is not a component, so getParent here is the overview panel's
                // parent, from which the owning frame is looked up.
                BaseDialog.showPanel(Tools.findFrame(getParent()), m_Config.getName(), form, this);
            }
        }
    }
    
    protected javax.swing.JScrollPane spMain;
    
}
