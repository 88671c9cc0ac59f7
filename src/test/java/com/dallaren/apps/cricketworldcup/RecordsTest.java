/*
 * Checks the World Cup finals list opened from home. Row 0 is a header, the later rows show year,
 * winner and runner-up, and clicking a data row opens showInfo with the same values.
 */
package com.dallaren.apps.cricketworldcup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class RecordsTest extends AppTest {

    /**
     * Reads the text of the TextView with the given id inside a list row; a view of another type
     * would throw ClassCastException.
     */
    static String field(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void finalsListUnderItsHeaderAndARowOpensItsRecord() throws Exception {
        traditional home = home();
        tap(home, "World Cup Records");
        worldCupRecords records = opened(home, worldCupRecords.class);
        ListView list = records.findViewById(R.id.nList);
        waitFor(() -> list.getAdapter() != null);
        // Seven entries are the header plus six finals rows.
        assertEquals(7, list.getAdapter().getCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Winner", field(header, R.id.country));
        assertEquals("Opposition", field(header, R.id.oppo));
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("1975", field(first, R.id.year));
        assertTrue(field(first, R.id.country).startsWith("West Indies\n"));
        assertTrue(field(first, R.id.oppo).startsWith("Australia\n"));

        // Clicking the header at position 0 must start nothing, while position 1, the 1975 final,
        // opens its record.
        list.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(records).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        showInfo info = opened(records, showInfo.class);
        String shown = texts(info);
        assertTrue(shown.contains("Year : \n1975\n"));
        assertTrue(shown.contains("Winner : \nWest Indies\n"));
        assertTrue(shown.contains("Runner-up : \nAustralia\n"));
        assertTrue(shown.contains("Crowd : "));
    }
}
