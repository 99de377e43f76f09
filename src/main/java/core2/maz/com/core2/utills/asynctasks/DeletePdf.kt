/*
 * Deletes stored PDFs and the external "Hpubs" folder on a background thread, and calls the
 * Coroutine callback on the main thread before and after the deletion.
 */
package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.constants.Coroutine
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeletePdf(val coroutine: Coroutine) {

    fun execute() {
        GlobalScope.launch(Dispatchers.Main){
            coroutine.preExecute()
        }
        // This is a separate launch from preExecute, so the two jobs run independently.
        GlobalScope.launch(Dispatchers.Default){
            try {
                AppUtils.deletePdf()
                AppUtils.deleteRecursive(
                    FileManager.getFolderOnExternalDirectory(
                        "Hpubs"
                    )
                );
            }catch (e : Exception){
                // deletion failures are ignored
            }
            // This runs after the try block, so postExecute receives an empty string whether or
            // not deletion threw.
            withContext(Dispatchers.Main){
                coroutine.postExecute("")
            }

        }
    }

}
