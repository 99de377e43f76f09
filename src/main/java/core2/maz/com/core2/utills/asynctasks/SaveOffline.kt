/*
 * Saves HTML responses for a menu on a background coroutine. `isSingleArticle` chooses between
 * saving only this menu's response and saving all of them, and `doInBackground` returns
 * immediately without waiting for the save.
 */
package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer
import core2.maz.com.core2.utills.AppUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SaveOffline(private val isSingleArticle: Boolean,
                  val  menu: Menu,
                  private val saveHtmlResponseContainer: SaveHtmlResponseContainer) {

    fun doInBackground() {
        GlobalScope.launch(Dispatchers.Default) {
            if (isSingleArticle) {
                AppUtils.saveHtmlResponse(menu, saveHtmlResponseContainer)
            } else {
                AppUtils.saveAllHtmlResponse(menu, saveHtmlResponseContainer)
            }
        }
    }
}
