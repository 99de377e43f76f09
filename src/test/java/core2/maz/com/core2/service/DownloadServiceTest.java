/*
 * Checks that opening MainActivity enqueues DownloadService only when the saved icons are missing
 * or the feed names different icon URLs. It also checks that the service, run directly, stores
 * both icons and records their URLs. The helper resets the job state and reports whether the first
 * pending job belongs to DownloadService. The test then edits the backend's feed.json and
 * refreshes the feed so that a new download is expected.
 */
package core2.maz.com.core2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobScheduler;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;

/** The main screen has the feed's save icons fetched when they are missing or the feed names others. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private TestBackend backend;

    @After
    public void tearDown() {
        backend.server.stop();
    }

    /** Opens the main screen; returns whether it queued the icon download. */
    private static boolean mainQueuesDownload() throws Exception {
        // JobIntentService keeps the JobScheduler of the first test's application; forget it.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // Cancelling every job first means any pending job afterwards was enqueued by this
        // MainActivity setup.
        jobs.cancelAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only the first pending job is inspected.
        return !jobs.getAllPendingJobs().isEmpty()
                && jobs.getAllPendingJobs().get(0).getService().getClassName().equals(DownloadService.class.getName());
    }

    @Test
    public void mainScreenFetchesMissingOrChangedSaveIcons() throws Exception {
        backend = new TestBackend();
        AppFeedManager.refreshFeed(true);
        assertTrue(mainQueuesDownload());
        // onHandleWork is called directly with an empty intent, so the download runs on the test
        // thread instead of through the scheduler.
        Robolectric.setupService(DownloadService.class).onHandleWork(new Intent());
        assertTrue(FileManager.getFileImagePath("saved_images", "saved.png").length() > 0);
        assertTrue(FileManager.getFileImagePath("saved_filled_images", "saved_filled.png").length() > 0);
        // The stored paths hold the feed's icon URLs; after this, opening the main screen again
        // must queue nothing.
        assertEquals(CachingManager.getAppFeed().getSavedIconUrl(), PersistentManager.getSavedImagePath());
        assertEquals(CachingManager.getAppFeed().getSavedFillIconUrl(), PersistentManager.getSavedFillImagePath());
        assertTrue("icons in place: nothing to fetch", !mainQueuesDownload());

        File feed = new File(backend.data, "feed.json");
        // Swapping one icon path in the served feed makes it name a different saved icon than the
        // one stored.
        Files.write(feed.toPath(), new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)
                .replace("/images/saved.png", "/images/green.png").getBytes(StandardCharsets.UTF_8));
        AppFeedManager.refreshFeed(true);
        assertTrue("the feed names another icon", mainQueuesDownload());
    }
}
