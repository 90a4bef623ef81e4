/*
 * Starts the desktop program: main sets the root logger's levels, then the constructor initialises
 * Global, adds a dated log file to the root logger and builds the help broker. After that main
 * calls preStart, start and beforeShutdown in that order, and start opens the main window. Logging
 * and help failures are only logged, so the program still starts without them.
 */
package de.telranix;

import de.telranix.tools.Global;
import de.telranix.tools.UIGlobals;
import de.telranix.ui.MainFrame;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.help.HelpSet;

public class JUmg {
  
  private String[] m_Args;
  private MainFrame m_MainFrame;
  
  public JUmg(String[] args) {
    m_Args = args;
    Global.init();
    // The pattern gives one log file per day in the temp directory, named jumg- plus year, month
    // and day; the append flag keeps earlier runs of the same day in it.
    SimpleDateFormat format = (SimpleDateFormat)SimpleDateFormat.getDateInstance();
    format.applyPattern("yyyy-MM-dd");
    File logFile = new File(System.getProperty("java.io.tmpdir"), 
        "jumg-"+format.format(new Date())+".log");
    try {
      FileHandler handler = new FileHandler(logFile.getAbsolutePath(),  true);
      Logger.getLogger("").addHandler(handler);
    } catch (Exception e) {
      Logger.getLogger("").log(Level.WARNING, "Logfile will not be written", e);
    }
    try {
      URL[] urls = new URL[1];
      urls[0] = new URL("file:" + System.getProperty("user.dir") + File.separator
          + "help"+File.separator);
      
      URLClassLoader cloader = URLClassLoader.newInstance(urls, this.getClass().getClassLoader());
      File openFile = new File("help/jhelpset.hs");
      URL hsURL = null;
      // If help/jhelpset.hs exists under the working directory, ../help/jhelpset.hs resolved
      // against the loader's help folder names that same file; otherwise help/jhelpset.hs is
      // searched through the class loaders.
      if (openFile.exists()) {
        hsURL = HelpSet.findHelpSet(cloader, "../help/jhelpset.hs");
      } else {
        hsURL = HelpSet.findHelpSet(cloader, "help/jhelpset.hs");
      }
      Logger.getLogger("de.telranix.JUmg").log(Level.FINEST, "used helpset: "+hsURL);
      HelpSet hs = new HelpSet(null, hsURL);
      hs.setHomeID("introduction");
      Global.setBroker(hs.createHelpBroker());
    } catch (Exception e) {
      Logger.getLogger("de.telranix.JUmg").log(Level.WARNING, "Help not started.", e);
    }
  }
  
  /**
   * start the program.
   * If this method fails or returns false no main window will be opened
   * @return
   */
  public boolean preStart() {
    
    return true;
  }
  
  public boolean start() {
    m_MainFrame = new MainFrame();
    UIGlobals.setMainFrame(m_MainFrame);
    m_MainFrame.show();
    m_MainFrame.afterShow();
    try {
      // Binds the help key on the main window's root pane to the handbook topic; any exception is
      // logged and the window stays usable.
      Global.getBroker().enableHelpKey(m_MainFrame.getRootPane(), "handbook", Global.getBroker().getHelpSet());
    } catch (Exception e) {
      Logger.getLogger("de.telranix.JUmg").log(Level.WARNING, "Could not enable Helpkey");
    }
    return true;
  }
  
  /**
   * do some shutdown stuff
   * @return
   */
  public boolean beforeShutdown() {
    return true;
  }
  
  
  public static void main(String[] args) {
    try {
      // Index 0 throws when the root logger has no handler, and the catch then reports that
      // logging is off.
      Logger.getLogger("").getHandlers()[0].setLevel(Level.ALL);
      Logger.getLogger("").setLevel(Level.WARNING);
    } catch (Exception e) {
      System.err.println("No logging!");
      e.printStackTrace();
    }
    JUmg umg = new JUmg(args);
    if (umg.preStart()) {
      if (umg.start()) {
      }
    }
    // Runs as soon as start returns, whatever preStart and start returned.
    umg.beforeShutdown();
  }

}
