/*
 * Checks Utils.objectreader, which must return a JSON key's value as a string and an empty string
 * for a missing key or text that is not JSON. Also checks html_string, which turns markup into
 * styled text.
 */
package com.dallaren.apps.cricketworldcup;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;

public class UtilsTest extends AppTest {

    @Test
    public void objectreaderGivesTheKeyOrNothing() {
        Utils utils = new Utils();
        assertEquals("Asha", utils.objectreader(null, "{\"name\":\"Asha\",\"point\":10}", "name"));
        assertEquals("10", utils.objectreader(null, "{\"name\":\"Asha\",\"point\":10}", "point"));
        assertEquals("", utils.objectreader(null, "{\"name\":\"Asha\"}", "email"));
        assertEquals("", utils.objectreader(null, "not json", "name"));
    }

    @Test
    public void htmlStringTurnsMarkupIntoStyledText() {
        Spanned text = new Utils().html_string("<b>India</b> &amp; Pakistan");
        assertEquals("India & Pakistan", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The bold span covers India, characters 0 to 4, so it ends at index 5.
        assertEquals(5, text.getSpanEnd(bold[0]));
    }
}
