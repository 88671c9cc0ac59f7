/*
 * Tests both Firebase messaging services by handing them data messages and reading back the
 * notifications the shadow NotificationManager holds, together with the update dialog that the
 * home screen shows afterwards. MyFirebaseMessagingService receives JSON whose intent field
 * chooses between opening a web link and opening the home screen. MyFirebaseMessagingServiceold
 * receives a plain string divided by @, # and * characters. Because receive returns all the
 * notifications the manager holds, get(0) is the first one posted in the test.
 */
package com.dallaren.apps.cricketworldcup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MessagingTest extends AppTest {

    /** Hands the service a data message the way Firebase does; what it posted. */
    static List<Notification> receive(Class<? extends FirebaseMessagingService> service, String title, String message) {
        Robolectric.setupService(service).onMessageReceived(new RemoteMessage.Builder("1@gcm.googleapis.com")
                .addData("title", title).addData("message", message).build());
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Recovers the intent a notification would launch, which Robolectric's PendingIntent shadow
     * keeps from when the PendingIntent was created.
     */
    static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aWebMessageOpensItsLink() {
        Notification posted = receive(MyFirebaseMessagingService.class, "Final tonight",
                "{\"intent\":\"web\",\"link\":\"https://news.example/final\",\"content\":\"Watch it live\"}").get(0);
        assertEquals("Final tonight", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Watch it live", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Intent.ACTION_VIEW, opens(posted).getAction());
        assertEquals(Uri.parse("https://news.example/final"), opens(posted).getData());
    }

    @Test
    public void anyOtherMessageOpensHome() {
        Notification posted = receive(MyFirebaseMessagingService.class, "Toss",
                "{\"intent\":\"home\",\"content\":\"India bat first\"}").get(0);
        assertEquals("India bat first", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(traditional.class.getName(), opens(posted).getComponent().getClassName());
    }

    @Test
    public void anUpdateMessageNotifiesAndHomeShowsItsDialog() {
        Notification posted = receive(MyFirebaseMessagingServiceold.class, "Update", "Get the update@12#New*Fixes").get(0);
        assertEquals("Get the update", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(traditional.class.getName(), opens(posted).getComponent().getClassName());

        // The home screen is created only after the update message arrives, and its latest dialog
        // must carry the update's title and message.
        traditional home = home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New", ((TextView) dialog.findViewById(R.id.dia_title)).getText().toString());
        assertEquals("Fixes", ((TextView) dialog.findViewById(R.id.dia_msg)).getText().toString());
        dialog.findViewById(R.id.now).performClick();
        assertEquals(Uri.parse("market://details?id=com.dallaren.apps.cricketworldcup"),
                shadowOf(home).getNextStartedActivity().getData());
        dialog.findViewById(R.id.later).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * The News message posts nothing. The update naming 9 posts exactly one notification, yet the
     * version in the cwc preferences must still read 0.
     */
    @Test
    public void onlyAnUpdateNotifiesAndOnlyANewerVersionIsStored() {
        assertTrue(receive(MyFirebaseMessagingServiceold.class, "News", "Squads announced@news").isEmpty());
        assertTrue(receive(MyFirebaseMessagingServiceold.class, "Update", "Small update@9#Old*Fixes").size() == 1);
        // With a default of 0 this check passes both when version is absent and when it holds 0.
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("cwc", 0).getString("version", "0"));
    }

    /**
     * Each service gets a message that has a title but no message key, and afterwards the manager
     * must hold no notifications at all.
     */
    @Test
    public void aPushWithoutAMessagePostsNothing() {
        for (Class<? extends FirebaseMessagingService> service : new Class[]{MyFirebaseMessagingService.class, MyFirebaseMessagingServiceold.class}) {
            Robolectric.setupService(service).onMessageReceived(new RemoteMessage.Builder("1@gcm.googleapis.com")
                    .addData("title", "Toss").build());
        }
        assertTrue(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
