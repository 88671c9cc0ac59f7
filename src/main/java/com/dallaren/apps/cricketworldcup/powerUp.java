package com.dallaren.apps.cricketworldcup;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Gives the prize wheel its power back: every minute it adds 33 to "powerLeft" in the
 * "liveScores" prefs, never past 99, and stops itself once the power is full.
 */
public class powerUp extends Service {

    static final long INTERVAL = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            SharedPreferences prefs = getSharedPreferences("liveScores", MODE_PRIVATE);
            int power = Math.min(99, prefs.getInt("powerLeft", 99) + 33);
            prefs.edit().putInt("powerLeft", power).apply();
            if (power < 99) {
                handler.postDelayed(this, INTERVAL);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // a second start keeps the one running clock
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
