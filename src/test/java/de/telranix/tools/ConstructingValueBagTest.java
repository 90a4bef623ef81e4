package de.telranix.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.telranix.db.ValueDoubleDB;
import de.telranix.devices.IValueBag;
import de.telranix.devices.IValueDouble;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class ConstructingValueBagTest {

  private static final long MIN = 60000000L; // µs

  private final List all = new ArrayList();

  private final List ranged = new ArrayList();

  /**
   * Name 5 is stored at timebase 60, name 6 at timebases 7 and 9. getValues answers with the
   * values of all times, or with those of a period when one is given.
   */
  private ConstructingValueBag bag(boolean stored) {
    List info = new ArrayList(Arrays.asList(info(5, 60), info(6, 7), info(6, 9)));
    return new ConstructingValueBag((IValueBag)Proxy.newProxyInstance(IValueBag.class.getClassLoader(),
            new Class[] {IValueBag.class}, (p, m, a) -> m.getName().equals("hasValue") ? (Object)stored
                    : m.getName().equals("getValuesInformation") ? info : a.length == 5 ? ranged : all));
  }

  private static IValueBag.ValueInformation info(int name, int timebase) {
    IValueBag.ValueInformation vi = new IValueBag.ValueInformation();
    vi.name = name;
    vi.timebase = timebase;
    return vi;
  }

  @Test
  public void storedValuesKeepThePeriod() {
    Calendar c = Calendar.getInstance();
    assertSame(ranged, bag(true).getValues(60, 1, 5, c, c));
  }

  @Test
  public void finerValuesAreAveragedInWholeGroups() {
    // a gap of one minute after the first value
    for (int i = 0; i < 5; i++) {
      long s = (i < 1 ? i : i + 1) * MIN;
      all.add(new ValueDoubleDB(5, 0, s, s + MIN, i + 1, 60, 1));
    }
    ConstructingValueBag bag = bag(false);
    List out = bag.getValues(120, 1, 5);
    assertEquals(2, out.size());
    assertEquals(2.5, ((IValueDouble)out.get(0)).getValue(), 1e-9);
    assertEquals(4 * MIN, ((IValueDouble)out.get(1)).getStartTime());
    assertEquals(4.5, ((IValueDouble)out.get(1)).getValue(), 1e-9);
    // no stored timebase of name 6 divides 120
    assertTrue(bag.getValues(120, 1, 6).isEmpty());
  }
}
