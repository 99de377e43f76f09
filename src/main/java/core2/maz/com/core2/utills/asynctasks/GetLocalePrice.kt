/*
 * Requests SKU details for the feed's locked items in batches of at most `MAX_SKU_SIZE`, then
 * requests subscription details. Everything runs on a background coroutine, and `doInBackground`
 * returns without waiting.
 */
package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.features.purchases.PurchaseHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GetLocalePrice {
    private var MAX_SKU_SIZE = 20

    fun doInBackground() {
         GlobalScope.launch(Dispatchers.Default) {
            val lockSkuList = AppFeedManager.lockedItemList
            if (lockSkuList != null && lockSkuList.size > 0) {
                // `q` counts the full batches and `r` the leftover items. For example, 45 items
                // give q=2 and r=5, so the batches are indices 0–19, then 20–39, then 40–44.
                val q = lockSkuList.size / MAX_SKU_SIZE
                val r = lockSkuList.size % MAX_SKU_SIZE
                if (q > 0) {
                    for (i in 0 until q) {
                        val skulist = ArrayList<Any>()
                        for (j in i * MAX_SKU_SIZE until MAX_SKU_SIZE * (i + 1)) skulist.add(lockSkuList[j])
                        PurchaseHelper.getInstance().getSkuDetail(skulist)
                    }
                    if (r > 0) {
                        val skulist = ArrayList<Any>()
                        for (j in q * MAX_SKU_SIZE until q * MAX_SKU_SIZE + r) skulist.add(lockSkuList[j])
                        PurchaseHelper.getInstance().getSkuDetail(skulist)
                    }
                } else {
                    // Fewer than `MAX_SKU_SIZE` items are sent in a single call with the list
                    // itself.
                    PurchaseHelper.getInstance().getSkuDetail(lockSkuList)
                }
            }
            // This runs even when the locked list is null or empty.
            PurchaseHelper.getInstance().getSubDetail()
        }
    }
}
