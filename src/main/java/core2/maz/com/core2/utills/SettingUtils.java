/*
 * Opens a mail composer addressed to a given address and shows a short toast when no app can
 * handle the request.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class SettingUtils {

    /** Opens the mail app with a new mail to the given address. */
    public static void sendEmail(Activity activity, String mailId) {
        try {
            // ACTION_SENDTO with a mailto URI lets only mail apps respond; when none exists
            // startActivity throws and the toast is shown.
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mailId)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email app found", Toast.LENGTH_SHORT).show();
        }
    }
}
