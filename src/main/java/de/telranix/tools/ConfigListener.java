package de.telranix.tools;

public interface ConfigListener {
	
	/**
	 * Dieser Method wird aufgerufen, wenn eine Änderung am Config vorgenommen wurde.
	 * @param nConfig
	 ***/
	void configChanged ( IConfig nConfig );

}
