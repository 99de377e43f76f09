/*
 * A routing activity with no layout of its own. It reads the cached feed, then either starts
 * onboarding or opens MainActivity, and finishes itself on every path except the one that hands
 * off to OnBoardingManager.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.onboarding.controller.OnBoardingManager;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Started by the splash once the feed is in. Until onboarding was shown, a feed with onboarding
 * goes through its screens (or straight to the route its action names); otherwise the main screen
 * opens with the push-notification extras the splash passed.
 */
public class SponsorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing feed counts as no onboarding, so the main screen opens.
        OnboardingMetadata onboarding = CachingManager.getAppFeed() == null ? null : CachingManager.getAppFeed().getOnboardingMetadata();
        if (onboarding != null && !PersistentManager.IsOnBoardingFlowShown()) {
            // A null or zero screen count leaves the choice of route to OnBoardingManager from the
            // metadata. The return skips the finish() below, so this method does not finish the
            // activity on this path.
            if (onboarding.getNumberOfScreens() == null || onboarding.getNumberOfScreens() == 0) {
                new OnBoardingManager().launchBasedOnMetadata(this, false, null);
                return;
            }
            startActivity(new Intent(this, OnBoardingReactActivity.class));
        } else {
            Intent main = new Intent(this, MainActivity.class);
            // The splash's extras, such as push payload keys, are copied only when there are any.
            if (getIntent().getExtras() != null) main.putExtras(getIntent().getExtras());
            startActivity(main);
        }
        finish();
    }
}
