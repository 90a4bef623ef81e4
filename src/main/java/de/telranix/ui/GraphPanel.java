package de.telranix.ui;

import de.telranix.db.ValueDB;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IDeviceList;
import de.telranix.devices.IValue;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueEvent;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.IValueHistogram;
import de.telranix.devices.IValueTransient;
import de.telranix.tools.EventTools;
import de.telranix.tools.Global;
import de.telranix.tools.HarmonicTools;
import de.telranix.tools.HistogramTools;
import de.telranix.tools.ResourceTools;
import de.telranix.tools.ScaleTools;
import de.telranix.tools.Tools;
import de.telranix.tools.ValueTools;
import de.telranix.ui.graph.DataDisplayListener;
import de.telranix.ui.graph.DateScaleInfo;
import de.telranix.ui.graph.GraphMarker;
import de.telranix.ui.graph.GraphTitle;
import de.telranix.ui.graph.MarkerEditPanel;
import de.telranix.ui.graph.OnlineValueInformation;
import de.telranix.ui.graph.ScaleInfo;
import de.telranix.ui.graph.ValueInformation;
import de.telranix.xml.IXMLConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.VolatileImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * UI class which displays a graphical representation of the provided 
 * values.
 */
public class GraphPanel 
extends JPanel
implements ActionListener,
Printable,
IXMLConfig
{

  /** Different colors for the values in the graph */
  protected static Color[] VALUE_COLORS = new Color[4*9];
  static
  {
    int baseColors = 9;
    int idx = 0;
    VALUE_COLORS[idx++] = Color.YELLOW.darker();    
    VALUE_COLORS[idx++] = Color.GREEN.darker();    
    VALUE_COLORS[idx++] = Color.MAGENTA;    
    VALUE_COLORS[idx++] = Color.BLUE;    
    VALUE_COLORS[idx++] = Color.RED;    
    VALUE_COLORS[idx++] = Color.CYAN;
    VALUE_COLORS[idx++] = Color.ORANGE.darker();
    VALUE_COLORS[idx++] = Color.PINK;
    VALUE_COLORS[idx++] = Color.LIGHT_GRAY;
    while (idx<VALUE_COLORS.length)
    {
      // Fills slots 9..35 with a darker copy of the color nine slots earlier. This gives four
      // ever-darker rounds of the nine base colors; slot 9 is YELLOW.darker().darker().
      VALUE_COLORS[idx] = VALUE_COLORS[idx-baseColors].darker();
      idx++;
    }
  }
  
  /* Fixed information */
  /** Used Axes */
  protected static final int MAX_AXES = 2;

  /** Define stipple line (used for axis) */
  private static final float[] LINE_STIPPLE = {1f,1f};
  
  /** BasicStroke with line stipple ( - - - - - ) */
  private static final BasicStroke STIPPLE_STROKE = 
                             new BasicStroke(1.0f,
                                             BasicStroke.CAP_BUTT,
                                             BasicStroke.JOIN_MITER,
                                             1f,
                                             GraphPanel.LINE_STIPPLE,
                                             1f);
  private static final BasicStroke NORMAL_STROKE = new BasicStroke(1.0f);
  
  /** Marker line stroke (thicker) */
  private static final BasicStroke MARKER_STROKE = new BasicStroke(2.0f);
  
  /** Labels font */
  private static final Font LABEL_FONT = new Font("Monospaced", 
                                                 Font.PLAIN, 
                                                 10);
  /** Title font */
  private static final Font TITLE_FONT = new Font("Helvetica",
                                                  Font.BOLD,
                                                  14);
  
  /* Variable information */
  /** Scale information. Normally only used for x axis */
  protected ScaleInfo[] m_ScaleInfoX;
  
  /** Scale information  y axis */
  protected ScaleInfo m_ScaleInfoY;
  
  /** Chart values */
  protected List m_Values;
  
  /** Markers to show. A marker can be either a special value next to an axis
   * or in the center. (@see {@link GraphMarker}).*/
  protected List m_Marker;
  
  /** Title of graph */
  protected String m_Title;
  
  /** Format class for showing double values */
  private NumberFormat m_DoubleFormater;
  
  /** Format class for showing integer values */
  private NumberFormat m_IntFormater;
  
  /** DateFormat class for formatting time values on the x axis */
  private DateFormat m_DateFormat;
  
  /** <tt>true</tt>, if values should be checked for the position where the 
   * mouse cursor is */
  protected boolean m_ShowValues;
  
  /** <tt>true</tt>, if the legend should be displayed */
  protected boolean m_ShowLegend;
  
  /**
   * This flag only decides whether markers widen the scale ranges in calcScale; paintMarker draws
   * the markers whether it is set or not.
   */
  protected boolean m_ShowMarker;
  
  /** Rect where the legen should be displayed */ 
  protected Rectangle m_LegendRec;
  
  /** Clicked point, which activates legend dragging (left mouse button) */
  protected Point m_LegendDragPoint;
  
  /** {@link java.awt.Point} where the mouse cursor is
   * (used to find values in data bags) */
  protected Point m_ShowValuesPoint;

  /** Clicked point, which activates mouse selection (left mouse button) */
  protected Point m_ZoomPointStart;
  
  /** Indicates the point where the mouse pointer is moved, or <tt>null</tt>
   * if no popup selection was done */
  protected Point m_ZoomPointEnd;
  
  /** Indicates that measuring should be displayed above the graph (if ctrl-key
   * is pressed) */
  protected boolean m_ShowMeasuring;
  
  /** Off screen buffer */
  private VolatileImage m_DoubleBuffer;
  
  /** Off screen buffer for legend */
  private VolatileImage m_DoubleBufferLegend;

  /** If this variable is not 0, the view is limited 
   * between startTime and endTime */
  private long m_StartTime;
  
  /** If this variable is not 0, the view is limited 
   * between startTime and endTime */
  private long m_EndTime;
  
  /** This {@link DataDisplayListener} gets events when a value is to be
   * displayed */
  private DataDisplayListener m_DDL;
  
  /** Color of axis */
  private Color m_AxisColor = Color.BLACK;
  
  /** For each axis the maximum x value from a graph marker */
  private double[] m_GraphMarkerMaxDX = new double[MAX_AXES];
  
  /** For each axis the minimum x value from a graph marker */
  private double[] m_GraphMarkerMinDX = new double[MAX_AXES];
  
  /** For each axis the minimum view scale */
  private double[] m_MinScaleValue = new double[MAX_AXES];
  
  /** For each axis the maximum view scale */
  private double[] m_MaxScaleValue = new double[MAX_AXES];
  
  /** Maximum y value from a marker */
  private double m_GraphMarkerMaxDY;
  
  /** Minimum y value from a marker */
  private double m_GraphMarkerMinDY;
  
  protected IDeviceList m_DeviceList;
  
  protected LinkedList/*<Color>*/ m_Colors;
  
  /** Popupmenu with values */
  protected JPopupMenu popValues;
  
  /* ----- Static information ----- */
  private static Logger LOGGER = Logger.getLogger("de.telranix.ui.GraphPanel");
  
  /** Creates new form GraphPanel */
  public GraphPanel(IDeviceList deviceList) 
  {
    m_DeviceList = deviceList;
    m_ZoomPointStart = null;
    setDoubleBuffered(false);
    setBackground(Color.WHITE);
    m_Colors = new LinkedList();
    for (int idx = 0;idx < VALUE_COLORS.length;idx++)
    {
      m_Colors.add(VALUE_COLORS[idx]);
    }
    m_ScaleInfoX = new ScaleInfo[MAX_AXES];
    m_DoubleBuffer = null;
    m_Values = new ArrayList();
    m_Marker = new ArrayList();
    m_DoubleFormater = new DecimalFormat();
    m_DoubleFormater.setMinimumFractionDigits(1);
    m_IntFormater = new DecimalFormat();
    m_IntFormater.setMinimumFractionDigits(0);
    m_IntFormater.setMaximumFractionDigits(0);
    initComponents();
    // At construction the width is still 0, so x starts at -100; updateLegend moves it to 0 before
    // drawing.
    m_LegendRec = new Rectangle(getWidth() - 100, 0,100,100);
    m_ShowValues = false;
    m_ShowLegend = true;
    m_ShowMarker = true;
    m_StartTime = 0;
    m_EndTime = 0;
    m_DDL = null;
    updateGraphMarkerMinMax();
  }

  /**
   * Connect this panel to a the top level container.
   * @param ddl
   */
  public void setDataDisplayListener(DataDisplayListener ddl)
  {
    m_DDL = ddl;
  }
  
  public void add(GraphTitle title)
  {
    setTitle(title.getTitle());
  }
  
  /**
   * Set new title to display above the graph.
   * @param title
   */
  public void setTitle(String title)
  {
    m_Title = title;
    updateGraph();
  }

  /**
   * Add new graph marker (marker can be either a date (vertical line) or
   * a double (horizontal line)). If a value with the same unit exists, the
   * marker uses the axis of that value. Otherwise the first unused axis
   * is taken.
   * 
   * If no axis is free, the marker is only added (on the left axis) if it
   * has no unit.
   * 
   * @param marker
   */
  public void add(GraphMarker marker)
  {
    // X-axis markers are horizontal lines on a value axis and must share an axis with values of
    // the same unit.
    if (marker.isXAxis())
    {
      int axis = -1;
      boolean axisUsed[] = new boolean[MAX_AXES];
      /* Check for existing values to get the right axis */
      for (Iterator it = m_Values.iterator();it.hasNext();)
      {
        ValueInformation vi = (ValueInformation)it.next();
        if (vi.getUnit().equals(marker.getUnit()))
        {
          axis = vi.getAxis();
          break;
        }
        axisUsed[vi.getAxis()] = true;
      }
      if (axis<0)
      {
        /* Axis not found, check for unused axis (only markers) */
        for (int idx = 0; idx<MAX_AXES;idx++)
        {
          if (!axisUsed[idx])
          {
            marker.setAxis(idx);
            break;
          }
        }
      }
      else
      {
        marker.setAxis(axis);
      }
      if (marker.getAxis()>=0)
      {
        // A marker whose unit matches no value and finds no free axis is dropped silently, unless
        // its unit is empty.
        m_Marker.add(marker);
      }
      else if (marker.getUnit().equals(""))
      {
        /* Force axis = left axis */
        m_Marker.add(marker);
        marker.setAxis(0);
      }
      
    }
    else
    {
      m_Marker.add(marker);
    }
    // Limits are recomputed from all markers after every addition.
    updateGraphMarkerMinMax();
  }

  private void updateGraphMarkerMinMax()
  {
    /* Calc graph marker max and min DX */
    for (int i=0;i<MAX_AXES;i++)
    {
      m_GraphMarkerMaxDX[i] = Double.MIN_VALUE;
      m_GraphMarkerMinDX[i] = Double.MAX_VALUE;
    }
    m_GraphMarkerMaxDY = Double.MIN_VALUE;
    m_GraphMarkerMinDY = Double.MAX_VALUE;
    // Date and value markers both feed getValueD into the limits.
    for (Iterator it = m_Marker.iterator();it.hasNext();)
    {
      GraphMarker marker = (GraphMarker)it.next();
      double value = marker.getValueD();
      if (marker.isXAxis())
      {
        int axis = marker.getAxis();
        m_GraphMarkerMinDX[axis] = Math.min(m_GraphMarkerMinDX[axis],value);
        m_GraphMarkerMaxDX[axis] = Math.max(m_GraphMarkerMaxDX[axis],value);
      }
      else
      {
        m_GraphMarkerMinDY = Math.min(m_GraphMarkerMinDY,value);
        m_GraphMarkerMaxDY = Math.max(m_GraphMarkerMaxDY,value);
      }
    }
  }
  
  /**
   * Add value to graph.
   * @param value
   */
  public void add(int deviceId,
                  IValue value)
  {
    // Colors are handed out from the front of the pool. After 36 values without a removal,
    // removeFirst throws NoSuchElementException.
    Color color = (Color)m_Colors.removeFirst();
    ValueInformation vi;
    // This overload puts the value straight onto axis 0 without the unit checks of
    // add(ValueInformation).
    vi = new ValueInformation(deviceId,
			      value,
                              0,
                              color);
    m_Values.add(vi);
    vi.setDeviceName(m_DeviceList.get(deviceId).getIdentity().getName());
    updateAll();
    repaint();
  }
  
  /**
   * Add value to graph.
   * @param value
   */
  public void add(int deviceId,
		  List value)
  {
    Color color = (Color)m_Colors.removeFirst();
    add(new ValueInformation(deviceId,
			     value,
			     -1,
			     color));
  }
  
  /**
   * Add value to graph
   * @param vi - ValueInformation
   */
  public void add(ValueInformation vi)
  {
    // Negative or out-of-range device ids keep whatever name the value already has.
    if (vi.getDeviceID()>=0 && 
    	vi.getDeviceID()<m_DeviceList.size())
    {
      vi.setDeviceName(m_DeviceList.get(vi.getDeviceID()).getIdentity().getName());
    }
    int axis = -1;
    /* Map used axis to array of bools */
    boolean axisUsed[] = new boolean[MAX_AXES];
    
    /* Check for existing values to get the right axis */
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi2 = (ValueInformation)it.next();
      // A value joins the axis of the first value with the same unit. Otherwise it takes the
      // lowest axis no value occupies.
      if (vi2.getUnit().equals(vi.getUnit()))
      {
        /* Axis found, break out*/
        axis = vi2.getAxis();
        break;
      }
      if (vi2.getAxis()>=0)
      {
        axisUsed[vi2.getAxis()] = true;
      }
    }
    
    if (axis<0)
    {
      /* Axis not found, check for unused axis (only markers) */
      for (int idx = 0; idx<MAX_AXES;idx++)
      {
        if (!axisUsed[idx])
        {
          /* Axis found, break out*/
          vi.setAxis(idx);
          break;
        }
      }
    }
    else
    {
      vi.setAxis(axis);
    }
    if (vi.getAxis()>=0)
    {
      m_Values.add(vi);
    }
    else if (vi.getUnit().equals(""))
    {
      /* Force axis = left axis */
      m_Values.add(vi);
      vi.setAxis(0);
    }
    else
    {
      // The value is not added, but the width, view and repaint below still run.
      JOptionPane.showMessageDialog(this,
          ResourceTools.getString("GraphPanl.NoFreeAxis",
                                  new Object[]{vi.getName()}));
    }
    vi.setWidth(getPaintWidth());
    setView();
    updateAll();
    repaint();
  }
  
  /**
   * @param deviceId
   * @param registerNr
   * @param runtime
   * @param type
   * @param from
   * @param to
   */
  public void add(int deviceId,
                  int registerNr,
                  int runtime,
                  int type,
                  Calendar from,
                  Calendar to)
  {
    boolean valueFound = false;
    IValueBag values = m_DeviceList.getValueBag(deviceId);
    List recs = values.getValues(runtime,
                                 type,
                                 registerNr,
                                 from,
                                 to);
    
    if (recs.size()>0)
    {
      add(deviceId, recs);
      valueFound = true;
    }
    if (!valueFound)
    {
      String typeName = "";
      // Average, minimum, maximum and sample name the record type in the message; other types
      // leave it empty.
      switch (type)
      {
      case IValueBag.VALUE_TYPE_AVG : 
        typeName = ResourceTools.getString("ValueBag.TYPE_AVG"); 
        break;
      case IValueBag.VALUE_TYPE_MIN : 
        typeName = ResourceTools.getString("ValueBag.TYPE_MIN"); 
        break;
      case IValueBag.VALUE_TYPE_MAX : 
        typeName = ResourceTools.getString("ValueBag.TYPE_MAX"); 
        break;
      case IValueBag.VALUE_TYPE_SMP : 
        typeName = ResourceTools.getString("ValueBag.TYPE_SMP"); 
        break;
      }
      JOptionPane.showMessageDialog(this,
                                    ResourceTools.getString
                                      ("GraphPanel.ValueNotFound",
                                       new Object[]
                                         {
                                          Capabilities.getRegisterNameLong(registerNr),
                                          ""+runtime,
                                          typeName
                                         }));
    }
  }
  
  /**
   * Remove value information.
   */
  public void remove(ValueInformation vi)
  {
    m_Values.remove(vi);
    // The freed color goes back to the front, so the next added value reuses it.
    m_Colors.addFirst(vi.getColor());
    updateAll();
    repaint();
  }
  
  /**
   * Remove value. This method removes the value information with specified
   * value. Value information can not be added twice, so this should be no
   * problem.
   */
  public void remove(IValue value)
  {
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      // Matched by identity, and only the first match is removed.
      if (vi.getValue() == value)
      {
        it.remove();
        m_Colors.addFirst(vi.getColor());
        updateAll();
        repaint();  
        return;
      }
    }
  }
  
  /**
   * Remove valeu information at specified index
   */
  public void remove(int index)
  {
    // An index outside the list throws IndexOutOfBoundsException before any color is returned.
    ValueInformation vi = (ValueInformation)m_Values.remove(index);
    m_Colors.addFirst(vi.getColor());
    updateAll();
    repaint();  
  }

  /**
   * Show start and end date of data in graph.
   * @param from not <tt>null</tt>
   * @param to
   */
  public void setView(Timestamp from, Timestamp to)
  {
    // Builds microseconds from whole seconds plus the nanosecond field, since getNanos already
    // holds the sub-second part. For example, 1500 ms with 500,000,000 ns gives 1,000,000 +
    // 500,000 = 1,500,000 µs.
    m_StartTime = (from.getTime()/1000)*1000000 + from.getNanos()/1000;
    m_EndTime   = (to.getTime()/1000)*1000000 + to.getNanos()/1000;
    setView();
  }
  
  public void moveViewRight(int units)
  {
    // Panning only works while a fixed view is set, i.e. m_StartTime > 0.
    if (m_StartTime > 0)
    {
      if (m_ScaleInfoY instanceof DateScaleInfo)
      {
        m_StartTime+= units*((DateScaleInfo)m_ScaleInfoY).LineDeltaL;
        m_EndTime+= units*((DateScaleInfo)m_ScaleInfoY).LineDeltaL;
      }
      else
      {
        // For non-date scales the double step is truncated to long by the compound assignment.
        m_StartTime+= units*m_ScaleInfoY.LineDelta;
        m_EndTime+= units*m_ScaleInfoY.LineDelta;
      }
      setView();
    }
  }

  public void moveViewLeft(int units)
  {
    moveViewRight(-units);
  }
  
  /**
   * Apply the current view range to all values
   */
  private void setView()
  {
    // A start of 0 means no fixed view, so every value shows its full range.
    if (m_StartTime > 0)
    {
      for (Iterator it = m_Values.iterator();it.hasNext();)
      {
        ValueInformation vi = (ValueInformation)it.next();
        vi.setView(m_StartTime, m_EndTime);
      }
    }
    else
    {
      for (Iterator it = m_Values.iterator();it.hasNext();)
      {
        ValueInformation vi = (ValueInformation)it.next();
        vi.resetView();
      }      
    }
    updateGraph();
    repaint();
  }
  
  /**
   * Check if there is a histogram in our value information list
   * @return
   */
  private boolean hasHistogram()
  {
    boolean histo = false;
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      histo |= vi.getValue() instanceof IValueHistogram;
    }
    return histo;
  }

  /**
   * Check if there are harmonics in our value information list
   * @return
   */
  private boolean hasHarmonics()
  {
    boolean harmonics = false;
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      harmonics |= vi.getValue() instanceof IValueHarmonics;
    }
    return harmonics;
  }

  /**
   * Initialise componentes
   */
  private void initComponents()
  {
    popValues = new JPopupMenu();
    // This runs after the constructor's WHITE and replaces it with the global background color.
    setBackground(Global.getBackgroundColor());
    
    addComponentListener(new ComponentAdapter()
    { 
      public void componentResized(ComponentEvent evt) 
      { formComponentResized(evt); } 
    });
    addMouseListener(new MouseAdapter()
    { 
      public void mousePressed(MouseEvent evt) 
      { formMousePressed(evt); } 
      public void mouseReleased(MouseEvent evt) 
      { formMouseReleased(evt); } 
    });
    addMouseMotionListener(new MouseMotionAdapter()
    { 
      public void mouseDragged(MouseEvent evt) 
      { formMouseDragged(evt); } 
      public void mouseMoved(MouseEvent evt) 
      { formMouseMoved(evt); } 
    });
  }
  
  /**
   *  Graph panel has been resized. Update scales and
   *  order graph panel to redraw graph.
   */
  private void formComponentResized(ComponentEvent evt) 
  { 
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ((ValueInformation)it.next()).setWidth(getPaintWidth());
    }
    m_DoubleBuffer = null;
    
    updateBackground();
    repaint();
  }
  
  /**
   * Mouse is moved on graph panel
   */
  private void formMouseMoved(MouseEvent evt) 
  { 
    int x = evt.getX();
    int y = evt.getY();
    // The old and new 3-px strips around the cursor line are repainted, plus the legend with the
    // new readings.
    if (m_ShowValues)
    {
      Rectangle rec = new Rectangle();
      if (m_ShowValuesPoint != null)
      {
        rec.add(m_ShowValuesPoint.x - 1,0);
        rec.add(m_ShowValuesPoint.x + 1,getPaintHeight());
        repaint(rec);
      }
      m_ShowValuesPoint = evt.getPoint();
      
      rec = new Rectangle();
      rec.add(m_ShowValuesPoint.x - 1,0);
      rec.add(m_ShowValuesPoint.x + 1,getPaintHeight());
      repaint(rec);
      updateLegend();
      repaint(m_LegendRec);
    }
    if (y<getPaintHeight())
    {
      // Crosshair inside the plot, except over a visible legend.
      if (x > getLeftLabelWidth() && 
          x < getLeftLabelWidth() + getPaintWidth() &&
          (!m_LegendRec.contains(evt.getPoint()) ||
           (!m_ShowLegend && !m_ShowValues)))
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
      }
      else
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
    else if (y<=getPaintHeight()+4 && y>=getPaintHeight() +2 &&
             m_ScaleInfoY != null)
    {
      if (eventFound(x))
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
      else
      {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
    }
    else
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Check if there is a transient or event, which is displayed at
   * specified pixel in back buffer. <br>
   * This method searchs all values for matching transients and events.
   * @param x pixel in back buffer (in real image)
   * @return <tt>true</tt>, if an event is at x, where the user clicked on
   */
  private boolean eventFound(int x)
  {
    boolean found = false;
    /* Search for times between x - 2 and x + 2 */
    long t = pixelToYLValue(x - 2, m_ScaleInfoY);
    long t2 = pixelToYLValue(x + 2, m_ScaleInfoY);
    // The probe spans the times under pixels x-2 to x+2. The binary search with
    // FuzzyTimeComperator hits a record whose start and end both lie inside that span, which needs
    // each list sorted by time.
    ValueDB dbt = new ValueDB(0,0,t,t2);
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      List recs = vi.getValues();
      if (recs != null && recs.size()>0 && 
         (recs.get(0) instanceof IValueEvent ||
          recs.get(0) instanceof IValueTransient))
      {
         /* Data base is sorted, call binary search */
         found = Collections.binarySearch(recs, 
                                          dbt, 
                                          new FuzzyTimeComperator())>=0;
         /* Value found? Ok, break out of loop and return true */
         if (found)break;
       }
    }
    return found;
  }

  /**
   * Mouse button released in graph panel
   */
  private void formMouseReleased(MouseEvent evt) 
  { 
    /* Reset to null */
    m_LegendDragPoint = null;
    
    if (m_ZoomPointStart != null && m_ZoomPointEnd != null)
    {
      /* Check if CTRL is pressed */
      int modifiers = evt.getModifiersEx();
      
      // With CTRL held the drag only shows a measurement, and no zoom is applied.
      if (m_ScaleInfoY != null && ((modifiers & MouseEvent.CTRL_DOWN_MASK)==0))
      {
        DateScaleInfo si;
        long start = (long)pixelToYValue(m_ZoomPointStart.x, m_ScaleInfoY);
        long end = (long)pixelToYValue(m_ZoomPointEnd.x, m_ScaleInfoY);
        // Only a left-to-right drag zooms in. Releasing left of the start point drops the fixed
        // view and shows all data again.
        if (start<end)
        {
          // The range is snapped to scale boundaries, so the view starts at MinT and ends at MaxT
          // rather than at the exact mouse positions. A snapped start of 0 or less counts as no
          // fixed view in setView.
          si = findBestScalingMicroSeconds(start,end,getPaintWidth(),true);
          m_StartTime = si.MinT;
          m_EndTime = si.MaxT;
          
          int startY = 0;
          int stopY = 0;
          for (int axis = 0;axis<m_ScaleInfoX.length;axis++)
          {
            if (m_ScaleInfoX[axis]==null)continue;
            // Screen y grows downward, so the larger y of the drag gives each axis its minimum and
            // the smaller y its maximum.
            if (m_ZoomPointEnd.y < m_ZoomPointStart.y)
            {
              startY = m_ZoomPointEnd.y;
              stopY = m_ZoomPointStart.y;
            }
            else
            {
              startY = m_ZoomPointStart.y;
              stopY = m_ZoomPointEnd.y;
            }
            /* Lower pixel on screen is the smaller value */
            m_MinScaleValue[axis] = pixelToXValue(stopY, m_ScaleInfoX[axis]);
            m_MaxScaleValue[axis] = pixelToXValue(startY, m_ScaleInfoX[axis]);
          }
          setView();
        }
        else
        {
          m_StartTime = 0;
          m_EndTime = 0;
          setView();
        }
      }
      // The frame ends with the drag, also after a measurement with CTRL.
      m_ZoomPointStart = null;
      m_ZoomPointEnd = null;
      repaint();
    }
  }
  
  /**
   * Mouse dragged in the graph panel. This can be
   * <ul>
   * <li>Moved legend box
   * <li>Zoom values.
   * </ul>
   */
  private void formMouseDragged(MouseEvent evt) 
  { 
    /* Move legend box */
    if (m_LegendDragPoint != null)
    {
      // Moves by the distance since the last drag event, then repaints the old and new boxes
      // together.
      int dx = evt.getX() - (int)m_LegendDragPoint.getX();
      int dy = evt.getY() - (int)m_LegendDragPoint.getY();
      Rectangle rec = new Rectangle(m_LegendRec);
      m_LegendRec.translate(dx,dy);
      m_LegendDragPoint = evt.getPoint();
      rec.add(m_LegendRec);
      repaint(rec);
    }
    else
    {
      if (m_ZoomPointStart != null)
      {
        Rectangle rec = new Rectangle();
        if (m_ZoomPointEnd != null)rec.add(m_ZoomPointEnd);
        m_ZoomPointEnd = evt.getPoint();
        rec.add(m_ZoomPointEnd);
        /* Check if CTRL is pressed */
        int modifiers = evt.getModifiersEx();
        if ((modifiers & MouseEvent.CTRL_DOWN_MASK)!=0)
        {
          m_ShowMeasuring = true;
        }
        else
        {
          m_ShowMeasuring = false;
        }
        rec.add(m_ZoomPointStart);
        // drawRect covers width+1 by height+1 pixels, so the repaint area is grown by one pixel to
        // erase the old outline.
        rec.setSize(rec.width + 1, rec.height + 1);
        repaint(rec);
      }
    }
  }

  /**
   * Check if an axes is available for given value info. 
   * @param vi value info
   * @param axis
   * @return
   */
  protected boolean allowAxisChange(ValueInformation vi, int axis)
  {
    // An empty axis is always allowed; otherwise every value on it must have the same unit.
    boolean retVal = true;
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi2 = (ValueInformation)it.next();
      /* Axis found? */
      if (vi2.getAxis() == axis)
      {
        /* Check if units differ */
        if (!vi2.getUnit().equals(vi.getUnit()))
        {
          retVal = false;
        }
      }
    }
    return retVal;
  }
  
  /**
   * Graph panel is clicked on a mouse button
   * @param evt
   */
  private void formMousePressed(MouseEvent evt) 
  { 
    // A right click on a visible legend edits that entry. Elsewhere in the plot it opens the
    // add/configure menu.
    if (evt.getButton()==MouseEvent.BUTTON3)
    { 
      if (m_LegendRec.contains(evt.getPoint()) && 
          (m_ShowLegend || m_ShowValues))
      {
        createLegendPopup(evt);
        popValues.show(this,evt.getX(),evt.getY());
      }
      else if (evt.getY()<getPaintHeight())
      {
        createValuesPopup(evt);
        popValues.show(this,evt.getX(),evt.getY());
      }
    }
    else if (evt.getButton()==MouseEvent.BUTTON1)
    {
      if ((m_ShowLegend || m_ShowValues) && m_LegendRec.contains(evt.getPoint()))
      {
        m_LegendDragPoint = evt.getPoint();
      }
      else
      {
        m_ZoomPointStart = evt.getPoint();      
      }
      // A click in the 4-pixel strip under the plot also opens the events popup. The zoom start
      // set above is still recorded.
      if (evt.getY()>getPaintHeight() && evt.getY()<=getPaintHeight()+4)
      {
        createEventsPopup(evt);
        popValues.show(this,evt.getX(),evt.getY());
      }
    }
  }
  
  protected void createLegendPopup(MouseEvent evt)
  {
    ValueInformation vi = null;
    int index = 0;
    int height = getFontMetrics(getFont()).getHeight();
    int offset = 0;
    if (m_ShowValues)offset = 1;
    for (int i = offset;i<m_Values.size()+offset;i++)
    {
      // Row i is hit between y + height*i and y + (height+4)*(i+1), so neighbouring ranges overlap
      // and the later row wins. With height 12, row 0 spans 0..16 and row 1 spans 12..32.
      if (evt.getY()>m_LegendRec.y + height*i &&
          evt.getY()<m_LegendRec.y + (height+4)*(i+1))
      {
        vi = (ValueInformation)m_Values.get(i-offset);
        index = i-offset;
        popValues.putClientProperty("VI",vi);
      }
    }
    popValues.removeAll();
    // Without a hit no items are added. "VI" may still hold the entry from an earlier popup, but
    // nothing can act on it.
    if (vi != null)
    {
      addMenuItem(popValues,
                  "GraphPanel.Legend.Remove",
                  "Legend.Remove");
      addMenuItem(popValues,
                  "GraphPanel.Legend.Up",
                  "Legend.Up").setEnabled(index>0);
      addMenuItem(popValues,
                  "GraphPanel.Legend.Down",
                  "Legend.Down").setEnabled(index<m_Values.size()-1);
      if (vi.getAxis()==0)
      {
        addMenuItem(popValues,
                    "GraphPanel.Legend.Right",
                    "Legend.Right").setEnabled(allowAxisChange(vi,1));
      }
      else
      {
        addMenuItem(popValues,
                    "GraphPanel.Legend.Left",
                    "Legend.Left").setEnabled(allowAxisChange(vi,0));
      }
      addMenuItem(popValues,
                  "GraphPanel.Legend.ChangeColor",
                  "Legend.ChangeColor");
    }
  }
  
  /**
   * Fill values popup menu
   */
  protected void createValuesPopup(MouseEvent evt)
  {
    popValues.removeAll();
    
    JMenu mnu = new JMenu(ResourceTools.getString("JUMG.Add"));

    popValues.add(mnu);
    /* Add values menu */
    JMenuItem mi = addMenuItem(mnu,
                               "JUMG.Value",
                               "Values.Add");
    /* Values only in a graph without harmonics or histogram */
    boolean isChartView = !hasHarmonics() && !hasHistogram();
    mi.setEnabled(isChartView);
    /* Add histogram menu */
    mi = addMenuItem(mnu,
                     "JUMG.Histogram",
                     "Values.AddHistogram"); 
    /* Histograms only in an empty graph or together with histograms */
    mi.setEnabled(m_Values.size()==0 || hasHistogram());
    /* Add harmonic menu */
    mi = addMenuItem(mnu,
                     "JUMG.Harmonic",
                     "Values.AddHarmonic"); 
    /* Harmonics only in an empty graph or together with harmonics */
    mi.setEnabled(m_Values.size()==0 || hasHarmonics());
    mi = addMenuItem(mnu,
                     "GraphPanel.Values.Marker",
                     "Values.AddMarker"); 
    mi.setEnabled(m_Values.size()>0);
    // When there is not exactly one device, each device gets its own entry, and the command suffix
    // is that device's index. Otherwise a single entry uses device 0.
    if (m_DeviceList.size() != 1 && isChartView)
    {
      JMenu miT = new JMenu(ResourceTools.getString("GraphPanel.Values.ShowTransients"));
      for (int i = 0;i<m_DeviceList.size();i++)
      {
	miT.add(m_DeviceList.get(i).getIdentity().getName())
	   .addActionListener(this);
	miT.getItem(miT.getItemCount()-1).setActionCommand
	  ("Values.AddTransients-"+i);	
      }
      mnu.add(miT);
    }
    else
    {
      mnu.add(ResourceTools.getString("GraphPanel.Values.ShowTransients"))
         .addActionListener(this);
      mnu.getItem(mnu.getItemCount()-1).setActionCommand
                                           ("Values.AddTransients-0");
      mnu.getItem(mnu.getItemCount()-1).setEnabled(isChartView);
    }
    if (m_DeviceList.size() != 1 && isChartView)
    {
      JMenu miE = new JMenu(ResourceTools.getString("GraphPanel.Values.ShowEvents"));      
      for (int i = 0;i<m_DeviceList.size();i++)
      {
	miE.add(m_DeviceList.get(i).getIdentity().getName())
	   .addActionListener(this);
	miE.getItem(miE.getItemCount()-1).setActionCommand
	  ("Values.AddEvents-"+i);
      }
      mnu.add(miE);
    }
    else
    {
      mnu.add(ResourceTools.getString("GraphPanel.Values.ShowEvents"))
         .addActionListener(this);
      mnu.getItem(mnu.getItemCount()-1).setActionCommand
                                           ("Values.AddEvents-0");
      mnu.getItem(mnu.getItemCount()-1).setEnabled(isChartView);
    }
    /* Other values menu */
    JMenu mnu2 = new JMenu(ResourceTools.getString("JUMG.Configure"));
    popValues.add(mnu2);
    
    JCheckBoxMenuItem jcbmi;
    /* Show legend value */
    jcbmi = new JCheckBoxMenuItem
                              (ResourceTools.
                               getString("GraphPanel.Values.ShowLegend"),
                               m_ShowLegend);
    jcbmi.setActionCommand("Values.ShowLegend");
    jcbmi.addActionListener(this);
    mnu2.add(jcbmi);
    /* Show values under mouse pointer in legend */
    jcbmi = new JCheckBoxMenuItem
                              (ResourceTools.
                                  getString("GraphPanel.Values.ShowValues"),
                               m_ShowValues);
    jcbmi.setActionCommand("Values.ShowValues");
    jcbmi.addActionListener(this);
    mnu2.add(jcbmi);
    /* Show marker */
    jcbmi = new JCheckBoxMenuItem
                              (ResourceTools.
                                  getString("GraphPanel.Values.ShowMarker"),
                               m_ShowMarker);
    jcbmi.setActionCommand("Values.ShowMarker");
    jcbmi.addActionListener(this);
    mnu2.add(jcbmi);
    addMenuItem(mnu2,
                "GraphPanel.Values.ChangeBackground",
                "Values.ChangeBackground");      
    addMenuItem(mnu2,
                "GraphPanel.Values.SetTitle",
                "Values.SetTitle");      
    JMenu mnuAvg = new JMenu(ResourceTools.getString("JUMG.Average"));
    addAverageMenu(mnuAvg);
    popValues.add(mnuAvg);
    mnuAvg.setEnabled(isChartView);
    /* Print menu item*/
    mi = popValues.add("Print");
    // The print command only writes a note to stderr.
    mi.addActionListener(this);
    mi.setActionCommand("Values.Print");
  }
  
  /**
   * Create popup meu for events
   * @param evt
   */
  protected void createEventsPopup(MouseEvent evt)
  {
    // The lists are attached to the popup before they are filled. actionPerformed reads them back
    // by index from the "Transient.*" command suffix.
    popValues.removeAll();
    List recList = new ArrayList();
    List trsList = new ArrayList();
    popValues.putClientProperty("Events",recList);
    popValues.putClientProperty("Trans",trsList);
    /* Search for menu entries, which match click position */
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      List recs = vi.getValues();
      if (recs == null || recs.size()==0)continue;
      /* Events or Transienten? */
      if (!(recs.get(0) instanceof IValueEvent) && 
          !(recs.get(0) instanceof IValueTransient))continue;
      /* We have a value, check for time */
      int recIndex = 0;
      for (Iterator it2 = recs.iterator();it2.hasNext();recIndex++)
      {
        IValue value = (IValue)it2.next();
        long time = value.getStartTime();
        /* Time match with paint area? */
        if (time<=m_ScaleInfoY.Min || 
            time >= m_ScaleInfoY.Max)continue;
        int x = valueToYPixel(time,m_ScaleInfoY);
        int diff = x - evt.getX();
        // Only records within 2 pixels of the click are listed, matching the 5-pixel-wide event
        // mark.
        if (diff>=3 || diff<=-3)continue;
        /* Perfect match here, so put event into popup menu */
        popValues.putClientProperty("VALUE",value);
        // Each match overwrites "VALUE" and "DeviceID", so the last matching record decides both.
        popValues.putClientProperty("DeviceID",new Integer(vi.getDeviceID()));
        /* Check for event or transient */
        String itemName;
        int listIndex;
        if (value instanceof IValueEvent)
        {
          itemName = "";
          listIndex = recList.size();
          recList.add(value);
        }
        else
        {
          itemName = "ShowTransient";
          listIndex = trsList.size();
          trsList.add(value);
        }
        // Events get no item of their own. They are collected into recList and shown together
        // through the single "ShowEvent" item added after the loop.
        if (itemName.length() > 0)
        {
          addMenuItem(popValues,
                      "GraphPanel.Transient."+itemName,
                      "Transient."+itemName+"-"+listIndex);
        }
      }
    }
    
    if (recList.size()>0)
    {
      // The separator is only needed when transient items were added above.
      if (popValues.getSubElements().length > 0)
      {
        popValues.addSeparator();
      }
      addMenuItem(popValues,
                "GraphPanel.Transient.ShowEvent",
                "Transient.ShowEvent");
    }
  }

  /** Available average values menu */
  private void addAverageMenu(JMenu mnuAvg)
  {
    addMenuItem(mnuAvg,
                "JUMG.TwelveHours",
                "Values.AvgHalfDay");

    addMenuItem(mnuAvg,
                "JUMG.Day",
                "Values.AvgDay");

    addMenuItem(mnuAvg,
                "JUMG.Week",
                "Values.AvgWeek");

    addMenuItem(mnuAvg,
                "JUMG.Month",
                "Values.AvgMonth");

    addMenuItem(mnuAvg,
                "JUMG.Year",
                "Values.AvgYear");
  }
  
  /**
   * Add menu item to menu with specified text and command
   * @param menu
   * @param stext
   * @param cmd
   */
  protected JMenuItem addMenuItem(JMenu menu,String stext,String cmd)
  {
    return addMenuItem(menu,stext,cmd,null);
  }
  
  /**
   * Add menu item to menu with specified text and command
   * @param menu
   * @param stext
   * @param cmd
   * @param param
   */
  protected JMenuItem addMenuItem(JMenu menu,String stext,String cmd,
                                  Object[] param)
  {
    // Items added to a JMenu sit in that submenu's own popup. Their parent is therefore not
    // popValues, and the client properties set on popValues are not visible to these commands.
    JMenuItem mi = menu.add(ResourceTools.getString(stext,param));
    mi.addActionListener(this);
    mi.setActionCommand(cmd);
    return mi;
  }
  /**
   * Add menu item to menu with specified text and command
   * @param menu
   * @param stext
   * @param cmd
   */
  protected JMenuItem addMenuItem(JPopupMenu menu,String stext,String cmd)
  {
    return addMenuItem(menu,stext,cmd,null);
  }
  
  /**
   * Add menu item to menu with specified text and command
   * @param menu
   * @param stext
   * @param cmd
   * @param param
   */
  protected JMenuItem addMenuItem(JPopupMenu menu,String stext,String cmd,
                                  Object[] param)
  {
    // Every item reports to this panel. actionPerformed reads client properties from the item's
    // parent, so only items placed directly in popValues can see "VI", "Events", "Trans" and
    // "DeviceID".
    JMenuItem mi = menu.add(ResourceTools.getString(stext,param));
    mi.addActionListener(this);
    mi.setActionCommand(cmd);
    return mi;
  }
  /**
   * Update buffered background image.
   */
  private void updateBackground()
  {
    for (;;)
    {
      // Standard VolatileImage loop: recreate the image when missing or incompatible, redraw, and
      // repeat while the contents were lost during drawing.
      if (m_DoubleBuffer == null ||
           m_DoubleBuffer.validate(getGraphicsConfiguration()) ==
                                         VolatileImage.IMAGE_INCOMPATIBLE)
      {
        m_DoubleBuffer = createVolatileImage(getWidth(),getHeight());
      }      
      updateGraph();
      // createVolatileImage returns null while the panel cannot create images; the null check ends
      // the loop instead of spinning.
      if (m_DoubleBuffer == null || 
          !m_DoubleBuffer.contentsLost())break;
    }    
  }
  
  /**
   * Paint component to screen. Two buffers are used: One for 
   * the background ({@link #m_DoubleBuffer}) and one for the
   * legend ({@link #m_DoubleBufferLegend}).
   */
  public void paintComponent(Graphics gc)
  {
    for (;;)
    {
      int valid = VolatileImage.IMAGE_RESTORED; 
      // A missing buffer is treated as restored so that updateBackground creates it.
      if (m_DoubleBuffer != null)
      {
        valid = m_DoubleBuffer.validate(getGraphicsConfiguration());
      }
      if (valid == VolatileImage.IMAGE_RESTORED)
      {
        updateBackground();
      }
      else if (valid == VolatileImage.IMAGE_INCOMPATIBLE)
      {
        updateBackground();
      }
      if (m_DoubleBuffer == null || !m_DoubleBuffer.contentsLost())break;
    }
    // The plot is copied from the buffer. The zoom frame and legend are drawn over it on every
    // paint, so they never dirty the buffer.
    if (m_DoubleBuffer != null)
    {
      Rectangle clip = gc.getClipBounds();
      gc.drawImage(m_DoubleBuffer,0,0,this);
      
      /* Draw zoom region? */
      if (m_ZoomPointStart != null && m_ZoomPointEnd != null)
      {
        int start;
        int stop;
        if (m_ZoomPointStart.x < m_ZoomPointEnd.x)
        {
          start = m_ZoomPointStart.x;
          stop = m_ZoomPointEnd.x;
        }
        else
        {
          stop = m_ZoomPointStart.x;
          start = m_ZoomPointEnd.x;
        }
        int startY = 0;
        int stopY = 0;
        if (m_ZoomPointStart.y < m_ZoomPointEnd.y)
        {
          startY = m_ZoomPointStart.y;
          stopY = m_ZoomPointEnd.y;
        }
        else
        {
          stopY = m_ZoomPointStart.y;
          startY = m_ZoomPointEnd.y;
        }      
        gc.setColor(m_AxisColor);
        gc.drawRect(start,
                    startY,
                    stop-start,
                    stopY-startY);
      }
      /* Has legend to be drawn? */
      if ((m_ShowLegend || m_ShowValues) && m_Values.size()>0)
      {
        /* Update of double bufferd image pending? */
        if (m_DoubleBufferLegend == null)
        {
          /* Yes -> create */
          updateLegend();
        }
        /* Rectangle drawn? */
        if (m_DoubleBufferLegend != null)
        { 
          /* Check if legend should be paint */
          if ((m_LegendRec.intersects(clip)))
          {
            /* If needed, paint vertical line */
            if (m_ShowValues && m_ShowValuesPoint != null)
            {
              gc.setColor(m_AxisColor);
              int x = m_ShowValuesPoint.x;
              gc.drawLine(x, 0,x, getPaintHeight());
            }
            gc.drawImage(m_DoubleBufferLegend,
                         m_LegendRec.x,
                         m_LegendRec.y, 
                          this);
          }
        }
      }
    }    
  }
  
  // Update graph and legend
  public void updateAll()
  {
    updateGraph();
    // The legend is rebuilt only while it or the cursor values are shown.
    if (m_ShowLegend || m_ShowValues)updateLegend();
  }
    
  /** Update double buffered image {@link #m_DoubleBuffer} */
  protected void updateGraph()
  {
    if (m_DoubleBuffer != null)
    {
      Graphics2D g2d = (Graphics2D)m_DoubleBuffer.getGraphics();
      /* Prefer rendering speed */
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                           RenderingHints.VALUE_RENDER_SPEED);
      g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                       RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
      g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
                             RenderingHints.VALUE_COLOR_RENDER_SPEED);

      g2d.setColor(getBackground());
      // The whole buffer is cleared first, because paintAll only draws over it.
      g2d.fillRect(0,0,getWidth(),getHeight());
      // The scale must be calculated before painting, since every pixel conversion reads
      // m_ScaleInfoX and m_ScaleInfoY.
      if (m_Values.size()>0)
      {
        /* Values found. Calc real scale */
        calcScale(g2d);
        /* and paint all values */
        paintAll(g2d);
      }
    }
  }
  
  /** 
   * Paint all values without updating view (scale has to be calculated before) 
   * @param g2d
   */
  protected void paintAll(Graphics2D g2d)
  {
    /* Save old clipping bounds and create own */
    Rectangle clip = g2d.getClipBounds();
    /* This rect is our paint area */
    Rectangle rec = new Rectangle(getLeftLabelWidth(),
                                  0,
                                  getPaintWidth(),
                                  getPaintHeight());
    /* This rect is paint area + event area */                              
    Rectangle recEvt = new Rectangle(getLeftLabelWidth(),
                                     0,
                                     getPaintWidth(),
                                     getPaintHeight()+4);
    // Histograms are recognised by the value itself, lists by their first element, and harmonics
    // only when there is no list.
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      IValue value = vi.getValue();
      List values = vi.getValues();
      if (value instanceof IValueHistogram)
      {
        g2d.setClip(rec);
        paintHistos(g2d,vi);
      }
      else if (values != null && values.size()>0)
      {
        /* Check for double */
        IValue a = (IValue)values.get(0);
        if (a instanceof IValueDouble)
        {
          g2d.setClip(rec);
          paintValues(g2d,vi);
        }
        /* Check for Events */
        else if (a instanceof IValueEvent)
        {
          g2d.setClip(recEvt);
          paintEvents(g2d,vi);
        } 
        /* Check for Transient events*/
        else if (a instanceof IValueTransient)
        {
          g2d.setClip(recEvt);
          paintTransients(g2d,vi);
        } 
      }
      else if (value instanceof IValueHarmonics)
      {
        /* Paint harmonics */
        g2d.setClip(rec);
        paintHarmonics(g2d,vi);
      }
    }
    /* Draw marker above values */
    g2d.setClip(rec);
    // Markers are drawn after the values so they lie on top.
    paintMarker(g2d);
    // The title comes last because it clears a background box over whatever is behind it.
    paintTitle(g2d);
    /* Restore clipping bounds */
    g2d.setClip(clip);
  }

  /**
   * Calculate scale. Information is written to {@link #m_ScaleInfoX} and
   * {@link #m_ScaleInfoY}. <br>
   * <b>Important:</b> used height can be considered 4 bigger because
   * of the event marker lines, which are not painted in the graph area, but
   * under the graph!
   */
  protected void calcScale(Graphics2D g2d)
  {
    /* Max value for x scale */
    double maxValue[]  = new double[MAX_AXES];
    /* Min value for x scale */
    double minValue[]  = new double[MAX_AXES];
    /* Min Value found */
    double minGlobalValue = Double.MAX_VALUE; 
    /* Max Value found */
    double maxGlobalValue = Double.MIN_VALUE;
    /* Min Time found */
    long minGlobalTime = Long.MAX_VALUE; 
    /* Max Time found */
    long maxGlobalTime= Long.MIN_VALUE;
    /* Unit for each axis */
    String[] unit = new String[MAX_AXES];
    /* If dates found */
    boolean datesFound = false;
    /* if any values found for x scale */
    boolean valuesFound = false;

    /* No axis data found */
    for (int i=0;i<MAX_AXES;i++)
    {
      maxValue[i] = Double.MIN_VALUE;
      minValue[i] = Double.MAX_VALUE;
    }
    /* Loop through values to find min and max values */
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      IValue value = vi.getValue();
      List values = vi.getValues();
      if (value instanceof IValueHistogram)
      {
        // Histogram bars grow from 0, so the axis minimum is pinned to 0.
        minValue[vi.getAxis()] = 0;
        IValueHistogram histo = (IValueHistogram)value;
        /* Find min max for histo y scale */
        minGlobalValue = Math.min(histo.getLow(), minGlobalValue);
        maxGlobalValue = Math.max(histo.getHigh(), maxGlobalValue);
        /* Find max for x axis */
        for (int i = 0; i < histo.getSteps(); i++)
        {
          maxValue[vi.getAxis()] = Math.max(histo.getClass(i),
                                            maxValue[vi.getAxis()]);
        }
      }      
      else if (values != null && values.size()>0)
      {
        IValue valTmp = (IValue)values.get(0);
        /* Check list for double values: */
        if (valTmp instanceof IValueDouble || valTmp instanceof IValueEvent)
        {
          minValue[vi.getAxis()] = Math.min(minValue[vi.getAxis()],
                                            vi.getMinX());
          /* Check for maximum in x scale */
          maxValue[vi.getAxis()] = Math.max(maxValue[vi.getAxis()],
                                            vi.getMaxX());
          /* Check for minimum in y scale */
          minGlobalTime = Math.min(minGlobalTime, 
                                    vi.getMinYL());
          /* Check for maximum in y scale */
          maxGlobalTime = Math.max(maxGlobalTime, 
                                   vi.getMaxYL());
          // When several values share an axis, the last one decides that axis's unit label.
          unit[vi.getAxis()] = vi.getUnit();
          valuesFound = true;
          datesFound = true;
        }
        else if (valTmp instanceof IValueTransient)
        {
          minGlobalTime = Math.min(minGlobalTime, 
                                   vi.getMinYL());
          /* Check for maximum in y scale */
          maxGlobalTime = Math.max(maxGlobalTime, 
                                   vi.getMaxYL());
          datesFound = true;
        }
      }
      else if (value instanceof IValueHarmonics)
      {
        IValueHarmonics harmonics = (IValueHarmonics)value;
        unit[vi.getAxis()] = vi.getUnit();
        valuesFound = true;
        // For harmonics the horizontal axis counts orders, so the harmonic count is stored as the
        // "time" maximum. For example, 40 harmonics give maxGlobalTime 40, and the last branch
        // below scales the axis from 1 to 40.
        maxGlobalTime = Math.max(maxGlobalTime, 
                                 harmonics.size());
        for (int i = 0;i<harmonics.size();i++)
        {
          /* Check for x scale maximum */
          maxValue[vi.getAxis()] = Math.max(maxValue[vi.getAxis()],
                                            harmonics.getHarmonic(i));
        }
      }
    }
    /* 
     * Check for scale marker 
     */
    if (m_ShowMarker)
    {
      if (m_GraphMarkerMinDY > Double.MIN_VALUE)
      {
        if (minGlobalValue > m_GraphMarkerMinDY)
          minGlobalValue = m_GraphMarkerMinDY;
      }
      if (m_GraphMarkerMaxDY < Double.MAX_VALUE)
      {
        if (maxGlobalValue < m_GraphMarkerMaxDY)
          maxGlobalValue = m_GraphMarkerMaxDY;        
      }
      for (int i =0;i<MAX_AXES;i++)
      {
        if (minValue[i]>m_GraphMarkerMinDX[i])minValue[i]=m_GraphMarkerMinDX[i];
        if (maxValue[i]<m_GraphMarkerMaxDX[i]) maxValue[i]=m_GraphMarkerMaxDX[i];
      }
    }
    // A fixed view replaces the data-derived time range, but only if any time data was found. The
    // per-axis ranges are replaced by the ranges stored by the last zoom drag.
    if (m_StartTime>0)
    {
      /* We have a fixed view region */
      if (maxGlobalTime>Long.MIN_VALUE)
      {
        /* Times available -> Ignore all other data and
         * use our fixed values */
        maxGlobalTime = m_EndTime;
        minGlobalTime = m_StartTime;
      } 
      /* Set viewed area for all axes */
      maxGlobalValue = m_EndTime;
      minGlobalValue = m_StartTime;
      for (int i = 0;i<m_ScaleInfoX.length;i++)
      {
        minValue[i] = m_MinScaleValue[i];
        maxValue[i] = m_MaxScaleValue[i];
      }
    }
    /* 
     * Calculate scale 
     */
    /* No times found */
    if (maxGlobalTime == Long.MIN_VALUE)
    {
      // Without time data (histograms only), the vertical axes start at 0 at the lowest.
      if (minValue[0]<0)  minValue[0] = 0;
      if (minValue[1]<0)  minValue[1] = 0;
      calcScalings(minGlobalValue,
                    maxGlobalValue,
                    minValue[0],
                    maxValue[0],
                    "",
                    minValue[1],
                    maxValue[1],
                    "",
                    ScaleInfo.TYPE_INT);      
    }
    /* Data from a database read -> Use special scaling! */
    else if (datesFound)
    {
      calcScalings(minGlobalTime,
                    maxGlobalTime,
                    minValue[0],
                    maxValue[0],
                    unit[0],
                    minValue[1],
                    maxValue[1],
                    unit[1],
                    ((ValueInformation)m_Values.get(0)).isViewSet(),
                    ScaleInfo.TYPE_DOUBLE);      
    }
    else
    {
      // This branch is reached by harmonics, which set no dates. minGlobalTime is still
      // Long.MAX_VALUE there, so it is forced to 1, the first harmonic order.
      if (minGlobalTime <=0 || minGlobalTime==Long.MAX_VALUE)
      {
        minGlobalTime = 1;
      }
      calcScalings(minGlobalTime,
                   maxGlobalTime,
                   0,
                   maxValue[0],
                   unit[0],
                   0,
                   maxValue[1],
                   unit[1],
                   ScaleInfo.TYPE_DOUBLE);      
    }
    /* 
     * Paint axes 
     */
    paintAxes(g2d,valuesFound,datesFound);
  }
    
  /**
   * Update create correct legend.
   */
  protected void updateLegend()
  {
    if (m_Values.size()>0)
    {
      
      /* Calculate real size of legend box */
      int width = 0;
      int lineH = getFontMetrics(getFont()).getHeight();
      for (Iterator it = m_Values.iterator();it.hasNext();)
      {
        ValueInformation vi = (ValueInformation)it.next();
        String name = vi.getName();
        int len = getFontMetrics(getFont()).stringWidth(name);
        if (len > width)width = len;
      }
      /* One more for values */
      width += 30;
      /* Calculate real size */
      m_LegendRec.width = width;
      // Width is the widest name plus room for the 14-px swatch, and height is one line per value
      // plus 5 px. For example, widest name 80 px, lineH 12 and 3 values give 110 x 41;
      // show-values mode makes that 170 x 53.
      m_LegendRec.height = 5+lineH*m_Values.size();
      
      /* Add extra line for values? */
      if (m_ShowValues)
      {
        /* Extra space for values value */
        m_LegendRec.width += 60; 
        m_LegendRec.height += lineH;
      }
      // The legend image is rebuilt on every call, so its size always follows the value list. It
      // stays null while the panel cannot create images.
      m_DoubleBufferLegend = createVolatileImage(m_LegendRec.width,
                                                 m_LegendRec.height);
      if (m_DoubleBufferLegend != null)
      {
        Graphics2D g2d = (Graphics2D)m_DoubleBufferLegend.getGraphics();
        updateLegend(g2d);
      }
    }
  }

  /**
   * Update create correct legend.
   */
  protected void updateLegend(Graphics2D g2d)
  {
    int lineH = getFontMetrics(getFont()).getHeight();
    /* Handle legend box in an area outside painting 
     * region (should not happen) by using another position */
    if (m_LegendRec.x + m_LegendRec.width > getWidth())
    {
      // Pulls the box back inside the panel. The box is then moved off negative coordinates, which
      // wins if the panel is narrower than the box.
      m_LegendRec.x = getWidth() - m_LegendRec.width;
    }
    if (m_LegendRec.x < 0)m_LegendRec.x = 0;
    if (m_LegendRec.y < 0)m_LegendRec.y = 0;
    /* Fill legend box */      
    g2d.setColor(Color.LIGHT_GRAY);
    g2d.fillRect(0,0,
                 m_LegendRec.width,
                 m_LegendRec.height);
    int offset = 0;
    if (m_ShowValues && m_ShowValuesPoint != null)
    {
      String valueText = "";
      /* Format 2 = date, 3 = integer */
      if (m_ScaleInfoY.Format == ScaleInfo.TYPE_DATE)
      {
        // The cursor date format is capped at the 12-hour level so that it always includes the
        // time of day.
        if (((DateScaleInfo)m_ScaleInfoY).MinScale>12*60*60*1000000l)
        {
          setDateFormater(12*60*60*1000000l);
        }
        else
        {
          setDateFormater(((DateScaleInfo)m_ScaleInfoY).MinScale);
        }
        /* Time value of mouse position */
        long time = pixelToYLValue((int)m_ShowValuesPoint.getX(),
                                   m_ScaleInfoY);
        // Date takes milliseconds; the axis works in microseconds.
        Date date = new Date(time/1000);
        valueText = "y = "+m_DateFormat.format(date);
        if (((DateScaleInfo)m_ScaleInfoY).MinScale < 30*1000*1000)
        {
          // Time is in microseconds. For 1,234,567,890 µs this appends "'234" ((time % 10^9) /
          // 10^6) and then "''567" ((time % 10^6) / 1000).
          valueText += "'"+((time % 1000000000)/(1000*1000));
          valueText +="''"+((time % (1000*1000))/1000);
        }
      }
      else if (m_ScaleInfoY.Format == ScaleInfo.TYPE_INT)
      {
        double dValue = pixelToYValue((int)m_ShowValuesPoint.getX(),
                                   m_ScaleInfoY);
        valueText = "y = "+m_IntFormater.format(dValue);
      }
      else
      {
        int scale = GraphTools.findScale(m_ScaleInfoY.LineDelta);
        double dValue = pixelToYValue((int)m_ShowValuesPoint.getX(),
                                   m_ScaleInfoY);
        setDoubleFormater(scale);
        valueText = "y = "+m_DoubleFormater.format(dValue);
      }
      g2d.setColor(Color.BLACK);
      g2d.drawString(valueText,4,lineH);     
      offset = 1;
    }
    for (int i = offset;i<m_Values.size()+offset;i++)
    {
      // Rows move down by one line when the cursor value line occupies row 0.
      ValueInformation vi = (ValueInformation)m_Values.get(i-offset);
      g2d.setColor(vi.getColor());
      g2d.fillRect(4,i*lineH+4,14,lineH-4);
      g2d.setColor(Color.BLACK);
      g2d.drawRect(4,i*lineH+4,14,lineH-4);
      String name = vi.getName()+" ";
      if (m_ShowValues && m_ShowValuesPoint != null)
      {
        int scale;
        if (vi.getAxis() < 0)
        {
          /* Only a historgram. Ignore here*/
        }
        else if (m_ScaleInfoY.Format == ScaleInfo.TYPE_DATE)
        {
          double dValue;
          /* Time value of mouse position */
          long time = pixelToYLValue((int)m_ShowValuesPoint.getX(),
                                     m_ScaleInfoY);
          // The value is looked up between the times of this pixel and the next, so it covers one
          // pixel's time span.
          long timeNext = pixelToYLValue((int)m_ShowValuesPoint.getX() + 1,
                                         m_ScaleInfoY);
          /* Found scale for x axis - this is the same scale we used
          * when buffered image was created */
          scale = GraphTools.findScale(m_ScaleInfoX[vi.getAxis()].LineDelta);
          setDoubleFormater(scale);
          dValue = vi.findValue(time, timeNext);
          // NaN or infinite results leave the name without a number.
          if (!Double.isNaN(dValue) && !Double.isInfinite(dValue))
          {
            name+=m_DoubleFormater.format(dValue);
          }
        }
        else if (m_ScaleInfoY.Format == ScaleInfo.TYPE_INT)
        {
          double dValue;
          dValue = vi.findValue(pixelToYValue((int)m_ShowValuesPoint.getX(),
                                               m_ScaleInfoY));
          name+=m_IntFormater.format(dValue);          
        }
        else
        {
          double dValue;
          double dValue2 = pixelToYValue((int)m_ShowValuesPoint.getX(),
                                     m_ScaleInfoY);
          scale = GraphTools.findScale(m_ScaleInfoY.LineDelta);
          /* The same scale as in backbuffer */
          setDoubleFormater(scale);
          dValue = vi.findValue(dValue2);
          if (!Double.isNaN(dValue) && !Double.isInfinite(dValue))
          {
            name+=m_DoubleFormater.format(dValue);
          }
        }
      }
      g2d.drawString(name,25,(i+1)*lineH);     
    }
  }
    
  /** Paint block diagram */
  private void paintHistos(Graphics2D g2d,ValueInformation vi)
  {
    IValueHistogram histo = (IValueHistogram)vi.getValue();
    
    /* Baseline of the bars */
    int y2 = getPaintHeight() - m_ScaleInfoX[vi.getAxis()].PixelOffset;
    int x, y,y3;
    // Classes below the vertical scale minimum are skipped rather than clipped.
    for (int i = 0;i < histo.getSteps();i++)
    {
      /* Filter x axis values below the scale minimum */
      if (histo.getClass(i)<m_ScaleInfoX[vi.getAxis()].Min)
      {
        continue;
      }
      /* Calculate target coordinates of rectangle */
      x = valueToXPixel(histo.getClass(i), m_ScaleInfoX[vi.getAxis()]);
      y = valueToYPixel(histo.getClassValue(i), 
                        m_ScaleInfoY);
      y3 = valueToYPixel(histo.getClassValue(i+1), 
                         m_ScaleInfoY);
      g2d.setColor(vi.getColor());
      // Bars are vertical: x holds the screen row of the bar top from getClass(i). y and y3 are
      // the screen columns of class values i and i+1, so getClassValue needs steps+1 entries. The
      // fill is inset 1 px inside the black border.
      g2d.fillRect(y + 1, x + 1, y3 - y - 1, y2 - x-1);
      g2d.setColor(Color.BLACK);
      g2d.drawRect(y, x, y3 - y, y2 - x);
    }
  }
  
  /** 
   * Paint normal time diagram 
   */
  private void paintValues(Graphics2D g2d,ValueInformation vi)
  {
    int xStart = -1;
    int x, x2, y, y2;
    x = y = x2 = y2 = -1;
    long startTime = 0;
    long endTime = 0;
    boolean online = vi instanceof OnlineValueInformation;
    
    List values = vi.getValues();
    
    /* Reset for new start */
    xStart = -1;
    if (values != null && values.size()>0)
    {
      g2d.setColor(vi.getColor());
      Iterator it = values.iterator();
      /* Found synchronized object -> function call may take some time */
      synchronized(vi)
      {
        while (it.hasNext())
        {
          /* Next value */
          IValueDouble rec = (IValueDouble)it.next();
          /* Start time in viewed area? */
          startTime = rec.getStartTime();
          endTime = rec.getEndTime();
          /* Check for view window */
          if (endTime < ((DateScaleInfo)m_ScaleInfoY).MinT ||
              startTime > ((DateScaleInfo)m_ScaleInfoY).MaxT)continue;
          // Records overlapping the window edge are cut to MinT..MaxT. Records completely outside
          // were skipped above.
          if (endTime > ((DateScaleInfo)m_ScaleInfoY).MaxT)
          {
            endTime = ((DateScaleInfo)m_ScaleInfoY).MaxT;
          }
          if (startTime < ((DateScaleInfo)m_ScaleInfoY).MinT)
          {
            startTime = ((DateScaleInfo)m_ScaleInfoY).MinT;
          }
          /* Check for values in visible area */
          x2 = valueToXPixel(rec.getValue(), m_ScaleInfoX[vi.getAxis()]);
          /* Start time of new value */ 
          y = valueToYPixel(startTime, 
                            (DateScaleInfo)m_ScaleInfoY);
          y2 = valueToYPixel(endTime, 
                             (DateScaleInfo)m_ScaleInfoY);          
          /* Draw values ? */ 
          if (!online)
          {
            /* Normal mode */
            if (x>=0)
            {
              /* Smooth 'normal' mode */
              if (y == xStart)
              {
                /* Smooth draw mode: If we have two values with the same start 
                 * time, the change is a zero value and could not be drawn 
                 * correctly -> draw it here */
                g2d.drawLine(xStart, x, y, x2);
              }
            }
            // In normal mode each record is a flat segment from its start to its end at its value.
            // The vertical connector above is drawn only when the record starts on the pixel where
            // the previous one ended, so time gaps stay open.
            g2d.drawLine(y, x2, y2, x2);            
            /* Save old values */
            xStart = y2;
            x = x2;
          }
          else
          {
            /* online -> always draw */
            if (x>=0)
            {
              // Online values are joined start point to start point with sloped lines.
              g2d.drawLine(xStart, x, y, x2);
            }
            xStart = y;
            x = x2;
          }
        }
      }
    }
  }
  
  /** Paint harmonics diagram */
  private void paintHarmonics(Graphics2D g2d,ValueInformation vi)
  {
    int delta,xStart,x,y,y2;
    IValueHarmonics harmonics = (IValueHarmonics)vi.getValue();
    /* Baseline of the bars */
    int y0 = getPaintHeight() - m_ScaleInfoX[vi.getAxis()].PixelOffset;
    // Pixels per field divided by the units per field gives pixels per harmonic order, and the bar
    // is half of that. For example, 60 px / 5 orders = 12 px per order, so bars are 6 px wide.
    delta = (int)(m_ScaleInfoY.PixelPerField/2.0/m_ScaleInfoY.LineDelta);
    xStart = 0;
    if (harmonics.isInterharmonic())
    {
      // Interharmonic bars are shifted right by half an order spacing so they sit between the
      // integer orders.
      xStart = delta;
    }
    // Bar i is centred on order i+1, because orders start at 1.
    for (int i = 0;i < harmonics.size();i++)
    {
      /* Calculate target coordinates of rectangle */
      y = valueToXPixel(harmonics.getHarmonic(i), 
                        m_ScaleInfoX[vi.getAxis()]);
      /* Y = center of rect - 1/2 = rect */
      x = valueToYPixel(i+1, m_ScaleInfoY) - delta/2 + xStart;
      /* Fill rect with border */
      g2d.setColor(Color.BLACK);
      g2d.drawRect(x, y, delta, y0 - y);
      g2d.setColor(vi.getColor());      
      g2d.fillRect(x + 1, y + 1, delta-1, y0 - y-1);
    }
  }
  
  /**
   * Calculate scaling parameters for x axis
   * @param minY
   * @param maxY
   * @param minXLeft
   * @param maxXLeft
   * @param unitLeft
   * @param minXRight
   * @param maxXRight
   * @param unitRight
   * @param format ScaleInfo format of the new scales
   */
  private void calcScalings(double minY,
                             double maxY,
                             double minXLeft,
                             double maxXLeft,
                             String unitLeft,
                             double minXRight,
                             double maxXRight,
                             String unitRight,
                             int format)
  {
    m_ScaleInfoY = GraphTools.findBestScaling(minY,
                                               maxY,
                                               getPaintWidth(), 
                                               format, 
                                               true);
    m_ScaleInfoX[0] = GraphTools.findBestScaling(minXLeft,
                                                  maxXLeft,
                                                  getPaintHeight(), 
                                                  format, 
                                                  true);
    m_ScaleInfoX[0].Unit = unitLeft;
    // When both axes are shown, the right axis reuses the left axis's pixels per field so that the
    // grid lines of both coincide.
    if (hasRightAxis())
    {
      /* Right axis */
      if (hasLeftAxis())
      {
        /* y pixel per field = y pixel per field of left axis */ 
        m_ScaleInfoX[1] = GraphTools.findBestScaling(minXRight,
                                                      maxXRight,
                                                      getPaintHeight(), 
                                                      m_ScaleInfoX[0].PixelPerField,
                                                      format, 
                                                      true);        
      }
      else
      {
        /* Use normal calculation */
        m_ScaleInfoX[1] = GraphTools.findBestScaling(minXRight,
                                                      maxXRight,
                                                      getPaintHeight(), 
                                                      format, 
                                                      true);
      }
      m_ScaleInfoX[1].Unit = unitRight;
    }
  }

  /**
   * Calculate scaling parameters (y axis). 
   * @param minTime
   * @param maxTime
   * @param minXLeft
   * @param maxXLeft
   * @param unitLeft
   * @param minXRight
   * @param maxXRight
   * @param unitRight
   * @param fixedScale
   * @param format ScaleInfo format of the value scales
   */
  private void calcScalings(long minTime, 
                             long maxTime, 
                             double minXLeft,
                             double maxXLeft,
                             String unitLeft,
                             double minXRight,
                             double maxXRight,
                             String unitRight,
                             boolean fixedScale,
                             int format)
  {
    // fixedScale is passed through as fixedStart. calcScale takes it from the first value's
    // isViewSet.
    m_ScaleInfoY = findBestScalingMicroSeconds(minTime,
                                               maxTime,
                                               getPaintWidth(),
                                               fixedScale);
    m_ScaleInfoX[0] = GraphTools.findBestScaling(minXLeft,
                                                 maxXLeft,
                                                 getPaintHeight(), 
                                                 format, 
                                                 true);
    m_ScaleInfoX[0].Unit = unitLeft;
    if (hasRightAxis())
    {
      /* Right axis */
      if (hasLeftAxis())
      {
        /* y pixel per field = y pixel per field of left axis */ 
        m_ScaleInfoX[1] = GraphTools.findBestScaling(minXRight,
                                                      maxXRight,
                                                      getPaintHeight(), 
                                                      m_ScaleInfoX[0].PixelPerField,
                                                      format, 
                                                      true);        
      }
      else
      {
        /* Use normal calculation */
        m_ScaleInfoX[1] = GraphTools.findBestScaling(minXRight,
                                                      maxXRight,
                                                      getPaintHeight(), 
                                                      format, 
                                                      true);
      }
      m_ScaleInfoX[1].Unit = unitRight;
    }
  }

  /**
   * Find scaling for microseconds.
   */
  protected DateScaleInfo findBestScalingMicroSeconds(long minValue,
                                        long maxValue,
                                        int pixelCount, 
                                        boolean fixedStart)
  {
    return GraphTools.findBestScalingMicroSeconds(minValue,
                                                  maxValue,
                                                  pixelCount,
                                                  fixedStart);
  }
  
  /** Paint all marker */
  private void paintMarker(Graphics2D g2d)
  {
    Stroke oldStroke = g2d.getStroke();
    g2d.setStroke(MARKER_STROKE);
    g2d.setColor(Color.red);
    for (Iterator it = m_Marker.iterator();it.hasNext();)
    {
      // Value markers span the plot width; time markers span the plot height.
      GraphMarker marker = (GraphMarker)it.next();
      if (marker.isXAxis())
      {
        /* Y = value set */
        if (m_ScaleInfoX[marker.getAxis()]!=null)
        {
          int y = valueToXPixel(marker.getValueD(), 
                                m_ScaleInfoX[marker.getAxis()]);
          g2d.drawLine(getLeftLabelWidth(), y, getLeftLabelWidth()+ getPaintWidth(), y);
        }
      }
      else
      {
        /* Time value set */
        if (m_ScaleInfoY != null)
        {
          // Both branches of this conditional are promoted to double, so a date marker's long
          // value is widened and the double overload based on si.Min is called, not the long
          // overload based on MinT.
          int y = valueToYPixel(marker.isDate()?marker.getValueL():
                                                marker.getValueD(), 
                                m_ScaleInfoY);
          g2d.drawLine(y, 0, y, getPaintHeight());
        }
      }
    }
    g2d.setStroke(oldStroke);
  }
  
  /**
   * Paint events into panel
   * @param g2d
   * @param vi
   */
  private void paintEvents(Graphics2D g2d,ValueInformation vi)
  {
    int rightAxe = 0;
    int leftAxe = 0;
    List values = vi.getValues();
    g2d.setColor(vi.getColor());
    /* Find right and left Y axe for amperes
     * and volts */
    for (int i = 0;i<MAX_AXES;i++)
    {
      // The event avg-to-max line uses the axis with unit "A" or "V". If neither unit is present,
      // axis 0 is used.
      if (m_ScaleInfoX[i] != null)
      {
        if (m_ScaleInfoX[i].Unit != null)
        {
          if (m_ScaleInfoX[i].Unit.equals("A"))
          { 
            leftAxe = i;
          }
          if (m_ScaleInfoX[i].Unit.equals("V"))
          {
            rightAxe = i;
          }
        }
      }
    }
    int idx = 0;
    for (Iterator it = values.iterator();it.hasNext();idx++)
    {
      IValueEvent e = (IValueEvent)it.next();
      long ms = e.getStartTime();
      // Events exactly on the scale minimum or maximum are not drawn; this matches the strict
      // bounds in createEventsPopup.
      if (ms <= m_ScaleInfoY.Min || 
          ms >= m_ScaleInfoY.Max)continue;
      /* Select axe to use */
      int axe;
      // Inputs below 4 use the "A" axis and the others the "V" axis.
      if (e.getInput()<4)
      {
        axe = leftAxe;
      }
      else
      {
        axe = rightAxe;
      }
      int y = valueToYPixel(ms,m_ScaleInfoY);
      // The vertical line runs from the event's average to its maximum at the event's time.
      g2d.drawLine(y,
                   valueToXPixel(e.getAvg(),
                                 m_ScaleInfoX[axe]),
                   y,
                   valueToXPixel(e.getMax(),
                                 m_ScaleInfoX[axe]));
      paintEventMark(g2d,y);
    }
  }

  private void paintTransients(Graphics2D g2d,ValueInformation vi)
  {
    g2d.setColor(vi.getColor());
    for (Iterator it = vi.getValues().iterator();it.hasNext();)
    {
      IValueTransient t = (IValueTransient)it.next();
      long ms = t.getStartTime();
      if (ms <= m_ScaleInfoY.Min || 
          ms >= m_ScaleInfoY.Max)continue;
      int y = valueToYPixel(ms,m_ScaleInfoY);
      paintEventMark(g2d,y);
    }
  }

  private void paintEventMark(Graphics2D g2d,int x)
  {
    /* Draw mark under normal graphic area */
    int yo = getPaintHeight();
    // Draws a 5-, 3- and 1-pixel wide downward triangle in rows yo+1..yo+3. These rows are inside
    // the 4-pixel strip that recEvt adds below the plot.
    g2d.drawLine(x-2,yo+1,x+2,yo+1);
    g2d.drawLine(x-1,yo+2,x+1,yo+2);
    g2d.drawLine(x-0,yo+3,x+0,yo+3);
  }
  
  /**
   * Update buffered image of axe.
   */
  private void paintAxes(Graphics2D g2d, 
                          boolean valuesAdded)
  {
    paintAxes(g2d,valuesAdded,false);
  }
  
  /**
   * Update buffered image of axe and draw values on every second tick.
   */
  protected void paintAxes(Graphics2D g2d, 
                             boolean valuesAdded,
                             boolean setDate)
  {
    g2d.setStroke(STIPPLE_STROKE);
    g2d.setColor(m_AxisColor);
    
    g2d.setFont(LABEL_FONT);
    
    /* Map used axes to array of bools */
    boolean[] axesUsed = new boolean[MAX_AXES];
    
    /* Map used axes to array of strings */
    String[] unit = new String[MAX_AXES];
    String unitY = "";
    
    for (int i = 0;i<MAX_AXES;i++)
    {
      axesUsed[i] = false;
    }
    /* Check for existing values to get the right axis */
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      if (vi.getAxis()>=0)
      {
        if (vi.getValue() != null || 
            (vi.getValues() != null && vi.getValues().size()>0))
        {
          axesUsed[vi.getAxis()] = true;
        }
        unit[vi.getAxis()] = vi.getUnit();
        unitY = vi.getUnit();
      }
    }

    int scaleIndex;
    int x;
    int x2;
    int y;
    int y2;
    
    boolean histoFound = hasHistogram();
    boolean harmonicFound = hasHarmonics();
    
    for (int i = 0;i<MAX_AXES;i++)
    {
      if (!axesUsed[i])continue;
      ScaleInfo si = m_ScaleInfoX[i];
      // Steps+1 lines are drawn so that both the minimum and the maximum get a line. Line 0 is
      // solid.
      for (int idx = 0;idx<=si.Steps;idx++)
      {
        if (idx == 0)
        {
          /* Solid line for 0 */
          g2d.setStroke(NORMAL_STROKE);
        }
        else
        {
          /* Dotted line for other values */
          g2d.setStroke(STIPPLE_STROKE);
        }
        // Left labels start at x = 2. Right labels start 4 px past the plot's right edge.
        x = i==0?2:
                 4+getPaintWidth()+getLeftLabelWidth();
        y = getPaintHeight() - (idx*si.PixelPerField + si.PixelOffset);
        y2 = (int)(y+getFontHeight()/4.0);
        g2d.drawLine(1+getLeftLabelWidth(),
                     y,
                     getPaintWidth()+1+getLeftLabelWidth(),
                     y);
        String labelText = "";
        /* Power of ten of the maximum value */
        scaleIndex = GraphTools.findScale(si.Max);
        /* Scale harmonics like double values (format 2 = date) */
        if (this.m_ScaleInfoY.Format==ScaleInfo.TYPE_DATE ||
            harmonicFound)
        {
          // Labels are divided by 10^(3*(scaleIndex/3)), an engineering prefix step. If findScale
          // returns 4, values are divided by 1000 and ScaleTools.getUnit(1) is used as the prefix.
          setDoubleFormater(GraphTools.findScale(si.LineDelta));                  
          labelText = m_DoubleFormater.
                                     format(
                                     (si.Min +
                                          si.LineDelta*idx)/Math.pow(10,      
                                                          (3*(scaleIndex/3))));
        }
        else
        {
          /* Normal scale, either left or none */
          labelText = 
            m_IntFormater.format(si.Min + si.LineDelta*idx);
        }
        /* Width of the label area, labels are right aligned */
        x2 = i==0?getLeftLabelWidth() - 4:
                 getRightLabelWidth() - 6;
        // The unit caption goes half a field above the label of the second-highest line.
        // Histograms get none.
        if (idx == si.Steps-1 && !histoFound)
        {
          g2d.drawString("["+ScaleTools.getUnit(scaleIndex/3)+
                         unit[i]+"]",
                         x + (x2
                           - getFontMetrics(g2d.getFont()).stringWidth("["+
                                                                       ScaleTools.getUnit(scaleIndex/3)+
                                                                       unit[i]+"]")),
                         y2-si.PixelPerField/2);          
        }
        g2d.drawString(labelText,
                       x + (x2
                         - getFontMetrics(g2d.getFont()).stringWidth(labelText)),
                       y2);
      }
    }
    /* Y axis */
    if (m_Values.size() > 0)
    {
      int scale = GraphTools.findScale(m_ScaleInfoY.LineDelta);
      int scaleY = 0;
      int scaleX = 0;
      setDoubleFormater(scale);      
      /* Draw y values */
      for (int idx = 0; idx<=m_ScaleInfoY.Steps;idx++)
      {
        if (idx == 0)
        {
          /* Solid line for 0 */
          g2d.setStroke(NORMAL_STROKE);
        }
        else
        {
          /* Dotted line for other values */
          g2d.setStroke(STIPPLE_STROKE);
        }
        int tmpX = 0;
        String labelText = "";
        if (setDate)
        {
          DateScaleInfo si = (DateScaleInfo)m_ScaleInfoY;
          long time = si.MinT +
                          si.LineDeltaL * idx;
          
          // Tick times of 1000 µs or less get neither a line nor a label.
          if (time > 1000)
          {
            tmpX = valueToYPixel(time,si);
            setDateFormater(si.MinScale);
            Date date = new Date(time/1000);
            labelText = m_DateFormat.format(date);
            if (((DateScaleInfo)m_ScaleInfoY).MinScale < 1000000)
            {
              // Below one second per scale step the label gets milliseconds and then microseconds.
              // For 1,234,567,890 µs that is "''567'890".
              labelText +="''"+((time % (1000*1000))/1000);
              labelText += "'"+(time % 1000);
            }
          }
        }
        else if (harmonicFound)
        {
          double tmp = m_ScaleInfoY.Min + 
                       m_ScaleInfoY.LineDelta * idx;
          tmpX = valueToYPixel(tmp,m_ScaleInfoY);
          labelText = this.m_IntFormater.format(tmp);
        }
        else
        {
          double tmp = m_ScaleInfoY.Min + 
                       m_ScaleInfoY.LineDelta * idx;
          tmpX = valueToYPixel(tmp,m_ScaleInfoY);
          labelText = m_DoubleFormater.format(tmp)+" "+unitY;
        }
        int len = getFontMetrics(getFont()).stringWidth(labelText);
        // Even ticks put their label one font height below the plot and odd ticks 2.2 heights
        // below, so neighbouring labels cannot overlap.
        double d = idx%2 == 0 ? 1.0 : 2.2;
        y2 = (int)(getPaintHeight() + getFontHeight()*d);
        g2d.drawLine(tmpX,0,tmpX,y2 - getFontHeight());
        g2d.drawString(labelText,
                       tmpX - len/2,
                       y2);      
        /* Draw Date if more than one day is displayed and
         * if idx is even (no collitions)*/
        if (setDate && idx%2 == 0)
        {
          // The extra date row appears only when a step is one hour or less, since coarser formats
          // already contain the date.
          if (((DateScaleInfo)m_ScaleInfoY).MinScale<=60*60*1000*1000l)
          {
            // A 7-day scale selects the date-only formatter, so this second row shows just the day
            // under every even tick.
            setDateFormater(7*24*60*60*1000*1000l);
            DateScaleInfo si = (DateScaleInfo)m_ScaleInfoY;
            long time = si.MinT + 
                        si.LineDeltaL * idx;
            Date date = new Date(time/1000);
            labelText = m_DateFormat.format(date);
            g2d.drawString(labelText,
                           tmpX - 
                             getFontMetrics(getFont()).stringWidth(labelText)/2,
                           (int)(y2 + getFontHeight()*0.6));
          }
        }
      }
    }
    g2d.setStroke(NORMAL_STROKE);
  }
  
  /**
   * Paint title above graph, if it is not <tt>null</tt>. Otherwise nothing
   * is drawn.
   * @param g2d
   */
  protected void paintTitle(Graphics2D g2d)
  {
    if (m_Title != null)
    {
      g2d.setFont(TITLE_FONT);
      FontMetrics fm = g2d.getFontMetrics();
      g2d.setColor(getBackground());
      int width = fm.stringWidth(m_Title);
      // Centred in the whole panel width. The box is filled with the background so the title stays
      // readable over grid lines.
      int x = (int)(getWidth()/2.0f - width/2.0f);
      int height = fm.getHeight();
      g2d.fillRect(x, 
                   0, 
                   width, 
                   height + fm.getDescent());
      g2d.setColor(Color.BLACK);
      g2d.drawString(m_Title, x, height);
      /* Reset back to standard font */
      g2d.setFont(LABEL_FONT);
    }
  }
  
  /**
   * Returns the pixel value (x screen position; y axis)
   * representing the specified value for ScaleInformation
   * @param value value to be translated
   * @param si {@link ScaleInfo} specifies
   * min, max etc. values.
   * @return corresponding pixel value
   */
  public int valueToYPixel(double value, ScaleInfo si)
  {
    // In this class the "Y" scale is the horizontal (time) axis, so this returns a screen column,
    // offset by the left label area.
    return getLeftLabelWidth() + (int)((value-si.Min)*si.Factor);
  }

  /**
   * same as {@link #valueToYPixel(double,ScaleInfo)}, but with time 
   * values.
   */  
  public int valueToYPixel(long time, DateScaleInfo si)
  {
    // Microsecond overload: time is measured from MinT instead of Min.
    return getLeftLabelWidth() 
               + (int)((time-si.MinT)*si.Factor);
  }
  
  /**
   * Returns the pixel value (x screen position; x axis)
   * representing the specified value for ScaleInformation
   * @param value value to be translated
   * @param si {@link ScaleInfo} specifies
   * min, max etc. values.
   * @return corresponding pixel value
   */
  public int valueToXPixel(double value, ScaleInfo si)
  {
    // The "X" scales are the vertical value axes. Screen rows grow downward, so larger values give
    // smaller rows. For example, with height 260, Min 0, Factor 2, offset 0 and value 50, this
    // returns 160.
    return (int)(getPaintHeight()  - (value-si.Min)*si.Factor - si.PixelOffset);
  }

  /**
   * Returns the value from x axe into the paint area.  
   * @param pixel pixel to be translated
   * @param si {@link ScaleInfo} specifies
   * min, max etc. values.
   * @return corresponding value
   */
  public double pixelToXValue(int pixel, ScaleInfo si)
  {
    // Inverse of valueToXPixel: turns a screen row back into an axis value.
    return ((getPaintHeight() - si.PixelOffset - pixel)/si.Factor) + si.Min;
  }

  /**
   * Returns the value from y axe into the paint area.  
   * @param pixel pixel to be translated
   * @param si {@link ScaleInfo} specifies
   * min, max etc. values.
   * @return corresponding value
   */
  public double pixelToYValue(int pixel, ScaleInfo si)
  {
    // Turns a screen column back into a horizontal-axis value.
    return ((pixel - getLeftLabelWidth() - si.PixelOffset)/si.Factor) 
             + si.Min;
  }

  /**
   * Returns the value (for a long variable) 
   * from y axe into the paint area.  
   * @param pixel pixel to be translated
   * @param si {@link ScaleInfo} specifies
   * min, max etc. values.
   * @return corresponding value
   */
  public long pixelToYLValue(int pixel, ScaleInfo si)
  {
    // Same as pixelToYValue, truncated to long for microsecond times.
    return (long)(((pixel - getLeftLabelWidth() - si.PixelOffset)/si.Factor) 
                                                      + si.Min);
  }

  /** @return font height including descent */
  private int getFontHeight()
  {
    return getFontMetrics(getFont()).getHeight() + 
           getFontMetrics(getFont()).getDescent();
  }
  
  /** Found scale of dates */
  private void setDateFormater(long scale)
  {
    // Thresholds are in microseconds: above 12 h show the date only, above 1 h show date and time,
    // otherwise show time only. The int product before the final "l" factor (at most 604,800,000)
    // still fits in an int.
    if (scale > 12*60*60*1000*1000l)
    {
      m_DateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }
    else if (scale > 1*60*60*1000*1000l)
    {
      m_DateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                    DateFormat.MEDIUM);
    }
    else
    {
      m_DateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    }
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(Global.getDisplayTimeZone());
    m_DateFormat.setCalendar(cal);
  }
  
  /** Found scale of normal values */
  private void setDoubleFormater(int exp)
  {
    m_DoubleFormater.setMaximumFractionDigits(2);
    m_DoubleFormater.setMinimumFractionDigits(2);
  }
  
  /** @return height of label part including text */
  private int getXLabelHeight()
  {
    return 25;
  }
  
  /** @return usable height minus label height */
  protected int getPaintHeight()
  {
    // Reserves 40 px under the plot: 25 for labels and 15 spare. A 300-px panel paints 260 rows;
    // the result never goes below 0.
    int height = getHeight()- 15 - getXLabelHeight();
    if (height<0)height = 0;
    return height;
  }

  /** @return left label width or 0 if no label is shown */
  protected int getLeftLabelWidth()
  {
    int width = 0;
    if (hasLeftAxis())
    {
      // The label column is sized for "-000.00" in the label font plus 5 px. It is 0 when no value
      // with data uses the left axis.
      width = getFontMetrics(LABEL_FONT).stringWidth("-000.00") + 5;
    }
    return width;
  }

  /** @return right label width or 0 if no label is shown */
  protected int getRightLabelWidth()
  {
    int width = 0;
    if (hasRightAxis())
    {
      width = getFontMetrics(LABEL_FONT).stringWidth("-000.00") + 5;
    }
    return width;    
  }
  
  /**
   * @return <tt>true</tt> if a value uses the right axis. 
   */  
  protected boolean hasRightAxis()
  {
    boolean right = false;
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      if (vi.getAxis() == 1)right = true;
    }
    return right;
  }

  /**
   * @return Returns the m_ScaleInfoY.
   */
  public ScaleInfo getScaleInfoY()
  {
    return m_ScaleInfoY;
  }

  /**
   * @param scaleInfoY The m_ScaleInfoY to set. This value will be
   * overwritten on refresh.
   */
  public void setScaleInfoY(ScaleInfo scaleInfoY)
  {
    m_ScaleInfoY = scaleInfoY;
  }
  
  /**
   * @return <tt>true</tt> if a value to be shown uses the left axis.
   */
  protected boolean hasLeftAxis()
  {
    boolean left = false;
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      List values = vi.getValues();
      // Counts only values that have data, while hasRightAxis counts any value on axis 1.
      if (vi.getValue() != null ||
          (values != null && values.size()>0))
      {
        if (vi.getAxis() == 0)left = true;
      }
    }
    return left;
  }
  
  /**
   * @return width where curves are to be shown. Axe width not considered.
   */
  protected int getPaintWidth()
  {
    // Plot width is what remains between the label columns, never negative.
    int width = getWidth() - getLeftLabelWidth() - 
                             getRightLabelWidth();
    if (width<0)width = 0;
    return width;
  }
    
  // Methods for moving ValueInformations
  protected void moveValueInformation(int dir, ValueInformation vi)
  {
    // Up moves the entry to the first position and Down to the last, not by one step.
    m_Values.remove(vi);
    if (dir>0)
    {
      m_Values.add(0,vi);
    }
    else
    {
      m_Values.add(vi);
    }
    updateLegend();
    updateBackground();
    repaint();
  }
  
  // Changes the axis
  protected void switchAxis(ValueInformation vi)
  {
    int axis = vi.getAxis();
    /* Switch axis */
    vi.setAxis((axis+1)%MAX_AXES);
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ((ValueInformation)it.next()).setWidth(getPaintWidth());
    }
    // The label widths can change with the axis, so the buffer is dropped and recreated at the new
    // paint width.
    m_DoubleBuffer = null;
    updateBackground();
    repaint();
  }

  /**
   * Called if user wants to change the background color of this graph panel.
   */
  public void changeBackgroundColor()
  {
    Color col = JColorChooser.showDialog(this,"",getBackground());
    if (col != null)
    {
      setBackground(col);
      // The axis color is the RGB inverse of the background, e.g. (200,220,240) gives (55,35,15).
      m_AxisColor = new Color(255-col.getRed(),
                              255-col.getGreen(),  
                              255-col.getBlue());
      updateAll();
      repaint();
    }
  }

  /**
   * Asks the user for a new title of this graph panel.
   */
  public void setTitle()
  {
    String title = JOptionPane.showInputDialog
		     (ResourceTools.getString("GraphPanel.Values.SetTitle.Ask"));
    if (title != null)
    {
      setTitle(title);
    }
  }
  
  /**
   * Called if user wants tp show a list of available events.
   */
  protected void addEvents(String cmd)
  {
    m_Title = ResourceTools.getString("GraphPanel.UserDefined");
    IValueBag bag;
    int id = 0;
    // "Values.AddEvents-" is 17 characters, so substring(17) is the device index. A non-numeric
    // suffix throws NumberFormatException, which the catch below logs.
    try
    {
      /* Device index follows "Values.AddEvents-" */
      id = Integer.parseInt(cmd.substring(17));
      bag = m_DeviceList.getValueBag(id);
      List recs;
      int count = 0;
      /* Use analysis time if set */
      if (Global.getAnalysisStartDate() != null)
      {
        recs = bag.getCurrentEvents(Global.getAnalysisStartDate(),
                                    Global.getAnalysisEndDate());
        if (recs != null && recs.size()>0)
        {
          count += recs.size();
          add(id,recs);
        }
        recs = bag.getVoltageEvents(Global.getAnalysisStartDate(),
                                    Global.getAnalysisEndDate());
        if (recs != null && recs.size()>0)
        {
          count += recs.size();
          add(id,recs);
        }
      }
      else
      {
        recs = bag.getCurrentEvents();
        if (recs != null && recs.size()>0)
        {
          count += recs.size();
          add(id,recs);
        }
        recs = bag.getVoltageEvents();
        if (recs != null && recs.size()>0)
        {
          count += recs.size();
          add(id,recs);
        }      
      }
      if (count==0)
      {
        JOptionPane.showMessageDialog(this, 
                                      ResourceTools.getString
                                        ("GraphPanel.EventsNotFound"));
      }

    }
    catch (Exception e)
    {
      LOGGER.log(Level.SEVERE, "", e);
    }
    
  }
  
  /**
   * Called if user wants tp show a list of available transients.
   */
  protected void addTransients(String cmd)
  {
    m_Title = ResourceTools.getString("GraphPanel.UserDefined");
    IValueBag bag;
    int id = 0;
    // "Values.AddTransients-" is 21 characters, so substring(21) is the device index.
    try
    {
      /* Device index follows "Values.AddTransients-" */
      id = Integer.parseInt(cmd.substring(21));
      bag = m_DeviceList.getValueBag(id);
      List recs;
      int count = 0;
      /* Use analysis time if set */  
      if (Global.getAnalysisStartDate() != null)
      {
        recs = bag.getTransients(Global.getAnalysisStartDate(),
                                 Global.getAnalysisEndDate());
        if (recs.size()>0)
        {
          count+= recs.size();
          add(id,recs);
        }
      }
      else
      {
        recs = bag.getTransients();
        if (recs.size()>0)
        {
          count+= recs.size();
          add(id,recs);
        }
      }
      if (count==0)
      {
        JOptionPane.showMessageDialog(this, 
          ResourceTools.getString("GraphPanel.TransientsNotFound"));
      }

    }
    catch (Exception e)
    {
      LOGGER.log(Level.SEVERE, "", e);
    }
  }
  
  /**
   * Show the waveforms of a transient.
   * 
   * @param transients list of IValeTransient containing a list of 
   *        ScaledWaveforms.
   * @param cmd transient number to show. This number is encoded after the
   * string Transient.ShowTransient- .
   */
  protected void addTransient(int id, List transients, String cmd)
  {
    if (m_DDL != null)
    {
      int index = -1;
      try
      {
        // The number after "-" indexes the "Trans" list. If it cannot be parsed, index stays -1
        // and nothing is shown.
        index = Integer.parseInt(cmd.split("-")[1]);
      }
      catch (Exception e){}
      if (index>=0)
      {
        IValueTransient value = (IValueTransient)transients.get(index);
        List phase1 = new ArrayList();
        List phase2 = new ArrayList();
        /* Get index and add it */
        long time = value.getTime();
        // false makes a vertical line at the transient's time, shared by both graphs.
        GraphMarker marker = new GraphMarker(time,false,"");
        // Waveform lists 0..3 go to the first graph and 4..7 to the second.
        phase1.add(value.getScaledWaveformList(0));
        phase1.add(value.getScaledWaveformList(1));
        phase1.add(value.getScaledWaveformList(2));
        phase1.add(value.getScaledWaveformList(3));
        phase1.add(marker);
        phase2.add(value.getScaledWaveformList(4));
        phase2.add(value.getScaledWaveformList(5));
        phase2.add(value.getScaledWaveformList(6));
        phase2.add(value.getScaledWaveformList(7));
        phase2.add(marker);
        /* add two graphs */
        m_DDL.showData(id, phase1);
        m_DDL.showData(id, phase2);
      }
    }
  }
  
  /**
   * Default action listener for this class
   * @param e
   */
  public void actionPerformed(ActionEvent e)
  {
    // The cast assumes every action source is a menu item whose parent is a JPopupMenu; all items
    // are built through addMenuItem or added directly to menus, which keeps this true.
    JPopupMenu popup = (JPopupMenu)((Component)e.getSource()).getParent();
    ValueInformation vi = (ValueInformation)popup.getClientProperty("VI");
    if (e.getActionCommand().equals("Legend.Remove"))
    {
      remove(vi);
      updateAll();
      repaint();
    }
    else if (e.getActionCommand().equals("Legend.Up"))
    {
      moveValueInformation(1,vi);
    }
    else if (e.getActionCommand().equals("Legend.Down"))
    {
      moveValueInformation(-1,vi);
    }
    else if (e.getActionCommand().equals("Legend.Right") ||
             e.getActionCommand().equals("Legend.Left"))
    {
      switchAxis(vi);
    }
    else if (e.getActionCommand().equals("Legend.ChangeColor"))
    {
      Color col = JColorChooser.showDialog(this,"",vi.getColor());
      if (col != null)
      {
        vi.setColor(col);
      }
      updateAll();
      repaint();
    }
    else if (e.getActionCommand().equals("Values.ShowValues"))
    {
      m_ShowValues = !m_ShowValues;
      // The old box is copied before updateLegend can change its size, so both the old and the new
      // area are repainted.
      Rectangle rec = new Rectangle(m_LegendRec);
      updateLegend();
      repaint(rec);
      if (m_ShowValuesPoint != null)
      {
        rec = new Rectangle(m_LegendRec);
        rec.add(m_ShowValuesPoint.x - 1,0);
        rec.add(m_ShowValuesPoint.x + 1,getPaintHeight());
        repaint(rec);
      }
    }
    else if (e.getActionCommand().equals("Values.ShowLegend"))
    {
      m_ShowLegend = !m_ShowLegend;
      updateLegend();
      repaint(m_LegendRec);
    }
    else if (e.getActionCommand().equals("Values.ShowMarker"))
    {
      m_ShowMarker = !m_ShowMarker;
      updateGraph();
      repaint();
    }
    else if (e.getActionCommand().equals("Values.ChangeBackground"))
    {
      changeBackgroundColor();
    }
    else if (e.getActionCommand().equals("Values.SetTitle"))
    {
      setTitle();
    }
    else if (e.getActionCommand().equals("Values.Add"))
    {
      m_Title = ResourceTools.getString("GraphPanel.UserDefined");
      addValues();
    }
    else if (e.getActionCommand().equals("Values.AddHistogram"))
    {
      m_Title = ResourceTools.getString("GraphPanel.UserDefined");
      HistogramTools.addHistogramToGraph(m_DeviceList, this);
    }
    else if (e.getActionCommand().equals("Values.AddHarmonic"))
    {
      m_Title = ResourceTools.getString("GraphPanel.UserDefined");
      addHarmonics();
    }
    else if (e.getActionCommand().equals("Values.AddMarker"))
    {
      m_Title = ResourceTools.getString("GraphPanel.UserDefined");
      addMarker();
    }
    else if (e.getActionCommand().startsWith("Values.AddEvents-"))
    {
      addEvents(e.getActionCommand());
    }
    else if (e.getActionCommand().startsWith("Values.AddTransients-"))
    {
      addTransients(e.getActionCommand());
    }
    else if (e.getActionCommand().equals("Values.AvgHalfDay"))
    {
      // Each average command passes the Calendar field that bounds one averaging period.
      buildAverage(Calendar.AM_PM);
    }
    else if (e.getActionCommand().equals("Values.AvgDay"))
    {
      buildAverage(Calendar.DAY_OF_YEAR);
    }
    else if (e.getActionCommand().equals("Values.AvgWeek"))
    {
      buildAverage(Calendar.WEEK_OF_YEAR);
    }
    else if (e.getActionCommand().equals("Values.AvgMonth"))
    {
      buildAverage(Calendar.MONTH);
    }
    else if (e.getActionCommand().equals("Values.AvgYear"))
    {
      buildAverage(Calendar.YEAR);
    }
    else if (e.getActionCommand().equals("Values.Print"))
    {
      System.err.println("Printing not enabled.");
    }
    else if (e.getActionCommand().
                startsWith("Transient.ShowTransient-"))
    {
      List trans = (List)popup.getClientProperty("Trans");
      addTransient(((Integer)popup.getClientProperty("DeviceID")).intValue(),
                  trans, e.getActionCommand());
    }
    else if (e.getActionCommand().
                startsWith("Transient.ShowEvent"))
    {
      EventTools.showEvents(this,(List)popup.getClientProperty("Events"));
    }
  }
    
  /**
   * Each value builds its own averaged copy. The copies are shown together in a new graph with
   * device id -1.
   */
  private void buildAverage(int field)
  {
    List list = new ArrayList(m_Values.size());
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      list.add(vi.buildAverage(field));
    }
    m_DDL.showData(-1,list);
  }
  
  /**
   * When add of Harmonics is called
   */
  protected void addHarmonics()
  {
    HarmonicTools.addHarmonicsToGraph(m_DeviceList, this);
  }
  
  protected void addMarker()
  { 
    // Collects the last seen unit per axis and overall, to offer them in the marker dialog.
    String[] unit = new String[MAX_AXES];
    String unitY = "";

    /* Check for existing values to get the right axis */
    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      ValueInformation vi = (ValueInformation)it.next();
      unit[vi.getAxis()] = vi.getUnit();
      unitY = vi.getUnit();
    }
    /* Date scale (format 2) has no unit */
    if (m_ScaleInfoY != null &&
        m_ScaleInfoY.Format == ScaleInfo.TYPE_DATE)
    {
      unitY = ""; 
    }
    MarkerEditPanel mep = new MarkerEditPanel(unitY, unit, m_ScaleInfoY.Format == ScaleInfo.TYPE_DATE);
    if (BaseDialog.showPanel(Tools.findFrame(this),
                             "", 
                             mep, 
                             true) == BaseDialog.RET_OK)
    {
      add(mep.getGraphMarker());
    }
    updateGraph();
    repaint();
  }
  
  /**
   * When add of a value is called
   */
  protected void addValues()
  {
    ValueSelectionTree tree = new ValueSelectionTree(m_DeviceList);
    if (BaseDialog.showPanel(Tools.findFrame(this),"",tree, true)==BaseDialog.RET_OK)
    {
      ValueTools.ValueAddRunner runner;
      /* Fetch values in a separate thread */
      runner = new ValueTools.ValueAddRunner(this,
                                             tree,
                                             m_DeviceList);
      // Values are loaded on a separate thread so the dialog closes without waiting for the data.
      new Thread(runner).start();
    }
  }

  /**
   * Method needed for java printing.
   */
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
                   throws PrinterException
  {
    return Printable.PAGE_EXISTS;
  }

  /**
   * Prints as SVG
   */
  public Element print2svg(Document doc)
  {
    SVGGraphics2D g2d;
    Element root = null;
    /* Print document to Graphics2D element */
    try
    {
      Dimension d = getSize();
      /* Size: 800 x 600 */
      setSize(800,600);
      g2d = new SVGGraphics2D(doc);
      g2d.setColor(getBackground());
      g2d.fillRect(0,0,getWidth(),getHeight());
      if (m_Values.size()>0)
      {
        /* Values found. Calc real scale */
        calcScale(g2d);
        /* and paint all values */
        paintAll(g2d);
        /* Calculate real size of legend box */
        int width = 0;
        int lineH = getFontMetrics(getFont()).getHeight();
        for (Iterator it = m_Values.iterator();it.hasNext();)
        {
          ValueInformation vi = (ValueInformation)it.next();
          String name = vi.getName();
          int len = getFontMetrics(getFont()).stringWidth(name);
          if (len > width)
          {
            width = len;
          } 
        }
        /* Extra space for values */
        width += 60;
        /* Calculate real size */
        m_LegendRec.width = width;
        m_LegendRec.height = 5+lineH*m_Values.size();
        // updateLegend(Graphics2D) draws from 0,0, so in the SVG the legend sits at the top left
        // corner.
        updateLegend(g2d);
      }
      root = g2d.getRoot();
      /* Reset size */
      setSize(d);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return root;
  }
  
  /**
   * Nothing to release.
   */
  public void close()
  {
  }
  
  /**
   * Needs element to <values> tag and reads all {@link ValueInformation}.
   * @param doc
   * @param elem
   */
  public void readConfig(Document doc,org.w3c.dom.Element elem)
  {
    // Only direct child elements named values, markers and legend are read; other nodes are
    // skipped.
    for (Node n = elem.getFirstChild();n!=null;n = n.getNextSibling())
    {
      /* Search for value tags */
      if (!(n instanceof org.w3c.dom.Element))continue;
      org.w3c.dom.Element e = (org.w3c.dom.Element)n;
      if (e.getTagName().equals("values"))
      {
        /* Found */
        for (Node n2 = e.getFirstChild();n2!=null;n2 = n2.getNextSibling())
        {
          if (!(n2 instanceof org.w3c.dom.Element))continue;
          /* Find values and add them to graph field */
          addValue((org.w3c.dom.Element)n2, m_Values.size());
        }
      }
      else if (e.getTagName().equals("markers"))
      {
        /* Found */
        for (Node n2 = e.getFirstChild();n2!=null;n2 = n2.getNextSibling())
        {
          if (!(n2 instanceof org.w3c.dom.Element))continue;
          /* Find markers and add them to graph field */
          addMarker((org.w3c.dom.Element)n2);
        }
      }
      else if (e.getTagName().equals("legend"))
      {
        /* Get tags with legend informations */
        if (e.getAttribute("state").equals("2"))
        {
          // State "2" means cursor values with no legend, "1" means legend only, and anything else
          // means neither. This mirrors writeConfig.
          m_ShowValues = true;
          m_ShowLegend = false;
        }
        else if (e.getAttribute("state").equals("1"))
        {
          m_ShowValues = false;
          m_ShowLegend = true;
        }
        else
        {
          m_ShowValues = false;
          m_ShowLegend = false;
        }

        // Integer.parseInt throws NumberFormatException if an attribute is missing, since
        // getAttribute then returns "".
        m_LegendRec.x = Integer.parseInt(e.getAttribute("x"));
        m_LegendRec.y = Integer.parseInt(e.getAttribute("y"));
        m_LegendRec.width = Integer.parseInt(e.getAttribute("width"));
        m_LegendRec.height = Integer.parseInt(e.getAttribute("height"));
      }
    }
    updateBackground();
    updateAll();
    repaint();
  }
  
  private void addValue(Element e,int idx)
  {
    int timebasis = 0;
    int runtime = 0;
    int register = 0;
    int deviceId = 0;
    int axis = 0;
    int display = 0;
    boolean histo = false;
    Color defaultCol = Color.RED;
    for (Node n = e.getFirstChild();n!=null;n = n.getNextSibling())
    {
      if (!(n instanceof org.w3c.dom.Element))continue;
      org.w3c.dom.Element e2 = (org.w3c.dom.Element)n;
      if (e2.getTagName().equals("type"))
      {
        histo = e2.getAttribute("type").equals("histo") ? true : false;
        for (Node n2 = e2.getFirstChild();n2!=null;n2 = n2.getNextSibling())
        {
          if (!(n2 instanceof org.w3c.dom.Element))continue;
          org.w3c.dom.Element e3 = (org.w3c.dom.Element)n2;
          if (e3.getTagName().equals("timebase"))
          {
            timebasis = Integer.parseInt(
                          e3.getFirstChild().getNodeValue());
          }
          else if (e3.getTagName().equals("runtime"))
          {
            runtime = Integer.parseInt(
                          e3.getFirstChild().getNodeValue());
          }
          else if (e3.getTagName().equals("register"))
          {
            register = Integer.parseInt(
                          e3.getFirstChild().getNodeValue());
          }
          else if (e3.getTagName().equals("device"))
          {
            deviceId = Integer.parseInt(
                          e3.getFirstChild().getNodeValue());
          }
          else if (e3.getTagName().equals("axis"))
          {
            axis = Integer.parseInt(
                          e3.getFirstChild().getNodeValue());
          }
          else if (e3.getTagName().equals("type"))
          {
            display = Integer.parseInt(
                          e3.getFirstChild().getNodeValue());
          }
        }
      }
      else if (e2.getTagName().equals("color"))
      {
        int red = Integer.parseInt(e2.getAttribute("red"));
        int green = Integer.parseInt(e2.getAttribute("green"));
        int blue = Integer.parseInt(e2.getAttribute("blue"));
        defaultCol = new Color(red,green,blue);
      }
    }
    // The file holds no dates: the value is read for the current analysis timeframe. Histograms
    // are summed into one.
    IValueBag bag = m_DeviceList.getValueBag(deviceId);
    Calendar from = Global.getAnalysisStartDate();
    Calendar to = Global.getAnalysisEndDate();
    if (histo)
    {
      List histos = bag.getHistograms(timebasis, register, from, to);
      for (int i = 1; i < histos.size(); i++)
        ((IValueHistogram)histos.get(0)).add((IValueHistogram)histos.get(i));
      if (histos.size() > 0)
        add(deviceId, (IValue)histos.get(0));
    }
    else if (register >= Capabilities.VALUE_EVT_I1 && register <= Capabilities.VALUE_EVT_U4)
    {
      // Events come back as the current or the voltage events, as addEvents adds them.
      List events = register < Capabilities.VALUE_EVT_U1 ? bag.getCurrentEvents(from, to)
                                                         : bag.getVoltageEvents(from, to);
      if (events.size() > 0)
        add(deviceId, events);
    }
    else if (register >= Capabilities.ARRAY_START && register < Capabilities.ARRAY_END && register % 100 == 0)
    {
      // Harmonics: the file holds no timebase, so the first one the bag holds for the register
      // is taken, as HarmonicSelectionPanel lists them.
      for (Iterator it = bag.getHistogramsInformation().iterator(); it.hasNext();)
      {
        IValueBag.ValueInformation info = (IValueBag.ValueInformation)it.next();
        if (info.name == register)
        {
          IValueHarmonics harmonics = bag.getHarmonics(info.timebase, 1, register, from, to);
          if (harmonics != null)
            add(deviceId, harmonics);
          break;
        }
      }
    }
    else
      add(deviceId, register, runtime, display, from, to);
    // Nothing was added when no data were found.
    if (m_Values.size() <= idx)
      return;
    ValueInformation vi = (ValueInformation)m_Values.get(idx);
    vi.setColor(defaultCol);
    vi.setAxis(axis);
  }
  
  private void addMarker(org.w3c.dom.Element e)
  {
    int axis = 0;
    int date = 0;
    long valueL = 0;
    double valueD = 0;
    String unit = "";
    // Only "x" selects a marker on a value axis; any other direction gives a time marker.
    boolean xAxis = e.getAttribute("direction").equals("x");
    for (Node n = e.getFirstChild();n!=null;n = n.getNextSibling())
    {
      if (!(n instanceof org.w3c.dom.Element))continue;
      e = (org.w3c.dom.Element)n;
      if (e.getTagName().equals("axis"))
      {
        axis = Integer.parseInt(e.getFirstChild().getNodeValue().trim());
      }
      else if (e.getTagName().equals("unit"))
      {
        if (e.getFirstChild() != null)
          unit = e.getFirstChild().getNodeValue().trim();
      }
      else if (e.getTagName().equals("value"))
      {
        // Only type "date" is parsed as a long; every other type is read as a double.
        if (e.getAttribute("type").equals("date"))
        {
          valueL = Long.parseLong(
                       e.getFirstChild().getNodeValue());
          date = 1;
        }
        else
        {
          valueD = Double.parseDouble(
                       e.getFirstChild().getNodeValue());
        }
      }
    }
    if (date != 0)
    {
      add(new GraphMarker(valueL,
                          xAxis, 
                          unit));
    }
    else
    {
      add(new GraphMarker(valueD,
                          xAxis, 
                          unit));      
    }
  }
  
  /**
   * Writes environment to document.
   * @param doc document to write stream
   * @param parent parent node for values to be added.
   */
  public void writeConfig(Document doc,org.w3c.dom.Element parent)
  {
    ValueInformation vi;
    Element values = doc.createElement("values");
    parent.appendChild(values);

    for (Iterator it = m_Values.iterator();it.hasNext();)
    {
      Element e = doc.createElement("value");
      values.appendChild(e);
      org.w3c.dom.Element elem;
      vi = (ValueInformation)it.next();
      elem = doc.createElement("type");
      // Histograms store runtime and timebase. Time values store runtime and type only when they
      // hold data.
      if (vi.getValue() instanceof IValueHistogram)
      {
        elem.setAttribute("type","histo");
        e.appendChild(elem);
        addXMLTextElement(doc,elem,"runtime","" + vi.getRuntime());
        addXMLTextElement(doc,elem,"timebase","" + vi.getTimebase());
      }
      else
      {
        elem.setAttribute("type","time");
        e.appendChild(elem);
        if (vi.getValues() != null && vi.getValues().size()>0)
        {
          addXMLTextElement(doc,elem,"runtime","" + vi.getRuntime());
          addXMLTextElement(doc,elem,"type","" + vi.getType());
        }
      }
      addXMLTextElement(doc,elem,"register","" + vi.getRegisterNr());
      addXMLTextElement(doc,elem,"device","" + vi.getDeviceID());
      addXMLTextElement(doc,elem,"axis","" + vi.getAxis());
      elem = doc.createElement("color");
      e.appendChild(elem);
      elem.setAttribute("red","" + vi.getColor().getRed());
      elem.setAttribute("green","" + vi.getColor().getGreen());
      elem.setAttribute("blue","" + vi.getColor().getBlue());
    }
    // The markers element is written only when markers exist; readConfig handles its absence.
    if (m_Marker.size()>0)
    {
      Element markers = doc.createElement("markers");
      parent.appendChild(markers);

      for (Iterator it = m_Marker.iterator();it.hasNext();)
      {
        Element e = doc.createElement("marker");
        markers.appendChild(e);
        GraphMarker marker = (GraphMarker)it.next();
        e.setAttribute("direction",marker.isXAxis() ? "x" : "y");
        addXMLTextElement(doc,e,"axis","" + marker.getAxis());
        addXMLTextElement(doc,e,"unit",marker.getUnit());
        Element elem = doc.createElement("value");
        e.appendChild(elem);
        if (marker.isDate())
        {
          elem.setAttribute("type","date");
          elem.appendChild(doc.createTextNode(""+marker.getValueL()));        
        }
        else
        {
          elem.setAttribute("type","value");
          elem.appendChild(doc.createTextNode(""+marker.getValueD()));        
        }
      }
    }
    /* Remember some user interface parameters */
    Element elem = doc.createElement("legend");
    parent.appendChild(elem);
    // Show-values wins over the legend flag, so state "2" is written even if both are on.
    if (m_ShowValues)
    {
      elem.setAttribute("state","2");
    }
    else if (m_ShowLegend)
    {
      elem.setAttribute("state","1");
    }
    else
    {
      elem.setAttribute("state","0");
    }
    elem.setAttribute("x",""+m_LegendRec.x);
    elem.setAttribute("y",""+m_LegendRec.y);
    elem.setAttribute("width",""+m_LegendRec.width);
    elem.setAttribute("height",""+m_LegendRec.height);
  }
  
  /**
   * Called by WriteConfig for all XML nodes
   */
  private void addXMLTextElement(Document doc, Element elem, String name, String value)
  {
    Element e = doc.createElement(name);
    elem.appendChild(e);
    e.appendChild(doc.createTextNode(value));
  }
  
  /**
   * Used for searching for single events
   */
  public static class FuzzyTimeComperator implements Comparator
  {
    /**
     * Returns 0 when o1 starts at or after o2's start and ends at or before o2's end, so a record
     * "matches" a probe span that encloses it. The end check runs last and overrides the start
     * check.
     */
    public int compare(Object o1, Object o2)
    {
      int retVal = 0;
      IValue v1 = (IValue)o1;
      IValue v2 = (IValue)o2;
      if (v1.getStartTime()<v2.getStartTime())retVal = -1;
      if (v1.getEndTime()>v2.getEndTime())retVal = 1;
      return retVal;
    }

  }

}
