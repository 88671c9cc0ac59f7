/*
 * Shows a live cricket scorecard for one match in three panes: a summary with current batting and
 * bowling, per-innings cards behind a tab strip, and a key/value list of match details. onCreate
 * reads the match id and a fetch URL from the intent. A Firebase value listener on scorecard/<id>
 * then stores the latest score, inning and match_details snapshots, rebuilds all three panes from
 * them and enables top-tab switching. The snapshot's time field drives time_diff, which starts an
 * HTTP GET through Volley when the data looks a minute or more old. The refresh flag stops
 * pull-to-refresh and time_diff from starting another fetch while one is pending. Top tabs,
 * horizontal swipes and pull-to-refresh all act on this shared state, and banner and interstitial
 * ads load alongside.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScoreCard extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    String TAG = "Scoreo";
    /**
     * Hosts for the three panes chosen by the top tabs: ln1 holds the summary, ln2 the innings
     * cards and ln3 the match details.
     */
    LinearLayout ln1, ln2, ln3;
    private SimpleGestureFilter detector;
    /**
     * Top tab strip whose positions 0 to 2 pick the three panes; swipes move its selection.
     */
    TabLayout upperTab;
    private String url;
    /**
     * Latest children of the match snapshot, kept so that switching top tabs can redraw a pane
     * without another database read.
     */
    DataSnapshot score, inning, match_details;
    SharedPreferences pref;
    /**
     * Innings tab strip inside the innings pane; visiornot shows it only while that pane is
     * visible, and innings() rebuilds its tabs on each snapshot.
     */
    TabLayout tabLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    private
    LayoutInflater inflater;
    private InterstitialAd mInterstitialAd;
    /**
     * Becomes true once the first existing snapshot has filled the three fields above; until then
     * a top tab tap only shows a toast.
     */
    private boolean tabChange = false;
    AdView mAdView;
    private RecyclerView recyclerView;
    private ArrayList<DataSnapshot> today;
    private RecyclerView.LayoutManager mLayoutManager;
    private TodayAdapter todayAdapter;
    private ProgressBar progressBar;
    /**
     * Raw "time" value from the last snapshot, which time_diff reads as minutes and seconds.
     */
    String time1;
    /**
     * False while an HTTP fetch is pending, so neither pull-to-refresh nor time_diff starts
     * another one; it is set back to true on response or error.
     */
    boolean refresh=true;
    private Query query;
    private ValueEventListener matchListener;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);
        swipeRefreshLayout=findViewById(R.id.swipete);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is dismissed at once because the progress bar shown by
                // scoreCard_volley is the loading indicator; while a fetch is pending, the pull
                // does nothing.
                swipeRefreshLayout.setRefreshing(false);
                if (refresh){
                    time_diff();
                }
            }
        });
        detector = new SimpleGestureFilter(this,this);
        tabLayout =  findViewById(R.id.tabs);
        progressBar=findViewById(R.id.progressBar);
        pref = getSharedPreferences("liveScores", Context.MODE_PRIVATE);
        inflater = LayoutInflater.from(this);
        // The intent supplies the Firebase match key and the URL used for the HTTP fetch.
        String matchId = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        ln1 = findViewById(R.id.host1);
        ln2 = findViewById(R.id.host2);
        ln3 = findViewById(R.id.host3);
        // The database listener is attached here, but its callbacks run later on the main thread,
        // so the top tab listener added by initTabs is already in place when data first arrives.
        loadmatch(matchId);
        initTabs();
        showAds();


    }
    private boolean isDataAvailable() {
        //This method will return true if there is data else it will return false
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
    public void showAds() {
        // The banner is made visible only from onAdLoaded, so a failed load leaves its visibility
        // as the layout set it.
        mAdView = findViewById(R.id.adView);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

                Log.e("ads", "Onload");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed interstitial load is retried at once, but only while a network is
                // connected, so it does not keep retrying while offline.
                if (isDataAvailable())
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());

                Log.e("ads", "OnFailed");
            }

            @Override
            public void onAdOpened() {
                Log.e("ads", "Onopened");

            }

            @Override
            public void onAdLeftApplication() {
                Log.e("ads", "Onleft");

            }

            @Override
            public void onAdClosed() {
                Log.e("ads", "OnClosed");
                // Closing the interstitial ends this screen, and a fresh ad is then requested.
                finish();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });}

     @Override
        public void onBackPressed() {
         // Back asks the interstitial to show and then continues with normal back handling;
         // closing that ad later also calls finish from onAdClosed.
         mInterstitialAd.show();
         super.onBackPressed();

     }
    private void initTabs() {
        upperTab =  findViewById(R.id.tabs1);
        upperTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        // Each case shows its pane through visiornot and redraws it from the
                        // stored snapshot; before the first snapshot, only a toast appears.
                        if (tabChange) {
                            visiornot(ln1, ln2, ln3);
                          score(score);
                        } else
                            tost("Loading...");
                        break;
                    case 1:
                        if (tabChange) {
                            visiornot(ln2, ln1, ln3);
                            innings(inning);

                        } else
                            tost("Loading...");
                        break;
                    case 2:
                        if (tabChange) {
                            visiornot(ln3,ln2,ln1);
                            match_details(match_details);

                        } else
                            tost("Loading...");
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void tost(String toast) {
        Toast.makeText(ScoreCard.this, toast, Toast.LENGTH_SHORT).show();

    }

    /**
     * The parameters shadow the fields: the first is shown and the other two are hidden. The check
     * then reads the field ln2, which is the innings pane, so the innings strip appears only for
     * top tab 1. For example, tab 2 passes (ln3, ln2, ln1), which hides ln2 and therefore the
     * strip.
     */
    private void visiornot(LinearLayout ln1, LinearLayout ln2, LinearLayout ln3) {
        ln1.setVisibility(View.VISIBLE);
        ln2.setVisibility(View.GONE);
        ln3.setVisibility(View.GONE);
        if (ScoreCard.this.ln2.getVisibility()==View.VISIBLE) {
            tabLayout.setVisibility(View.VISIBLE);
        }
        else
            tabLayout.setVisibility(View.GONE);
    }

    private void loadmatch(String id) {

        today = new ArrayList<>();
        query = FirebaseDatabase.getInstance().getReference("scorecard/" + id).orderByChild("status");
        // A value listener fires on the first read and again on every change under this match, so
        // all three panes are rebuilt each time, until onDestroy removes it. If the node does not
        // exist, the HTTP fetch is used instead.
        matchListener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    score = dataSnapshot.child("score");
                    inning = dataSnapshot.child("inning");
                    match_details = dataSnapshot.child("match_details");
                    score(score);
                    innings(inning);
                    match_details(match_details);
                    // This is set only after all three panes are built, so a top tab tap never
                    // redraws from a null snapshot.
                    tabChange = true;
                    // The snapshot must carry a "time" child. Its value is then checked for
                    // staleness, which may start an HTTP fetch.
                    time1 = dataSnapshot.child("time").getValue().toString();
                    time_diff();
                }else {
                    Log.d(TAG,"notexist");
                    scoreCard_volley();
                }


            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                tost("Unable to load data.");
            }});

    }
    /**
     * Compares only the minute and second of the stored "time" value with the current clock, in
     * milliseconds. For example, stored "0530" and now "0615" give 45 seconds, so nothing is
     * fetched; stored "5930" and now "0010" give a negative difference because the hour wrapped,
     * and that also triggers a fetch. If either value fails to parse, or no time has arrived yet,
     * the difference stays 0 and nothing is fetched.
     */
    public void time_diff() {

        long difference = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mmss");
        String todaytime = simpleDateFormat.format(new Date());
        try {
            Date date1= simpleDateFormat.parse(time1 == null ? "" : time1);
            Date date2=simpleDateFormat.parse(todaytime);
            difference = (date2.getTime() - date1.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d(TAG+"s",todaytime+" - "+time1+" = "+difference/1000);
        // Dividing by 1000 truncates toward zero, so -500 ms counts as 0 seconds and does not
        // fetch, while 60000 ms or more does.
        if (difference/1000>=60||difference/1000<0){
            if (refresh)
                scoreCard_volley();
            Log.d(TAG+"s","calling");
        }

    }

    /**
     * Rebuilds the summary pane: one summary card first, then, for each section under "current", a
     * header row before the entry keyed "0" and one row per batsman or bowler in snapshot order.
     */
    private void score(DataSnapshot ds) {
        ln1.removeAllViews();
        inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.score_card, null, false);
        LinearLayout linearLayout = v.findViewById(R.id.score_card_linearlaut);
        TextView status = v.findViewById(R.id.status);
        TextView matchName = v.findViewById(R.id.match_name);
        TextView dateMatchno = v.findViewById(R.id.date_match_no);
        TextView teamA = v.findViewById(R.id.teamA);
        TextView teamAs = v.findViewById(R.id.teamas);
        TextView teamB = v.findViewById(R.id.teamB);
        TextView teamBs = v.findViewById(R.id.teambs);
        TextView mStatin = v.findViewById(R.id.mstatin);
        CardView card = v.findViewById(R.id.match_card);


        status.setText(getText(ds, "status"));
        matchName.setText(getText(ds, "title"));
        dateMatchno.setText(getText(ds, "date"));
        teamA.setText(getText(ds, "teama"));
        teamAs.setText(getText(ds, "teamas"));
        teamB.setText(getText(ds, "teamb"));
        teamBs.setText(getText(ds, "teambs"));
        mStatin.setText(getText(ds, "mstatin"));
        ln1.addView(v);

        // Sections are visited by key. Only "batsmen" and "bowling" fill in the row's text, but a
        // row is added for every entry of every section.
        for (DataSnapshot cDS : ds.child("current").getChildren()) {

            String cd = cDS.getKey();
            Log.d("loadd", cd);
            for (DataSnapshot dataSnapshot : ds.child("current").child(cd).getChildren()) {
                inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.bastman, null, false);
                TextView btname = view.findViewById(R.id.bats);
                TextView bta = view.findViewById(R.id.bats1);
                TextView btr = view.findViewById(R.id.bats2);
                TextView btb = view.findViewById(R.id.bats3);
                TextView btf = view.findViewById(R.id.bats4);
                TextView btsx = view.findViewById(R.id.bats5);
                TextView btsr = view.findViewById(R.id.bats6);
                TextView btoutby = view.findViewById(R.id.balling);
                if (cd.equals("batsmen")) {
                    // The column header is added only before the entry keyed "0", so a section
                    // whose keys start elsewhere has no header.
                    if (dataSnapshot.getKey().equals("0")) {
                        inflater = LayoutInflater.from(this);
                        View v1 = inflater.inflate(R.layout.batting_menu, null, false);
                        ln1.addView(v1);
                    }

                    // The "&dagger;" marker is removed and "&amp;" is turned back into "&" before
                    // display.
                    btname.setText(getText(dataSnapshot, "player").replace("&dagger;", ""));
                    btoutby.setText(getText(dataSnapshot, "out_by").replace("&dagger;", "").replace("&amp;", "&"));
                    btr.setText(getText(dataSnapshot, "run"));
                    btb.setText(getText(dataSnapshot, "ball"));
                    btf.setText(getText(dataSnapshot, "fours"));
                    btsx.setText(getText(dataSnapshot, "sixes"));
                    btsr.setText(getText(dataSnapshot, "strike_rate"));
                } else if (cd.equals("bowling")) {
                    if (dataSnapshot.getKey().equals("0")) {
                        inflater = LayoutInflater.from(this);
                        View v1 = inflater.inflate(R.layout.bowling_menu, null, false);
                        ln1.addView(v1);
                    }


                    Log.d("velo", dataSnapshot.toString());
                    // Bowling reuses the batsman row. Over, runs, wickets, wides, no-balls and
                    // economy fill columns bats1 to bats6, and the out-by line shows maidens, for
                    // example "Maiden 2".
                    btname.setText(getText(dataSnapshot, "player"));
                    bta.setText(getText(dataSnapshot, "over"));
                    btr.setText(getText(dataSnapshot, "run"));
                    btb.setText(getText(dataSnapshot, "wicket"));
                    btf.setText(getText(dataSnapshot, "wide"));
                    btsx.setText(getText(dataSnapshot, "no_ball"));
                    btsr.setText(getText(dataSnapshot, "economic"));
                    btoutby.setText("Maiden " + getText(dataSnapshot, "maiden"));

                }
                ln1.addView(view);
            }
        }
    }

    /**
     * Adds one key/value row per direct child. The value is shown with toString, so a nested child
     * appears as the text of its whole map.
     */
    private void match_details(DataSnapshot ds) {
        ln3.removeAllViews();
        for (DataSnapshot dataSnapshot : ds.getChildren()) {
            inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.match_details, null, false);
            TextView match_details_key = v.findViewById(R.id.match_details_key);
            TextView match_details_value = v.findViewById(R.id.match_details_value);
            match_details_key.setText(dataSnapshot.getKey());
            match_details_value.setText(dataSnapshot.getValue().toString());
            ln3.addView(v);

        }
    }

    /**
     * Old tabs and their listener are cleared so the strip matches the latest snapshot. Each tab's
     * label comes from the "innings" child of the matching entry.
     */
    private void innings(final DataSnapshot ds) {
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        tabLayout.clearOnTabSelectedListeners();
        // The new listener must be added before the loop below. The first tab added to the emptied
        // strip becomes selected, and that selection calls this listener, which loads innings 0
        // and saves position 0.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updatePrefs("tablayout",tab.getPosition());
                // The tab position is used as the child key, so tab 1 loads child "1". Tabs and
                // keys only line up when innings are keyed "0", "1" and so on, in getChildren
                // order.
                loadInnings(ds, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (DataSnapshot dataSnapshot : ds.getChildren()) {
            // Each innings entry needs an "innings" child to supply its tab label.
            tabLayout.addTab(tabLayout.newTab().setText(dataSnapshot.child("innings").getValue().toString()));
        }
    }

    /**
     * Rebuilds the innings pane for one innings. It reads batsmen and bowling under ds/<position>
     * and uses the same rows, headers and column mapping as the summary pane.
     */
    private void loadInnings(DataSnapshot ds, int position) {
        ln2.removeAllViews();
        // This loop only logs each innings entry.
        for (DataSnapshot dataSnapshot : ds.getChildren()) {
            Log.d("velo", dataSnapshot.toString());

        }
        for (DataSnapshot cDS : ds.child(String.valueOf(position)).getChildren()) {

            String cd = cDS.getKey();
            for (DataSnapshot dataSnapshot : ds.child(String.valueOf(position)).child(cd).getChildren()) {
                inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.bastman, null, false);
                TextView btname = view.findViewById(R.id.bats);
                TextView bta = view.findViewById(R.id.bats1);
                TextView btr = view.findViewById(R.id.bats2);
                TextView btb = view.findViewById(R.id.bats3);
                TextView btf = view.findViewById(R.id.bats4);
                TextView btsx = view.findViewById(R.id.bats5);
                TextView btsr = view.findViewById(R.id.bats6);
                TextView btoutby = view.findViewById(R.id.balling);
                if (cd.equals("batsmen")) {
                    if (dataSnapshot.getKey().equals("0")) {
                        inflater = LayoutInflater.from(this);
                        View v = inflater.inflate(R.layout.batting_menu, null, false);
                        ln2.addView(v);
                    }

                    btname.setText(getText(dataSnapshot, "player").replace("&dagger;", ""));
                    btoutby.setText(getText(dataSnapshot, "out_by").replace("&dagger;", "").replace("&amp;", "&"));
                    btr.setText(getText(dataSnapshot, "run"));
                    btb.setText(getText(dataSnapshot, "ball"));
                    btf.setText(getText(dataSnapshot, "fours"));
                    btsx.setText(getText(dataSnapshot, "sixes"));
                    btsr.setText(getText(dataSnapshot, "strike_rate"));
                } else if (cd.equals("bowling")) {
                    if (dataSnapshot.getKey().equals("0")) {
                        inflater = LayoutInflater.from(this);
                        View v = inflater.inflate(R.layout.bowling_menu, null, false);
                        ln2.addView(v);
                    }


                    Log.d("velo", dataSnapshot.toString());
                    btname.setText(getText(dataSnapshot, "player"));
                    bta.setText(getText(dataSnapshot, "over"));
                    btr.setText(getText(dataSnapshot, "run"));
                    btb.setText(getText(dataSnapshot, "wicket"));
                    btf.setText(getText(dataSnapshot, "wide"));
                    btsx.setText(getText(dataSnapshot, "no_ball"));
                    btsr.setText(getText(dataSnapshot, "economic"));
                    btoutby.setText("Maiden " + getText(dataSnapshot, "maiden"));

                }
                ln2.addView(view);
            }
        }
    }

    /**
     * Starts an HTTP GET of the intent URL and shows the progress bar until it finishes. refresh
     * is cleared here and set again in both the success and the error handler.
     */
    private void scoreCard_volley() {
        refresh=false;
        progressBar.setVisibility(View.VISIBLE);
        Log.d("hey", "hey" + url);
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String w) {
                        Log.d("hey", w);
                       progressBar.setVisibility(View.GONE);
                        refresh=true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("hey", error.toString());
                progressBar.setVisibility(View.GONE);
                refresh=true;
            }
        });
        requestQueue.add(stringRequest);


    }

    @Override
    protected void onDestroy() {
        // Removes the value listener so later database changes no longer rebuild views of this
        // finished activity. query is set by loadmatch during onCreate, so it is non-null here.
        query.removeEventListener(matchListener);
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Returns a child's value as text. The child must exist, since getValue gives null for a
     * missing child and toString on that null would throw.
     */
    private String getText(DataSnapshot ds, String child) {
        return ds.child(child).getValue().toString();
    }
    /**
     * Stores an int in the "liveScores" preferences, and apply writes it in the background.
     * innings() uses this to record the selected innings tab under "tablayout".
     */
    public void updatePrefs(String name,int pos) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name, pos).apply();

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }
    @Override
    public void onSwipe(int direction) {
        // A right swipe moves to the previous tab and a left swipe to the next one, and neither
        // moves past the first or last tab.
        int tab=upperTab.getSelectedTabPosition();
        switch (direction) {

            case SimpleGestureFilter.SWIPE_RIGHT :
                if (tab>0) {
                    tab--;
                    upperTab.getTabAt(tab).select();
                }
                break;
            // A left swipe on the last tab keeps the same position and selects it again. For
            // example, with three tabs and tab 2 selected, the position stays 2.
            case SimpleGestureFilter.SWIPE_LEFT :  tab=(tab<upperTab.getTabCount()-1)?tab+1:tab;
                upperTab.getTabAt(tab).select();
                break;

        }
    }

    @Override
    public void onDoubleTap() {

    }

}
