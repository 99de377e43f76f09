/*
 * Builds an in-memory feed from a JSON template and installs it where the paywall code looks items
 * up, so no server is needed. load fills AppFeedManager.myMap with every section and article by
 * identifier and parentMap with each article's section, then caches the Feed through
 * CachingManager. item only reads back through AppFeedManager.getItem, so load must run first.
 */
package core2.maz.com.core2.features.purchases;

import com.google.gson.Gson;

import java.util.HashMap;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;

/**
 * A feed for the paywall tests: "open" is free, "locked" sells "sku.locked" and gives 300 s of timed
 * access, "other" sells "sku.other"; each has two articles. Metering allows 2 free views per 30 days.
 */
public class PaywallFeed {
    /**
     * The sole %d is the metering count filled in by load; the 30-day period and the monthly
     * subscription are fixed.
     */
    private static final String JSON = "{\"ctaModel\":{\"bgColor\":\"#000000\",\"metering\":{\"count\":%d,\"days\":30}},"
            + "\"subscriptions\":[{\"iap\":{\"identifier\":\"sub.monthly\",\"price\":\"$4.99\"}}],\"sections\":["
            + "{\"identifier\":\"open\",\"type\":\"menu\",\"menus\":[{\"identifier\":\"open1\",\"type\":\"article\"},{\"identifier\":\"open2\",\"type\":\"article\"}]},"
            + "{\"identifier\":\"locked\",\"type\":\"menu\",\"locked\":true,\"menuAccess\":{\"timed\":300,\"iap\":{\"identifier\":\"sku.locked\",\"price\":\"$0.99\"}},"
            + "\"menus\":[{\"identifier\":\"locked1\",\"type\":\"article\"},{\"identifier\":\"locked2\",\"type\":\"article\"},{\"identifier\":\"locked3\",\"type\":\"article\"}]},"
            + "{\"identifier\":\"other\",\"type\":\"menu\",\"locked\":true,\"menuAccess\":{\"iap\":{\"identifier\":\"sku.other\"}},"
            + "\"menus\":[{\"identifier\":\"other1\",\"type\":\"article\"}]}]}";

    /** Loads the feed into the caches; freeViews 0 turns metering off. */
    public static void load(int freeViews) {
        Feed feed = new Gson().fromJson(String.format(JSON, freeViews), Feed.class);
        // New maps on every call, so a second load does not keep items from the first; sections
        // and their articles share myMap, keyed by identifier.
        AppFeedManager.myMap = new HashMap<>();
        AppFeedManager.parentMap = new HashMap<>();
        for (Menu section : feed.getSections()) {
            AppFeedManager.myMap.put(section.getIdentifier(), section);
            for (Menu item : section.getMenus()) {
                AppFeedManager.myMap.put(item.getIdentifier(), item);
                // Maps each article to its section, for example locked1 to locked and other1 to
                // other.
                AppFeedManager.parentMap.put(item.getIdentifier(), section.getIdentifier());
            }
        }
        CachingManager.setAppFeed(feed);
    }

    public static Menu item(String identifier) {
        return AppFeedManager.getItem(identifier);
    }
}
