package com.dallaren.apps.cricketworldcup;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/**
 * Player search screen. Only an exact entry from traditional.players opens profile.
 */
public class byAlphabet extends AppCompatActivity {
    AutoCompleteTextView textView;

    /**
     * A copy made when the activity is created. Later changes to traditional.players affect the
     * suggestions but not this match check.
     */
    ArrayList<String> byplayer =new ArrayList<>(traditional.players);

    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_alphabet);

        //setting the title of the app in the toolbar
        setTitle("Player Search");

        RecyclerView recyclerView=findViewById(R.id.recycler_view);

        //fixed size list
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new NumberedAdapter(this,26));

        ArrayAdapter<String> searchAdapter=new ArrayAdapter<String>(this,R.layout.dialogtextview,traditional.players);

        textView=findViewById(R.id.searchEdit);
        // Suggestions appear from the first typed character.
        textView.setThreshold(1);
        textView.setDropDownBackgroundResource(R.color.trans);
        textView.setAdapter(searchAdapter);

        textView.setImeOptions(EditorInfo.IME_ACTION_GO);
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // contains uses equals, so a name that differs only in case or spacing is reported
                // as no match.
                String player=v.getText().toString();

                //search button pressed and text in the edit text
                if (actionId==EditorInfo.IME_ACTION_GO){

                    //if player name format enteres is correct....corret startinfo function will be called
                    if(byplayer.contains(player)){

                        //toast message
                        Toast.makeText(byAlphabet.this, "Loading...", Toast.LENGTH_SHORT).show();
                        startinfo(player);
                    }

                        //else no match found
                        else{
                            //toast mes
                        Toast.makeText(byAlphabet.this, "Not Match Found", Toast.LENGTH_SHORT).show();
                    }
                    // GO is consumed whether or not a match was found. Other actions return false
                    // and get default handling.
                    return true;
                    }
                return false;
            }
        });

        // Must run after setContentView because it looks up R.id.adView.
        showAds();
    }

    //to check internet connection available or not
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

        // The interstitial is loaded up front so it can be shown on back press.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest1 = new AdRequest.Builder().build();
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

        //interstitial ad check
        mInterstitialAd.show();

        // Back proceeds right after show(), so the screen closes whether or not an ad was ready.
        super.onBackPressed();
    }

    //on clicking the search button
    public void find(View view) {

        // Uses the same exact-match rule as the GO key handler.
        String player=textView.getText().toString();

        //if player name format enteres is correct....corret startinfo function will be called
        if(byplayer.contains(player)){

            //toast message
            Toast.makeText(this, "Loading...", Toast.LENGTH_LONG).show();
            startinfo(player);
        }

        //else no match found
        else{
            //toast mes
            Toast.makeText(this, "Not Match Found", Toast.LENGTH_SHORT).show();
        }
    }


    //starting the next activity..where the particualr player and it details will be available
    private void startinfo(String player) {

        //intent for activity start with value
        Intent intent=new Intent(this,profile.class);
        // The player name is passed under the extra key "byalpha".
        intent.putExtra("byalpha",player);
        startActivity(intent);
    }
}
