package de.telranix.application;

/**
 * Interface für Panels, die ein Hilfe JHelpSet uasgeben wollen
 * 
 *  
 */
public interface IHelpAvailable {
	/**
	 * Holt die HelpID des Panels, falls kein Hilfethema vorhanden ist
	 * null zurückgeben
	 * 
	 * @return die ID des Panels.
	 */
	public String getHelpID();

}
