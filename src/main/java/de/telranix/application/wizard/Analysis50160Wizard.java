/*
 * Three-step wizard that collects a device, a date range and a set of input lines for the
 * analysis. The constructor builds one panel per step, and the same panels are reused while paging
 * back and forth. m_Step stays between 0 and 2; next() advances only after the current panel
 * validates. ok() validates all three panels again and stores the result for finished(). Callers
 * then read the choices through getDeviceID, getStartDate, getEndDate and getLines.
 */
package de.telranix.application.wizard;

import de.telranix.devices.IDeviceList;
import de.telranix.devices.ui.DeviceSelectPanel;
import de.telranix.tools.ResourceTools;
import de.telranix.ui.config.InputSelectPanel;
import de.telranix.ui.config.TimeframeDatePanel;
import de.telranix.ui.wizard.IWizard;

import java.util.Calendar;

import javax.swing.JPanel;

/**
 * Klasse als Wizard für 50160 Analyse
 *
 *  
 */
public class Analysis50160Wizard implements IWizard {
	
	 /**
	  * Current page: 0 device, 1 timeframe, 2 lines; back() and next() keep it within 0..2.
	  */
	 private int m_Step;
	 private DeviceSelectPanel m_DeviceSelectPanel;
	 private TimeframeDatePanel m_TimeframeDatePanel;
	 private InputSelectPanel m_InputSelectPanel;
	 /**
	  * Only ok() sets this, so it stays false if the wizard is cancelled or ok() fails.
	  */
	 private boolean m_WizardFinished = false;
	 
	 
	 public Analysis50160Wizard(IDeviceList list) {        
	    m_Step = 0;
	    m_DeviceSelectPanel = new DeviceSelectPanel(list,true);
	    m_TimeframeDatePanel = new TimeframeDatePanel();
	    m_InputSelectPanel = new InputSelectPanel();
	  }
	  
	 public void back() {
	    if (m_Step > 0) {
	      m_Step--;
	    }
	  }
	 
	 public boolean cancel() {
	    return true;
	  }
	 
	 public int getActualStep() {
	    return m_Step;
	  }
	 
	  public int getEnabledButtons() {
	    // Bitmaske aller Buttons; 8 = zurueck, 4 = weiter
	    int enabled = 15;

	    // Back is cleared on the first page and next on the last; step 1 keeps all bits of 15.
	    if (m_Step == 0) {
	      enabled &= ~BUTTON_BACK;
	    }

	    if (m_Step == 2) {
	      enabled &= ~BUTTON_NEXT;
	    }

	    return enabled;
	  }
	  
	  public JPanel getPanel() {
	    JPanel result = null;

	    // A step outside 0..2 yields null.
	    switch (m_Step) {
	      case 0:
	        result = m_DeviceSelectPanel;
	        break;
	      case 1:
	        result = m_TimeframeDatePanel;
	        break;
	      case 2:
	        result = m_InputSelectPanel;
	        break;
	    }

	    return result;
	  }
	  
	   public String[] getSteps() {
	    String[] result = new String[] {
	        ResourceTools.getString("JUMG.Device"),
	        ResourceTools.getString("JUMG.Timeframe"),        
	        ResourceTools.getString("JUMG.Line"),          
	    };

	    return result;
	  }
	   
	   public String getTitle() {
	    return ResourceTools.getString("Analysis50160Wizard.Title");
	  }
	   
	   public void next() {
	      boolean valid = true;

	      // Step 2 has no case, so valid stays true there, but the bound below still stops the
	      // step at 2.
	      switch (m_Step) {
	        case 0:
	          valid &= m_DeviceSelectPanel.validateData();
	          break;
	        case 1:
	          valid &= m_TimeframeDatePanel.validateData();
	          break;              
	      }

	      if (valid) {
	        if (m_Step < 2) {
	          m_Step++;
	        }
	      }
	    }
	   
	   public boolean ok() {
	    boolean result = true;

	    // Validates in page order and stops at the first failure; a rejected date range leaves the
	    // line panel unchecked.
	    result = m_DeviceSelectPanel.validateData();

	    if (result) {
	      result = m_TimeframeDatePanel.validateData();
	    }
	    
	    if (result) {
		      result = m_InputSelectPanel.validateData();	      
		    }

	    
	    // finished() reports the outcome of the most recent ok() call.
	    m_WizardFinished = result;
	    return result;
	  }
	   
	    /**
	    * Methode: Return the selected device in the Wizard
	    * 
	    */
	    public int getDeviceID() {
	      return m_DeviceSelectPanel.getDeviceId();
	    }
	    
	    /**
	    * Methode: Return the start date  in the Wizard
	    * 
	    */
	    public Calendar getStartDate() {
	    return m_TimeframeDatePanel.getStartDate();
	      
	    }
	    
	    /**
	    * Methode: Return the end date  in the Wizard
	    * 
	    */
	    public Calendar getEndDate() {
	    return m_TimeframeDatePanel.getEndDate();
	    }

	    /**
	    * Methode: Return the selected lines in the Wizard
	    * 
	    */
	 public boolean[] getLines() {
		return m_InputSelectPanel.getLines();		
		
	}    
	    
	    public String getShortHelp() {
	        String entry = "";

	        // An unknown step gives an empty string here, while SetupWizard returns null in that
	        // case.
	        switch (m_Step) {
	          case 0:
	            entry = "ana50160_device";
	            break;
	          case 1:
	            entry = "ana50160_timeframe";
	            break;
	          case 2:
	            entry = "ana50160_line";
	            break;
	        }

	        return entry;
	      }
	    
	    /**
	    * Methode: Return wizard finished
	    * 
	    */
	    public boolean finished(){
	    	return m_WizardFinished;
	    }	

}
