package de.telranix.ui.graph;

import de.telranix.devices.IValue;
import de.telranix.devices.IValueDouble;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * CLASS OnlineValueInformation<br>
 * <br>
 * Implementation of {@link ValueInformation} for online graph<br>
 * 
 */
public class OnlineValueInformation extends ValueInformation
{
  /**
   * Smallest and largest value seen so far; the constructor and add() only ever widen this range,
   * recalcMinMaxX() sets it anew over the trimmed list.
   */
  private double m_Min;

  private double m_Max;

  //values added by the inserter, moved into m_Values on the next getValues() call
  private  List m_OnlineValues;

  //time shift per pixel
  private long m_TimePerPixel;

  //first constructor for simply adding one value
  public OnlineValueInformation(int a_ID, IValue a_Value, int a_Axis, Color a_Color)
  {
    this(a_ID, a_Value, null, a_Axis, a_Color, 0);
  }

  //use this for a list of IValues
  public OnlineValueInformation(int a_ID, List a_ValueList, int a_Axis, Color a_Color, long a_TimePerPixel)
  {
    this(a_ID, null, a_ValueList, a_Axis, a_Color, a_TimePerPixel);
  }

  public OnlineValueInformation(int a_ID, IValue a_Value, List a_ValueList, int a_Axis, Color a_Color, long a_TimePerPixel)
  {
    super(a_ID, a_Value, a_ValueList, a_Axis, a_Color);


    m_ValuesExternal = null;
    // Start from the opposite extremes so the first value sets both; with no values getMinX()
    // returns Double.MAX_VALUE and getMaxX() returns -Double.MAX_VALUE.
    m_Min = Double.MAX_VALUE;
    m_Max = -Double.MAX_VALUE;

    m_TimePerPixel = a_TimePerPixel;

    m_OnlineValues = new Vector(100);

    if (a_ValueList != null)
    {
      for (Iterator it = a_ValueList.iterator(); it.hasNext();)
      {
        // Every list element must be an IValueDouble, otherwise the cast throws
        // ClassCastException.
        IValueDouble i_IVD = (IValueDouble) it.next();

        if (i_IVD.getValue() < m_Min)
          m_Min = i_IVD.getValue();
        if (i_IVD.getValue() > m_Max)
          m_Max = i_IVD.getValue();
      }
    }
  }

  // called by the inserter when a value was added; updates min and max over x
  public void add(IValueDouble a_Value)
  {
    // Locks the same monitor as getValues(), so a value is never added while m_OnlineValues is
    // being drained.
    synchronized(this){
      if (a_Value.getValue() < m_Min)
        m_Min = a_Value.getValue();
      if (a_Value.getValue() > m_Max)
        m_Max = a_Value.getValue();
  
      m_OnlineValues.add(a_Value);
    }
  }

  public double getMaxX()
  {
    return m_Max;
  }

  //calculate the end time of y (without a view at least the full width is used)
  public long getMaxYL()
  {
    long i_MaxY = 0;
    long i_Min = getMinYL();
    // Full window after the start; e.g. width 200 and 50 ms per pixel gives i_Min + 10000.
    long i_NewMax = i_Min + m_Width * m_TimePerPixel;
	synchronized(this){
      // use max itemvalue!
      List i_Values = getValues(false);
      // The value list must not be empty; the last element is taken as the newest.
      long i_MaxItem = ((IValueDouble) i_Values.get(i_Values.size() - 1)).getStartTime();
  
      // With a view set the newest item's time is used as it is, never widened to a full width.
      if (m_ValuesExternal != null || i_MaxItem > i_NewMax)
        i_MaxY = i_MaxItem;
      else
        i_MaxY = i_NewMax;
	}
    return i_MaxY;
  }

  public double getMinX()
  {
    return m_Min;
  }

  public void setTimePerPixel(long a_TimePerPixel)
  {
    m_TimePerPixel = a_TimePerPixel;
  }

  public long getMinYL()
  {
    long i_MinY = 0;
	synchronized(this){
      //use max item
      List i_Values = getValues(false);
      long i_MaxItem = ((IValueDouble) i_Values.get(i_Values.size() - 1)).getStartTime();
  
      int i_MinIndex = 0;
      // Only the newest m_Width items count, one per pixel; a width of 0 or less uses all items.
      if (i_Values.size() > m_Width && m_Width > 0)
        i_MinIndex = i_Values.size() - m_Width;
  
      long i_MinItem = ((IValueDouble) i_Values.get(i_MinIndex)).getStartTime();
  
      // start at the oldest shown item if it fits into the width, otherwise one full width before the newest item
      if (i_MaxItem - i_MinItem <= m_Width * m_TimePerPixel)
        i_MinY = i_MinItem;
      else
        i_MinY = i_MaxItem - m_Width * m_TimePerPixel;
	}
    return i_MinY;
  }

  //should only be done on trim
  private void recalcMinMaxX()
  {
	synchronized(this){
      m_Min = Double.MAX_VALUE;
      m_Max = -Double.MAX_VALUE;
      //recalc over trimmed list
      for (Iterator i_Iter = getValues(false).iterator(); i_Iter.hasNext();)
      {
        IValueDouble i_IV = (IValueDouble) i_Iter.next();
  
        if (i_IV.getValue() < m_Min)
          m_Min = i_IV.getValue();
        if (i_IV.getValue() > m_Max)
          m_Max = i_IV.getValue();
      }
	}
  }

  public boolean isViewSet()
  {
    return super.isViewSet();
  }

  public List getValues()
  {
    return getValues(true);
  }

  public List getValues(boolean a_WithTrimm)
  {
    if (m_Values == null)
      return null;

    //check m_OnlineValues - remove the older ones
    synchronized (this)
    {
      //transfer online values to the value list
      for (Iterator i_Iter = m_OnlineValues.iterator(); i_Iter.hasNext();)
      {
        // Online values are appended before trimming, so they are trimmed and counted by
        // getMaxYL() like the rest.
        m_Values.add(i_Iter.next());
        i_Iter.remove();
      }
      //trim value list
      boolean i_MinMaxCheck = false;
      for (Iterator i_Iter = m_Values.iterator(); a_WithTrimm && i_Iter.hasNext();)
      {
        IValue i_IV = (IValue) i_Iter.next();

        // Cut-off is 1.5 widths before the end, e.g. end 100000, width 200, 50 ms per pixel gives
        // 85000. The loop stops at the first item inside, so the list must be sorted by start
        // time.
        if (i_IV.getStartTime() < getMaxYL() - m_Width * m_TimePerPixel * 1.5) //use getMaxYL(), cause it includes a transformationcalculation
        {
          try
          {
            if (((IValueDouble) i_IV).getValue() == m_Max || ((IValueDouble) i_IV).getValue() == m_Min)
              i_MinMaxCheck = true; //if min or max is trimmed check this
              
            i_Iter.remove();
          }
          catch (Exception e)
          {
            //could not remove
          }
        }
        else
        {
          if (i_MinMaxCheck)
            recalcMinMaxX();
          break;
        }
      }
    }

    //return the view values if a view is set
    return (m_ValuesExternal != null ? m_ValuesExternal : m_Values);
  }

  //this is only for the height getter to be correct (over the vertical sliders - they should show the current max of the view not the max of the whole stuff
  public void setView(long a_Start, long a_Stop)
  {
    // A non-null m_ValuesExternal marks a view as set for getMaxYL() and setWidth().
    m_ValuesExternal = new ArrayList();    
    super.setView(a_Start, a_Stop);
  }

  //set m_ValuesExternal to null again
  public void resetView()
  {
    m_ValuesExternal = null;
  }

  public void setWidth(int a_Width, boolean a_OverrideCheck)
  {
	synchronized(this){
	  // With a_OverrideCheck true the width is kept and only the view list is rebuilt.
	  if (!a_OverrideCheck)
        m_Width = a_Width;
  
	  //if view export values must have changed the width too
	  if (m_ValuesExternal != null)
	  {
	    List i_Values = null;
	    if (isViewSet() && m_EndID > -1 && m_StartID > -1)
	    {
	      i_Values = new ArrayList(m_EndID - m_StartID);
	      // m_EndID is exclusive, as in List.subList.
	      i_Values.addAll(m_Values.subList(m_StartID, m_EndID));
	    }
	    else if (isViewSet())
	    {
	      i_Values = new ArrayList();
	    }
	    else
	      i_Values = m_Values;
	
	    m_ValuesExternal = i_Values;
	  }
	}
  }
}
