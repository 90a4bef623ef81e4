package de.telranix.ui.graph;

import static org.junit.Assert.assertEquals;

import de.telranix.db.ValueDoubleDB;
import de.telranix.devices.Capabilities;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The value range of an online curve follows the trimmed list.
 */
public class OnlineValueInformationTest
{
    @BeforeClass
    public static void registerNames()
    {
        new Capabilities();
    }

    @Test
    public void trimmedMaximumLeavesTheRange()
    {
        List list = new ArrayList();
        for (int t = 0; t < 30; t++)
            list.add(new ValueDoubleDB(1, 0, t, t, t == 0 ? 100 : 1, 0, 0));
        OnlineValueInformation vi = new OnlineValueInformation(0, list, 0, Color.RED, 1);
        vi.setWidth(10);
        // width 10 at 1 per pixel keeps the values from 15 on, the 100 at 0 goes
        vi.getValues();
        assertEquals(15, list.size());
        assertEquals(1, vi.getMaxX(), 0);
    }
}
