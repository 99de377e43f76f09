/*
 * Downloads a video over HTTP on a background coroutine, saves it in the ".Videos" folder on
 * external storage under the item identifier, and reports percentage progress through
 * AppFeedManager.progressMap plus a broadcast for that identifier. execute seeds the map entry
 * with 0 on the main thread, then runs downloadVideo on Dispatchers.Default and broadcasts once
 * more when it returns. While copying, publishProgress runs on the main thread; if the map entry
 * is gone, it sets isCancelled, which ends the read loop. SSL and I/O failures remove the partial
 * file through deleteFile, which marks the entry 404.
 */
package core2.maz.com.core2.features.offline

import android.app.Activity
import android.content.Context
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadVideo(
    private var context: Context?,
    val identifier: String,
    val videoUrl: String
) {
    /**
     * Checked on each loop pass, so after it turns true the current chunk is still written, then
     * copying stops and the partial file stays on disk.
     */
    var isCancelled = false

    /**
     * Returns silently when AppFeedManager has no item for the identifier. A 404 entry plus
     * broadcast only happens if a progress entry still exists.
     */
    private fun deleteFile() {
        val item = AppFeedManager.getItem(identifier) ?: return
        SaveDeleteUtils.deleteVideoFile(item)
        if (AppFeedManager.progressMap.containsKey(identifier)) {
            AppFeedManager.progressMap[identifier] = 404
            Utils.fireBroadcast(identifier)
        }
    }

    /**
     * Only a true argument has any effect, so passing false never clears the flag.
     */
    fun cancel(isCanceled: Boolean) {
        if (isCanceled) {
            isCancelled = isCanceled
            if (AppFeedManager.progressMap.containsKey(identifier)) {
                Utils.fireBroadcast(identifier)
            }
        }
    }

    suspend fun downloadVideo(identifier: String?, videoUrl: String) {
        var connection: HttpURLConnection? = null
        var output: OutputStream? = null
        var input: InputStream? = null
        try {
            var url = URL(videoUrl)
            connection = url.openConnection() as HttpURLConnection
            connection?.instanceFollowRedirects = true
            HttpURLConnection.setFollowRedirects(true)
            connection?.connect()

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            val responseCode = connection?.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Follows a 301, 302 or 303 redirect by hand, one hop only. The new connection
                // must answer 200, or the method returns without creating a file.
                val checkWebCode = responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                        responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                        responseCode == HttpURLConnection.HTTP_SEE_OTHER
                if (checkWebCode) {
                    val redirectUrl = connection?.getHeaderField("Location")
                    url = URL(redirectUrl)
                    connection = url.openConnection() as HttpURLConnection
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        return
                    }
                } else {
                    return
                }
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            val fileLength: Int = connection?.contentLength!!
            input = connection.getInputStream()
            val folder: File = FileManager.getFolderOnExternalDirectory(".Videos")
            val folderPath: String = folder.absolutePath
            // file extension taken from the URL, without any query string
            var extension: String = videoUrl.substring(videoUrl.lastIndexOf(".") + 1)
            // For example, ".../clip.mp4?token=x" yields "mp4?token=x", which is cut to "mp4".
            if (!AppUtils.isEmpty(extension) && extension.contains("?")) {
                extension = extension.split("?").toTypedArray()[0]
            }
            // The file is named identifier plus extension, such as "abc.mp4". FileOutputStream
            // overwrites an earlier file with that name.
            val mediaFile = File(folderPath, File.separator + identifier + "." + extension)
            try {
                output = FileOutputStream(mediaFile)
                val data = ByteArray(1024)
                var total: Long = 0
                var count: Int
                var lastProgress = 0
                count = input!!.read(data)
                while (count > 0 && !isCancelled) {
                    total += count.toLong()
                    // publishing the progress....
                    if (fileLength > 0) { // only if total length is known
                        // With fileLength 2,000,000 and total 30,720, progress is 1. A publish
                        // happens only when the whole percentage rises, so there are at most about
                        // 100 main-thread hops.
                        val progress = (total * 100 / fileLength).toInt()
                        if (progress > lastProgress) {
                            withContext(Dispatchers.Main) {
                                publishProgress(progress)
                                lastProgress = progress
                            }
                        }
                    }

                    /* The File is stored to external source
                                      Writing data to file
                                     */output.write(data, 0, count)
                    count = input.read(data)
                }
                // Closing here covers the normal end. The finally block closes the streams again
                // on every path.
                output.close()
                input.close()
            } catch (e: SSLException) {
                deleteFile()
            } catch (e: IOException) {
                // An IOException removes the partial file; only a no-space error is handled as a full-storage case.
                if (e.message?.contains("ENOSPC") == true) {
                    // Uses a nullable cast, so a null context reaches handleFullStorage as null.
                    // This runs before the finally block clears context.
                    StorageUtils.handleFullStorage(context as Activity?)
                }
                deleteFile()
            } catch (e: Exception) {
                // Other exceptions are only logged. The partial file is kept and the entry is not
                // set to 404.
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Drops the context so the instance does not hold it after the download ends.
                context = null
                output?.close()
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            connection?.disconnect()
        }
    }

    fun execute() {
        // Seeds the entry with 0 so publishProgress finds it and does not treat the download as
        // abandoned.
        GlobalScope.launch(Dispatchers.Main) { AppFeedManager.progressMap[identifier] = 0 }
        GlobalScope.launch(Dispatchers.Default) {
            downloadVideo(identifier, videoUrl)
            // Broadcasts after every outcome, whether finished, cancelled or failed, as long as
            // the entry still exists.
            withContext(Dispatchers.Main) {
                if (AppFeedManager.progressMap.containsKey(identifier)) {
                    Utils.fireBroadcast(identifier)
                }
            }
        }
    }

    /**
     * Only the first value is used. A missing entry is recreated as 0 and broadcast, then the
     * download cancels itself.
     */
    protected fun publishProgress(vararg values: Int) {
        if (!AppFeedManager.progressMap.containsKey(identifier)) {
            AppFeedManager.progressMap[identifier] = 0
            Utils.fireBroadcast(identifier)
            context = null
            cancel(true)
        } else {
            AppFeedManager.progressMap[identifier] = values[0]
            Utils.fireBroadcast(identifier)
        }
    }

}
