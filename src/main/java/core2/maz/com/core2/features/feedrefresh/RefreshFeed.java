/*
 * The callback contract PullToRefreshFeed uses to end each refresh path.
 */
package core2.maz.com.core2.features.feedrefresh;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told on the main thread when a section's feed has been fetched again; the menu is the section
 * as it is now in the feed, or null when it is gone.
 */
public interface RefreshFeed {
    void finishRefresh(Menu menu);
}
