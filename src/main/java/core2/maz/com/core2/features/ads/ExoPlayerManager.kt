/*
 * Builds ExoPlayer media sources picked by content type, and sets up an IMA ads loader whose
 * callbacks pass ad play, end and error events to an OnAdLoaderListener and to analytics. The ad
 * tag URI comes from getAdUri, which joins the cached app feed's video ad settings, the menu's tag
 * map and the parameters held by GoogleAdParam. Call createAdLoader before release, because
 * release only acts once the loader has been assigned. The play and pause helpers post
 * playWhenReady changes to the main looper.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util

import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Feed
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler

/**
 * Playback helper for IMA video ads and for HLS, DASH, SmoothStreaming and progressive media sources.
 */
@Suppress("ControlFlowWithEmptyBody")
class ExoPlayerManager(val context: Context) {


    /**
     * Assigned on every createAdLoader call; release checks isInitialized before it touches this
     * field.
     */
    private lateinit var adsLoader: ImaAdsLoader
    private var adsUri: Uri? = null
    val TAG = "AdTagUrl"
    val mUserAgent = Util.getUserAgent(context, "ExoPlayerDemo")


    /**
     * The factory is picked from the inferred content type: a non-empty overrideExtension wins
     * over the URI's last path segment. For example, override "mpd" is checked as ".mpd" and gives
     * TYPE_DASH.
     */
    fun buildMediaSource(
        uri: Uri?, overrideExtension: String?,
        mediaDataSourceFactory: DataSource.Factory,
        mainHandler: Handler
    ): MediaSource {
        // Precondition: a null URI, or one with no last path segment, throws here before any type
        // is inferred.
        if (uri == null || uri.lastPathSegment == null) {
            throw IllegalStateException("Unsupported type")
        }
        val type: Int = if (!TextUtils.isEmpty(overrideExtension)) {
            Util.inferContentType(".$overrideExtension")
        } else {
            uri.lastPathSegment?.let { Util.inferContentType(it) } ?: -1
        }
        var type2 = type
        // Urls containing m3u8 are always played as HLS
        if (uri.lastPathSegment!!.contains("m3u8") && type != C.TYPE_HLS) {
            // This check runs after inference, so a segment such as "index.m3u8" plays as HLS even
            // when the override extension says "mp4".
            type2 = C.TYPE_HLS
        }

        when (type2) {
            C.TYPE_SS -> return SsMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
            C.TYPE_DASH -> return (DashMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri)))
            C.TYPE_HLS -> return HlsMediaSource.Factory(mediaDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri))
            // Progressive is the fallback for types that are not manifest-based, such as plain mp4
            // files.
            C.TYPE_OTHER ->
                return (ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(uri)))
            else -> {

                // Any inferred type other than the four handled above fails here instead of
                // returning a source.
                throw IllegalStateException("Unsupported type: $type2")
            }
        }

    }


    /**
     * Main configuration for the IMA ads loader: builds the ad tag uri for the menu
     * and attaches the player to the loader.
     */
    fun createAdLoader(
        player: SimpleExoPlayer?,
        menu: Menu,
        simpleExoPlayerView: StyledPlayerView?,
        onAdLoaderListener: OnAdLoaderListener?
    ): ImaAdsLoader {
        // Only onPlay, onEnded and onError act; all the other callbacks are empty. onError also
        // calls the listener's onEnded, so the listener handles a failed ad the same way as a
        // finished one.
        adsLoader = ImaAdsLoader.Builder(context)
            .setVideoAdPlayerCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
                override fun onPause(adMediaInfo: AdMediaInfo) {
                }

                override fun onError(adMediaInfo: AdMediaInfo) {
                    onAdLoaderListener?.onEnded()
                }

                override fun onPlay(adMediaInfo: AdMediaInfo) {
                    onAdLoaderListener?.onPlay()
                    GoogleAnalyaticHandler.logEventToGA(
                        "Ads", "Video Ad Play",
                        "AdTag"
                    )
                }

                override fun onContentComplete() {
                }

                override fun onResume(adMediaInfo: AdMediaInfo) {
                }

                override fun onLoaded(adMediaInfo: AdMediaInfo) {
                }

                override fun onEnded(adMediaInfo: AdMediaInfo) {
                    // The overlay is invalidated before the listener hears of the end, so any work
                    // the listener does runs after the redraw request.
                    clearAdView(simpleExoPlayerView)
                    onAdLoaderListener?.onEnded()
                }

                override fun onAdProgress(
                    adMediaInfo: AdMediaInfo,
                    videoProgressUpdate: VideoProgressUpdate
                ) {

                }

                override fun onVolumeChanged(adMediaInfo: AdMediaInfo, percentage: Int) {
                }

                override fun onBuffering(adMediaInfo: AdMediaInfo) {
                }
            }).build()

        // The ad tag is built on every call from the current feed and menu, and then the loader is
        // attached to the given player.
        adsUri = getAdUri(menu)

        adsLoader.setPlayer(player)
        return adsLoader
    }

    /**
     * This only requests a redraw of the overlay; removeAdView is the call that removes its child
     * views.
     */
    fun clearAdView(simpleExoPlayerView: StyledPlayerView?) {
        simpleExoPlayerView?.overlayFrameLayout?.invalidate()
    }

    interface OnAdLoaderListener {
        fun onEnded()
        fun onPlay()
    }


    /***
     * Builds the ad tag uri from the feed's video ad settings and the menu.
     *
     */
    fun getAdUri(menu: Menu): Uri {
        // When the feed has no video ad settings, or no android entry in them, neither let block
        // runs and the fallback at the end is returned.
        val feed: Feed = CachingManager.getAppFeed()
        feed.videoAds?.let { videoAds ->
            videoAds.android?.let { adRulUrl ->
                val adTag: String
                val map: MutableMap<String, Any>? = menu.videoAdTag
                val key = videoAds.vidParameter
                val uri: Uri
                // Built once and appended in every branch below.
                val auxiliaryParam = ParamBuilder().getAuxiliaryParam(menu, videoAds.videoAdtype)

                //video Cid
                if (videoAds.videoAdtype == "googleAd") {
                    // The vid value is added only when the map holds a value under the feed's key;
                    // the cast below throws if that value is not a String.
                    if (map != null && key != null && map[key] != null) {
                        val videoCID = map[key] as String
                        adTag =
                            adRulUrl + "&vid=" + ParamBuilder().paramEncoder(videoCID) + GoogleAdParam.getNeededParam() + auxiliaryParam
                        Log.d(TAG, adTag)
                        uri = Uri.parse(adTag)
                    } else {
                        adTag = adRulUrl + GoogleAdParam.getNeededParam() + auxiliaryParam
                        Log.d(TAG, adTag)
                        uri = Uri.parse(adTag)
                    }
                } else {
                    // For feed types other than googleAd, getNeededParam returns an empty string,
                    // so in practice only the auxiliary parameters follow the base URL.
                    adTag = adRulUrl + GoogleAdParam.getNeededParam() + auxiliaryParam
                    Log.d(TAG, adTag)
                    uri = Uri.parse(adTag)
                }
                return uri

            }
        }
        return Uri.parse("")
    }


    /**
     * Autoplay applies once the pager leaves its starting item; for example, item 3 with default 0
     * gives true.
     */
    fun isAutoPlayCheck(currentItem: Int, defaultInitialPosition: Int): Boolean {
        return currentItem != defaultInitialPosition
    }


    fun pausePlayer(mPlayer: SimpleExoPlayer?) {
        // Posting lets any thread call this, but the change happens later on the main thread, not
        // before the method returns.
        Handler(Looper.getMainLooper()).post { mPlayer?.playWhenReady = false }
    }


    fun playPlayer(mPlayer: SimpleExoPlayer?) {
        Handler(Looper.getMainLooper()).post { mPlayer?.playWhenReady = true }
    }


    fun removeAdView(simpleExoPlayerView: StyledPlayerView?) {
        simpleExoPlayerView?.overlayFrameLayout?.removeAllViews()
    }

    fun release() {
        if (::adsLoader.isInitialized) {
            adsLoader.release()
        }


    }


}
