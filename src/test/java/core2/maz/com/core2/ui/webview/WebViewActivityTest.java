/*
 * Robolectric tests that open items from MainActivity through the AppScreens helpers and tell
 * where each page's content came from by the URL its WebView last loaded. A live article loads
 * from the backend's content path, a saved article read offline loads from a file in the Archive
 * folder, and a downloaded, unzipped book loads from files under Hpubs. The tests also check that
 * a chapter's web link opens DefaultBrowserActivity and that the cover starts its book only once.
 * Each test starts its own TestBackend and stops its server afterwards, and every test runs on a
 * 411 by 1400 dp screen.
 */
package core2.maz.com.core2.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.AppScreens;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

/** Articles and hpub chapters open in the article pager, from the server, the archive or the unzipped book. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class WebViewActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    /**
     * Finds the page fragment for this item identifier and reads its WebView's last loaded URL
     * from the Robolectric shadow.
     */
    private String lastUrl(WebViewActivity activity, String identifier) {
        return shadowOf(AppScreens.page(activity, identifier).webView).getLastLoadedUrl();
    }

    @Test
    public void articleOpensAndSwipesToTheNextArticle() throws Exception {
        MainActivity main = AppScreens.main(null, 0);
        Intent intent = AppScreens.tap(main, "Local team wins the final");
        WebViewActivity article = AppScreens.open(WebViewActivity.class, intent);
        assertEquals(backend.server.baseUrl() + "/content/story2.html", lastUrl(article, "a-grid-2"));
        // The image item of the section is not a page: three articles to swipe through.
        assertEquals(3, article.viewPager.getAdapter().getCount());
        // Moving one page on and idling the main looper lets the next page's fragment load its
        // article before the check.
        article.viewPager.setCurrentItem(article.viewPager.getCurrentItem() + 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(backend.server.baseUrl() + "/content/story3.html", lastUrl(article, "a-grid-3"));
    }

    @Test
    public void savedArticleOpensOfflineFromItsArchive() throws Exception {
        PersistentManager.setForeverSkip(true);
        MainActivity main = AppScreens.main(null, 0);
        WebViewActivity article = AppScreens.open(WebViewActivity.class, AppScreens.tap(main, "Markets close higher"));
        article.findViewById(R.id.imageViewSaveArticle).performClick();
        // The archived page is named after the item identifier; the assert after the wait fails if
        // the wait ended without the file.
        File archive = new File(FileManager.getFolderOnExternalDirectory("Archive"), "a-grid-3.html");
        TestBackend.waitFor(archive::exists);
        assertTrue(archive.exists());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device looks offline for the second opening.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(17, false);
        // Tapping the same title on that other page opens the saved copy, which loads from the
        // archive file instead of the server.
        WebViewActivity saved = AppScreens.open(WebViewActivity.class, AppScreens.tap(main, "Markets close higher"));
        assertTrue(saved.isComeFromSaveFragment);
        assertEquals("file://" + archive.getAbsolutePath(), lastUrl(saved, "a-grid-3"));
    }

    @Test
    public void hpubDownloadsUnzipsAndOpensItsChapters() throws Exception {
        MainActivity main = AppScreens.main(null, 11);
        Intent cover = AppScreens.tap(main, "Sample issue (hpub)");
        assertEquals(CoverActivity.class.getName(), cover.getComponent().getClassName());
        CoverActivity coverActivity = AppScreens.open(CoverActivity.class, cover);
        WebViewActivity book = AppScreens.open(WebViewActivity.class, AppScreens.next(coverActivity));
        assertTrue(coverActivity.isFinishing());
        File folder = FileManager.getFolderOnExternalDirectory("Hpubs/hpub-1");
        // Once the book is unzipped its zip is gone, and the chapters load as file URLs from the
        // hpub-1 folder.
        assertFalse(new File(FileManager.getFolderOnExternalDirectory("Hpubs"), "hpub-1.zip").exists());
        assertEquals("file://" + new File(folder, "chapter1.html").getAbsolutePath(), lastUrl(book, "ch1"));
        assertEquals("file://" + new File(folder, "chapter2.html").getAbsolutePath(), lastUrl(book, "ch2"));

        // A web link in a chapter opens in the in-app browser.
        String link = backend.server.baseUrl() + "/content/story1.html";
        WebViewFragment chapter = AppScreens.page(book, "ch1");
        // Calling the WebView client's shouldOverrideUrlLoading directly stands for a tap on the
        // link; true means the WebView does not load the link itself.
        assertTrue(shadowOf(chapter.webView).getWebViewClient().shouldOverrideUrlLoading(chapter.webView, link));
        Intent browser = shadowOf(book).getNextStartedActivity();
        assertEquals(DefaultBrowserActivity.class.getName(), browser.getComponent().getClassName());
        DefaultBrowserActivity page = AppScreens.open(DefaultBrowserActivity.class, browser);
        assertEquals(link, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theCoverOpensItsBookOnceWhenTheDownloadEndsWhileTheScreenIsBusy() throws Exception {
        MainActivity main = AppScreens.main(null, 11);
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class, AppScreens.tap(main, "Sample issue (hpub)")).setup().get();
        // The screen handles nothing until the book is on disk: the download's progress and its end arrive together.
        File zip = new File(FileManager.getFolderOnExternalDirectory("Hpubs"), "hpub-1.zip");
        // Polls in real time, up to 1000 × 20 ms, without idling the main looper, until the book
        // is available and its zip is removed, so every message posted meanwhile stays queued.
        for (int i = 0; i < 1000 && !(AppUtils.isHpubAvailLocally("hpub-1") && !zip.exists()); i++) Thread.sleep(20);
        // Idling now runs all the queued messages in one go.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(WebViewActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        // A second started activity would mean the book was opened twice.
        assertNull(shadowOf(cover).getNextStartedActivity());
    }
}
