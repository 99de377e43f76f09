/*
 * Rebuilds the fragment shown in the player frame by detaching and then re-attaching it, which
 * tears down its view and creates it again. Nothing happens when no fragment sits in that frame.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.R;

/** Rebuilds the player's view after a rotation, so it lays out (and allows the full player) anew. */
public class AudioViewManager {

    public static void handleConfigurationChange(Activity activity) {
        // The caller must pass a FragmentActivity; any other Activity fails this cast with a
        // ClassCastException.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment player = manager.findFragmentById(R.id.playerFrameLayout);
        if (player != null) {
            // The commitNow calls run at once and in this order, so the old view is gone before
            // attach builds a new one. Allowing state loss lets this run even after the activity
            // has saved its state.
            manager.beginTransaction().detach(player).commitNowAllowingStateLoss();
            manager.beginTransaction().attach(player).commitNowAllowingStateLoss();
        }
    }
}
