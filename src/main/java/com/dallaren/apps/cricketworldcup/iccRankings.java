/*
 * Shows one ICC ranking table, chosen by the "load" intent extra, under TEST, ODI and T20 tabs.
 * loadInfo downloads a text file named after that extra and splits it on '@' into three sections.
 * It caches them in the "cwc" preferences under the extra plus a format suffix, and test draws the
 * selected tab's section as rows in infoholder. Selecting a tab, by a tap or by a horizontal swipe
 * caught in dispatchTouchEvent and handled in onSwipe, draws the cached section, or downloads
 * again when none is stored. The paused flag is set true in onResume and onRestart and false in
 * the other lifecycle callbacks, so the interstitial shows only while the activity is in the
 * foreground.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class iccRankings extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    /**
     * Holds the inflated ranking rows; test empties it before each redraw.
     */
    LinearLayout infoholder;
    private ArrayList<String> sedu;
    private TabLayout tabLayout;
    /**
     * Key for both the download URL and the preference keys, read once from the intent in
     * onCreate.
     */
    private String load_name;
    /**
     * Assigned in onCreate after the first loadInfo call; the callback that reads it still runs
     * later, as noted there.
     */
    SharedPreferences prefs;
    /**
     * Created on first use by loadInfo, reused by later downloads and stopped in onDestroy.
     */
    RequestQueue queue;
    private ProgressBar progressBar;
    private SimpleGestureFilter detector;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * True while the activity is resumed; inter's onAdLoaded shows the interstitial only then.
     */
    boolean paused = true;


    /**
     * Wires up the tabs, starts the first download and requests the ads. The intent must carry
     * "load", since getnam and equals dereference it. The tabs are added before the listener is
     * attached, so the first tab's automatic selection fires no listener, and the first section is
     * drawn by loadInfo's response instead.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icc_rankings);

        LinearLayout layout = findViewById(R.id.iccswipe);

        detector = new SimpleGestureFilter(this, this);

        infoholder = findViewById(R.id.infoholder);
        setTitle("ICC Ranking");
        progressBar = findViewById(R.id.progressBar);
        tabLayout = findViewById(R.id.tab_layout);
        // Tab order 0 TEST, 1 ODI, 2 T20 must match the section order in the downloaded file,
        // because loadInfo indexes the sections by the selected tab position.
        tabLayout.addTab(tabLayout.newTab().setText("TEST"));
        tabLayout.addTab(tabLayout.newTab().setText("ODI"));
        tabLayout.addTab(tabLayout.newTab().setText("T20"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        load_name = getIntent().getStringExtra("load");
        setTitle("ICC Ranking " + getnam(load_name));
        // Only the team table relabels the header cells to Team, Matches and Points; the player
        // tables keep the layout's labels.
        if (load_name.equals("iccranking")) {
            TextView t1 = findViewById(R.id.player);
            TextView t2 = findViewById(R.id.team);
            TextView t3 = findViewById(R.id.rating);
            t1.setText("Team");
            t2.setText("Matches");
            t3.setText("Points");
        }
        // prefs is assigned on the next line but read only in loadInfo's response callback, which
        // Volley posts to the main thread, so it cannot run before onCreate returns.
        loadInfo(load_name);
        prefs = getSharedPreferences("cwc", MODE_PRIVATE);
        // Each tab reads its section from prefs under load_name plus "test", "odi" or "t20". The
        // default "0" means nothing is stored yet, and then the spinner is shown and the download
        // starts again. Stored values survive restarts, so a tab can show the last download at
        // once.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    if (!prefs.getString(load_name + "test", "0").equals("0")) {
                        test(prefs.getString(load_name + "test", "0"));
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        loadInfo(load_name);
                    }
                } else if (tab.getPosition() == 1) {
                    if (!prefs.getString(load_name + "odi", "0").equals("0")) {
                        test(prefs.getString(load_name + "odi", "0"));
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        loadInfo(load_name);
                    }
                } else if (tab.getPosition() == 2) {
                    if (!prefs.getString(load_name + "t20", "0").equals("0")) {
                        test(prefs.getString(load_name + "t20", "0"));
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        loadInfo(load_name);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        MobileAds.initialize(getApplicationContext(), getString(R.string.appid));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        inter();
    }
    /**
     * Shows the interstitial as soon as it loads, but only while paused is true, that is between
     * onResume and the next onPause, onStop, back press or onDestroy. An ad that loads while the
     * activity is in the background is not shown. A failed load requests a new ad at once.
     */
    public void inter() {
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {


                if (paused)
                    mInterstitialAd.show();
            }

            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            public void onAdOpened() {
            }

            public void onAdLeftApplication() {
            }

            public void onAdClosed() {
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Cleared first, so an interstitial that finishes loading while the activity closes is not
        // shown.
        paused = false;
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onStop() {
        paused = false;
        Log.d("paused", "onstop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        paused = false;
        Log.d("paused", "onpause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        paused = false;
        // Stopping the queue ends its dispatcher threads along with the activity.
        if (queue != null)
            queue.stop();
        Log.d("paused", "ondestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        paused = true;
        Log.d("paused", "Restart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        paused = true;
        Log.d("paused", "Resume");
        super.onResume();
    }

    /**
     * Maps a load name to the label in the title by substring, testing in the order shown, so the
     * first match wins. A name matching none, for example "iccfielding", is returned unchanged and
     * gives the title "ICC Ranking iccfielding".
     */
    private String getnam(String name) {
        if (name.contains("iccranking")) {
            name = "Teams";
        } else if (name.contains("iccbatting")) {
            name = "Batsmen";
        } else if (name.contains("iccbowling")) {
            name = "Bowler";
        } else if (name.contains("iccall-rounder")) {
            name = "All Rounder";
        }
        return name;
    }

    /**
     * Downloads <load_name>.txt. On success it replaces all three cached sections and redraws the
     * selected tab. On failure it only hides the spinner and shows a toast, which leaves any
     * sections cached earlier in place. Each call adds a new request, so quick tab changes can
     * start several downloads at once.
     */
    public void loadInfo(final String load_name) {
        sedu = new ArrayList<>();

        String url = "http://cricket-feed.example/ipl2018/" + load_name + ".txt";
        if (queue == null)
            queue = Volley.newRequestQueue(iccRankings.this);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("retry", response);
                // sections for test, odi and t20 are separated by '@'
                String [] datalist= response.split("\\@");
                // The response must split into at least three sections; with "a@b@c", test stores
                // "a", odi "b" and t20 "c". apply updates the in-memory preferences at once and
                // writes to disk later, so the next tab change finds the sections without
                // downloading.
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString(load_name+"test",datalist[0]);
                ed.putString(load_name+"odi",datalist[1]);
                ed.putString(load_name+"t20",datalist[2]);
                ed.apply();
                // The section of the tab selected now is drawn.
                test(datalist[tabLayout.getSelectedTabPosition()]);
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(iccRankings.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }
        }) {
        };
        // Each attempt may take 50000 ms. retry rethrows the error, so a timeout or failure goes
        // straight to the error listener with no second attempt, whatever getCurrentRetryCount
        // reports.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;

            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        queue.add(request);
    }
    /**
     * Rebuilds the table from one section, where rows are separated by '*' and fields by '#'.
     * Empty segments, such as the one after a trailing '*', are skipped, and a segment with fewer
     * than three fields, such as a trailing line break, gives a blank row.
     */
    private void test(String test) {
        // Old rows are removed first, so each call shows only this section.
        infoholder.removeAllViews();
        String[] gf = test.split("\\*");
        for (String working : gf) {
            if (!working.equals("")) {
                View v = LayoutInflater.from(this).inflate(R.layout.ranking_list, null, false);
                TextView no = v.findViewById(R.id.no);
                TextView t1 = v.findViewById(R.id.player);
                TextView t2 = v.findViewById(R.id.team);
                TextView t3 = v.findViewById(R.id.rating);
                String[] for_view = working.split("\\#");
                if (for_view.length >= 3) {
                    // With three fields, field 1 packs the name and the team, separated by a fixed
                    // long run of spaces. For example, "1#A. Player<spaces>XYZ#850" splits into
                    // "A. Player" and "XYZ" and gives rank 1, player A. Player, team XYZ, rating
                    // 850. Without that run, tt has one element, and the whole field fills both
                    // the player and team cells.
                    if (for_view.length == 3) {
                        String w = for_view[1];
                        String[] tt = w.split("                                  ");
                        Log.d("test", tt[0]);
                        no.setText(for_view[0]);
                        t1.setText(tt[0].trim());
                        t2.setText(tt[tt.length - 1].trim());
                        t3.setText(for_view[2]);
                    } else {
                        no.setText(for_view[0]);
                        t1.setText(for_view[1]);
                        t2.setText(for_view[2]);
                        t3.setText(for_view[3]);
                    }
                }
                infoholder.addView(v);
            }
        }

    }

    private void odi(String odi) {
        infoholder.removeAllViews();
        String[] gf = odi.split("\\*");
        for (String working : gf) {
            if (!working.equals("")) {
                View v = LayoutInflater.from(this).inflate(R.layout.ranking_list, null, false);
                TextView no = v.findViewById(R.id.no);
                TextView t1 = v.findViewById(R.id.player);
                TextView t2 = v.findViewById(R.id.team);
                TextView t3 = v.findViewById(R.id.rating);
                String[] for_view = working.split("\\#");
                if (for_view.length >= 3) {
                    if (for_view.length == 3) {
                        String w = for_view[1];
                        String[] tt = w.split("                                  ");
                        Log.d("test", tt[0]);
                        no.setText(for_view[0]);
                        t1.setText(tt[0].trim());
                        t2.setText(tt[tt.length - 1].trim());
                        t3.setText(for_view[2]);
                    } else {
                        no.setText(for_view[0]);
                        t1.setText(for_view[1]);
                        t2.setText(for_view[2]);
                        t3.setText(for_view[3]);
                    }
                }
                infoholder.addView(v);
            }
        }
    }

    private void t20(String t20) {
        infoholder.removeAllViews();
        String[] gf = t20.split("\\*");
        for (String working : gf) {
            if (!working.equals("")) {
                View v = LayoutInflater.from(this).inflate(R.layout.ranking_list, null, false);
                TextView no = v.findViewById(R.id.no);
                TextView t1 = v.findViewById(R.id.player);
                TextView t2 = v.findViewById(R.id.team);
                TextView t3 = v.findViewById(R.id.rating);
                String[] for_view = working.split("\\#");
                if (for_view.length >= 3) {
                    if (for_view.length == 3) {
                        String w = for_view[1];
                        String[] tt = w.split("                                  ");
                        Log.d("test", tt[0]);
                        no.setText(for_view[0]);
                        t1.setText(tt[0].trim());
                        t2.setText(tt[tt.length - 1].trim());
                        t3.setText(for_view[2]);
                    } else {
                        no.setText(for_view[0]);
                        t1.setText(for_view[1]);
                        t2.setText(for_view[2]);
                        t3.setText(for_view[3]);
                    }
                }
                infoholder.addView(v);
            }
        }
    }

    /**
     * Every touch goes to the gesture filter before normal dispatch, so a swipe is seen wherever
     * it starts. Returning the super result lets child views still get the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * A right swipe selects the previous tab and a left swipe the next one; nothing happens past
     * either end. The index always changes, so the selection fires onTabSelected, which draws or
     * downloads that section.
     */
    @Override
    public void onSwipe(int direction) {
        int tabint = tabLayout.getSelectedTabPosition();
        switch (direction) {

            case SimpleGestureFilter.SWIPE_RIGHT:
                if (tabint > 0)
                    tabLayout.getTabAt(tabint - 1).select();
                break;
            case SimpleGestureFilter.SWIPE_LEFT:
                if (tabint < tabLayout.getTabCount() - 1)
                    tabLayout.getTabAt(tabint + 1).select();
                break;
        }
    }

    @Override
    public void onDoubleTap() {

    }
}
