/*
 * Feeds ValueInformation a short list of ValueDoubleDB samples, one per given day, and checks the
 * per-month averages it builds and the maximum it reports for a curve that is negative throughout.
 */
package de.telranix.ui.graph;

import static org.junit.Assert.assertEquals;

import de.telranix.db.ValueDoubleDB;
import de.telranix.devices.Capabilities;
import de.telranix.devices.IValueDouble;

import java.awt.Color;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Averages per period and the value range of recorded curves.
 */
public class ValueInformationTest
{
    @BeforeClass
    public static void registerNames()
    {
        new Capabilities();
    }

    private static List values(String[] days, double[] values)
    {
        List list = new ArrayList();
        for (int i = 0; i < days.length; i++)
        {
            // Noon local time of the day, in milliseconds times 1000 (the instant in
            // microseconds); the end lies 600000000 later, which is 600 s at that scale, in step
            // with the 600 passed after the value.
            long t = Timestamp.valueOf(days[i] + " 12:00:00").getTime() * 1000;
            list.add(new ValueDoubleDB(1, 0, t, t + 600000000L, values[i], 600, 1));
        }
        return list;
    }

    @Test
    public void monthlyAverageKeepsTheLastMonthAndTheType()
    {
        ValueInformation vi = new ValueInformation(0, values(new String[] {"2026-01-10", "2026-01-20", "2026-02-10"},
            new double[] {2, 4, 9}), 0, Color.RED);
        // January holds 2 and 4, which average to 3, and February holds only 9, so two averages
        // come back with January's first.
        List avg = vi.buildAverage(Calendar.MONTH).getInternalValues();
        assertEquals(2, avg.size());
        assertEquals(3, ((IValueDouble) avg.get(0)).getValue(), 0);
        assertEquals(9, ((IValueDouble) avg.get(1)).getValue(), 0);
        assertEquals(1, ((IValueDouble) avg.get(0)).getType());
    }

    @Test
    public void negativeCurveHasItsOwnMaximum()
    {
        ValueInformation vi = new ValueInformation(0, values(new String[] {"2026-01-10", "2026-01-11"},
            new double[] {-3, -2}), 0, Color.RED);
        // With -3 and -2 the maximum must be -2; a maximum seeded with 0 would report 0 here.
        assertEquals(-2, vi.getMaxX(), 0);
    }
}
