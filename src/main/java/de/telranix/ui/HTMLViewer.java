package de.telranix.ui;

import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.html.IHTMLCreator;
import de.telranix.ui.html.IHTMLProvider;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.html.HTMLDocument;

/**
 * Display HTML code. This class differs from JEditorPane with HTML in that is
 * provides the function to jump to help topics, execute actions and allows easy
 * access of input elements.
 */
public class HTMLViewer extends JEditorPane implements IHTMLProvider, PropertyChangeListener
{
    /**
     * Counter for actions
     */
    private static long ACTION_COUNTER = 0;
    /**
     * Text for tooltips
     */
    private static String HELP_TEXT = ResourceTools.getString("JUMG.More.Desc");

    /**
     * A list to store any added actions. This way we make sure that the index
     * stored in the HTML links doesn't rot.
     */
    private List m_ActionList;
    /**
     * Object that provides the HTML text
     */
    private IHTMLCreator m_HTMLCreator;
    /**
     * Flag that indicates if the HTML text should be updated every time a link
     * is pressed.
     */
    private boolean m_UpdateOnLink;
    /**
     * String with the hex representation of the background of the pane.
     */
    private String m_BackgroundColor = Integer.toHexString(Global.getBackgroundColor().getRGB());

    {
        // strip first two chars from background
        m_BackgroundColor = m_BackgroundColor.substring(2);
        // set background
        setBackground(Global.getBackgroundColor());
        setDoubleBuffered(true);
    }

    /**
     * Creates an empty HTMLViewer with no IHTMLCreator.
     * 
     */
    public HTMLViewer()
    {
        this(null);
    }

    /**
     * Creates a new instance of HTMLViewer with the given IHTMLCreator
     * 
     * @param creator
     *            IHTMLCreator to get the text from or null.
     */
    public HTMLViewer(IHTMLCreator creator)
    {
        this(creator, false);
    }

    /**
     * Creates a new instance of HTMLViewer with the given IHTMLCreator and
     * update behavior
     * 
     * @param creator
     *            IHTMLCreator to get the text from or null.
     * @param updateOnLink
     *            flag indicating wheather to update the HTML text upon any
     *            link.
     */
    public HTMLViewer(IHTMLCreator creator, boolean updateOnLink)
    {
        // The list must exist before updateHTML runs below. The creator is handed this viewer and
        // may call getActionLink while it builds the body.
        m_ActionList = new LinkedList();
        m_UpdateOnLink = updateOnLink;
        initComponents();

        // The content type selects the HTML editor kit that read() in updateHTML parses with, so
        // it has to be set before the first update.
        setContentType("text/html");
        setEditable(false);
        m_HTMLCreator = creator;

        // The instance initializer has already run, so m_BackgroundColor holds the stripped hex
        // value. For example, 0xFFC0C0C0 from getRGB gives "ffc0c0c0", and "c0c0c0" goes into the
        // body CSS.
        updateHTML();
    }

    /**
     * Creates a HTMLViewer within a JScrollPane and returns it embedded in a
     * JPanel.
     * 
     * @param creator
     *            IHTMLCreator
     * @return JPanel
     */
    public static JPanel createPanel(IHTMLCreator creator)
    {
        HTMLViewer viewer = new HTMLViewer(creator);
        JScrollPane jScrPane = new JScrollPane(viewer);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(jScrPane, BorderLayout.CENTER);
        return panel;
    }

    /**
     * Sets a new creator and updates the view.
     * 
     * @param creator
     *            new IHTMLCreator
     */
    public void setCreator(IHTMLCreator creator)
    {
        m_HTMLCreator = creator;
        updateHTML();
    }

    public IHTMLCreator getCreator()
    {
        return m_HTMLCreator;
    }

    /**
     * Updates the text depending on the currently set IHTMLCreator.
     * 
     */
    public void updateHTML()
    {
        // check if any creator is set
        if (m_HTMLCreator != null)
        {
            // Without a creator nothing is rebuilt and the pane keeps its current content.
            StringBuffer html = new StringBuffer(1000);
            html.append("<html><head>");
            // some general css settings
            html.append("<style type=\"text/css\">body {background-color:#"
                    // background color
                    + m_BackgroundColor
                    + ";font-family:Arial, Helvetica, sans-serif; }"
                    // h1,h2,h3 should be gray
                    + "h1,h2,h3 { color:#999999; text-align:center; }"
                    // help links are red
                    + "a.help { color:#FF0000; font-size:small; font-style:italic; }"
                    // extra information
                    + "p.info { margin:1.5cm; background-color:#DDDDDD; padding:0.5cm; }"
                    // every second row on a table is different
                    + "tr.even{background-color:#B2C6D1;}"
                    + "tr.odd {background-color:#CCCCCC;}"
                    // table header values
                    + "td.header {margin:1px; background-color:#666666; color:#FFFFFF;}"
                    // button table
                    + "table.hp {margin-right:1cm; margin-left:1cm; font-weight:bold;}" + "a.action { color:#0000FF; font-weight:bold; }");
            // add css from creator
            html.append(m_HTMLCreator.getCSS(this));
            // The creator's CSS follows the defaults, so its rules of equal specificity override
            // them.
            html.append("</style></head><body>");

            // get title and if it is not empty insert it
            // as "<h1>"
            String title = m_HTMLCreator.getTitle(this);
            // getTitle must not return null. An empty title leaves out the heading. The title is
            // inserted unescaped and may contain markup.
            if (!title.equals(""))
            {
                html.append("<h1>" + title + "</h1>");
            }
            // append body from creator
            html.append(m_HTMLCreator.getBody(this));

            html.append("</body></html>");

            // try to read the generated html
            try
            {

                // Each call parses into a new document. Text typed into form inputs, and the
                // elements that getValue reads, are replaced on every update.
                read(new StringReader(html.toString()), null);

            }
            // catch any exception and dump it
            catch (Exception exception)
            {
                // A failed parse is only printed and callers are not told.
                exception.printStackTrace();
            }
        }
    }

    /**
     * Get a HTML snipped that will show up as a help link.
     * 
     * @param helpId
     *            String
     * @return String
     */
    public static String getHelpLink(String helpId)
    {
        String link = "";

        // Without a help broker both help link methods return an empty string, so creators may add
        // them unconditionally.
        if (Global.getBroker() != null)
        {
            link = "<a alt=\"Help item\" class=\"help\" href=\"http://" + "help" + "/" + helpId + "\">" + ResourceTools
                    .getString("JUMG.More") + "</a>";
        }

        return link;
    }

    /**
     * Get a HTML snipped that will show up as a help link. This method lets you
     * set the displayed text.
     * 
     * @param helpId
     *            String
     * @return String
     */
    public static String getHelpLink(String helpId, String displayText)
    {
        String link = "";

        if (Global.getBroker() != null)
        {
            link = "<a alt=\"Help item\" class=\"help\" href=\"http://" + "help" + "/" + helpId + "\">" + displayText + "</a>";
        }

        return link;
    }

    /**
     * Get a HTML snipped that will show up as an action link. It will use
     * actionId as id to identify the action and the text for resourceKey as
     * displayed text.
     * 
     * @param actionId
     *            String
     * @return String
     */
    public static String getActionLink(String actionId, String resourceKey)
    {
        // Here the host is actionId itself, not "action", so the link never reaches m_ActionList.
        // Unless actionId is "help" or "action", a click only rebuilds the HTML, and only when
        // update-on-link is set.
        return "[<a class=\"action\" href=\"http://" + actionId + "\">" + ResourceTools.getString(resourceKey) + "</a>]";
    }

    /**
     * Get a HTML snipped that will show up as an action link. The action is
     * added to the list of known actions if it is not already in it.
     * 
     * @param action
     *            Action
     * @return String
     */
    public String getActionLink(Action action)
    {
        // dummy check
        if (action == null) return "";
        StringBuffer link = new StringBuffer("<td>");
        // look if the action is already in our list
        int index = m_ActionList.indexOf(action);
        // if not
        if (index < 0)
        {
            // grab its index
            index = m_ActionList.size();
            // and add it to the list
            m_ActionList.add(action);
            // listen for changes of the action
            action.addPropertyChangeListener(this);
        }

        // add anchor?
        if (action.isEnabled()) link.append("<a class=\"action\" href=\"" + "http://action/" + index + "\">");
        // add icon?
        if (action.getValue("IconUrl") != null)
        {
            // Icons are drawn at a fixed 21 by 21 pixels whatever their real size. IconUrl is used
            // as the image source as given.
            link.append("<img width=21 height=21 border=0 src=\"");
            link.append(action.getValue("IconUrl"));
            link.append("\"></img> ");
        }

        // For a disabled action the name is plain text, since no anchor was opened.
        link.append(action.getValue(Action.NAME));

        // close anchor?
        if (action.isEnabled()) link.append("</a>");

        link.append("</td><td>");
        link.append(action.getValue(Action.LONG_DESCRIPTION));
        // if we have a helpbroker, add help link
        if (Global.getBroker() != null)
        {
            link.append(" ");
            // With a broker set, every action must carry a "HelpID" value. A missing one throws a
            // NullPointerException here.
            link.append(getHelpLink(action.getValue("HelpID").toString()));
        }

        link.append("</td>");
        // return the HTML snipped
        return link.toString();
    }

    /**
     * Search for an element with an id set to elementId and return its value.
     * The element may be an input element to a form.
     * 
     * @param elementId
     *            id to search for
     * @return value of first element
     */
    public String getValue(String elementId)
    {
        String value = "";

        try
        {
            // Any failure ends in the empty string: a document that is not an HTMLDocument, no
            // element with this id, or no selected combo item.
            HTMLDocument doc = (HTMLDocument) getDocument();

            AbstractDocument.AbstractElement elem = (AbstractDocument.AbstractElement) doc.getElement(elementId);

            // get all attributes
            Enumeration enumeration = elem.getAttributeNames();

            // All attributes are scanned, and a later match overwrites an earlier one. A select
            // element carries a ComboBoxModel and a text field a Document, which the two branches
            // read.
            while (enumeration.hasMoreElements())
            {
                // get attribute for name
                Object attribute = elem.getAttribute(enumeration.nextElement());

                // store it for later use
                if (attribute instanceof ComboBoxModel)
                {
                    value = ((ComboBoxModel) attribute).getSelectedItem().toString();
                }
                else if (attribute instanceof AbstractDocument)
                {
                    AbstractDocument document = (AbstractDocument) attribute;
                    value = document.getText(0, document.getLength());
                }
            }
        }

        // we don't care about any exception
        catch (Exception exception)
        {}

        return value;
    }

    private void initComponents()
    {
        // link listener
        addHyperlinkListener(new javax.swing.event.HyperlinkListener()
        {
            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt)
            {
                formHyperlinkUpdate(evt);
            }
        });

    }

    /**
     * @param evt
     *            HyperlinkEvent to process
     */
    private void formHyperlinkUpdate(javax.swing.event.HyperlinkEvent evt)
    {
        if (evt.getEventType() == HyperlinkEvent.EventType.ENTERED)
        {
            // check if it is a help link
            if (evt.getURL().getHost().equals("help"))
            {
                setToolTipText(HELP_TEXT);
                // check for action link
            }
            else if (evt.getURL().getHost().equals("action"))
            {
                // get index into our list
                int index;
                try
                {
                    // The path is "/" plus the list index, so "/2" gives 2. A non-numeric path
                    // leaves the tooltip unchanged.
                    index = Integer.parseInt(evt.getURL().getPath().substring(1));
                    // The action's LONG_DESCRIPTION must be set, or toString throws here.
                    setToolTipText(((Action) m_ActionList.get(index)).getValue(Action.LONG_DESCRIPTION).toString());

                }
                catch (NumberFormatException exception)
                {}

            }
        }
        else if (evt.getEventType() == HyperlinkEvent.EventType.EXITED)
        {
            // Leaving any link clears the tooltip set on entry.
            setToolTipText(null);
        }

        else if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            // A NullPointerException, for example from a missing help broker, is swallowed and the
            // click does nothing.
            try
            {

                // check if it is a help link
                if (evt.getURL().getHost().equals("help"))
                {
                    // The topic is set before the window is shown. An unknown ID therefore raises
                    // BadIDException, caught below, before anything opens. The broker must be a
                    // DefaultHelpBroker for the cast.
                    Global.getBroker().setCurrentID(evt.getURL().getPath().substring(1));
                    ((DefaultHelpBroker) Global.getBroker()).setActivationObject(this);
                    Global.getBroker().setDisplayed(true);
                    // check for action link
                }
                else if (evt.getURL().getHost().equals("action"))
                {
                    // Actions are invoked with a null event and must accept it. Exceptions they
                    // throw are printed and go no further.
                    try
                    {
                        // get index into our list
                        int index = Integer.parseInt(evt.getURL().getPath().substring(1));
                        ((Action) m_ActionList.get(index)).actionPerformed(null);
                    }

                    catch (NumberFormatException exception)
                    {}
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
                // if we have a creator and are told to : update
                else if (m_UpdateOnLink && (m_HTMLCreator != null))
                {
                    // Only links that are neither help nor action links rebuild the page, and only
                    // when update-on-link is set.
                    updateHTML();
                }
            }

            // set out link to the help item
            catch (javax.help.BadIDException exception)
            {
                // issue warning to log
                Logger.getLogger("de.telranix.ui.HTMLViewer").log(Level.WARNING, ResourceTools.getString("JUMG.NoHelp"));
                // and tell user
                JOptionPane.showMessageDialog(this, ResourceTools.getString("JUMG.NoHelp"), ResourceTools.getString("JUMG.Error"),
                        JOptionPane.ERROR_MESSAGE);

            }
            // ignore null pointer exceptions
            catch (NullPointerException exception)
            {}
        }
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
    */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // if the enable property changes, update HTML
        if (evt.getPropertyName().equals("enabled"))
        {
            // Enabling or disabling a listed action rebuilds the page, so its anchor appears or
            // disappears.
            updateHTML();
        }
    }

}
