/*
 * Turns one link string into a screen of the main activity. A web address goes straight to the
 * internal web screen. Anything else becomes a feed item, found either as a bare identifier or by
 * parsing the app-link path, and is replayed as a row tap through ThemeClickUtils in the
 * BaseFragment tab now on screen. The static isArticle flag stays set afterwards for a modular
 * section to read.
 */
package core2.maz.com.core2.features.deeplink;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * Follows a link of the feed (a custom URL, a last-viewed URL, a push or onboarding action). A web
 * address opens in the in-app web screen (as the tapped item's page when it is that item's link); an
 * item's identifier, or an app link "scheme://host/<section id>/.../item?<key>=<item id>" (split by
 * AppUtils.prepareCustomUrlList), opens
 * that item, or else the link's last section, as a tap in the tab on screen would, with the same lock
 * and metering checks.
 */
public class DeepLinkUtils {
    /** Set by a link to an item; a modular section given that item as "articleId" consumes it once. */
    public static boolean isArticle = false;

    public static void handleDeeplink(MainActivity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url))
            return;
        // Set before the later early returns, so it is true even when no target or tab is found.
        AppConstants.isDeeplinkAccessed = true;
        if (url.startsWith("http")) {
            Menu item = AppConstants.currDeeplinkMenu;
            // The remembered item's identifier is passed only when the URL exactly equals that
            // item's custom URL; any other web address opens with an empty identifier.
            MainActivity.callInternalWebActivity(url, activity, item != null && url.equals(item.getCustomUrl()) ? item.getIdentifier() : "");
            return;
        }
        // A bare item identifier resolves at once; only when the string is not one is it parsed as
        // an app link.
        Menu target = AppFeedManager.getItem(url);
        if (target == null) {
            ArrayList<String> path = AppUtils.prepareCustomUrlList(url);
            isArticle = url.contains("item");
            // The last three entries of an item link are not sections. Example: six entries and a
            // URL containing "item" give sections 3, so the item is looked up at index 4 and,
            // failing that, the section at index 2.
            int sections = path.size() - (isArticle ? 3 : 0);
            target = isArticle ? AppFeedManager.getItem(path.get(path.size() - 2)) : null;
            if (target == null && sections > 0)
                target = AppFeedManager.getItem(path.get(sections - 1));
        }
        // The last visible fragment with the user-visible hint wins; with no such tab the link
        // does nothing.
        BaseFragment tab = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof BaseFragment && fragment.isVisible() && fragment.getUserVisibleHint())
                tab = (BaseFragment) fragment;
        if (target == null || tab == null)
            return;
        // The target's siblings under its parent give the list and position that the row tap
        // needs.
        Menu parent = AppFeedManager.getParent(target.getIdentifier());
        ArrayList<Menu> menus = parent == null ? null : AppFeedManager.getMenus(parent.getIdentifier());
        ThemeClickUtils.onRowClickedEvent(activity, target, AppUtils.getPositionByIdentifierForMenus(menus, target.getIdentifier()), menus,
                null, false, false, true, "", tab.sectionIdentifier, tab, false, false);
    }
}
