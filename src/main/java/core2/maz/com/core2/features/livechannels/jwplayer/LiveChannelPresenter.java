/*
 * Runs a java.util.Timer whose thread fetches a JSON status document, reduces it to a video id or
 * an empty string, and posts the result to the main thread. A poll's result is dropped unless its
 * own timer is still the current one. So after a cancel or a new start, only the newest polling
 * reports.
 */
package core2.maz.com.core2.features.livechannels.jwplayer;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;

/**
 * Polls a JW Player live channel's status, {"status": "active" | "idle", "current_event": id}:
 * an active channel reports the id of the video now streaming, any other status an inactive one.
 * A failed poll changes nothing.
 */
public class LiveChannelPresenter {
    private static final long POLLING_PERIOD = 10000;
    private final LiveChannelInterface liveChannelInterface;
    /**
     * The main-thread handler; the Timer thread never calls the interface directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timer liveChannelTimer;

    public LiveChannelPresenter(LiveChannelInterface liveChannelInterface) {
        this.liveChannelInterface = liveChannelInterface;
    }

    public boolean isLiveChannelTimerInitialised() {
        return liveChannelTimer != null;
    }

    public void cancelLiveChannelTimer() {
        if (liveChannelTimer != null) {
            liveChannelTimer.cancel();
            // Cleared so that results already posted by the cancelled timer see a mismatch and are
            // dropped.
            liveChannelTimer = null;
        }
    }

    /** Polls the provider's URL every 10 s, the first time after delay ms. */
    public void startLiveChannelPolling(LiveStreamProvider provider, int delay) {
        // Kept in a local as well, so each task can compare its own timer with the field.
        final Timer timer = liveChannelTimer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try (InputStream in = new URL(provider.getUrl()).openStream()) {
                    // The \A delimiter makes Scanner return the whole stream as one token.
                    JSONObject status = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    // Example: {"status":"ACTIVE","current_event":"v1"} gives "v1"; "idle", or an
                    // active status with no current_event, gives "" and reports inactive.
                    String videoId = "active".equalsIgnoreCase(status.optString("status")) ? status.optString("current_event") : "";
                    handler.post(() -> {
                        if (timer != liveChannelTimer)
                            return;
                        if (videoId.isEmpty())
                            liveChannelInterface.liveStreamInActive();
                        else
                            liveChannelInterface.liveStreamActive(videoId);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delay, POLLING_PERIOD);
    }
}
