/*
 * Opens a web item and an image item from main screens built by AppScreens against the local
 * TestBackend. The web test follows the clip in three stages. First, a screenshot that fails
 * because the WebView draws nothing. Second, a crop started directly from a generated bitmap,
 * whose result is fed back to the web screen to reach the clip dialog and the gallery save. Third,
 * a locked item, whose clip is refused with a dialog.
 */
package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.AppScreens;

/** A web item opens in the web screen, whose clip goes screenshot → crop → dialog → gallery; an image item opens full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp")
public class WebActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    @Test
    public void webItemOpensAndIsClippedToTheGallery() throws Exception {
        MainActivity main = AppScreens.main(null, 4);
        Intent intent = AppScreens.tap(main, "Visit the newsroom website");
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // The identifier extra carries the tapped item's id on to the web screen.
        assertEquals("web-edge-1", intent.getStringExtra("identifier"));
        WebActivity web = AppScreens.open(WebActivity.class, intent);
        // The page is loaded from the local server: its base URL plus the item's content path.
        assertEquals(backend.server.baseUrl() + "/content/story3.html", shadowOf(web.mWebView).getLastLoadedUrl());
        assertFalse(web.isLocked);

        // Robolectric's WebView draws nothing, so the screenshot fails and the clip says so.
        web.findViewById(R.id.imageViewCrop).performClick();
        assertEquals(web.getString(R.string.error_message), ShadowToast.getTextOfLatestToast());
        // Null proves a failed screenshot never starts the crop.
        assertNull(shadowOf(web).getNextStartedActivity());

        // From a screenshot, the crop (as the clip starts it) leads to the clip dialog, which saves to the gallery.
        File screenshot = FileManager.saveImageInTempFile(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "screenshot");
        Crop.of(Uri.fromFile(screenshot), Uri.fromFile(screenshot)).asSquare().start(web);
        Intent crop = shadowOf(web).getNextStartedActivity();
        // Returning RESULT_OK for the crop intent runs the web screen's result handling, which
        // opens the clip dialog.
        shadowOf(web).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip.isShowing());
        clip.findViewById(R.id.buttonClipSave).performClick();
        // The clip goes into a folder named after the app under the public DCIM directory. Exactly
        // one file is expected there, and the temporary screenshot must be gone afterwards.
        File[] gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                web.getString(R.string.kAppName)).listFiles();
        assertEquals(1, gallery.length);
        assertFalse(screenshot.exists());

        // The page of a locked item (as a push opens it) may not be clipped.
        WebActivity locked = AppScreens.open(WebActivity.class, new Intent(main, WebActivity.class)
                .putExtra("web_url_key", backend.server.baseUrl() + "/content/story4.html").putExtra("identifier", "a-mos-1"));
        locked.findViewById(R.id.imageViewCrop).performClick();
        // A refused clip is reported in a dialog's message view, not in a toast.
        assertEquals(locked.getString(R.string.msg_for_unable_to_crop),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void imageItemOpensFullScreen() throws Exception {
        MainActivity main = AppScreens.main(null, 0);
        Intent intent = AppScreens.tap(main, "Photo of the day");
        assertEquals(ImageViewActivity.class.getName(), intent.getComponent().getClassName());
        ImageViewActivity image = AppScreens.open(ImageViewActivity.class, intent);
        assertTrue(image.findViewById(R.id.imageViewFull).isShown());
    }
}
