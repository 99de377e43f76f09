/*
 * Runs web sign-in from end to end. The login screen's web option opens LoginBarrierActivity,
 * which first asks DataPrivacyActivity for consent as an activity result. After consent it loads a
 * sign-in page from the test backend and finishes once that backend has seen the user sign in.
 * Consent and sign-in flags are read back from PersistentManager. Each test starts with a fresh
 * TestBackend and a fetched feed, and its server is stopped afterwards.
 */
package core2.maz.com.core2.ui.login.barrier;

import static core2.maz.com.core2.ui.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.features.gdpr.DataPrivacyActivity;
import core2.maz.com.core2.features.gdpr.PrivacyWebActivity;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

/** Web sign-in from the login screen: the GDPR consent gate, the sign-in page, and polling until the user signs in there. */
@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        loadFeed();
    }

    @After
    public void tearDown() {
        backend.server.stop();
    }

    private LoginBarrierActivity openBarrier() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // linLay_web is the web sign-in option; tapping it starts the barrier, which next then
        // builds with the very intent the login screen used.
        tap(login, R.id.linLay_web);
        return next(login, LoginBarrierActivity.class);
    }

    @Test
    public void consentThenSignInAtTheWebPageCompletesThroughPolling() throws Exception {
        LoginBarrierActivity barrier = openBarrier();
        // Peeking leaves the consent request queued so next can still open DataPrivacyActivity
        // from it, and asked keeps the request intent needed to hand the result back later.
        IntentForResult asked = shadowOf(barrier).peekNextStartedActivityForResult();
        assertEquals(619, asked.requestCode);
        DataPrivacyActivity privacy = next(barrier, DataPrivacyActivity.class);
        assertTrue(shown(privacy, R.id.rel_publisher) && shown(privacy, R.id.rel_third_party));
        // The first clickable span in the publisher text is clicked directly, as a tap on that
        // link would be; it must open PrivacyWebActivity on the backend's privacy page.
        TextView partner = privacy.findViewById(R.id.txt_privacy_publisher);
        ((Spanned) partner.getText()).getSpans(0, partner.length(), ClickableSpan.class)[0].onClick(partner);
        WebView policy = next(privacy, PrivacyWebActivity.class).findViewById(R.id.webView);
        assertEquals(backend.server.baseUrl() + "/content/privacy.html", shadowOf(policy).getLastLoadedUrl());
        tap(privacy, R.id.sc_privacy_publisher);
        // With only the publisher switch on, submit stays disabled; both switches have to be on
        // before it enables.
        assertFalse(privacy.findViewById(R.id.submit_button).isEnabled());
        tap(privacy, R.id.sc_privacy_third_party);
        tap(privacy, R.id.submit_button);
        assertTrue(privacy.isFinishing());
        assertTrue(PersistentManager.isGdprConsent() && PersistentManager.isThirdPartyGdprConsent());

        // The privacy screen's result intent is handed back to the barrier with the original
        // request intent; this result is what moves the barrier on to its sign-in fragment.
        shadowOf(barrier).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(privacy).getResultIntent());
        TestBackend.waitFor(() -> barrier.getSupportFragmentManager().findFragmentById(R.id.barrierLogin) != null);
        // The URL is read from the fragment's key_sign_in_url argument rather than built here, and
        // the barrier's WebView must have loaded exactly that page.
        String signInUrl = barrier.getSupportFragmentManager().findFragmentById(R.id.barrierLogin).getArguments().getString("key_sign_in_url");
        assertEquals(signInUrl, shadowOf((WebView) barrier.findViewById(R.id.webView)).getLastLoadedUrl());
        assertFalse(PersistentManager.isUserAuthenticationDone());

        // Fetching the sign-in URL with an email appended plays the user signing in on the web
        // page. The barrier is not told directly, so the test waits for it to finish on its own.
        try (InputStream page = new URL(signInUrl + "&email=editor@example.com").openStream()) {
            assertTrue(new String(page.readAllBytes()).contains("Signed in as editor@example.com"));
        }
        TestBackend.waitFor(barrier::isFinishing);
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertEquals("editor@example.com", PersistentManager.getFBEmail());
        // Once the sign-in is seen, the barrier stores the email and starts MainActivity before
        // finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(barrier).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consentGateAsksOnlyForWhatIsMissingAndCancelCloses() throws Exception {
        // Publisher consent is already given, so the barrier asks only for third-party consent:
        // the request carries type 2 and the publisher row is hidden.
        PersistentManager.setIsGdprConsent(true);
        LoginBarrierActivity barrier = openBarrier();
        IntentForResult asked = shadowOf(barrier).peekNextStartedActivityForResult();
        assertEquals(2, asked.intent.getIntExtra("type", -1));
        DataPrivacyActivity privacy = next(barrier, DataPrivacyActivity.class);
        assertFalse(shown(privacy, R.id.rel_publisher));
        tap(privacy, R.id.tv_cancel);
        assertTrue(privacy.isFinishing());
        assertFalse(PersistentManager.isThirdPartyGdprConsent());
        // Cancel leaves third-party consent unset, and a cancelled result makes the barrier finish
        // without ever adding the sign-in fragment.
        shadowOf(barrier).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(barrier.isFinishing());
        assertNull(barrier.getSupportFragmentManager().findFragmentById(R.id.barrierLogin));
    }
}
