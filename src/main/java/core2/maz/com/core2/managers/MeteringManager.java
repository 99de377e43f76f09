/*
 * All state lives in PersistentManager: a map of item identifier to view count, and a reset date.
 * Every read goes through getViews, which first starts a new period if the reset date has passed,
 * so counts never carry over. The limit applies to the number of distinct items in the map, not to
 * the sum of counts. PurchaseHelper is consulted only for saving, sharing and the Saved-section
 * CTA.
 */
package core2.maz.com.core2.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.Metering;
import core2.maz.com.core2.features.purchases.PurchaseHelper;

/**
 * Metering: the feed's number of free views of locked items per period. Views are counted per item
 * identifier in the free-view map, which empties when the period's reset date has passed.
 */
public class MeteringManager {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static Metering getMetering() {
        Feed feed = CachingManager.getAppFeed();
        return feed == null || feed.getCtaModel() == null ? null : feed.getCtaModel().getMetering();
    }

    public static boolean isMeteringExist() {
        Metering metering = getMetering();
        // A missing feed, missing metering or a count of 0 turns metering off, and every check
        // then allows.
        return metering != null && metering.getCount() > 0;
    }

    /** Starts a new period, with no view counted, once the reset date has passed. */
    public static void resetDate(Context context) {
        if (!isMeteringExist()) return;
        long now = System.currentTimeMillis();
        long resetDate = PersistentManager.getResetDate();
        // A date of 0 means no period has started, so the first call starts one.
        if (resetDate == 0 || now >= resetDate) {
            PersistentManager.setFreeViewedCountState(new HashMap<String, Integer>());
            // Each period is at least one day. With 7 days, the next reset is now plus 604,800,000
            // ms; 0 or negative days still give one day.
            PersistentManager.setResetDate(new Date(now + Math.max(1, getMetering().getDays()) * DAY));
        }
    }

    private static HashMap<String, Integer> getViews() {
        // Resets first, so the map returned always belongs to the current period.
        resetDate(null);
        HashMap<String, Integer> views = PersistentManager.getFreeViewedCountState();
        return views == null ? new HashMap<String, Integer>() : views;
    }

    /** Free views left in this period. */
    public static int getRemainingViews() {
        // Counts distinct items: a limit of 3 with views {a: 5, b: 1} leaves 1.
        return isMeteringExist() ? Math.max(0, getMetering().getCount() - getViews().size()) : 0;
    }

    /** Whether metering lets the item show: it was counted in this period, or free views are left. */
    public static boolean isViewAllowed(String identifier) {
        // An item already counted stays viewable even at 0 remaining, so reopening it never
        // blocks.
        return !isMeteringExist() || getViews().containsKey(identifier) || getRemainingViews() > 0;
    }

    /** Counts a view of the item; an item not yet counted is counted only while free views are left. */
    public static void updateViewCount(String identifier) {
        // A blocked item returns without counting, so the map cannot grow past the limit.
        if (identifier == null || !isMeteringExist() || !isViewAllowed(identifier)) return;
        HashMap<String, Integer> views = getViews();
        Integer count = views.get(identifier);
        // Repeat views raise the item's count but use no further free view.
        views.put(identifier, count == null ? 1 : count + 1);
        PersistentManager.setFreeViewedCountState(views);
    }

    /**
     * A locked item may be saved, shared or clipped under metering once it was counted in this
     * period. withParents is as in PurchaseHelper.isLocked.
     */
    public static boolean isAllowedSavedAndSharingInCaseOfMetereing(boolean withParents, String identifier) {
        Menu item = AppFeedManager.getItem(identifier);
        // An identifier with no item of its own is judged by its parent. No metering, or an open
        // item, allows at once.
        if (!isMeteringExist() || !PurchaseHelper.getInstance().isLocked(item != null ? item : AppFeedManager.getParent(identifier), withParents))
            return true;
        // A locked item under metering is allowed only once it is counted in this period.
        return getViews().containsKey(identifier);
    }

    /** The Saved section shows the CTA once the free views are used up, unless a subscription opens the content. */
    public static boolean isCtaVisbleInSavedSection() {
        // With metering off, the Saved section never shows the CTA.
        return isMeteringExist() && getRemainingViews() == 0 && !PurchaseHelper.getInstance().isSubscribed();
    }

    public static int getPositionForMenu(ArrayList<Menu> menus, String identifier) {
        for (int i = 0; menus != null && i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(identifier)) return i;
        }
        // -1 when no entry matches or the list is null.
        return -1;
    }
}
