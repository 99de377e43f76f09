/*
 * Runs the download with coroutines. execute starts on the main thread, moves to the IO dispatcher
 * for the transfer and returns to main to report the result. cancel and the read loop share the
 * isCancelled flag, and progress goes back to main through a separate launch for each
 * whole-percent rise. An entry in progressMap marks a download in progress; cancel and the end of
 * execute remove it, and broadcasts announce its changes.
 */
package core2.maz.com.core2.utills.asynctasks

import android.content.Context

import core2.maz.com.core2.constants.Coroutine
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.Utils

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads a PDF item into Pdfs/<identifier>.pdf. The Coroutine hears, on the main thread, the
 * start, the progress (0-100) and the end: postExecute(null) once the file is whole, else the error
 * text (a failed file is deleted). With isDownload the progress is also published in
 * AppFeedManager.progressMap, with broadcasts, while the download runs.
 */
class DownloadTask(context: Context?, private val menu: Menu, private val coroutine: Coroutine, private val isDownload: Boolean) {

    /**
     * Volatile because cancel runs on the caller's thread while download reads the flag on an IO
     * thread; a set flag ends the read loop at its next pass.
     */
    @Volatile
    private var isCancelled = false

    /**
     * A false argument does nothing. Removing the entry at once means the end of execute finds
     * nothing to remove and sends no broadcast, and late progress updates no longer write to the
     * map.
     */
    fun cancel(isCancel: Boolean) {
        if (isCancel) {
            isCancelled = true
            if (isDownload)
                AppFeedManager.progressMap.remove(menu.identifier)
            GlobalScope.launch(Dispatchers.Main) {
                coroutine.cancleExecute()
            }
        }
    }

    fun execute(url: String) {
        GlobalScope.launch(Dispatchers.Main) {
            coroutine.preExecute()
            if (isDownload)
                // Set to 0 before the transfer, so observers see the item as in progress right
                // away.
                AppFeedManager.progressMap[menu.identifier] = 0
            val result = withContext(Dispatchers.IO) { download(url) }
            // The entry is removed and a broadcast sent only if the entry was still there, that
            // is, not already cleared by cancel.
            if (isDownload && AppFeedManager.progressMap.remove(menu.identifier) != null)
                Utils.fireBroadcast(menu.identifier)
            // After a cancel the result is not delivered, whether it is "Cancelled" or an error;
            // cancleExecute was sent instead.
            if (!isCancelled)
                coroutine.postExecute(result)
        }
    }

    private fun download(address: String): String? {
        // The path depends only on the identifier, and FileOutputStream truncates, so a repeat
        // download of the same item overwrites the file.
        val file = File(FileManager.getFolderOnExternalDirectory("Pdfs"), menu.identifier + ".pdf")
        var connection = URL(address).openConnection() as HttpURLConnection
        return try {
            // One redirect hop by hand: HttpURLConnection does not follow one that changes protocol.
            if (connection.responseCode in 301..303)
                // Only the first Location is followed; a second redirect ends in the non-200
                // branch below.
                connection = URL(connection.getHeaderField("Location")).openConnection() as HttpURLConnection
            if (connection.responseCode != HttpURLConnection.HTTP_OK)
                // Returned before any file is opened; the finally block still disconnects.
                return "Server returned HTTP " + connection.responseCode + " " + connection.responseMessage
            // contentLength is -1 when the server sends no length, and then no progress is
            // published, only the end.
            val length = connection.contentLength
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(4096)
                    var total = 0L
                    var progress = 0
                    while (!isCancelled) {
                        val count = input.read(buffer)
                        if (count == -1)
                            break
                        output.write(buffer, 0, count)
                        total += count
                        // Fires only when the whole percentage rises. With length 10000 and full
                        // 4096-byte reads, totals 4096, 8192 and 10000 publish 40, 81 and 100;
                        // total is a Long, so total * 100 cannot overflow for an int length.
                        if (length > 0 && total * 100 / length > progress) {
                            progress = (total * 100 / length).toInt()
                            publishProgress(progress)
                        }
                    }
                }
            }
            // Only an exception deletes the file; a loop stopped by cancel returns "Cancelled" and
            // leaves what was written on disk.
            if (isCancelled) "Cancelled" else null
        } catch (e: Exception) {
            // Any exception, such as a failed connect, read or write, deletes the file and returns
            // the exception's text as the error.
            file.delete()
            e.toString()
        } finally {
            connection.disconnect()
        }
    }

    private fun publishProgress(progress: Int) {
        // Each update is its own main-thread job; these run in posting order, but possibly after
        // the download has moved further on.
        GlobalScope.launch(Dispatchers.Main) {
            coroutine.progressUpdate(progress)
            // Only an entry that still exists is updated, so a late update cannot re-create an
            // entry that cancel removed.
            if (isDownload && AppFeedManager.progressMap.containsKey(menu.identifier)) {
                AppFeedManager.progressMap[menu.identifier] = progress
                Utils.fireBroadcast(menu.identifier)
            }
        }
    }
}
