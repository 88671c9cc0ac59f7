/*
 * Shows a list of news items fetched as a JSON array once a network connection is found. Offline,
 * a dialog offers the wireless settings or closes the activity. Online, loadnews downloads the
 * array, turns each object into its JSON text and hands the list to WCRadapter in "news" mode for
 * the ListView. Ads load in either case; a back press shows the interstitial, and closing it
 * finishes the activity.
 */
package com.dallaren.apps.cricketworldcup;

import android.app.AlertDialog;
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
import android.widget.ListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class news extends AppCompatActivity {
    ListView nList;
    /**
     * JSON text of each news object, filled in reverse order by loadnews.
     */
    private ArrayList<String> info;
    RequestQueue queue;
    private ProgressBar progressBar;
    private WCRadapter wcrAdapter;
    AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitle("News");
        nList=findViewById(R.id.nList);
        progressBar=findViewById(R.id.progressBar);
        info=new ArrayList<>();
        // Offline, the spinner is hidden and no download starts; yes opens the wireless settings
        // and no finishes the activity.
        if(!isDataAvailable()){
            progressBar.setVisibility(View.GONE);
            new AlertDialog.Builder(news.this)
                    .setTitle("Unable to connect")
                    .setMessage("Enable data?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }else{
            loadnews();
        }
        // Ads are requested whether or not the network check passed.
        showAds();
    }
    /**
     * True only when an active network exists and is connected; checked before downloading and
     * before reloading a failed interstitial.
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

            // A failed interstitial is requested again only when online.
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
     * Fetches news.json once and fills the list; the queue is created on first use and kept in a
     * field.
     */
    private void loadnews() {
            if(queue==null)
            queue = Volley.newRequestQueue(this);
            StringRequest request = new StringRequest(Request.Method.GET, "http://cricket-feed.example/cwc/news.json", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    JSONArray jArr = null;
                    try {
                        jArr = new JSONArray(response);
                        // newest entries come last, so walk backwards
                        for (int i = jArr.length() - 1; i >= 0; i--) {
                            try {
                                // An element that is not an object is logged and skipped while the
                                // others are kept; for [a, b, c] info receives c, then b, then a.
                                JSONObject obj = jArr.getJSONObject(i);
                                info.add(obj.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the response is not a JSON array, info stays empty, but the spinner is
                    // still hidden and an empty adapter is set.
                    progressBar.setVisibility(View.GONE);
                    wcrAdapter = new WCRadapter(news.this, info,"news");
                    nList.setAdapter(wcrAdapter);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(news.this, "Unable to load data.", Toast.LENGTH_LONG).show();
                }
            }) {
            };
            // Each attempt may take 50000 ms. retry rethrows the error, so a failure goes straight
            // to the error listener with no second attempt.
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


}
