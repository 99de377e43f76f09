/*
 * Keeps one lazily created ReactInstanceManager. The first call creates it, and every later call
 * returns that same instance whatever activity and application are passed.
 */
package core2.maz.com.core2.features.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.ReactInstanceManager;

/** The one React instance of the app, shared by the screens that host React views. */
public class ReactInstanceBuilder {
    private static ReactInstanceManager reactInstanceManager;

    /**
     * Synchronized so two first calls cannot create two instances.
     */
    public static synchronized ReactInstanceManager getInstance(Activity activity, Application application) {
        if (reactInstanceManager == null)
            reactInstanceManager = new ReactInstanceManager();
        return reactInstanceManager;
    }
}
