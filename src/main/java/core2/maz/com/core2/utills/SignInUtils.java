/*
 * Signs out of Google by overwriting the stored Google token through PersistentManager.
 */
package core2.maz.com.core2.utills;

import core2.maz.com.core2.managers.PersistentManager;

public class SignInUtils {

    /** Ends the Google sign-in session: the app keeps it as the stored Google token. */
    public static void signOutGoogle() {
        PersistentManager.setGoogleToken("");
    }
}
