/*
 * Test helper that opens the main screen on the backend's feed and reads what its tabs show. The
 * constructor must run first: it loads the feed, fetches store prices and waits for the price of
 * the second subscription before building MainActivity, so paywall texts already carry prices.
 * show then picks a tab by section layout, and texts and find walk the visible view tree under it.
 * section and show both index into CachingManager.getSections(), which the pager is assumed to
 * follow.
 */
package core2.maz.com.core2.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;
import core2.maz.com.core2.utills.asynctasks.GetLocalePrice;

/** Test helper: the main screen on the backend's feed, its tabs and what they show. */
public final class MainScreen {
    /**
     * Built once in the constructor, after the feed and prices are ready, and shared by every call
     * on this object.
     */
    public final MainActivity activity;

    /** Fetches the feed and the store's prices (as the splash does) and opens the main screen. */
    public MainScreen() throws InterruptedException {
        // The flag is set only by postExecute, so waitFor blocks until the feed load has finished,
        // whatever its result.
        AtomicBoolean done = new AtomicBoolean();
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String r) { done.set(true); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(done::get);
        // Called directly, so the price lookup runs on the test thread rather than as a background
        // task.
        new GetLocalePrice().doInBackground();
        // Index 1 is the feed's second subscription; its price arriving is taken as the sign that
        // prices are loaded.
        String lastSku = CachingManager.getAppFeed().getSubscriptions().get(1).getIap().getIdentifier();
        TestBackend.waitFor(() -> PurchaseHelper.getInstance().getPrice(lastSku) != null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first section with this layout and fails the test with AssertionError when there
     * is none.
     */
    public static Menu section(String layout) {
        for (Menu section : CachingManager.getSections()) if (layout.equals(section.getLayout())) return section;
        throw new AssertionError("no section with layout " + layout);
    }

    /** Selects the tab of the section with this layout and returns the tab's view. */
    public View show(String layout) {
        // The pager position is taken to be the section's index in the cached list; for example,
        // the third section sits on page 2.
        int position = CachingManager.getSections().indexOf(section(layout));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The page
        // can be found only after the idle above has let the pager create it.
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return tab.getView();
    }

    /** The texts shown under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also checks ancestors, so a hidden view and all of its children add nothing to
        // the list.
        if (!view.isShown()) return texts;
        // Empty texts are skipped, so the list holds only words a user can read, in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** The shown view with this text, or null. */
    public static View find(View view, String text) {
        // Unlike AppScreens.find, this prunes hidden branches at once instead of testing
        // visibility only on the TextView.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
