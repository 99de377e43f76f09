/*
 * A static front door to ApplicationCache: every method reads or replaces state in its single
 * instance, so all screens see one feed and one set of saved and search lists. Feed-derived
 * getters return null, or an empty list for sections, until setAppFeed has run. It also converts
 * feed colour strings to ints and flattens module feeds into items through AppFeedManager lookups.
 * Finally, it decides from a section's rows whether the section-wide purchase bar shows.
 */
package core2.maz.com.core2.data.cache;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SubscriberTypeMetaData;

/** Serves the cached feed, the saved list and search results (held by ApplicationCache) to every screen. */
public class CachingManager {

    public static Feed getAppFeed() {
        // Null until setAppFeed has been called.
        return ApplicationCache.getInstance().getAppFeed();
    }

    public static void setAppFeed(Feed feed) {
        ApplicationCache.getInstance().setAppFeed(feed);
    }

    /** The feed's sections, the main screen's tabs in order; empty without a feed. */
    public static ArrayList<Menu> getSections() {
        Feed feed = getAppFeed();
        // Without a feed or sections, this builds a fresh empty list on each call, so anything a
        // caller adds to it is not kept.
        return feed == null || feed.getSections() == null ? new ArrayList<>() : feed.getSections();
    }

    public static ArrayList<Menu> getSaveItemList() {
        return ApplicationCache.getInstance().getSaveItemList();
    }

    public static void setSaveItemList(ArrayList<Menu> saveItemList) {
        ApplicationCache.getInstance().setSaveItemList(saveItemList);
    }

    public static ArrayList<String> getSaveList() {
        return ApplicationCache.getInstance().getSaveList();
    }

    public static void setSaveList(ArrayList<String> saveList) {
        ApplicationCache.getInstance().setSaveList(saveList);
    }

    public static ArrayList<Menu> getSearchResult() {
        return ApplicationCache.getInstance().getSearchResult();
    }

    public static void setSearchResult(ArrayList<Menu> searchResult) {
        ApplicationCache.getInstance().setSearchResult(searchResult);
    }

    public static void clearSeacrhResult() {
        // Replaces the list rather than clearing it, so a list fetched earlier still holds the old
        // results.
        ApplicationCache.getInstance().setSearchResult(new ArrayList<>());
    }

    /** Parses a feed colour such as "#1a2b3c"; black when it is missing or malformed. */
    public static int getColor(String hex) {
        try {
            // trim() on null throws NullPointerException, and parseColor throws
            // IllegalArgumentException on bad formats; both are RuntimeExceptions caught below. So
            // " #1a2b3c " parses, but "#12345" or null yields black.
            return Color.parseColor(hex.trim());
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    private static int getColor(String hex, Context context, int defaultColorRes) {
        // Only a null or empty string falls back to the resource colour; a non-empty but malformed
        // string still becomes black, e.g. "" gives the default and "blue?" gives black.
        return TextUtils.isEmpty(hex) ? ContextCompat.getColor(context, defaultColorRes) : getColor(hex);
    }

    public static int getPrimaryColor(Feed feed, Context context) {
        // feed must not be null here, since its getter is called before any check.
        return getColor(feed.getPrimaryColor(), context, R.color.kPrimaryAppThemeColor);
    }

    public static int getSecondaryColor(Feed feed, Context context) {
        return getColor(feed.getSecondaryColor(), context, R.color.kSecondaryAppThemeColor);
    }

    public static int getSplashBackgroundColor(Feed feed, Context context) {
        return getColor(feed.getSplashBackgroundColor(), context, R.color.kSplashBackgroundColor);
    }

    public static int getMazDefaultColor(Context context) {
        return ContextCompat.getColor(context, R.color.kPrimaryAppThemeColor);
    }

    public static boolean hasSearch(Feed feed) {
        return feed != null && feed.isHasSearch();
    }

    public static LoginUiMetaData getLoginUiMetaData() {
        // Like the getters below, this returns null rather than a default when no feed is set, so
        // callers must null-check the result.
        return getAppFeed() == null ? null : getAppFeed().getLoginUiMetaData();
    }

    public static SubscriberTypeMetaData getSubscriberTypeMetaData() {
        return getAppFeed() == null ? null : getAppFeed().getSubscriberTypeMetaData();
    }

    public static Ccpa getCcpa() {
        return getAppFeed() == null ? null : getAppFeed().getCcpa();
    }

    public static Legal getLegal() {
        return getAppFeed() == null ? null : getAppFeed().getLegal();
    }

    public static GdprData getGdprData() {
        return getAppFeed() == null ? null : getAppFeed().getGdprData();
    }

    public static ResetPasswordResponse getRestorePasswordMetaData() {
        return getAppFeed() == null ? null : getAppFeed().getRestorePasswordMetaData();
    }

    /** The feed's video ad rule URL, or null when the feed has no video ads. */
    public static String getAdTagUrl() {
        Feed feed = getAppFeed();
        return feed == null || feed.getVideoAds() == null ? null : feed.getVideoAds().getAndroid();
    }

    /** The ad targeting keys that may be sent with Google ads. */
    public static ArrayList<String> getGoogleAdsKeys() {
        // Returns null, not an empty list, when no feed is set, unlike getSections.
        return getAppFeed() == null ? null : getAppFeed().getGoogleAdsKeys();
    }

    /** The ad targeting keys that may be sent with the other video ads. */
    public static ArrayList<String> getVideoAdsKeys() {
        return getAppFeed() == null ? null : getAppFeed().getVideoAdsKeys();
    }

    /** Whether any item of the feed has closed captions, so the captions setting applies. */
    public static boolean isCcMenu() {
        // Scans every item in AppFeedManager.myMap and stops at the first with a non-empty caption
        // list, so the cost grows with the feed and an empty map gives false.
        for (Menu menu : AppFeedManager.myMap.values()) {
            if (menu.getClosedCaptions() != null && !menu.getClosedCaptions().isEmpty()) return true;
        }
        return false;
    }


    /**
     * The stories of a module feed as items, in the order shown: each story, then the pair of a
     * "2up" story. A story that is in the app feed is that feed item; otherwise an item is made from
     * the story (id, type, title, summary, cover). ModularFragment opens stories by index in this list.
     */
    public static ArrayList<Menu> getMenuList(ArrayList<ModuleResponseModel> modules) {
        ArrayList<Menu> menus = new ArrayList<>();
        // Null modules give an empty list, and a module with no stories is skipped; modules [A: s1
        // paired with p1, s2] give [s1, p1, s2].
        if (modules == null) return menus;
        for (ModuleResponseModel module : modules) {
            if (module.getStories() == null) continue;
            for (StoryResponseModel story : module.getStories()) {
                menus.add(toMenu(story));
                if (story.getPair() != null) menus.add(toMenu(story.getPair()));
            }
        }
        return menus;
    }

    private static Menu toMenu(StoryResponseModel story) {
        // A story already in the app feed is returned as AppFeedManager.getItem gives it, with
        // none of the story's texts applied.
        Menu menu = AppFeedManager.getItem(story.getIdentifier());
        if (menu != null) return menu;
        menu = new Menu();
        menu.setIdentifier(story.getIdentifier());
        // A story without a type becomes an "article" item, and only the cover URL is copied, not
        // the title or summary covers.
        menu.setType(story.getType() == null ? "article" : story.getType());
        menu.setTitle(story.getTitle());
        menu.setSummary(story.getSummary());
        if (story.getArticleCoverModel() != null) menu.setImage(story.getArticleCoverModel().getUrl());
        return menu;
    }

    /** The index of the item with this identifier (case ignored) in a modular item list, or -1. */
    public static int getMenuPositionInCaseModularData(ArrayList<Menu> menus, String identifier) {
        // The first match wins for duplicate ids. A null list gives -1, a null identifier argument
        // never matches, and an item whose identifier is null throws.
        for (int i = 0; menus != null && i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equalsIgnoreCase(identifier)) return i;
        }
        return -1;
    }

    /**
     * Whether a video-grid section shows the section-wide purchase bar (CTA): true when none of its
     * "menu" rows carries its own access (menuAccess), i.e. no row shows its own CtaHeader, so the
     * section's lock is offered at the bottom instead. (Callers: RecyclerFragment videoGrid,
     * InterstitialFragment under a videoGrid grandparent; the value becomes handleCta's 4th argument.)
     */
    public static boolean showGlobalCta(Menu section) {
        ArrayList<Menu> rows = section == null ? null : AppFeedManager.getMenus(section.getIdentifier());
        // A null section, or a section with no row list, counts as having no per-row access, so
        // the bar shows. Rows [menu with menuAccess, article] give false; rows [article, menu
        // without access] give true, and the type test ignores case.
        if (rows == null) return true;
        for (Menu row : rows) {
            if ("menu".equalsIgnoreCase(row.getType()) && row.getMenuAccess() != null) return false;
        }
        return true;
    }
}
