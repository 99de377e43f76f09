package core2.maz.com.core2.ui.activities;

import static core2.maz.com.core2.ui.login.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.TestBackend;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.BConnectPreference;

/** The rows of the Settings screen against the feed of the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
        loadFeed();
    }

    @After
    public void tearDown() {
        AppConfig.IS_STAGING = false;
        backend.server.stop();
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** A finger down and up on the view, so it is pressed when it acts, as on a real tap. */
    private static void press(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextUrl(SettingActivity settings) {
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void switchesStoreTheUsersChoice() {
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertFalse(shown(settings, R.id.linLay_cations));
        press(settings.findViewById(R.id.scAutoCache));
        assertTrue(PersistentManager.isAutoCacheUserEnabled());
        assertFalse(PersistentManager.isAutoCacheEnabled());
        press(settings.findViewById(R.id.scDownloadVideo));
        assertFalse(PersistentManager.isDownloadVideoEnabled());
        SettingActivity again = open(SettingActivity.class, new Intent());
        assertFalse(((Checkable) again.findViewById(R.id.scAutoCache)).isChecked());
    }

    @Test
    public void rowsOpenTheirScreensAndPages() {
        AppConfig.IS_STAGING = true;
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        BConnectPreference.get().setDefaultCountry("United States");
        BConnectPreference.get().setIsSetAutomatic(true);
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = screen.get();
        String base = backend.server.baseUrl();
        tap(settings, R.id.textViewSettingTermsAndCondition);
        assertEquals(base + "/content/terms.html", nextUrl(settings));
        tap(settings, R.id.textViewSettingPrivacyPolicy);
        assertEquals(base + "/content/privacy.html", nextUrl(settings));
        tap(settings, R.id.tvLegal);
        assertEquals(base + "/content/terms.html", nextUrl(settings));
        tap(settings, R.id.tvFAQ);
        assertEquals(settings.getString(R.string.kFAQUrl), nextUrl(settings));

        tap(settings, R.id.tvSubscriptionHelp);
        assertEquals(settings.getString(R.string.txt_subscription_help),
                ((TextView) next(settings, SubscriptionAppHelpActivity.class).findViewById(R.id.textViewHelp)).getText().toString());
        tap(settings, R.id.tvAppHelp);
        assertEquals(settings.getString(R.string.txt_app_help),
                ((TextView) next(settings, SubscriptionAppHelpActivity.class).findViewById(R.id.textViewHelp)).getText().toString());
        tap(settings, R.id.tv_subscription_settings);
        assertEquals(2, ((ViewGroup) next(settings, SubscriptionActivity.class).findViewById(R.id.subscriptionList)).getChildCount());
        assertTrue(shown(settings, R.id.linLay_testing));
        tap(settings, R.id.tv_testing_option);
        next(settings, DebugOptionActivity.class);

        assertEquals("United States", ((TextView) settings.findViewById(R.id.tv_countryName)).getText().toString());
        tap(settings, R.id.linLay_location);
        LocationActivity location = next(settings, LocationActivity.class);
        ListView countries = location.findViewById(R.id.listViewLocation);
        int france = 0;
        while (!"France".equals(countries.getItemAtPosition(france))) france++;
        shadowOf(countries).performItemClick(france);
        assertTrue(location.isFinishing());
        screen.pause().resume();
        assertEquals("France", ((TextView) settings.findViewById(R.id.tv_countryName)).getText().toString());
        settings.onBackPressed();
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("countryChanged", false));
        assertEquals("FR", BConnectPreference.get().getDefaultCountryAlpha());
    }

    @Test
    public void deleteIssuesAndClearCacheRemoveTheFiles() throws Exception {
        File pdf = new File(FileManager.getFolderOnExternalDirectory("Pdfs"), "issue.pdf");
        File article = new File(FileManager.getFolderOnExternalDirectory("Archive"), "story1.html");
        assertTrue(pdf.createNewFile() && article.createNewFile());
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertTrue(shown(settings, R.id.deletePdf));
        AppFeedManager.progressMap.put("issue", 10);
        tap(settings, R.id.deletePdf);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Delete by tapping 'x'"));
        assertTrue(pdf.exists());
        AppFeedManager.progressMap.clear();
        tap(settings, R.id.deletePdf);
        TestBackend.waitFor(() -> "Cached Issues Deleted".equals(alertMessage()));
        assertFalse(pdf.exists());
        assertFalse(shown(settings, R.id.deletePdf));

        tap(settings, R.id.tvClearCache);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> settings.getString(R.string.txt_cache_deleted).equals(alertMessage()));
        assertFalse(article.exists());
    }

    @Test
    public void restoreFindsNothingAndHeldRestoreAsksForACodeTheServerRefuses() throws Exception {
        SettingActivity settings = open(SettingActivity.class, new Intent());
        TextView restore = settings.findViewById(R.id.restore);
        press(restore);
        assertEquals("Restore operation finished", ShadowToast.getTextOfLatestToast());
        assertFalse(PurchaseHelper.getInstance().isSubscribed());

        ShadowToast.reset();
        touch(restore, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter your code here", shadowOf(code).getMessage().toString());
        touch(restore, MotionEvent.ACTION_UP);
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) ((ViewGroup) code.findViewById(android.R.id.custom)).getChildAt(0)).setText("OPEN-ALL");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Incorrect Code. Please try again.", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(SecretUnlock.getInstance(settings).getSecretCode()));
    }
}
