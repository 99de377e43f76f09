package core2.maz.com.core2.features.offline

import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.utills.Utils
import kotlinx.coroutines.CoroutineScope

/** The main-thread step after DownloadVideoExecuteClosure2's download: tells listeners it ended. */
internal class DownloadVideoExecuteClosure2x1(
    val closure: DownloadVideoExecuteClosure2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val identifier = closure.video.identifier
        if (AppFeedManager.progressMap.containsKey(identifier)) {
            Utils.fireBroadcast(identifier)
        }
    }
}
