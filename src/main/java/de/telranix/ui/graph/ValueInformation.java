package de.telranix.ui.graph;

import de.telranix.db.ValueDoubleDB;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IValue;
import de.telranix.devices.IValueDouble;
import de.telranix.devices.IValueEvent;
import de.telranix.devices.IValueHarmonics;
import de.telranix.devices.IValueHistogram;
import de.telranix.devices.IValueTransient;
import de.telranix.tools.Global;
import de.telranix.tools.ResourceTools;

import java.awt.Color;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
*
* ValueInformation represents a IValue as a class of its own.
*
*/
public class ValueInformation
{
  private static DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

  private int m_Axis;
  private int m_RegisterNr;
  private Color    m_Color;
  private IValue   m_Value;
  protected List   m_Values;
  protected List   m_ValuesExternal;
  private String   m_Unit;
  private String   m_Name;
  private String   m_DeviceName;
  private double   m_MinX;
  private double   m_MaxX;
  private double   m_MinY;
  private double   m_MaxY;
  private long     m_MinYL;
  private long     m_MaxYL;
  private boolean  m_MinMaxUptodate;
  protected int    m_Width;
  int m_StartID;
  int m_EndID;
  boolean m_ViewSet;
  int m_DeviceID;
  private int m_Runtime;
  private int m_Timebase;
  private int m_Type;
  private boolean m_NoAxis;

  /**
   * All instances share this formatter, set once at class load to the display time zone.
   */
  static
  {
    Calendar cal = Calendar.getInstance();
    cal.setTimeZone(Global.getDisplayTimeZone());
    DATE_FORMAT.setCalendar(cal);
  }

  /**
  * constructs the value information from the list of transient or averaged values.
  *
  * @param values  A list of values to be displayed.
  * @param axis    The axis on which the value should be displayed.
  * @param color   The color for the curve to be displayed
  */
  public ValueInformation(int deviceID, List values, int axis, Color color)
  {
    this(deviceID, null, values, axis, color);
  }

  /**
  * constructs the value information from a single value (e.g. a histogram)
  *
  * @param value   This is an IValue, m_Values is null in this case.
  * @param axis    The axis on which the value should be displayed.
  * @param color   The color for the curve to be displayed
  */
  public ValueInformation(int deviceID, IValue value, int axis, Color color)
  {
    this(deviceID, value, null, axis, color);
  }

  /**
  * constructs the value information from a single value or from the list of transient or averaged values.
  *
  * @param value   This is an IValue, m_Values is null in this case.
  * @param values  A list of values to be displayed.
  * @param axis    The axis on which the value should be displayed.
  * @param color   The color for the curve to be displayed
  */
  public ValueInformation(int deviceID, IValue value, List values, int axis, Color color)
  {
    m_DeviceID = deviceID;
    m_DeviceName = "";
    m_MinX = Double.MAX_VALUE;
    m_MaxX = Double.MIN_VALUE;
    m_MinY = Double.MAX_VALUE;
    m_MaxY = Double.MIN_VALUE;
    m_RegisterNr = -1;
    m_MinMaxUptodate = false;
    m_ViewSet = false;
    m_NoAxis = false;
    m_EndID = -1;
    m_StartID = -1;
    m_Values = values;
    m_Axis = axis;
    m_Color = color;
    m_Value = value;
    m_Width = 0;
    m_Unit = "";
    m_Name = "";

    if (m_Value != null)
    {
      m_RegisterNr = m_Value.getRegisterNr();
      m_Unit = Capabilities.getRegisterUnit(m_RegisterNr);
      m_Name = Capabilities.getRegisterNameLong(m_RegisterNr);
      if (m_Value instanceof IValueHistogram)
      {
        IValueHistogram hist = (IValueHistogram)m_Value;
        m_Timebase = hist.getTimebase();
        m_Runtime = hist.getRuntime();
        // Histogram times are in microseconds; Date needs milliseconds.
        String time = DATE_FORMAT.format(new Date(hist.getStartTime() / 1000));
        String endTime = DATE_FORMAT.format(new Date(hist.getEndTime() / 1000));
        m_Name += "(" + time + " - " + endTime + ")";
      }
    }
    else
    {
      // subList returns a view backed by m_Values covering the whole list. When value is null,
      // values must not be null.
      m_ValuesExternal = m_Values.subList(0,m_Values.size());
      if (m_Values.size() > 0)
      {
        IValue tmp = (IValue)m_Values.get(0);
        m_RegisterNr = tmp.getRegisterNr();
        m_Unit = Capabilities.getRegisterUnit(tmp.getRegisterNr());
        m_Name = Capabilities.getRegisterNameLong(tmp.getRegisterNr());

        if (tmp instanceof IValueTransient)
        {
          // Transient curves are drawn without an axis; getAxis returns -1 for them.
          m_NoAxis = true;
        }
        if (tmp instanceof IValueDouble)
        {
          IValueDouble val = (IValueDouble)tmp;
          String typeStr = ResourceTools.getValueTypeString(val.getType());
          // The type and runtime are appended only when the type has a display string, e.g. "
          // (<type> 900sec)".
          if (typeStr.length() > 0)
          {
            m_Name += " (" + typeStr + " " + val.getRuntime() +"sec)";
          }
          m_Runtime = val.getRuntime();
          m_Type = val.getType();
        }
      }
    }
  }

  public int getType()
  {
    return m_Type;
  }

  public int getRuntime()
  {
    return m_Runtime;
  }

  public int getTimebase()
  {
    return m_Timebase;
  }

  /**
  * returns the device ID of the device this ValueInfo belongs to.
  *
  * @returns deviceID
  */
  public int getDeviceID()
  {
    return m_DeviceID;
  }

  /**
  * returns the axis this value should be displayed on
  *
  * @returns axis
  */
  public int getAxis()
  {
    int res = m_Axis;

    // For transient values -1 is returned whatever axis was set.
    if (m_NoAxis)
    {
      res = -1;
    }

    return res;
  }

  /**
  * sets the axis this value should be displayed on
  *
  * @param axis
  */
  public void setAxis(int axis)
  {
    m_Axis = axis;
  }

  /**
  * returns the register number
  *
  * @returns RegisterNr
  */
  public int getRegisterNr()
  {
    return m_RegisterNr;
  }

  /**
  * sets the register number
  *
  * @param registerNr
  */
  public void setRegisterNr(int registerNr)
  {
    m_RegisterNr = registerNr;
    // Unit and name are rebuilt from the register, which drops any histogram time range or type
    // suffix added in the constructor.
    m_Unit = Capabilities.getRegisterUnit(registerNr);
    m_Name = Capabilities.getRegisterNameLong(registerNr);
  }

  /**
  * returns the color to the be used for displaying the chart
  *
  * @returns Color
  */
  public Color getColor()
  {
    return m_Color;
  }

  /**
  * sets the color to the be used for displaying the chart
  *
  * @param color
  */
  public void setColor(Color color)
  {
    m_Color = color;
  }

  /**
  * sets the width in pixels for which the value should be displayed.
  *
  * @param width in pixels
  */
  public void setWidth(int width)
  {
    setWidth(width, false);
  }

  /**
  * recalculates the displayed values with the stored width
  */
  public void setWidth()
  {
    setWidth(0, true);
  }

  /**
  * sets the width in pixels for which the value should be displayed.
  * If there are more values than pixels, the values are averaged down to the width.
  * With force the stored width is kept and the values are recalculated.
  *
  * @param width in pixels
  */
  public void setWidth(int width, boolean force)
  {
    boolean aliasing = false;
    // Only list-based information is recalculated; single values such as histograms have no
    // m_Values. Without force, an unchanged width skips the work.
    if ((m_Values != null) && ((m_Width != width) || (force)))
    {
      m_MinMaxUptodate = false;
      if (!force)  // with force the last value should be used
      {
        m_Width = width;
      }
      List values;
      // m_EndID is used as the exclusive end for subList, so it may equal the list size.
      if ((isViewSet()) && (m_EndID>-1) && (m_StartID>-1))
      {
        values = m_Values.subList(m_StartID, m_EndID);
      }
      else if (isViewSet())
      {
        values = new ArrayList();
      }
      else
      {
        values = m_Values;
      }
      if ((m_Values != null) && (m_Width > 0) && (m_Values.size() > 0) && (m_Values.get(0) instanceof IValueDouble))
      {
        m_ValuesExternal = new ArrayList();
        if (values.size() > m_Width)
        {

          // Integer division plus one means step is always at least 2 once there are more values
          // than pixels. For example, 1000 values at width 300 give step 1000/300 + 1 = 4, so
          // about 250 averaged points.
          int step = values.size()/m_Width;
          step++;
          if (step >= 2)
          {
            aliasing = true;
            int state = -1;
            double sum = 0;
            long startTime = 0;

            Iterator it = values.iterator();

            while (it.hasNext())
            {
              IValueDouble val = (IValueDouble)it.next();
              state++;
              sum += val.getValue();
              if (state == 0)
              {
                // The first group starts at the end time of the first value. Later groups start
                // where the previous group ended.
                startTime = val.getEndTime();
              }
              // Emits one averaged point after every step values. Values left over after the last
              // complete group of step are not emitted.
              if (state % step == step-1)
              {
                // The averaged point spans from the end of the previous group to the end of this
                // group's last value. Its runtime is scaled by step, so four 60 sec values become
                // one 240 sec value.
                ValueDoubleDB res = new ValueDoubleDB(val.getRegisterNr(), val.getFlag(), startTime, val.getEndTime(), sum / step, val.getRuntime() * step, val.getType());
                m_ValuesExternal.add(res);
                startTime = val.getEndTime();
                sum = 0;
              }
             }
          }
        }
      }
      else
      {
        m_ValuesExternal = values;
      }

      // With no averaging, the view (sub list, empty list or full list) is shown as it is.
      if (!aliasing)
      {
        m_ValuesExternal = values;
      }

    }
  }

  /**
  *
  * returns if the start and end are set for this value to display the view correctly
  *
  * @returns viewSet
  */
  public boolean isViewSet()
  {
    return m_ViewSet;
  }

  /**
  *
  * resets the stored view (start and end), ensuring that m_ValuesExternal = m_Values
  */
  public void resetView()
  {
    if (m_Values != null)
    {
      // The exposed list becomes the full list again. setWidth() then averages it down to the
      // stored width.
      m_ValuesExternal = m_Values.subList(0,m_Values.size());
    }
    //reset minimum/maximum
    m_MinMaxUptodate = false;
    //reset view
    m_ViewSet = false;
    setWidth();
  }

  /**
  *
  * sets the start and end curve values to be displayed.
  * All information outside of this will be ignored.
  * Ensures that m_ValuesExternal only contains the data between the start and end
  * and that this will be averaged up to the given width.
  *
  * @param start start given in the time unit of the values (microseconds since 1970)
  * @param end   end given in the same unit
  */
  public void setView(long start, long end)
  {
    m_ViewSet = true;
    m_MinMaxUptodate = false;
    m_StartID = -1;
    m_EndID = -1;
    int pos = -1;
    if (m_Values != null)
    {
      Iterator it = m_Values.iterator();
      while (it.hasNext())
      {
        IValue value = (IValue)it.next();

        pos++;

        // The start index is the first value that starts strictly after start.
        if ((m_StartID < 0) && (value.getStartTime() > start))
        {
          m_StartID = pos;
        }
        // The end index is taken one past the first value ending after end, so that value stays
        // inside the exclusive subList bound; for the last element it becomes the list size.
        if ((m_EndID < 0) && (value.getEndTime() > end))
        {
          m_EndID = pos;
          if (m_EndID < m_Values.size())
          {
            m_EndID++;
          }
          // If this is reached before any value started after start, m_StartID stays -1 and the
          // view is empty.
          break;
        }
      }
      // No value ends after end, so the view runs to the last value.
      if ((m_EndID == -1) && (m_StartID > -1))
      {
        m_EndID = m_Values.size();
      }

      setWidth();
      return;
    }
  }

  /**
  *
  * returns the value (if this is a transient or averaged value) at the requested position.
  * Or returns NaN in case nothing has been found.
  *
  * @param aClick the clicked time position
  * @param aTol   the upper time limit for values starting after the click
  * @returns value at the given position (or NaN).
  */
  public double findValue(long aClick, long aTol)
  {
    double result = Double.NaN;
    List values = getValues();

    int pos = -1;
    Iterator it = values.iterator();

    while (it.hasNext())
    {
      pos++;

      IValue tmp = (IValue)it.next();
      long start = tmp.getStartTime();
      long end= tmp.getEndTime();

      // A value matches if it covers the click, or if it starts at or after the click and ends no
      // later than aTol. The first match in list order wins.
      if (((end >= aClick) && (start <= aClick)) ||
          ((start >= aClick) && (end <= aTol))
          )
      {
        if (tmp instanceof IValueDouble)
        {
          result = ((IValueDouble)tmp).getValue();
        } else if (tmp instanceof IValueEvent)
        {
          // Events report their maximum as the clicked value.
          result = ((IValueEvent)tmp).getMax();
        }
        break;
      }
      pos++;
    }
    return result;
  }

  /**
  *
  * returns the values of the point where a histogram or a harmonicsvalue have been clicked.
  *
  * @param aClick   - the position where the click has happened in the graph
  * @return value   - the value to be displayed in the Analyser
  */
  public double findValue(double aClick)
  {
    double result = Double.NaN;

    if (m_Value instanceof IValueHistogram)
    {
      IValueHistogram hist = (IValueHistogram)m_Value;
      int i = 0;

      // Advances i to the first class value not below the click, but never beyond getSteps().
      while ((hist.getClassValue(i) < aClick) && (hist.getSteps() > i))
      {
        i++;
      }

      if ((hist.getClassValue(i) < aClick) || (hist.getLow() > aClick))
      {
        // Point has not been found
        result = Double.NaN;
      }
      else
      {
        // Steps back to the class just before the boundary that was found; index 0 is kept.
        if (i > 0)
        {
          i--;
        }
        result = hist.getClass(i);
      }
    }
    else if (m_Value instanceof IValueHarmonics)
    {
      IValueHarmonics harm = (IValueHarmonics)m_Value;

      // Rounds the click position to the nearest harmonic number. GraphPanel draws order n from
      // getHarmonic(n - 1); orders outside 1..size() yield NaN.
      int harmonic = (int)(aClick + 0.5);

      if ((harmonic <= harm.size()) && (harmonic > 0))
      {
        result = harm.getHarmonic(harmonic - 1);
      }

    }

    return result;
  }

  /**
  *
  * returns the stored value object
  *
  * @returns value object
  */
  public IValue getValue()
  {
    return m_Value;
  }
  /**
  *
  * returns the stored (external, potentially averaged) values
  *
  * @returns Values object
  */
  public List getValues()
  {
    return m_ValuesExternal;
  }

  /**
  * returns the stored internal (not averaged) values
  *
  * @returns Values object
  */
  public List getInternalValues()
  {
    return m_Values;
  }

  /**
  * returns the stored unit
  *
  * @returns unit
  */
  public String getUnit()
  {
    return m_Unit;
  }

  /**
  * sets the device name string the register is connected to
  *
  * @param deviceName
  */
  public void setDeviceName(String deviceName)
  {
    m_DeviceName = deviceName;
  }

  /**
  * returns the name and the device name as a string
  *
  * @returns name of the register + device name
  */
  public String getName()
  {
    // The device name always follows in brackets, e.g. "Voltage[Device1]", or "Voltage[]" when
    // none is set.
    return m_Name + "[" + m_DeviceName + "]";
  }

  /**
  * returns the smallest value for displaying the axis
  *
  * @return minimum x
  */
  public double getMinX()
  {
    if (!m_MinMaxUptodate)
    {
      calcMinMax();
    }
    return m_MinX;
  }

  /**
  * returns the highest value for displaying the axis
  *
  * @return maximum x
  */
  public double getMaxX()
  {
    if (!m_MinMaxUptodate)
    {
      calcMinMax();
    }
    return m_MaxX;
  }

  /**
  * returns the smallest y value
  *
  * @return minimum y
  */
  public double getMinY()
  {
    if (!m_MinMaxUptodate)
    {
      calcMinMax();
    }
    return m_MinY;
  }

  /**
  * returns the largest y value
  *
  * @return maximum y
  */
  public double getMaxY()
  {
    if (!m_MinMaxUptodate)
    {
      calcMinMax();
    }
    return m_MaxY;
  }

  /**
  * returns the smallest y value as long
  *
  * @return minimum y
  */
  public long getMinYL()
  {
    if (!m_MinMaxUptodate)
    {
      calcMinMax();
    }
    return m_MinYL;
  }

  /**
  * returns the largest y value as long
  *
  * @return maximum y
  */
  public long getMaxYL()
  {
    if (!m_MinMaxUptodate)
    {
      calcMinMax();
    }
    return m_MaxYL;
  }

  /**
   * For list values the Y fields hold the time range (start of the first value, end of the last)
   * and the X fields hold the value range. For histograms Y holds low/high and X runs from 0 to
   * the largest class. For any other value type m_MinMaxUptodate stays false, so this runs again
   * on every getter call.
   */
  private void calcMinMax()
  {
    if (m_Value != null)
    {
      if (m_Value instanceof IValueHistogram)
      {
        IValueHistogram hist = (IValueHistogram)m_Value;
        m_MinY = hist.getLow();
        m_MaxY = hist.getHigh();
        m_MaxYL = (long)m_MaxY;
        m_MinYL = (long)m_MinY;
        m_MinX = 0;
        m_MaxX = Double.MIN_VALUE;

        for (int i=0; i<hist.getSteps(); i++)
        {
          if (m_MaxX < hist.getClass(i))
          {
            m_MaxX = hist.getClass(i);
          }
        }

        m_MinMaxUptodate = true;
      }
    }
    else
    {
      if (m_ValuesExternal.size()>0)
      {
        if (m_ValuesExternal.get(0) instanceof IValue)
        {
          m_MinYL = ((IValue)m_ValuesExternal.get(0)).getStartTime();
          m_MinY = m_MinYL;
          m_MaxYL = ((IValue)m_ValuesExternal.get(m_ValuesExternal.size()-1)).getEndTime();
          m_MaxY = m_MaxYL;
        }

        m_MinX = Double.MAX_VALUE;
        m_MaxX = -Double.MAX_VALUE;

        if (m_ValuesExternal.get(0) instanceof IValueDouble)
        {
          Iterator it = m_ValuesExternal.iterator();
          IValueDouble val;
          while (it.hasNext())
          {
            val = (IValueDouble)it.next();
            if (val.getValue() > m_MaxX)
            {
              m_MaxX = val.getValue();
            }
            if (val.getValue() < m_MinX)
            {
              m_MinX = val.getValue();
            }
          }
          m_MinMaxUptodate = true;
        }
        else if (m_ValuesExternal.get(0) instanceof IValueEvent)
        {
          Iterator it = m_ValuesExternal.iterator();
          IValueEvent val;
          while (it.hasNext())
          {
            val = (IValueEvent)it.next();
            if (val.getAvg() > m_MaxX)
            {
              m_MaxX = val.getAvg();
            }
            if (val.getAvg() < m_MinX)
            {
              m_MinX = val.getAvg();
            }
            // Events widen the X range with both their average and their maximum.
            if (val.getMax() > m_MaxX)
            {
              m_MaxX = val.getMax();
            }
            if (val.getMax() < m_MinX)
            {
              m_MinX = val.getMax();
            }
          }
          m_MinMaxUptodate = true;
        }
      }
    }
  }

  /**
   * type is a Calendar field such as Calendar.MONTH. Consecutive values whose start times share
   * that field in the display time zone are averaged into one value. Returns null when there are
   * no values or the first is not an IValueDouble.
   */
  public ValueInformation buildAverage(int type)
  {
    ValueInformation res = null;

    List values = new ArrayList();

    Iterator iter = m_Values.iterator();
    if (iter.hasNext())
    {
      IValue val = (IValue)iter.next();

      if (val instanceof IValueDouble)
      {
        IValueDouble tmp = (IValueDouble)val;
        double sum = tmp.getValue();
        int count = 1;
        Calendar cal;
        long start;

        cal = Calendar.getInstance(Global.getDisplayTimeZone());
        start = tmp.getStartTime();
        // Timestamps are in microseconds; Calendar expects milliseconds.
        cal.setTimeInMillis(start/1000);
        int period = cal.get(type);

        while (iter.hasNext())
        {
          tmp = (IValueDouble)iter.next();
          cal.setTimeInMillis(tmp.getStartTime() / 1000);
          if (period == cal.get(type))
          {
            sum += tmp.getValue();
            count++;
          }

          // A value with a different field value closes the current group and then starts the next
          // group's sum.
          if (period != cal.get(type))
          {
            // The group ends at the start time of the value that closed it, and its runtime is 0.
            values.add(new ValueDoubleDB(tmp.getRegisterNr(), tmp.getFlag(), start, tmp.getStartTime(), sum / count, 0, tmp.getType()));
            sum = tmp.getValue();
            start = tmp.getStartTime();
            count = 1;
            period = cal.get(type);
          }
        }
        // The last group, possibly a single value, ends at the start time of its last value.
        values.add(new ValueDoubleDB(tmp.getRegisterNr(), tmp.getFlag(), start, tmp.getStartTime(), sum / count, 0, tmp.getType()));
        res = new ValueInformation(m_DeviceID, values, m_Axis, m_Color);
      }
    }
    return res;
  }
}
