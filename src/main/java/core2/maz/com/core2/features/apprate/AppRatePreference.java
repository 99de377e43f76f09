/*
 * Holds the keys and the private preferences file shared with AppRate. autoIncrementLaunchCount
 * adds one launch per call and stamps the first launch once. AppRate reads these values and resets
 * them.
 */
package core2.maz.com.core2.features.apprate;

import android.content.Context;
import android.content.SharedPreferences;

import core2.maz.com.core2.application.MyApplication;

/** What the rate-us prompt remembers: launches, the first launch, and the user's answer and when. */
public class AppRatePreference {
    static final String LAUNCH_COUNT = "launch_count", FIRST_LAUNCH = "first_launch", ANSWERED = "answered", ANSWER_DATE = "answer_date";

    static SharedPreferences get() {
        return MyApplication.getAppContext().getSharedPreferences("app_rate", Context.MODE_PRIVATE);
    }

    /** Counted at every start of the app. */
    public static void autoIncrementLaunchCount() {
        SharedPreferences preferences = get();
        SharedPreferences.Editor editor = preferences.edit().putInt(LAUNCH_COUNT, preferences.getInt(LAUNCH_COUNT, 0) + 1);
        // The first launch is stamped only while it is unset. It is set again only after AppRate
        // clears or restamps it.
        if (preferences.getLong(FIRST_LAUNCH, 0) == 0) editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        editor.apply();
    }
}
