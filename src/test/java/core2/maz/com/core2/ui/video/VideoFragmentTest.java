package core2.maz.com.core2.ui.video;

import static core2.maz.com.core2.ui.video.VideoScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelInterface;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelPresenter;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;

/** The Watch section's live and simulated-live rows play inline; its vid rows go through the interstitial; the guide plays what is on. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        fetchFeed();
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    @Test
    public void liveRowPlaysTheChannelsCurrentEventInline() throws Exception {
        MainActivity main = mainOn("Watch");
        tap(main.findViewById(R.id.viewpager), "Live channel");
        StyledPlayerView[] view = new StyledPlayerView[1];
        TestBackend.waitFor(() -> (view[0] = playerView(main.findViewById(R.id.viewpager))) != null && view[0].getPlayer() != null
                && view[0].getPlayer().getCurrentMediaItem() != null);
        // The item's URL names "channelId"; the provider's poll reports the stream on now.
        assertEquals(backend.server.baseUrl() + "/media/clip.mp4", uri(view[0].getPlayer()));

        // With no stream on the channel the poll reports it inactive.
        assertTrue(new File(backend.data, "media/clip.mp4").delete());
        List<String> reports = new ArrayList<>();
        LiveChannelPresenter presenter = new LiveChannelPresenter(new LiveChannelInterface() {
            public void liveStreamActive(String videoId) { reports.add(videoId); }
            public void liveStreamInActive() { reports.add("inactive"); }
        });
        presenter.startLiveChannelPolling(AppFeedManager.getItem("live-int-1").getLiveStreamProvider(), 0);
        TestBackend.waitFor(() -> !reports.isEmpty());
        presenter.cancelLiveChannelTimer();
        assertEquals(List.of("inactive"), reports);
    }

    @Test
    public void simulatedLiveLoopsItsVideosInline() throws Exception {
        MainActivity main = mainOn("Watch");
        tap(main.findViewById(R.id.viewpager), "Simulated live");
        StyledPlayerView[] view = new StyledPlayerView[1];
        TestBackend.waitFor(() -> (view[0] = playerView(main.findViewById(R.id.viewpager))) != null && view[0].getPlayer() != null
                && view[0].getPlayer().getPlaybackState() == Player.STATE_READY);
        for (int round = 0; round < 2; round++) {
            Player player = view[0].getPlayer();
            player.seekTo(2900);
            play(() -> view[0].getPlayer() != player && view[0].getPlayer() != null);
            assertNotSame(player, view[0].getPlayer());
        }
    }

    @Test
    public void guideTapPlaysTheProgrammeOnNow() throws Exception {
        MainActivity main = mainOn("TV Guide");
        tap(main.findViewById(R.id.viewpager), "News channel");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        java.util.Calendar now = java.util.Calendar.getInstance();
        String onNow = new String[]{"vid-epg-1-1", "vid-epg-1-2", "vid-epg-1-3", "vid-epg-1-4"}[now.get(java.util.Calendar.HOUR_OF_DAY) / 6];
        assertEquals(onNow, intent.getStringExtra("identifier"));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        StyledPlayerView view = video.findViewById(R.id.player_view);
        TestBackend.waitFor(() -> view.getPlayer() != null);
        assertFalse(view.getUseController());
    }

    @Test
    public void interstitialComesBeforeTheVideo() throws Exception {
        MainActivity main = mainOn("Watch");
        tap(main.findViewById(R.id.viewpager), "Morning news");
        TestBackend.waitFor(() -> false);
        assertNotNull(find(main.findViewById(R.id.viewpager), "Morning news (vid)"));
        main.findViewById(R.id.relLayPlay).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("vid-int-1", play.getStringExtra("identifier"));

        // Without a host fragment the interstitial is its own screen, whose Play returns to the caller.
        Intent open = new Intent(main, InterstitialActivity.class).putExtra("menus", AppFeedManager.getMenus("s-interstitial"))
                .putExtra("menu", AppFeedManager.getItem("vid-int-1")).putExtra("position", 0);
        ActivityController<InterstitialActivity> inter = Robolectric.buildActivity(InterstitialActivity.class, open).setup();
        inter.get().findViewById(R.id.relLayPlay).performClick();
        assertTrue(inter.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(inter.get()).getResultCode());
        assertEquals("vid-int-1", shadowOf(inter.get()).getResultIntent().getStringExtra("identifier"));
    }
}
