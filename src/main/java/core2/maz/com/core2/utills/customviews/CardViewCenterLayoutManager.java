/*
 * Lays out a vertical list inside a centred column whose width is fixed once at construction, and
 * derives both horizontal paddings from it each time the layout manager asks for them.
 */
package core2.maz.com.core2.utills.customviews;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list of cards, centred in a column as wide as the screen's short side, so cards keep
 * their phone portrait width in landscape and on wide screens.
 */
public class CardViewCenterLayoutManager extends LinearLayoutManager {
    private final int columnWidth;

    public CardViewCenterLayoutManager(Context context) {
        super(context);
        // Taking the smaller display side gives the same value in either orientation, so computing
        // it once still holds after rotation.
        columnWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
    }

    @Override
    public int getPaddingLeft() {
        // Example: a 2400 px wide list with a 1080 px column gets 660 px on each side. A list
        // narrower than the column gets 0 rather than a negative padding.
        return Math.max(0, (getWidth() - columnWidth) / 2);
    }

    @Override
    public int getPaddingRight() {
        return getPaddingLeft();
    }
}
