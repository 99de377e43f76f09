/*
 * Runs a debug action. With isDelete it deletes stored PDFs and the Hpubs folder; otherwise it
 * reads the API log file into text. Coroutine callbacks on the main thread surround the work.
 */
package core2.maz.com.core2.features.debug

import core2.maz.com.core2.constants.Coroutine
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.DirectoryUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeletePdf(var coroutine: Coroutine) {
    private var _file: File? = null
    private var subject = ""
    private var _content = ""
    fun execute(isDelete: Boolean)
    {
        // preExecute is started as its own coroutine, independent of the background job launched
        // next.
        GlobalScope.launch (Dispatchers.Main){
            coroutine.preExecute()
        }
        GlobalScope.launch (Dispatchers.Default){
            try {
                if (isDelete) {
                    AppUtils.deletePdf()
                    AppUtils.deleteRecursive(FileManager.getFolderOnExternalDirectory("Hpubs"))
                } else {
                    _file = DirectoryUtils.apiDetailLogFileObject
                    if (_file != null && _file!!.exists()) {
                        subject = "Api Request Response Logs Report"
                        _content = FileManager.readStream(_file)
                    }
                }
            } catch (e: Exception) {
            }
            // In delete mode postExecute gets an empty string. In read mode it gets the log text,
            // and it is not called at all when the log file is missing.
            withContext(Dispatchers.Main){
                if (isDelete) coroutine.postExecute("") else if (_file != null && _file!!.exists()) coroutine.postExecute(
                    _content
                )
            }
        }
    }
}
