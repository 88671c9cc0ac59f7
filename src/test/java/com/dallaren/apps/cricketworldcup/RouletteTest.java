/*
 * Tests the prize wheel, the powerUp service that refills power, and the claim dialog, all through
 * the powerLeft and claimPoint keys of the static traditional.myprefs. wheel() seeds both keys
 * before opening the wheel from home, so each test starts from known numbers. Time-based behaviour
 * is checked by advancing the main looper with idleFor, and claims are checked against the file
 * named by the backend.claims property.
 */
package com.dallaren.apps.cricketworldcup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RouletteTest extends AppTest {

    static RouletteActivity wheel(int power, int points) {
        traditional home = home();
        // commit writes synchronously, so both values are stored before the wheel screen opens and
        // reads them.
        traditional.myprefs.edit().putInt("powerLeft", power).putInt("claimPoint", points).commit();
        tap(home, "Prize Wheel");
        return opened(home, RouletteActivity.class);
    }

    static SharedPreferences prefs() {
        return traditional.myprefs;
    }

    /**
     * Starting from 99 power, one spin must leave 66, so a spin costs 33. The prize is parsed from
     * the info text and must match the rise in claimPoint; a shown 50, for example, turns 100 into
     * 150.
     */
    @Test
    public void aSpinTakesPowerAndAddsItsPrizeToTheClaimPoints() {
        RouletteActivity wheel = wheel(99, 100);
        wheel.findViewById(R.id.buttonImage).performClick();
        // Advances the main looper by six seconds, so delayed posts due within that time run
        // before the preferences are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(66, prefs().getInt("powerLeft", 0));
        int prize = Integer.parseInt(((TextView) wheel.findViewById(R.id.info)).getText().toString());
        assertEquals(100 + prize, prefs().getInt("claimPoint", 0));
    }

    /**
     * Starting at 40, power is unchanged after 59 seconds and has 33 added at 60 seconds, giving
     * 73. The next minute would reach 106, but the stored value stops at 99, and by then the
     * service has stopped itself.
     */
    @Test
    public void powerComesBackEachMinuteUpToTheFull99() {
        home();
        prefs().edit().putInt("powerLeft", 40).commit();
        ServiceController<powerUp> service = Robolectric.buildService(powerUp.class).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(40, prefs().getInt("powerLeft", 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(73, prefs().getInt("powerLeft", 0));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(99, prefs().getInt("powerLeft", 0));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * With zero power, the plus view becomes visible and a click shows Power Over; six seconds
     * later neither key has changed. Touching the power button gives the same toast, and
     * onRewarded(null) brings power up to 33.
     */
    @Test
    public void withNoPowerATouchSaysPowerOverAndAVideoGivesPowerBack() throws Exception {
        RouletteActivity wheel = wheel(0, 0);
        View plus = wheel.findViewById(R.id.plus);
        waitFor(() -> plus.getVisibility() == View.VISIBLE);
        wheel.findViewById(R.id.buttonImage).performClick();
        assertEquals("Power Over", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, prefs().getInt("powerLeft", -1));
        assertEquals(0, prefs().getInt("claimPoint", -1));
        // Resetting here means the second Power Over check can only pass if the touch raised its
        // own toast.
        ShadowToast.reset();
        // Builds an ACTION_DOWN event with down and event times of 0 at x 10, y 10 and no meta
        // state.
        wheel.findViewById(R.id.powerButton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("Power Over", ShadowToast.getTextOfLatestToast());
        wheel.onRewarded(null);
        assertEquals(33, prefs().getInt("powerLeft", 0));
    }

    /**
     * Taps Claim and returns the newest dialog, which the tests take to be the one Claim opened.
     */
    static Dialog claimDialog(RouletteActivity wheel) {
        tap(wheel, "Claim");
        return ShadowDialog.getLatestDialog();
    }

    /** Fills in the fields left for a name already given, and submits. */
    static void submitFilledIn(Dialog dialog) {
        ((EditText) dialog.findViewById(R.id.email_id)).setText("asha@example.org");
        ((EditText) dialog.findViewById(R.id.contact_no)).setText("555 0100");
        dialog.findViewById(R.id.submit).performClick();
    }

    /**
     * With 500 points, submit starts disabled; with 10000 it is enabled. A name alone gives the
     * All fields are compulsary toast and keeps the dialog open. The full form closes the dialog,
     * shows Check your Email, resets claimPoint to 0, and posts JSON holding the name and the
     * point.
     */
    @Test
    public void claimChecksItsFieldsThenPostsTheClaim() throws Exception {
        assertFalse(claimDialog(wheel(99, 500)).findViewById(R.id.submit).isEnabled());

        RouletteActivity wheel = wheel(99, 10000);
        Dialog dialog = claimDialog(wheel);
        assertTrue(dialog.findViewById(R.id.submit).isEnabled());
        ((EditText) dialog.findViewById(R.id.name)).setText("Asha");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("All fields are compulsary", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The stub backend appends each posted claim to this file. Deleting it first means the
        // read below sees only this test's claim; if the property is unset, new File throws
        // NullPointerException.
        File claims = new File(System.getProperty("backend.claims"));
        claims.delete();
        submitFilledIn(dialog);
        assertFalse(dialog.isShowing());
        waitFor(() -> "Check your Email".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, prefs().getInt("claimPoint", -1));
        String posted = new String(Files.readAllBytes(claims.toPath()));
        assertTrue(posted.contains("\"name\":\"Asha\"") && posted.contains("\"point\":10000"));
    }

    /**
     * The attempt counter must read 1 after Unable to load data, and claimPoint must stay at 10000
     * because the failed claim does not reset it.
     */
    @Test
    public void aClaimThatTimesOutIsTriedOnceAndKeepsThePoints() throws Exception {
        RouletteActivity wheel = wheel(99, 10000);
        AtomicInteger attempts = timingOut(wheel);
        Dialog dialog = claimDialog(wheel);
        ((EditText) dialog.findViewById(R.id.name)).setText("Asha");
        submitFilledIn(dialog);
        waitFor(() -> "Unable to load data.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, attempts.get());
        assertEquals(10000, prefs().getInt("claimPoint", -1));
    }

    /**
     * After the wheel is destroyed, stored power is set to 40, real time passes and the looper is
     * drained. The power bar must still read 99 and not pick up the new 40.
     */
    @Test
    public void closingTheWheelStopsItsPowerPoll() throws Exception {
        home();
        ActivityController<RouletteActivity> wheel = Robolectric.buildActivity(RouletteActivity.class).setup();
        wheel.pause().stop().destroy();
        prefs().edit().putInt("powerLeft", 40).commit();
        // The real-time sleep comes first, and idle() then runs whatever was posted to the main
        // looper during it.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
        assertEquals(99, ((ProgressBar) wheel.get().findViewById(R.id.powerBar)).getProgress());
    }
}
