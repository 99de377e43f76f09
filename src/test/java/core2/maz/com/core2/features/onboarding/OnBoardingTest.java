/*
 * Checks where the onboarding screen sends the user and whether it marks onboarding as shown. The
 * route helper caches a feed made only of onboarding metadata, opens OnBoardingReactActivity,
 * sends it a local broadcast and returns the activity it started. The first two tests use route to
 * map each action and secondary action to a target screen. The last test runs the real start path
 * against a TestBackend whose feed file gains onboarding metadata: splash, then sponsor, then
 * onboarding, whose Register, Next and Main controls are tapped.
 * PersistentManager.IsOnBoardingFlowShown carries over between steps, so the order of checks
 * within a test matters.
 */
package core2.maz.com.core2.features.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.AppScreens;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SplashActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A feed's onboarding shows at start with the stand-in's controls; the screen's broadcasts route through OnBoardingManager by its actions. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    /**
     * The feed must be cached before the activity is built so the activity reads this metadata.
     * Idling the main looper lets the broadcast receiver run before the started activity is read.
     * The final check holds a rule: onboarding finishes for every target except
     * LoginBarrierActivity, where it stays open.
     */
    private static Intent route(String metadata, String broadcast) {
        CachingManager.setAppFeed(new Gson().fromJson("{\"onboardingMetadata\":" + metadata + "}", Feed.class));
        Activity onboarding = Robolectric.buildActivity(OnBoardingReactActivity.class).setup().get();
        LocalBroadcastManager.getInstance(onboarding).sendBroadcast(new Intent(broadcast));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(!next.getComponent().getClassName().equals(LoginBarrierActivity.class.getName()), onboarding.isFinishing());
        return next;
    }

    @Test
    public void launchNextFollowsTheAction() {
        // getBooleanExtra defaults to true for allow_skip, so the check passes only if the extra
        // is present and false.
        Intent subs = route("{\"action\":\"subs\"}", "launch_next");
        assertEquals(SubscriptionActivity.class.getName(), subs.getComponent().getClassName());
        assertTrue(subs.getBooleanExtra("from_react", false) && !subs.getBooleanExtra("allow_skip", true));
        // Creating SubscriptionActivity from this intent checks that the screen starts with these
        // extras.
        Robolectric.buildActivity(SubscriptionActivity.class, subs).setup();

        // The action string login_url is carried to the login barrier as customised_url, and
        // onboarding stays unmarked.
        Intent barrier = route("{\"action\":\"login_url\"}", "launch_next");
        assertEquals("login_url", barrier.getStringExtra("customised_url"));
        assertFalse(PersistentManager.IsOnBoardingFlowShown());

        // allowSkip is true in the metadata, yet the main intent must carry allow_skip present and
        // false, and this route marks onboarding shown.
        Intent main = route("{\"action\":\"none\",\"allowSkip\":true}", "launch_next");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("allow_skip", true));
        assertTrue(PersistentManager.IsOnBoardingFlowShown());
    }

    @Test
    public void launchRegisterFollowsTheSecondaryAction() {
        // launch_register follows secondaryAction, not action: here signin leads to LoginActivity.
        Intent login = route("{\"action\":\"subs\",\"secondaryAction\":\"signin\",\"allowSkip\":false}", "launch_register");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();

        // With no secondaryAction, launch_register goes to MainActivity even though action is
        // subs.
        Intent main = route("{\"action\":\"subs\"}", "launch_register");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Adds onboarding metadata to the backend copy's feed. */
    static void withOnboarding(TestBackend backend, String metadata) throws Exception {
        // Rewrites feed.json in place, so it must run before anything fetches the feed;
        // JsonObject.add replaces any onboardingMetadata member already there.
        File feed = new File(backend.data, "feed.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        json.add("onboardingMetadata", JsonParser.parseString(metadata));
        Files.write(feed.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls until the activity has started another one; the assignment inside the lambda keeps
     * that intent, because getNextStartedActivity removes it from Robolectric's queue.
     */
    static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startShowsOnboardingWhoseControlsRouteByTheFeed() throws Exception {
        // This test's own backend, stopped only at its end.
        TestBackend backend = new TestBackend();
        // Two screens; Register follows secondaryAction register_url, Next follows action signin,
        // and skipping is allowed.
        withOnboarding(backend, "{\"numberOfScreens\":2,\"action\":\"signin\",\"secondaryAction\":\"register_url\",\"allowSkip\":true}");
        // Splash starts the sponsor screen, and the sponsor screen, built from that intent, starts
        // onboarding.
        Intent sponsor = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Intent onboarding = next(Robolectric.buildActivity(SponsorActivity.class, sponsor).setup().get());
        assertEquals(OnBoardingReactActivity.class.getName(), onboarding.getComponent().getClassName());
        ActivityController<OnBoardingReactActivity> ob = Robolectric.buildActivity(OnBoardingReactActivity.class, onboarding).setup();
        Intent barrier = AppScreens.tap(ob.get(), "Register");
        assertEquals(LoginBarrierActivity.class.getName(), barrier.getComponent().getClassName());
        assertEquals("register_url", barrier.getStringExtra("customised_url"));
        // After Register the screen is neither finishing nor marked shown.
        assertFalse(ob.get().isFinishing() || PersistentManager.IsOnBoardingFlowShown());
        // Pausing and resuming acts as the return from the barrier before the next tap.
        ob.pause().resume();
        Intent login = AppScreens.tap(ob.get(), "Next");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both extras default to false here, so both must be present and true; the screen
        // finishes, yet onboarding is still not marked shown.
        assertTrue(login.getBooleanExtra("isRegistrationWall", false) && login.getBooleanExtra("allow_skip", false) && ob.get().isFinishing());
        assertFalse(PersistentManager.IsOnBoardingFlowShown());
        // The first instance is destroyed before the saved sponsor intent is used again, so a
        // fresh onboarding screen is built.
        ob.pause().stop().destroy();
        Activity again = Robolectric.buildActivity(OnBoardingReactActivity.class, next(Robolectric.buildActivity(SponsorActivity.class, sponsor).setup().get())).setup().get();
        // Of the three controls, only Main marks onboarding shown.
        Intent main = AppScreens.tap(again, "Main");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(PersistentManager.IsOnBoardingFlowShown() && again.isFinishing());
        // Creating MainActivity from the intent checks that it starts with what onboarding passed.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        backend.server.stop();
    }
}
