/*
 * Static helpers for the audio player. They decide lock state from the parent feed and build play
 * queues from saved or search lists. They also run the metering check through the current
 * activity, and format dates, durations and the button colour from the cached app feed.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.app.Activity;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

/** Helpers of the audio player: locks, play queues, labels and durations. */
public class AudioUtil {

    /** An audio item is locked when its feed is. */
    public static boolean isLocked(String identifier) {
        return PurchaseHelper.getInstance().isLocked(AppFeedManager.getParent(identifier));
    }

    /** The published date (epoch seconds), e.g. "March 05, 2024"; "" without one. */
    public static String getDateLabel(Menu menu) {
        String published = menu.getPublished();
        if (TextUtils.isEmpty(published) || !TextUtils.isDigitsOnly(published))
            return "";
        // The value is in epoch seconds, so it is multiplied by 1000 for Date. Locale.US keeps
        // English month names on any device. Non-digit or empty values return "" instead of
        // throwing.
        return new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(new Date(Long.parseLong(published) * 1000L));
    }

    /** The item's duration ("h:mm:ss" or seconds) in ms. */
    public static long getTimeRemaining(String duration) {
        // A value without a colon is read as decimal seconds, so "90.5" gives 90500. Text that is
        // neither form throws NumberFormatException.
        return duration.contains(":") ? AppUtils.getTimeInSeconds(duration, true) * 1000 : (long) (Double.parseDouble(duration) * 1000);
    }

    /** The queue from a saved list: the audio items from the tapped position on. */
    public static ArrayList<Menu> getSaveAudioMenus(ArrayList<Menu> menus, int position) {
        ArrayList<Menu> audios = new ArrayList<>();
        // A negative position starts at 0, and a position past the end gives an empty queue. The
        // tapped row is included only if it is audio.
        for (int i = Math.max(position, 0); i < menus.size(); i++) {
            if ("audio".equalsIgnoreCase(menus.get(i).getType()))
                audios.add(menus.get(i));
        }
        return audios;
    }

    /** The queue from search results: the tapped audio item, then the unlocked ones after it. */
    public static ArrayList<Menu> getSearchAudioMenus(ArrayList<Menu> menus, int position) {
        ArrayList<Menu> audios = new ArrayList<>();
        for (Menu menu : getSaveAudioMenus(menus, position)) {
            // The first audio item is kept even when locked. After it, locked items are dropped.
            // For a queue of locked A, locked B and open C, the result is A and C.
            if (audios.isEmpty() || !isLocked(menu.getIdentifier()))
                audios.add(menu);
        }
        return audios;
    }

    /** Whether metering lets the locked item play; the screen's own check shows its limit message. */
    public static boolean isMeteringConditionVerify(Activity activity, String identifier, int position, String type) {
        // A BaseActivity applies its full metering check and limit message. Any other activity
        // falls back to MeteringManager alone.
        if (activity instanceof BaseActivity)
            return ((BaseActivity) activity).isMeteringConditionVerify(null, identifier, position, type, "audio_click", "", false);
        return MeteringManager.isViewAllowed(identifier);
    }

    /** The player leaves the main screen: no row shows as playing, and a locked item tells why. */
    public static void moveToCurrentItem(MainActivity activity, Menu lockedMenu) {
        // The pause is sent before any locked message, so no row is left showing as playing.
        GlobalPlayerManager.sendPausePlayer(activity);
        if (lockedMenu != null)
            CtaUtils.handleLockedItemClickMessage(activity, AppFeedManager.getParent(lockedMenu.getIdentifier()));
    }

    /** The feed's button colour, or its primary colour when it has none. */
    public static String getButtonColor() {
        Feed feed = CachingManager.getAppFeed();
        // An empty or null button colour falls back to the primary colour.
        return TextUtils.isEmpty(feed.getButtonColor()) ? feed.getPrimaryColor() : feed.getButtonColor();
    }
}
