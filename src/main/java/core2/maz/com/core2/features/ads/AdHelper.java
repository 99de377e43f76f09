/*
 * Callbacks that SpotxManager passes on one to one from the SpotX player observer, without the ad
 * and ad-group arguments.
 */
package core2.maz.com.core2.features.ads;

import com.spotxchange.v4.SpotXAdPlayer;

/** What SpotxManager tells the video screen about the SpotX ad. */
public interface AdHelper {
    void onLoadedAds(SpotXAdPlayer player, Exception exception);

    void onComplete();

    void onSkip();

    void onError(Exception exception);

    void onGroupComplete();
}
