/*
 * Creates one Facebook CallbackManager on first use and returns it after that. The callbacks
 * registered on it and the activity results passed to its onActivityResult therefore meet in the
 * same object.
 */
package core2.maz.com.core2.managers;

import com.facebook.CallbackManager;

/** Holds the Facebook SDK callback manager that activity results are handed to. */
public class FacebookManager {
    private static CallbackManager callbackManager;

    public static synchronized CallbackManager getCallbackManager() {
        if (callbackManager == null)
            callbackManager = CallbackManager.Factory.create();
        return callbackManager;
    }
}
