/*
 * Signs up, logs out and logs back in through Settings and the login screen, checks refused
 * credentials and the password reset, all against the accounts on the local TestBackend. The
 * Screens helpers open activities, follow started intents, tap views and read the latest alert,
 * and setUp loads the feed before any screen is built. submit carries the whole form round trip
 * and, on success, returns the login result to Settings so Settings can swap its log-in and
 * log-out rows.
 */
package core2.maz.com.core2.ui.login;

import static core2.maz.com.core2.ui.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.ForgotPasswordActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SettingActivity;

/** Email sign-up, logout and login from Settings, as the main screen's Settings item opens them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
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

    /** Opens the login screen from Settings and submits the form; returns the finished login screen. */
    private LoginActivity submit(SettingActivity settings, boolean signUp, String email, String password) throws Exception {
        tap(settings, R.id.textViewSettingLogIn);
        LoginActivity login = next(settings, LoginActivity.class);
        // Sign-up mode is reached by tapping the no-account link before filling in the form.
        if (signUp) tap(login, R.id.textViewDonotHaveAccount);
        ((EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextLoginPassword)).setText(password);
        // Without this reset, an alert left from an earlier refusal would end the wait below at
        // once.
        ShadowAlertDialog.reset();
        tap(login, signUp ? R.id.textViewCreateAccount : R.id.textViewLogInWithEmail);
        // Ends on whichever comes first: success finishes the login screen, while a refusal raises
        // an alert and leaves it open.
        TestBackend.waitFor(() -> login.isFinishing() || alertMessage() != null);
        if (login.isFinishing()) {
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
            // Delivers the login result to Settings as the system would, which is what updates its
            // rows.
            shadowOf(settings).receiveResult(new Intent(settings, LoginActivity.class), Activity.RESULT_OK, shadowOf(login).getResultIntent());
        }
        return login;
    }

    @Test
    public void signUpLogoutAndLogInAgainFromSettings() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(2);
        SettingActivity settings = next(main, SettingActivity.class);
        assertTrue(shown(settings, R.id.textViewSettingLogIn));

        submit(settings, true, "new.reader@example.com", "secret-1");
        assertTrue(PersistentManager.isUserAuthenticationDone());
        // Kept so the later login can prove the same account comes back with the same id.
        long userId = PersistentManager.getUserId();
        assertEquals("new.reader@example.com", PersistentManager.getFBEmail());
        assertTrue(shown(settings, R.id.textViewSettingLogout));
        assertFalse(shown(settings, R.id.textViewSettingLogIn));

        tap(settings, R.id.textViewSettingLogout);
        // Confirms the logout prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> shown(settings, R.id.textViewSettingLogIn));
        assertEquals(settings.getString(R.string.txt_logout_success), alertMessage());
        assertFalse(PersistentManager.isUserAuthenticationDone());
        // Logout clears the token and email to empty strings.
        assertEquals("", PersistentManager.getAuthToken());
        assertEquals("", PersistentManager.getFBEmail());

        submit(settings, false, "new.reader@example.com", "secret-1");
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertEquals(userId, PersistentManager.getUserId());
        assertTrue(shown(settings, R.id.textViewSettingLogout));
    }

    @Test
    public void refusedCredentialsShowTheServersError() throws Exception {
        SettingActivity settings = open(SettingActivity.class, new Intent());
        LoginActivity login = submit(settings, false, "reader@example.com", "wrong");
        assertFalse(login.isFinishing());
        assertEquals("Incorrect email or password.", alertMessage());
        assertFalse(PersistentManager.isUserAuthenticationDone());

        assertFalse(submit(settings, false, "nobody@example.com", "reader-pass").isFinishing());
        assertEquals("No account is registered with nobody@example.com.", alertMessage());
        assertFalse(submit(settings, true, "reader@example.com", "another").isFinishing());
        assertEquals("An account already exists for reader@example.com.", alertMessage());
        assertFalse(submit(settings, false, "reader", "reader-pass").isFinishing());
        assertEquals(settings.getString(R.string.validation_invalid_email_msg), alertMessage());

        assertTrue(submit(settings, false, "reader@example.com", "reader-pass").isFinishing());
        assertTrue(shown(settings, R.id.textViewSettingLogout));
    }

    @Test
    public void forgotPasswordChecksTheEmailThenSendsTheReset() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        tap(login, R.id.textViewEmailForgotPassword);
        // peek leaves the request queued for next() while keeping its intent, so the reset's
        // result can be returned to the login screen later.
        IntentForResult asked = shadowOf(login).peekNextStartedActivityForResult();
        ForgotPasswordActivity reset = next(login, ForgotPasswordActivity.class);
        tap(reset, R.id.textViewResetPassword);
        // A blank email is rejected before any request is sent.
        assertEquals(reset.getString(R.string.validation_blank_field_email), alertMessage());

        EditText email = reset.findViewById(R.id.editTextResetEmail);
        email.setText("nobody@example.com");
        tap(reset, R.id.textViewResetPassword);
        // During the reset, the server's refusal arrives as a toast, not as an alert.
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account is registered with nobody@example.com.", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());

        email.setText("reader@example.com");
        tap(reset, R.id.textViewResetPassword);
        TestBackend.waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // Returning the reset's result makes the login screen show the email-sent dialog.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(reset).getResultIntent());
        assertEquals(login.getString(R.string.txt_email_sent_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
