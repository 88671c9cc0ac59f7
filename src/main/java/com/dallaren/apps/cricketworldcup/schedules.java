/*
 * Shows the match schedule as a list. onCreate checks for a connected network. Without one it
 * shows a dialog whose button closes the activity; with one it calls getScdules, which fetches a
 * text feed with Volley. Each non-empty line of the response becomes one entry that
 * sedules_Adapter renders, and the raw response is also stored in shared preferences. Ads load
 * separately in showAds, and pressing back shows the interstitial before the usual back handling.
 */
package com.dallaren.apps.cricketworldcup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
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

public class schedules extends AppCompatActivity {
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private sedules_Adapter mAdapter;
    /**
     * Rows of the current fetch: getScdules replaces this with an empty list before each request,
     * and the response listener fills it.
     */
    private ArrayList<String> sedu;
    static SharedPreferences prefs;
    /**
     * Created on the first getScdules call and reused for any later request.
     */
    RequestQueue queue;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Schedule");
        setContentView(R.layout.activity_schedules);

        progressBar= findViewById(R.id.progressBar);

        mRecyclerView=findViewById(R.id.my_recycler_view);
        // The raw fetched text is kept under the "schedule" key. The field is static, so every
        // instance shares it.
        prefs=getSharedPreferences("cwc",MODE_PRIVATE);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Without a connected network no fetch starts, and the dialog's positive button closes the
        // activity, so the list stays empty.
        if(!isDataAvailable())
            new AlertDialog.Builder(this)
                    .setTitle("Unable to connect")
                    .setMessage("Enable data?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    })
                    .show();
        else
            getScdules();
        // Ads are requested whether or not the fetch started.
        showAds();
    }
    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is no active network.
     */
    private boolean isDataAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return  (networkInfo != null && networkInfo.isConnected());
    }
    public void showAds(){
        mAdView=findViewById(R.id.adView);
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        // The banner is made visible only after an ad has loaded.
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

        });
        AdRequest adRequests=new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequests);
        //Ad Interstitial
        MobileAds.initialize(getApplicationContext(), "YOUR_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAd=new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.e("ads","Onload");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed interstitial is requested again only while the network is up, so
                // reloading stops while offline.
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
                // Closing the interstitial ends the activity, after which a fresh interstitial is
                // requested.
                finish();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown first, then the default back handling runs.
        mInterstitialAd.show();
        super.onBackPressed();
    }

    // Fewer than 45 lines is treated as incomplete data and fetched again
    private void save_sedu(String data) {
        // Example: a 50-line text has its non-empty lines listed and is saved, while a 10-line
        // text only triggers a new fetch.
        String[] arr=data.split("\n");
        if(arr.length<45){
            getScdules();
        }
        else {
            sedu=new ArrayList<String>();
            for (String value : arr) {
                // String.split already drops trailing empty strings; this check removes blank
                // lines between entries.
                if (!value.equals("")) {
                    sedu.add(value);
                }
            }
            SharedPreferences.Editor editor =prefs.edit();
            editor.putString("schedule",data);
            editor.apply();
            mAdapter=new sedules_Adapter(schedules.this,sedu);
            mRecyclerView.setAdapter(mAdapter);
        }
    }
    public void getScdules(){
        // A fresh list on each call, so a repeated fetch does not append to rows from an earlier
        // one.
        sedu=new ArrayList<>();
        if (queue==null)
            queue=Volley.newRequestQueue(this);
        StringRequest sRequest=new StringRequest(Request.Method.GET, "http://feed.example/ipl2018/schedules.txt",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("retry", response);
                        // Each non-empty line is one row; the adapter later splits it on tabs.
                        String[] arr=response.split("\n");
                        for (String value : arr) {
                            if (!value.equals("")) {
                                sedu.add(value);
                            }
                        }
                        // The whole raw response is stored under "schedule", replacing any earlier
                        // copy.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("schedule", response);
                        editor.apply();
                        mAdapter=new sedules_Adapter(schedules.this,sedu);
                        mRecyclerView.setAdapter(mAdapter);
                        // The progress bar is hidden here on success and in the error listener on
                        // failure.
                        progressBar.setVisibility(View.GONE);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(schedules.this, "Unable to load data.",  Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);


            }
        }){

        };
        // Each attempt waits up to 50000 ms. Because retry rethrows the error, Volley makes no
        // further attempt and the first failure goes straight to the error listener.
        sRequest.setRetryPolicy(new RetryPolicy() {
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
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, which is why they can update views.
        queue.add(sRequest);
    }

}
