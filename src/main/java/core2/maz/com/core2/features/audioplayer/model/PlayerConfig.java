/*
 * Bundles what the player views read once in setPlayerConfig. The PlayBack and Feed are fixed at
 * construction. The volume pair is mutable and defaults to 0, so set it before passing the config
 * to a view.
 */
package core2.maz.com.core2.features.audioplayer.model;

import core2.maz.com.core2.data.model.Feed;

/** What the player views need: the commands to send, the feed (colours) and the volume range. */
public class PlayerConfig {
    private final PlayBack playBack;
    private final Feed feed;
    private int maxVolume, currentVolume;

    public PlayerConfig(PlayBack playBack, Feed feed) {
        this.playBack = playBack;
        this.feed = feed;
    }

    public PlayBack getPlayBack() {
        return playBack;
    }

    public Feed getFeed() {
        return feed;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }
}
