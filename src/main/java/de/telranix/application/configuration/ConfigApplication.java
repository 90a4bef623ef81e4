package de.telranix.application.configuration;

import de.telranix.tools.ConfigListener;
import de.telranix.tools.Global;
import de.telranix.tools.IConfig;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.config.ApplicationConfigPanel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.JPanel;

/**
 * Edits the application timeframe properties and notifies the registered listeners when a value
 * changes.
 */
public class ConfigApplication implements IConfig {
	
	
	 private List m_ConfigListener = new LinkedList();
	 private ApplicationConfigPanel m_Panel;

	  /**
	   * Methode: Ein ConfigListner wird zu den ConfigListners
	   * hinzugefügt
	   *
	   * @param l Der neue ConfigListner
	   */
	  public void addConfigListener(ConfigListener l) {
	    m_ConfigListener.add(l);
	  }

	  /**
	   * Methode: Liste der notwendigen Aktionen im Popup
	   *
	   * @return Liste der Aktionen
	   */
	  public String[] getActions() {
	    return new String[] {
	      ResourceTools.getString("JUMG.Change")};
	  }

	  /**
	   * Methode: Liefert den Namen des Konfigurationseintrages
	   * zurück.
	   *
	   * @return Name des Konfigurationseintrages
	   */
	  public String getName() {
	    return ResourceTools.getString("JUMG.Application");
	  }

	  /**
	   * Methode: Liefert das für den Konfigurationseintrag zuständige
	   * JPanel zurück.
	   *
	   * @param index Index des Menueeintrages
	   *
	   * @return Zuständiges Panel
	   */
	  public JPanel getPanel(int index) {
	    JPanel result = null;

	    if (m_Panel == null) {
	      m_Panel = new ApplicationConfigPanel();
	      result = m_Panel;
	    }

	    return result;
	  }

	  /**
	   * Methode: Holt eine kurze Zusammenfassung der Konfiguration
	   *
	   * @return Kurze Zusammenfassung der Konfiguration
	   */
	  public String getSummary() {
	    StringBuffer sb = new StringBuffer("<table width=100%><tr><td>");

	    // A missing property defaults to "0". A non-numeric value throws NumberFormatException.
	    int timeStep = Integer.parseInt(Global.getProperties().
	                                    getProperty("Application.Timeframe.Stepsize",
	                                                "0"));
	    int timeCount = Integer.parseInt(Global.getProperties().
	                                     getProperty("Application.Timeframe.Steps",
	                                                 "0"));
	    String timeUnit = "";

	    sb.append(ResourceTools.getString("JUMG.Timeframe"));
	    sb.append("</td><td>");

	    // Step size 0 means days, 1 weeks and 2 years. Any other value falls back to days.
	    switch (timeStep) {
	      case 0:
	        timeUnit = "JUMG.Day";
	        break;
	      case 1:
	        timeUnit = "JUMG.Week";
	        break;
	      case 2:
	        timeUnit = "JUMG.Year";
	        break;
	      default:
	        timeUnit = "JUMG.Day";
	    }

	    // The plural key is the singular key plus "s". For example, a count of 3 with step size 1
	    // gives "JUMG.Weeks", and a count of 0 days gives "JUMG.Days".
	    if (timeCount != 1) {
	      timeUnit += "s";
	    }

	    sb.append(ResourceTools.getString("JUMG.TimeframeTxt",
	                                      new Object[] {
	                                      new Integer(timeCount),
	                                      ResourceTools.getString(timeUnit)}));
	    sb.append("</td></tr></table>");

	    return sb.toString();
	  }

	  /**
	   * Methode: In dieser Funktion wird das Panel wieder freigegeben.
	   *
	   * @param cancel Abbruchbutton
	   */
	  public void panelReleased(boolean cancel) {
	    int change = 0;
	    Properties props = Global.getProperties();

	    if (!cancel) {
	      // Values are compared as strings, so a property is written only when the panel holds a
	      // different number.
	      if (!props.getProperty("Application.Timeframe.Stepsize", "0").
	          equals("" + m_Panel.getTimeStep())) {
	        props.setProperty("Application.Timeframe.Stepsize",
	                          "" + m_Panel.getTimeStep());
	        change = 1;
	      }
	      if (!props.getProperty("Application.Timeframe.Steps", "0").
	          equals("" + m_Panel.getTimeStepCount())) {
	        props.setProperty("Application.Timeframe.Steps",
	                          "" + m_Panel.getTimeStepCount());
	        change = 1;
	      }
	      // Listeners get one event even when both values changed, and none when nothing changed.
	      if (change != 0) {
	        fireConfigChanged();
	      }
	    }

	    // The panel is dropped after both OK and cancel.
	    m_Panel = null;
	  }

	  /**
	   * Methode: RŸckgabewert gibt an, ob das liefernde Panel als Dialog
	   * angezeigt werden soll.
	   *
	   * @param index Index des Punktes
	   *
	   * @return true wenn Dialog, sonst false
	   */
	  public boolean prefereDialog(int index) {
	    return false;
	  }

	  /**
	   * Methode: Ein ConfigListener wird wieder aus der
	   * Liste entfernt.
	   *
	   * @param l Der zu entfernede ConfigListner
	   */
	  public void removeConfigListener(ConfigListener l) {
	    m_ConfigListener.remove(l);
	  }

	  /**
	   * Methode: Wiederherstellen der ursprünglichen Konfiguration
	   */
	  public void restore() {
	    // No action
	  }

	  /**
	   * Methode: Daten der Konfiguration abspeichern
	   */
	  public void store() {
	    // no action
	  }

	  /**
	   * Informiert alle Listener, dass sich die Konfiguration
	   * der Anwendung geändert hat.
	   */
	  private void fireConfigChanged() {
	    // Listeners are called in registration order, and one added twice is notified twice.
	    Iterator work = m_ConfigListener.iterator();

	    while (work.hasNext()) {
	      ( (ConfigListener) work.next()).configChanged(this);
	    }
	  }
	
	

}
