/*
 * Sets up process-wide services when the app starts and keeps app-wide audio state. onCreate
 * stores the instance and initialises preferences and both API clients, so getInstance and
 * getAppContext work only after it has run. The audio flags are static fields shared by every
 * screen, reached through plain getters and setters.
 */
package core2.maz.com.core2.application;

import android.app.Application;
import android.content.Context;

import com.facebook.appevents.AppEventsLogger;

import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIRequest;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.utills.BConnectPreference;

public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * Static, so these flags outlive any activity and reset only when the process restarts.
     */
    private static boolean audioPlay, isAudioPlaying, isToBeResumed, isLocked, isLockedAudioPlaying;
    private AppEventsLogger appEventsLogger;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, because getAppContext dereferences instance and would throw if called
        // before this line.
        instance = this;
        BConnectPreference.init(this);
        BConnectAPIClient.init(BConnectAPIRequest.class, this);
        MazConnectAPIClient.init();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** Made on first use, as only enabled Facebook analytics log through it. */
    public AppEventsLogger getAppLoggerInstance() {
        // The logger is built on the first call and the same one is returned afterwards.
        if (appEventsLogger == null)
            appEventsLogger = AppEventsLogger.newLogger(this);
        return appEventsLogger;
    }

    /** The audio player is showing. */
    public static boolean isAudioPlaying() {
        return audioPlay;
    }

    public static void setAudioPlay(boolean value) {
        audioPlay = value;
    }

    /** The player is playing now, not paused. */
    public static boolean isIsAudioPlaying() {
        return isAudioPlaying;
    }

    public static void setIsAudioPlaying(boolean value) {
        isAudioPlaying = value;
    }

    public static boolean isIsToBeResumed() {
        return isToBeResumed;
    }

    public static void setIsToBeResumed(boolean value) {
        isToBeResumed = value;
    }

    public static void setIsLocked(boolean value) {
        isLocked = value;
    }

    public static void setIsLockedAudioPlaying(boolean value) {
        isLockedAudioPlaying = value;
    }
}
