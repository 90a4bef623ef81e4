package de.telranix.ui.html;

/**
 * Supplies the parts of a page shown by an IHTMLProvider. The provider puts
 * the CSS into the style sheet, the title (if not empty) into a h1 heading
 * and appends the body. None of the methods may return null.
 */
public interface IHTMLCreator
{
    /**
     * @param provider
     *            the provider that asks for the text
     * @return title of the page, "" for none
     */
    public String getTitle(IHTMLProvider provider);

    /**
     * @param provider
     *            the provider that asks for the text
     * @return CSS rules of the page (without style tag), "" for none
     */
    public String getCSS(IHTMLProvider provider);

    /**
     * @param provider
     *            the provider that asks for the text
     * @return markup of the body (without body tag)
     */
    public String getBody(IHTMLProvider provider);
}
