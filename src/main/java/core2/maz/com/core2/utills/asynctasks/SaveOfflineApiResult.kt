/*
 * Stores each given menu item for offline use on a background coroutine. Items whose file already
 * exists in the Archive folder are skipped, images and articles are saved only when their
 * auto-cached file is missing, and any other type is left alone.
 */
package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SaveOfflineApiResult(private val saveItemList: ArrayList<Menu>, private val isSingleArticle: Boolean) {

    fun doInBackground() {
        GlobalScope.launch(Dispatchers.Default) {
            // The items are copied into a `CopyOnWriteArrayList`, so the loop walks a snapshot and
            // does not see later changes to `saveItemList`.
            val items = CopyOnWriteArrayList<Menu>(saveItemList)
            for (i in items) {
                // The archive path is the Archive folder followed by the item identifier.
                val fileNames = FileManager.getFolderOnExternalDirectory("Archive").toString() + File.separator + i.getIdentifier()
                val f = File(fileNames)

                // Items already archived are skipped
                if (!f.exists()) {
                    // The type check ignores case, so "Image" and "IMAGE" both take this branch.
                    if (i.getType().equals("image", ignoreCase = true) && !AppUtils.getAutoCachedImageFile(i)!!.exists()) {
                        AppUtils.saveImageForOffline(i)
                    } else if (i.getType().equals("article", ignoreCase = true) && !AppUtils.getAutoCachedArticleFile(i)!!.exists()) {
                        // The article is saved with the same `isSingleArticle` flag the task was
                        // built with.
                        AppUtils.savedArticleForOffline(i, isSingleArticle)
                    }
                }
            }
        }
    }

}
