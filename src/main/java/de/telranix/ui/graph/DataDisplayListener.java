package de.telranix.ui.graph;

import java.util.List;

/**
 * Listen to events that supply data for the display
 *
 */
public interface DataDisplayListener
{
    /**
     * At a certain point of time, there is data available
     *
     * @param aTime the time of the data
     * @param aData the data objects to display
     */
    public void showData(int aTime, List aData);
}
