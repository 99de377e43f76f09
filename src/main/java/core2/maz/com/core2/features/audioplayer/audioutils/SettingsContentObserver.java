/*
 * A ContentObserver that reacts to any change it is registered for by sending an empty
 * "player_volume" broadcast.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.application.MyApplication;

/** Watches the system settings (the volume) and tells the player view with "player_volume". */
public class SettingsContentObserver extends ContentObserver {

    /**
     * The handler chooses the thread that onChange runs on.
     */
    public SettingsContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        // The intent carries no extras, so receivers have to read the current volume themselves.
        LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(new Intent("player_volume"));
    }
}
