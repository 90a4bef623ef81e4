/*
 * Checks that with an empty port, getDBURL gives prefix, host, "/" and database, with no colon
 * after the host.
 */
package de.telranix.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DBToolsTest {

  @Test
  public void hostWithoutPortIsSeparatedFromTheDatabase() {
    assertEquals("jdbc:mysql://localhost/jumg", DBTools.getDBURL("jdbc:mysql://", "localhost", "", "jumg"));
  }
}
