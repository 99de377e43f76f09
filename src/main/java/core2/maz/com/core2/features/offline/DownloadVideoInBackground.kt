/*
 * A suspend step to be launched as a coroutine block. It runs DownloadVideo.downloadVideo in
 * whatever context it is invoked in. It then switches to Dispatchers.Main to run
 * DownloadVideoEndedBroadcast, giving it this step so it can read the video.
 */
package core2.maz.com.core2.features.offline

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the video download as a suspend function, then hands control to a follow-up step on the
 * main dispatcher.
 */
internal class DownloadVideoInBackground(
    val video: DownloadVideo
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        video.downloadVideo(video.identifier, video.videoUrl)

        // continue on the main thread once the download call has returned
        withContext(Dispatchers.Main, DownloadVideoEndedBroadcast(this))
    }
}
