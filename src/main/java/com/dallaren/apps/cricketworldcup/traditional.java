/*
 * Home screen: shows matches from the Firebase "today" node in a horizontal list, has buttons that
 * open the other screens, and runs ads. onCreate reads flags from the "liveScores" preferences to
 * decide whether to show a web ad panel and whether to call the update endpoint. jsonTest's reply
 * rewrites those flags for later launches and can reveal an update card. Button handlers store a
 * screen code in activity_no and open that screen through startActivity(int), which onAdClosed
 * also calls. The paused flag links the interstitial's load state to onResume and onRestart.
 */
package com.dallaren.apps.cricketworldcup;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class traditional extends AppCompatActivity {
    Dialog adb;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<DataSnapshot> today;
    private TodayAdapter todayAdapter;
    private int position;
    private ProgressBar progressBar;
    private InterstitialAd mInterstitialAd;
    private CardView update_card;
    private WebView webAds;
    private RequestQueue queue;
    private Query todayQuery;
    private ValueEventListener todayListener;
    private TextView update_description;
    /**
     * Screen code read by startActivity(int): 1 schedules, 2 teams, 3 iccRankiingMenu, 4
     * worldCupRecords, 6 news, 7 livescore, 8 RouletteActivity. Code 5 fetches the player list
     * instead. The initial 0 falls to the default case and reopens this activity.
     */
    private int activity_no = 0;
    /**
     * Static, and assigned in onCreate before any method in this class reads it.
     */
    static SharedPreferences myprefs;
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    SharedPreferences prefs;
    /**
     * True while a loaded interstitial is waiting. onResume and onRestart skip showAds while it is
     * set, because showAds builds a new InterstitialAd that would replace the loaded one.
     */
    boolean paused=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traditional);
        // players is static and read by byAlphabet. Creating a new list here drops entries left by
        // an earlier instance.
        players=new ArrayList<>();
        myprefs = getSharedPreferences("liveScores", Context.MODE_PRIVATE);
        update_card = findViewById(R.id.update_card);
        webAds = findViewById(R.id.webAds);
        update_description = findViewById(R.id.update_description);
        // "adsview" is written by jsonTest's asynchronous response handler, so a change reaches
        // this check only on a later onCreate. The "hello" default skips the panel until then.
        if(myprefs.getString("adsview","hello").equals("adsview")) {
            WebSettings webSettings = webAds.getSettings();
            findViewById(R.id.webAdsLayout).setVisibility(View.VISIBLE);
            if (!isNetworkAvailable()) {
                // Offline, the page comes from the WebView cache when a cached copy exists,
                // otherwise from the network.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                webAds.loadUrl("https://appserver.example/ipl2018/ads_cwc.php");
            } else {
                webAds.loadUrl("https://appserver.example/ipl2018/ads_cwc.php");
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                // 1024 * 1024 * 8 = 8,388,608 bytes of app cache, kept in the app's cache
                // directory.
                webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
                webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
                webSettings.setAllowFileAccess(false);
                webSettings.setAppCacheEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                // myClient sends tapped links to other apps and shows a bundled page when loading
                // fails.
                webAds.setWebViewClient(new myClient());
            }
        }
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        // jsonTest sets dontcall to "1" as soon as it starts, and nothing in this class sets it
        // back to "0", so this check passes at most once for the stored preferences.
        if(myprefs.getString("dontcall","0").equals("0")){
            jsonTest();
        }
        FirebaseMessaging.getInstance().subscribeToTopic("news2");
        // A second preference file. Its version, title and msg keys are read here but not written
        // by this class.
        prefs = getSharedPreferences("cwc", Context.MODE_PRIVATE);
        if (prefs.getString("dontcall", "0").equals("0")) {

        }
        // Shows the update dialog when the stored version is above 10. With no stored value, the
        // "0" default parses to 0 and no dialog appears.
        if (Integer.parseInt(prefs.getString("version", "0")) > 10){
            dialog();
        }
        getScdules("live");
        showAds();
    }
    /**
     * Binds the horizontal match list to the "today" node and keeps it current. Each change to the
     * node rebuilds the list from the children under the given status key and sets a new
     * TodayAdapter. The listener is kept in a field so onDestroy can remove it.
     */
    private void getScdules(final String status) {
        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recycler_today);
        recyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(traditional.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        today = new ArrayList<>();
        todayQuery = FirebaseDatabase.getInstance().getReference("today").orderByChild("status");
        todayListener = todayQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each callback carries the whole node, so earlier rows are dropped before
                // refilling and the list holds only the current children.
                if (!today.isEmpty()) {
                    today.clear();
                }
                for (DataSnapshot postSnapshot : dataSnapshot.child(status).getChildren()) {
                    // Hidden inside the loop so the spinner goes away once a row exists. The empty
                    // case below hides it separately.
                    progressBar.setVisibility(View.GONE);
                    today.add(postSnapshot);
                }
                if (today.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(traditional.this, "Its Empty Try Other Tab", Toast.LENGTH_SHORT).show();
                }
                mLayoutManager.scrollToPosition(position);
                todayAdapter = new TodayAdapter(traditional.this, today);
                recyclerView.setAdapter(todayAdapter);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(traditional.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts once to the update endpoint and turns substrings of the reply into stored flags: the
     * web ad panel (adsview), intviewads, the notification switch (showNoti), and an optional
     * update card.
     */
    public void jsonTest() {
        SharedPreferences.Editor editor = myprefs.edit();
        // Written before the request is sent, so a slow or failed request still counts as done on
        // the next launch.
        editor.putString("dontcall", "1");
        editor.apply();
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://appserver.example/ipl2018/updateinfo_cwc.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // These are plain substring tests in this order, so a reply containing
                    // "noadsview" also matches "adsview". The first block writes "adsview" and the
                    // next one overwrites it with "hello". The intviewads pair works the same way.
                    if (response.contains("adsview")) {
                        SharedPreferences.Editor editor1 = myprefs.edit();
                        editor1.putString("adsview", "adsview");
                        editor1.apply();
                    }
                    if (response.contains("noadsview")) {SharedPreferences.Editor editor1 = myprefs.edit();
                        editor1.putString("adsview", "hello");
                        editor1.apply();

                    }
                    if (response.contains("intviewads")) {SharedPreferences.Editor editor1 = myprefs.edit();
                        editor1.putString("intviewads", "intviewads");
                        editor1.apply();

                    }
                    if (response.contains("nointviewads")) {SharedPreferences.Editor editor1 = myprefs.edit();
                        editor1.putString("intviewads", "hello");
                        editor1.apply();

                    }
                    // If both words appear, "start" wins, because "stop" is checked only in the
                    // else branch.
                    if (response.contains("start")) {
                        Log.i("retrys","contains start");
                        SharedPreferences.Editor editor1 = myprefs.edit();
                        editor1.putInt("showNoti", 1);
                        editor1.apply();

                    } else if (response.contains("stop")) {Log.i("retrys","contains stop");
                        SharedPreferences.Editor editor1 = myprefs.edit();
                        editor1.putInt("showNoti", 0);
                        editor1.apply();

                    }
                    // The text before the first '*' is split on tabs: field 0 is a number and
                    // field 1 is the update text. For example, "12\tBug fixes*..." gives ["12",
                    // "Bug fixes"], and since 12 > 10 the card shows "Bug fixes". A non-number or
                    // a missing field throws, the catch below handles it, and the card stays
                    // hidden.
                    String[] temp = response.split("\\*");
                    temp = temp[0].split("\\t");
                    Log.i("retrys",String.valueOf(temp.length));
                    if (10 < Integer.parseInt(temp[0])) {
                        update_card.setVisibility(View.VISIBLE);
                        update_description.setText(temp[1]);
                    }

                } catch (Exception ex) {
                    Log.i("MainActivity Exception", "Exception volley");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. Because dontcall is already "1", later launches do not
                // repeat the request.
                Log.d("Update Checking", "onErrorResponse: no Update");
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The POST body is a single constant field.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", "name");
                return params;
            }
        };
        // Each attempt may run 50000 ms before timing out. retry rethrows the error, so Volley
        // makes no second attempt and the error listener gets the first failure.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }

        };
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }

    /**
     * Each click handler dims the tapped view, stores its screen code in activity_no for
     * onAdClosed, and opens the screen right away through startActivity(int).
     */
    public void seduled(View view){activity_no=1;
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        startActivity(1);}
    public void teams(View view) {activity_no=2;
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        startActivity(2);}
    public void news(View view) {activity_no=6;
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        startActivity(6);}
    public void ranking(View view){
        activity_no=3;
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        startActivity(3);}
    public void playerSearch(View view){
        activity_no=5;
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        // A Loading toast is shown here, and case 5 shows another before the request starts.
        Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
        startActivity(5);
    }
    public void wcw(View view){
        activity_no=4;
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        startActivity(4);
    }
    public void liveScore(View view) {activity_no=7;
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        startActivity(7);}
    public void roulette(View view){
        activity_no=8;
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        startActivity(8);
    }

    /**
     * Maps a screen code to an activity. Code 5 starts the player download and returns, and
     * byAlphabet opens only when that response arrives. Any code outside 1 to 8 reopens this
     * activity.
     */
    public void startActivity(int temp) {
        Intent intent = new Intent(this, traditional.class);
        switch (temp) {
            case 1:intent = new Intent(this, schedules.class);
                // schedules receives "all" under the "stuff" extra.
                intent.putExtra("stuff", "all");
                break;
            case 2: intent = new Intent(this, teams.class);
                break;
            case 3: intent = new Intent(this, iccRankiingMenu.class);
                break;
            case 4: intent=new Intent(this,worldCupRecords.class);
                break;
            case 5: Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
                playerst();
                return;
            case 6: intent = new Intent(this, news.class);
                break;
            case 7:intent = new Intent(this, livescore.class);
                break;
            case 8:intent = new Intent(this, RouletteActivity.class);
                break;
            default: intent = new Intent(this, traditional.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * Gives visual feedback only; this handler and livescore below open no screen.
     */
    public void ptables(View view) {
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
    }

    public void livescore(View view) {
        view.startAnimation(new AlphaAnimation(1F, 0.2F));
        Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
    }
    /**
     * Shared with byAlphabet through this static field. playerst appends to it, so entries build
     * up across calls until onCreate replaces the list.
     */
    static ArrayList<String> players;
    public void playerst() {

        // Created on first use and reused across calls, while jsonTest creates its own queue each
        // time.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://playerdata.example/ipl2018/playerInfo/cplayerbyalpha.txt", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("retry",response);
                String[] playerWebContent;
                // Entries are separated by '@'; for example, "A@B@C" adds A, B and C. byAlphabet
                // is started only after the list is filled, so it sees the data.
                playerWebContent= response.split("\\@");
                players.addAll(Arrays.asList(playerWebContent));
                startActivity(new Intent(traditional.this,byAlphabet.class));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(traditional.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", "name");
                return params;
            }
        };
        // Same policy as jsonTest: 50000 ms per attempt and no retry.
        RetryPolicy policy = new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error)
                    throws VolleyError {
                throw error;
            }

        };
        stringRequest.setRetryPolicy(policy);
        queue.add(stringRequest);
    }

    /**
     * Builds the update prompt from the "title" and "msg" strings in the cwc preferences, where
     * '~' marks a line break, so "A~B" shows as two lines. It cannot be dismissed with back or an
     * outside touch. Only "later" closes it, and "now" leaves it open while going to the store.
     */
    private void dialog() {
        adb = new Dialog(this);
        String head = prefs.getString("title", "0");
        String message = prefs.getString("msg", "0");
        message = message.replace("~", "\n");
        adb.setContentView(R.layout.update_dia);
        adb.setCancelable(false);

        ((TextView) adb.findViewById(R.id.dia_title)).setText(head);
        ((TextView) adb.findViewById(R.id.dia_msg)).setText(message);
        TextView btnPositive = adb.findViewById(R.id.now);
        TextView btnNegative = adb.findViewById(R.id.later);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.2F));
                update();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.2F));
                adb.cancel();
            }
        });
        adb.show();
    }

    /**
     * Opens this app's store listing through the market scheme. If no app handles that scheme, the
     * ActivityNotFoundException sends the user to the store's web page instead.
     */
    public void update() {

        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only the share item is handled here; other items go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            onInviteClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int REQUEST_INVITE = 123;

    private void onInviteClicked() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Hey check out this app at: https://play.google.com/store/apps/details?id=com.dallaren.apps.cricketworldcup");
        intent.setType("text/plain");
        // A plain-text send intent; the system lets the user pick the receiving app.
        startActivityForResult(intent, REQUEST_INVITE);
    }

    /**
     * Creates a new InterstitialAd and starts loading it. The listener keeps paused true only
     * while a loaded ad is waiting. Each call replaces the previous ad object, which is why the
     * lifecycle callbacks check paused first.
     */
    public void showAds() {
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/2222222222");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                paused=true;
                Log.e("ads", "Onload");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                if (isNetworkAvailable()) {
                    // Reloads only when connected. paused is cleared so the next resume calls
                    // showAds again.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
                paused=false;
                Log.e("ads", "OnFailed");
            }

            @Override
            public void onAdOpened() {
                paused=false;
                Log.e("ads", "Onopened");

            }

            @Override
            public void onAdLeftApplication() {
                Log.e("ads", "Onleft");

            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                Log.e("ads", "OnClosed");
                // Opens the screen chosen before the ad appeared. With the initial activity_no of
                // 0, that is a new copy of this activity.
                startActivity(activity_no);
                paused = false;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void onBackPressed() {

        // finish runs before the default back handling, which also finishes this activity.
        finish();
        super.onBackPressed();
    }

    protected void onStop() {
        Log.d("paused","onstop");
        super.onStop();
    }
    protected void onPause() {
        Log.d("paused","onpause");
        super.onPause();
    }



    protected void onDestroy() {
        // Detaches the listener added in getScdules so Firebase stops calling back into this
        // destroyed activity.
        todayQuery.removeEventListener(todayListener);
        paused=false;
        Log.d("paused","ondestroy");
        super.onDestroy();
    }
    protected void onRestart() {
        // Returning from the stopped state calls both onRestart and onResume, so with no ad
        // waiting showAds runs twice and the second call replaces the first ad object.
        if(!paused) {
            showAds();
        }
        Log.d("paused","Restart");
        super.onRestart();
    }
    protected void onResume() {
        if(!paused) {
            showAds();
        }Log.d("paused","Resume");
        super.onResume();
    }

    /**
     * Keeps the ad panel from navigating inside itself: each link opens through ACTION_VIEW in
     * another app, and a load error shows a bundled page.
     */
    private class myClient extends WebViewClient {
        /**
         * The request-based form is used from API 21; the String overload below covers older
         * releases.
         */
        @RequiresApi(api = 21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            // Returning true tells the WebView not to load the URL itself.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Replaces the failed page with the fallback page from the app's assets.
            webAds.loadUrl("file:///android_asset/addinfo.html");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
