/*
 * Turns a fetched offline licence into a queued download. The helper's download request gets the
 * licence's key set id and goes to DownloadManager, and then the helper is released.
 */
package core2.maz.com.core2.features.player

import android.util.Log
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager

/** Offline video downloads: a protected video's download starts once its Widevine licence is fetched. */
class DownloadTracker(private val downloadManager: DownloadManager) {

    inner class StartDownloadDialogHelper {
        fun onOfflineLicenseFetched(helper: DownloadHelper, keySetId: ByteArray) {
            // The key set id stored with the request lets the offline copy play with the saved
            // licence; the null argument means no custom data is attached.
            downloadManager.addDownload(helper.getDownloadRequest(null).copyWithKeySetId(keySetId))
            helper.release()
        }

        /**
         * Only logs; no download is added for this helper.
         */
        fun onOfflineLicenseFetchedError(e: DrmSession.DrmSessionException?) {
            Log.e("DownloadTracker", "Offline licence not fetched", e)
        }
    }
}
