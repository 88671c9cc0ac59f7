/*
 * Runs a prize wheel screen. A tap on the wheel button, or a press-and-hold of the power button,
 * spends 33 power and spins the wheel image to a random angle, and that angle also picks a prize
 * from prizes. Power is stored under the powerLeft preference and points under claimPoint. A
 * polling thread reloads powerLeft into the power bar every second, and rewarded video ads add
 * power back. The claim form is posted through sendClaim, and only a reply containing Successful
 * resets the points to zero.
 */
package com.dallaren.apps.cricketworldcup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouletteActivity extends AppCompatActivity implements Animation.AnimationListener, RewardedVideoAdListener {
    RequestQueue queue;
    AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    private String str_name;
    private String str_contact;
    private String str_method;
    private String str_email;
    SharedPreferences prefs;
    private Utils utils = new Utils();
    ImageView pointerImageView;
    ImageView buttonImage;
    TextView infoText;
    /**
     * Set fresh by StartSpinner on each spin, from how long the power button was last held.
     */
    private float mSpinRevolutions;
    private long mSpinDuration;
    /**
     * Twelve prize values, one for each 30 degree slice of a full turn. StartSpinner maps the
     * random stop angle to an index here, and the value is added to the points total when the spin
     * ends.
     */
    final int[] prizes = new int[]{10, 20, 30, 40, 40, 50, 40, 30, 20, 10, 50, 0};
    TextView total;
    /**
     * Prize picked when a spin starts, kept until onAnimationEnd adds it to totalprize.
     */
    int prizeText=0;
    TextView buy;
    private ProgressBar progressBar;
    private ProgressBar progressBar2;
    /**
     * Running points total, mirrored to claimPoint and the claim bar. It is loaded from
     * preferences in onCreate and reset to zero after a successful claim.
     */
    int totalprize=0;
    /**
     * Power left, in steps of 33 (99, 66, 33, 0). The poller overwrites it each second from
     * powerLeft, spins take 33 from it and rewards add 33 to it.
     */
    private int progress = 99;
    private Handler handler;
    /**
     * flag and count are shared between the UI thread and the hold-counting thread, hence
     * volatile. flag keeps that thread looping while the button is held, and StartSpinner reads
     * count to pick the spin length.
     */
    private volatile boolean flag;
    private volatile int count = 0;
    private Thread poller;
    private ProgressBar claimBar;
    private ImageView powerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roulette);
        startService(new Intent(this,powerUp.class));
        prefs = traditional.myprefs;
        // Stored points and power are read before the bars are set up. Writing power back through
        // updatePower makes sure powerLeft exists, holding the default 99, from the first run on.
        int claim=prefs.getInt("claimPoint",0);
        totalprize=claim;
        int pw=prefs.getInt("powerLeft",99);
        updatePower(pw);

        claimBar=findViewById(R.id.claimBar);
        // The claim bar spans 10000 points, the same threshold at which claim enables its submit
        // button.
        claimBar.setMax(10000);
        claimBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_claim));
        claimBar.setProgress(claim);

        progressBar=findViewById(R.id.powerBar);
        progressBar2=findViewById(R.id.progressBar2);
        // A max of 99 matches three spins of 33 each.
        progressBar.setMax(99);
        progressBar.setProgress(pw);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress_game));

        // Handler bound to the UI thread's looper that receives the count messages from the
        // hold-counting thread. Its callback returns false, so each message passes on to Handler's
        // default handleMessage.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        powerButton=findViewById(R.id.powerButton);
        powerButton.setOnTouchListener(new PowerTouchListener());
        initSpinner();
        showAds();
        // Polls once a second and applies the result on the UI thread, so the power bar and the
        // plus view follow powerLeft whichever code writes it. The plus view is hidden only at
        // full power, 99. The interrupt from onDestroy breaks the sleep with an exception and the
        // loop exits.
        poller = new Thread(){
            @Override
            public void run() {
                try {
                    while (!isInterrupted()){
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress=prefs.getInt("powerLeft",99);
                                if(progress==99){
                                    findViewById(R.id.plus).setVisibility(View.GONE);
                                }else {
                                    findViewById(R.id.plus).setVisibility(View.VISIBLE);
                                }
                                progressBar.setProgress(progress);
                            }
                        });
                    }
                }catch (InterruptedException e){
                }
            }
        };
        poller.start();
        startService(new Intent(this,powerUp.class));

    }

    /**
     * True only when there is an active network that reports itself connected. It is used to skip
     * retrying the interstitial load while offline.
     */
    private boolean isDataAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * The banner stays hidden until its first ad loads. The interstitial is reloaded after a
     * failure when data is available, and after each close. The rewarded video listener is this
     * activity, so reward callbacks arrive in onRewarded and the methods beside it.
     */
    public void showAds() {
        mAdView = findViewById(R.id.adView);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        mAdView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000/1111111111");


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                Log.e("ads", "Onload");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {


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
                finish();

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // Use an activity context to get the rewarded video instance.


        MobileAds.initialize(this, "ca-app-pub-0000000000000000/2222222222");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();


    }


    @Override
    public void onBackPressed() {

        // The interstitial is shown before the default back handling runs.
        mInterstitialAd.show();



        super.onBackPressed();

    }

    private void initSpinner() {

        pointerImageView = findViewById(R.id.imageWheel);
        buttonImage = findViewById(R.id.buttonImage);
        infoText = findViewById(R.id.info);
        buttonImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A spin from the wheel button needs some power left. count is not reset here, so
                // the spin length follows the last hold of the power button.
                if (progressBar.getProgress() > 0)
                    StartSpinner();
                else
                    Toast.makeText(RouletteActivity.this, "Power Over", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Spin button click
     */
    public void StartSpinner() {

        // total rotation of the spin wheel in degrees
        mSpinRevolutions = 3600;
        // duration in mili second
        mSpinDuration = 5000;


        // Hold length picks the spin: count under 30 gives 10 turns in 5 s, 30 to 59 gives 20
        // turns in 10 s, and 60 or more gives 30 turns in 15 s. The counting thread wraps count
        // back to 0 after it reaches 100, so it stays between 0 and 100 here.
        if(count>=30)
        {
            mSpinDuration=10000;
            mSpinRevolutions=7200;
        }

        if(count>=60)
        {
            mSpinDuration=15000;
            mSpinRevolutions=10800;
        }

        // pick a random item
        int position = (int) Math.floor(Math.random() * 360);
        // position is the extra angle past the whole turns, from 0 to 359. With 12 prizes each
        // slice is 360/12 = 30 degrees, so position 95 gives index 95/30 = 3, which is prize 40. A
        // short hold then gives a final rotation of 3600 + 95 = 3695 degrees.
        int len = prizes.length;

        // Randomly pick a list item to spin in

        int newTargetIndex = (0 + (position / (360 / len)))
                % (len);

        prizeText = prizes[newTargetIndex];

        float toDegrees = mSpinRevolutions + position;

        // The rotation pivots on the image centre, and the decelerating interpolator slows the
        // wheel toward the stop angle. fillAfter keeps the wheel at that angle once the animation
        // ends. Each new spin starts again from 0 degrees.
        Animation a = new RotateAnimation(0f, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        a.setInterpolator(new DecelerateInterpolator());
        a.setRepeatCount(0);
        a.setDuration(mSpinDuration);
        a.setAnimationListener(this);
        a.setFillAfter(true);
        pointerImageView.startAnimation(a);

    }

    @Override
    public void onAnimationStart(Animation a) {
        // Power is charged when the spin starts, 33 per spin, and saved at once so the poller does
        // not restore the old value. From full power, 99 becomes 66, then 33, then 0 after three
        // spins.
        progress=progress-33;

        progressBar.setProgress(progress);
        infoText.setText("Spinning...");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("powerLeft", progress);
        editor.apply();

    }

    @Override
    public void onAnimationEnd(Animation a) {

            // Points are credited only when the spin finishes. For example, 9980 plus a prize of
            // 40 stores 10020, while the bar, capped at its max of 10000, simply shows full.
            totalprize = totalprize + prizeText;
            claimBar.setProgress(totalprize);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("claimPoint", totalprize);
        editor.apply();

            // Shows the prize just won, which is 0 for the empty slice.
            infoText.setText(String.valueOf(prizeText));

        }

    @Override
    public void onAnimationRepeat(Animation a) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("hey3", "Loaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {


    }


    @Override
    public void onRewardedVideoAdClosed() {
        // Each close, exit from the app or failed load requests the next rewarded video, so one
        // can be ready for the power button.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // A completed reward restores one spin's worth of power, for example 0 becomes 33. It is
        // saved through updatePower so the poller keeps the new value.
        progress=progress+33;
        updatePower(progress);
        progressBar.setProgress(progress);
        loadRewardedVideoAd();
        Toast.makeText(this, "Power Up", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }


    /**
     * Public and taking a View, so it fits as a click handler. It shows the rewarded video only
     * when one has loaded, and otherwise asks the user to wait.
     */
    public void VideoAd(View view) {

        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            Toast.makeText(this, "Wait for a minute", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
                new AdRequest.Builder().build());
    }

    @Override
    public void onResume() {
        // The rewarded ad instance is passed resume, pause and destroy so it follows the activity
        // lifecycle.
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the polling thread, which would otherwise keep posting UI updates after the screen
        // is gone.
        poller.interrupt();
        mRewardedVideoAd.destroy(this);
        super.onDestroy();

    }
    /**
     * Opens the payout form, showing the stored points total. Fields are prefilled from the JSON
     * that the last sendClaim saved under info, and the default hello marks that nothing has been
     * saved yet. Submitting needs name, contact and email all filled in.
     */
    public void claim(View v){
        claimBar.getProgress();

        final Dialog dialog = new Dialog(RouletteActivity.this);
        View view1 = LayoutInflater.from(RouletteActivity.this).inflate(R.layout.getpayment, null, false);
        dialog.setContentView(view1);

        // The layout parameters copy the window's current attributes with full width and content
        // height, and they are set after show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);


        TextView tv=view1.findViewById(R.id.earned);
        int points=prefs.getInt("claimPoint",0);
       tv.setText("Points Earned : "+String.valueOf(points));

        final EditText name=view1.findViewById(R.id.name);
        final EditText email_id=view1.findViewById(R.id.email_id);
        final EditText contact_no=view1.findViewById(R.id.contact_no);
        if(!prefs.getString("info","hello").equals("hello")){
            String values=prefs.getString("info","hello");
            name.setText(utils.objectreader(this,values,"name"));
            contact_no.setText(utils.objectreader(this,values,"contact_no"));
            email_id.setText(utils.objectreader(this,values,"email"));
        }
        Spinner spin = view1.findViewById(R.id.spinner1);
        // The payout method is whatever the spinner last reported. If no selection event has
        // fired, str_method is null and JSONObject.put leaves the method key out.
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {


                str_method = arg0.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        Button submit=view1.findViewById(R.id.submit);
        // Submit is turned on here only at 10000 points or more. Below that, it keeps whatever
        // state the layout gives it.
        if(points>=10000)
        submit.setEnabled(true);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_name=name.getText().toString();
                str_contact=contact_no.getText().toString();
                str_email=email_id.getText().toString();
                if (str_name.equals("") || str_contact.equals("") || str_email.equals("")) {
                    Toast.makeText(RouletteActivity.this, "All fields are compulsary", Toast.LENGTH_SHORT).show();

                } else {
                    // The dialog closes before sending. The points sent are the value read when
                    // the dialog opened, and a missing messaging token is sent as the text null.
                    dialog.cancel();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("name", str_name);
                        jsonObject.put("contact_no", str_contact);
                        jsonObject.put("method", str_method);
                        jsonObject.put("email", str_email);
                        jsonObject.put("point", points);
                        jsonObject.put("noti", prefs.getString("messaging_token", "null"));
                        sendClaim(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Saves the claim JSON under info to prefill the next form, then posts it as the value
     * parameter together with a string produced by utils.sha. The request queue is created on
     * first use and reused after that.
     */
    private void sendClaim(String string) {
        prefs.edit().putString("info",string).apply();

        progressBar2.setVisibility(View.VISIBLE);
        Toast.makeText(this, "Loading...", Toast.LENGTH_SHORT).show();
        if (queue==null)
            queue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://payments.example/Kabaddi/getpayment.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response1) {

                        Log.i("retry",response1);
                        // Only a reply containing Successful clears the points, in memory, on the
                        // claim bar and in claimPoint; any other reply leaves them as they were.
                        // The loading bar is hidden after every reply and after an error.
                        if (response1.contains("Successful"))
                        {   Toast.makeText(RouletteActivity.this, "Check your Email", Toast.LENGTH_SHORT).show();

                        totalprize=0;
                        claimBar.setProgress(totalprize);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("claimPoint", totalprize);
                        editor.apply();
                        }
                        progressBar2.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObj = new JSONObject(response1);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar2.setVisibility(View.GONE);
                Log.e("volley", error.toString());
                Toast.makeText(RouletteActivity.this, "Unable to load data.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("value", string);
                params.put("string", utils.sha(RouletteActivity.this));
                return params;
            }


        };

        // Each attempt waits up to 50 seconds. retry rethrows the error, so Volley gives up after
        // the first failure and reports it to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        queue.add(stringRequest);

    }
    /**
     * Drives spins from the power button: pressing starts a thread that counts while the button is
     * held, and releasing spins with that count. When power is below 35, which means 33 or 0, each
     * touch event also shows a rewarded video if one has loaded.
     */
    private class PowerTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(progressBar.getProgress()<35){
              if(mRewardedVideoAd.isLoaded())
               mRewardedVideoAd.show();
            }

            if (progressBar.getProgress() > 0) {
                switch (motionEvent.getAction()) {

                    // Returning true for ACTION_DOWN is what makes the view receive the later
                    // ACTION_UP for this gesture.
                    case MotionEvent.ACTION_DOWN :
                        flag = true;
                        count=0;
                        // counts how long the button is held; the count sets the spin strength
                        new Thread(new Runnable() {
                            // Counts about once every 10 ms while flag holds. On reaching 100 it
                            // pauses 100 ms and wraps to 0, so long holds cycle through the three
                            // spin tiers. Each value goes to the handler in arg1.
                            public void run() {
                                while (flag) {
                                    count++;
                                    if(count==100)
                                    {try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                        count=0;
                                    }
                                    Message msg = new Message();
                                    msg.arg1 = count;
                                    handler.sendMessage(msg);
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        }).start();
                        return true;


                    // Releasing stops the counter through flag and spins with the count reached.
                    case MotionEvent.ACTION_UP :
                        flag=false;
                        StartSpinner();
                        return true;



                }

            }
            else {

                // With no power left, a touch only offers the rewarded video, if one is ready.
                Toast.makeText(RouletteActivity.this, "Power Over", Toast.LENGTH_LONG).show();
                if(mRewardedVideoAd.isLoaded()){
                    mRewardedVideoAd.show();
                    Toast.makeText(RouletteActivity.this, "Watch Complete Video To Power Up", Toast.LENGTH_LONG).show();
                }

            }

            // Other actions, such as moves, and touches with no power left are not consumed.
            return false;
        }
    }
    /**
     * Only writes powerLeft. The power bar catches up on the poller's next tick unless the caller
     * sets it directly.
     */
    public void updatePower(int power){
        prefs.edit().putInt("powerLeft", power).apply();
    }

}
