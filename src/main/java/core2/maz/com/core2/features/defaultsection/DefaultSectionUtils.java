/*
 * Finds the first item in a theme's list that is flagged default for this kind of device and not
 * opened yet, then passes it to the theme's DefaultSectionCallback. The three entry points differ
 * in the kind of list they take and in who records the opening. The menu and row variants add the
 * identifier to the shared opened set before the callback runs; the pager variant leaves that to
 * the theme. getDefaultPosition is the search they share.
 */
package core2.maz.com.core2.features.defaultsection;

import android.app.Activity;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the item that the feed marks as default (isDefault on phones, isTabletDefault on tablets)
 * once: an item whose identifier is in AppFeedManager.isDefaultStateForAllTheme was opened before.
 */
public class DefaultSectionUtils {

    /**
     * Pager themes: only while the main pager shows the theme's section, the theme moves to the
     * default item; the theme records the item once it has moved.
     */
    public static void openDefaultSectionHandlingDetail(Activity activity, ArrayList<Menu> menus, int sectionIdentifier, DefaultSectionCallback callback) {
        if (activity == null) return;
        ViewPager sectionPager = activity.findViewById(R.id.viewpager);
        // A theme on a pager page that is not showing does nothing, while a layout with no pager
        // goes ahead; sectionIdentifier is compared with the pager's page index.
        if (sectionPager != null && sectionPager.getCurrentItem() != sectionIdentifier) return;
        int position = getDefaultPosition(activity, menus);
        if (position > -1) callback.openDefaultSection(menus.get(position), position);
    }

    public static void openDefaultSectionHandlingMenu(Context context, ArrayList<Menu> menus, DefaultSectionCallback callback) {
        int position = getDefaultPosition(context, menus);
        if (position > -1) open(menus.get(position), position, callback);
    }

    public static void openDefaultSectionHandling(Context context, ArrayList<ItemNAd> itemNAds, DefaultSectionCallback callback) {
        int position = getDefaultPosition(context, itemNAds);
        if (position > -1) open((Menu) itemNAds.get(position), position, callback);
    }

    private static void open(Menu menu, int position, DefaultSectionCallback callback) {
        // Recorded first, so any later search, even one started from inside the callback, skips
        // this item.
        AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
        callback.openDefaultSection(menu, position);
    }

    /** The position of the first default item not opened yet, or -1. */
    private static int getDefaultPosition(Context context, List<? extends ItemNAd> items) {
        if (context == null || items == null) return -1;
        boolean isPhone = AppUtils.isSmartPhone(context);
        for (int i = 0; i < items.size(); i++) {
            // Ad rows are skipped, and every other row is cast to Menu.
            if (items.get(i).isDfpAd()) continue;
            Menu menu = (Menu) items.get(i);
            // Example: on a phone, [ad, A (default, opened before), B (default)] gives 2.
            if ((isPhone ? menu.isDefault() : menu.isTabletDefault())
                    && !AppFeedManager.isDefaultStateForAllTheme.contains(menu.getIdentifier())) return i;
        }
        return -1;
    }
}
