/*
 * Tests for the paywall bar on the main screen, run on a phone-sized configuration against a fresh
 * TestBackend in every test. Each test builds a MainScreen, switches tabs by section layout and
 * reads the bar through its shown texts, advancing the main looper clock to drive timed access.
 * Purchases go through the PlayBilling stub and are refetched with PurchaseHelper; tearDown clears
 * them so a bought subscription does not carry into the next test. The metered test edits the
 * backend's feed.json on disk before the feed is loaded.
 */
package core2.maz.com.core2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.ui.AppScreens;
import core2.maz.com.core2.ui.MainScreen;
import stubs.billing.PlayBilling;

/** The paywall bar: shown with its offers on locked sections, hidden on open ones and once bought. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class PaywallBarTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        // PurchaseHelper is shared across tests, so purchases are cleared and fetched again to
        // reset its state before the backend stops.
        PlayBilling.clearTestPurchases();
        PurchaseHelper.getInstance().fetchAllPurchases("Main", false);
        backend.server.stop();
    }

    /**
     * The bar's texts in tree order, only the parts that are shown.
     */
    private static List<String> bar(MainActivity activity) {
        return MainScreen.texts(activity.findViewById(R.id.rootCtaLayout));
    }

    private static String timeLeft(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_time_view_price_text)).getText().toString();
    }

    @Test
    public void lockedSectionsShowTheBarAndOpenOnesHideIt() throws Exception {
        MainScreen main = new MainScreen();
        MainActivity activity = main.activity;
        // No section has been shown yet, so the bar starts hidden.
        assertFalse(activity.isCtaVisible());
        main.show("mosaic");
        assertEquals(Arrays.asList("Subscribe for", "4.99"), bar(activity));
        main.show("bigcards");
        // The bigcards item grants two minutes of free access; the first read is either the full
        // 02 : 00 or a few seconds less.
        assertTrue(timeLeft(activity).matches("0(2 : 00|1 : 5\\d)"));
        assertEquals(Arrays.asList("You have", timeLeft(activity), "of free access left", "Buy this item for", "0.99", "Subscribe for", "4.99"), bar(activity));
        // 89.5 s later, about 30.5 s of the 120 s are left, so the display must read between 00 :
        // 20 and 00 : 31.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(89500));
        assertTrue(timeLeft(activity).matches("00 : (2\\d|3[01])"));
        main.show("edge");
        // Switching to the edge section hides the bar.
        assertFalse(activity.isCtaVisible());
        main.show("bigcards");
        // Back on bigcards, 31 more seconds run past the roughly 30.5 s that remained (120 −
        // 89.5), so access has now expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Once access expires, the countdown lines give way to the expiry message, and both offers
        // stay.
        assertEquals(Arrays.asList(activity.getString(R.string.access_expired_msg), "Buy this item for", "0.99", "Subscribe for", "4.99"), bar(activity));

        main.show("mosaic");
        // With no billing available, tapping the first price only shows a toast and leaves the bar
        // up.
        activity.findViewById(R.id.tv_subscriptionFirst_price_text).performClick();
        assertEquals("Purchases are not available.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isCtaVisible());
        PlayBilling.addTestPurchase("monthly_all_access");
        PurchaseHelper.getInstance().fetchAllPurchases("Main", false);
        // The idle lets the refreshed purchase state reach the screen, which then hides the bar
        // for a subscriber.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isCtaVisible());
    }

    @Test
    public void meteredFeedCountsTheFreeViewsThenAsksToSignIn() throws Exception {
        // The feed file is edited before MainScreen loads it: a metering object allowing 2 views
        // in 30 days is added at the start of ctaModel.
        File feed = new File(backend.data, "feed.json");
        String json = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
        Files.write(feed.toPath(), json.replace("\"ctaModel\": {", "\"ctaModel\": {\"metering\": {\"count\": 2, \"days\": 30}, ")
                .getBytes(StandardCharsets.UTF_8));
        MainScreen main = new MainScreen();
        MainActivity activity = main.activity;
        View tab = main.show("mosaic");
        assertEquals(Arrays.asList("You have", "2", "free views left", "Subscribe for", "39.99"), bar(activity));
        // Each locked article read from the section uses one free view; the third is refused.
        for (String title : Arrays.asList("Interview with the mayor", "Analysis: housing prices")) {
            MainScreen.find(tab, title).performClick();
            // Articles are started for a result; each one must be the WebViewActivity.
            Intent article = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
            // The article runs through its full startup and is then finished, before the next
            // title is tapped.
            AppScreens.open(WebViewActivity.class, article).finish();
        }
        // Leaving the tab and coming back rebuilds it, so the bar shows the count after both
        // reads: 2 − 2 = 0.
        main.show("edge");
        tab = main.show("mosaic");
        assertEquals(Arrays.asList("You have", "0", "free views left", "Subscribe for", "39.99"), bar(activity));
        MainScreen.find(tab, "Investigation: the water deal").performClick();
        // With no views left, the tap starts LoginActivity for a result instead of the article.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(60, login.requestCode);
        assertEquals("row_click", login.intent.getStringExtra("event_type"));
        // Only one screen was started, so no article is queued behind the login request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
