/*
 * onStartCommand opens the "liveScores" preferences that onDestroy and onTaskRemoved later edit,
 * so the reset relies on the service having been started first. START_NOT_STICKY keeps the system
 * from recreating the service after killing it.
 */
package com.dallaren.apps.cricketworldcup;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

/**
 * Resets "dontcall" to "0" in "liveScores" prefs, where traditional reads it, when the app's task
 * is removed or the service is destroyed.
 */
public class OnClearFromRecentService extends Service
{

    SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        prefs =  getSharedPreferences("liveScores", MODE_PRIVATE);

        Log.d("ClearFromRecentService", "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SharedPreferences.Editor editor = prefs.edit();

        // apply updates the in-memory value at once and writes to disk in the background.
        editor.putString("dontcall", "0");

        editor.apply();

        Log.d("ClearFromRecentService", "Service Destroyed");

    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("dontcall", "0");

        editor.apply();

        Log.e("ClearFromRecentService", "END");
        // Stopping leads on to onDestroy, which writes the same value again.
        stopSelf();
    }
}
