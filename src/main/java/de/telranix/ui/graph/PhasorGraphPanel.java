/*
 * Draws a live phasor diagram: three or four voltage arrows and their matching current arrows
 * start at the panel centre. Each arrow is turned by its angle relative to the first voltage and
 * scaled against the largest voltage or current magnitude. The constructor registers a value group
 * with the device and starts two background threads. GetDataThread polls the group every 500 ms,
 * turns eight value pairs into angle and magnitude, and writes them into the shared m_Data array
 * and the two maxima; PaintThread requests a repaint at the same interval. paint() copies a cached
 * VolatileImage holding the axes and draws the arrows on top. A right-click menu toggles the
 * ShowUp and Show4 flags, and close() stops both threads.
 */
package de.telranix.ui.graph;

import de.telranix.devices.IGroup;
import de.telranix.devices.IGroupDevice;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.VolatileImage;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

public class PhasorGraphPanel extends JPanel implements ActionListener
{
  /**
   * Dash pattern for the axes: one unit drawn, one unit skipped.
   */
  private final static float[] LINE_STIPPLE = { 1.0f, 1.0f };

  /**
   * Length in pixels of each side of the axis arrowheads.
   */
  private final static int ARROW_WIDTH = 3;

  /**
   * Margin between the panel edge and the axis ends; it also reduces the room left for phasor
   * arrows in getArrowLength().
   */
  private final static int HORIZ_SPACE = 16;

  private final static int VERTI_SPACE = 16;

  /**
   * Shared by all panels and appended to the group name, so the first panel's group is "l_pgp0",
   * the second's "l_pgp1", and so on.
   */
  private static int COUNTER = 0;

  private boolean m_Show4 = false;
  
  /**
   * Read in two places: GetDataThread uses it to choose the atan2 argument order, and paint() adds
   * a quarter turn to every arrow when it is off.
   */
  private boolean m_ShowUp = false;
  
  /**
   * Voltage arrow i uses COLORES[i*2] and current arrow i uses the darker COLORES[i*2+1], so eight
   * entries cover four pairs.
   */
  private final static Color[] COLORES = new Color[] { Color.BLUE,
      Color.BLUE.darker(), Color.RED, Color.RED.darker(), Color.GREEN,
      Color.GREEN.darker(), Color.ORANGE, Color.ORANGE.darker() };

  private IGroupDevice m_Device;

  private Timer m_Timer;

  private IGroup m_Group;
  
  /**
   * After the first sample, each even index holds an angle in radians and the next odd index holds
   * its magnitude; indices 0 to 7 are voltages and 8 to 15 currents. Until that first sample it
   * holds the group's raw values.
   */
  private double[] m_Data;
  
  /**
   * Magnitudes from the latest sample; each arrow is scaled against these, so the longest arrow
   * reaches getArrowLength().
   */
  private double m_MaxDataU, m_MaxDataI;

  private VolatileImage m_Background;
  
  private GetDataThread m_GetDataThread;
  
  private PaintThread   m_PaintThread;
  
  ///////////////////////////////////Components/
  protected JPopupMenu popPhasor;

  public PhasorGraphPanel(IGroupDevice a_Device)
  {
    m_Device = a_Device;

    m_Group = m_Device.createGroup();
    m_Group.setName("l_pgp" + COUNTER);
    // GetDataThread reads the group's values as eight (i*2, i*2+1) pairs, so the group must
    // deliver at least sixteen values.
    m_Group.addValueID(157);
    m_Group.addValueID(153);
    m_Group.addValueID(158);
    m_Group.addValueID(154);
    m_Group.addValueID(159);
    m_Group.addValueID(155);
    m_Group.addValueID(160);
    m_Group.addValueID(156);
    m_Group.addValueID(130);
    m_Group.addValueID(126);
    m_Group.addValueID(131);
    m_Group.addValueID(127);
    m_Group.addValueID(132);
    m_Group.addValueID(128);
    m_Group.addValueID(133);
    m_Group.addValueID(129);
    m_Device.addGroup(m_Group);

    updateBackground();
    
    m_Data = m_Group.getValues();
    
    initComponents();
    
    // Incremented only after the name is set, so the next panel gets the next number.
    COUNTER++;
    
    // start get data thread
    m_GetDataThread = new GetDataThread(m_Group, 500);
    // Both threads start last, after m_Data and the background exist.
    m_GetDataThread.start();
    // start paint thread
    m_PaintThread = new PaintThread(500);
    m_PaintThread.start();
  }

  private void initComponents()
  {
    popPhasor = new JPopupMenu();
    
    setLayout(new BorderLayout());
    
    addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent evt)
      {
        formComponentResized(evt);
      }
    });

    // records Mouse Events
    addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent evt)
      {
        formMouseClicked(evt);
      }
    });
  }
  
  private void formMouseClicked(MouseEvent a_Evt)
  {
    //right button
    if (a_Evt.getButton() == MouseEvent.BUTTON3)
    {
      // The menu is rebuilt on every right-click so the check boxes show the current flag values.
      popPhasor.removeAll();
      
      // up or down
      JCheckBoxMenuItem jmi = new JCheckBoxMenuItem("Show UP", m_ShowUp);
      jmi.setActionCommand("Phasor.ShowUp");
      jmi.addActionListener(this);
      popPhasor.add(jmi);
      // show 3 or 4
      jmi = new JCheckBoxMenuItem("Show 4", m_Show4);
      jmi.setActionCommand("Phasor.Show4");
      jmi.addActionListener(this);
      popPhasor.add(jmi);
      //show
      popPhasor.show(this, a_Evt.getX(), a_Evt.getY());
    }
  }

  // full recreate
  private void formComponentResized(ComponentEvent a_Evt)
  {
    // Clearing the image makes updateBackground() create a new one at the new size instead of
    // revalidating the old one.
    m_Background = null;
    updateBackground();
  }

  public void paint(Graphics a_G)
  {
    Graphics2D i_G2 = ((Graphics2D) a_G);

    int i_Valid = 0;

    // A null image counts as RESTORED so that it gets created; RESTORED or INCOMPATIBLE redraws
    // the axes, and the copy repeats while the contents were lost again.
    do
    {
      i_Valid = VolatileImage.IMAGE_RESTORED;

      if (m_Background != null)
        i_Valid = m_Background.validate(getGraphicsConfiguration());

      if (i_Valid == VolatileImage.IMAGE_RESTORED)
        updateBackground();
      else if (i_Valid == VolatileImage.IMAGE_INCOMPATIBLE)
        updateBackground();

      i_G2.drawImage(m_Background, 0, 0, this);

    } while (m_Background.contentsLost());

    i_G2.setStroke(new BasicStroke(2.0f));
    
    int i_NumBars = 3;
    
    if (m_Show4)
      i_NumBars = 4;
    
    double i_Rotation = 0.0d;
    
    if (!m_ShowUp)
      i_Rotation = Math.PI/2;
    
    // Voltage i uses m_Data[i*2] and m_Data[i*2+1], current i uses m_Data[i*2+8] and
    // m_Data[i*2+9]. Every angle is reduced by m_Data[0]: with U1 at 0.4 rad and U2 at 2.5 rad, U2
    // is turned 2.1 rad. Each arrow is drawn straight up in the rotated frame, and the exact
    // inverse rotation follows so the next arrow starts unrotated.
    for (int i = 0; i < i_NumBars; i++)
    {
      // rotate voltage relative to U1
      i_G2.rotate(i_Rotation + m_Data[i*2] - m_Data[0],getWidth()/2, getHeight()/2);
                                  
      i_G2.setColor(COLORES[i*2]);
      i_G2.drawLine(getWidth() / 2, getHeight() / 2, getWidth() / 2,
          getHeight() / 2
              - scale(m_MaxDataU, getArrowLength(), m_Data[i*2+1]));
      i_G2.setColor(Color.BLACK);
      // The label is drawn at the arrow tip inside the rotated frame, so it turns with its arrow.
      i_G2.drawString("U" + (i+1), getWidth()/2, getHeight() / 2
          - scale(m_MaxDataU, getArrowLength(), m_Data[i*2+1]));
      
      //rotate back
      i_G2.rotate(-1.0d * (i_Rotation + (m_Data[i*2] - m_Data[0])), getWidth()/2, getHeight()/2);
      
      // rotate current relative to U1
      i_G2.rotate(i_Rotation + m_Data[i*2+8] - m_Data[0],getWidth()/2, getHeight()/2);
                                  
      i_G2.setColor(COLORES[i*2+1]);
      i_G2.drawLine(getWidth() / 2, getHeight() / 2, getWidth() / 2,
          getHeight() / 2
              - scale(m_MaxDataI, getArrowLength(), m_Data[i*2+1+8]));
      i_G2.setColor(Color.BLACK);
      i_G2.drawString("I" + (i+1), getWidth()/2, getHeight() / 2
          - scale(m_MaxDataI, getArrowLength(), m_Data[i*2+1+8]));
      
      //rotate back
      i_G2.rotate(-1.0d * (i_Rotation + (m_Data[i*2+8] - m_Data[0])), getWidth()/2, getHeight()/2);
    }

    i_G2.setStroke(new BasicStroke(1.0f));
  }

  /**
   * Truncated pixel length proportional to value over max; for example max 230, best size 80 and
   * value 115 give 40.
   */
  private int scale(double a_Max, int a_BestSize, double a_Value)
  {
    return (int) (a_Value / a_Max * a_BestSize);
  }

  /**
   * For a 300 by 200 panel: 268 and 168 usable, so the smaller half is 84, minus 84/20 = 4 gives
   * 80.
   */
  private int getArrowLength()
  {
    int i_NewLength = 100;

    int i_WidthML = getWidth() - 2 * HORIZ_SPACE;
    int i_HeightML = getHeight() - 2 * VERTI_SPACE;

    if (i_HeightML > i_WidthML)
      i_NewLength = i_WidthML / 2;
    else
      i_NewLength = i_HeightML / 2;

    i_NewLength = i_NewLength - i_NewLength / 20;

    return i_NewLength;
  }

  public void update(Graphics a_G)
  {
    // Don't call paint -> we already do that
  }

  private void updateBackground()
  {
    int i_CenterX = getWidth() / 2;
    int i_CenterY = getHeight() / 2;

    do
    {
      // A new image is made only when none exists or the old one no longer suits the graphics
      // configuration.
      if (m_Background == null
          || m_Background.validate(getGraphicsConfiguration()) == VolatileImage.IMAGE_INCOMPATIBLE)
      {
        m_Background = createVolatileImage(getWidth(), getHeight());
      }
      // createVolatileImage returns null while the panel is not displayable, and then nothing is
      // drawn.
      if (m_Background != null)
      {
        Graphics2D i_G2 = m_Background.createGraphics();
        i_G2.setColor(Color.WHITE);
        i_G2.fillRect(0, 0, getWidth(), getHeight());
        //axis
        i_G2.setColor(Color.BLACK);
        i_G2.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER, 1.0f, LINE_STIPPLE, 1.0f));
        i_G2.drawLine(i_CenterX, VERTI_SPACE, i_CenterX, getHeight()
            - VERTI_SPACE);
        i_G2.drawLine(HORIZ_SPACE, i_CenterY, getWidth() - HORIZ_SPACE,
            i_CenterY);
        i_G2.setStroke(new BasicStroke(1.0f));
        //draw arrow
        i_G2.drawLine(i_CenterX, VERTI_SPACE, i_CenterX + ARROW_WIDTH,
            VERTI_SPACE + ARROW_WIDTH);
        // Together with the line before, this forms the head at the top of the vertical axis; the
        // next two lines form the head at the right end of the horizontal axis.
        i_G2.drawLine(i_CenterX, VERTI_SPACE, i_CenterX - ARROW_WIDTH,
            VERTI_SPACE + ARROW_WIDTH);
        i_G2.drawLine(getWidth() - HORIZ_SPACE, i_CenterY, getWidth()
            - HORIZ_SPACE - ARROW_WIDTH, i_CenterY + ARROW_WIDTH);
        i_G2.drawLine(getWidth() - HORIZ_SPACE, i_CenterY, getWidth()
            - HORIZ_SPACE - ARROW_WIDTH, i_CenterY - ARROW_WIDTH);

        i_G2.dispose();
      }
    } while (m_Background != null && m_Background.contentsLost());
  }
  
  /**
   * Show4 takes effect on the next repaint; ShowUp changes the rotation at once but changes the
   * angles only from the next data sample.
   */
  public void actionPerformed(ActionEvent a_Evt)
  {
    if (a_Evt.getActionCommand().equals("Phasor.ShowUp"))
    {
      m_ShowUp = !m_ShowUp;
    }
    else if (a_Evt.getActionCommand().equals("Phasor.Show4"))
    {
      m_Show4 = !m_Show4;
    }
  }
  
  /**
   * Each thread checks its flag only at the top of its loop, so it may finish the current round,
   * including up to 500 ms of sleep.
   */
  public void close()
  {
    m_GetDataThread.stopThread();
    m_PaintThread.stopThread();
  }
 
  //////////////////////////////////////////////////Threads for this Panel////
  // Paint-Thread - repaint in timely manner
  class PaintThread extends Thread
  {
    private long m_Timing;

    boolean m_Run = true;

    public PaintThread(long a_Timing)
    {
      m_Timing = a_Timing;
    }

    public void stopThread()
    {
      m_Run = false;
    }

    public void run()
    {

      long i_Start = 0;
      long i_End = 0;
      long i_Sleep = 0;

      while (m_Run)
      {
        // start meassurement
        i_Start = System.currentTimeMillis();

        // repaint() only queues a request, so the measured time is mostly this call; at 500 ms
        // with 3 ms spent, the thread sleeps 497.
        repaint();

        // calculate diferrenc between interval and nedded Time for draw all bars
        i_End = System.currentTimeMillis() - i_Start;

        // sleep if possible
        i_Sleep = m_Timing - i_End;

        try
        {
          if (i_Sleep > 0)
            sleep(i_Sleep);
          else
          {
            // Logged when a round used the whole period and no sleep is left.
            Logger.getLogger(getClass().getName()).warning(
                "Phasor.PaintThread did not sleep!");
          }
        }
        catch (Exception e)
        {
        }

      }
    }
  }
  
  class GetDataThread extends Thread
  {
    private IGroup m_Group;

    private long m_Timing;

    boolean m_Run = true;

    public GetDataThread(IGroup a_Group, long a_Timing)
    {
      m_Group = a_Group;
      m_Timing = a_Timing;
    }

    public void stopThread()
    {
      m_Run = false;
    }

    public void run()
    {

      long i_Start = 0;
      long i_End = 0;
      long i_Sleep = 0;

      while (m_Run)
      {
        // start meassurement
        i_Start = System.currentTimeMillis();

        double[] i_Values = m_Group.getValues();
        
        // Double.MIN_VALUE is the smallest positive double, so the maxima stay above zero and
        // scale() never divides by zero. They are found here and stored once all are seen.
        double i_MaxU = Double.MIN_VALUE;
        double i_MaxI = Double.MIN_VALUE;
        
        // Pairs 0 to 3 feed the voltage maximum and pairs 4 to 7 the current maximum.
        for (int i = 0; i < 8; i++)
        {
          // The pair (0, 1) gives 0 rad with ShowUp and PI/2 without, because the atan2 arguments
          // swap.
          if (m_ShowUp)
            m_Data[i*2] = (Math.atan2(i_Values[i*2+0], i_Values[i*2+1]));
          else
            m_Data[i*2] = (Math.atan2(i_Values[i*2+1], i_Values[i*2+0]));
          
          // Length of the pair as a vector; for example (3, 4) gives 5.
          m_Data[i*2+1] = Math.sqrt(Math.pow(Math.abs(i_Values[i*2]),2) + Math.pow(Math.abs(i_Values[i*2+1]),2));
          
          if (i < 4)
          {
            if (i_MaxU < m_Data[i*2+1])
              i_MaxU = m_Data[i*2+1];
          }
          else
          {
            if (i_MaxI < m_Data[i*2+1])
              i_MaxI = m_Data[i*2+1];
          }
        }
        m_MaxDataU = i_MaxU;
        m_MaxDataI = i_MaxI;

        // calculate diferrenc between interval and nedded Time for get data
        i_End = System.currentTimeMillis() - i_Start;

        // sleep if possible
        i_Sleep = m_Timing - i_End;

        try
        {
          // Unlike PaintThread, an overrun here is not logged.
          if (i_Sleep > 0)
            sleep(i_Sleep);
        }
        catch (Exception e)
        {
        }

      }
    }
  }

  /**
   * Requests a repaint on every action event it receives.
   */
  class RepaintTimerAction implements ActionListener
  {

    public void actionPerformed(ActionEvent a_Evt)
    {
      repaint();
    }
  }
}
