package de.telranix.ui.html;

/**
 * Shows a title and a message. The message is markup and is inserted as it
 * is.
 */
public class HTMLCreatorPlainMessage implements IHTMLCreator
{
    private String m_Title = "";

    private String m_Body = "";

    /**
     * Sets the text shown the next time the page is rendered.
     * 
     * @param title
     *            title (may contain markup)
     * @param body
     *            message as markup
     */
    public void setText(String title, String body)
    {
        m_Title = title;
        m_Body = body;
    }

    public String getTitle(IHTMLProvider provider)
    {
        return m_Title;
    }

    public String getCSS(IHTMLProvider provider)
    {
        return "";
    }

    public String getBody(IHTMLProvider provider)
    {
        return m_Body;
    }
}
