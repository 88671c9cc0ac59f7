package com.dallaren.apps.cricketworldcup;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;
import com.google.firebase.provider.FirebaseInitProvider;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: with Robolectric as the host, it starts the backend stand-in, does what
 * Android does when the launcher opens the app (the installed, signed application, Firebase's
 * init provider, the launcher activity traditional), waits for the feeds and prints what the
 * home screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        host();
        traditional home = Robolectric.buildActivity(traditional.class).setup().get();
        View updateCard = home.findViewById(R.id.update_card);
        // the database's live matches and the update check
        idleUntil(() -> updateCard.getVisibility() == View.VISIBLE);
        StringBuilder out = new StringBuilder("\n==== " + home.getTitle() + " ====\n");
        texts(home.getWindow().getDecorView(), out);
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.println(out.append("====\n"));
    }

    /** The backend stand-in, and the host's part before an activity: the app installed, Firebase. */
    static void host() {
        BackendStub.start();
        install();
        Robolectric.setupContentProvider(FirebaseInitProvider.class,
                "com.dallaren.apps.cricketworldcup.firebaseinitprovider");
    }

    /** Runs the main looper, where the feeds and the database answer, until cond holds (10 s). */
    static boolean idleUntil(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 200 && !cond.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        return cond.call();
    }

    /** An installed app is signed: Android gives its signing certificate to whoever asks. */
    static void install() {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.dallaren.apps.cricketworldcup");
        app.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
