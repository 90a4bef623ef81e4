package de.telranix.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Lets a class save its configuration into an XML element and read it back; create nodes through
 * the passed Document, since DOM rejects foreign-document nodes.
 */
public interface IXMLConfig {
	
	/**
	 * Writes the configuration of the own class into the given XML element
	 * 
	 * @param document document used to create the XML nodes
	 * @param element element that receives the configuration
	 */
	public void writeConfig(Document document, Element element);

	/**
	 * Parse the config of the class from XML
	 * 
	 * @param configdoc document containing the configuration
	 * @param configElement element holding the configuration
	 */
	public void readConfig(Document configdoc, Element configElement);
}
