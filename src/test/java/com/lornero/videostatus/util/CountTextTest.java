/*
 * Pins how counts and numeric server text are shown. DigitFormatter shortens to K, M and B with at
 * most one decimal and does not round up (999999 gives 999.9K, not 1M), and MessageHelper's two
 * formatters agree on 1500. The other tests check AppUtilsKt's helpers for adding to numeric
 * strings, non-numeric input and file extensions.
 */
package com.lornero.videostatus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountTextTest {
    @Test
    public void countsAreShortenedToOneDecimalAtMost() {
        assertEquals("999", DigitFormatter.format(999));
        assertEquals("1K", DigitFormatter.format(1000));
        assertEquals("1.2K", DigitFormatter.format(1250));
        assertEquals("999.9K", DigitFormatter.format(999999));
        assertEquals("3.4M", DigitFormatter.format(3_450_000));
        assertEquals("2B", DigitFormatter.format(2_000_000_000));
        MessageHelper helper = new MessageHelper(RuntimeEnvironment.getApplication());
        assertEquals("1.5K", helper.formatNumber(1500.0));
        assertEquals("1.5K", helper.formatCount(1500));
    }

    @Test
    public void addedCountsAndNumbersFromServerText() {
        // "999" plus 1 is 1000, which then gets the same shortening as a count, giving "1K"; text
        // that is not a number gives an empty string.
        assertEquals("1K", AppUtilsKt.formatAddedCount("999", 1));
        assertEquals("", AppUtilsKt.formatAddedCount("abc", 1));
        assertEquals("6", AppUtilsKt.addIntToNumericString("5", 1));
        assertEquals(0, AppUtilsKt.parseIntOrZero(""));
    }

    @Test
    public void theExtensionStartsAtTheLastDot() {
        // Only the last dot counts and the dot is kept; with no dot, or with empty text, the
        // result is null.
        assertEquals(".mp3", AppUtilsKt.substringAfterDot("song.remix.mp3"));
        assertNull(AppUtilsKt.substringAfterDot("noextension"));
        assertNull(AppUtilsKt.substringAfterDot(""));
    }
}
