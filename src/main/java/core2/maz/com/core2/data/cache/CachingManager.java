package core2.maz.com.core2.data.cache;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SubscriberTypeMetaData;

/** Serves the cached feed, the saved list and search results (held by ApplicationCache) to every screen. */
public class CachingManager {

    public static Feed getAppFeed() {
        return ApplicationCache.getInstance().getAppFeed();
    }

    public static void setAppFeed(Feed feed) {
        ApplicationCache.getInstance().setAppFeed(feed);
    }

    /** The feed's sections, the main screen's tabs in order; empty without a feed. */
    public static ArrayList<Menu> getSections() {
        Feed feed = getAppFeed();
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
        ApplicationCache.getInstance().setSearchResult(new ArrayList<>());
    }

    /** Parses a feed colour such as "#1a2b3c"; black when it is missing or malformed. */
    public static int getColor(String hex) {
        try {
            return Color.parseColor(hex.trim());
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    private static int getColor(String hex, Context context, int defaultColorRes) {
        return TextUtils.isEmpty(hex) ? ContextCompat.getColor(context, defaultColorRes) : getColor(hex);
    }

    public static int getPrimaryColor(Feed feed, Context context) {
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
        return getAppFeed() == null ? null : getAppFeed().getLoginUiMetaData();
    }

    public static SubscriberTypeMetaData getSubscriberTypeMetaData() {
        return getAppFeed() == null ? null : getAppFeed().getSubscriberTypeMetaData();
    }
}
