/*
 * Downloads a Widevine offline license for one media format on a background coroutine and reports
 * the result to the download dialog helper on the main thread. execute fetches the key set id,
 * stores a DRM session failure instead of throwing it, and releases the license helper in every
 * case. It then passes either the error, or the key set id together with the DownloadHelper, to
 * the dialog helper. cancel only affects the success callback.
 */
package core2.maz.com.core2.features.player

import android.net.Uri

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.util.Assertions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WidevineOfflineLicenseFetch(
    private val format: Format,
    private val licenseUri: Uri,
    private val httpDataSourceFactory: HttpDataSource.Factory,
    private val dialogHelper: DownloadTracker.StartDownloadDialogHelper,
    private val downloadHelper: DownloadHelper
) {


    private var keySetId: ByteArray? = null
    private var drmSessionException: DrmSession.DrmSessionException? = null
    /**
     * Checked only after the download finishes. Setting it does not stop the request, and an error
     * is still reported when canceled.
     */
    var isCanceled = false

    fun cancel(canceled: Boolean) {
        this.isCanceled = canceled
    }

    fun execute() {

        GlobalScope.launch(Dispatchers.Default) {
            val drmHelper = OfflineLicenseHelper.newWidevineInstance(
                licenseUri.toString(),
                httpDataSourceFactory,
                DrmSessionEventListener.EventDispatcher()
            )
            try {
                keySetId = drmHelper.downloadLicense(format)
            } catch (e: DrmSession.DrmSessionException) {
                drmSessionException = e
            } finally {
                // Released in finally, so the helper is freed whether or not downloadLicense
                // threw.
                drmHelper.release()
            }

            withContext(Dispatchers.Main) {


                if (drmSessionException != null) {
                    dialogHelper.onOfflineLicenseFetchedError(drmSessionException)
                } else if (!isCanceled) {
                    dialogHelper.onOfflineLicenseFetched(
                        downloadHelper, Assertions.checkStateNotNull(keySetId)
                    )
                }
            }


        }

    }


}
