/*
 * Robolectric tests for the live-score screen and the two score-card screens, which check visible
 * text, selected tabs, started intents and toasts. Each test builds its activity with Robolectric,
 * waits on a text condition, then acts by selecting tabs, swiping or clicking. Two tests call
 * copyOfDatabase before building the screen and push values through change, then check which
 * screens still react after they are stopped or destroyed. The match helper supplies the id and
 * url extras that both score-card activities are launched with.
 */
package com.dallaren.apps.cricketworldcup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LiveScoreTest extends AppTest {

    /**
     * Builds the launch intent for a score card: the id extra is the match id, and the url extra
     * ends in that id plus .json, so match("m1") points at .../score/m1.json.
     */
    static Intent match(String id) {
        return new Intent().putExtra("id", id).putExtra("url", "http://cricket-feed.example/cwc/score/" + id + ".json");
    }

    /**
     * Swipes forward twice and back once from the first tab, so the tab index goes 0, 1, 2 and
     * then 1 again; each forward swipe must reach a list showing different teams.
     */
    @Test
    public void tabsShowTheirMatchesAndASwipeChangesTab() throws Exception {
        livescore live = Robolectric.buildActivity(livescore.class).setup().get();
        // The first swipe only happens after the first tab's list shows its match, and the later
        // assertion shows that true moves the tabs forward.
        waitFor(() -> texts(live).contains("India vs Pakistan"));
        TabLayout tabs = live.findViewById(R.id.tabs);
        swipe(live, true);
        assertEquals(1, tabs.getSelectedTabPosition());
        waitFor(() -> texts(live).contains("New Zealand") && texts(live).contains("Sri Lanka"));
        swipe(live, true);
        waitFor(() -> texts(live).contains("England") && texts(live).contains("West Indies"));
        swipe(live, false);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    /**
     * Selects the third tab and clicks its first two cards. The first card must start
     * tabbedScoreCard with id m2, while the second starts nothing and toasts Data Not Available
     * instead.
     */
    @Test
    public void aCardOpensTheScoreCardOnlyWhenShown() throws Exception {
        livescore live = Robolectric.buildActivity(livescore.class).setup().get();
        ((TabLayout) live.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView list = live.findViewById(R.id.recycler_today);
        waitFor(() -> texts(list).contains("West Indies"));
        list.getChildAt(0).performClick();
        // getNextStartedActivity consumes the recorded intent, so the null check after the second
        // click sees only what that click started.
        Intent opened = shadowOf(live).getNextStartedActivity();
        assertEquals(tabbedScoreCard.class.getName(), opened.getComponent().getClassName());
        assertEquals("m2", opened.getStringExtra("id"));
        list.getChildAt(1).performClick();
        assertEquals(null, shadowOf(live).getNextStartedActivity());
        assertEquals("Data Not Available", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the tabbed score card for m1 and checks the title, the detail text on the third tab,
     * and the innings tabs of the section whose section_number argument is 2.
     */
    @Test
    public void scoreCardShowsScoreInningsAndDetails() throws Exception {
        tabbedScoreCard card = Robolectric.buildActivity(tabbedScoreCard.class, match("m1")).setup().get();
        waitFor(() -> texts(card).contains("India chose to bat"));
        assertEquals("India  245/4 (42.1)*", card.getTitle().toString());
        ((TabLayout) card.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> texts(card).contains("Toss"));
        TabLayout innings = null;
        // Scans every page in the fragment manager for section_number 2. If no page matches,
        // innings stays null, and the count check throws NullPointerException instead of reporting
        // a failed assertion.
        for (Fragment page : card.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("section_number") == 2) {
                innings = page.getView().findViewById(R.id.mytabs);
            }
        }
        assertEquals(2, innings.getTabCount());
        assertEquals("Pakistan 1st Innings", innings.getTabAt(1).getText());
        assertTrue(texts(card).contains("Venue"));
    }

    /**
     * The one-page ScoreCard changes panes by swiping. One forward swipe shows host2 with a
     * two-tab layout, a second swipe shows the Toss details, and a backward swipe returns to
     * host2.
     */
    @Test
    public void onePageScoreCardSwitchesPanesBySwipe() throws Exception {
        ScoreCard card = Robolectric.buildActivity(ScoreCard.class, match("m1")).setup().get();
        waitFor(() -> texts(card).contains("India chose to bat"));
        swipe(card, true);
        assertEquals(View.VISIBLE, card.findViewById(R.id.host2).getVisibility());
        assertEquals(2, ((TabLayout) card.findViewById(R.id.tabs)).getTabCount());
        swipe(card, true);
        assertTrue(texts(card).contains("Toss"));
        swipe(card, false);
        assertEquals(View.VISIBLE, card.findViewById(R.id.host2).getVisibility());
    }

    /**
     * Selecting tab 1 and then tab 0 leaves the first tab shown. A change under today/live/m1 must
     * then appear on screen without a toast, and after the screen is destroyed, clearing
     * today/live must still raise no toast.
     */
    @Test
    public void onlyTheShownTabFollowsChangesUntilTheScreenCloses() throws Exception {
        copyOfDatabase();
        ActivityController<livescore> screen = Robolectric.buildActivity(livescore.class).setup();
        TabLayout tabs = screen.get().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        waitFor(() -> texts(screen.get()).contains("India vs Pakistan"));
        // Resetting here means the toast count covers only the changes made below.
        ShadowToast.reset();
        change("today/next", null);
        change("today/live/m1/mstatin", "Rain stops play");
        assertTrue(texts(screen.get()).contains("Rain stops play"));
        assertEquals(0, ShadowToast.shownToastCount());
        screen.pause().stop().destroy();
        change("today/live", null);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Stops the card, allows the static polling thread up to a second to end, then restarts the
     * card and expects a live thread and an on-screen update. The final change after destroy has
     * no assertion, so that step passes as long as nothing throws.
     */
    @Test
    public void scoreCardPollsAgainAfterARestartAndIgnoresChangesOnceClosed() throws Exception {
        copyOfDatabase();
        ActivityController<tabbedScoreCard> card = Robolectric.buildActivity(tabbedScoreCard.class, match("m1")).setup();
        waitFor(() -> texts(card.get()).contains("India chose to bat"));
        card.pause().stop();
        // join(1000) waits at most one second and does not fail if the thread is still running.
        tabbedScoreCard.PlaceholderFragment.t.join(1000);
        card.restart().start().resume();
        assertTrue(tabbedScoreCard.PlaceholderFragment.t.isAlive());
        change("scorecard/m1/score/mstatin", "Rain stops play");
        assertTrue(texts(card.get()).contains("Rain stops play"));
        card.pause().stop().destroy();
        change("scorecard/m1/score/mstatin", "Play resumes");
    }

    /**
     * Match m9 is used without assertions, so the test passes whenever time_diff throws nothing,
     * both on the ScoreCard and on each section fragment.
     */
    @Test
    public void refreshingBeforeAnyScoreHasArrivedDoesNotCrash() throws Exception {
        ScoreCard page = Robolectric.buildActivity(ScoreCard.class, match("m9")).setup().get();
        page.time_diff();
        tabbedScoreCard card = Robolectric.buildActivity(tabbedScoreCard.class, match("m9")).setup().get();
        // The cast expects every fragment in the manager to be a PlaceholderFragment; any other
        // fragment would throw ClassCastException.
        for (Fragment section : card.getSupportFragmentManager().getFragments()) {
            ((tabbedScoreCard.PlaceholderFragment) section).time_diff();
        }
    }
}
