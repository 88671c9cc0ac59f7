/*
 * Robolectric tests of the screens that download feeds: the schedule cards, the ranking tabs and
 * menu, and the news list. They also cover how those screens behave offline, on an error answer
 * and on a timeout. Each test starts from AppTest's host step and the sample feeds; a test that
 * calls serveOnly or sets "backend.data" gets the sample back from AppTest's @After. Downloads
 * answer on the main looper, so every check on loaded content goes through waitFor, which idles
 * that looper until its condition holds.
 */
package com.dallaren.apps.cricketworldcup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class FeedsTest extends AppTest {

    /**
     * Returns the resource id that the card's first or second flag drawable was created from, read
     * through Robolectric's drawable shadow. This lets a flag be compared with R.drawable ids.
     */
    static int flag(sedules_Adapter.Myviewholder card, boolean first) {
        return shadowOf((first ? card.img1 : card.img2).getDrawable()).getCreatedFromResId();
    }

    /**
     * The sample schedule has eight matches. The holder is created and bound by hand instead of
     * laid out. Rebinding the same holder to position 6 checks that both flags are replaced, from
     * gb and za to in and cw.
     */
    @Test
    public void scheduleShowsACardALineWithItsFlags() throws Exception {
        schedules schedule = Robolectric.buildActivity(schedules.class).setup().get();
        RecyclerView list = schedule.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        sedules_Adapter cards = (sedules_Adapter) list.getAdapter();
        assertEquals(8, cards.getItemCount());
        sedules_Adapter.Myviewholder card = cards.onCreateViewHolder(list, 0);
        cards.onBindViewHolder(card, 0);
        assertEquals("1", card.mat_no.getText().toString());
        assertEquals("10:30 AM:The Oval, London", card.time_venue.getText().toString());
        assertEquals("ENGLAND\n Vs \nSOUTH AFRICA", card.versus.getText().toString());
        assertEquals(R.drawable.gb, flag(card, true));
        assertEquals(R.drawable.za, flag(card, false));
        cards.onBindViewHolder(card, 6);
        assertEquals(R.drawable.in, flag(card, true));
        assertEquals(R.drawable.cw, flag(card, false));
    }

    /**
     * Needs at least one row in infoholder: with none, getChildAt(0) is null and the lookup
     * throws.
     */
    static String firstRow(iccRankings rankings) {
        ViewGroup rows = rankings.findViewById(R.id.infoholder);
        return ((TextView) rows.getChildAt(0).findViewById(R.id.player)).getText().toString();
    }

    /**
     * Each swipe is a 400 px drag in 40 ms. In the sample batting feed the three sections open on
     * Kane Williamson, Virat Kohli and Babar Azam. A left swipe on the last tab keeps tab 2
     * selected instead of wrapping, and a right swipe then goes back one section.
     */
    @Test
    public void rankingsShowEachSectionInItsTabAndSwipeBetweenThem() throws Exception {
        iccRankings rankings = Robolectric.buildActivity(iccRankings.class,
                new Intent().putExtra("load", "iccbatting")).setup().get();
        ViewGroup rows = rankings.findViewById(R.id.infoholder);
        waitFor(() -> rows.getChildCount() == 5);
        assertEquals("Kane Williamson", firstRow(rankings));
        TextView team = rows.getChildAt(1).findViewById(R.id.team);
        assertEquals("IND", team.getText().toString());
        swipe(rankings, true);
        assertEquals("Virat Kohli", firstRow(rankings));
        swipe(rankings, true);
        assertEquals("Babar Azam", firstRow(rankings));
        swipe(rankings, true);
        assertEquals(2, ((TabLayout) rankings.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        swipe(rankings, false);
        assertEquals("Virat Kohli", firstRow(rankings));
    }

    @Test
    public void aRankingFeedEndingInALineBreakStillShowsItsRows() throws Exception {
        // Only this file is served: three sections split by "@", with the whole text ending in
        // "\n". The test checks the first section's row and that a swipe still reaches the second
        // section.
        serveOnly("cricket-feed.example/ipl2018/iccbowling.txt", "1#Jasprit Bumrah#IND#835*\n@1#Trent Boult#NZ#740*\n@1#Rashid Khan#AFG#780*\n");
        iccRankings rankings = Robolectric.buildActivity(iccRankings.class,
                new Intent().putExtra("load", "iccbowling")).setup().get();
        waitFor(() -> ((ViewGroup) rankings.findViewById(R.id.infoholder)).getChildCount() > 0);
        assertEquals("Jasprit Bumrah", firstRow(rankings));
        swipe(rankings, true);
        assertEquals("Trent Boult", firstRow(rankings));
    }

    /**
     * For each label, the started intent is first peeked, so its "load" extra can be checked while
     * leaving the intent for opened, which takes it and builds the screen. kind[2] is the word
     * each title ends with.
     */
    @Test
    public void rankingMenuOpensEachKindAndTheTeamTableHasItsHeaders() throws Exception {
        iccRankiingMenu menu = Robolectric.buildActivity(iccRankiingMenu.class).setup().get();
        String[][] kinds = {{"Teams", "iccranking", "Teams"}, {"Batting", "iccbatting", "Batsmen"},
                {"Bowling", "iccbowling", "Bowler"}, {"All Rounder", "iccall-rounder", "All Rounder"}};
        iccRankings rankings = null;
        for (String[] kind : kinds) {
            tap(menu, kind[0]);
            Intent intent = shadowOf(menu).peekNextStartedActivity();
            assertEquals(kind[1], intent.getStringExtra("load"));
            Activity shown = opened(menu, iccRankings.class);
            assertEquals("ICC Ranking " + kind[2], shown.getTitle().toString());
            // Keeps the first screen opened, the Teams one, for the header checks below.
            rankings = rankings == null ? (iccRankings) shown : rankings;
        }
        assertEquals("Team", ((TextView) rankings.findViewById(R.id.player)).getText().toString());
        assertEquals("Matches", ((TextView) rankings.findViewById(R.id.team)).getText().toString());
        assertEquals("Points", ((TextView) rankings.findViewById(R.id.rating)).getText().toString());
        // rankings is reassigned in the loop, so the lambda captures this unchanging copy instead.
        iccRankings teams = rankings;
        waitFor(() -> firstRow(teams).equals("India"));
    }

    /**
     * With the active network info set to null, the connectivity shadow reports no network to any
     * screen that asks.
     */
    static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void offlineTheListScreensAskToConnect() {
        offline();
        for (Class<? extends Activity> screen : new Class[]{iccRankiingMenu.class, news.class, schedules.class}) {
            Robolectric.buildActivity(screen).setup();
            assertEquals("Unable to connect", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            // Clearing the latest dialog makes each later screen show its own dialog; otherwise a
            // screen that showed none would pass on the previous title.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void offlineYesOpensWirelessSettingsWhereDataUsageIsMissing() {
        offline();
        // With checkActivities on, starting an intent that nothing resolves fails. So a settings
        // screen is registered for ACTION_WIRELESS_SETTINGS, and the DEFAULT category is needed
        // for an implicit intent to match it. No other settings screen is registered.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName wireless = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
        IntentFilter filter = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(wireless);
        packages.addIntentFilterForActivity(wireless, filter);
        iccRankiingMenu menu = Robolectric.buildActivity(iccRankiingMenu.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted to the main looper before the started intent is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
    }

    /**
     * The sample news feed has four items, and the first row shows the opener. Its read-more
     * button must start an ACTION_VIEW intent for that item's link.
     */
    @Test
    public void newsListsNewestFirstAndReadMoreOpensTheLink() throws Exception {
        news feed = Robolectric.buildActivity(news.class).setup().get();
        ListView list = feed.findViewById(R.id.nList);
        waitFor(() -> list.getAdapter() != null);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("Hosts open the tournament at The Oval", ((TextView) row.findViewById(R.id.head)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());
        row.findViewById(R.id.readmore).performClick();
        Intent link = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://news.example/cwc/opener"), link.getData());
    }

    @Test
    public void aFeedThatAnswersWithAnErrorSaysUnableToLoad() throws Exception {
        // An empty directory leaves the backend nothing to serve, so each screen gets an error
        // answer and must show the toast.
        System.setProperty("backend.data", Files.createTempDirectory("nofeeds").toString());
        for (Class<? extends Activity> screen : new Class[]{schedules.class, news.class, worldCupRecords.class}) {
            // Reset per screen so the wait below cannot pass on the previous screen's toast.
            ShadowToast.reset();
            Robolectric.buildActivity(screen).setup();
            waitFor(() -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aFeedThatTimesOutIsTriedOnceAndSaysUnableToLoad() throws Exception {
        Intent load = new Intent().putExtra("load", "iccbatting");
        for (Class<? extends Activity> screen : new Class[]{schedules.class, news.class, iccRankings.class}) {
            ShadowToast.reset();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, load);
            // The queue is swapped in after the activity object exists but before setup runs
            // onCreate, so the screen's request goes through it. Each screen must have a field
            // named "queue". Attempts time out until the fourth, so a count of 1 means the timeout
            // was not retried.
            AtomicInteger attempts = timingOut(controller.get());
            controller.setup();
            waitFor(() -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, attempts.get());
        }
    }

    @Test
    public void readMoreOnANewsItemWithoutALinkOpensNothing() throws Exception {
        // The only news item has a title and content but no link.
        serveOnly("cricket-feed.example/cwc/news.json", "[{\"title\":\"Rain delay\",\"content\":\"No play today\"}]");
        // With checkActivities on, starting an intent that nothing handles would fail, so the
        // check below sees whether read-more started anything at all.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        news feed = Robolectric.buildActivity(news.class).setup().get();
        ListView list = feed.findViewById(R.id.nList);
        waitFor(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).findViewById(R.id.readmore).performClick();
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
    }
}
