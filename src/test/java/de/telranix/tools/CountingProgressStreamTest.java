/*
 * Checks that closing a CountingProgressStream closes the ByteArrayInputStream it wraps, seen
 * through a flag set by the overridden close; the second constructor argument is null.
 */
package de.telranix.tools;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class CountingProgressStreamTest {

  @Test
  public void closeClosesTheWrappedStream() throws IOException {
    // A one-element array lets the anonymous class change the flag.
    boolean[] closed = {false};
    CountingProgressStream cps = new CountingProgressStream(new ByteArrayInputStream(new byte[3]) {
      public void close() {
        closed[0] = true;
      }
    }, null);
    cps.close();
    assertTrue(closed[0]);
  }
}
