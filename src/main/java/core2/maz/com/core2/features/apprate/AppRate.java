/*
 * Decides when to show the rate-us dialog, using counters kept in AppRatePreference. The app start
 * increments the launch count and stamps the first launch. showRateDialogIfMeetsConditions then
 * checks the answer flag, the count and the age. "Rate now" and "Never" record an answer with its
 * date. restRateUsPreferencesConditionForNextYear clears every stored value once that answer is
 * more than 365 days old.
 */
package core2.maz.com.core2.features.apprate;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.R;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The rate-us prompt: offered after enough launches and days of use, until the user rates the app
 * or declines; "Later" starts the count again. An answer is forgotten after a year.
 */
public class AppRate {
    private static final int MIN_LAUNCHES = 10;
    private static final long MIN_DAYS = 7, ANSWER_KEPT_DAYS = 365;

    /** A year after the user answered, the prompt may come again. */
    public static void restRateUsPreferencesConditionForNextYear() {
        SharedPreferences preferences = AppRatePreference.get();
        long answered = preferences.getLong(AppRatePreference.ANSWER_DATE, 0);
        // clear() wipes the launch count and first launch as well. After a year, the count starts
        // again from zero, and 10 more launches over 7 days are needed.
        if (answered > 0 && System.currentTimeMillis() - answered > TimeUnit.DAYS.toMillis(ANSWER_KEPT_DAYS)) preferences.edit().clear().apply();
    }

    public static void showRateDialogIfMeetsConditions(Activity activity) {
        SharedPreferences preferences = AppRatePreference.get();
        long firstLaunch = preferences.getLong(AppRatePreference.FIRST_LAUNCH, 0);
        // All must hold: the activity is alive, there is no answer, a first launch is recorded,
        // there are at least 10 launches, and the first launch is at least 7 days old. Nine
        // launches over 30 days still show nothing.
        if (activity.isFinishing() || preferences.getBoolean(AppRatePreference.ANSWERED, false) || firstLaunch == 0
                || preferences.getInt(AppRatePreference.LAUNCH_COUNT, 0) < MIN_LAUNCHES
                || System.currentTimeMillis() - firstLaunch < TimeUnit.DAYS.toMillis(MIN_DAYS)) return;
        new AlertDialog.Builder(activity).setTitle(R.string.rate_title).setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // The answer is stored before the store page opens, so the prompt stays away
                    // even if opening the page fails.
                    answer(preferences);
                    AppUtils.openIntentForURL(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) -> preferences.edit().remove(AppRatePreference.LAUNCH_COUNT)
                        .putLong(AppRatePreference.FIRST_LAUNCH, System.currentTimeMillis()).apply())
                .setNegativeButton(R.string.rate_never, (dialog, which) -> answer(preferences))
                .show();
    }

    private static void answer(SharedPreferences preferences) {
        // The date is what lets restRateUsPreferencesConditionForNextYear expire the answer.
        preferences.edit().putBoolean(AppRatePreference.ANSWERED, true).putLong(AppRatePreference.ANSWER_DATE, System.currentTimeMillis()).apply();
    }
}
