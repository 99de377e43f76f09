/*
 * Stores one JSON spot per item identifier in a preferences file and uploads the spots in batches
 * to the signed-in account. Each save writes a fresh unsynced spot and calls syncData. syncData
 * marks a batch synced in the same write that picks it and hands it to ApiManager. isMore tells
 * ApiManager that unsynced spots remain.
 */
package core2.maz.com.core2.features.usersync;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.requestmodel.ArticleProgressRequestModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.Utils;

/**
 * Where the user stopped in each item (scroll fraction, page, or media time), kept per item and
 * sent to the signed-in account.
 */
public class RememberSpot {
    /**
     * The most spots sent in one request.
     */
    private static final int SYNC_BATCH = 20;
    private static RememberSpot instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    /** One item's spot; itemIdentifier names the list entry playing when the spot is a whole list's. */
    private static class Spot {
        /**
         * total is always above 0 once stored, so current / total is defined.
         */
        float current, total;
        String itemIdentifier;
        /**
         * False on every new save, so a changed spot is uploaded again.
         */
        boolean synced;
    }

    public static synchronized RememberSpot getInstance(Context context) {
        // The application context is kept so the singleton holds no activity.
        if (instance == null) instance = new RememberSpot(context.getApplicationContext());
        return instance;
    }

    private RememberSpot(Context context) {
        preferences = context.getSharedPreferences("RememberSpot", Context.MODE_PRIVATE);
    }

    public void setRememberSpotForItem(Menu menu, float current, float total, String currentItemIdentifier) {
        // A null item or a total of 0 or less stores nothing and leaves any earlier spot in place.
        if (menu == null || total <= 0) return;
        Spot spot = new Spot();
        spot.current = current;
        spot.total = total;
        spot.itemIdentifier = currentItemIdentifier;
        // Replaces the item's earlier spot whole, including its synced flag.
        preferences.edit().putString(menu.getIdentifier(), gson.toJson(spot)).apply();
        syncData();
    }

    private Spot getSpot(Menu menu) {
        return menu == null ? null : gson.fromJson(preferences.getString(menu.getIdentifier(), ""), Spot.class);
    }

    public float getCurrentTimeInSeconds(Menu menu) {
        Spot spot = getSpot(menu);
        // Gives the stored current value as it was saved, or 0 when no spot is kept.
        return spot == null ? 0 : spot.current;
    }

    /** The part done, from 0 to 1 (1 = finished). */
    public float getPercentage(Menu menu) {
        Spot spot = getSpot(menu);
        // Capped at 1: current 90 of total 60 gives 1, and 30 of 60 gives 0.5.
        return spot == null ? 0 : Math.min(1f, spot.current / spot.total);
    }

    /** The list position of the entry that was playing, 0 when none was kept. */
    public int getCurrentItemPosition(ArrayList<Menu> menus, Menu menu) {
        Spot spot = getSpot(menu);
        // 0 comes back both for the first entry and when nothing matches or no spot is kept.
        for (int i = 0; spot != null && menus != null && i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(spot.itemIdentifier)) return i;
        }
        return 0;
    }

    public void clearRememeberedData(Menu menu) {
        if (menu != null) preferences.edit().remove(menu.getIdentifier()).apply();
    }

    /** Sends the spots the account lacks, SYNC_BATCH per request; each success sends the next batch. */
    public synchronized void syncData() {
        // While signed out, spots stay unsynced and are sent by a later call after sign-in.
        if (!PersistentManager.isUserAuthenticationDone()) return;
        ArrayList<ArticleProgressRequestModel.Progress> batch = new ArrayList<>();
        boolean isMore = false;
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Every value in this file is read as a Spot, so the file must hold only spots.
            Spot spot = gson.fromJson(String.valueOf(entry.getValue()), Spot.class);
            if (spot.synced) continue;
            // The loop stops before the 21st unsynced spot is marked, so that spot waits for the
            // next call. Example: 45 unsynced spots go out as 20 (isMore true), 20 (true), then 5
            // (false); their order follows the map and is not fixed.
            if (batch.size() == SYNC_BATCH) {
                isMore = true;
                break;
            }
            batch.add(new ArticleProgressRequestModel.Progress(entry.getKey(), Math.min(1f, spot.current / spot.total), spot.current, spot.total));
            // The synced flags are saved before the request is made.
            spot.synced = true;
            editor.putString(entry.getKey(), gson.toJson(spot));
        }
        // With nothing unsynced, nothing is written and no request goes out.
        if (batch.isEmpty()) return;
        editor.apply();
        // Amazon builds report amazon_mobile; all others report android_mobile.
        String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
        ApiManager.callSaveArticlesProgressApi(Utils.getUserId(), new ArticleProgressRequestModel(Utils.getAuthToken(), platform, batch), isMore);
    }
}
