/*
 * Tests helper utilities: SQL aliases built from the dictionary, character checks on names,
 * traffic table type detection and conversion, and validation and ordering of ReportingPeriod.
 * Each test calls the static helpers or small objects directly with fixed inputs, without a
 * database.
 */
package com.jalnorex.prospect.common.util;

import static org.junit.Assert.*;

import com.jalnorex.common.expressions.WmEntity;
import com.jalnorex.common.expressions.dictionary.WmProspectDictionary;
import com.renlalio.metrica.cs.util.MetricaBusinessException;
import com.renlalio.metrica.cs.util.time.ReportingPeriod;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class UtilitiesTest {
    /**
     * Entity with id 5, name Cell, key column cell_fdn and table cell_tab, shared by the alias
     * tests.
     */
    static final WmEntity CELL = new WmEntity(5, "Cell", "cell_fdn", "cell_tab");

    @Test
    public void sqlAliasesComeFromTheDictionary() {
        // The dictionary is built from null, and the aliases below are lower-case forms of the
        // entity name with the given suffixes.
        SqlNameMap names = new SqlNameMap(new WmProspectDictionary(null));
        assertEquals("ent_cell_2", names.generateEntityAlias(CELL, 2));
        assertEquals("ic_cellx", names.generateICAlias(CELL, "x"));
        // A string id is appended to the entity name directly, while an int id is added after an
        // underscore.
        assertEquals("cell1_calls", names.generateFieldAlias(CELL, "calls", "1"));
        assertEquals("cell_2_calls", names.generateFieldAlias(CELL, "calls", 2));
        assertEquals("traffic", names.generateAlias("traffic", 0));
    }

    @Test
    public void longAliasesBecomeValidDistinctStableNames() {
        SqlNameMap names = new SqlNameMap(new WmProspectDictionary(null));
        String field = "dropped_calls_per_hour_of_the_busiest_day";
        Set<String> seen = new HashSet<String>();
        // The long field name forces shortening for ids 1 to 12.
        for (int id = 1; id <= 12; id++) {
            String alias = names.generateFieldAlias(CELL, field, id + "");
            assertTrue(alias, alias.length() <= 30 && alias.matches("[a-z][a-z0-9_]*"));
            assertTrue(alias, seen.add(alias));
            assertEquals(alias, names.generateFieldAlias(CELL, field, id + ""));
        }
    }

    @Test
    public void allowedCharacters() {
        // Underscore is refused by default and allowed only with ALLOW_UNDERSCORE, while a hyphen
        // stays refused even then.
        assertTrue(Utilities.isAlphanumeric("Cell42"));
        assertFalse(Utilities.isAlphanumeric("cell_42"));
        assertTrue(Utilities.isAlphanumeric("cell_42", Utilities.ALLOW_UNDERSCORE));
        assertFalse(Utilities.isAlphanumeric("cell-42", Utilities.ALLOW_UNDERSCORE));
        // With the last two of the four flags set, a space and a dot are accepted.
        assertTrue(Utilities.isAlphanumeric("cell 4.2", false, false, true, true));
        // A token may hold underscore, hyphen, dot, dollar and slash, but not a space or a colon.
        assertTrue(Utilities.isAlphanumericToken("a_b-c.d$e/f"));
        assertFalse(Utilities.isAlphanumericToken("a b"));
        assertFalse(Utilities.isAlphanumericToken("a:b"));
    }

    @Test
    public void trafficTableTypes() {
        // make picks the type from the name's _DSM or _TAB suffix or an exact DBH, and returns
        // null for any other name.
        assertSame(TrafficTableType.DSM, TrafficTableType.make("CELL_DSM"));
        assertSame(TrafficTableType.DBH, TrafficTableType.make("DBH"));
        assertSame(TrafficTableType.TAB, TrafficTableType.make("CELL_TAB"));
        assertNull(TrafficTableType.make("CELL"));
        // convert swaps a _TAB suffix for the type's own suffix, and DBH returns the name
        // unchanged.
        assertEquals("CELL_DSM", TrafficTableType.DSM.convert("CELL_TAB"));
        assertEquals("CELL_TAB", TrafficTableType.TAB.convert("CELL_TAB"));
        assertEquals("CELL_X", TrafficTableType.DBH.convert("CELL_X"));
    }

    @Test
    public void reportingPeriodsAreValidatedAndOrdered() throws Exception {
        // An end before the start and a negative start are both refused with the same message.
        for (long[] bad : new long[][] { { 10, 5 }, { -1, 5 } }) {
            try {
                new ReportingPeriod(bad[0], bad[1]);
                fail();
            } catch (MetricaBusinessException ex) {
                assertEquals("Error initialising reporting period", ex.getMessage());
            }
        }
        // A TreeSet orders periods by start and then by end, so (10,15) comes before (10,30).
        ReportingPeriod a = new ReportingPeriod(0, 20);
        ReportingPeriod b = new ReportingPeriod(10, 15);
        ReportingPeriod c = new ReportingPeriod(10, 30);
        List<ReportingPeriod> sorted = Arrays.asList(a, b, c);
        // A fresh period with the same bounds equals b.
        assertEquals(sorted, Arrays.asList(new TreeSet<ReportingPeriod>(Arrays.asList(c, b, a)).toArray()));
        assertEquals(b, new ReportingPeriod(10, 15));
    }
}
