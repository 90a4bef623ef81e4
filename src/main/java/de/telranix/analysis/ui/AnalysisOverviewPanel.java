package de.telranix.analysis.ui;

import de.telranix.analysis.IAnalysis;
import de.telranix.analysis.ITestCase;
import de.telranix.analysis.TCError;
import de.telranix.analysis.TCMessage;
import de.telranix.devices.IDeviceList;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.HTMLMessageDialog;
import de.telranix.ui.HTMLViewer;
import de.telranix.ui.MainFrame;
import de.telranix.ui.graph.DataDisplayListener;
import de.telranix.ui.html.IHTMLCreator;
import de.telranix.ui.html.IHTMLProvider;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The class <code>AnalysisOverviewPanel</code> shows the calculated analysis in a single HTML-Page.
 *
 */
public class AnalysisOverviewPanel extends JPanel implements HyperlinkListener
{
  /**
   * Stores a reference to the HTMLViewer used to show the
   * generated HTML text.
   */
  private HTMLViewer m_HTML;

  /**
   * Creates the HTML text which desribes the analysis to be shown in the HTML view.
   */
  private HTMLCreatorAnalysis m_HTMLCreator;

  /**
   * Stores a reference to the actual shown analysis.
   */
  private IAnalysis m_ActualAnalysis;

  /**
   * Stores a reference to the listener which is used to show the graphic
   * presentation of the data used to analyse a test case.
   */
  private DataDisplayListener m_DDL;

  /**
   * Stores a reference to the device list.
   */
  private IDeviceList m_DeviceList;

  /**
   * Stores a reference to the main frame.
   */
  private MainFrame m_MainFrame;

  /** Main content. */
  protected JScrollPane spMain;

  /**
   * Constructs the panel.
   *
   * @param frame Reference to the <code>MainFrame</code>.
   */
  public AnalysisOverviewPanel(MainFrame frame)
  {
    super();

    m_MainFrame = frame;
    setBackground(Global.getBackgroundColor());
    // Must run before spMain is used below, since it creates spMain.
    initComponents();

    // Create the viewer and associated components to show the HTML text which
    // describes the analysis.
    m_HTML = new HTMLViewer();
    m_HTML.addHyperlinkListener(this);
    m_HTMLCreator = new HTMLCreatorAnalysis();
    // The creator supplies body and CSS. It is set before setDeviceList or showAnalysis can
    // trigger updateHTML.
    m_HTML.setCreator(m_HTMLCreator);

    spMain.setViewportView(m_HTML);
    spMain.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    m_DDL = null;
  }

  /**
   * Set the device list and force the HTML viewer to update it's contents.
   * @param model The new model for this viewer
   */
  public void setDeviceList(IDeviceList model)
  {
    m_DeviceList = model;
    // Re-render, since getBody looks up the device name in this list.
    m_HTML.updateHTML();
  }

  public void setDataDisplayListener(DataDisplayListener ddl)
  {
    m_DDL = ddl;
  }

  /**
   * Shows the given analysis within the overview.
   * @param analysis the analysis to show
   */
  public void showAnalysis(IAnalysis analysis)
  {
    m_ActualAnalysis = analysis;
    // Re-render for the new analysis; null shows the page with the action link instead.
    m_HTML.updateHTML();
  }

  /**
   * Return a reference to the analysis used in this panel.
   * @return The analysis which is actual shown in this panel.
   */
  public IAnalysis getActualAnalysis()
  {
    return(m_ActualAnalysis);
  }

  /**
   * This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()
  {
    spMain = new JScrollPane();

    setLayout(new BorderLayout());

    spMain.setPreferredSize(new Dimension(400, 300));
    add(spMain, BorderLayout.CENTER);
  }

  /**
   * Listener method which informs a client of the hyper text event in the viewer.
   * @param event the action caused this event
   */
  public void hyperlinkUpdate(HyperlinkEvent event)
  {
    if((m_ActualAnalysis != null) && (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED))
    {
      // A path of "/3" gives index 3 into getTestCases(). A path that is not a number throws
      // NumberFormatException here.
      int tcIndex = Integer.parseInt(event.getURL().getPath().substring(1));
      ITestCase[] testCases = m_ActualAnalysis.getTestCases();

      if(event.getURL().getHost().equals("showwarning"))
      {
        System.err.println(testCases[tcIndex].getWarnings().length);
        showMessages(testCases[tcIndex].getWarnings(),
                     ResourceTools.getString("AnalysisOverviewPanel.Warnings"));
      }

      if(event.getURL().getHost().equals("showerror"))
        showMessages(testCases[tcIndex].getErrors(),
                     ResourceTools.getString("AnalysisOverviewPanel.Errors"));

      // Graph links are ignored until a DataDisplayListener has been set.
      if(event.getURL().getHost().equals("showgraph"))
        if(m_DDL != null)
          m_DDL.showData(m_ActualAnalysis.getDeviceID(), testCases[tcIndex].getUsedData());
    }
  }

  /**
   * Show the given analysis messages as a html-page.
   * @param messages the messages to show
   * @param title the title of the message page
   */
  private void showMessages(TCMessage[] messages, String title)
  {
    StringBuffer text = new StringBuffer();
    text.append("<html><body><h1>");
    text.append(title);
    text.append("</h1><ul>");
    // Message text is inserted as-is, so any HTML in it is rendered as markup.
    for(int j=0; j < messages.length; j++)
      text.append("<li>"+messages[j].getMessage());
    text.append("</ul></body></html>");

    HTMLMessageDialog dlg = new HTMLMessageDialog(Tools.findFrame(this), title, text.toString());
    Tools.center(dlg);
    dlg.show();
  }

  /**
   * Creates the HTML text which desribes the analysis to be shown in the HTML view.
   * The following classes are supported by this HTML document.
   *
   * <li>td.ok - Specifies a green color for a table cell.</li>
   * <li>td.failed - Specifies a red color for a table cell.</li>
   * <li>td.error - Specifies a red color for a table cell.</li>
   * <li>td.warning - Specifies a red color for a table cell.</li>
   * <li>td.desc - Specifies a black color for a table cell.</li>
   * <li>td.title - Specifies the top logo picture as background and no repeat.</li>
   *
   */
  class HTMLCreatorAnalysis implements IHTMLCreator
  {
    /**
     * Returns the body element text of the own panel.
     * @param provider the HTMLProvider which wants to get the text
     * @return the HTML body text
     */
    public String getBody(IHTMLProvider provider)
    {
      DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
      Calendar cal = Calendar.getInstance();
      // The calendar carries the display time zone, so the start and end dates are formatted in
      // that zone instead of the JVM default.
      cal.setTimeZone(Global.getDisplayTimeZone());
      df.setCalendar(cal);

      StringBuffer buffer = new StringBuffer();

      // The title cell shows the logo background defined as td.title in getCSS; 568x78 sizes the
      // cell for it.
      buffer.append("<table width=\"100%\"><tr><td width=\"*\"></td><td class=\"title\" width=568 height=78></td></tr></table>");
      if(m_ActualAnalysis != null)
      {
        buffer.append("<center><h1>");
        buffer.append(m_ActualAnalysis.getName());
        buffer.append("</h1><h3>(");
        // Needs setDeviceList to have been called first, because m_DeviceList is null until then.
        buffer.append(m_DeviceList.get(m_ActualAnalysis.getDeviceID()).getIdentity().getName());
        buffer.append(")</h3><h5>");
        buffer.append(df.format(m_ActualAnalysis.getStartTime().getTime()));
        buffer.append("</h5><h5>");
        buffer.append("to");
        buffer.append("</h5><h5>");
        buffer.append(df.format(m_ActualAnalysis.getEndTime().getTime()));
        buffer.append("</h5></center>");
      }

      if(m_ActualAnalysis != null)
      {
        buffer.append("<p><table class=\"anal\" width=\"100%\">");
        ITestCase[] testCases = m_ActualAnalysis.getTestCases();
        for(int i = 0; i < testCases.length; i++)
          buffer.append(addTestCase(testCases[i], i));
      }
      else
      {
        buffer.append("<center><h2>");
        buffer.append(ResourceTools.getString("AnalysisOverviewPanel.NoAnalysisExecuted"));
        buffer.append("</h2></center>");
        // This branch opens the same table that the shared closing tag below ends, holding only
        // the action link.
        buffer.append("<p><table class=\"anal\" width=\"100%\">");
        buffer.append(m_HTML.getActionLink(m_MainFrame.getAction("en50160")));
      }

      buffer.append("</table></p>");

      return(buffer.toString());
    }

    /**
     * Returns the CSS definition of the element text of the own panel.
     * @param provider the HTMLProvider which wants to get the text
     * @return the CSS definition in the form 'td.at { color:#FF0000; ...'
     */
    public String getCSS(IHTMLProvider provider)
    {
      // getResource returns null if the image is not on the classpath, and toString below would
      // then throw.
      URL imageURL = this.getClass().getResource("/de/telranix/res/backg_top_logo.png");

      StringBuffer buffer = new StringBuffer("td.error { color:#FF0000; }");
      buffer.append("td.failed { color:#FF0000; }");
      buffer.append("td.ok { color:#00FF00; }");
      buffer.append("td.warning { color:#FF0000; }");
      buffer.append("td.desc { color:#000000; }");
      buffer.append("a.warning { color:#FF0000; }");
      buffer.append("a.error { color:#FF0000; }");
      buffer.append("a.failed { color:#FF0000; }");
      buffer.append("td.title {background-image:");
      buffer.append(imageURL.toString());
      buffer.append("; background-repeat:no-repeat;}");
      buffer.append("table.anal { margin-left:2cm; margin-right:2cm; }");

      return(buffer.toString());
    }

    /**
     * Returns the title for the document.
     * @param provider the HTMLProvider which wants to get the text
     * @return An empty string
     */
    public String getTitle(IHTMLProvider provider)
    {
      return("");
    }

    /**
     * Returns the text for one testcase and it's number within the testcase array.
     * @param tc the testcase to show
     * @param number the number of this testcase, can be used to create action-links within the HTML text
     * @return The HTML text for the testcase in one string.
     */
    private String addTestCase(ITestCase tc, int number)
    {
      StringBuffer str = new StringBuffer();
      str.append("<tr><td class=\"name\">" + tc.getName() +"</td>");
      // status without the warning flag: ok, failed or error
      switch((tc.getStatus() & ~ITestCase.WARNING))
      {
        case ITestCase.OK:
          str.append("<td class=\"ok\">");
          str.append(ResourceTools.getString("AnalysisOverviewPanel.OK"));
        break;
        case ITestCase.FAILED:
          str.append("<td class=\"failed\">");
          TCError[] errors = tc.getErrors();
          // A failed case links to its errors only if there are any, while an error case
          // always links.
          if(errors.length > 0)
          {
            // The number becomes the URL path, which hyperlinkUpdate parses back into the test
            // case index.
            str.append("<a href=\"http://showerror/");
            str.append(number);
            str.append("\" class=\"failed\">");
          }
          str.append(ResourceTools.getString("AnalysisOverviewPanel.Failed"));
          if(errors.length > 0)
            str.append("</a>");
        break;
        case ITestCase.ERROR:
          str.append("<td class=\"error\">");
          str.append("<a href=\"http://showerror/");
          str.append(number);
          str.append("\" class=\"error\">");
          str.append(ResourceTools.getString("AnalysisOverviewPanel.Error"));
          str.append("</a>");
        break;
      }
      str.append("</td><td>");
      // Error cases show no status text; their details are behind the error link.
      if((tc.getStatus() & ITestCase.ERROR) != ITestCase.ERROR)
        str.append(tc.getStatusText());
      str.append("</td><td class=\"warning\">");
      if((tc.getStatus() & ITestCase.WARNING) == ITestCase.WARNING)
      {
        URL imgURL = this.getClass().getResource("/de/telranix/res/information.png");
        str.append("<a href=\"http://showwarning/");
        str.append(number);
        str.append("\" class=\"warning\">");
        str.append("<img width=16 height=16 border=0 src=\"");
        str.append(imgURL.toString());
        str.append("\">");
        str.append("</a>");
      }
      str.append("</td><td>");
      // A graph link needs data and no error bit. It reuses class "warning" to get the red link
      // colour from getCSS.
      if(((tc.getStatus() & ITestCase.ERROR) != ITestCase.ERROR) && (tc.getUsedData().size() > 0))
      {
        URL imgURL = this.getClass().getResource("/de/telranix/res/graph.png");
        str.append("<a href=\"http://showgraph/");
        str.append(number);
        str.append("\" class=\"warning\">");
        str.append("<img width=16 height=16 border=0 src=\"");
        str.append(imgURL.toString());
        str.append("\">");
        str.append("</a>");
      }
      str.append("</td></tr>");

      return(str.toString());
    }
  }
}
