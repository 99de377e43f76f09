/*
 * Checks that starting SplashActivity writes the font asset into the Archive folder at its full
 * size, where FontManger can load it. It then checks that ClearAutoCache deletes an html page in
 * that folder but leaves the font.
 */
package core2.maz.com.core2.utills.asynctasks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.SplashActivity;

/** The splash copies the font assets where the themes read them; clearing the cache keeps them. */
@RunWith(RobolectricTestRunner.class)
public class WriteLocaleFontsTest {
    private static final String FONT = "BWHaasHead-55Roman.otf";
    private TestBackend backend;

    @After
    public void tearDown() {
        backend.server.stop();
    }

    @Test
    public void splashCopiesFontsAndClearCacheKeepsThem() throws Exception {
        backend = new TestBackend();
        File font = new File(FileManager.getFolderOnExternalDirectory("Archive"), FONT);
        File page = new File(FileManager.getFolderOnExternalDirectory("Archive"), "a-grid-1.html");
        font.delete(); // the folder outlives a test
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waiting on the exact byte length, rather than on the file existing, makes sure the copy
        // has finished.
        TestBackend.waitFor(() -> font.length() == 759720);
        assertNotNull(FontManger.getTypeface(FONT));

        // A one-byte page gives the cache clear something to remove alongside the font.
        Files.write(page.toPath(), new byte[1]);
        new ClearAutoCache(null, false).execute();
        TestBackend.waitFor(() -> !page.exists());
        assertTrue(!page.exists() && font.length() == 759720);
    }
}
