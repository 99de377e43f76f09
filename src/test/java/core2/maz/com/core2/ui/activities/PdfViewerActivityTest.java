/*
 * Drives the PDF reader end to end under Robolectric against a local test server. Each test first
 * fetches the app feed, then taps the first issue on the main screen's Issues tab. It builds the
 * reader from the intent that tap started and waits until the PDF has pages and its thumbnail
 * folder exists. The tests then check the downloaded bytes, the page kept across a reopen, the
 * lock screen with its timed-access countdown, deletion from settings and a refused download. A
 * new server is made before each test and stopped after it.
 */
package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.AppScreens;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** The PDF reader opened from the main screen's issues: download, pages, thumbnails, page memory, lock, deletion. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerActivityTest {
    /**
     * A new server with its own data folder for each test; tests edit files under its data
     * directory to shape what the server returns.
     */
    private TestBackend backend;
    private File pdf;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // Where the download of the item pdf-1 should land, in the external "Pdfs" folder; tests
        // check that it exists and what it holds.
        pdf = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "pdf-1.pdf");
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's TestBackend can start its own.
        backend.server.stop();
    }

    @Test
    public void openingAPdfItemDownloadsItAndOpensTheReader() throws Exception {
        ActivityController<PdfViewerActivity> reader = open();
        // A byte-for-byte match shows the file on the device is the server's issue.pdf unchanged.
        assertArrayEquals(Files.readAllBytes(new File(backend.data, "pdf/issue.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        // The progress entry for pdf-1 is gone once the download has finished.
        assertFalse(AppFeedManager.progressMap.containsKey("pdf-1"));
        assertEquals(3, ((PDFView) reader.get().findViewById(R.id.pdfView)).getPageCount());
        assertEquals("March issue (PDF)", ((TextView) reader.get().findViewById(R.id.title_text)).getText().toString());
        reader.pause().stop().destroy();
    }

    @Test
    public void theLastPageReadIsRestoredWithThumbnailsOnReopening() throws Exception {
        ActivityController<PdfViewerActivity> reader = open();
        PDFView pages = reader.get().findViewById(R.id.pdfView);
        // Page indices start at zero, so 2 is the third and last page of the three-page issue.
        pages.jumpTo(2);
        assertEquals(2, pages.getCurrentPage());
        // The reopened reader gets the same intent, so landing on page 2 again must come from
        // stored state.
        reader = reopen(reader);
        PDFView reopened = reader.get().findViewById(R.id.pdfView);
        RecyclerView thumbnails = reader.get().findViewById(R.id.thumbnailRecyclerView);
        // Thumbnails load asynchronously; the wait needs both an adapter and three rows, one per
        // page.
        TestBackend.waitFor(() -> thumbnails.getAdapter() != null && thumbnails.getChildCount() == 3);
        assertEquals(2, reopened.getCurrentPage());
        assertEquals(View.VISIBLE, reopened.getVisibility());
        assertEquals(View.VISIBLE, thumbnails.getVisibility());
        // Tapping the first thumbnail sends the reader back to page 0.
        thumbnails.getChildAt(0).performClick();
        assertEquals(0, reopened.getCurrentPage());
        reader.pause().stop().destroy();
    }

    @Test
    public void aLockedPdfShowsTheCtaAndCountsItsTimedAccess() throws Exception {
        File feed = new File(backend.data, "feed.json");
        String json = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        // Adds "locked": true and a menuAccess block (120 s of timed access plus an in-app
        // purchase) to the pdf-1 item, before open() fetches the feed.
        Files.write(feed.toPath(), json.replace("\"identifier\": \"pdf-1\",", "\"identifier\": \"pdf-1\", \"locked\": true,"
                + " \"menuAccess\": {\"timed\": 120, \"iap\": {\"identifier\": \"pdf_unlock\", \"price\": \"1.99\"}},").getBytes(StandardCharsets.UTF_8));
        // The lock screen is checked on a second open, once the PDF is already on the device.
        ActivityController<PdfViewerActivity> reader = reopen(open());
        PdfViewerActivity activity = reader.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rootCtaLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iap_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.thumbnailRecyclerView).getVisibility());
        // the 120 s of free access count down while the reader shows, and the time left is kept on leaving
        // (the first tick reads the full 120 s or a moment less, as the test clock has moved on or not)
        String shown = ((TextView) activity.findViewById(R.id.tv_time_view_price_text)).getText().toString();
        // The 120 s are held as 120000, so the first tick may read 120000 or 119000.
        assertTrue(shown, shown.equals(AppUtils.convertSecondsToMinutes(120000)) || shown.equals(AppUtils.convertSecondsToMinutes(119000)));
        reader.pause();
        // A delta of 1000 accepts any stored value from 118000 to 120000, however far the clock
        // moved before pause.
        assertEquals(119000, Long.parseLong(PersistentManager.getFeedUnLockedTime("pdf-1")), 1000);
        reader.stop().destroy();
    }

    @Test
    public void settingsDeleteCachedIssuesRemovesTheDownload() throws Exception {
        // A full open and close leaves the downloaded file in place for settings to delete.
        open().pause().stop().destroy();
        assertTrue(pdf.exists());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.deletePdf).performClick();
        // The file is not gone at once after the click, so the test polls until it is.
        TestBackend.waitFor(() -> !pdf.exists());
        assertFalse(pdf.exists());
    }

    @Test
    public void aDownloadTheServerRefusesShowsTheDownloadButtonAgain() throws Exception {
        // With issue.pdf removed from the server's data, the download request for pdf-1 fails.
        assertTrue(new File(backend.data, "pdf/issue.pdf").delete());
        ViewPager pager = AppScreens.main(null, 11).findViewById(R.id.viewpager);
        TestBackend.waitFor(() -> find(pager) != null && find(pager).getChildCount() > 0);
        RecyclerView issues = find(pager);
        // Taps the row's download button rather than the cover, so no reader is started.
        issues.getChildAt(0).findViewById(R.id.download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the failed download to drop its progress entry.
        TestBackend.waitFor(() -> !AppFeedManager.progressMap.containsKey("pdf-1"));
        // Rebinds the first row so its buttons show the state after the failure; the idle that
        // follows lets the rebind run.
        issues.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, issues.getChildAt(0).findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, issues.getChildAt(0).findViewById(R.id.downloading).getVisibility());
        assertFalse(pdf.exists());
    }

    /** Taps the first issue on the main screen and opens the reader it starts, once the PDF is loaded. */
    private ActivityController<PdfViewerActivity> open() throws Exception {
        // GetAppFeed reports through postExecute; a non-null result marks the end of the feed
        // request, which the wait below needs.
        AtomicReference<String> result = new AtomicReference<>();
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { result.set(r); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> result.get() != null);
        // MainActivity is built only after the feed is in, so its tabs come from that feed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Selects the tab titled "Issues" without animation; if no tab has that title, the current
        // tab stays.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            if ("Issues".contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i, false);
        // find returns the first shown RecyclerView, which is the Issues list once its tab is
        // current.
        TestBackend.waitFor(() -> find(pager) != null && find(pager).getChildCount() > 0);
        find(pager).getChildAt(0).findViewById(R.id.coverItemImage).performClick();
        // The reader is built from the intent the cover tap queued on the main activity, as the
        // app would start it.
        ActivityController<PdfViewerActivity> reader = Robolectric.buildActivity(PdfViewerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        PDFView pages = reader.get().findViewById(R.id.pdfView);
        File thumbnails = new File(reader.get().getExternalFilesDir(null), "Thumbnails/pdf-1");
        // Loaded means both a page count and a thumbnail folder; the three files checked next are
        // one thumbnail per page.
        TestBackend.waitFor(() -> pages.getPageCount() > 0 && thumbnails.isDirectory());
        assertEquals(3, thumbnails.list().length);
        return reader;
    }

    /** Closes the reader and opens it again for the same item (the PDF and its thumbnails are on the device now). */
    private static ActivityController<PdfViewerActivity> reopen(ActivityController<PdfViewerActivity> reader) {
        // The intent is read before destroy so the new reader gets the same extras.
        Intent intent = reader.getIntent();
        reader.pause().stop().destroy();
        return Robolectric.buildActivity(PdfViewerActivity.class, intent).setup();
    }

    /**
     * Depth-first search for the first RecyclerView that is shown; isShown skips lists that are
     * not visible, and null means none is shown yet.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
