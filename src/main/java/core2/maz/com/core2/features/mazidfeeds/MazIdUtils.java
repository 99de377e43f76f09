/*
 * Keeps the feed's MazId sections filled with the user's lists. callMazIdFeedApis scans every feed
 * section for the saved, progress and history types and starts one backend fetch per type. It
 * fills the sections from the stored lists at once and again on each reply. refreshMazIdFeed does
 * the same for one section and passes completion on. Filling replaces a section's children with a
 * fresh copy of the list held in CachingManager or ApplicationCache, so sections never share the
 * cache's list object.
 */
package core2.maz.com.core2.features.mazidfeeds;

import android.text.TextUtils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshMazIdFeed;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The user's own (MazId) sections: a feed section whose mazIDSectionType is "saved", "progress" or
 * "history" shows the user's saved, in-progress or read items, which come from the backend and are
 * put into the section as its children.
 */
public class MazIdUtils {
    private static final String SAVED = "saved", PROGRESS = "progress", HISTORY = "history";

    /** Whether the feed has a saved section of the user's own, so save icons are shown. */
    public static boolean isMazIdFeedSaved;

    /** Fetches the lists of every MazId section of the feed, and fills the sections now and when each list comes back. */
    public static void callMazIdFeedApis() {
        HashSet<String> types = new HashSet<>();
        // Loops over a snapshot of the values, so changes to myMap during the loop do not disturb
        // it.
        for (Menu menu : new ArrayList<>(AppFeedManager.myMap.values())) {
            // Types are lowercased into a set, so several sections of one kind cause a single
            // fetch.
            if (isMazIdFeedType(menu, true)) types.add(menu.getMazIDSectionType().toLowerCase());
        }
        isMazIdFeedSaved = types.contains(SAVED);
        for (String type : types) fetch(type, null);
        // Fills at once from whatever lists are stored, before any reply arrives.
        fillMazIdFeeds();
    }

    /** Fetches the list of one MazId section; done is told once the section is filled. */
    public static void refreshMazIdFeed(Menu section, RefreshMazIdFeed done) {
        fetch(section.getMazIDSectionType().toLowerCase(), done);
    }

    private static void fetch(String type, final RefreshMazIdFeed done) {
        // Every reply refills all MazId sections, not only the type that was fetched.
        RefreshMazIdFeed fill = () -> {
            fillMazIdFeeds();
            if (done != null) done.finishMazIdFeedRefresh();
        };
        if (SAVED.equals(type)) {
            ApiManager.getSaveArticlesFromServer(null, fill);
        } else {
            // Any type that is not saved comes here, with true for progress and false for history.
            ApiManager.getProgressHistoryFromServer(PROGRESS.equals(type), fill);
        }
        // Offline, ApiManager only loads the stored list and does not call back.
        if (!AppUtils.isInternetAvailableOnDevice()) fill.finishMazIdFeedRefresh();
    }

    private static void fillMazIdFeeds() {
        for (Menu menu : new ArrayList<>(AppFeedManager.myMap.values())) {
            if (isMazIdFeedType(menu, true)) menu.setMenus(getMazIdFeedItems(menu));
        }
    }

    /**
     * With isUserList false: whether the section is a MazId section of any kind. With true: only
     * the kinds whose items this class keeps (saved, progress, history).
     */
    public static boolean isMazIdFeedType(Menu menu, boolean isUserList) {
        if (menu == null || TextUtils.isEmpty(menu.getMazIDSectionType())) return false;
        String type = menu.getMazIDSectionType();
        // Example: "Saved" gives true either way; any other non-empty type gives true only when
        // isUserList is false; a null or empty type is always false.
        return !isUserList || SAVED.equalsIgnoreCase(type) || PROGRESS.equalsIgnoreCase(type) || HISTORY.equalsIgnoreCase(type);
    }

    public static boolean isMazIdFeedTypeSave(Menu menu) {
        return menu != null && SAVED.equalsIgnoreCase(menu.getMazIDSectionType());
    }

    /**
     * A copy of the user's list that the section shows (saved items, items in progress, history);
     * a section of another MazId kind keeps the children the feed gave it.
     */
    public static ArrayList<Menu> getMazIdFeedItems(Menu menu) {
        String type = menu.getMazIDSectionType();
        ApplicationCache cache = ApplicationCache.getInstance();
        if (SAVED.equalsIgnoreCase(type)) return new ArrayList<>(CachingManager.getSaveItemList());
        if (PROGRESS.equalsIgnoreCase(type)) return new ArrayList<>(cache.getProgressItemList());
        if (HISTORY.equalsIgnoreCase(type)) return new ArrayList<>(cache.getHistoryItemList());
        // Returned as it is, not copied as the lists above are.
        return menu.getMenus();
    }
}
