package core2.maz.com.core2.features.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SplashActivity;
import core2.maz.com.core2.ui.activities.SponsorActivity;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingStartTest {

    /** Adds onboarding metadata to the backend copy's feed. */
    static void withOnboarding(TestBackend backend, String metadata) throws Exception {
        File feed = new File(backend.data, "feed.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        json.add("onboardingMetadata", JsonParser.parseString(metadata));
        Files.write(feed.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startShowsOnboardingAndLaunchMainOpensMainScreen() throws Exception {
        TestBackend backend = new TestBackend();
        withOnboarding(backend, "{\"numberOfScreens\":2,\"onboardingWall\":true,\"action\":\"main\",\"buttonTitle\":\"Go\",\"allowSkip\":false}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent sponsor = next(splash);
        assertEquals(SponsorActivity.class.getName(), sponsor.getComponent().getClassName());
        Activity sp = Robolectric.buildActivity(SponsorActivity.class, sponsor).setup().get();
        Intent onboarding = next(sp);
        assertEquals(OnBoardingReactActivity.class.getName(), onboarding.getComponent().getClassName());
        Activity ob = Robolectric.buildActivity(OnBoardingReactActivity.class, onboarding).setup().get();
        LocalBroadcastManager.getInstance(ob).sendBroadcast(new Intent("launch_main"));
        Intent main = next(ob);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(PersistentManager.IsOnBoardingFlowShown() && ob.isFinishing());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        backend.server.stop();
    }
}
