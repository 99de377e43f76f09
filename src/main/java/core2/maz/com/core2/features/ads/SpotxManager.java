/*
 * Wraps one SpotX interstitial player at a time for a video screen. The screen sets the item list
 * and the current index, then calls initializeSpotXPlayer. The player then asks this observer for
 * its request, which carries the feed's SpotX channel id and the current item's key-values. Player
 * events are passed to AdHelper. On error or at the end of the ad group, the player is
 * unregistered and dropped before the screen is told, so getSpotxInstance then returns null.
 */
package core2.maz.com.core2.features.ads;

import android.app.Activity;

import com.spotxchange.v4.SpotXAdPlayer;
import com.spotxchange.v4.SpotXAdRequest;
import com.spotxchange.v4.SpotXInterstitialAdPlayer;
import com.spotxchange.v4.datamodel.SpotXAd;
import com.spotxchange.v4.datamodel.SpotXAdGroup;

import java.util.ArrayList;
import java.util.Map;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;

/**
 * Loads a SpotX ad of the feed's channel, with the current item's SpotX key-values, and passes the
 * player's events to the video screen. The player exists from the load until the ad group ends.
 */
public class SpotxManager implements SpotXAdPlayer.Observer {
    private final Activity activity;
    private final AdHelper adHelper;
    /**
     * Read only in requestForPlayer, so it must be set before load for the right key-values to be
     * used.
     */
    private ArrayList<Menu> menus;
    private int currentItem;
    private SpotXAdPlayer spotXAdPlayer;

    public SpotxManager(Activity activity, AdHelper adHelper, ArrayList<Menu> menus) {
        this.activity = activity;
        this.adHelper = adHelper;
        this.menus = menus;
    }

    public void setCurrentMenu(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    /** The screen starts the ad from onLoadedAds. */
    public void initializeSpotXPlayer() {
        // Any earlier player is detached first, so only the new player reports to this observer.
        unRegisterSpotXPlayer();
        spotXAdPlayer = new SpotXInterstitialAdPlayer(activity);
        spotXAdPlayer.registerObserver(this);
        spotXAdPlayer.load();
    }

    public void unRegisterSpotXPlayer() {
        if (spotXAdPlayer != null) {
            spotXAdPlayer.unregisterObserver(this);
            spotXAdPlayer = null;
        }
    }

    public SpotXAdPlayer getSpotxInstance() {
        return spotXAdPlayer;
    }

    @Override
    public SpotXAdRequest requestForPlayer(SpotXAdPlayer player) {
        SpotXAdRequest request = new SpotXAdRequest(CachingManager.getAppFeed().getSpotxId());
        // A null list, an index at or past the end, or an item without key-values all give a plain
        // request with only the channel id. For example, currentItem 3 with 3 items adds nothing.
        if (menus != null && currentItem < menus.size() && menus.get(currentItem).getSpotxKvp() != null) {
            for (Map.Entry<String, Object> kvp : menus.get(currentItem).getSpotxKvp().entrySet())
                request.putCustom(kvp.getKey(), String.valueOf(kvp.getValue()));
        }
        return request;
    }

    @Override
    public void onLoadedAds(SpotXAdPlayer player, SpotXAdGroup group, Exception exception) {
        adHelper.onLoadedAds(player, exception);
    }

    @Override
    public void onComplete(SpotXAd ad) {
        adHelper.onComplete();
    }

    @Override
    public void onSkip(SpotXAd ad) {
        adHelper.onSkip();
    }

    @Override
    public void onError(SpotXAd ad, Exception exception) {
        // Released before the callback, so the screen sees no player while it handles the error.
        unRegisterSpotXPlayer();
        adHelper.onError(exception);
    }

    @Override
    public void onGroupComplete(SpotXAdGroup group) {
        unRegisterSpotXPlayer();
        adHelper.onGroupComplete();
    }
}
