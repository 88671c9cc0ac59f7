/*
 * Shows one tab-separated record, passed in the "info" intent extra, as labelled rows. loadInfo
 * splits the text, and addRow inflates one row per field, labelled from the info array by
 * position. A banner and an interstitial are also loaded. The interstitial is shown as soon as it
 * loads, but only while paused is true. The lifecycle methods set that flag on resume and restart,
 * and clear it on pause, stop, destroy and back. A failed interstitial is requested again at once.
 */
package com.dallaren.apps.cricketworldcup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class showInfo extends AppCompatActivity {
    LinearLayout ln;
    String infowcr;
    /**
     * Labels in field order: field n of the record is shown beside info[n], so a record can have
     * at most 12 fields.
     */
    String[] info={"Year","Years won","Winners","Final appearances","Winner","Winning Team ","Result","Runner-up","Runner-up Team","Final venue","Host nation(s)","Crowd"};
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * True while the activity is in the foreground; onAdLoaded checks it before showing the
     * interstitial.
     */
    boolean paused=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Winning Team Info");
        setContentView(R.layout.activity_show_info);

        ln= findViewById(R.id.wcr);
        // The extra must be present, because loadInfo calls split on it.
        infowcr=getIntent().getStringExtra("info");
        loadInfo(infowcr);
        //Ad Banner
        MobileAds.initialize(getApplicationContext(), getString(R.string.appid));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
       mAdView.loadAd(adRequest);
        //Ad Interstitial
       MobileAds.initialize(getApplicationContext(), "YOUR_INFO_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INFO_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Attaches the listener that shows the interstitial once it has loaded.
        inter();


    }
    public void inter(){

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // An ad that loads while the activity is in the background is not shown, and
                // nothing shows it on resume, since only this callback calls show().
                if(paused)
                mInterstitialAd.show();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Retried immediately with no connectivity check, unlike the schedule screen.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });

    }
    @Override
    public void onBackPressed() {
        // Cleared first, so an interstitial that loads during the exit is not shown.
        paused=false;

        finish();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        paused=false;
        Log.d("paused","onstop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        paused=false;
        Log.d("paused","onpause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        paused=false;
        Log.d("paused","ondestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        paused=true;
        Log.d("paused","Restart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        paused=true;
        Log.d("paused","Resume");
        super.onResume();
    }

    private void loadInfo(String infowcr) {

        // The pattern "\\t" matches a tab. Example: "x\ty" gives two rows, "Year : x" and "Years
        // won : y". A 13th field would index past info and throw.
        String[] arr=infowcr.split("\\t");
        int i=0;
        for(String value:arr){
            addRow(ln, info[i], value);
            i++;
        }
    }

    /**
     * Adds one labelled row to ln. profile and userProfile show their fields the same way.
     */
    static void addRow(LinearLayout ln, String label, String value) {
            LayoutInflater layoutInflater = LayoutInflater.from(ln.getContext());
            // Inflated without a parent, so the row's root layout attributes are ignored and
            // ln.addView applies default layout params.
            View v = layoutInflater.inflate(R.layout.wcr_row, null, false);
            v.setBackgroundResource(R.drawable.bottomline);
            v.setPadding(20, 10, 20, 20);
            TextView year=v.findViewById(R.id.year);
            TextView country=v.findViewById(R.id.country);
            TextView oppo=v.findViewById(R.id.oppo);

            // The label sits right-aligned in one view and the value left-aligned in the other.
            // The third view is hidden because each row shows a single label and value pair.
            year.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            country.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            oppo.setVisibility(View.GONE);
            // The year view holds the label with " : " appended, and the country view holds the
            // value.
            year.setText(label+" : ");
            country.setText(value);
            ln.addView(v);
    }

}
