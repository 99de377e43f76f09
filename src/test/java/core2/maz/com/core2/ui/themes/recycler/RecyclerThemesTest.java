/*
 * Checks the recycler-based section layouts through MainScreen, which shows a layout's section and
 * exposes its texts, its section model and its activity. Each layout name is checked against the
 * adapter class that its RecyclerView uses and against the titles of its section's menus. tap
 * clicks a row and returns the intent it started, or null when the row instead plays in place or
 * shows a dialog. Time-limited access is checked by moving the main-looper clock forward.
 */
package core2.maz.com.core2.ui.themes.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.ui.MainScreen;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;

/** The recycler themes in the main screen: each shows its section's items, and a row tap opens the item's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1400dp-xhdpi")
public class RecyclerThemesTest {
    private TestBackend backend;
    private MainScreen main;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        main = new MainScreen();
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    /**
     * Searches depth-first and returns the first RecyclerView at or under view, or null when there
     * is none.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void eachLayoutShowsItsSectionsItems() {
        // Each pair maps a layout name to the simple class name of the adapter its RecyclerView is
        // expected to use.
        String[][] themes = {{"edge", "EdgeViewAdapter"}, {"list", "ListViewAdapter"}, {"text", "TextAdapter"},
                {"cards", "CardFragmentAdapter"}, {"mosaic", "MosaicFragmentAdapter"}, {"bigcards", "BigCardsFragmentAdapter"},
                {"fullTile", "FullTileFragmentAdapter"}, {"coverList", "CoverListFragmentAdapter"}, {"videoGrid", "VideoGridFragmentAdapter"}};
        for (String[] theme : themes) {
            View tab = main.show(theme[0]);
            assertEquals(theme[1], recycler(tab).getAdapter().getClass().getSimpleName());
            List<String> shown = MainScreen.texts(tab);
            // Every menu in the layout's section must appear as visible text, and the failure
            // message names the layout and the missing title.
            for (Menu item : MainScreen.section(theme[0]).getMenus()) assertTrue(theme[0] + ": " + item.getTitle(), shown.contains(item.getTitle()));
        }
        // The list is long enough for an ad row: it is built and asks for an ad, collapsed until one loads.
        assertEquals(0, main.show("list").findViewById(R.id.publisherAdView).getLayoutParams().height);
    }

    /** Taps the row showing the title (on the view given by id, else on the title's clickable ancestor); returns the screen started. */
    private Intent tap(String layout, String title, int id) {
        View view = MainScreen.find(main.show(layout), title);
        // With an id, the search climbs to the row, meaning the direct child of the RecyclerView,
        // and clicks that view inside it, as cover list rows are opened from their cover image.
        // Without an id, it climbs from the title to the nearest view that has a click listener.
        if (id != 0) {
            while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
            view = view.findViewById(id);
        }
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // Draining the looper lets posted work run first; getNextStartedActivity also removes the
        // intent, so each tap sees only its own start, or null when nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main.activity).getNextStartedActivity();
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void rowTapOpensTheScreenOfTheItemsType() {
        Intent article = tap("edge", "Designers rethink the bicycle", 0);
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        // The article intent carries the tapped Menu as a serializable extra under "menu".
        assertEquals("a-edge-1", ((Menu) article.getSerializableExtra("menu")).getIdentifier());
        assertEquals(ImageViewActivity.class.getName(), tap("fullTile", "Harbour at dawn", 0).getComponent().getClassName());
        assertEquals(PdfViewerActivity.class.getName(), tap("coverList", "March issue (PDF)", R.id.coverItemImage).getComponent().getClassName());
        assertEquals(PdfViewerActivity.class.getName(), tap("coverList", "April issue (article PDF)", R.id.coverItemImage).getComponent().getClassName());
        assertEquals(CoverActivity.class.getName(), tap("coverList", "Sample issue (hpub)", R.id.coverItemImage).getComponent().getClassName());
        assertEquals(VideoActivity.class.getName(), tap("videoGrid", "Match highlights", 0).getComponent().getClassName());
        // The "Morning briefing" row starts no activity; it plays in a PlayerFragment placed in
        // the main screen's playerFrameLayout.
        assertNull(tap("list", "Morning briefing", 0));
        assertTrue(main.activity.getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout) instanceof PlayerFragment);
    }

    @Test
    public void lockedRowsOpenOnlyWithinTheirAccess() {
        // The mosaic row is locked, so no screen opens and a dialog shows feed_locked_msg.
        assertNull(tap("mosaic", "Interview with the mayor", 0));
        assertEquals(main.activity.getString(R.string.feed_locked_msg), dialogMessage());
        assertEquals(WebViewActivity.class.getName(), tap("bigcards", "The science of sleep", 0).getComponent().getClassName());
        // The sleep article opens at first, but once the main-looper clock has moved on 121
        // seconds the same tap shows access_expired_msg instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertNull(tap("bigcards", "The science of sleep", 0));
        assertEquals(main.activity.getString(R.string.access_expired_msg), dialogMessage());
    }
}
