/*
 * Checks each section theme that MainActivity shows in its tabs, with the app feed loaded from a
 * local test server before the activity is built. select() finds a tab by the section title's
 * index in CachingManager.getSections(). It then waits until shown(), the fragment in the current
 * pager page's fragment_container, shows the expected text, which texts() gathers from visible
 * TextViews. Tests rewrite the server's JSON files with edit() to shape the feed and the module
 * files before start() or between steps. Swipes and pulls are made from sequences of MotionEvents.
 */
package core2.maz.com.core2.ui.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.epg.EpgLayoutFragment;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** The section themes in MainActivity's tabs, fed by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SectionThemesTest {
    /**
     * A new server and data folder for each test; edit() changes files in its data directory.
     */
    private TestBackend backend;
    /**
     * Set by start(); every helper that reads the screen goes through it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // These static maps live across tests; clearing them makes a module section fetch its feed
        // again, which the first test relies on.
        AppFeedManager.modulesResponseModelHashMap.clear();
        AppFeedManager.isDefaultStateForAllTheme.clear();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test's TestBackend can start its own.
        backend.server.stop();
    }

    /**
     * The feed must be fetched and stored before MainActivity is built, because its tabs are made
     * from it; the wait ends once postExecute gives a non-null result.
     */
    private void start() throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { result.set(r); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> result.get() != null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Fails with the searched text as its message if the file lacks it, so an edit that matches
     * nothing does not pass unseen; replace changes every occurrence.
     */
    private void edit(String path, String from, String to) throws Exception {
        File f = new File(backend.data, path);
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        assertTrue(from, s.contains(from));
        Files.write(f.toPath(), s.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** Taps the section's tab; returns the fragment the tab shows once it shows the expected text. */
    private Fragment select(String section, String expected) throws Exception {
        // The tab index is taken to equal the section's index in getSections(); a title not in the
        // list runs past the end and throws.
        int i = 0;
        while (!CachingManager.getSections().get(i).getTitle().equals(section)) i++;
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(i).select();
        // With expected null the wait only needs some fragment shown; the assert after it puts the
        // visible texts in its message.
        TestBackend.waitFor(() -> expected == null ? shown() != null : texts(shown()).contains(expected));
        assertTrue(section + ": " + texts(shown()), expected == null || texts(shown()).contains(expected));
        return shown();
    }

    private Fragment shown() {
        int i = ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
        // "android:switcher:" plus the pager id and position is the tag FragmentPagerAdapter gives
        // each page's fragment; the theme fragment sits in that page's child fragment_container.
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
        // Null until the page's fragment has been added, so waits keep polling.
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<String> texts(Fragment fragment) {
        List<String> out = new ArrayList<>();
        // A null fragment gives an empty list, so a wait on texts keeps polling instead of
        // failing.
        if (fragment != null) collect(fragment.getView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Views not shown and their children are skipped, so hidden layouts and off-screen pages
        // do not count; empty texts are skipped too.
        if (v == null || !v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void eachThemeShowsItsSectionsItems() throws Exception {
        start();
        // Each select waits for one item's text and then checks the fragment class that the
        // section's theme produced.
        assertTrue(select("Top Stories", "Markets close higher") instanceof GridFragment);
        assertTrue(select("Highlights", "Spring festival opens") instanceof CarouselFragment);
        assertTrue(select("Long Reads", "The history of the harbour") instanceof DetailViewFragment);
        // The module feed is fetched on first open: nothing was stored before.
        assertTrue(select("Modules", "Feature: the ocean cleanup") instanceof ModularFragment);
        assertTrue(select("Podcasts", "Episode 2: Voices") instanceof PodCastFragment);
        assertTrue(select("Topics", "Culture") instanceof ImageChooserFragment);
        assertTrue(select("TV Guide", "News channel") instanceof EpgLayoutFragment);
    }

    @Test
    public void aTwoUpStoryWithoutAPairIgnoresATapOnTheEmptyHalf() throws Exception {
        // Renaming every "pair" key to "unpaired" leaves the two-up story without its second item.
        edit("modules/s-module.json", "\"pair\"", "\"unpaired\"");
        start();
        View pair = select("Modules", "Two-up: weekend guide").getView().findViewById(R.id.linLay_2up_pair_item)
                .findViewById(R.id.linLay_module_2up_item_pair);
        pair.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null next intent shows the tap on the empty half started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDetailSectionShowsItsItemsAfterOtherTabs() throws Exception {
        start();
        // Visiting a module section and two other themes first makes sure Long Reads still lists
        // its items when reached later.
        select("Modules", "Feature: the ocean cleanup");
        select("Edge", null);
        select("Cards", null);
        assertTrue(select("Long Reads", "The history of the harbour") instanceof DetailViewFragment);
    }

    @Test
    public void aVideoOfAnInterstitialSectionOpensItsInterstitial() throws Exception {
        start();
        Fragment list = select("Watch", "Morning news");
        // Taps the item's title; the list is replaced by an InterstitialFragment in the same
        // container.
        find(list.getView(), "Morning news").performClick();
        TestBackend.waitFor(() -> shown() instanceof InterstitialFragment);
        // The interstitial shows the item's title, the Play label and the title of its video.
        assertTrue(texts(shown()).containsAll(java.util.Arrays.asList("Morning news", "Play", "Morning news (vid)")));
        // Play starts the video.
        shown().getView().findViewById(R.id.relLayPlay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        // The video activity gets the identifier of the interstitial's video, not of the list
        // item.
        assertEquals("vid-int-1", next.getStringExtra("identifier"));
        // Back returns to the section's list.
        activity.onBackPressed();
        // Back takes the interstitial off again, and the section's RecyclerFragment list returns.
        TestBackend.waitFor(() -> shown() instanceof RecyclerFragment);
    }

    @Test
    public void pullToRefreshPicksUpAChangedSection() throws Exception {
        start();
        Fragment grid = select("Top Stories", "Markets close higher");
        // Changes only the server's copy; the screen keeps the old title until a refresh.
        edit("feed.json", "Markets close higher", "Markets close lower");
        SwipeRefreshLayout srl = grid.getView().findViewById(R.id.swipeRefreshLayout);
        pullDown(srl);
        TestBackend.waitFor(() -> texts(shown()).contains("Markets close lower"));
        assertTrue(texts(shown()).contains("Markets close lower"));
        // Once the new content shows, the spinner must also have stopped.
        assertFalse(srl.isRefreshing());

        // A module feed the server lacks shows nothing and stops the spinner; the section fetches it
        // again when it is shown again, and a pull picks up its change.
        File modules = new File(backend.data, "modules/s-module.json"), away = new File(backend.data, "away.json");
        // Moving the module file away makes the server lack that module feed.
        assertTrue(modules.renameTo(away));
        SwipeRefreshLayout spinner = select("Modules", null).getView().findViewById(R.id.swip);
        // Waits first for the spinner to start and then for it to stop, so a spinner that never
        // started cannot pass.
        TestBackend.waitFor(spinner::isRefreshing);
        TestBackend.waitFor(() -> !spinner.isRefreshing());
        assertFalse(spinner.isRefreshing());
        assertTrue(texts(shown()).isEmpty());
        assertTrue(away.renameTo(modules));
        // Going to another tab and back makes the module section fetch its feed again now that the
        // file is back.
        select("Top Stories", "Markets close lower");
        select("Modules", "Feature: the ocean cleanup");
        edit("modules/s-module.json", "the ocean cleanup", "the beach cleanup");
        // The module section's pull layout has the id swip, not swipeRefreshLayout.
        pullDown(shown().getView().findViewById(R.id.swip));
        TestBackend.waitFor(() -> texts(shown()).contains("Feature: the beach cleanup"));
        assertTrue(texts(shown()).contains("Feature: the beach cleanup"));
    }

    private static void pullDown(SwipeRefreshLayout v) throws Exception {
        // All events share the down time t; moves step 30 px from y=30 to y=600 at times t+30 to
        // t+600, and the up comes at t+700.
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 600; y += 30)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, x, 600, 0));
        // The drag must go past the layout's trigger distance to start the refresh.
        assertTrue(v.isRefreshing());
        // The layout tells its listener when its spinner animation ends; Robolectric runs no view
        // animation end, so the listener is told here.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout, so it is read by reflection.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    private static View find(View v, String text) {
        // contentEquals compares only the characters of the text; unlike collect, hidden views are
        // searched too, and the first match depth-first is returned.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void theFeedsDefaultSectionAndItemsOpen() throws Exception {
        // Takes the default flags off the section that had them; only this exact spelling, with a
        // newline and three spaces, matches.
        edit("feed.json", "\"isDefault\": true,\n   \"isTabletDefault\": true", "\"isDefault\": false");
        // The same flags are added to the chooser section, to one of its items and to the second
        // podcast episode.
        String yes = " \"isDefault\": true, \"isTabletDefault\": true,";
        edit("feed.json", "\"identifier\": \"s-chooser\",", "\"identifier\": \"s-chooser\"," + yes);
        edit("feed.json", "\"identifier\": \"m-chooser-1\",", "\"identifier\": \"m-chooser-1\"," + yes);
        edit("feed.json", "\"identifier\": \"aud-pod-2\",", "\"identifier\": \"aud-pod-2\"," + yes);
        start();
        // The chooser's default item opens as a GridFragment inside the Topics tab.
        TestBackend.waitFor(() -> shown() instanceof GridFragment);
        // The Topics tab is selected and its default topic is open inside it, with back to the topics.
        assertEquals("Topics", CachingManager.getSections().get(((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem()).getTitle());
        assertTrue(texts(shown()).contains("A new comet is visible"));
        // The action bar shows the title of the opened topic.
        assertEquals("Science", activity.getSupportActionBar().getTitle());
        activity.onBackPressed();
        TestBackend.waitFor(() -> shown() instanceof ImageChooserFragment);
        assertTrue(texts(shown()).contains("Culture"));
        // The podcast list opens its default episode.
        assertTrue(select("Podcasts", "Episode 2: Voices (audio)") instanceof PodCastDetailFragment);
    }

    @Test
    public void aCarouselSwipeMovesTheFooterToTheCardShown() throws Exception {
        start();
        Fragment carousel = select("Highlights", "Spring festival opens");
        ViewPager pager = carousel.getView().findViewById(R.id.carouselViewPager);
        TextView title = carousel.getView().findViewById(R.id.articleTitle);
        // A card's width is the pager width minus its side padding; it is the distance one swipe
        // moves.
        int page = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        long t = android.os.SystemClock.uptimeMillis();
        // Starts a quarter card right of centre; five moves of a tenth each drag half a card to
        // the left, e.g. with an 800 px card from centre+200 to centre−200.
        float x = pager.getWidth() / 2f + page / 4f, y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x - page * i / 10f, y, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x - page / 2f, y, 0));
        // The pager settles on the next card only after the scroll runs to its end.
        frame();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("New bridge to open next month", title.getText().toString());
        // The activity stores the carousel's current position under the section identifier.
        assertEquals(1, activity.getCarouselFragmentPosition("s-carousel"));
    }

    /** The screen settles and draws a frame (scrolls move on as the views draw). */
    private void frame() {
        // Idles the main looper for one second of clock time so posted work and animations run;
        // drawing the whole window then runs the draw pass that moves scrolls on.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
    }
}
