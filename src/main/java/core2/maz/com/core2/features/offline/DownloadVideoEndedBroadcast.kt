/*
 * Runs on the main dispatcher after a download and broadcasts the video's identifier, but only
 * while progressMap still has an entry for it; without one, no broadcast is sent.
 */
package core2.maz.com.core2.features.offline

import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.utills.Utils
import kotlinx.coroutines.CoroutineScope

/** The main-thread step after DownloadVideoInBackground's download: tells listeners it ended. */
internal class DownloadVideoEndedBroadcast(
    val download: DownloadVideoInBackground
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val identifier = download.video.identifier
        if (AppFeedManager.progressMap.containsKey(identifier)) {
            Utils.fireBroadcast(identifier)
        }
    }
}
