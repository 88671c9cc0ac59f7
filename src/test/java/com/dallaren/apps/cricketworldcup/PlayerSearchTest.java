/*
 * Tests the player search reached from the home screen: a grid of letters with player counts, a
 * dialog listing one letter's players, an exact-name search box, the profile screen, and the path
 * taken when loading times out. search() taps Player Search on home and waits until an activity
 * start is queued before taking the byAlphabet screen. Grid rows are bound by hand through
 * onCreateViewHolder and onBindViewHolder instead of laying out the grid.
 */
package com.dallaren.apps.cricketworldcup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayerSearchTest extends AppTest {

    static byAlphabet search() throws Exception {
        traditional home = home();
        tap(home, "Player Search");
        // peekNextStartedActivity does not consume the intent, so the intent is still queued for
        // the call below.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return opened(home, byAlphabet.class);
    }

    /**
     * Position 9 is the tenth letter, J, which must count 2 players, and position 0 must count 0.
     * Clicking J's card opens a dialog of two names, and its second entry opens the profile titled
     * Joe Root.
     */
    @Test
    public void gridCountsNamesByLetterAndALetterListsItsPlayers() throws Exception {
        byAlphabet search = search();
        RecyclerView grid = search.findViewById(R.id.recycler_view);
        assertTrue(((GridLayoutManager) grid.getLayoutManager()).getSpanCount() > 1);
        NumberedAdapter letters = (NumberedAdapter) grid.getAdapter();
        assertEquals(26, letters.getItemCount());
        // One holder is rebound for several positions, so each assertion reads what the most
        // recent bind wrote.
        NumberedAdapter.ViewHolder letter = letters.onCreateViewHolder(grid, 0);
        letters.onBindViewHolder(letter, 9);
        assertEquals("J", letter.textView.getText().toString());
        assertEquals("2", letter.total.getText().toString());
        letters.onBindViewHolder(letter, 0);
        assertEquals("0", letter.total.getText().toString());

        letters.onBindViewHolder(letter, 9);
        letter.cv.performClick();
        Dialog players = ShadowDialog.getLatestDialog();
        ListView list = players.findViewById(R.id.mList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Joe Root", list.getAdapter().getItem(1));
        // With a null view, performItemClick passes position 1 and id 1 to the list's click
        // listener.
        list.performItemClick(null, 1, 1);
        assertEquals("Joe Root", opened(search, profile.class).getTitle().toString());
    }

    /**
     * The lowercase name gets the Not Match Found toast and starts nothing, so matching is
     * case-sensitive. The correctly cased name, sent with IME_ACTION_GO, opens its profile with
     * Full Name and Country labels.
     */
    @Test
    public void onlyAnExactNameOpensItsProfile() throws Exception {
        byAlphabet search = search();
        AutoCompleteTextView name = search.findViewById(R.id.searchEdit);
        name.setText("virat kohli");
        tap(search, "Find");
        assertEquals("Not Match Found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        name.setText("Virat Kohli");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        profile player = opened(search, profile.class);
        assertEquals("Virat Kohli", player.getTitle().toString());
        waitFor(() -> texts(player).contains("Full Name : "));
        assertTrue(texts(player).contains("Country : "));
    }

    @Test
    public void aPlayerWithNoRecordGivesTheErrorToast() throws Exception {
        Robolectric.buildActivity(profile.class, new Intent().putExtra("byalpha", "Nobody Here")).setup();
        waitFor(() -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Once the Unable to load data toast shows, the counter returned by timingOut must read 1, so
     * the player list is requested only once.
     */
    @Test
    public void aPlayerListThatTimesOutIsTriedOnceAndSaysUnableToLoad() throws Exception {
        traditional home = home();
        AtomicInteger attempts = timingOut(home);
        tap(home, "Player Search");
        waitFor(() -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, attempts.get());
    }
}
