// Stand-in for the Localytics SDK, which no registry serves: it records what it is given and sends nothing.
package com.localytics.android;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Localytics {

    /** What the app handed over, one line per call. */
    public static final List<String> recorded = Collections.synchronizedList(new ArrayList<>());

    public static void onNewIntent(Activity activity, Intent intent) {
        recorded.add("onNewIntent " + intent);
    }

    public static void setPushRegistrationId(String registrationId) {
        recorded.add("setPushRegistrationId " + registrationId);
    }

    public static void tagEvent(String eventName, Map<String, String> attributes) {
        recorded.add("tagEvent " + eventName + " " + attributes);
    }

    public static void tagScreen(String screenName) {
        recorded.add("tagScreen " + screenName);
    }
}
