/*
 * Test helper that drives the app through its screens as a user would. main loads the feed through
 * GetAppFeed, waits for it, builds MainActivity and moves its pager to the asked tab. tap searches
 * the visible view tree for a title, clicks the nearest clickable view and hands back the Intent
 * that click started, using next. open builds any activity with its intent, and page picks an
 * article fragment out of a WebViewActivity. Every step idles the main looper or polls with
 * TestBackend.waitFor, so each result is read only after queued UI work has run.
 */
package core2.maz.com.core2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.ui.webview.WebViewFragment;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** Drives the app as a user would: the feed from the backend stand-in, the main screen, taps and started screens. */
public final class AppScreens {
    private AppScreens() { }

    /** Loads the feed as the splash screen does and opens the main screen on the given tab. */
    public static MainActivity main(Intent intent, int tab) throws InterruptedException {
        // postExecute is the only callback that records anything, so waitFor ends only once the
        // feed load has reported a non-null result.
        AtomicReference<String> result = new AtomicReference<>();
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { result.set(r); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> result.get() != null);
        // MainActivity is built only after the feed load has finished, so the screen is created
        // with that feed in place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        // Idling runs the page change and the fragment work it posts before the activity is handed
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the shown item with this title (its cover image where it has one) and returns the screen it starts. */
    public static Intent tap(Activity activity, String title) throws InterruptedException {
        View[] found = new View[1];
        // Polls because the item can appear only after loading; the match goes into an array slot
        // because a lambda cannot assign a local variable.
        TestBackend.waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), title)) != null);
        View v = found[0], cover = null;
        // Climbs from the matched text toward the root and stops below the list's RecyclerView,
        // taking the first ancestor whose subtree has a cover image, so the search stays inside
        // this item's row and never reaches a neighbour's cover.
        for (View p = v; p != null && !(p instanceof RecyclerView) && cover == null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
            cover = p.findViewById(R.id.coverItemImage);
        // From the cover, or from the text when there is no cover, climbs to the first view that
        // has a click listener, because the text view itself often has none.
        for (v = cover != null ? cover : v; !v.hasOnClickListeners(); v = (View) v.getParent()) ;
        v.performClick();
        return next(activity);
    }

    /**
     * Each call polls until the activity has started a screen and takes that intent off the
     * shadow's queue, so two calls return two different started screens.
     */
    public static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * setup runs create, start and resume; the idle then lets posted work finish before the
     * activity is used.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page of the article pager that shows this item. */
    public static WebViewFragment page(WebViewActivity activity, String identifier) {
        // Matches on the Menu kept under the "menu" argument and returns null when no article
        // fragment has that identifier.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof WebViewFragment && identifier.equals(((core2.maz.com.core2.data.model.Menu) f.getArguments().getSerializable("menu")).getIdentifier()))
                return (WebViewFragment) f;
        return null;
    }

    /**
     * Depth-first search that returns the first visible TextView whose whole text equals the given
     * string; contentEquals also compares styled CharSequence text.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
