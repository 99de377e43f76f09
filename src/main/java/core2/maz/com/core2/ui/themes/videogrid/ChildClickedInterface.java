/*
 * Callback by which a tapped grid card reports its parent menu and its position within that menu.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told which card of a video-grid row (the row's menu) was tapped, so the row can keep it in view.
 */
public interface ChildClickedInterface {
    void childPosition(Menu parent, int position);
}
