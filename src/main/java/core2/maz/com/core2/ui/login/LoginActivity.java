/*
 * Butter Knife binds the views. onCreate then hides the social options, shows print-sub login when
 * the app has a print subscription and picks login or sign-up mode from "keyIsLogin". One onClick
 * method routes every tap. submit validates the form, calls the backend's login or register and,
 * on success, stores the session through AppUtils and calls finishWithSuccess. Password reset is
 * started for a result, and its reply is shown in a dialog.
 */
package core2.maz.com.core2.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torritra.customLayouts.image.MazImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.onboarding.OnBoardingConstants;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.activities.ForgotPasswordActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.ui.login.barrier.LoginBarrierActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

/**
 * Email login and sign-up against the backend; also leads to web sign-in, print-subscriber login
 * and password reset. On success the session is stored and the caller gets RESULT_OK with its own
 * extras back (a login asked for an action, request 60, gets the action replayed). From
 * onboarding it continues to the main screen. Cancelling a login asked for by a save saves without
 * an account ("is_skipped_pressed").
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Request code for ForgotPasswordActivity, matched again in onActivityResult.
     */
    private static final int REQUEST_FORGOT_PASSWORD = 11;
    @BindView(R.id.restore_border_top)
    View restoreBorderTop;
    @BindView(R.id.printSubLoginButton)
    TextView mPrintSubLoginButton;
    @BindView(R.id.tv_cancel)
    TextView cancel;
    @BindView(R.id.tv_otherLoginOptions)
    TextView otherLoginOptions;
    @BindView(R.id.image_email_header)
    MazImageView emailHeader;
    @BindView(R.id.emailBackground)
    RelativeLayout emailBackground;
    @BindView(R.id.login_container)
    LinearLayout loginContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolBarHeader)
    MazImageView toolBarHeader;
    @BindView(R.id.listViewLoginOptions)
    LinearLayout linearLayout;
    @BindView(R.id.fbContainer)
    LinearLayout fbContainer;
    @BindView(R.id.emailContainer)
    LinearLayout emailContainer;
    @BindView(R.id.txt_email_header)
    TextView txt_email_header;
    @BindView(R.id.textViewHaveAccount)
    TextView textViewHaveAccount;
    @BindView(R.id.textViewDonotHaveAccount)
    TextView textViewNotHaveAccount;
    @BindView(R.id.textViewLogInWithEmail)
    TextView login;
    @BindView(R.id.textViewCreateAccount)
    TextView createAccount;
    @BindView(R.id.textViewEmailForgotPassword)
    TextView textViewEmailForgotPassword;
    @BindView(R.id.linLay_facebook)
    LinearLayout linLay_facebook;
    @BindView(R.id.linLay_web)
    LinearLayout linLayWeb;
    @BindView(R.id.tvWeb)
    TextView tvWeb;
    @BindView(R.id.linLay_twitter)
    LinearLayout linLay_twitter;
    @BindView(R.id.linLay_google)
    LinearLayout linLay_google;
    @BindView(R.id.editTextLoginEmail)
    EditText loginEmail;
    @BindView(R.id.editTextLoginPassword)
    EditText loginPassword;
    @BindView(R.id.tv_terms_of_use)
    TextView tv_terms_of_use;
    @BindView(R.id.textViewFacebookPrivacyPolicy)
    TextView fbPrivacy;
    @BindView(R.id.flLogin)
    FrameLayout parentLayout;
    @BindView(R.id.viewEmailTop)
    View viewEmailTop;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.viewEmailBottom)
    View viewEmailBottom;
    @BindView(R.id.emailButton)
    RelativeLayout emailButton;
    @BindView(R.id.rlAccount)
    RelativeLayout rlAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This must follow setContentView, because binding looks the views up in the inflated
        // layout; until then every @BindView field is null.
        ButterKnife.bind(this);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        // No social sign-in is set up; the email form is always shown.
        fbContainer.setVisibility(View.GONE);
        linLay_twitter.setVisibility(View.GONE);
        linLay_google.setVisibility(View.GONE);
        emailButton.setVisibility(View.GONE);
        // The button and its top border get the same visibility, so the divider goes away together
        // with the button.
        int printSub = AppUtils.hasPrintSubscription() ? View.VISIBLE : View.GONE;
        mPrintSubLoginButton.setVisibility(printSub);
        restoreBorderTop.setVisibility(printSub);
        mPrintSubLoginButton.setOnClickListener(v -> startActivity(new Intent(this, PrintSubActivity.class)));
        Intent intent = getIntent();
        // From onboarding without "allow_skip" there is no cancel, so the user has to log in, sign
        // up or use another option offered here.
        if (intent.getBooleanExtra("from_react", false) && !intent.getBooleanExtra("allow_skip", false))
            cancel.setVisibility(View.GONE);
        // Login mode is the default when the extra is missing.
        setMode(intent.getBooleanExtra("keyIsLogin", true));
    }

    /**
     * Login mode shows the login button, the forgot-password link and the "no account" link.
     * Sign-up mode shows the create button and the "have account" link. The two links call this
     * method to switch modes.
     */
    private void setMode(boolean isLogin) {
        txt_email_header.setText(isLogin ? R.string.txt_login : R.string.txt_create_account);
        login.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        textViewEmailForgotPassword.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        textViewNotHaveAccount.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        createAccount.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        textViewHaveAccount.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.tv_cancel, R.id.textViewHaveAccount, R.id.textViewDonotHaveAccount, R.id.textViewLogInWithEmail,
            R.id.textViewCreateAccount, R.id.textViewEmailForgotPassword, R.id.linLay_facebook, R.id.linLay_web,
            R.id.linLay_twitter, R.id.linLay_google, R.id.tv_terms_of_use, R.id.textViewFacebookPrivacyPolicy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancelling from onboarding, or from a prompt raised by a save ("shave_click"),
                // goes through finishWithSuccess with skipped set to true. Any other cancel
                // finishes with no result set, so the caller gets the default RESULT_CANCELED.
                if (getIntent().getBooleanExtra("from_react", false) || "shave_click".equals(getIntent().getStringExtra("event_type")))
                    finishWithSuccess(true);
                else
                    finish();
                break;
            case R.id.textViewHaveAccount:
                setMode(true);
                break;
            case R.id.textViewDonotHaveAccount:
                setMode(false);
                break;
            case R.id.textViewLogInWithEmail:
                submit(true);
                break;
            case R.id.textViewCreateAccount:
                submit(false);
                break;
            case R.id.textViewEmailForgotPassword:
                Feed feed = CachingManager.getAppFeed();
                // Reset type 2 is sent when the feed has a non-empty external reset URL, 0
                // otherwise. The typed email is passed along as well.
                boolean resetElsewhere = feed != null && feed.getRestorePasswordMetaData() != null
                        && !TextUtils.isEmpty(feed.getRestorePasswordMetaData().getExtForgotPasswordWebUrl());
                startActivityForResult(new Intent(this, ForgotPasswordActivity.class).putExtra("emailText", loginEmail.getText().toString().trim())
                        .putExtra("resetPasswordType", resetElsewhere ? 2 : 0), REQUEST_FORGOT_PASSWORD);
                break;
            case R.id.linLay_web:
                // This finishes without setting a result, so a caller waiting for one gets
                // RESULT_CANCELED.
                startActivity(new Intent(this, LoginBarrierActivity.class).putExtra("customised_url", OnBoardingConstants.OnBoarding_Actions.LOGIN));
                finish();
                break;
            case R.id.tv_terms_of_use:
                openLegalUrl(true);
                break;
            case R.id.textViewFacebookPrivacyPolicy:
                openLegalUrl(false);
                break;
        }
    }

    private void openLegalUrl(boolean isTerms) {
        LoginUiMetaData metaData = CachingManager.getLoginUiMetaData();
        // Without metadata or its URL block, or with an empty URL, the tap does nothing.
        if (metaData == null || metaData.getUnifiedLoginUrls() == null) return;
        String url = isTerms ? metaData.getUnifiedLoginUrls().getTermsUrl() : metaData.getUnifiedLoginUrls().getPolicyUrl();
        if (!TextUtils.isEmpty(url)) AppUtils.openIntentForURL(this, url);
    }

    /** Logs in (isLogin) or signs up with the typed email and password. */
    private void submit(boolean isLogin) {
        // The email is trimmed but the password is not, so leading or trailing spaces stay part of
        // the password.
        String email = loginEmail.getText().toString().trim();
        String password = loginPassword.getText().toString();
        // The checks run in order and the first failure decides the message; 0 means all passed.
        // For example, an empty email with no network shows the blank-email message, not the
        // no-internet one.
        int problem = TextUtils.isEmpty(email) ? R.string.validation_blank_field_email
                : !ValidationManager.isValidEmail(email) ? R.string.validation_invalid_email_msg
                : TextUtils.isEmpty(password) ? R.string.validation_blank_field_password
                : !AppUtils.isInternetAvailableOnDevice() ? R.string.no_internet_avaialble : 0;
        if (problem != 0) {
            UiUtil.showAlertDialog(this, getString(problem), false);
            return;
        }
        RegisterUserModel model = new RegisterUserModel();
        // The first argument is 0 for login and 1 for sign-up; only the email and password are
        // filled in.
        model.setApp_user(new UserModel(isLogin ? 0 : 1, email, password, null, null, null, null));
        // Both callbacks dismiss this dialog before they show anything else.
        Dialog progress = UiUtil.showProgressDialog(this);
        (isLogin ? MazConnectAPIClient.getRequest().loginUser(model) : MazConnectAPIClient.getRequest().registerUser(model))
                .enqueue(new MazConnectAPICallback<LoginResponseModel>() {
                    @Override
                    public void onSuccess(LoginResponseModel response) {
                        UiUtil.dismissDialog(progress);
                        // A response that arrives but reports failure shows its own error text, or
                        // the generic message when that text is empty.
                        if (!response.isSuccess()) {
                            showError(response.getError());
                            return;
                        }
                        // The session is stored, tagged "Login" or "Register" and "Email", before
                        // the screen finishes.
                        AppUtils.storeDataInSharedPreference(response, isLogin ? "Login" : "Register", email, "Email");
                        finishWithSuccess(false);
                    }

                    @Override
                    public void onError(String errorBody) {
                        UiUtil.dismissDialog(progress);
                        // The error body is parsed as a LoginResponseModel to read its error
                        // field. Any exception, including one from a null parse result, leaves the
                        // raw body as the message.
                        String message = errorBody;
                        try {
                            message = AppUtils.parseJson(errorBody, LoginResponseModel.class).getError();
                        } catch (Exception ignored) {
                        }
                        showError(message);
                    }
                });
    }

    private void showError(String message) {
        // A null or empty message falls back to the generic error text.
        UiUtil.showAlertDialog(this, TextUtils.isEmpty(message) ? getString(R.string.error_message) : message, false);
    }

    /** From onboarding the main screen follows; otherwise the caller gets its extras back. */
    private void finishWithSuccess(boolean isSkipped) {
        Intent intent = getIntent();
        // From onboarding no result is set. MainActivity gets actionUrl and deeplinkAction
        // instead.
        if (intent.getBooleanExtra("from_react", false)) {
            startActivity(new Intent(this, MainActivity.class).putExtra("actionUrl", intent.getStringExtra("actionUrl"))
                    .putExtra("deeplinkAction", intent.getBooleanExtra("deeplinkAction", false)));
        } else {
            Intent result = new Intent();
            // All incoming extras are copied into the result before "is_skipped_pressed" is added,
            // so a caller gets back whatever pending action it passed in, such as event_type.
            if (intent.getExtras() != null) result.putExtras(intent.getExtras());
            setResult(RESULT_OK, result.putExtra("is_skipped_pressed", isSkipped));
        }
        finish();
    }

    /** The password reset screen returns the message to show. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data shows the dialog; the title and message come from the "heading"
        // and "message" extras. Every other result is ignored.
        if (requestCode == REQUEST_FORGOT_PASSWORD && resultCode == RESULT_OK && data != null)
            new AlertDialog.Builder(this).setTitle(data.getStringExtra("heading")).setMessage(data.getStringExtra("message"))
                    .setPositiveButton(R.string.txt_ok, null).show();
    }
}
