/*
 * Checks that two NameInformation objects built with the same number are equal and hash alike, so
 * a HashSet keeps only one.
 */
package de.telranix.devices;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class IValueBagTest
{
    @Test
    public void equalNameInformationsAreOneSetEntry()
    {
        HashSet<Object> set = new HashSet<>(List.of(new IValueBag.NameInformation(3), new IValueBag.NameInformation(3)));
        assertEquals(1, set.size());
    }
}
