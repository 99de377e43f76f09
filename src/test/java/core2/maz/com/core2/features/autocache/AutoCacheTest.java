/*
 * Edits the backend's feed.json so three sections turn on autoCaching and one gains two more
 * items, refreshes the feed, and lets MainActivity cache in the background. It then checks which
 * article and image files exist, using AppUtils to find each item's cached file. Finally it clears
 * the cache from SettingActivity and waits for the files to go and the confirmation message to
 * appear.
 */
package core2.maz.com.core2.features.autocache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;
import core2.maz.com.core2.utills.AppUtils;

/** Sections with autoCaching keep their first items offline; Settings' Clear cache removes them. */
@RunWith(RobolectricTestRunner.class)
public class AutoCacheTest {
    private TestBackend backend;

    @After
    public void tearDown() {
        backend.server.stop();
    }

    /**
     * An item counts as cached when its auto-cache file exists.
     */
    private static boolean cached(String id) {
        return AppUtils.getAutoCachedArticleFile(AppFeedManager.getItem(id)).exists();
    }

    @Test
    public void firstItemsOfUnlockedSectionsAreCachedAndClearCacheRemovesThem() throws Exception {
        backend = new TestBackend();
        File file = new File(backend.data, "feed.json");
        JsonObject feed = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray sections = feed.getAsJsonArray("sections");
        for (int i = 0; i < sections.size(); i++) {
            JsonObject section = sections.get(i).getAsJsonObject();
            String id = section.get("identifier").getAsString();
            // All three sections get autoCaching, yet s-mosaic is expected to stay uncached
            // because it is locked.
            if (id.equals("s-grid") || id.equals("s-mosaic") || id.equals("s-list")) section.addProperty("autoCaching", true);
            if (id.equals("s-grid")) for (String extra : new String[]{"a-grid-4", "a-grid-5"}) {
                // deepCopy leaves the first item unchanged while the copy takes a new identifier,
                // so s-grid grows by a-grid-4 and a-grid-5.
                JsonObject item = section.getAsJsonArray("menus").get(0).deepCopy().getAsJsonObject();
                item.addProperty("identifier", extra);
                section.getAsJsonArray("menus").add(item);
            }
        }
        // The edited feed is written before the refresh, so the app reads the edited version.
        Files.write(file.toPath(), feed.toString().getBytes(StandardCharsets.UTF_8));
        AppFeedManager.refreshFeed(true);

        // Clearing the folder first means every file found later was written during this test.
        AppUtils.deleteRecursiveCache(FileManager.getFolderOnExternalDirectory("Archive")); // left by other tests
        Robolectric.buildActivity(MainActivity.class).setup();
        // Caching finishes on later passes. The wait ends when every expected article file and one
        // image file exist.
        TestBackend.waitFor(() -> cached("a-grid-1") && cached("a-grid-2") && cached("a-grid-3") && cached("a-grid-4")
                && cached("a-list-1") && cached("a-list-2") && AppUtils.getAutoCachedImageFile(AppFeedManager.getItem("img-grid-1")).exists());
        assertTrue(cached("a-grid-4") && cached("a-list-2"));
        assertFalse("the sixth item of a section is over the limit", cached("a-grid-5"));
        assertFalse("a locked section is not cached", cached("a-mos-1"));
        assertFalse("audio is not auto-cached", cached("aud-list-1"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat autoCache = settings.findViewById(R.id.scAutoCache);
        autoCache.setPressed(true);
        autoCache.performClick();
        // Clear cache asks for confirmation, and its positive button starts the deletion.
        settings.findViewById(R.id.tvClearCache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion finishes on a later pass and is followed by a dialog showing the cache-deleted
        // message; both are awaited.
        TestBackend.waitFor(() -> !cached("a-grid-1") && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && settings.getString(R.string.txt_cache_deleted).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        // The other cached items are gone as well.
        assertFalse(cached("a-grid-4") || cached("a-list-1"));
    }
}
