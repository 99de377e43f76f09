/*
 * Exercises save, unsave, the Saved tab, share and the signed-out paths on a main screen that
 * setUp builds after signing in user 7 and loading the feed. Saved state is checked twice: in the
 * lists on screen, and in the backend's saved-items response for that user, read by server().
 * Helpers find a tab's RecyclerView by its pager title and fragment tag, wait until it has rows,
 * then click views inside rows. After each click they idle the main looper so the handlers have
 * run before the next assertion.
 */
package core2.maz.com.core2.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.utills.asynctasks.GetAppFeed;

/** Save, the Saved section and share, driven from the main screen as a signed-in reader would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SaveShareTest {
    private TestBackend backend;
    /**
     * Built in setUp only after the feed has loaded, so its pager already holds the feed's tabs.
     */
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        // CachingManager's save lists are replaced with empty ones, so every test starts with
        // nothing saved.
        CachingManager.setSaveList(new ArrayList<>());
        CachingManager.setSaveItemList(new ArrayList<>());
        // The id and token must match the user and auth_token in the URL that server() reads.
        PersistentManager.setUserId(7);
        PersistentManager.setAuthToken("tok7");
        PersistentManager.setIsUserAuthenticationDone(true);
        AtomicReference<String> feed = new AtomicReference<>();
        // Only postExecute matters here. String.valueOf turns a null result into "null", so the
        // wait below ends even when the load returns nothing.
        new GetAppFeed(false, new Coroutine() {
            public void preExecute() { }
            public void postExecute(String result) { feed.set(String.valueOf(result)); }
            public void cancleExecute() { }
            public void progressUpdate(int progress) { }
            public String run(String... params) { return null; }
        }).execute();
        TestBackend.waitFor(() -> feed.get() != null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = main.findViewById(R.id.viewpager);
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    @Test
    public void savingTwoItemsListsBothInSavedAndOnServerAndUnsavingOneRemovesItFromBoth() throws Exception {
        RecyclerView latest = list("Latest");
        click(latest, 0, R.id.imageViewSave);
        click(latest, 2, R.id.imageViewSave);
        // Waits for the later of the two saves; the assertion that follows then checks that both
        // ids are on the server.
        TestBackend.waitFor(() -> server().contains("a-list-2"));
        assertTrue(server().contains("a-list-1") && server().contains("a-list-2"));

        RecyclerView saved = list("Saved");
        // The Saved list shows items in the order they were saved: row 0 first, then row 2.
        assertEquals(List.of("Weather: sunny spells ahead", "Library extends opening hours"), titles(saved));

        // The row is found by title, and a Saved row's save button has its own id,
        // imageViewEdgeItemSave.
        click(saved, row(saved, "Library extends opening hours"), R.id.imageViewEdgeItemSave);
        TestBackend.waitFor(() -> !server().contains("a-list-2"));
        assertTrue(server().contains("a-list-1") && !server().contains("a-list-2"));
        assertEquals(List.of("Weather: sunny spells ahead"), titles(saved));

        click(list("Latest"), 0, R.id.imageViewSave);
        TestBackend.waitFor(() -> !server().contains("a-list-1"));
        assertFalse(server().contains("a-list-1"));
        // A rows count of 0 accepts a shown list with no rows, because the Saved list is now
        // empty.
        saved = list("Saved", 0);
        // An empty Saved tab may have no adapter at all, so both states pass.
        assertTrue(saved.getAdapter() == null || saved.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aRowsSaveIconShowsWhetherItsItemIsSaved() throws Exception {
        RecyclerView latest = list("Latest");
        // The outlined icon means unsaved and the filled one means saved; saveIcon compares icon
        // file names only.
        assertEquals("saved.png", saveIcon(latest, 0));
        click(latest, 0, R.id.imageViewSave);
        TestBackend.waitFor(() -> server().contains("a-list-1"));
        assertEquals("saved_filled.png", saveIcon(latest, 0));
        click(latest, 0, R.id.imageViewSave);
        TestBackend.waitFor(() -> !server().contains("a-list-1"));
        assertEquals("saved.png", saveIcon(latest, 0));
    }

    @Test
    public void playOnASavedVideosInterstitialOpensTheVideo() throws Exception {
        click(list("Watch"), 0, R.id.imageViewSave);
        TestBackend.waitFor(() -> server().contains("vid-int-1"));
        // Opening a saved video first starts the interstitial for a result.
        list("Saved").findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult interstitial = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(InterstitialActivity.class.getName(), interstitial.intent.getComponent().getClassName());
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, interstitial.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.relLayPlay).performClick();
        // Hands the interstitial's result code and intent back to main, which then starts the
        // video for the saved item.
        shadowOf(main).receiveResult(interstitial.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("vid-int-1", video.getStringExtra("identifier"));
    }

    @Test
    public void theSavedTabListsTheSavedItemAfterAFeedRefresh() throws Exception {
        click(list("Latest"), 0, R.id.imageViewSave);
        TestBackend.waitFor(() -> server().contains("a-list-1"));
        AtomicBoolean refreshed = new AtomicBoolean();
        // Refreshes the s-list section; the callback only sets the flag that ends the wait.
        new PullToRefreshFeed(section -> refreshed.set(true)).startPullToRefresh(AppFeedManager.getItem("s-list"));
        TestBackend.waitFor(refreshed::get);
        // The saved item must still be listed after the refresh.
        assertEquals(List.of("Weather: sunny spells ahead"), titles(list("Saved")));
    }

    @Test
    public void shareSendsTheChooserWithTheItemsLink() throws Exception {
        click(list("Latest"), 0, R.id.imageViewShare);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the item's URL followed by two newlines, and the subject is its
        // title.
        assertEquals(backend.server.baseUrl() + "/content/story2.html\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Weather: sunny spells ahead", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aSignedOutSaveAsksForLoginFirstAndALockedItemIsNotShared() throws Exception {
        // Signed out after the main screen was built, so the save button sees the signed-out
        // state.
        PersistentManager.setIsUserAuthenticationDone(false);
        click(list("Latest"), 0, R.id.imageViewSave);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("a-list-1", login.getStringExtra("identifier"));
        assertFalse(server().contains("a-list-1"));
        // The save list may be null or empty after a refused save.
        assertTrue(CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty());

        // The Premium tab's first item is locked: no chooser starts, and an alert explains why.
        click(list("Premium"), 0, R.id.imageViewShare);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.feed_locked_share_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Returns the raw body of the saved-items endpoint, which the tests search for item ids. Any
     * failed request becomes an AssertionError.
     */
    private String server() {
        try (InputStream in = new URL(backend.server.baseUrl() + "/user_sync/api/v2/app_users/7/saved?auth_token=tok7").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The list shown in the tab with this title, once it has rows. */
    private RecyclerView list(String title) throws InterruptedException {
        return list(title, 1);
    }

    /**
     * Switches the pager to the tab with this title and waits until its fragment shows a
     * RecyclerView with at least rows items. With rows set to 0, any shown RecyclerView is
     * accepted.
     */
    private RecyclerView list(String title, int rows) throws InterruptedException {
        // Scans the page titles with contentEquals, because getPageTitle returns a CharSequence.
        int i = 0;
        while (!title.contentEquals(pager.getAdapter().getPageTitle(i))) i++;
        // Switching without smooth scrolling makes the pager create the tab's fragment at once.
        pager.setCurrentItem(i, false);
        // FragmentPagerAdapter tags its fragments "android:switcher:" + container id + ":" +
        // position. For example, position 2 gives "android:switcher:<viewpager id>:2".
        String tag = "android:switcher:" + R.id.viewpager + ":" + i;
        RecyclerView[] list = new RecyclerView[1];
        TestBackend.waitFor(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
            List<View> found = new ArrayList<>();
            if (tab != null && tab.getView() != null) collect(tab.getView(), found);
            // Only shown lists count, and when several match, the last one found wins.
            for (View v : found) if (v instanceof RecyclerView && v.isShown() && (rows == 0 || ((RecyclerView) v).getAdapter() != null
                    && ((RecyclerView) v).getAdapter().getItemCount() >= rows)) list[0] = (RecyclerView) v;
            return list[0] != null;
        });
        return list[0];
    }

    private static void click(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be on screen.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The file of the icon image the row's save button shows. */
    private static String saveIcon(RecyclerView list, int position) {
        ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageViewSave);
        // Strips everything up to the last slash from the bitmap's source path, so ".../saved.png"
        // becomes "saved.png". A null path turns into "null".
        return String.valueOf(shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromPath()).replaceAll(".*/", "");
    }

    /**
     * Reads every row's textViewEdgeItemArticle, so all rows must be laid out.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.textViewEdgeItemArticle)).getText().toString());
        return titles;
    }

    /**
     * Returns the first row whose shown texts include the title, and fails with the title as its
     * message when none does.
     */
    private static int row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (texts(list.findViewHolderForAdapterPosition(i).itemView).contains(title)) return i;
        throw new AssertionError(title);
    }

    private static List<String> texts(View root) {
        List<View> found = new ArrayList<>();
        collect(root, found);
        List<String> texts = new ArrayList<>();
        // Only shown, non-empty TextViews count.
        for (View v : found) if (v instanceof TextView && v.isShown() && ((TextView) v).length() > 0) texts.add(((TextView) v).getText().toString());
        return texts;
    }

    private static void collect(View view, List<View> out) {
        // Depth-first, with each view added before its children.
        out.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
