/*
 * Walks the rate-us rule through its launch count and first-launch thresholds on a live
 * MainActivity. launches adds to the stored launch count and rewrites the first-launch time.
 * offered simulates a content screen closing and returns the rate dialog if one appeared. Counts
 * build up from step to step, so the order of the steps matters.
 */
package core2.maz.com.core2.features.apprate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.ui.activities.MainActivity;

/** The main screen offers the rate-us dialog when a content screen closes, once enough launches and days passed. */
@RunWith(RobolectricTestRunner.class)
public class AppRateTest {
    private TestBackend backend;

    @After
    public void tearDown() {
        backend.server.stop();
    }

    /** A content screen closes over the main screen; returns the rate dialog it offered, or null. */
    private static AlertDialog offered(MainActivity main) {
        // Clearing the list of shown dialogs first means only a dialog from this call can match.
        ShadowDialog.reset();
        main.callRateUsBroadCastIntent();
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The rate dialog is picked out by its message text, since other dialogs may be
            // showing.
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && main.getString(R.string.rate_message).contentEquals(message.getText())) return (AlertDialog) dialog;
        }
        return null;
    }

    private static void launches(int n, long daysAgo) {
        for (int i = 0; i < n; i++) AppRatePreference.autoIncrementLaunchCount();
        // The first-launch time is overwritten, not shifted, so each call sets the age afresh.
        AppRatePreference.get().edit().putLong(AppRatePreference.FIRST_LAUNCH, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)).apply();
    }

    @Test
    public void dialogComesAfterTenLaunchesAndAWeek() throws Exception {
        backend = new TestBackend();
        AppFeedManager.refreshFeed(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Trace: 9 launches with an 8-day-old first launch give no dialog. One more makes 10
        // launches, but a first launch 6 days back still gives none. The same 10 launches with 8
        // days then bring the dialog.
        launches(9, 8);
        assertNull("nine launches", offered(main));
        launches(1, 6);
        assertNull("six days", offered(main));
        launches(0, 8);
        AlertDialog dialog = offered(main);
        assertNotNull(dialog);

        // Later starts the count again, so the next close offers nothing. After 10 more launches
        // and 8 days the dialog returns, and once the negative button is pressed no dialog
        // follows.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertNull("later starts the count again", offered(main));
        launches(10, 8);
        offered(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull("declined", offered(main));
    }
}
