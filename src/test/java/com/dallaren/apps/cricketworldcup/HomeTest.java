/*
 * Robolectric tests of the home screen, traditional. They cover the live matches it reads from the
 * database, the screens its labels open, the update check that stores flags in the "liveScores"
 * prefs, the web ad and the share item. A test that changes the database either points
 * "firebase.database.file" at its own file or works on copyOfDatabase. AppTest's @After then
 * points the property back at the sample.
 */
package com.dallaren.apps.cricketworldcup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * The same MODE_PRIVATE prefs the app writes, opened from the test application, so a test can
     * preset flags or read what the app stored.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void listsLiveMatchesAndOpensEachScreen() throws Exception {
        traditional home = home();
        waitFor(() -> texts(home).contains("India vs Pakistan"));
        assertTrue(texts(home).contains("245/4 (42.1)*"));
        // opened consumes each started intent, so each tap is checked against its own screen.
        tap(home, "Teams");
        opened(home, teams.class);
        tap(home, "Live Scores");
        opened(home, livescore.class);
        tap(home, "World Cup Records");
        opened(home, worldCupRecords.class);
    }

    @Test
    public void saysEmptyWhenNoMatchIsLive() throws Exception {
        File empty = File.createTempFile("tree", ".json");
        // A tree with an empty "next" and no "live" node. Setting the property before home() makes
        // the app read this file.
        Files.write(empty.toPath(), "{\"today\": {\"next\": {}}}".getBytes());
        System.setProperty("firebase.database.file", empty.getPath());
        home();
        waitFor(() -> "Its Empty Try Other Tab".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aClosedHomeNoLongerFollowsTheLiveMatches() throws Exception {
        copyOfDatabase();
        ActivityController<traditional> home = Robolectric.buildActivity(traditional.class).setup();
        waitFor(() -> texts(home.get()).contains("India vs Pakistan"));
        home.pause().stop().destroy();
        ShadowToast.reset();
        // Removing today/live would reach any listener still attached, so with the home destroyed
        // no toast may appear. The copy keeps the sample file unchanged.
        change("today/live", null);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * The sample update answer stores adsview, intviewads and a showNoti of 1, and the card
     * becomes visible with its text.
     */
    @Test
    public void updateCheckStoresTheAdFlagsAndShowsTheCard() throws Exception {
        traditional home = home();
        View card = home.findViewById(R.id.update_card);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertTrue(texts(card).contains("Live scores and bug fixes"));
        SharedPreferences flags = prefs("liveScores");
        assertEquals("adsview", flags.getString("adsview", ""));
        assertEquals("intviewads", flags.getString("intviewads", ""));
        assertEquals(1, flags.getInt("showNoti", 0));
    }

    @Test
    public void updateCheckRunsAgainAfterTheTaskIsRemoved() throws Exception {
        home();
        SharedPreferences flags = prefs("liveScores");
        waitFor(() -> flags.contains("adsview"));
        flags.edit().remove("adsview").commit();
        // A second home in the same process skips the check: "dontcall" is already "1", and half a
        // second later adsview is still absent.
        home();
        assertEquals("1", flags.getString("dontcall", "0"));
        Thread.sleep(500);
        assertFalse(flags.contains("adsview"));

        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class)
                .create().startCommand(0, 1).get();
        // After onTaskRemoved on OnClearFromRecentService, the next home runs the check again,
        // which stores adsview once more.
        service.onTaskRemoved(null);
        home();
        waitFor(() -> flags.contains("adsview"));
    }

    @Test
    public void webAdShowsAndFallsBackToTheBundledPage() {
        // With adsview preset, the home shows the web ad as soon as it is set up, before any
        // update answer.
        prefs("liveScores").edit().putString("adsview", "adsview").commit();
        traditional home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.webAdsLayout).getVisibility());
        WebView web = home.findViewById(R.id.webAds);
        assertEquals("https://appserver.example/ipl2018/ads_cwc.php", shadowOf(web).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. On this error the WebView switches to the bundled
        // asset page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://appserver.example/ipl2018/ads_cwc.php");
        assertEquals("file:///android_asset/addinfo.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTheInvite() {
        traditional home = home();
        shadowOf(home).clickMenuItem(R.id.share);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The invite text must carry the app's package id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.dallaren.apps.cricketworldcup"));
    }
}
