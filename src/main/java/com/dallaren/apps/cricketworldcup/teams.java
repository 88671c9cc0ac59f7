/*
 * Shows a fixed list of ten team names in a two-column grid, with a banner ad and an interstitial
 * ad on the same screen. onCreate copies the names into a list, passes it to teamAdapter on the
 * recycler view, then calls showAds. The interstitial loads when the screen opens and is shown
 * when the user presses back. Closing it finishes the activity and requests another ad.
 */
package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;

public class teams extends AppCompatActivity {
    /**
     * The array order is the grid order, read left to right with two per row, so afghanistan and
     * india share the first row.
     */
    String teamNames[]={ "afghanistan", "india", "pakistan", "new zealand", "bangladesh", "australia", "sri lanka", "south africa", "west indies", "england"};
    ArrayList<String> teamArray;
    AdView mAdView;
    private GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Qualified Teams");
        setContentView(R.layout.activity_teams);

        teamArray = new ArrayList<>();
        // Two spans in the default vertical orientation, so the ten names fill five rows.
        layoutManager = new GridLayoutManager(teams.this, 2);

        AutofitRecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Fills the list that teamAdapter receives. The array itself is not changed afterwards.
        Collections.addAll(teamArray, teamNames);

        teamAdapter qtAdapter = new teamAdapter(this, teamArray);
        recyclerView.setAdapter(qtAdapter);
        showAds();
    }
    /**
     * Returns true only when an active network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no network, and the null check turns that
     * into false.
     */
    private boolean isDataAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    private InterstitialAd mInterstitialAd;
    public void showAds() {
        // The banner is made visible only from onAdLoaded, so a failed banner load leaves it at
        // whatever visibility the layout gives it.
        mAdView = findViewById(R.id.adView);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("ads", "Onload");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if (isDataAvailable()) {
                    // Reloads only when a connection exists, so a failure while offline ends here
                    // instead of starting another request.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
                Log.e("ads", "OnFailed");
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.e("ads", "Onopened");

            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.e("ads", "Onleft");

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                Log.e("ads", "OnClosed");
                // Closing the ad ends this screen, which matches a back press since the ad is
                // shown from onBackPressed. The reload request is then made on an activity that is
                // already finishing.
                finish();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Show the interstitial ad if one has loaded.
        mInterstitialAd.show();
        // The default back handling runs right after show() is called, so the activity starts
        // finishing while the ad is displayed.
        super.onBackPressed();
    }

}
