/*
 * Runs AppUtils.checkAnyIssueUnlockBySubscription(startDate) on a GlobalScope Default coroutine;
 * doInBackground returns at once, before the check finishes.
 */
package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.utills.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FillNearestIssueToDuration(private val startDate: Long ) {

    fun doInBackground() {
        GlobalScope.launch(Dispatchers.Default) {
            AppUtils.checkAnyIssueUnlockBySubscription(startDate)
        }
    }
}
