/*
 * Decides whether picture-in-picture may be used for content under a feed item. The OS level, the
 * device feature and the item's lock state must all allow it.
 */
package core2.maz.com.core2.features.pip

import android.content.pm.PackageManager
import android.os.Build

import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper

/**
 * The checks run in order and stop at the first false one, so the lock check runs only on capable
 * devices. That check walks the item's parents.
 */
object PipHelper {

    /** Picture-in-picture needs Android 8 with the feature, and a feed that is not locked. */
    fun pipModeAllowed(parent: Menu): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                MyApplication.getAppContext().packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) &&
                !PurchaseHelper.getInstance().isLocked(parent)
}
