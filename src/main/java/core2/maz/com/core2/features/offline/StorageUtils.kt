/*
 * Shows the full-storage alert on the UI thread, so callers may be on any thread; a null activity
 * shows nothing.
 */
package core2.maz.com.core2.features.offline

import android.app.Activity
import core2.maz.com.core2.R
import core2.maz.com.core2.utills.UiUtil

/** Tells the user that a download stopped because the device storage is full. */
object StorageUtils {
    @JvmStatic
    fun handleFullStorage(activity: Activity?) {
        activity?.runOnUiThread { UiUtil.showAlertDialog(activity, activity.getString(R.string.storage_full_msg), false) }
    }
}
