// Stand-in for the SpotX ad player SDK (v4), which no registry serves: the full-screen ad player, see SpotXAdPlayer.
package com.spotxchange.v4;

import android.app.Activity;

public class SpotXInterstitialAdPlayer extends SpotXAdPlayer {
    public SpotXInterstitialAdPlayer(Activity activity) {
    }
}
