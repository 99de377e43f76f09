/*
 * Runs the audio features end to end on MainActivity with a real AudioPlayerService and the test
 * backend. setUp loads the feed, creates the service and registers its binder so the activity's
 * bind reaches it, then builds the activity. send plays the system's part by handing started
 * intents to the service and advancing the clock. Each test opens a tab by title, taps rows or
 * player controls, and reads the ExoPlayer from the service binder. It waits with waitFor wherever
 * a result arrives on a later looper pass.
 */
package core2.maz.com.core2.features.audioplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** Audio from the main screen: the player service, the mini and full player, the podcast list, offline audio. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private TestBackend backend;
    private AudioPlayerService service;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // A fresh install: the listening spots that an earlier test left in the app's singleton go.
        Field spots = RememberSpot.class.getDeclaredField("instance");
        spots.setAccessible(true);
        spots.set(null, null);
        // The feed is fetched and awaited here, so it is in place before MainActivity is built
        // below.
        AtomicReference<String> result = new AtomicReference<>();
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { result.set(r); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> result.get() != null);
        // The system's part: the bound service is this one, and started intents reach it (send()).
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly, so the test holds the same instance the app binds to.
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Any bind to AudioPlayerService now receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AudioPlayerService.class),
                new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        // The activity is built last, after the feed and the binding are ready.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The player fragment is removed first. send then passes any intents that removal started
        // to the service, before the server stops.
        main.removePlayerFragment();
        send();
        backend.server.stop();
    }

    @Test
    public void tappingAnAudioItemPlaysItsSectionFromThere() throws Exception {
        RecyclerView list = openTab("Latest");
        // Tapping row 1 of Latest gives the player 4 items with the served episode first, and the
        // mini player shows its title.
        list.getChildAt(1).performClick();
        SimpleExoPlayer player = startedPlayer();
        assertEquals(4, player.getMediaItemCount());
        assertEquals(backend.server.baseUrl() + "/media/episode.mp3", player.getMediaItemAt(0).playbackProperties.uri.toString());
        waitForText(R.id.tvTitleSmall, "Morning briefing");
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void podcastEpisodePlaysAndItsRowFollowsTheControls() throws Exception {
        RecyclerView list = openTab("Podcasts");
        list.getChildAt(0).findViewById(R.id.ivPodCastItemPlay).performClick();
        SimpleExoPlayer player = startedPlayer();
        // The ready state, the title and the row icon each arrive on later looper passes, so each
        // one is awaited.
        TestBackend.waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        waitForText(R.id.tvTitleSmall, "Episode 1: Beginnings");
        TestBackend.waitFor(() -> icon(list, 0) == R.drawable.podcast_pause);
        assertEquals(R.drawable.podcast_pause, icon(list, 0));

        // The mini player's play button pauses, and the row icon follows within the same send.
        tap(R.id.ivPlaySmall);
        assertFalse(player.getPlayWhenReady());
        assertEquals(R.drawable.podcast_play, icon(list, 0));
        tap(R.id.ivPlaySmall);
        assertTrue(player.getPlayWhenReady());

        tap(R.id.tvSpeed);
        // One tap on the speed label sets the speed to 1.25.
        assertEquals(1.25f, player.getPlaybackParameters().speed, 0f);

        SeekBar progress = playerView().findViewById(R.id.sbProgress);
        // setProgress alone never runs the stop-tracking callback, so the test calls it to commit
        // the seek. A progress of 50 is expected to mean halfway through the duration.
        progress.setProgress(50);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        send();
        assertTrue(player.getCurrentPosition() >= player.getDuration() / 2);
        ProgressBar row = list.getChildAt(0).findViewById(R.id.pbPodCastItem);
        // The row's own progress bar catches up on a later pass.
        TestBackend.waitFor(() -> row.getProgress() >= 50);
        assertTrue(row.getProgress() >= 50);

        // Next moves to window 1, the second episode.
        tap(R.id.tvNext);
        assertEquals(1, player.getCurrentWindowIndex());
        waitForText(R.id.tvTitleSmall, "Episode 2: Voices");
    }

    @Test
    public void aPodcastRowsButtonPausesItsPlayingEpisodeAndPlaysAnother() throws Exception {
        RecyclerView list = openTab("Podcasts");
        list.getChildAt(0).findViewById(R.id.ivPodCastItemPlay).performClick();
        SimpleExoPlayer player = startedPlayer();
        TestBackend.waitFor(() -> icon(list, 0) == R.drawable.podcast_pause);
        // A second tap on the playing row's button pauses it instead of restarting it.
        list.getChildAt(0).findViewById(R.id.ivPodCastItemPlay).performClick();
        send();
        assertFalse(player.getPlayWhenReady());
        assertEquals(R.drawable.podcast_play, icon(list, 0));

        // Another row's button starts that episode, and the player is read again through
        // startedPlayer.
        list.getChildAt(1).findViewById(R.id.ivPodCastItemPlay).performClick();
        SimpleExoPlayer next = startedPlayer();
        waitForText(R.id.tvTitleSmall, "Episode 2: Voices");
        assertTrue(next.getPlayWhenReady());
        TestBackend.waitFor(() -> icon(list, 1) == R.drawable.podcast_pause);
        assertEquals(R.drawable.podcast_pause, icon(list, 1));
    }

    @Test
    public void savedAudioDownloadsAndPlaysOffline() throws Exception {
        PersistentManager.setForeverSkip(true);
        RecyclerView list = openTab("Podcasts");
        list.getChildAt(0).findViewById(R.id.ivPodCastItemSave).performClick();
        File audio = new File(FileManager.getFolderOnExternalDirectory("Audios"), "aud-pod-1.mp3");
        byte[] served = Files.readAllBytes(new File(backend.data, "media/episode.mp3").toPath());
        // Waits for the full length, then compares bytes, so a partly written file fails.
        TestBackend.waitFor(() -> audio.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(audio.toPath()));

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and no server, the item can only play from the saved file: one
        // media item whose path is that file.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        backend.server.stop();
        list.getChildAt(0).findViewById(R.id.ivPodCastItemPlay).performClick();
        SimpleExoPlayer player = startedPlayer();
        assertEquals(1, player.getMediaItemCount());
        assertEquals(audio.getPath(), player.getMediaItemAt(0).playbackProperties.uri.getPath());
        TestBackend.waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(Player.STATE_READY, player.getPlaybackState());
    }

    private RecyclerView openTab(String title) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Every page with a matching title is selected without animation, so the last match stays
        // selected.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i, false);
        // A page's list is built and filled on later passes, so the wait ends once a shown list
        // has children.
        TestBackend.waitFor(() -> find(pager) != null && find(pager).getChildCount() > 0);
        return find(pager);
    }

    private static RecyclerView find(View view) {
        // Searches depth-first and returns the first RecyclerView that isShown. Lists that are
        // hidden by their own or an ancestor's visibility, or that are not attached to a window,
        // are skipped.
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Delivers the intents the app started to the service at once, as the system would, over 0.6 s of the player's delayed reads. */
    private void send() {
        // Six rounds of 100 ms make the 0.6 seconds. Each round runs pending main-looper tasks,
        // hands every started AudioPlayerService intent to onStartCommand, and then advances the
        // clock.
        for (int k = 0; k < 6; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedService removes each intent as it returns it. Intents for other
            // services are therefore dropped, and none is delivered twice.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (intent.getComponent().getClassName().equals(AudioPlayerService.class.getName())) service.onStartCommand(intent, 0, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private SimpleExoPlayer startedPlayer() throws InterruptedException {
        send();
        // onBind returns the service's binder, and the current player is read from it after the
        // pending intents have run.
        return ((AudioPlayerService.AudioServiceBinder) service.onBind(null)).getExoPlayerInstance();
    }

    private View playerView() {
        return main.findViewById(R.id.playerFrameLayout);
    }

    private void tap(int id) throws InterruptedException {
        playerView().findViewById(id).performClick();
        send();
    }

    private void waitForText(int id, String text) throws InterruptedException {
        TextView view = playerView().findViewById(id);
        TestBackend.waitFor(() -> text.contentEquals(view.getText()));
        // If the wait timed out, the assertion after it reports the actual text.
        assertEquals(text, view.getText().toString());
    }

    private static int icon(RecyclerView list, int row) {
        ImageView play = list.getChildAt(row).findViewById(R.id.ivPodCastItemPlay);
        // Compares the drawable's resource id, which the shadow recorded when the drawable was
        // loaded.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }
}
