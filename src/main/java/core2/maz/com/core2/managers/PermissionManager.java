/*
 * Checks whether the app can write shared storage before a save and starts the runtime permission
 * prompt when it cannot, so a caller that gets false must wait for the permission callback.
 */
package core2.maz.com.core2.managers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {

    /**
     * True when the app may write to shared storage. Otherwise asks for it and returns false; the
     * answer comes to the activity's onRequestPermissionsResult with requestCode. From Android 11
     * an app writes its own images to shared storage without the permission.
     */
    public static boolean isStoragePermissionGranted(Activity activity, int requestCode) {
        // The version test comes first, so on Android 11 and later nothing is checked or requested
        // because the || short-circuits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The request is asynchronous, so false here means the write has to be retried from
        // onRequestPermissionsResult once the user answers.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }
}
