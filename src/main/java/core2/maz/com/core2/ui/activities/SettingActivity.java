/*
 * Runs the settings screen: onCreate binds the layout's views, then initializeViews reads the
 * cached app feed (CachingManager), stored flags (PersistentManager) and the country preference
 * (BConnectPreference) to choose which rows show and how each switch starts. Each switch listener
 * writes its new value back to PersistentManager, and the annotated onClick dispatches row taps by
 * view id to dialogs, other activities or external URLs. The login and logout rows are refreshed
 * in onResume and after the login screen returns with request code 10003. The restore row shares
 * timeComplete, timeRunnable and mHandler with a touch listener that tells a short tap from a
 * three-second hold. On back, the caller is told whether the default country changed.
 */
package core2.maz.com.core2.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.autocache.ClearAutoCache;
import core2.maz.com.core2.features.debug.DebugOptionActivity;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import core2.maz.com.core2.features.onboarding.view.OnBoardingReactActivity;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.support.uidesign.SubscriptionAppHelpActivity;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.SettingUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DeletePdf;

import java.io.File;

/**
 * Implements Coroutine so it can be handed to background tasks such as DeletePdf and
 * ClearAutoCache; only preExecute and postExecute do work here.
 */
public class SettingActivity extends AppCompatActivity implements Coroutine {

    @BindView(R.id.scCcpa)
    SwitchCompat scCcpa;

    @BindView(R.id.tvCcpa)
    TextView tvCcpa;

    @BindView(R.id.viewCcpa)
    View viewCcpa;

    @BindView(R.id.linLayCcpa)
    LinearLayout linLayCcpa;

    @BindView(R.id.linLayLegal)
    LinearLayout linLayLegal;

    @BindView(R.id.viewLegal)
    View viewLegal;

    @BindView(R.id.tvLegal)
    TextView tvLegal;

    @BindView(R.id.linLayLogin)
    LinearLayout linLayLogin;

    @BindView(R.id.textViewSettingLogout)
    TextView logout;

    @BindView(R.id.scAutoCache)
    SwitchCompat scAutoCache;

    @BindView(R.id.scDownloadVideo)
    SwitchCompat scDownloadVideo;

    /**
     * Shown only when showDeleteDownloadIssuesOption finds downloaded PDF or hpub content, and
     * hidden again by postExecute.
     */
    @BindView(R.id.deletePdf)
    TextView deletePdf;

    /**
     * Divider whose visibility always changes together with deletePdf.
     */
    @BindView(R.id.line_view)
    View line_view;

    @BindView(R.id.line_view_up_DownloadVVideo)
    View line_view_up_DownloadVVideo;

    @BindView(R.id.linLayDownloadVideos)
    LinearLayout linLayDownloadVideos;

    @BindView(R.id.tv_maz)
    TextView tv_maz;

    /**
     * Overlay shown by preExecute and hidden by postExecute around a background task.
     */
    @BindView(R.id.progressBarDialog)
    RelativeLayout progressContainer;

    @BindView(R.id.toolbarContainer)
    Toolbar toolbarContainer;

    @BindView(R.id.linLay_data)
    LinearLayout linLay_data;

    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_data)
    TextView tv_data;
    @BindView(R.id.tv_legal)
    TextView tv_legal;
    @BindView(R.id.tv_subscriptions)
    TextView tv_subscriptions;
    @BindView(R.id.tv_save_content)
    TextView tv_save_content;

    @BindView(R.id.rel_create_account)
    RelativeLayout rel_create_account;

    @BindView(R.id.view_create_account)
    View view_create_account;

    @BindView(R.id.textViewSettingLogIn)
    TextView login;

    @BindView(R.id.restore)
    TextView restore;

    /**
     * Visible only in staging builds; it holds the row that opens DebugOptionActivity.
     */
    @BindView(R.id.linLay_testing)
    LinearLayout linLay_testing;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.tv_subscription_settings)
    TextView tv_subscription_settings;

    @BindView(R.id.textViewSettingTermsAndCondition)
    TextView terms;

    @BindView(R.id.tvAppHelp)
    TextView tvAppHelp;

    @BindView(R.id.tv_countryName)
    TextView tv_countryName;

    @BindView(R.id.linLay_cations)
    LinearLayout linLay_cations;

    @BindView(R.id.tv_captions_on)
    TextView tv_captions_on;

    @BindView(R.id.sc_captions)
    SwitchCompat sc_captions;

    @BindView(R.id.linLaySettings)
    LinearLayout linLaySettings;

    @BindView(R.id.textViewSettingPrivacyPolicy)
    TextView privacyPolicy;

    @BindView(R.id.tv_help)
    TextView tv_help;

    @BindView(R.id.tvSubscriptionHelp)
    TextView tvSubscriptionHelp;

    @BindView(R.id.tvFAQ)
    TextView tvFAQ;

    @BindView(R.id.view_faq)
    View viewFAQ;

    @BindView(R.id.linLaySubscription)
    LinearLayout linLaySubscription;

    @BindView(R.id.viewSubHeader)
    View viewSubHeader;

    @BindView(R.id.tvClearCache)
    TextView tvClearCache;

    @BindView(R.id.tv_testing_option)
    TextView tv_testing_option;

    @BindView(R.id.linLay_location)
    LinearLayout linLay_location;

    /**
     * Assigned in initializeViews and used only by handleRestorePurchases.
     */
    private PurchaseHelper helper;

    /**
     * Set true when the three-second hold runnable fires, which stops ACTION_UP from also
     * restoring purchases; Cancel clears it, and OK clears it only when internet is available.
     */
    boolean timeComplete = false;
    /**
     * Built in initializeViews; the touch listener posts it on ACTION_DOWN and removes it on
     * release or cancel.
     */
    Runnable timeRunnable;
    /**
     * Created with the no-argument constructor, so delayed runnables run on the looper of the
     * thread that builds the activity.
     */
    Handler mHandler = new Handler();
    /**
     * Assigned in initializeViews; onResume and onBackPressed read it and so depend on onCreate
     * having run first.
     */
    private BConnectPreference bConnectPreference;
    /**
     * Resolved once at start-up; the FAQ row is hidden when this is null or empty.
     */
    private String faqUrl = null;
    /**
     * Snapshot of the default country taken when the screen opens, compared against the current
     * value in onBackPressed.
     */
    private String oldCountry = "";

    /**
     * Prefers the store-specific FAQ string when it is non-empty and otherwise falls back to
     * kFAQUrl, which may itself be empty. Example: isAmazon false and an empty kAndroidFAQUrl
     * returns kFAQUrl.
     */
    private String getFaqUrl() {
        if (AppConstants.isAmazon) {
            if (!AppUtils.isEmpty(getResources().getString(R.string.kAmazonFAQUrl))) {
                return getResources().getString(R.string.kAmazonFAQUrl);
            }
        } else {
            if (!AppUtils.isEmpty(getResources().getString(R.string.kAndroidFAQUrl))) {
                return getResources().getString(R.string.kAndroidFAQUrl);
            }
        }
        return getResources().getString(R.string.kFAQUrl);
    }

    /**
     * Asks for confirmation first; only OK logs the event and starts ClearAutoCache with this
     * activity, and Cancel just lets the dialog close.
     */
    private void handleClearCache() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_clearcache)
                .setMessage(R.string.txt_clear_cache_message)
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        GoogleAnalyaticHandler.logEventToGA("Settings", "Delete Cache", "Delete Cache");
                        new ClearAutoCache(SettingActivity.this, true).execute();
                    }
                })
                .setNegativeButton(getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Confirmation dialog; only the positive button reaches the logout API, and Dismiss closes
     * without changing state.
     */
    private void handleLogout() {
        new AlertDialog.Builder(this)
                .setTitle("Log Out")
                .setMessage("Are you sure you want to log out?")
                .setPositiveButton("Log Out", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        makeLogoutApiCall();
                    }
                })
                .setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Replaces each label's layout text with its resource string so every label comes from
     * resources.
     */
    private void handleMCData() {
        tv_save_content.setText(getString(R.string.kSaveContentText));
        login.setText(getString(R.string.kCreateAccountText));
        logout.setText(getString(R.string.kLogOutText));
        tv_subscriptions.setText(getString(R.string.kSubscriptionsText));
        tv_subscription_settings.setText(getString(R.string.kSubscriptionsSettingsText));
        tvSubscriptionHelp.setText(getString(R.string.kSubscriptionsHelp));
        tv_help.setText(getString(R.string.kHelpText));
        tvFAQ.setText(getString(R.string.kFaqText));
        tvAppHelp.setText(getString(R.string.kAppHelp));
        deletePdf.setText(getString(R.string.kDeleteIssuesText));
        tv_data.setText(getString(R.string.kDataText));
        tv_location.setText(getString(R.string.kLocationText));
        tv_legal.setText(getString(R.string.kLegalText));
        privacyPolicy.setText(getString(R.string.kSettingsPrivacyPolicy));
        terms.setText(getString(R.string.kTermsOfServiceText));
    }

    /**
     * Starts a purchase fetch tagged with the "Settings" source; the toast is shown as soon as
     * fetchAllPurchases returns, and nothing here waits for or reads its result.
     */
    private void handleRestorePurchases() {
        helper.fetchAllPurchases("Settings", true);
        Toast.makeText(this, "Restore operation finished", Toast.LENGTH_SHORT).show();
    }

    /**
     * The subscription section shows when the feed lists subscriptions or the subscriber metadata
     * has login type names; either source alone is enough.
     */
    private void handleSubscriptionOptionVisibility() {
        if (isSubOptionAvailable() || isPrintSubOptionAvailable()) {
            linLaySubscription.setVisibility(View.VISIBLE);
        } else {
            linLaySubscription.setVisibility(View.GONE);
        }

        if (false) {
            linLaySubscription.setVisibility(View.GONE);
        }
    }

    /**
     * The whole login section exists only when user sync is switched on.
     */
    private void handleUserSyncVisibility() {
        if (AppUtils.isUserSyncOn()) {
            linLayLogin.setVisibility(View.VISIBLE);
        } else {
            linLayLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Authenticated state: only the logout row is shown.
     */
    private void hideLogin() {
        login.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: the preference must be fetched before oldCountry is read, and timeRunnable
     * must exist before the restore touch listener can post it.
     */
    private void initializeViews(Bundle savedInstanceState) {
        setToolbarUI();
        bConnectPreference = BConnectPreference.get();
        oldCountry = bConnectPreference.getDefaultCountry();
        handleUserSyncVisibility();
        handleMCData();
        faqUrl = getFaqUrl();
        helper = PurchaseHelper.getInstance();
        // A null feed always hides the data section. Otherwise any one of geofencing, automatic
        // country or a non-empty default country shows it; for example geofence false, automatic
        // false and country "US" gives VISIBLE.
        if (CachingManager.getAppFeed() != null && (CachingManager.getAppFeed().isGeoFence() || bConnectPreference.getIsSetAutomatic() || !TextUtils.isEmpty(bConnectPreference.getDefaultCountry()))) {
            linLay_data.setVisibility(View.VISIBLE);
        } else {
            linLay_data.setVisibility(View.GONE);
        }

        setAutoCacheValue();
        setDownloadVideoValue();
        setCaptionsValue();
        setCcpaValue();
        setLegalValue();

        if (AppConfig.isRemovePoweredByMaz) {
            tv_maz.setVisibility(View.GONE);
        } else {
            tv_maz.setVisibility(View.VISIBLE);
        }

        if (AppConfig.IS_STAGING) {
            linLay_testing.setVisibility(View.VISIBLE);
        } else {
            linLay_testing.setVisibility(View.GONE);
        }

        if (faqUrl != null && !faqUrl.isEmpty()) {
            tvFAQ.setVisibility(View.VISIBLE);
            viewFAQ.setVisibility(View.VISIBLE);
        } else {
            tvFAQ.setVisibility(View.GONE);
            viewFAQ.setVisibility(View.GONE);
        }

        if (PersistentManager.isUserAuthenticationDone()) {
            hideLogin();
        } else {
            showLogin();
        }

        // Initializes the Facebook SDK only on a first creation, and only when an app id string is
        // configured.
        if (savedInstanceState == null && !(getString(R.string.kFacebookAppId).isEmpty())) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        showDeleteDownloadIssuesOption();

        // Fires after a three-second hold; it marks the hold as done before opening the code
        // dialog so the coming ACTION_UP does not restore purchases.
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                timeComplete = true;
                displaySecretUnlock();
            }
        };

        restore.setOnTouchListener(buttonOnTouchListener);

        handleSubscriptionOptionVisibility();
    }

    /**
     * True only when the metadata, its login type names and a non-empty list are all present.
     */
    private boolean isPrintSubOptionAvailable() {
        if (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only when the feed exists and its subscription list is non-null and non-empty.
     */
    private boolean isSubOptionAvailable() {
        if (CachingManager.getAppFeed() != null && CachingManager.getAppFeed().getSubscriptions() != null && !CachingManager.getAppFeed().getSubscriptions().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The bundle is optional and is only attached when non-null; the intent is always started from
     * this activity.
     */
    private void launchActivity(Context context, Class<?> launchClass, Bundle bundle) {
        Intent intent = new Intent(context, launchClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Clears the existing task so onboarding becomes the new root, then finishes this screen.
     */
    private void launchOnboardingFlow() {
        Intent onBoardingIntent = new Intent(this, OnBoardingReactActivity.class);
        onBoardingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(onBoardingIntent);
        finish();
    }

    /**
     * The same help activity serves both help rows; the "subscriptionHelp" extra selects which one
     * is shown.
     */
    private void launchSubAppHelpActivity(boolean isSubscriptionHelp) {
        Intent intent = new Intent(this, SubscriptionAppHelpActivity.class);
        intent.putExtra("subscriptionHelp", isSubscriptionHelp);
        startActivity(intent);
    }

    /**
     * On success, an onboarding wall flag that is exactly true clears the "onboarding shown" flag
     * and restarts onboarding; any other value just switches back to the login row. onError does
     * nothing, so the screen stays as it was.
     */
    private void makeLogoutApiCall() {
        ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess() {
                OnboardingMetadata onboardingMetadata = CachingManager.getAppFeed() != null ? CachingManager.getAppFeed().getOnboardingMetadata() : null;
                // getOnboardingWall is null-checked first because it is unboxed for the final
                // test.
                if (onboardingMetadata != null && onboardingMetadata.getOnboardingWall() != null && onboardingMetadata.getOnboardingWall()) {
                    PersistentManager.UnsetOnBoardingFlowShown();
                    launchOnboardingFlow();
                } else {
                    showLogin();
                }
                showAlert(getString(R.string.txt_logout_success));
            }
        });
    }

    /**
     * Until the user first touches the switch it shows as on. Example: userEnabled false gives
     * checked; userEnabled true with enabled false gives unchecked.
     */
    private void setAutoCacheValue() {
        // Disabled when User disables, otherwise enabled
        scAutoCache.setChecked(!PersistentManager.isAutoCacheUserEnabled() || PersistentManager.isAutoCacheEnabled());
        // setChecked runs before the listener is attached, so the initial value is not written
        // back.
        scAutoCache.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // isPressed separates a real tap from a programmatic change; only a tap marks the
                // value as chosen by the user.
                if (button.isPressed() && !PersistentManager.isAutoCacheUserEnabled()) {
                    PersistentManager.setIsAutoCacheUserEnabled(true);
                }
                PersistentManager.setIsAutoCacheEnabled(isChecked);
                if (button.isPressed()) {
                    GoogleAnalyaticHandler.logEventToGA("Settings", "Auto-Download", isChecked ? "Turn On" : "Turn Off");
                }
            }
        });
    }

    /**
     * Until the user first sets it, the switch follows the system caption preference read by
     * Utils.isCaptionsEnabled; after that it uses the stored value.
     */
    private void setCaptionsValue() {
        if (CachingManager.isCcMenu()) {
            linLay_cations.setVisibility(View.VISIBLE);
            sc_captions.setChecked(PersistentManager.isCaptionUserEnabled() ? PersistentManager.isCaptionsEnabled() : Utils.isCaptionsEnabled(this));
            sc_captions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (button.isPressed() && !PersistentManager.isCaptionUserEnabled()) {
                        PersistentManager.setIsCaptionUserEnabled(true);
                    }
                    PersistentManager.setIsCaptionsEnabled(isChecked);
                }
            });
        } else {
            linLay_cations.setVisibility(View.GONE);
        }
    }

    /**
     * With a mail id, the row shows the do-not-sell label and a switch; without one, a generic
     * label with the switch hidden. The checked state is restored in both cases.
     */
    private void setCcpaValue() {
        Ccpa ccpa = CachingManager.getCcpa();
        if (!AppUtils.isEmpty(ccpa)) {
            linLayCcpa.setVisibility(View.VISIBLE);
            viewCcpa.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                tvCcpa.setText(getString(R.string.txt_do_not_sell_data));
                scCcpa.setVisibility(View.VISIBLE);
            } else {
                tvCcpa.setText(getString(R.string.txt_ccpa));
                scCcpa.setVisibility(View.GONE);
            }

            scCcpa.setChecked(PersistentManager.isCcpaEnabled());
            scCcpa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    PersistentManager.setIsCcpaEnabled(isChecked);
                    // Reads the CCPA data from the cache again when toggled; turning the switch on
                    // with a mail id present opens an email to that address.
                    Ccpa ccpa = CachingManager.getCcpa();
                    if (isChecked && !AppUtils.isEmpty(ccpa.getCcpaMailId())) {
                        SettingUtils.sendEmail(SettingActivity.this, ccpa.getCcpaMailId());
                    }
                }
            });
        } else {
            linLayCcpa.setVisibility(View.GONE);
            viewCcpa.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only when the app has MRSS; it follows the same user-chosen versus default-on rule as
     * the auto-cache switch.
     */
    private void setDownloadVideoValue() {
        if (AppConfig.isHasMRSS) {
            line_view_up_DownloadVVideo.setVisibility(View.VISIBLE);
            linLayDownloadVideos.setVisibility(View.VISIBLE);
            // Disabled when User disables, otherwise enabled
            scDownloadVideo.setChecked(!PersistentManager.isDownloadVideoUserEnabled() || PersistentManager.isDownloadVideoEnabled());
            scDownloadVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (button.isPressed() && !PersistentManager.isDownloadVideoUserEnabled()) {
                        PersistentManager.setIsDownloadVideoUserEnabled(true);
                    }
                    PersistentManager.setIsDownloadVideoEnabled(isChecked);
                    if (button.isPressed()) {
                        GoogleAnalyaticHandler.logEventToGA("Settings", "Video-Download", isChecked ? "Turn On" : "Turn Off");
                    }
                }
            });
        } else {
            line_view_up_DownloadVVideo.setVisibility(View.GONE);
            linLayDownloadVideos.setVisibility(View.GONE);
        }
    }

    /**
     * The feed's legal label replaces the default text only when it is non-empty.
     */
    private void setLegalValue() {
        Legal legal = CachingManager.getLegal();
        if (!AppUtils.isEmpty(legal)) {
            linLayLegal.setVisibility(View.VISIBLE);
            viewLegal.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(legal.getLegalLabel())) {
                tvLegal.setText(legal.getLegalLabel());
            }
        } else {
            linLayLegal.setVisibility(View.GONE);
            viewLegal.setVisibility(View.GONE);
        }
    }

    /**
     * The action bar title is blanked because the title is drawn in toolbar_title; the home arrow
     * is handled in onOptionsItemSelected.
     */
    private void setToolbarUI() {
        AppUtils.setToolBarAndStatusBarColor(toolbarContainer, this);
        setSupportActionBar(toolbarContainer);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        toolbar_title.setText(getString(R.string.txt_settings));
        ColorUtils.setLightThemeColors(toolbar_title, null, toolbarContainer, null);
    }

    /**
     * Plain message with one OK button.
     */
    private void showAlert(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The row shows when the Pdfs folder has any entry or any Hpubs subfolder has content; empty
     * hpub subfolders do not count. Example: Pdfs empty and Hpubs holding one empty folder hides
     * it.
     */
    private void showDeleteDownloadIssuesOption() {

        File pdfDir = FileManager.getFolderOnExternalDirectory("Pdfs");
        File hpub = FileManager.getFolderOnExternalDirectory("Hpubs");
        boolean isHpubPresent = false;
        File[] hpub_files = hpub.listFiles();
        if (hpub_files != null && hpub_files.length > 0) {
            for (File dir : hpub_files) {
                // listFiles returns null for a non-directory or on an I/O error, so both are
                // treated as empty.
                if (null != dir && dir.listFiles() != null && dir.listFiles().length > 0) {
                    isHpubPresent = true;
                    break;
                }
            }

        }
        if (((pdfDir.listFiles() != null) && (pdfDir.listFiles().length > 0)) || isHpubPresent) {
            deletePdf.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
        } else {
            deletePdf.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        }
    }

    private void showLogin() {
        login.setVisibility(View.VISIBLE);
        logout.setVisibility(View.GONE);

        login.setText(getResources().getString(R.string.kCreateAccountText));
    }

    /**
     * Required by Coroutine; cancellation needs no cleanup here.
     */
    @Override
    public void cancleExecute() {

    }

    /**
     * Builds a one-line code-entry dialog; it can also be opened from the delayed runnable after
     * the user has left, so it is only shown while the activity is not finishing.
     */
    public void displaySecretUnlock() {
        // Set an EditText view to get user input
        final float scale = getResources().getDisplayMetrics().density;
        final EditText input = new EditText(this);
        input.setMaxLines(1);
        input.setSingleLine();
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.kAppName))
                .setMessage("Enter your code here")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String value = input.getText().toString();
                        // The code is sent only when the device has internet; otherwise the dialog
                        // simply closes.
                        if (AppUtils.isInternetAvailableOnDevice()) {
                            ApiManager.makeSecretUnlockCall(value, true, null, false);
                            timeComplete = false;
                        }
                        dialog.dismiss();
                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        timeComplete = false;
                        dialog.cancel();
                    }
                }).create();

        // Converts dp to pixels with the screen density. Example: density 2.0 gives left 38, top
        // and bottom 10 and right 28 pixels around the input.
        int dpValue = (int) (5 * scale);
        alert.setView(input, (int) (19 * scale), dpValue, (int) (14 * scale), dpValue);
        if (!isFinishing()) {
            alert.show();
        }
    }

    /**
     * Only request 10003, the login row, is handled; on success with authentication done, the
     * logout row is shown and saved articles are pulled from the server. The location result
     * (9867) is not read, and onResume refreshes the country label instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10003 && resultCode == RESULT_OK) {
            if (PersistentManager.isUserAuthenticationDone()) {
                hideLogin();
                ApiManager.getSaveArticlesFromServer(null, null);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Tells the caller whether the default country changed while this screen was open,
        // compared case-insensitively. A null current country counts as changed unless the
        // starting country was also null.
        if (oldCountry == null ? bConnectPreference.getDefaultCountry() == null : oldCountry.equalsIgnoreCase(bConnectPreference.getDefaultCountry())) {
            // The result is always RESULT_OK; the "countryChanged" extra is present only when the
            // country differs.
            setResult(RESULT_OK);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("countryChanged", true);
            setResult(RESULT_OK, resultIntent);
        }
        super.onBackPressed();
    }

    @OnClick({R.id.textViewSettingLogIn, R.id.textViewSettingLogout, R.id.deletePdf, R.id.textViewSettingPrivacyPolicy
            , R.id.textViewSettingTermsAndCondition, R.id.linLay_location, R.id.tvCcpa, R.id.tvLegal, R.id.tv_maz, R.id.restore, R.id.tv_testing_option
            , R.id.tv_subscription_settings, R.id.tvAppHelp, R.id.tvFAQ, R.id.tvSubscriptionHelp, R.id.tvClearCache})
    public void onClick(View view) {
        // The login intent and bundle are built on every click but are used only by the login
        // case.
        Intent loginIntent = new Intent(SettingActivity.this, LoginActivity.class);
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            // Started for a result so onActivityResult can switch to the logout row after a
            // successful login.
            case R.id.textViewSettingLogIn:
                bundle.putBoolean("isFirstSave", true);
                loginIntent.putExtras(bundle);
                loginIntent.putExtra("is_comimg_from_setting", true);
                startActivityForResult(loginIntent, 10003);
                break;

            case R.id.textViewSettingLogout:
                handleLogout();
                break;

            case R.id.textViewSettingTermsAndCondition:
                // Terms and privacy links come from the login UI metadata and are opened only when
                // non-empty.
                String termsUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getTermsUrl();
                if (!AppUtils.isEmpty(termsUrl)) {
                    AppUtils.openIntentForURL(this, termsUrl);
                }
                break;

            case R.id.textViewSettingPrivacyPolicy:
                String policyUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getPolicyUrl();
                if (!AppUtils.isEmpty(policyUrl)) {
                    AppUtils.openIntentForURL(this, policyUrl);
                }
                break;

            case R.id.deletePdf:
                // A non-empty progress map means downloads are running, so bulk delete is refused
                // and the user is told to delete items one by one.
                if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                    Toast.makeText(this, "Delete by tapping 'x' next to individual downloads till all active downloads are complete.", Toast.LENGTH_LONG).show();
                } else {
                    // DeletePdf is given this activity; postExecute then hides the row and reports
                    // that cached issues were deleted.
                    new DeletePdf(SettingActivity.this).execute();
                }
                break;

            case R.id.linLay_location:
                startActivityForResult(new Intent(this, LocationActivity.class), 9867);
                break;

            case R.id.tvCcpa:
                Ccpa ccpa = CachingManager.getCcpa();
                // When a mail id exists the label tap does nothing and the switch handles the
                // request; otherwise the cached CCPA message is shown.
                if (!AppUtils.isEmpty(ccpa.getCcpaMailId()))
                    break;
                showAlert(ccpa.getCcpaMessage());
                break;

            case R.id.tvLegal:
                Legal legal = CachingManager.getLegal();
                // Opens the legal URL only when both the legal data and its URL are present.
                if (!AppUtils.isEmpty(legal)) {
                    if (!AppUtils.isEmpty(legal.getLegalUrl())) {
                        AppUtils.openIntentForURL(this, legal.getLegalUrl());
                    }
                }
                break;
            case R.id.tv_maz:
                AppUtils.openIntentForURL(this, "http://poweredby.example/");
                break;

            case R.id.restore:
                handleRestorePurchases();
                break;
            case R.id.tv_subscription_settings:
                Intent intent = new Intent(this, SubscriptionActivity.class);
                intent.putExtra("isSettings", true);
                startActivity(intent);
                break;
            // Reachable only on staging builds, where linLay_testing is visible.
            case R.id.tv_testing_option:
                launchActivity(this, DebugOptionActivity.class, null);
                break;

            case R.id.tvAppHelp:
                launchSubAppHelpActivity(false);
                break;
            case R.id.tvFAQ:
                // faqUrl is non-empty here because initializeViews hides the FAQ row otherwise.
                AppUtils.openIntentForURL(this, faqUrl);
                break;
            case R.id.tvSubscriptionHelp:
                launchSubAppHelpActivity(true);
                break;
            case R.id.tvClearCache:
                handleClearCache();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        // Binding must come before initializeViews, because the bound fields stay null until then.
        ButterKnife.bind(this);
        GoogleAnalyaticHandler.logScreenView("Settings", "");
        initializeViews(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Goes through onBackPressed so the country-changed result is set before closing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume because login can finish on another screen.
        if (PersistentManager.isUserAuthenticationDone()) {
            hideLogin();
        } else {
            showLogin();
        }
        // The country label is changed only when a default country exists; otherwise it keeps its
        // previous text.
        if (!TextUtils.isEmpty(bConnectPreference.getDefaultCountry())) {
            tv_countryName.setText(bConnectPreference.getDefaultCountry());
        }

        // Pauses the global audio player whenever settings comes to the front.
        GlobalPlayerManager.sendPausePlayer(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears everything super saved, so recreation rebuilds the switches and labels from
        // stored settings instead of restoring widget state.
        outState.clear();
    }

    /**
     * Called when a background task finishes: hides the delete row, its divider and the progress
     * overlay, then confirms the deletion; the data argument is not used.
     */
    @Override
    public void postExecute(String data) {
        deletePdf.setVisibility(View.GONE);
        line_view.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        UiUtil.showAlertDialog(this, "Cached Issues Deleted", false);
    }

    @Override
    public void preExecute() {
        progressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void progressUpdate(int values) {

    }

    /**
     * Returns null; this activity does no background work of its own.
     */
    @Override
    public String run(String... param) {
        return null;
    }

    // A quick tap restores purchases; holding for 3 seconds opens the secret unlock dialog
    private View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // If the hold runnable has already fired, releasing the finger does not also
                    // restore purchases.
                    if (!timeComplete) {

                        handleRestorePurchases();
                    }
                    // Removing the pending runnable on release stops a short tap from opening the
                    // code dialog later.
                    mHandler.removeCallbacks(timeRunnable);

                    break;

                case MotionEvent.ACTION_DOWN:
                    // Starts the three-second timer that turns a press into a hold.
                    mHandler.postDelayed(timeRunnable, 3000);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(timeRunnable);

            }
            // Returning true consumes every touch event on the restore row.
            return true;
        }
    };
}
