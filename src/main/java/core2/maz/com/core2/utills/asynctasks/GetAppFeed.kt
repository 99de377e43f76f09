/*
 * Refreshes the app feed on a background coroutine and then reports to the `coroutine` callback on
 * the main thread. `execute` decides whether to force a refresh, keeps any failure in `exception`
 * instead of throwing it, and always calls `postExecute` afterwards. `cancel` passes cancellation
 * to the callback on the main thread.
 */
package core2.maz.com.core2.utills.asynctasks

import android.app.Dialog

import core2.maz.com.core2.constants.Coroutine
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.managers.PersistentManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetAppFeed(var isRefresh: Boolean, var coroutine: Coroutine) {

    var dialog: Dialog? = null
    var exception: Exception? = null


    fun cancel(isCancel: Boolean) {
         if (isCancel) {
             GlobalScope.launch(Dispatchers.Main) {
                 coroutine.cancleExecute()
             }
        }
    }


    fun execute() {
         GlobalScope.launch(Dispatchers.Default) {
             try {
                 // When the app is not marked as updated, the caller's `isRefresh` is ignored and
                 // the feed is refreshed with false.
                 if(!PersistentManager.isAppUpdated()){
                     AppFeedManager.refreshFeed(false)
                 }
                 else
                     AppFeedManager.refreshFeed(isRefresh)
             } catch (e: Exception) {
                 // The error is kept for the caller to inspect, and control still falls through to
                 // `postExecute`.
                 exception = e
                 e.printStackTrace()
             }

             withContext(Dispatchers.Main) {
                 // `isRefresh` is overwritten with the persisted flag, so the callback gets
                 // "result" when that flag is true and an empty string when it is false.
                 isRefresh = PersistentManager.getRefresh()
                 coroutine.postExecute(if (isRefresh) "result" else "")
             }
        }
    }
}
