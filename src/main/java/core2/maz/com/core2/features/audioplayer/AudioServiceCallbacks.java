/*
 * One-way notifications from the audio playback side to a player view: the current audio, metering
 * and lock state, play state, item completion, and collapsing or removing the view.
 */
package core2.maz.com.core2.features.audioplayer;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;

/** What AudioPlayerService tells the player view about the playback. */
public interface AudioServiceCallbacks {
    void setAudioModel(CurrentAudio audioModel);

    void updateViewMetering(Menu menu);

    void getPlayerState(boolean isPlaying);

    void removePlayerView(boolean shouldExit);

    void completeItemProgress(String identifier);

    void collapseFullPlayerView();

    void lockPlayer(Menu menu);
}
