/*
 * Drives the app's start under Robolectric against a local TestBackend that setUp creates fresh
 * and tearDown stops for every test. The first test walks splash → sponsor → main screen by taking
 * each started intent off the previous activity's shadow and building the next activity from it,
 * so each screen only gets what its predecessor handed on. The geofence test edits the backend's
 * feed file before the splash starts, and the last two tests begin from a main screen that
 * MainScreen has already built. TestBackend.waitFor polls until background work against the server
 * has had its effect.
 */
package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.MainScreen;
import core2.maz.com.core2.utills.AppUtils;

/** The start: splash, sponsor, main screen with the feed's sections; the rate-us prompt and the cast button there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartTest {
    /**
     * Created anew for each test, so each test reads and edits its own copy of the backend data.
     */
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
     * Polls until the activity's shadow reports a started intent and returns it. The one-element
     * array lets the lambda store the result, because a lambda can only capture effectively final
     * locals. getNextStartedActivity removes the intent it returns, so the next call sees the
     * following start or null.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startReachesMainScreenWithTheSections() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent sponsor = nextStarted(splash);
        assertEquals(SponsorActivity.class.getName(), sponsor.getComponent().getClassName());
        // The sponsor intent was already taken, so null here proves the splash started exactly one
        // activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        // One splash run counts as one launch in the "app_rate" preferences, the same keys the
        // rate-us test later sets by hand.
        assertEquals(1, splash.getSharedPreferences("app_rate", Context.MODE_PRIVATE).getInt("launch_count", 0));
        // Only the first pending job is checked, so this relies on the splash's job being first in
        // the scheduler's list.
        assertEquals(3001, splash.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());

        Activity sponsorActivity = Robolectric.buildActivity(SponsorActivity.class, sponsor).setup().get();
        Intent main = nextStarted(sponsorActivity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) tabs.add(pager.getAdapter().getPageTitle(i).toString());
        List<String> expected = new ArrayList<>();
        // The expected titles come from the sections cached during start-up, so the test follows
        // whatever feed the backend serves instead of fixed names.
        for (Menu section : CachingManager.getSections()) expected.add(section.getTitle());
        assertEquals(expected, tabs);
        assertEquals("Saved", tabs.get(tabs.size() - 1));
        assertEquals(0, pager.getCurrentItem());
        List<String> shown = MainScreen.texts(activity.getWindow().getDecorView());
        // Each item's title doubles as the assertion message, so a failure names the missing item.
        for (Menu item : CachingManager.getSections().get(0).getMenus()) assertTrue(item.getTitle(), shown.contains(item.getTitle()));
        // the bar's items read light on the feed's dark primary colour
        TextView settingsItem = (TextView) MainScreen.find(activity.findViewById(R.id.toolbar), "Settings");
        // calculateLuminance gives 0 for black and 1 for white, so anything above 0.5 lies in the
        // light half.
        assertTrue(ColorUtils.calculateLuminance(settingsItem.getCurrentTextColor()) > 0.5);
    }

    /**
     * Turns on geoFence in the backend feed, so the splash must ask for fine location before it
     * goes on. The test then grants it, supplies a GPS fix, and expects one sponsor start and the
     * fix's latitude stored.
     */
    @Test
    public void geofencedStartStoresTheFixAndStartsSponsorOnce() throws Exception {
        File feed = new File(backend.data, "feed.json");
        String json = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        // A plain text replace: it only takes effect if the file holds exactly "geoFence": false
        // with this spacing. Otherwise the feed stays unchanged and the permission wait never
        // ends.
        Files.write(feed.toPath(), json.replace("\"geoFence\": false", "\"geoFence\": true").getBytes(StandardCharsets.UTF_8));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest[] asked = new ShadowActivity.PermissionsRequest[1];
        TestBackend.waitFor(() -> (asked[0] = shadowOf(splash).getLastRequestedPermission()) != null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0].requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        // Taking it here lets the null check that follows prove the sponsor was not started before
        // the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Granted before the callback runs, so any permission check the splash makes inside
        // onRequestPermissionsResult sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        // The fix is in place before the result is delivered, so a location read in the callback
        // finds it.
        shadowOf(splash.getSystemService(LocationManager.class)).simulateLocation(fix);
        splash.onRequestPermissionsResult(asked[0].requestCode, asked[0].requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(SponsorActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The latitude is stored as text, so 51.5 reads back as "51.5".
        assertEquals("51.5", PersistentManager.getSavedLatitude());
    }

    /**
     * Sends the broadcast the main screen listens for, then idles the main looper so the receiver
     * runs and any dialog is shown before returning.
     */
    private static void rateUs(Activity activity) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(Constant.RATE_US_DIALOG_BROADCAST_EVENT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void rateUsIsOfferedAfterTenLaunchesOverAWeekUntilDeclined() throws Exception {
        MainActivity activity = new MainScreen().activity;
        rateUs(activity);
        // With too few launches or days recorded, the broadcast shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Ten launches with the first launch eight days back meets both thresholds the test's name
        // gives. commit writes synchronously, so the values are stored before the broadcast.
        activity.getSharedPreferences("app_rate", Context.MODE_PRIVATE).edit().putInt("launch_count", 10)
                .putLong("first_launch", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)).commit();
        rateUs(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.rate_title), ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Clears the latest dialog, so the null check that follows passes only if declining stops
        // the prompt, even though the launch count and age still qualify.
        ShadowDialog.reset();
        rateUs(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Both preconditions are asserted first: the section qualifies for a cast button, and casting
     * is unavailable. A failure therefore shows which side changed before the menu item's
     * visibility is checked.
     */
    @Test
    public void castButtonOfAVideoSectionStaysHiddenWithoutPlayServices() throws Exception {
        MainScreen screen = new MainScreen();
        screen.show("videoGrid");
        assertTrue(AppUtils.showChromeCastButton(MainScreen.section("videoGrid").getMenus()));
        assertFalse(CastingManager.getInstance().hasCasting());
        MenuItem cast = ((Toolbar) screen.activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.media_route_menu_item);
        assertFalse(cast.isVisible());
    }
}
