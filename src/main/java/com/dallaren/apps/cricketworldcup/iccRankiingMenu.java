package com.dallaren.apps.cricketworldcup;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Ranking menu. Each button opens iccRankings with a "load" value that names the ranking
 * type.
 */
public class iccRankiingMenu extends AppCompatActivity {
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icc_rankiing_menu);
        setTitle("ICC Ranking");

        //if no network connection is available
        if(!isDataAvailable()){

            //confirmation message
            new AlertDialog.Builder(this)
                    .setTitle("Unable to connect").setMessage("Enable data?")

                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        //yes enabled
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Intent to fire Settings to enable data
                                Intent dialogIntent = new Intent(Intent.ACTION_MAIN);
                                // Opens the stock Settings data usage screen by its explicit class
                                // name, or the wireless settings where that component is missing.
                                dialogIntent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                                try {
                                    startActivity(dialogIntent);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                                }

                        }
                    })

                        //no enabled
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //quit the activity
                            iccRankiingMenu.this.finish();
                        }
                    })

                    .show();
        }
        // Ads are set up even when offline. The dialog only offers the settings screen or
        // quitting.
        showAds();
    }

    private boolean isDataAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when there is an active network and it is connected.
        return netInfo != null && netInfo.isConnected();

    }

    public void showAds(){
        mAdView=findViewById(R.id.adView);

        //banner ad added
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {

                // The banner becomes visible only once an ad has loaded.
                mAdView.setVisibility(View.VISIBLE);

            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build(); // Build the ad request

        //load it to ad view
        mAdView.loadAd(adRequest);

        //interstitial ad initilizer
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // The interstitial is loaded up front so it can be shown on back press.
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Log.e("ads","Onload");
            }

            @Override
            public void onAdFailedToLoad(int i) {

                // After a failure it retries at once while a connection exists. Offline, no
                // further request is made.
                if(isDataAvailable())
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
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
                // Closing the ad finishes this screen, and a fresh ad is then requested.
                finish();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    //interstitial ad show in back button
    @Override
    public void onBackPressed() {
        mInterstitialAd.show();
        // Back proceeds right after show(), so the screen closes whether or not an ad was ready.
        super.onBackPressed();

    }

    //view click action for team
    public void teams(View view) {

        myIntent("iccranking");
    }

    //view click action for batting
    public void batting(View view) {
        myIntent("iccbatting");
    }

    //view click action for bowling
    public void bowling(View view) {
        myIntent("iccbowling");
    }

    //view click action for allrounder
    public void all_rounder(View view) {
        myIntent("iccall-rounder");
    }


    //intent to start the iccRankings with type of action user requested
    public void myIntent(String load) {
        // "load" is the only extra. Its values are "iccranking", "iccbatting", "iccbowling" and
        // "iccall-rounder", the last with a hyphen.
        Intent intent = new Intent(this, iccRankings.class);
        intent.putExtra("load", load);
        startActivity(intent);
    }
}
