/*
 * The two player views call isPlaying, play, pause, forward, seek, speed, playNext and setVolume
 * through the instance that PlayerConfig hands them.
 */
package core2.maz.com.core2.features.audioplayer.model;

/** Player commands the player views send to the player fragment. */
public interface PlayBack {
    boolean isPlaying();

    boolean setDataSource(String filePath);

    boolean play(boolean restart);

    boolean pause(boolean restart);

    void speed(float value);

    void forward(int value);

    void seek(int value);

    void playNext(String identifier);

    boolean setVolume(int progress);

    boolean isInitialized();

    int duration();

    int position();

    void release();

    void stop();

    int getAudioSessionId();

    boolean setAudioSessionId(int audioSessionId);
}
