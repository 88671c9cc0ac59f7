/*
 * Turns an incoming Firebase data message into a system notification. onMessageReceived takes the
 * "title" and "message" entries of the data map. sendNotification treats the message as a JSON
 * object and reads its "intent", "link" and "content" keys through objectreader. When "intent" is
 * "web", a tap opens the "link" address in a viewing app; otherwise it opens traditional. On
 * Android 8.0 and later, the fixed channel is registered just before the notification is posted.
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

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    private static final String TAG = "MyFirebaseMsgService";

    private NotificationManager notificationManager;

    SharedPreferences prefs;

    @Override

    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        prefs =  getSharedPreferences("kabaddi", MODE_PRIVATE);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String title = remoteMessage.getData().get("title");

        String content = remoteMessage.getData().get("message");

        // A push without a "message" entry, such as a notification payload, posts nothing.
        if (content == null)
            return;

        Log.d("message1", content);

        sendNotification(title, content);
    }

    private void sendNotification(String title, String messageBody) {

        // Yields "" when the body is not valid JSON or has no "intent" key, so such messages fall
        // through to the traditional screen.
        String link=objectreader(messageBody,"intent");

        Intent intent = new Intent(this,traditional.class);

        if (link.equals("web"))
        {
            link=objectreader(messageBody,"link");

            // For {"intent":"web","link":L,"content":"Toss won"}, the tap opens L with ACTION_VIEW
            // and the text shown is "Toss won".
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        }

        // Empty when the key is absent, which leaves only the title visible.
        String b_content= objectreader(messageBody,"content");

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the pending intent fire once; request code 0 is shared by every
        // notification from this service.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "fd634dgdft5")

                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(b_content)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(b_content))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)

                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On API 26 and later a notification only shows on a registered channel, so this id
            // must match the builder's; re-creating an existing channel each time leaves it in
            // place.
            NotificationChannel notificationChannel = new NotificationChannel("fd634dgdft5",
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);

            manager.createNotificationChannel(notificationChannel);
        }

        // Fixed id 0 means each new message replaces the previous notification rather than
        // stacking.
        manager.notify(0, mBuilder.build());
    }

    /**
     * Parses info afresh on every call and returns the value under val. A malformed body or a
     * missing key throws JSONException, which is caught here, so the caller gets "" instead of an
     * exception.
     */
    public String objectreader(String info, String val)
    {
        String sub="";

        try
        {
            JSONObject jsonObject   = new JSONObject(info);
            sub= jsonObject.getString(val);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return sub;
    }

}
