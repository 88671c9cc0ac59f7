/*
 * Posts notifications for Firebase data messages whose "message" entry contains "update", and can
 * record an announced update in the "cwc" preferences. The content is split at "@": the part
 * before is the notification text, and the part after must start with a number followed by "#".
 * When that number is above 10, the rest after "#" is split at "*" into a title and message. These
 * are saved with the number under "version", "title" and "msg". sendNotification picks the tap
 * target from an "@target" suffix via getMyintent and posts on the channel named by R.string.myid.
 */
package com.dallaren.apps.cricketworldcup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingServiceold extends FirebaseMessagingService
{

    private static final String TAG = "MyFirebaseMsgService";

    private NotificationManager notificationManager;

    SharedPreferences prefs;

    @Override

    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        prefs =  getSharedPreferences("cwc", MODE_PRIVATE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String title = remoteMessage.getData().get("title");

        String content = remoteMessage.getData().get("message");

        remoteMessage.getNotification();

        // Messages without "update" in their content, or with no content, post no notification.
        if (content != null && content.contains("update"))
        {
            // For "Final today update@12#New build*Tap to get it", now[0] is "Final today update"
            // and now1 is ["12", "New build*Tap to get it"]. Since 12 > 10, now2 is ["New build",
            // "Tap to get it"].
            String[] now = content.split("\\@");

            // Content with no "@" throws here, since now[1] does not exist.
            String[] now1 = now[1].split("#");

            Log.d(TAG, " title update no"+now1[0]);

            // Text before "#" that is not an integer throws at parseInt; a value of 10 or less
            // skips saving, but the notification below is still posted.
            if (Integer.parseInt(now1[0]) > 10)
            {
                // Needs a "*" after "#"; without one, now2[1] is out of range.
                String[] now2 = now1[1].split("\\*");

                SharedPreferences.Editor editor = prefs.edit();

                editor.putString("version",now1[0]);

                editor.putString("title",now2[0]);

                editor.putString("msg",now2[1]);

                editor.apply();

                Log.d(TAG, " title "+now2[0]+" msg "+now2[1]);
            }

            // Only the text before the first "@" is passed on, together with the data message's
            // title.
            sendNotification(title, now[0]);
        }
    }

    private void sendNotification(String title, String messageBody) {

        String c_content, target;

        // A body "text@target" splits into two parts and routes the tap through getMyintent; a
        // body with no "@", or with more than one, keeps the traditional screen.
        String[] linkit = messageBody.split("@");

        c_content = linkit[0];

        Intent intent = new Intent(this,traditional.class);

         if (linkit.length == 2)
         {
             target = linkit[1];

             intent = getMyintent(target);
         }

        // If the target activity is already in the task, the activities above it are closed and it
        // is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // The same id names the builder's channel and the channel registered below on API 26+, so
        // the notification can be shown there.
        String channelId = getString(R.string.myid);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)

                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(c_content)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)

                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            manager.createNotificationChannel(notificationChannel);
        }

        // Fixed id 0: each notification replaces the one before it.
        manager.notify(0, mBuilder.build());
    }

    /**
     * Maps a target keyword to its screen. "home" and any unmatched keyword both give traditional,
     * and matching is exact and case-sensitive, so "News" falls back.
     */
    private Intent getMyintent(String take )
    {
        Intent intentTarget = new Intent(this, traditional.class);

        switch (take)
        {

            case "home":
                intentTarget = new Intent(this, traditional.class);
                break;

            case "schedules":
                intentTarget =  new Intent(this, schedules.class);
                break;

            case "teams":
                intentTarget = new Intent(this, teams.class);
                break;

            case "profile":
                intentTarget = new Intent(this,userProfile.class);
                break;

            case "woldcuprecord":
                intentTarget = new Intent(this, worldCupRecords.class);
                break;

            case "icc_rank":
                intentTarget = new Intent(this, iccRankiingMenu.class);
                break;

            case "news":
                intentTarget = new Intent(this, news.class);
                break;

            case "ps":
                intentTarget = new Intent(this, byAlphabet.class);
                break;
        }
        return intentTarget;
    }
}
