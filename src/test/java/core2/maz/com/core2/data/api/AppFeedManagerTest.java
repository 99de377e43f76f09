/*
 * Drives GetAppFeed against the test backend in three rounds. The first is a plain fetch, the
 * second a refresh after feed.json is edited on the server, and the third a refresh with the
 * server stopped and the in-memory feed cleared. Results are read from CachingManager and
 * AppFeedManager. A module feed placed in AppFeedManager's static map checks that refreshing keeps
 * the parent lookup for a story listed only there.
 */
package core2.maz.com.core2.data.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;

import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** The app feed comes from the backend through GetAppFeed, is refreshed, and survives going offline. */
@RunWith(RobolectricTestRunner.class)
public class AppFeedManagerTest {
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
     * Runs GetAppFeed and blocks until postExecute delivers a non-null result; the other callbacks
     * are left empty. If the result stays null, waitFor gives up after twenty seconds and null is
     * returned.
     */
    private String fetch(boolean isRefresh) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        new GetAppFeed(isRefresh, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { result.set(r); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> result.get() != null);
        return result.get();
    }

    /**
     * Reads the titles of the cached sections in feed order.
     */
    private static ArrayList<String> sectionTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (Menu section : CachingManager.getSections()) titles.add(section.getTitle());
        return titles;
    }

    @Test
    public void feedIsFetchedRefreshedAndKeptOffline() throws Exception {
        fetch(false);
        assertEquals(18, CachingManager.getSections().size()); // the feed's 17 and the Saved section
        Menu first = CachingManager.getSections().get(0);
        // Looking up a child's parent returns the section that lists it.
        assertEquals(first, AppFeedManager.getParent(first.getMenus().get(0).getIdentifier()));
        String firstTitle = first.getTitle();
        // A module feed held in memory, as ModularFragment keeps it, with a story that only it lists.
        AppFeedManager.modulesResponseModelHashMap.put("s-module", new Gson().fromJson(
                "{\"modulesResponseModels\": [{\"stories\": [{\"identifier\": \"module-only\"}]}]}", ModulesResponseModel.class));

        File feed = new File(backend.data, "feed.json");
        String json = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        // The title is replaced together with its quotes, so only string values exactly equal to
        // it change.
        Files.write(feed.toPath(), json.replace("\"" + firstTitle + "\"", "\"Changed\"").getBytes(StandardCharsets.UTF_8));
        PersistentManager.setIsAppUpdated(true);
        PersistentManager.setIsRefresh(true);
        assertEquals("result", fetch(true));
        // The edited title shows that the refresh read the server's new feed.
        assertEquals("Changed", sectionTitles().get(0));
        assertEquals("s-module", AppFeedManager.getParent("module-only").getIdentifier()); // the stories of modules held in memory keep their section
        // The map is static, so the entry is removed before it can reach the offline round or
        // other tests.
        AppFeedManager.modulesResponseModelHashMap.remove("s-module");

        // In the offline round there is no server and no feed in memory, so the section titles can
        // only come from what the earlier refresh kept.
        backend.server.stop();
        CachingManager.setAppFeed(null);
        fetch(true);
        assertNotNull(CachingManager.getAppFeed());
        assertEquals("Changed", sectionTitles().get(0));
    }
}
