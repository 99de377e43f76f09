/*
 * Caches articles for offline use on a background coroutine, for each listed feed id whose item
 * resolves and is not locked. Afterwards it starts downloads of subscribed podcast items on the
 * main thread.
 */
package core2.maz.com.core2.features.autocache

import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AutoCache(private val feedList: ArrayList<String>) {

    fun execute() {
        GlobalScope.launch(Dispatchers.Default) {
            // Loops over a copy, so changes made to feedList during this pass do not disturb it.
            for (feedId in CopyOnWriteArrayList<String>(feedList)) {
                val menu = AppFeedManager.getItem(feedId)
                if (menu != null && AutoCacheUtils.isNotLocked(menu)) {
                    AutoCacheUtils.autoCacheArticlesForOffline(menu)
                }
            }
            withContext(Dispatchers.Main) {
                PodCastUtils.downloadSubscribedPodCastItems()
            }
        }
    }
}
