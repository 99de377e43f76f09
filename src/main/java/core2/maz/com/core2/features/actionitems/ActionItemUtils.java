/*
 * Delegates the lock check to the shared PurchaseHelper instance, so save and share apply the same
 * lock rule that DownloadUtils uses before starting a download.
 */
package core2.maz.com.core2.features.actionitems;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.BaseActivity;

/** Checks shared by the save and share actions. */
public class ActionItemUtils {

    /** Whether the item or one of its parents is locked for this user. */
    public static boolean isLocked(BaseActivity activity, Menu menu) {
        return PurchaseHelper.getInstance().isLocked(menu);
    }
}
