/*
 * Tests the teams grid opened from home and the user profile that a team card opens, binding
 * adapter rows by hand. The profile test writes claimPoint and a JSON info string into
 * traditional.myprefs. Before that write the profile must show empty fields and 0 points, and
 * after it the saved values.
 */
package com.dallaren.apps.cricketworldcup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class TeamsTest extends AppTest {

    static teams teams() {
        traditional home = home();
        tap(home, "Teams");
        return opened(home, teams.class);
    }

    /**
     * Binds position 3 into a new holder and clicks its teamc_ln view, then returns the
     * userProfile that the click started.
     */
    static userProfile profileFromATeamCard() {
        teams teams = teams();
        RecyclerView grid = teams.findViewById(R.id.recycler_view);
        teamAdapter cards = (teamAdapter) grid.getAdapter();
        teamAdapter.teamholder card = cards.onCreateViewHolder(grid, 0);
        cards.onBindViewHolder(card, 3);
        card.teamc_ln.performClick();
        return opened(teams, userProfile.class);
    }

    @Test
    public void showsTheTenTeamsWithTheirFlags() {
        teams teams = teams();
        RecyclerView grid = teams.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        teamAdapter cards = (teamAdapter) grid.getAdapter();
        assertEquals(10, cards.getItemCount());
        // The flags are listed in adapter order, Afghanistan at position 0 through England at
        // position 9. The holder's last bind is to position 9, which is why it shows ENGLAND
        // afterwards.
        int[] flags = {R.drawable.af, R.drawable.in, R.drawable.pk, R.drawable.nz, R.drawable.bd,
                R.drawable.au, R.drawable.lk, R.drawable.za, R.drawable.wi, R.drawable.gb};
        teamAdapter.teamholder card = cards.onCreateViewHolder(grid, 0);
        for (int i = 0; i < 10; i++) {
            cards.onBindViewHolder(card, i);
            // Robolectric's drawable shadow reports the resource id the drawable was loaded from.
            assertEquals(flags[i], shadowOf(card.img1.getDrawable()).getCreatedFromResId());
        }
        assertEquals("ENGLAND", card.team_name.getText().toString());
        assertTrue(texts(teams).contains("AFGHANISTAN"));
    }

    @Test
    public void aTeamCardOpensTheUserProfileWithTheSavedClaim() {
        userProfile empty = profileFromATeamCard();
        assertEquals("Profile", empty.getTitle().toString());
        // Labels and values sit on alternate lines, and Points Earned shows 0 before anything is
        // saved.
        assertTrue(texts(empty).contains("Name : \nEmail : \nContact No : \nPayment Method : \nPoints Earned : \n0\n"));

        // The points shown come from claimPoint, which is 120, and not from the point field inside
        // info, which is 10000.
        traditional.myprefs.edit().putInt("claimPoint", 120).putString("info",
                "{\"name\":\"Asha\",\"contact_no\":\"555 0100\",\"method\":\"PayPal\",\"email\":\"asha@example.org\",\"point\":10000}").commit();
        String shown = texts(profileFromATeamCard());
        assertTrue(shown.contains("Name : \nAsha\nEmail : \nasha@example.org\nContact No : \n555 0100\n"));
        assertTrue(shown.contains("Payment Method : \nPayPal\nPoints Earned : \n120\n"));
    }
}
