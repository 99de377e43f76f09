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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SubscriptionActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;

/** The onboarding screen's broadcasts route through OnBoardingManager by the feed's actions. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingRoutesTest {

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
        Intent login = route("{\"action\":\"signin\",\"allowSkip\":true}", "launch_next");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isRegistrationWall", false) && login.getBooleanExtra("allow_skip", false));
        assertFalse(PersistentManager.IsOnBoardingFlowShown());

        Intent subs = route("{\"action\":\"subs\"}", "launch_next");
        assertEquals(SubscriptionActivity.class.getName(), subs.getComponent().getClassName());
        assertTrue(subs.getBooleanExtra("from_react", false) && !subs.getBooleanExtra("allow_skip", true));
        Robolectric.buildActivity(SubscriptionActivity.class, subs).setup();

        Intent barrier = route("{\"action\":\"login_url\"}", "launch_next");
        assertEquals("login_url", barrier.getStringExtra("customised_url"));

        Intent main = route("{\"action\":\"none\",\"allowSkip\":true}", "launch_next");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("allow_skip", true));
        assertTrue(PersistentManager.IsOnBoardingFlowShown());
    }

    @Test
    public void launchRegisterFollowsTheSecondaryAction() {
        Intent barrier = route("{\"action\":\"signin\",\"secondaryAction\":\"register_url\"}", "launch_register");
        assertEquals(LoginBarrierActivity.class.getName(), barrier.getComponent().getClassName());
        assertEquals("register_url", barrier.getStringExtra("customised_url"));

        Intent login = route("{\"action\":\"subs\",\"secondaryAction\":\"signin\",\"allowSkip\":false}", "launch_register");
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();

        Intent main = route("{\"action\":\"subs\"}", "launch_register");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
