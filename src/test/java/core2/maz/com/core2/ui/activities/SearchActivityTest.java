/*
 * Tests for SearchActivity, which the main screen opens from its menu, against a TestBackend that
 * answers /search. setUp loads the feed, builds MainActivity, clicks menu item 1 and builds
 * SearchActivity from the intent that click started. type enters text, advances the main looper
 * and returns the result list. The test then opens a result in WebViewActivity and checks the
 * shown page's URL, and shows that clearing the text empties both the list and the cached results.
 */
package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** Search, opened from the main screen's menu, against the backend stand-in's /search. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private TestBackend backend;
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        AtomicReference<String> feed = new AtomicReference<>();
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            // String.valueOf turns a null result into the text "null", so the wait also ends when
            // the load reports nothing.
            public void postExecute(String result) { feed.set(String.valueOf(result)); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> feed.get() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 1 is the one that starts search; its intent is taken from the main screen's
        // queue.
        shadowOf(main).clickMenuItem(1);
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    @Test
    public void aWordInTwoTitlesListsBothAndOpensOneAndAnEmptySearchClearsTheList() throws Exception {
        RecyclerView list = type("guide");
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        // Titles are read from the view holders at positions 0 and 1; their order is not asserted,
        // only that both results are present.
        for (int i = 0; i < 2; i++) titles.add(title(list.findViewHolderForAdapterPosition(i).itemView));
        assertTrue(titles.toString(), titles.containsAll(List.of("Two-up: weekend guide", "A chef's guide to soup")));

        // Opening the second row must show the item whose title was read at position 1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The article pager marks only its current page as menu-visible, and that page is the one
        // the tap opened.
        Fragment shown = page.getSupportFragmentManager().getFragments().stream().filter(Fragment::isMenuVisible).findFirst().get();
        Menu item = (Menu) shown.getArguments().getSerializable("menu");
        assertEquals(titles.get(1), item.getTitle());
        List<View> views = new ArrayList<>();
        collect(shown.getView(), views);
        WebView web = (WebView) views.stream().filter(v -> v instanceof WebView).findFirst().get();
        // The page's WebView must have loaded the item's content URL.
        assertEquals(item.getContentUrl(), shadowOf(web).getLastLoadedUrl());

        type("");
        // An empty query removes the adapter, and the cached results are null or empty.
        assertNull(list.getAdapter());
        assertTrue(CachingManager.getSearchResult() == null || CachingManager.getSearchResult().isEmpty());
        RecyclerView again = type("guide"); // the same word searched again after clearing
        TestBackend.waitFor(() -> again.getAdapter() != null);
        assertEquals(2, again.getAdapter().getItemCount());
    }

    private RecyclerView type(String text) {
        ((EditText) search.findViewById(R.id.searchEditText)).setText(text);
        // Moves the main looper clock 600 ms on, so work posted after the text change runs before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return search.findViewById(R.id.recyclerView);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.textViewArticleText)).getText().toString();
    }

    /**
     * Collects every descendant depth-first, hidden ones included, starting with the view itself.
     */
    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
