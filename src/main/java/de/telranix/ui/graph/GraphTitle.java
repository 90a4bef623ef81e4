/*
 * Wraps a title string; toString returns it, so code that displays objects through toString shows
 * the title.
 */
package de.telranix.ui.graph;

public class GraphTitle
{
    private String m_Title;

    public GraphTitle(String aTitle)
    {
        m_Title = aTitle;
    }

    /**
     * @return Returns the title.
     */
    public String getTitle()
    {
        return m_Title;
    }

    public String toString()
    {
        return m_Title;
    }
}
