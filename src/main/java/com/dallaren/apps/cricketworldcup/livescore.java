/*
 * Lists match entries from the Firebase "today" node for one status at a time, "live", "next" or
 * "over", chosen by tab or swipe, and shows them through TodayAdapter in a RecyclerView.
 * getScdules keeps a single value listener, replacing it on each tab change, and onDestroy removes
 * it. While attached, the listener refreshes the list whenever the data changes, and the saved
 * scroll position is reapplied after each refresh. showAds loads a banner and an interstitial; a
 * back press shows the interstitial, and closing it finishes the activity.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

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

import java.util.ArrayList;

public class livescore extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {

    AdView mAdView;
    private ProgressBar progressBar;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TodayAdapter todayAdapter;
    private ArrayList<DataSnapshot> today;
    private InterstitialAd mInterstitialAd;
    /**
     * Copied from todayAdapter.pos on each scroll and restored after each refresh; it is not
     * reset, so it carries across tab changes.
     */
    private int position;
    private SimpleGestureFilter detector;
    /**
     * Keep the active query and its listener so the next getScdules call and onDestroy can remove
     * that listener.
     */
    private Query todayQuery;
    private ValueEventListener todayListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livescore);
        detector = new SimpleGestureFilter(this, this);
        progressBar = findViewById(R.id.progressBar);

        recyclerView = findViewById(R.id.recycler_today);
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        getScdules("live");
        tabLayout = findViewById(R.id.tabs);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map to status keys in this order; any other position loads
                // nothing.
                String stat[] = {"live", "next", "over"};
                switch (tab.getPosition()) {
                    case 0:
                        getScdules(stat[0]);
                        break;
                    case 1:
                        getScdules(stat[1]);
                        break;
                    case 2:
                        getScdules(stat[2]);
                        break;
                    default:
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        showAds();
    }

    /**
     * True only when an active network exists and is connected; used to skip reloading the
     * interstitial while offline.
     */
    private boolean isDataAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    public void showAds() {
        mAdView = findViewById(R.id.adView);
        String advid= "ca-app-pub-0000000000000000~0000000000";
        MobileAds.initialize(this.getApplicationContext(), advid);

        // The banner is made visible only once an ad has loaded.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        MobileAds.initialize(this.getApplicationContext(), "ca-app-pub-0000000000000000/2222222222");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.e("ads","Onload");
            }

            // A failed interstitial is requested again only when online; offline it stays
            // unloaded.
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if (isDataAvailable())
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.e("ads","OnFailed");
            }

            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.e("ads","Onopened");
            }

            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.e("ads","Onleft");
            }

            // Closing the interstitial finishes the activity, then requests a fresh ad.
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                Log.e("ads","OnClosed");
                finish();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Shows the interstitial, then runs the default back handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {

        mInterstitialAd.show();
        super.onBackPressed();
    }
    /**
     * Reads today/<status> through a value listener, so onDataChange runs once now and again on
     * every later change to the node. The previous tab's listener is removed first.
     */
    private void getScdules(final String status) {

        // A new list on each call, so an adapter built for the previous status keeps its own list.
        today = new ArrayList<>();

        DatabaseReference ref = FirebaseDatabase
                .getInstance()
                .getReference("today");
        // Null only on the first call, the one made from onCreate.
        if (todayListener != null)
            todayQuery.removeEventListener(todayListener);
        // The query orders the whole node by its status child, but the rows come from
        // dataSnapshot.child(status), the children of today/<status>.
        todayQuery = ref.orderByChild("status");
        todayListener = todayQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each callback delivers the full current data, so the list is rebuilt rather than
                // appended to.
                if(!today.isEmpty()) {
                    today.clear();
                }
                for (DataSnapshot postSnapshot : dataSnapshot.child(status).getChildren()) {
                    // Hidden at the first entry; when there are none, the empty branch below hides
                    // it and shows a toast.
                    progressBar.setVisibility(View.GONE);
                    today.add(postSnapshot);
                }
                if (today.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(livescore.this, "It's Empty Try Other Tab", Toast.LENGTH_SHORT).show();
                }
                // Scrolling before the new adapter is attached leaves the position pending in the
                // layout manager, which applies it on the next layout.
                mLayoutManager.scrollToPosition(position);
                todayAdapter = new TodayAdapter(livescore.this, today);
                recyclerView.setAdapter(todayAdapter);
                // Old scroll listeners are dropped first, so repeated refreshes leave exactly one.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {

                        //get id to save scroll position
                        position = todayAdapter.pos;
                        super.onScrolled(view,dx, dy);
                        }
                    });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(livescore.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }

        });
    }

    @Override
    protected void onDestroy() {
        // getScdules runs in onCreate, so both the query and the listener are set by now.
        todayQuery.removeEventListener(todayListener);
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    /**
     * A right swipe moves to the previous tab and a left swipe to the next one, stopping at both
     * ends; the selection then reloads the list through onTabSelected.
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
