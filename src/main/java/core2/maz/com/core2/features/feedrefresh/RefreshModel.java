/*
 * Bundles a theme's rows, items, section and refresh listener into one value to pass around. Its
 * fields are fixed when it is built, but it holds the lists it is given, so later changes to them
 * show through.
 */
package core2.maz.com.core2.features.feedrefresh;

import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

/**
 * What a theme shows: its rows (with ads), its items, its section and the callback that takes the
 * section's refreshed feed.
 */
public class RefreshModel {
    /**
     * The rows with ads mixed in, whereas menus holds only the items.
     */
    private final ArrayList<ItemNAd> itemNAds;
    private final ArrayList<Menu> menus;
    private final Menu parent;
    private final RefreshFeed refreshFeed;

    public RefreshModel(ArrayList<ItemNAd> itemNAds, ArrayList<Menu> menus, Menu parent, RefreshFeed refreshFeed) {
        this.itemNAds = itemNAds;
        this.menus = menus;
        this.parent = parent;
        this.refreshFeed = refreshFeed;
    }

    public ArrayList<ItemNAd> getItemNAds() {
        return itemNAds;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public Menu getParent() {
        return parent;
    }

    public RefreshFeed getRefreshFeed() {
        return refreshFeed;
    }
}
