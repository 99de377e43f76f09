/*
 * Fixed at construction with no getters. The menus list is kept by reference, so later changes the
 * caller makes to it show here.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * A section's items without headers, deeplinks and ads, with the count of those hidden before the
 * visible item.
 */
public class NoHeaderMenuList {
    private ArrayList<Menu> menus;
    private Menu header;
    private int hiddenItemCount;

    public NoHeaderMenuList(ArrayList<Menu> menus, Menu header, int hiddenItemCount) {
        this.menus = menus;
        this.header = header;
        this.hiddenItemCount = hiddenItemCount;
    }
}
