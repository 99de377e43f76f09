/*
 * Downloads a URL on a background coroutine into an external folder named by id, and reports
 * progress through AppFeedManager.progressMap and Utils.fireBroadcast(id). execute seeds the map
 * entry at 0, then runs doInBackground on Dispatchers.Default. doInBackground calls downloadFile
 * and deletes the archive for zip URLs. Zip URLs are written to Hpubs and unzipped; other URLs go
 * to TempPdfs and move to Pdfs when no exception was caught. Progress values reach the main thread
 * through publishProgress.
 */
package core2.maz.com.core2.utills.asynctasks

import android.util.Log
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.features.actionitems.download.DownloadUtils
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadZipCoroutines(private val url: String, internal val id: String) {
    private var newFile: File? = null
    private var isZip = false


    /**
     * Set only by the inner catch, and read by the finally block to keep a partly written PDF out
     * of Pdfs.
     */
    private var exception: Exception? = null


    private fun downloadFile(url: String): String {
        try {
            val url1 = URL(url)
            var connection: HttpURLConnection? = null
            var input: InputStream? = null
            var output: OutputStream? = null

            try {
                connection = url1.openConnection() as HttpURLConnection
                connection!!.connect()

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    // Returned as the error string, so execute drops the id from progressMap; the
                    // finally block still disconnects, and nothing has been written.
                    return "Server returned HTTP " + connection.responseCode +
                            " " + connection.responseMessage
                }

                val fileLength = connection.contentLength

                input = connection.inputStream
                // Picks the target folder and whether unzip and the later zip deletion run; any
                // URL containing ".zip" counts, not only one ending in it.
                isZip = url.contains(".zip")

                if (isZip) {
                    val folderGaea = FileManager.getFolderOnExternalDirectory("Hpubs")

                    newFile = File(folderGaea, "/$id.zip")
                } else {
                    val folderGaea = FileManager.getFolderOnExternalDirectory("TempPdfs")

                    newFile = File(folderGaea, "/$id.pdf")
                }

                output = FileOutputStream(newFile!!)

                val data = ByteArray(1024 * 10)
                var total: Long = 0
                var count: Int
                var progress = 0
                count = input.read(data)
                while (count != -1) {
                    total += count.toLong()
                    // publishing the progress....
                    if (fileLength > 0) {
                        // only if total length is known, and only when the percentage grows
                        val percent = (total * 100 / fileLength).toInt()
                        if (percent > progress) {
                            publishProgress(percent)
                            progress = percent
                        }
                    }

                    output.write(data, 0, count)
                    count = input.read(data)
                }
                if (isZip) {
                    DownloadUtils.unzip(id)
                }
            } catch (e: Exception) {
                exception = e
                return e.toString()
            } finally {
                try {
                    // PDFs move from TempPdfs to Pdfs only when no exception was caught, so a
                    // failed download stays in TempPdfs.
                    if (!isZip) {
                        if (exception == null && newFile != null) {
                            val folderGaea = FileManager.getFolderOnExternalDirectory("Pdfs")
                            val newFilePDF = File(folderGaea, "$id.pdf")
                            newFile!!.renameTo(newFilePDF)
                        }
                    }
                    if (output != null)
                        output!!.close()
                    if (input != null)
                        input.close()
                } catch (ioException: IOException) {
                    Log.d("DownloadException: ", ioException.toString())

                }

                if (connection != null)
                    connection!!.disconnect()
            }
        } catch (e: Exception) {
            Log.d("DownloadException: ", e.toString())

        }

        // Reached on success and also after the outer catch logs an exception such as a malformed
        // URL, so both give an empty error.
        return ""
    }


    /** The error of a failed download, or "" when it succeeded. */
    fun doInBackground(vararg voids: Void): String {
        var error = ""
        try {
            error = downloadFile(url)
            // Deletes the archive after downloadFile has unzipped it, and also when the download
            // failed.
            if (url.contains(".zip")) {
                AppUtils.deleteZip("$id.zip", "Hpubs")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return error
    }


    fun onProgressUpdate(values: Int) {
        Log.d("Progress: $id", "$values")

        // Keeps the latest percent per id for listeners that read the map when the broadcast
        // arrives.
        AppFeedManager.progressMap[id] = values
        Utils.fireBroadcast(id)
    }

    fun publishProgress(progress: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            onProgressUpdate(progress)
        }
    }

    fun execute() {
        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the main thread, like every other progressMap write in this class.
            AppFeedManager.progressMap[id] = 0
        }
        GlobalScope.launch(Dispatchers.Default) {
            val error = doInBackground()
            withContext(Dispatchers.Main) {
                // Only broadcasts if the id is still in progressMap when the work ends. A failed
                // download leaves progressMap first, so listeners show it as not downloaded.
                if (AppFeedManager.progressMap.containsKey(id)) {
                    if (error.isNotEmpty())
                        AppFeedManager.progressMap.remove(id)
                    Utils.fireBroadcast(id)

                }
            }
        }
    }
}
