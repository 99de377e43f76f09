/*
 * Caches feed content for offline reading and decides whether cached content may stand in when the
 * device is offline. autoCacheFeed checks connectivity and settings, then starts an AutoCache
 * task. autoCacheArticlesForOffline walks a menu's children, using the modular list when the
 * layout is "module". For each article, video or image child it saves the cover and the content,
 * stopping at a configured limit. isAutoCacheAvailable later reads the same cached files to judge
 * availability.
 */
package core2.maz.com.core2.features.autocache;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class AutoCacheUtils {

    protected static void autoCacheArticlesForOffline(Menu menu) {

        ArrayList<Menu> menuCache;
        if (!menu.getLayout().equalsIgnoreCase("module")) {
            menuCache = AppFeedManager.getMenus(menu.getIdentifier());
        } else {
            menuCache = AppFeedManager.getModularMenuList(menu.getIdentifier());
        }

        if (menuCache == null || menuCache.isEmpty())
            return;

        // The ids are only counted, to enforce the limit; null children and children of other
        // types are skipped and do not count.
        ArrayList<String> ids = new ArrayList<>();
        for (Menu m : menuCache) {
            if (m != null && isAutoCacheType(m)) {
                ids.add(m.getIdentifier());
                AppUtils.saveCoverImageForOffline(m, menu);
                autoCacheItems(m);
                // With a limit of 5, the loop stops right after the fifth qualifying child is
                // cached, even if more follow.
                if (ids.size() == AppConfig.kAutoCacheItemLimitCount)
                    break;
            }
        }
    }

    public static void autoCacheFeed(ArrayList<String> subMenuId) {
        if (!AppUtils.isInternetAvailableOnDevice())
            return;

        // When auto-caching is off, only subscribed podcast items are downloaded, and no AutoCache
        // task is started.
        if (!isAutoCachingEnabledInSettings()) {
            PodCastUtils.downloadSubscribedPodCastItems();
            return;
        }

        AutoCache autoCache = new AutoCache(subMenuId);
        autoCache.execute();
    }

    private static void autoCacheItems(Menu menu) {
        // An existing cache file is left alone, so repeated runs only fetch items not yet saved.
        if (("article".equalsIgnoreCase(menu.getType())
                || "video".equalsIgnoreCase(menu.getType()))
                && !AppUtils.getAutoCachedArticleFile(menu).exists()) {
            AppUtils.savedArticleForOffline(menu, false);
        } else if ("image".equalsIgnoreCase(menu.getType())
                && !AppUtils.getAutoCachedImageFile(menu).exists()) {
            AppUtils.saveImageForOffline(menu);
        }
    }

    // Already available stays available; otherwise offline with a cached copy counts as available.
    public static boolean isAutoCacheAvailable(Menu m, boolean available) {

        return available
                || (m != null
                && !AppUtils.isInternetAvailableOnDevice()
                && isAutoCacheType(m)
                && !available
                && (AppUtils.getAutoCachedArticleFile(m).exists()
                || AppUtils.getAutoCachedImageFile(m).exists()));
    }

    /**
     * Type matching ignores case, so "Article" and "ARTICLE" both qualify.
     */
    private static boolean isAutoCacheType(Menu menu) {
        return ("article".equalsIgnoreCase(menu.getType())
                || "video".equalsIgnoreCase(menu.getType())
                || "image".equalsIgnoreCase(menu.getType()));
    }

    private static boolean isAutoCachingEnabledInSettings() {
        // This is true whenever isAutoCacheUserEnabled is false, whatever isAutoCacheEnabled
        // returns. When isAutoCacheUserEnabled is true, the result follows isAutoCacheEnabled.
        return !PersistentManager.isAutoCacheUserEnabled() || PersistentManager.isAutoCacheEnabled();
    }

    protected static boolean isNotLocked(Menu menu) {
        // The result is the opposite of PurchaseHelper's lock check for this menu.
        return !PurchaseHelper.getInstance().isLocked(menu);
    }
}
