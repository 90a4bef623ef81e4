/*
 * Extends ScaleInfo with four public long fields: MinT, MaxT, LineDeltaL and MinScale.
 */
package de.telranix.ui.graph;

public class DateScaleInfo extends ScaleInfo
{
    public long MinT;
    public long MaxT;
    public long LineDeltaL;
    public long MinScale;
}
