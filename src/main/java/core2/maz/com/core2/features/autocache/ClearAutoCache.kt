/*
 * Deletes cached folders on a background coroutine. Then, on the main thread, it may show a
 * confirmation and restarts auto-caching of the known feed list. The Archive folder is cleared
 * whenever it exists; the Audios and .Videos folders are cleared only when isDialog is true.
 */
package core2.maz.com.core2.features.autocache

import android.app.Activity
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.UiUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClearAutoCache(var activity: Activity?, private val isDialog: Boolean) {

    fun execute() {
        GlobalScope.launch(Dispatchers.Default) {
            try {
                var folder = FileManager.getFolderOnExternalDirectory("Archive")
                if (folder.exists()) {
                    AppUtils.deleteRecursiveCache(folder)
                }
                if (isDialog) {
                    folder = FileManager.getFolderOnExternalDirectory("Audios")
                    if (folder.exists()) {
                        AppUtils.deleteRecursiveCache(folder)
                    }
                    folder = FileManager.getFolderOnExternalDirectory(".Videos")
                    if (folder.exists()) {
                        AppUtils.deleteRecursiveCache(folder)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            withContext(Dispatchers.Main) {
                if (isDialog && activity != null) {
                    UiUtil.showAlertDialog(activity, activity!!.getString(R.string.txt_cache_deleted), false)
                }
                // Drops the Activity reference once it has been used, so the finished job keeps no
                // hold on it.
                activity = null
                // Re-caching sits after the deletion step in the same coroutine, so it starts only
                // once that step has finished.
                if (AppFeedManager.autoCacheFeedList != null) {
                    AutoCacheUtils.autoCacheFeed(AppFeedManager.autoCacheFeedList)
                }
            }
        }
    }
}
