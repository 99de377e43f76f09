/*
 * Decides whether the app's theme colour is light and, when it is, switches the status bar icons
 * and the given toolbar views to a dark tint. isLightColorTheme is recomputed on each call from
 * the cached feed, so both helpers follow the feed's current primary colour. While no feed is
 * cached they use a default colour instead.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;

/** A light theme colour (the feed's primary colour) gets dark text and icons on it. */
public class ColorUtils {

    public static boolean isLightColorTheme() {
        Context context = MyApplication.getAppContext();
        Feed feed = CachingManager.getAppFeed();
        int color = feed != null ? CachingManager.getPrimaryColor(feed, context) : CachingManager.getMazDefaultColor(context);
        // Relative luminance runs from 0 for black to 1 for white, and anything above the midpoint
        // counts as light; white gives 1 and pure red about 0.21.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5;
    }

    /** The colour of text and icons on a light theme. */
    public static int getTintColor() {
        return Color.BLACK;
    }

    /** Dark status bar icons on a light theme. */
    public static void changeStatusBarToLightTheme(Activity activity) {
        // The light status bar flag exists from API 23 and does nothing on older devices. It is
        // ORed into the existing flags, keeping them, and this class never clears it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightColorTheme()) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** On a light theme, tints the given toolbar views (any may be null) with the tint colour. */
    public static void setLightThemeColors(TextView title, ImageButton backButton, Toolbar toolbar, TextView cancel) {
        // On a dark theme the views are left unchanged; this method only ever applies the dark
        // tint.
        if (!isLightColorTheme())
            return;
        int tint = getTintColor();
        if (title != null)
            title.setTextColor(tint);
        if (backButton != null)
            backButton.setColorFilter(tint);
        if (toolbar != null) {
            toolbar.setTitleTextColor(tint);
            // A toolbar without a navigation icon gets only its title tinted.
            if (toolbar.getNavigationIcon() != null)
                toolbar.getNavigationIcon().setTint(tint);
        }
        if (cancel != null)
            cancel.setTextColor(tint);
    }
}
