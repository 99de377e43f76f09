/*
 * Copies the font files bundled at the root of the app assets into the external Archive folder.
 * `execute` starts a background coroutine that runs `copyAssets`, which lists the assets, picks
 * the font names and streams each file through `copyFile`. A failure on one file is logged and the
 * loop goes on to the next file.
 */
package core2.maz.com.core2.utills.asynctasks

import android.util.Log

import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.ui.activities.SplashActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WriteLocaleFonts(var splashActivity: SplashActivity) {


    private fun copyAssets() {
        val assetManager = splashActivity.getAssets()
        var files: Array<String>? = null
        try {
            // An empty path lists the asset root. If listing fails, `files` stays null and nothing
            // is copied.
            files = assetManager.list("")
        } catch (e: IOException) {
            Log.e("tag", "Failed to get asset file list.", e)
        }

        if (files != null)
            for (filename in files) {
                // This uses `contains` rather than a suffix check, so a name such as "a.ttf.bak"
                // also matches.
                if (filename.contains(".otf") || filename.contains(".ttf")) {
                    var `in`: InputStream? = null
                    var out: OutputStream? = null
                    try {
                        `in` = assetManager.open(filename)
                        // The file keeps its asset name, and `FileOutputStream` truncates any
                        // existing file with that name.
                        val outFile = File(FileManager.getFolderOnExternalDirectory("Archive"), filename)
                        out = FileOutputStream(outFile)
                        copyFile(`in`, out)
                    } catch (e: IOException) {
                        Log.e("tag", "Failed to copy asset file: $filename", e)
                    } finally {
                        if (`in` != null) {
                            try {
                                `in`.close()
                            } catch (e: IOException) {

                            }

                        }
                        if (out != null) {
                            try {
                                out.close()
                            } catch (e: IOException) {

                            }

                        }
                    }
                }
            }
    }

    @Throws(IOException::class)
    private fun copyFile(inStream: InputStream, out: OutputStream) {
        // The file is read in 1024-byte chunks until `read` returns -1. Only the bytes actually
        // read are written, so a short last chunk is not padded, and I/O errors propagate to
        // `copyAssets`.
        val buffer = ByteArray(1024)
        var read: Int
        while (true) {
            read = inStream.read(buffer)
            if (read == -1) return
            out.write(buffer, 0, read)
        }
    }


    fun doInBackground(vararg params: Void) {
    }

    /**
     * This returns at once, and the copying finishes later on a background thread.
     */
    fun execute() {
        GlobalScope.launch(Dispatchers.Default) {
            copyAssets()
        }
    }

}
