/*
 * Wraps the player events in in-process broadcasts. Each event is an Intent whose action names it.
 * Item events carry the item under "keyIdentifier", so receivers can match it to their row.
 * Progress events also carry "keyProgress" and "keyRemaining".
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local broadcasts of the player state: the lists (PodCastFragment) mark the playing row and its
 * progress, and "player_pause" also pauses AudioPlayerService.
 */
public class GlobalPlayerManager {

    public static void sendPlayPlayer(Context context, String identifier) {
        send(context, new Intent("player_play").putExtra("keyIdentifier", identifier));
    }

    public static void sendPausePlayer(Context context) {
        send(context, new Intent("player_pause"));
    }

    public static void sendItemComplete(Context context, String identifier) {
        send(context, new Intent("player_complete").putExtra("keyIdentifier", identifier));
    }

    /**
     * Receivers get progress and remaining as plain int extras, in whatever units the caller
     * passes.
     */
    public static void sendPlayerProgress(Context context, String identifier, int progress, int remaining) {
        send(context, new Intent("player_progress").putExtra("keyIdentifier", identifier)
                .putExtra("keyProgress", progress).putExtra("keyRemaining", remaining));
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app process, and it
     * delivers them asynchronously.
     */
    private static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
