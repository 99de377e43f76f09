/*
 * Static helpers for user identity, device settings, analytics labels, a progress broadcast and
 * list building. Identity values come from PersistentManager, and device values come from system
 * settings and the captioning service. The broadcast goes through LocalBroadcastManager, so only
 * receivers inside this app hear it.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.CaptioningManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.managers.PersistentManager;

public class Utils {
    /** Local broadcast sent when the download progress of an item (extra "identifier") moves. */
    private static final String ACTION_DOWNLOAD_PROGRESS = "download_progress";

    /** The signed-in user's id, "0" when no one is signed in. */
    public static String getUserId() {
        return String.valueOf(PersistentManager.getUserId());
    }

    /** The signed-in user's token, empty when no one is signed in. */
    public static String getAuthToken() {
        return PersistentManager.getAuthToken();
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID is a 64-bit value in hex; from Android 8 it also differs by signing key and
        // user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void fireBroadcast(String identifier) {
        // Sent on the application context so it works without an activity; receivers find the item
        // in the "identifier" extra.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext())
                .sendBroadcast(new Intent(ACTION_DOWNLOAD_PROGRESS).putExtra("identifier", identifier));
    }

    public static String getTitleForAnalytics(Menu menu) {
        // TextUtils.isEmpty covers both null and "", so the identifier is used whenever the title
        // is missing.
        return TextUtils.isEmpty(menu.getTitle()) ? menu.getIdentifier() : menu.getTitle();
    }

    /** The analytics screen label of an item opened from the saved list or from search. */
    public static String getSearchScreenLabel(boolean isComeFromSaved, boolean isLocked, Menu menu) {
        // Saved takes priority over locked: a locked item from Saved still gets "Saved | title". A
        // locked search result titled News gives "Search | Locked | News".
        if (isComeFromSaved)
            return "Saved | " + getTitleForAnalytics(menu);
        return (isLocked ? "Search | Locked | " : "Search | ") + getTitleForAnalytics(menu);
    }

    /** The device's auto-rotate setting. */
    public static boolean isAutoRotateEnable(Activity activity) {
        // The setting is 1 when auto-rotate is on, and a missing value counts as 0, or off.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /** Captions to show: the user's choice in Settings, else the device's caption setting. */
    public static boolean isCaptionEnabled(Context context) {
        // Once the user has chosen, that choice wins over the device; for example, captions turned
        // off by the user give false even when the device has them on.
        return PersistentManager.isCaptionUserEnabled() ? PersistentManager.isCaptionsEnabled() : isCaptionsEnabled(context);
    }

    /** The device's caption setting. */
    public static boolean isCaptionsEnabled(Context context) {
        CaptioningManager manager = (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        // A missing captioning service counts as captions off.
        return manager != null && manager.isEnabled();
    }

    /** The section's items, with DFP ads inserted when ads are set up and the section shows them. */
    public static ArrayList<ItemNAd> prepareListForAdapter(ArrayList<Menu> menus, Menu parent) {
        // A null list gives a new empty list, never null.
        if (menus == null)
            return new ArrayList<>();
        // A null parent counts as a section that shows ads.
        if (DfpAdUtils.hasDfpAd() && (parent == null || parent.isShowAd()))
            return AppUtils.getItemNAdList(menus);
        // The list is copied into a new ArrayList, so later changes to the result do not touch
        // menus; this compiles only because Menu is an ItemNAd.
        return new ArrayList<ItemNAd>(menus);
    }
}
