/*
 * Lets login tests act as a user would under Robolectric. loadFeed fetches the app feed through
 * GetAppFeed and blocks until its callback fires, so it must run before any screen that reads the
 * feed is opened. open builds an activity and takes it through setup. tap clicks a view and drains
 * the main looper. next opens the activity that the previous one started, using the intent it was
 * started with.
 */
package core2.maz.com.core2.ui.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** Drives account screens as a user would: the feed from the backend stand-in, taps, and the screens they start. */
public final class Screens {
    private Screens() { }

    public static void loadFeed() throws InterruptedException {
        // postExecute stores String.valueOf(r), so a null result becomes the text "null" and the
        // wait below still ends; only the fact that the callback fired matters, not what it
        // returned.
        AtomicReference<String> done = new AtomicReference<>();
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { done.set(String.valueOf(r)); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> done.get() != null);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the activity started last, opened with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is peeked first so that a screen which never started fails with its class
        // name; getNextStartedActivity then removes that intent from the queue, so a later call
        // sees the start after it.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not started", intent);
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper runs whatever the click posted, such as starting an activity or
        // showing a dialog, before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }
}
