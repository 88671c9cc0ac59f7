/*
 * Shows one match's scorecard in three swipeable pages: the live score with the current batsmen
 * and bowlers, batting and bowling tables for each innings, and key/value match details. The
 * activity reads a match id and a fetch URL from its intent into static fields so the static
 * fragment class can use them, and it links the pager to the tab strip. Each page attaches a
 * realtime database listener to scorecard/<id> and redraws its section whenever that node changes.
 * A single background thread, shared through static fields, wakes every 30 seconds and calls
 * time_diff. time_diff sends an HTTP GET through Volley when the node's stored time is a minute or
 * more away from the clock, gated by the static flags refresh and live. Banner and interstitial
 * ads are loaded on create, and the interstitial is shown when back is pressed.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.droidsonroids.gif.GifImageView;

public class tabbedScoreCard extends AppCompatActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Match id and fetch URL from the intent. They are static because the nested static fragment
     * reads them, so they hold whichever match was opened last.
     */
    static String id;
    static String url;
    private InterstitialAd mInterstitialAd;
    private ViewPager mViewPager;
    /**
     * True when no poller is running. timer() clears it when it starts the thread, and onStop sets
     * it back.
     */
    static boolean thread = true;
    /**
     * score() clears this when the status no longer reads live, break or drinks, and while it is
     * false time_diff never fetches. onStop sets it back to true.
     */
    static boolean live = true;
    AdView mAdView;
    /**
     * False while a Volley fetch is in flight, so the swipe handler and time_diff don't start a
     * second one. Both Volley callbacks set it back to true.
     */
    static boolean refresh=true;
    static  boolean  stopt=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_score_card);

        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The adapter builds fragments for sections 1 to 3. The two listeners keep tab selection
        // and page swipes in step in both directions.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        showAds();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It decides
     * whether a failed interstitial is requested again.
     */
    private boolean isDataAvailable() {
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo dataNet = conn.getActiveNetworkInfo();

        if (dataNet != null && dataNet.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void showAds()
    {
        mAdView = findViewById(R.id.adView);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // The banner is made visible only once an ad has loaded. The interstitial is requested
        // right away so it can be ready when back is pressed.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Ads Listener Section
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("ads","Onload");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed interstitial is requested again only while a network is connected. A
                // failure while offline ends the retries.
                if (isDataAvailable()) {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
                Log.e("ads","OnFailed");
            }

            @Override
            public void onAdOpened() {
                Log.e("ads","Onopened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("ads","Onleft");
            }

            @Override
            public void onAdClosed() {
                Log.e("ads","OnClosed");
                // Closing the interstitial ends this screen.
                finish();

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // show() runs before the default back handling, which finishes the activity by default.
        // onAdClosed also calls finish().
        mInterstitialAd.show();
        super.onBackPressed();

    }

    /**
     * The score page calls this to put the batting side and its score in the action bar.
     */
    public void setT(String title)
    {
        setTitle(title);
    }


    @Override
    protected void onStop() {

        // Resetting thread lets the next timer() call start a new poller. Resetting live lets
        // time_diff fetch again even if score() had cleared it for a finished match.
        PlaceholderFragment.t.interrupt();
        thread=true;
        live=true;
        Log.d("scoreo","Call Stopped");
        super.onStop();
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pager positions 0 to 2 become sections 1 to 3, which onCreateView turns back into
            // loadmatch sections 0 to 2.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Fixed at three pages: score, innings and match details.
            return 3;
        }

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        String TAG="Scoreo";
        /**
         * Latest score, inning and match_details children of the match node, replaced on every
         * data change.
         */
        DataSnapshot inning = null;
        DataSnapshot match_details = null;
        DataSnapshot score = null;
        TabLayout tabLayout1;
        TabLayout upperTab;
        private LayoutInflater inflatit;
        LinearLayout ln1;
        /**
         * The node's "time" value as text, which time_diff compares with the clock in mmss form.
         */
        String time1;
        private ProgressBar progressBar;
        SwipeRefreshLayout swipeRefreshLayout;
        /**
         * Kept so that onDestroyView can detach the listener that loadmatch attached.
         */
        private Query matchQuery;
        private ValueEventListener matchListener;
        /** One queue for all fetches; it holds only the application context. */
        static RequestQueue queue;
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number is stored in the arguments bundle so it survives when the
            // fragment is re-created.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);


            return fragment;
        }

        public PlaceholderFragment() {

        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView=initView(inflater,container);
            // The section picks what the listener renders: 0 for the score, 1 for the innings
            // tabs, 2 for the match details. Sections 1 to 3 all set matchQuery, which
            // onDestroyView needs.
            switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
                case 1:
                    loadmatch(id,0);
                    break;
                case 2:

                    loadmatch(id,1);
                    break;
                case 3:
                    loadmatch(id,2);
                    break;
            }
             // Starts the poller only if none is running. Calls from the other pages are skipped
             // while the static thread flag is false.
             timer();
            return rootView;
        }

        @Override
        public void onStart() {
            super.onStart();
            // The activity's onStop ends the poller, so a restart starts it again here.
            timer();
        }

        @Override
        public void onDestroyView() {
            // Detaches the realtime listener so later database changes no longer fill this
            // destroyed view.
            matchQuery.removeEventListener(matchListener);
            super.onDestroyView();
        }
         private View initView(LayoutInflater inflater, ViewGroup container)
         {
             View rootView = inflater.inflate(R.layout.fragment_tabbed_score_card, container, false);
             // Swipre Layout Refresh Section

             swipeRefreshLayout = rootView.findViewById(R.id.swipete);
             // A pull to refresh hides the spinner at once and only checks staleness through
             // time_diff. While a fetch is in flight it does nothing.
             swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                 @Override
                 public void onRefresh() {
                     swipeRefreshLayout.setRefreshing(false);
                     if (refresh)
                     time_diff();

                 }
             });
             tabLayout1 = rootView.findViewById(R.id.mytabs);
             progressBar = rootView.findViewById(R.id.progressBar);
             // Rows are inflated with the fragment's context into ln1, the container that every
             // render clears and refills.
             inflatit = LayoutInflater.from(getContext());
             ln1 = rootView.findViewById(R.id.host1);
             return  rootView;
         }


        /**
         * Rebuilds ln1 with one key/value row per child, in snapshot order. Each value is shown
         * through toString, so every child must have a value.
         */
        private void match_details(DataSnapshot ds2)
        {

            ln1.removeAllViews();
            for (DataSnapshot mds : ds2.getChildren()) {

                View v = inflatit.inflate(R.layout.match_details, null, false);

                TextView key = v.findViewById(R.id.match_details_key);
                TextView value = v.findViewById(R.id.match_details_value);
                key.setText(mds.getKey());
                value.setText(mds.getValue().toString());

                ln1.addView(v);

            }
        }
        /**
         * The previous snapshot's tab listener is replaced before the tabs are added. TabLayout
         * selects the first tab added to an empty layout, which fires onTabSelected and loads
         * innings 0 without a tap.
         */
        private void innings(DataSnapshot ds1)
        {

            if (tabLayout1.getTabCount()>0)
                tabLayout1.removeAllTabs();
            tabLayout1.clearOnTabSelectedListeners();
            tabLayout1.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    // The tab position doubles as the child key in ds1, so innings must be keyed
                    // "0", "1" and so on in tab order. ds1 is the snapshot captured when these
                    // tabs were built.
                    loadInnings(ds1,tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            for (DataSnapshot mds : ds1.getChildren()) {

                // Each innings child must carry an "innings" value, which becomes the tab label.
                tabLayout1.addTab(tabLayout1.newTab().setText(mds.child("innings")
                        .getValue().toString()));

            }
        }
        /**
         * Renders innings tabno. Under it, each group key ("batsmen" or "bowling") holds entries
         * keyed from "0" upward, and each entry becomes one row. A header goes before entry "0" of
         * each group. Entries under any other key still add a row that shows the layout's default
         * text.
         */
        private void loadInnings(DataSnapshot ds,int tabno)
        {

            ln1.removeAllViews();

            for (DataSnapshot ds1 : ds.child(String.valueOf(tabno)).getChildren()) {
                String key = ds1.getKey();
                for (DataSnapshot ds3 : ds.child(String.valueOf(tabno)).child(key).getChildren()) {

                    View v = inflatit.inflate(R.layout.bastman, null, false);
                    TextView bat = v.findViewById(R.id.bats);
                    TextView bat1 = v.findViewById(R.id.bats1);
                    TextView bat2 = v.findViewById(R.id.bats2);
                    TextView bat3 = v.findViewById(R.id.bats3);
                    TextView bat4 = v.findViewById(R.id.bats4);
                    TextView bat5 = v.findViewById(R.id.bats5);
                    TextView bat6 = v.findViewById(R.id.bats6);
                    TextView balling = v.findViewById(R.id.balling);

                    // Batting rows leave bats1 unset and show the dismissal in the balling field.
                    // Bowling rows fill all seven number fields and put the maiden count in that
                    // field.
                    if (key.equals("batsmen")) {
                        if (ds3.getKey().equals("0")) {
                            View menu = inflatit.inflate(R.layout.batting_menu, null, false);

                            ln1.addView(menu);
                        }
                        // Names arrive with HTML entities. The dagger marker is removed and
                        // "&amp;" becomes "&".
                        bat.setText(getText(ds3, "player").replace("&dagger;",""));
                        balling.setText(getText(ds3, "out_by").replace("&dagger;","").replace("&amp;","&"));
                        bat2.setText(getText(ds3, "run"));
                        bat3.setText(getText(ds3, "ball"));
                        bat4.setText(getText(ds3, "fours"));
                        bat5.setText(getText(ds3, "sixes"));
                        bat6.setText(getText(ds3, "strike_rate"));
                    } else if (key.equals("bowling")) {
                        if (ds3.getKey().equals("0")) {
                            View menu = inflatit.inflate(R.layout.bowling_menu, null, false);
                            ln1.addView(menu);
                        }
                        bat.setText(getText(ds3, "player"));
                        bat1.setText(getText(ds3, "over"));
                        bat2.setText(getText(ds3, "run"));
                        bat3.setText(getText(ds3, "wicket"));
                        bat4.setText(getText(ds3, "wide"));
                        bat5.setText(getText(ds3, "no_ball"));
                        bat6.setText(getText(ds3, "economic"));
                        balling.setText( "Maiden " + getText(ds3, "maiden"));
                    }
                    ln1.addView(v);
                }


            }
        }

        /**
         * One poller is shared by all three pages. onStop interrupts it, and the next onStart
         * starts a new one.
         */
        static  Thread t;


        /**
         * Both times are formatted as the minutes and seconds within the hour, so the gap wraps
         * every hour. For example, time1 "5930" and now "0015" give 15 s - 3570 s = -3555 s, which
         * passes the < -60 check and allows a fetch. "1000" and "1045" give 45 s, so no fetch
         * happens.
         */
        public void time_diff()
        {
            long difference = 0L;
            SimpleDateFormat curFormater = new SimpleDateFormat("mmss");
            Date dateObj = new Date();
            String now = curFormater.format(dateObj);


            try {
                Date mDate1 = curFormater.parse(time1 == null ? "" : time1);
                Date mDate2 = curFormater.parse(now);
                difference = mDate2.getTime() - mDate1.getTime();

            } catch (ParseException e) {
                // After a parse failure, or before any time has arrived, difference stays 0 and no
                // refetch happens.
                e.printStackTrace();
            }

            Log.d(TAG+"s", now+" - "+time1+" = "+difference/1000L);
            // A fetch needs a gap of at least 60 s in either direction, no fetch already in
            // flight, and a match that is still live.
            if ((difference/1000L)>=60 || (difference/1000L)<-60)
                if (refresh && live) {
                    scoreCard_volley();
                    Log.d(TAG+"s","calling");
                }


        }

        /**
         * The thread sleeps 30 s and then posts time_diff to the UI thread through getActivity().
         * time_diff runs on the fragment that started the thread, whichever page is visible. An
         * interrupt during the sleep throws InterruptedException, which ends the loop quietly.
         */
        public void timer()
        {
            if (thread) {
                Log.d(TAG+"et","started");
                thread = false;

                Log.d(TAG+"e","started");


                t= new Thread(){
                    @Override
                    public void run() {
                        try {
                            while (!isInterrupted()) {
                                Thread.sleep(30000);
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Log.d(TAG+"e","called");
                                        time_diff();


                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                };

                t.start();

            }
        }

        /**
         * The listener stays attached until onDestroyView, so this page re-renders its section on
         * every change under the match node, not just once.
         */
        private void loadmatch(String m_id,final int section)
        {

            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("scorecard/" + m_id);
            matchQuery = ref.orderByChild("status");
            // orderByChild only orders the children. The listener still receives the whole node,
            // so each section reads its children by name.
            matchListener = matchQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {

                        // time1 is updated before time_diff runs, so every change re-checks
                        // staleness against the new stored time.
                        time1 = dataSnapshot.child("time").getValue().toString();
                        time_diff();
                        score = dataSnapshot.child("score");
                        inning= dataSnapshot.child("inning");
                        match_details = dataSnapshot.child("match_details");

                        switch (section)
                        {
                            case 0:
                                score(score);
                                break;
                            case 1:

                                innings(inning);
                                // The inner tab strip is shown only once innings data has been
                                // rendered.
                                tabLayout1.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                match_details(match_details);
                                break;
                        }
                    }
                    else
                    {

                        Log.d(TAG,"notexist");
                        // A missing node triggers a fetch at once, without checking refresh.
                        scoreCard_volley();

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });


        }
        /**
         * Builds the summary card from the score child and adds it to the cleared ln1. It then
         * appends rows for the current batsmen and bowlers, the same way loadInnings does for a
         * full innings.
         */
        private void score(DataSnapshot ds)
        {

            ln1.removeAllViews();
            View vt = inflatit.inflate(R.layout.score_card, null, false);

            LinearLayout scor_card_view = vt.findViewById(R.id.score_card_linearlaut);
            GifImageView gifload=vt.findViewById(R.id.loadGif);
            TextView status = vt.findViewById(R.id.status);
            TextView title = vt.findViewById(R.id.match_name);
            TextView date_match_no = vt.findViewById(R.id.date_match_no);
            TextView teama = vt.findViewById(R.id.teamA);
            TextView teamas = vt.findViewById(R.id.teamas);
            TextView teamB = vt.findViewById(R.id.teamB);
            TextView teambs = vt.findViewById(R.id.teambs);
            TextView msatus = vt.findViewById(R.id.mstatin);
            CardView card = vt.findViewById(R.id.match_card);
            String team_a = getText(ds, "teama");
            String team_b = getText(ds, "teamb");
            String team_as = getText(ds, "teamas");
            String team_bs = getText(ds, "teambs");
            String status_s=getText(ds, "status");
            // Any status without live, break or drinks (matched case-insensitively) marks the
            // match as over. The static live flag then goes false for all pages, which halts timed
            // fetches until onStop, and the loading gif is hidden.
            if (status_s.trim().toLowerCase().contains("live") || status_s.trim().toLowerCase().contains("break") || status_s.trim().toLowerCase().contains("drinks"))
            {

            }
            else
            {
                live=false;
                gifload.setVisibility(View.GONE);
            }

            status.setText(status_s);
            title.setText(getText(ds, "title"));
            date_match_no.setText(getText(ds, "date"));
            teama.setText(team_a);

            teamas.setText(team_as);
            teamB.setText(team_b);
            teambs.setText(team_bs);

            msatus.setText(getText(ds, "mstatin"));

            // the batting side's score carries an asterisk
            if (team_as.contains("*"))
                ((tabbedScoreCard)getActivity()).setT(team_a + "  " + team_as);

            else if (team_bs.contains("*")) {

                ((tabbedScoreCard)getActivity()).setT(team_b + "  " + team_bs);
            }

            ln1.addView(vt);

            // Current players are grouped under current/batsmen and current/bowling, and each
            // entry is keyed from "0" upward.
            for (DataSnapshot ds1 : ds.child("current").getChildren()) {
                String key = ds1.getKey();
                for (DataSnapshot ds3 : ds.child("current").child(key).getChildren()) {

                    View v = inflatit.inflate(R.layout.bastman, null, false);
                    TextView bat = v.findViewById(R.id.bats);
                    TextView bat1 = v.findViewById(R.id.bats1);
                    TextView bat2 = v.findViewById(R.id.bats2);
                    TextView bat3 = v.findViewById(R.id.bats3);
                    TextView bat4 = v.findViewById(R.id.bats4);
                    TextView bat5 = v.findViewById(R.id.bats5);
                    TextView bat6 = v.findViewById(R.id.bats6);
                    TextView balling = v.findViewById(R.id.balling);

                    if (key.equals("batsmen")) {
                        if (ds3.getKey().equals("0")) {
                            View menu = inflatit.inflate(R.layout.batting_menu, null, false);

                            ln1.addView(menu);
                        }
                        bat.setText(getText(ds3, "player").replace("&dagger;",""));
                        balling.setText(getText(ds3, "out_by").replace("&dagger;","").replace("&amp;","&"));
                        bat2.setText(getText(ds3, "run"));
                        bat3.setText(getText(ds3, "ball"));
                        bat4.setText(getText(ds3, "fours"));
                        bat5.setText(getText(ds3, "sixes"));
                        bat6.setText(getText(ds3, "strike_rate"));
                    } else if (key.equals("bowling")) {
                        if (ds3.getKey().equals("0")) {
                            View menu = inflatit.inflate(R.layout.bowling_menu, null, false);
                            ln1.addView(menu);
                        }
                        bat.setText(getText(ds3, "player"));
                        bat1.setText(getText(ds3, "over"));
                        bat2.setText(getText(ds3, "run"));
                        bat3.setText(getText(ds3, "wicket"));
                        bat4.setText(getText(ds3, "wide"));
                        bat5.setText(getText(ds3, "no_ball"));
                        bat6.setText(getText(ds3, "economic"));
                        balling.setText( "Maiden " + getText(ds3, "maiden"));
                    }
                    ln1.addView(v);
                }

            }

        }
        /**
         * Reads a child's value as text. Every key read must exist, because getValue() returns
         * null for a missing child and toString() then throws.
         */
        private String getText(DataSnapshot ds,String key)
        {
            return ds.child(key).getValue().toString();
        }

        /**
         * Sets refresh to false and shows the progress bar until Volley answers. Success and error
         * both restore them, so a failed fetch does not block later ones.
         */
        private void scoreCard_volley()
        {
            refresh=false;
            progressBar.setVisibility(View.VISIBLE);
            // The queue is created on the first call. The response body itself is not used.
            if (queue == null)
                queue = Volley.newRequestQueue(getContext());

            StringRequest stringRequest = new StringRequest(Request.Method.GET, tabbedScoreCard.url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("Volley  response","Successful");

                            progressBar.setVisibility(View.GONE);
                            refresh=true;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("Volley Error", error.toString());

                    progressBar.setVisibility(View.GONE);
                    refresh=true;
                }
            });
            // Add the request to the RequestQueue.
            queue.add(stringRequest);
        }

    }
}
