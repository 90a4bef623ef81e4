/*
 * Single-method callback that is handed a new title string.
 */
package de.telranix.ui;

public interface TitleListener {
	void titleChanged(String title);
}
