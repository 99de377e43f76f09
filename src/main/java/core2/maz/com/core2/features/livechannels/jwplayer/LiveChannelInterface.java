/*
 * Callbacks from LiveChannelPresenter, always delivered on the main thread.
 */
package core2.maz.com.core2.features.livechannels.jwplayer;

/** What LiveChannelPresenter tells the live player about its channel. */
public interface LiveChannelInterface {
    void liveStreamActive(String videoId);

    void liveStreamInActive();
}
