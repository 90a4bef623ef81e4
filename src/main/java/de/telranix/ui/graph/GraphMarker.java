/*
 * Holds a marker value for the x or y axis of a graph in both double and long form, together with
 * a unit and a date flag. The long constructor marks the value as a date and widens it to double.
 * The double constructor truncates it to long (2.7 gives 2) and marks it as not a date. The axis
 * index stays -1 until setAxis is called.
 */
package de.telranix.ui.graph;

public class GraphMarker
{
    private double m_ValueD;

    private long m_ValueL;

    private boolean m_IsX;

    private boolean m_IsDate;

    private String m_Unit;

    private int m_Axis;

    public GraphMarker(double aValue, boolean aX, String aUnit)
    {
        this(aValue, (long) aValue, false, aX, aUnit);
    }

    public GraphMarker(long aValue, boolean aX, String aUnit)
    {
        this((double) aValue, aValue, true, aX, aUnit);
    }

    public GraphMarker(double aValueD, long aValueL, boolean aDate, boolean aX, String aUnit)
    {
        m_ValueL = aValueL;
        m_ValueD = aValueD;
        m_IsX = aX;
        m_IsDate = aDate;
        m_Unit = aUnit;
        m_Axis = -1;
    }

    public double getValueD()
    {
        return m_ValueD;
    }

    public long getValueL()
    {
        return m_ValueL;
    }

    public boolean isXAxis()
    {
        return m_IsX;
    }

    public boolean isYAxis()
    {
        return !m_IsX;
    }

    public boolean isDate()
    {
        return m_IsDate;
    }

    public String getUnit()
    {
        return m_Unit;
    }

    public void setAxis(int aAxis)
    {
        m_Axis = aAxis;
    }

    public int getAxis()
    {
        return m_Axis;
    }
}
