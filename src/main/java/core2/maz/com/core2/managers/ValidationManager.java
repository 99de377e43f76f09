/*
 * Accepts a string only when it is non-empty and, with outer whitespace trimmed, matches the
 * platform's email pattern.
 */
package core2.maz.com.core2.managers;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationManager {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
