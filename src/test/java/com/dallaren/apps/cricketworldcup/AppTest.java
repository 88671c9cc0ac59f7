package com.dallaren.apps.cricketworldcup;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.NoCache;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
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

    static final String DATABASE = System.getProperty("firebase.database.file");
    static final String FEEDS = System.getProperty("backend.data");

    @Before
    public void host() {
        Start.host();
    }

    @After
    public void sampleData() {
        System.setProperty("firebase.database.file", DATABASE);
        System.setProperty("backend.data", FEEDS);
    }

    /** Switches the database to a copy of the sample, which a test may change. */
    static void copyOfDatabase() throws IOException {
        File copy = File.createTempFile("database", ".json");
        Files.copy(new File(DATABASE).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty("firebase.database.file", copy.getPath());
    }

    /** Changes the database at path and lets its listeners run. */
    static void change(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        shadowOf(getMainLooper()).idle();
    }

    /** Switches the backend to serve only this one file, at host/path. */
    static void serveOnly(String hostAndPath, String content) throws IOException {
        Path data = Files.createTempDirectory("feeds");
        Path file = data.resolve(hostAndPath);
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes("UTF-8"));
        System.setProperty("backend.data", data.toString());
    }

    /**
     * Gives the activity's "queue" field a queue on a network where each attempt times out. The
     * fourth attempt fails as a lost connection, which Volley does not retry, so that endless
     * retries end. Returns the count of attempts.
     */
    static AtomicInteger timingOut(Activity activity) throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException {
                throw attempts.incrementAndGet() > 3 ? new IOException("connection lost") : new SocketTimeoutException();
            }
        }));
        queue.start();
        Field field = activity.getClass().getDeclaredField("queue");
        field.setAccessible(true);
        field.set(activity, queue);
        return attempts;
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
