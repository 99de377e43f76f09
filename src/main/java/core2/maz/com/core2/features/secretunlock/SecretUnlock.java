/*
 * Keeps one code in a private preferences file behind a lazily made singleton. PurchaseHelper
 * reads it on every lock check, so setting or revoking it takes effect at the next check without a
 * restart.
 */
package core2.maz.com.core2.features.secretunlock;

import android.content.Context;
import android.content.SharedPreferences;

/** The secret code the server last accepted; an empty code means none. */
public class SecretUnlock {
    private static final String KEY_SECRET_CODE = "secret_code";
    private static SecretUnlock instance;
    private final SharedPreferences preferences;

    private SecretUnlock(Context context) {
        // The application context keeps the singleton from holding an activity.
        preferences = context.getApplicationContext().getSharedPreferences("secret_unlock", Context.MODE_PRIVATE);
    }

    public static synchronized SecretUnlock getInstance(Context context) {
        if (instance == null)
            instance = new SecretUnlock(context);
        return instance;
    }

    public String getSecretCode() {
        // Gives an empty string when no code is stored.
        return preferences.getString(KEY_SECRET_CODE, "");
    }

    public void setSecretCode(String secretCode) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        preferences.edit().putString(KEY_SECRET_CODE, secretCode).apply();
    }

    public void revokeCode() {
        // Removing the key makes getSecretCode return the empty default again.
        preferences.edit().remove(KEY_SECRET_CODE).apply();
    }
}
