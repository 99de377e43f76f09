/*
 * Downloads an audio file over HTTP into an "Audios" folder on external storage and names it after
 * the item identifier. When isDownload is true, it also reports progress through
 * AppFeedManager.progressMap and broadcasts. execute first seeds the map entry with 0 on the main
 * thread, then runs downloadAudio on a background dispatcher. Afterwards it fires a final
 * broadcast on the main thread if the entry still exists. While copying, rising percentages go to
 * onProgressUpdate. If the copy fails, deleteFile has SaveDeleteUtils delete the item's audio file
 * and sets the entry to 404.
 */
package core2.maz.com.core2.features.audioplayer.audioutils

import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils
import core2.maz.com.core2.managers.FileManager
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

class DownloadAudio(
    private val identifier: String,
    private val audioUrl: String,
    private val isDownload: Boolean
) {
    /**
     * Does nothing when the identifier has no feed item. The 404 marker is written only if an
     * entry already exists, so it never adds a new key to the map.
     */
    private fun deleteFile() {
        val item = AppFeedManager.getItem(identifier) ?: return
        SaveDeleteUtils.deleteAudioFile(item)
        if (isDownload && AppFeedManager.progressMap.containsKey(identifier)) {
            AppFeedManager.progressMap[identifier] = 404
            Utils.fireBroadcast(identifier)
        }
    }

    private fun downloadAudio(identifier: String, audioUrl: String) {
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            val tinyUrl = audioUrl
            val url = URL(tinyUrl)
            urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.setInstanceFollowRedirects(true)
            HttpURLConnection.setFollowRedirects(true)
            urlConnection.connect()

            val responseCode = urlConnection.responseCode
            when (responseCode) {
                // Follows at most one redirect by hand: the Location target is opened, and unless
                // it answers 200 the method returns before any file is created. A redirect from
                // that target is not chased further.
                HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_SEE_OTHER -> {
                    val location = urlConnection.getHeaderField("Location")
                    urlConnection = URL(location).openConnection() as HttpURLConnection

                    if (urlConnection.responseCode != HttpURLConnection.HTTP_OK) {
                        return
                    }
                }

                HttpURLConnection.HTTP_OK -> {
                }
                else -> {
                    // Any other status ends the download without a file. If the seeded entry is
                    // still in the map, execute still fires its final broadcast.
                    return
                }
            }
            // The length is -1 when the server sends none, and the check below then skips all
            // progress updates.
            val lenghtOfFile = urlConnection.contentLength
            inputStream = urlConnection.inputStream
            val audioFile = FileManager.getFolderOnExternalDirectory("Audios")
            val path = audioFile.absolutePath
            // The extension is taken from the original URL, not the redirect target. With no dot
            // in the URL, lastIndexOf gives -1 and only the part after the last slash is kept.
            val extensionPosition = audioUrl.lastIndexOf(".")
            val extension = audioUrl.substring(extensionPosition + 1).substringAfterLast('/')
            // The file name depends only on the identifier and extension, so downloading the same
            // identifier again writes to the same file.
            val file = File(path, File.separator + identifier + "." + extension)
            try {
                outputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var oldProgress = 0
                var total: Long = 0
                while (true) {
                    val bytesReaded = inputStream.read(buffer)
                    if (bytesReaded <= 0) {
                        break
                    }
                    if (isDownload) {
                        total += bytesReaded.toLong()
                        if (lenghtOfFile > 0) {
                            // For example, 3,072 of 10,000 bytes gives 30. An update is sent only
                            // when this whole-number percentage rises, so there are at most 100
                            // updates per download.
                            val newProgress = (total * 100 / lenghtOfFile).toInt()
                            if (newProgress > oldProgress) {
                                oldProgress = newProgress
                                onProgressUpdate(newProgress)
                            }
                        }
                    }
                    outputStream.write(buffer, 0, bytesReaded)
                }
                outputStream.close()
                inputStream.close()
            } catch (e: SSLException) {
                // discard the partially written file
                deleteFile()
            } catch (e: Exception) {
                e.printStackTrace()
                // discard the partially written file
                deleteFile()
            }
        } catch (e: Exception) {
            // Failures before the copy, such as a malformed URL or a refused connection, are only
            // printed. No file is deleted, and the map keeps its last value.
            e.printStackTrace()

        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close()
                }
                if (inputStream != null) {
                    inputStream.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // After a redirect this variable holds the second connection, so that is the one
            // disconnected here.
            urlConnection?.disconnect()
        }
    }

    fun execute() {
        GlobalScope.launch(Dispatchers.Main) {
            if (isDownload) {
                AppFeedManager.progressMap[identifier] = 0
            }
        }

        // The download blocks this background coroutine. The final broadcast waits until
        // downloadAudio returns, whether it succeeded or failed.
        GlobalScope.launch(Dispatchers.Default) {
            downloadAudio(identifier, audioUrl)
            withContext(Dispatchers.Main) {
                if (isDownload) {
                    if (AppFeedManager.progressMap.containsKey(identifier)) {
                        Utils.fireBroadcast(identifier)
                    }
                }
            }
        }


    }


    /**
     * Only the first vararg value is used. Each call posts its own main-thread coroutine, which
     * stores the percentage and broadcasts.
     */
    protected fun onProgressUpdate(vararg values: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            if (isDownload) {
                AppFeedManager.progressMap[identifier] = values[0]
                Utils.fireBroadcast(identifier)
            }
        }

    }
}
