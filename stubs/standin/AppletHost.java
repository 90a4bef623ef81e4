package standin;

import de.telranix.SimpleApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Example applet host. Stands in for the web browser / applet viewer that loaded SimpleApplet and
 * that JDK 17 no longer has. It does the host's part and no more: an AppletStub with the code base
 * and the parameters from the command line, init() and start(), a window, stop() when the window
 * closes.
 *
 * Usage: java standin.AppletHost [device=HOST] [register=NR]   (code base http://HOST/)
 */
public class AppletHost {

  public static void main(String[] args) throws Exception {
    open(new SimpleApplet(), args).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  }

  /** Starts the applet with the name=value parameters in args and shows it; returns its window. */
  public static JFrame open(final Applet applet, String[] args) throws Exception {
    final Properties params = new Properties();
    for (String arg : args) {
      params.setProperty(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
    }
    final URL codeBase = new URL("http://" + params.getProperty("device", "127.0.0.1") + "/");
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String name) { return params.getProperty(name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) {}
    });
    applet.init();
    JFrame frame = new JFrame(applet.getClass().getSimpleName() + " - " + codeBase.getHost());
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        applet.stop();
      }
    });
    frame.add(applet);
    frame.setSize(640, 480);
    frame.setVisible(true);
    applet.start();
    return frame;
  }
}
