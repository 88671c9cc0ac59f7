package com.dallaren.apps.cricketworldcup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What every test does first, as the start does: the backend stand-in, and the host's part: the
 * installed app's signing certificate and Firebase's init.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void host() {
        Start.host();
    }

    static void waitFor(Callable<Boolean> cond) throws Exception {
        assertTrue(Start.idleUntil(cond));
    }

    static traditional home() {
        return Robolectric.buildActivity(traditional.class).setup().get();
    }

    /** The activity that from started, checked to be cls, and created as Android would. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The visible texts under view, a line each. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        Start.texts(view, out);
        return out.toString();
    }

    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first visible view under root whose text is text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A quick horizontal drag across the activity, to the left or to the right. */
    static void swipe(Activity activity, boolean left) {
        float from = left ? 500 : 100;
        float step = left ? -100 : 100;
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 300, 0));
        for (int i = 1; i <= 3; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, from + i * step, 300, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, from + 4 * step, 300, 0));
    }

    static void tap(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
    }
}
