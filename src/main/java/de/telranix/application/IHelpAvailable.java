package de.telranix.application;

/**
 * Interface f√ºr Panels, die ein Hilfe JHelpSet uasgeben wollen
 * 
 *  
 */
public interface IHelpAvailable {
	/**
	 * Holt die HelpID des Panels, falls kein Hilfethema vorhanden ist
	 * null zur√ºckgeben
	 * 
	 * @return die ID des Panels.
	 */
	public String getHelpID();

}
