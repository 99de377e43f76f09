/*
 * Immutable record of one save tap. It pairs the tapped item and its row with four flags naming
 * where the tap came from. All fields are final and set once by the constructor.
 */
package core2.maz.com.core2.features.actionitems.save;

import core2.maz.com.core2.data.model.Menu;

/**
 * A save tap: the item, its row, and where it came from (skip chosen at login, a detail page, the
 * web page screen WebActivity or the article pager WebViewActivity), which decides the login route.
 */
public class SaveActionItem {
    private final Menu menu;
    private final int position;
    /**
     * The four flags are independent booleans, and nothing here stops more than one of them from
     * being true.
     */
    private final boolean isSkip, isDetail, isWeb, isWebView;

    public SaveActionItem(Menu menu, int position, boolean isSkip, boolean isDetail, boolean isWeb, boolean isWebView) {
        this.menu = menu;
        this.position = position;
        this.isSkip = isSkip;
        this.isDetail = isDetail;
        this.isWeb = isWeb;
        this.isWebView = isWebView;
    }

    public Menu getMenu() {
        return menu;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSkip() {
        return isSkip;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public boolean isWeb() {
        return isWeb;
    }

    public boolean isWebView() {
        return isWebView;
    }
}
