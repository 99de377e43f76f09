/*
 * Thin static pass-through to the Localytics SDK. tagEvent and tagScreen are package-private, so
 * they are reached through GoogleAnalyaticHandler. Each call is also logged when the staging
 * option allows it.
 */
package core2.maz.com.core2.features.analytics;

import com.localytics.android.Localytics;

import java.util.Map;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Passes the app's push id, events and screens to Localytics; staging builds also log them to a
 * file while that debug option is on.
 */
public class LocalyticsWrapper {

    public static void setPushRegistrationId(String registrationId) {
        Localytics.setPushRegistrationId(registrationId);
        log("Push registration id: " + registrationId);
    }

    static void tagEvent(String eventName, Map<String, String> attributes) {
        Localytics.tagEvent(eventName, attributes);
        log("Event: " + eventName + " " + attributes);
    }

    static void tagScreen(String screenName) {
        Localytics.tagScreen(screenName);
        log("Screen: " + screenName);
    }

    private static void log(String text) {
        // Uses its own Localytics log option and file, separate from the analytics log in
        // GoogleAnalyaticHandler.
        if (AppConfig.IS_STAGING && PersistentManager.isLocalyticsLogsEnableOnStaging())
            FileManager.appendTextInLocalyticsFile(text + "\n");
    }
}
