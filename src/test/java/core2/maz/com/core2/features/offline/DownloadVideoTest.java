/*
 * Downloads a feed video with DownloadVideo and checks that progress broadcasts arrive and that
 * the file matches the server's source. It then plays a video of the same section with no network
 * and checks that the player reads the local file. setUp fetches the app feed from a fresh
 * TestBackend through GetAppFeed and blocks until postExecute delivers a result, because both
 * steps look items up with AppFeedManager.getItem. Progress values are read from
 * AppFeedManager.progressMap when each local broadcast arrives, not from the broadcast itself.
 */
package core2.maz.com.core2.features.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** A saved video is downloaded to .Videos/<id>.<ext> with progress broadcasts, and plays from that file offline. */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // A one-element array lets the anonymous callback set a value that the waiting lambda can
        // read; only postExecute does anything here.
        String[] done = new String[1];
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { done[0] = r; }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        // Blocks until postExecute has delivered a non-null result, so the item lookups in the
        // test run against the parsed feed.
        TestBackend.waitFor(() -> done[0] != null);
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    @Test
    public void savedVideoDownloadsAndPlaysOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gets one entry per download_progress broadcast for vid-vg-2, holding the progressMap
        // value at that moment.
        List<Integer> progress = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                if ("vid-vg-2".equals(i.getStringExtra("identifier"))) progress.add(AppFeedManager.progressMap.get("vid-vg-2"));
            }
        }, new IntentFilter("download_progress"));
        Menu item = AppFeedManager.getItem("vid-vg-2");
        // The item's identifier names the saved file, .Videos/vid-vg-2.mp4, and its content URL is
        // the source that is fetched.
        new DownloadVideo(app, item.getIdentifier(), item.getContentUrl()).execute();
        // Needs 100 plus at least one more entry, so at least two progress broadcasts must arrive
        // before the wait ends.
        TestBackend.waitFor(() -> progress.contains(100) && progress.size() > 1);
        assertTrue(progress.contains(100));
        File file = FileManager.getFileOnExternalDirectory(".Videos/vid-vg-2.mp4");
        // The saved file must equal media/clip.mp4 in the backend's data directory byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(backend.data, "media/clip.mp4").toPath()), Files.readAllBytes(file.toPath()));

        // Offline only the downloaded video of the section is kept, and it plays from its file.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The intent names vid-vg-1 at position 0, yet the expected URI below is vid-vg-2's file,
        // because offline position 0 lands on the downloaded video.
        Intent open = new Intent(app, VideoActivity.class).putExtra("menu", AppFeedManager.getItem("vid-vg-1"))
                .putExtra("identifier", "vid-vg-1").putExtra("position", 0);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        StyledPlayerView view = video.findViewById(R.id.player_view);
        // The player is attached asynchronously, so the test waits for both a player and a current
        // media item before reading the URI.
        TestBackend.waitFor(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null);
        assertEquals("file://" + file.getAbsolutePath(), view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
