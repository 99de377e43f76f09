/*
 * Hosts a React Native onboarding screen that receives the feed's onboarding metadata as JSON, and
 * turns local broadcasts from that screen into navigation. onCreate captures the deeplink extras
 * and starts the React root. onResume registers the receiver for launch_next, launch_register and
 * launch_main, and onPause unregisters it, so actions are handled only while this screen is in
 * front. Each action forwards the captured deeplink state to OnBoardingManager, MainActivity or
 * LoginBarrierActivity. Lifecycle and back-press events are passed on to the ReactInstanceManager.
 */
package core2.maz.com.core2.features.onboarding.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.controller.OnBoardingManager;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.react.ReactInstanceBuilder;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;

public class OnBoardingReactActivity extends Activity implements DefaultHardwareBackBtnHandler {

    private ReactInstanceManager mReactInstanceManager;
    /**
     * Filled from the launching intent in onCreate and passed unchanged to whichever screen
     * follows, so the deeplink outlives onboarding.
     */
    private boolean hasDeeplinkAction ;
    private String deeplinkUrl;
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // launch_register dereferences getAppFeed() without a null check; this catch swallows
            // that failure and leaves the user on this screen.
            try {
                if (intent.getAction() != null &&(intent.getAction().equals("launch_next"))) {
                     GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");
                     GoogleAnalyaticHandler.logEventOnBoarding("Onboarding","Tap CTA", getEventLabel());
                     OnBoardingManager onBoardingManager = new OnBoardingManager();
                     onBoardingManager.launchBasedOnMetadata(OnBoardingReactActivity.this ,hasDeeplinkAction,deeplinkUrl);
                } else if (intent.getAction() != null &&(intent.getAction().equals("launch_main"))) {
                    // The flow is marked as shown before leaving, and finish drops this screen
                    // from the back stack.
                    PersistentManager.SetOnBoardingFlowShown();
                    Intent mainIntent = new Intent(OnBoardingReactActivity.this, MainActivity.class);
                    // These extras hand MainActivity the deeplink state captured in onCreate.
                    mainIntent.putExtra("from_react",true);
                    mainIntent.putExtra("actionUrl",deeplinkUrl);
                    mainIntent.putExtra("deeplinkAction",hasDeeplinkAction);
                    startActivity(mainIntent);
                    finish();
                }
                else if  (intent.getAction() != null &&(intent.getAction().equals("launch_register"))) {
                    OnboardingMetadata onboardingMetadata = CachingManager.getAppFeed().getOnboardingMetadata();
                    if (onboardingMetadata != null) {
                        String secondaryAction = onboardingMetadata.getSecondaryAction();
                        // Example: login_url opens the login barrier with customised_url set to
                        // login_url, while null or any other value goes through
                        // launchBasedOnCondition.
                        if (secondaryAction != null && (secondaryAction.equals("register_url") ||secondaryAction.equals("login_url") ) ) {
                            launchLoginBarrierActivity();
                        }
                        else {
                            launchBasedOnCondition();
                        }
                    }
                    else {
                        launchBasedOnCondition();
                    }
                }
            } catch ( NullPointerException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the metadata button title as the analytics label, or an empty string when the feed,
     * metadata or title is missing, so it never returns null.
     */
    private String getEventLabel() {
        String eventLabel="";
        Feed feed = CachingManager.getAppFeed();
        if (feed != null) {
            OnboardingMetadata onboardingMetadata = feed.getOnboardingMetadata();
            if (onboardingMetadata != null && onboardingMetadata.getButtonTitle() != null) {
                return onboardingMetadata.getButtonTitle();
            }
        }
        return eventLabel;
    }

    /**
     * Returns null when there is no feed or metadata, so React then receives a null
     * onboardingMetadata property.
     */
    private String getOnBoardingMetadata() {
        Feed feed = CachingManager.getAppFeed();
        Gson gson = new Gson();
        if (feed != null && feed.getOnboardingMetadata() != null ) {
            return gson.toJson(feed.getOnboardingMetadata());
        }
        else {
            return null;
        }
    }

    /**
     * Logs the same CTA analytics as launch_next but routes by the secondary action instead of the
     * primary one.
     */
    private void launchBasedOnCondition() {
        GoogleAnalyaticHandler.endOnBoardingTimedEvent("Tap CTA");
        GoogleAnalyaticHandler.logEventOnBoarding("Onboarding","Tap CTA", getEventLabel());
        OnBoardingManager onBoardingManager = new OnBoardingManager();
        onBoardingManager.launchBasedOnMetadataSecondaryAction(OnBoardingReactActivity.this ,hasDeeplinkAction,deeplinkUrl);
    }

    /**
     * Reads secondaryAction from the feed again and falls back to register_url if anything is
     * missing; this screen is not finished, so back returns to onboarding.
     */
    private void launchLoginBarrierActivity() {
        String urlKey = "register_url";
        Feed feed = CachingManager.getAppFeed();
        if (feed != null) {
            OnboardingMetadata onboardingMetadata = feed.getOnboardingMetadata();
            if (onboardingMetadata != null) {
                String secondaryAction = onboardingMetadata.getSecondaryAction();
                if (secondaryAction != null) {
                    urlKey = secondaryAction;
                }
            }
        }
        Intent loginAccountIntent = new Intent(this, LoginBarrierActivity.class);
        loginAccountIntent.putExtra("customised_url", urlKey);
        startActivity(loginAccountIntent);
    }

    /**
     * React calls this when the JS side does not consume a back press, which restores the normal
     * activity behaviour.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // React gets the first chance at back and comes back through invokeDefaultOnBackPressed if
        // JS ignores it.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the timed CTA event that the broadcast handlers later close with
        // endOnBoardingTimedEvent.
        GoogleAnalyaticHandler.startOnBoardingTimedEvent("Onboarding","Tap CTA",getEventLabel());
        Intent intent = getIntent();
        if (intent != null) {
            hasDeeplinkAction = intent.getBooleanExtra("deeplinkAction", false);
            deeplinkUrl = intent.getStringExtra("actionUrl");
        }
        ReactRootView mReactRootView = new ReactRootView(this);
        mReactInstanceManager = ReactInstanceBuilder.getInstance(this,getApplication());
        Bundle initialProperties = new Bundle();
        // Metadata travels as a JSON string, and OnboardingView must match the component name
        // registered on the JS side.
        initialProperties.putString("onboardingMetadata",getOnBoardingMetadata());
        mReactRootView.startReactApplication(mReactInstanceManager, "OnboardingView", initialProperties);
        setContentView(mReactRootView);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer options dialog.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is removed here so no navigation broadcast acts while another activity is
        // on top.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("launch_next");
        intentFilter.addAction("launch_register");
        intentFilter.addAction("launch_main");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(broadcastReceiver,
                        intentFilter);
        if (mReactInstanceManager != null) {
            // Passing this as the back handler lets React call invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }
}
