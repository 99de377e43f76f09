/*
 * Downloads an image from a URL off the main thread and sets it as a translucent background of a
 * RelativeLayout. execute starts a coroutine on Dispatchers.Default, which runs downloadImage.
 * downloadImage gets the bitmap through getBitmapFromURL, then switches to Dispatchers.Main to
 * change the view. An IOException shows a placeholder drawable instead, and other exceptions are
 * only printed.
 */
package core2.maz.com.core2.features.epg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.RelativeLayout
import core2.maz.com.core2.R
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadImageToDescription(
    val url: String,
    val descriptionLayout: RelativeLayout,
    var context: Context,
) {
    private suspend fun downloadImage(url: String, descriptionLayout: RelativeLayout) {
        try {
            // A null bitmap, from a failed fetch or an undecodable stream, returns without
            // changing the background.
            val bitmap1 = getBitmapFromURL(url) ?: return
            val image: Drawable = BitmapDrawable(context.resources, bitmap1)
            // View changes must run on the main thread.
            withContext(Dispatchers.Main) {
                descriptionLayout.background = image
                // Alpha 100 out of 255 gives about 39% opacity.
                descriptionLayout.background.alpha = 100
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    fun execute() {
        // The caller returns at once while the download runs in the background.
        GlobalScope.launch(Dispatchers.Default) {

            downloadImage(url, descriptionLayout)
        }
    }


    // On failure, shows the placeholder background and returns null.
    suspend fun getBitmapFromURL(imageUrl: String): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input: InputStream = connection.inputStream
            BitmapFactory.decodeStream(input)
        } catch (e: IOException) {
            // The placeholder gets the same alpha as the downloaded image.
            withContext(Dispatchers.Main) {
                descriptionLayout.background = context.resources
                    .getDrawable(R.drawable.img_preview_bg)
                descriptionLayout.background.alpha = 100
            }
            e.printStackTrace()
            null
        }
    }
}
