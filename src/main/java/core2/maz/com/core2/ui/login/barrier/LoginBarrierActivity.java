/*
 * Makes the user clear data-privacy consent before a web sign-in, then shows the sign-in page and
 * leaves once the sign-in outcome is reported. onCreate binds the views, builds the WebPresenter
 * with this activity as its LoginInterface, reads the customised URL and calls webSignIn.
 * webSignIn either opens DataPrivacyActivity for a result or asks the presenter for a token at
 * once, and onActivityResult resumes or abandons that path. Through LoginInterface,
 * showSignInUrlUi puts a WebFragment on screen and starts fetching user data, while
 * hideSignInUrlUi closes the activity, opening MainActivity first on success.
 */
package core2.maz.com.core2.ui.login.barrier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torritra.features.pin.LoginInterface;
import com.torritra.features.pin.TokenResponse;
import com.torritra.features.pin.WebPresenter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.WebFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;

public class LoginBarrierActivity extends AppCompatActivity implements LoginInterface {
    public static final String TAG = "LoginBarrierActivity";
    @BindView(R.id.tv_cancel)
    TextView cancel;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    WebPresenter webPresenter;
    /**
     * Read from the "customised_url" extra; it stays null when the extra is missing and is passed
     * unchanged to every getToken call.
     */
    private String customisedUrl;

    /**
     * The sign-in URL is used as both the fragment tag and the back-stack name, so the listener
     * added in showSignInUrlUi can find this fragment by that URL.
     */
    private void setWebUI(TokenResponse tokenResponse) {
        String signInUrl = tokenResponse.getSignInUrl();
        Bundle bundle = new Bundle();
        bundle.putString("key_sign_in_url", signInUrl);
        Fragment webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.barrierLogin, webFragment, signInUrl).addToBackStack(signInUrl)
                .commitAllowingStateLoss();
    }

    private void webSignIn() {
        // The token is fetched only when both consent checks below pass; type stays 0 when the
        // first check fails and becomes 2 when only the third-party check fails.
        boolean shouldFetchToken = false;
        int type = 0;
        Intent intent = new Intent(this, DataPrivacyActivity.class);
        GdprData dataprctivacy = CachingManager.getGdprData();
        // Each check passes when consent was already stored or when AppUtils.isEmpty reports no
        // cached GDPR data, privacy block or partner list. For example, with partner consent
        // stored but third-party data cached and no third-party consent, type becomes 2.
        if (PersistentManager.isGdprConsent() || AppUtils.isEmpty(dataprctivacy) || AppUtils.isEmpty(dataprctivacy.getPrivacy()) || AppUtils.isEmpty(dataprctivacy.getPrivacy().getPartner())) {
            if (PersistentManager.isThirdPartyGdprConsent() || AppUtils.isEmpty(dataprctivacy) || AppUtils.isEmpty(dataprctivacy.getPrivacy()) || AppUtils.isEmpty(dataprctivacy.getPrivacy().getThird_party())) {
                shouldFetchToken = true;
            } else {
                type = 2;
            }
        }
        // Request code 619 is the one onActivityResult matches to resume or abandon the sign-in.
        if (!shouldFetchToken) {
            intent.putExtra("type", type);
            startActivityForResult(intent, 619);
        } else {
            webPresenter.getToken(customisedUrl);
        }
    }

    @Override
    public void hideSignInUrlUi(boolean isSuccessfull) {
        Log.d(TAG, "hideSignInUrlUi: " + isSuccessfull);
        // On success the onboarding flow is marked as shown before MainActivity opens. The
        // activity finishes either way.
        if (isSuccessfull) {
            PersistentManager.SetOnBoardingFlowShown();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // After the privacy screen returns OK, the token fetch starts. A cancel backs out,
            // which closes this activity. Other request codes reach only the superclass.
            if (requestCode == 619) {
                webPresenter.getToken(customisedUrl);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 619) {
                onBackPressed();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs even after super has popped a back-stack entry, so Back always closes the
        // barrier rather than only removing the WebFragment.
        finish();
    }

    @OnClick(R.id.tv_cancel)
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_barrier_activity_layout);
        ButterKnife.bind(this);
        // The presenter must exist before webSignIn runs at the end of onCreate, because that call
        // may request a token straight away.
        webPresenter = new WebPresenter(this, this);
        AppUtils.setStatusBarColor(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Feed appFeed = CachingManager.getAppFeed();
        // The toolbar keeps its layout colour when no app feed is cached.
        if (!AppUtils.isEmpty(appFeed))
            toolbar.setBackgroundColor(CachingManager.getColor(appFeed.getPrimaryColor()));
        ColorUtils.setLightThemeColors(null, null, null, cancel);
        Intent intent = this.getIntent();
        if (intent != null) {
            customisedUrl = intent.getStringExtra("customised_url");
        }
        webSignIn();
    }

    @Override
    public void showSignInUrlUi(TokenResponse tokenResponse) {
        Log.d(TAG, "showSignInUrlUi: ");
        setWebUI(tokenResponse);
        webPresenter.getUserData(tokenResponse);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new listener is added on each call. When no fragment tagged with this response's URL
        // remains, for example after its back-stack entry is popped, polling is cancelled.
        fragmentManager.addOnBackStackChangedListener(() -> {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tokenResponse.getSignInUrl());
            if (fragment == null) {
                webPresenter.cancelPolling();
            }
        });

    }
}
