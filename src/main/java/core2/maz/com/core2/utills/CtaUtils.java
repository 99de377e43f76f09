/*
 * Two static helpers for locked items: one explains in an alert why a tap did not open an item,
 * the other tells whether the item's own in-app product is already owned.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;

/** Helpers of the purchase prompt (CTA) shown for locked items. */
public class CtaUtils {

    /** Tells why a locked item does not open: its timed free access is over, or it is locked. */
    public static void handleLockedItemClickMessage(Activity activity, Menu menu) {
        if (activity == null || menu == null) return;
        // An item counts as timed only when its access exists and getTimed is above 0; zero or
        // below gives the locked message.
        boolean isTimed = menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() > 0;
        // isFinish is false, so OK just closes the dialog and the activity stays open.
        UiUtil.showAlertDialog(activity, activity.getString(isTimed ? R.string.access_expired_msg : R.string.feed_locked_msg), false);
    }

    /** Whether the item has its own product and that product was bought. */
    public static boolean checkIAPExistAndPruchasedBoth(Menu menu) {
        // Short-circuiting means getIap is read only after isIapAvail reports a product; a null
        // menu returns false.
        return menu != null && AppFeedManager.isIapAvail(menu) && PurchaseHelper.getInstance().isPurchased(menu.getMenuAccess().getIap().getIdentifier());
    }
}
