/*
 * Static helpers that let the video tests drive screens by what they show. The feed is edited and
 * fetched against the TestBackend first. Then MainActivity opens on a section chosen by its tab
 * title, rows are clicked by their text, and the shown StyledPlayerView is found by walking the
 * view tree. Waiting is done by polling a condition, through TestBackend.waitFor or, for playback,
 * by stepping the main looper's clock.
 */
package core2.maz.com.core2.ui.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.UnaryOperator;

import org.robolectric.Robolectric;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** Drives the app's screens for the video tests: fetch the feed, open a tab, tap a row, find the player. */
final class VideoScreens {
    private VideoScreens() { }

    /**
     * Rewrites feed.json in the backend's data folder with edit's output, reading and writing the
     * whole file as UTF-8.
     */
    static void editFeed(TestBackend backend, UnaryOperator<String> edit) throws Exception {
        File feed = new File(backend.data, "feed.json");
        Files.write(feed.toPath(), edit.apply(new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
    }

    static void fetchFeed() throws Exception {
        fetchFeed(false);
    }

    /**
     * Only postExecute does anything in this callback, and the wait ends once it stores a non-null
     * result, so a null result looks the same as no result yet.
     */
    static void fetchFeed(boolean isRefresh) throws Exception {
        AtomicReference<String> result = new AtomicReference<>();
        new GetAppFeed(isRefresh, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { result.set(r); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> result.get() != null);
    }

    /** MainActivity showing the section of this title. */
    static MainActivity mainOn(String sectionTitle) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Every tab whose title matches is selected in turn, so with duplicate titles the last one
        // wins and with none the pager stays where it was. A null page title makes contentEquals
        // throw.
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            if (sectionTitle.contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i, false);
        TestBackend.waitFor(() -> false);
        return main;
    }

    /**
     * Clicks the nearest view, starting at the text view itself and going up, that has a click
     * listener. If the text is not shown, or no view up the chain listens, this throws instead of
     * returning.
     */
    static void tap(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Searches depth-first in child order and returns the first shown TextView whose text equals
     * text exactly; a hidden view is skipped with its whole subtree.
     */
    static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Unlike find, this walks hidden groups too, but it returns only a player whose isShown is
     * true.
     */
    static StyledPlayerView playerView(View v) {
        if (v instanceof StyledPlayerView && v.isShown()) return (StyledPlayerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            StyledPlayerView f = playerView(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Throws if the player has no current media item, so callers check getCurrentMediaItem first.
     */
    static String uri(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** Lets the player's clock run (the main looper's time) until the condition holds. */
    static void play(java.util.function.BooleanSupplier until) throws InterruptedException {
        // Runs at most 100 steps of 200 ms, 20 s of looper time in all, and returns quietly if the
        // condition never holds, leaving the assert to the caller. The real 10 ms sleep gives work
        // on other threads a moment between steps.
        for (int i = 0; i < 100 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }
}
