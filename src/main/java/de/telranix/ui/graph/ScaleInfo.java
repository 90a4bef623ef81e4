/*
 * Public, uninitialised fields that graph code fills and reads directly; Format holds one of the
 * three TYPE constants and starts as TYPE_DOUBLE.
 */
package de.telranix.ui.graph;

/** 
 * CLASS ScaleInfo<br>
 * <br>
 * Base class holding scale information<br>
 *  
 */
public class ScaleInfo
{
  public static final int TYPE_DOUBLE = 1;

  public static final int TYPE_DATE   = 2;

  public static final int TYPE_INT   = 3;

  public double           Min;

  public double           Max;

  public int              Steps;

  public double           LineDelta;

  public int              PixelOffset;

  public double           Loss;
  
  public double           Factor;

  public int              PixelPerField;

  public int              Format      = TYPE_DOUBLE;

  public String           Unit;
}
