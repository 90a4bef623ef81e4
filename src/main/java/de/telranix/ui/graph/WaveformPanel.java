/*
 * Shows up to four waveform traces from one device of an IDeviceList and refreshes them about once
 * a second. GetDataThread pulls the traces from the selected IWaveformDevice into four arrays.
 * PaintThread calls repaint, so paint() draws the cached background image and then the traces
 * scaled to the panel height. Both threads and paint() share the trace arrays under m_Lock. A
 * right-click menu switches the quantity, the device or the background color, and each choice ends
 * by sending a new title to the registered TitleListener objects; close() stops both threads.
 */
package de.telranix.ui.graph;

import de.telranix.devices.IDeviceList;
import de.telranix.devices.IWaveformDevice;
import de.telranix.devices.ui.DeviceSelectPanel;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.Tools;
import de.telranix.ui.TitleListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.VolatileImage;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Acts as its own ActionListener for the popup items and tells them apart by their action command.
 */
public class WaveformPanel
  extends JPanel
  implements ActionListener
{
  /** Stores the Background-Image of the panel.
   */
  private VolatileImage m_Background;

  /**
   * Trace drawn in yellow, taken from row 0 of the device waveform; it starts empty, so paint()
   * draws nothing before the first fetch.
   */
  private double m_U1[] = new double[0];

  /**
   * Trace drawn in green, taken from row 1 of the device waveform.
   */
  private double m_U2[] = new double[0];

  /**
   * Trace drawn in red, taken from row 2 of the device waveform.
   */
  private double m_U3[] = new double[0];

  /**
   * Trace drawn in blue, taken from row 3 of the device waveform.
   */
  private double m_U4[] = new double[0];

  /** Guards the four arrays; they are replaced, so they cannot serve as the lock themselves. */
  private final Object m_Lock = new Object();

  /** The IDeviceList to work with.
   */
  private IDeviceList m_DeviceList;

  /** The ID of the Device to select data from.
   */
  private int m_DeviceID;

  /**
   * Quantity requested from the device and named in the title: 1 is shown as voltage and any other
   * value as current; the popup toggles it between 1 and 2.
   */
  private int m_WaveformType;

  /**
   * Calls repaint() once per period until close().
   */
  private PaintThread m_PaintThread;

  /**
   * Refreshes the four traces once per period until close().
   */
  private GetDataThread m_GetDataThread;

  /**
   * Receivers of the text built by fireTitleChanged(), notified in the order they were added.
   */
  private List m_TitleListenerList = new LinkedList();

  public WaveformPanel(IDeviceList deviceList,int deviceID,int waveformType)
  {
    super();

    setBackground(Global.getBackgroundColor());

    m_DeviceList = deviceList;

    m_DeviceID = deviceID;

    m_WaveformType = waveformType;

    // A device that cannot deliver waveforms is replaced by -1, which makes GetDataThread load
    // empty traces.
    if(m_DeviceList.get(m_DeviceID) instanceof IWaveformDevice)
    {
      // everything ok
    }
    else
    {
      m_DeviceID = -1;
    }

    initComponents();

    // If the component is not displayable yet, no image may be created here; paint() then treats
    // the missing image as lost and builds it.
    updateBackground();

    // Both threads use a period of 1000 ms and keep running until close() is called.
    m_PaintThread = new PaintThread(1000); // 1 sec.
    m_PaintThread.start();

    m_GetDataThread = new GetDataThread(1000); // 1 sec.
    m_GetDataThread.start();
  }


  public void addTitleListener(TitleListener listener)
  {
    m_TitleListenerList.add(listener);

    // Sends the current title at once, so the new listener gets it without waiting for a popup
    // action; every listener already registered receives it again.
    fireTitleChanged();
  }

  public void removeTitleListener(TitleListener listener)
  {
    m_TitleListenerList.remove(listener);
  }

  private void fireTitleChanged()
  {
    // The title is the localized quantity name followed by the device name in square brackets.
    String title = ResourceTools.getString(m_WaveformType == 1 ? "Values.Voltage" : "Values.Current");

    title = title + " ["+m_DeviceList.get(m_DeviceID).getIdentity().getName()+"]";

    Iterator iterator = m_TitleListenerList.iterator();

    while(iterator.hasNext())
    {
      TitleListener listener = (TitleListener)iterator.next();
      listener.titleChanged(title);
    }
  }
  private void initComponents()
  {
    this.setLayout(new BorderLayout());

    // A resize discards the background so that it is rebuilt at the new size.
    this.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent evt)
      {
        formComponentResized(evt);
      }
    });

    this.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mousePressed(java.awt.event.MouseEvent evt)
      {
        formMousePressed(evt);
      }
    });
  }

  private void formMousePressed(java.awt.event.MouseEvent evt)
  {
    // Only the right button opens the menu; its three items carry the action commands that
    // actionPerformed() dispatches on.
    if(evt.getButton() == evt.BUTTON3)
    {
      // right button
      JPopupMenu popup = new JPopupMenu("asdkjfh");

      JMenuItem item = popup.add(ResourceTools.getString("GraphPanel.Values.ChangeBackground"));
      item.setActionCommand("pop.ChangeBackground");
      item.addActionListener(this);

      item = popup.add(ResourceTools.getString("DeviceSelectPanel.Title"));
      item.setActionCommand("pop.ChangeDevice");
      item.addActionListener(this);

      item = popup.add(ResourceTools.getString("WaveformPanel.CurrentVoltage"));
      item.setActionCommand("pop.ChangeValue");
      item.addActionListener(this);

      // The menu opens at the click position.
      popup.show(this,evt.getX(),evt.getY());
    }
  }
  private void formComponentResized(ComponentEvent evt)
  {
    // Dropping the image forces updateBackground() to create one with the new width and height
    // instead of reusing the old size.
    m_Background = null;

    updateBackground();
  }

  private void updateBackground()
  {
    final int xcenter = getWidth()/2;
    final int ycenter = getHeight()/2;

    // Repeats the fill while the volatile contents were lost during drawing, as VolatileImage
    // requires.
    do
    {
      // A new image is created only when none exists or it no longer matches the current graphics
      // configuration; otherwise the existing one is just refilled.
      if(m_Background == null || m_Background.validate(this.getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE)
      {
        m_Background = this.createVolatileImage(this.getWidth(),this.getHeight());
      }

      // createVolatileImage may return null, for instance while the component is not displayable;
      // then nothing is filled and the loop ends.
      if (m_Background != null)
      {
        Graphics2D g = m_Background.createGraphics();

        g.setColor(this.getBackground());
        g.fillRect(0,0,this.getWidth(),this.getHeight());

        g.dispose();
      }
  } while (m_Background != null && m_Background.contentsLost());
  }

  public void paint(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;

    do
    {
      // Starts as RESTORED so that a missing image is treated like a lost one and gets rebuilt
      // below.
      int valid = VolatileImage.IMAGE_RESTORED;
      // check if m_Background got lost (happens if user changes
      // color- depth setting and other can happen at anytime).
      if (m_Background != null)
      {
        valid = m_Background.validate(this.getGraphicsConfiguration());
      }

      // INCOMPATIBLE and RESTORED both lead to a fresh fill through updateBackground(); IMAGE_OK
      // draws the image as it is.
      if (valid == VolatileImage.IMAGE_INCOMPATIBLE)
      {
        // image no longer fits the configuration, recreate
        updateBackground();
      }
      else if (valid == VolatileImage.IMAGE_RESTORED)
      {
        // background lost, recreate
        updateBackground();
      }
      // The background covers the whole panel, which wipes out the traces of the previous paint.
      g2d.drawImage(m_Background,0,0,this);

    } while (m_Background.contentsLost());


    // Largest absolute sample across all traces, used for scaling; it starts at the smallest
    // positive double.
    double max = Double.MIN_VALUE;

    // draw the waves
    synchronized(m_Lock)
    {
      // c becomes the length of the longest trace, since the four arrays may differ in length;
      // with all of them empty, c is 0 and no line is drawn.
      int c = m_U1.length;
      if(c<m_U2.length)
      {
        c = m_U2.length;
      }
      if(c<m_U3.length)
      {
        c = m_U3.length;
      }
      if(c<m_U4.length)
      {
        c = m_U4.length;
      }

      // Each array is bounds-checked on its own, so shorter traces are skipped past their end.
      for(int i=0; i < c; i++)
      {
				if(m_U1.length > i && max < Math.abs(m_U1[i]))
        {
          max = Math.abs(m_U1[i]);
        }
				if(m_U2.length > i && max < Math.abs(m_U2[i]))
        {
          max = Math.abs(m_U2[i]);
        }
				if(m_U3.length > i && max < Math.abs(m_U3[i]))
        {
          max = Math.abs(m_U3[i]);
        }
				if(m_U4.length > i && max < Math.abs(m_U4[i]))
        {
          max = Math.abs(m_U4[i]);
        }
      }

      int height = getHeight();
      int middle = height/2; // Middle, as a vertical coordinate
      // Maps a sample so that +max lands at the top and -max at the bottom: with height 200 and
      // max 5, middle is 100 and fac is -20, so 5 draws at y 0, 0 at y 100 and -5 at y 200.
      double fac = -1*(middle/max)*1; // Scaling factor, from true
                                            // [-max, max] values to fit
                                            // inthe display

      for(int i=0; i < c-1; i++)
      {
        // Each sample index is one pixel in x, and segment i joins sample i to sample i+1, so a
        // trace of n samples spans n-1 pixels and anything wider than the panel is clipped.
        g2d.setColor(Color.YELLOW);
        if( m_U1.length > i+1 )
        {
                        g2d.drawLine(i, (int) (m_U1[i]*fac + middle),
                                         i+1, (int) (m_U1[i+1]*fac + middle));
        }

        g2d.setColor(Color.GREEN);
        if( m_U2.length > i+1 )
        {
                        g2d.drawLine(i, (int) (m_U2[i]*fac + middle),
                                         i+1, (int) (m_U2[i+1]*fac + middle));
        }

        g2d.setColor(Color.RED);
        if( m_U3.length > i+1 )
        {
                        g2d.drawLine(i, (int) (m_U3[i]*fac + middle),
                                         i+1, (int) (m_U3[i+1]*fac + middle));
        }

        g2d.setColor(Color.BLUE);
        if( m_U4.length > i+1 )
        {
                        g2d.drawLine(i, (int) (m_U4[i]*fac + middle),
                                         i+1, (int) (m_U4[i+1]*fac + middle));
        }
      }
    }
  }

  /**
   * Left empty; paint() refills the whole area from the background image before it draws the
   * traces.
   */
  public void update(Graphics g)
  {
    // do nothing
  }

  /** actionPerformed() is used to handle popup-menu-items
   */
  public void actionPerformed(ActionEvent evt)
  {
    JPopupMenu parent = (JPopupMenu)((Component)evt.getSource()).getParent();

    if(evt.getActionCommand().equals("pop.ChangeValue"))
    {
      // Toggles 1 to 2 and turns any other value into 1.
      m_WaveformType = m_WaveformType == 1 ? 2 : 1;
    }
    else if(evt.getActionCommand().equals("pop.ChangeDevice"))
    {
      // A negative result keeps the current device; the kept or new ID is then checked again for
      // waveform support.
      int newDeviceID = DeviceSelectPanel.selectDeviceId(m_DeviceList,Tools.findFrame(this));

      if(newDeviceID >= 0)
      {
        m_DeviceID = newDeviceID;
      }
      if(m_DeviceList.get(m_DeviceID) instanceof IWaveformDevice)
      {
        // everything ok
      }
      else
      {
        m_DeviceID = -1;
      }
    }
    else if(evt.getActionCommand().equals("pop.ChangeBackground"))
    {
      Color newCol = JColorChooser.showDialog(this,"",getBackground());
      // dialog cancelled: keep the current color
      if(newCol != null)
      {
        setBackground(newCol);
      }

      // The image is always discarded and refilled, so it takes on whatever background color is
      // now in effect.
      m_Background = null;

      updateBackground();
    }
    // Every command ends by resending the title, which shows a changed quantity or device.
    fireTitleChanged();
  }

  /**
   * Receives FINE messages when a thread's work took its whole period.
   */
  private static Logger LOGGER = Logger.getLogger("de.telranix.ui.graph");

  public void close()
  {
    // Each thread reads its flag only at the top of its loop, so it stops after its current sleep
    // ends, up to one period later.
    m_PaintThread.endThread();
    m_GetDataThread.endThread();
  }

  /**
   * Fetches data every m_Timing milliseconds and subtracts the time spent, so each cycle starts
   * about one period after the previous one.
   */
  class GetDataThread
    extends Thread
  {
    /**
     * Period in milliseconds.
     */
    long m_Timing;

    /**
     * Set by endThread(); the loop checks it once per cycle.
     */
    private boolean isEnding = false;

    public GetDataThread(long timing)
    {
      m_Timing = timing;
    }

    public void endThread()
    {
      isEnding = true;
    }

    public void run()
    {
      long begin = System.currentTimeMillis();
      long waited = 0;

      while(!isEnding)
      {
        begin = System.currentTimeMillis();

        try
        {
          // Fetched outside the lock, so paint never waits for the device.
          double[][] data = null;
          if(m_DeviceID >= 0)
          {
            // Fetched with the quantity selected at this moment, so a toggle from the popup takes
            // effect on the next cycle; any exception from the fetch is swallowed and the loop
            // goes on.
            data = ((IWaveformDevice)m_DeviceList.get(m_DeviceID)).getWaveform(m_WaveformType);
          }
          synchronized(m_Lock)
          {
            // With no valid device all four traces are cleared, so paint() draws only the
            // background.
            if(m_DeviceID < 0)
            {
              m_U1 = new double[0];
              m_U2 = new double[0];
              m_U3 = new double[0];
              m_U4 = new double[0];
            }
            else
            {
              // Rows 0 to 3 of the fetched data become the four traces and are assigned while
              // holding m_Lock, which paint() also holds while it reads them.
              m_U1 = data[0];
              m_U2 = data[1];
              m_U3 = data[2];
              m_U4 = data[3];

            }
          }
        }
        catch(Exception e)
        {
          // ignore
        }

        /*
         * Now we sleep for approximately the specified time.
         */

        waited = System.currentTimeMillis() - begin;

        // For example, with a period of 1000 ms and a fetch of 300 ms the thread sleeps 700 ms; if
        // the work took the whole period or more, it skips sleeping and logs instead.
        long sleep = m_Timing - waited;

        try
        {
          if(sleep > 0L)
          {
            sleep(sleep);
          }
          else
          {
            LOGGER.fine("WaveformPanel.GetDataThread did not sleep!");
          }
        }
        catch(Exception exception)
        {
          /*
           * It's ok if this thread is interrupted. Probably, it is simply meant to end, etc.
           */
        }
      }
    }
  }

  /**
   * Requests a repaint every m_Timing milliseconds with the same sleep arithmetic as
   * GetDataThread; the drawing itself happens later in paint() on the event thread.
   */
  class PaintThread
    extends Thread
  {
    long m_Timing;

    private boolean isEnding = false;

    public PaintThread(long timing)
    {
      m_Timing = timing;
    }

    public void endThread()
    {
      isEnding = true;
    }

    public void run()
    {
      long begin = System.currentTimeMillis();
      long waited = 0;

      while(!isEnding)
      {
        begin = System.currentTimeMillis();

        // repaint() only schedules the painting, so the measured time is short and the sleep is
        // close to the full period.
        repaint();

        /*
         * Now we sleep for approximately the specified time.
         */

        waited = System.currentTimeMillis() - begin;

        long sleep = m_Timing - waited;

        try
        {
          if(sleep > 0L)
          {
            sleep(sleep);
          }
          else
          {
            LOGGER.fine("WaveformPanel.PaintThread did not sleep!");
          }
        }
        catch(Exception exception)
        {
          /*
           * It's ok if this thread is interrupted. Probably, it is simply meant to end, etc.
           */
        }
      }
    }
  }
}
