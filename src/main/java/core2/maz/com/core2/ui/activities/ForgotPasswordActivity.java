/*
 * Presents a password-reset screen that either asks for an email directly or first offers a choice
 * between resetting in this app or elsewhere, depending on the resetPasswordType extra. onCreate
 * binds the views, picks which of the two panels is visible, applies colours from the cached login
 * UI metadata and pre-fills the email passed in. Every click goes through onClick: the reset
 * button validates the email, checks connectivity and enqueues the reset request. A progress
 * dialog held in the dialog field is shown before the request and dismissed in both callbacks.
 * Outcomes meant for the caller are not displayed here; showResetDialog hands a heading and
 * message back as the activity result and finishes.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

public class ForgotPasswordActivity extends Activity {
    public static final String TAG = "ForgotPasswordActivity";
    @BindView(R.id.txt_reset_header)
    TextView txt_reset_header;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.forgotPasswordContainer)
    LinearLayout forgotPasswordContainer;
    @BindView(R.id.chooseForgotPasswordType)
    LinearLayout chooseForgotPasswordType;
    @BindView(R.id.txt_reset_header_choose)
    TextView txt_reset_header_choose;
    @BindView(R.id.textViewResetPassword)
    TextView textViewResetPassword;
    @BindView(R.id.editTextResetEmail)
    EditText editTextResetEmail;
    @BindView(R.id.reset_password_container)
    LinearLayout reset_password_container;
    @BindView(R.id.tv_inThisApp)
    TextView tv_inThisApp;
    @BindView(R.id.tv_elsewhere)
    TextView tv_elsewhere;
    /**
     * Progress dialog for the reset request; created lazily by showProgressDialog and set back to
     * null on dismissal, so each later request builds a fresh one.
     */
    public Dialog dialog;

    /**
     * Read once when the activity instance is constructed; setColors falls back to built-in
     * defaults when this or its colour block is empty.
     */
    LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape and portrait need different bottom padding on the close icon, so it is
        // recomputed on each configuration change the activity handles itself.
        setBottomPadding();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgot_password);
        ButterKnife.bind(this);
        String email = "";
        // Stays 0 when there are no extras; only the value 2 selects the choice panel, and any
        // other value opens the email form.
        int resetPasswodType = 0;
        if (getIntent() != null && getIntent().getExtras() != null) {
            email = getIntent().getExtras().getString("emailText");
            resetPasswodType = getIntent().getExtras().getInt("resetPasswordType");
        }

        if(resetPasswodType == 2) {
            showChooseForgotPasswordContainer();
        }else {
            showResetPasswordContainer();
        }

        setColors();
        initialiseValues(email);
    }

    private void setBottomPadding() {
        iv_close.setPadding(getLeftRightPadding(), 0, getLeftRightPadding(), getBottomPadding());
    }

    private int getLeftRightPadding() {
        return (int) (getResources().getDimension(R.dimen.dp5));
    }

    private int getBottomPadding() {
        DisplayMetrics dm = AppUtils.getDisplayMetrics(this);
        // Portrait (taller than wide) gets the dp0 dimension as bottom padding and landscape gets
        // dp20; for example a 1080x1920 screen takes the dp0 branch.
        if (dm.heightPixels > dm.widthPixels) {
            return (int) (getResources().getDimension(R.dimen.dp0));
        } else {
            return (int) (getResources().getDimension(R.dimen.dp20));
        }
    }

    private void initialiseValues(String email) {
        editTextResetEmail.setText(email);
        // Places the cursor after the pre-filled text so typing appends to it; skipped when no
        // email was passed.
        if (!AppUtils.isEmpty(email) && email.length() > 0) {
            editTextResetEmail.setSelection(email.length());
        }
    }

    private void setColors() {
        // Defaults are black header text, white button text, black buttons and a light grey
        // background; each is replaced only by a non-null, non-empty value from the cached
        // UnifiedLoginColor.
        String text_color = "#000000";
        String button_text_color = "#ffffff";
        String button_color = "#000000";
        String backgroundColor = "#F1F1F5";
        if (!AppUtils.isEmpty(loginUiMetaData)) {
            if (!AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor())) {
                UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();
                if (unifiedLoginColor.getHeaderTextColor() != null && !unifiedLoginColor.getHeaderTextColor().isEmpty()) {
                    text_color = unifiedLoginColor.getHeaderTextColor();
                }
                if (unifiedLoginColor.getButtonTextColor() != null && !unifiedLoginColor.getButtonTextColor().isEmpty()) {
                    button_text_color = unifiedLoginColor.getButtonTextColor();
                }
                if (unifiedLoginColor.getBgColor() != null && !unifiedLoginColor.getBgColor().isEmpty()) {
                    backgroundColor = unifiedLoginColor.getBgColor();
                }
                if (unifiedLoginColor.getButtonColor() != null && !unifiedLoginColor.getButtonColor().isEmpty()) {
                    button_color = unifiedLoginColor.getButtonColor();
                }
                // Painted only when colour metadata exists; otherwise this container keeps the
                // background from its layout.
                reset_password_container.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgColor()));
            }

        }
        txt_reset_header.setTextColor(CachingManager.getColor(text_color));
        txt_reset_header_choose.setTextColor(CachingManager.getColor(text_color));
        textViewResetPassword.setTextColor(CachingManager.getColor(button_text_color));
        tv_inThisApp.setTextColor(CachingManager.getColor(button_text_color));
        tv_elsewhere.setTextColor(CachingManager.getColor(button_text_color));
        forgotPasswordContainer.setBackgroundColor(CachingManager.getColor(backgroundColor));
        chooseForgotPasswordType.setBackgroundColor(CachingManager.getColor(backgroundColor));
        // The buttons keep their drawable shape from the layout; setButtonBackgroundColor changes
        // only the fill colour.
        setButtonBackgroundColor(textViewResetPassword, CachingManager.getColor(button_color));
        setButtonBackgroundColor(tv_inThisApp, CachingManager.getColor(button_color));
        setButtonBackgroundColor(tv_elsewhere, CachingManager.getColor(button_color));
        txt_reset_header.setText(getString(R.string.kEnterYourEmailText));
    }

    /**
     * This method is used to update background color of button according to the resetColor.
     */
    private void setButtonBackgroundColor(TextView view, int resetColor) {
        Drawable background = view.getBackground();
        // Each drawable type stores its fill colour differently, so the type check decides how to
        // set it; a background of any other type, or none, is left unchanged.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(resetColor);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(resetColor);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(resetColor);
        }
    }

    @OnClick({R.id.iv_close, R.id.textViewResetPassword, R.id.tv_inThisApp, R.id.tv_elsewhere})
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()) {
            case R.id.textViewResetPassword:
                // The keyboard is closed first, before any validation alert or the progress dialog
                // appears.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Surrounding whitespace is trimmed, so an input of only spaces counts as blank.
                handleForgotPassword(editTextResetEmail.getText().toString().trim());
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_inThisApp:
                showResetPasswordContainer();
                break;
            case R.id.tv_elsewhere:
                // Opens the external reset page when the cached restore-password metadata supplies
                // a URL; otherwise a generic reset heading and message are returned as the result
                // and the activity finishes.
                ResetPasswordResponse forgotPasswordResponse = CachingManager.getRestorePasswordMetaData();
                if (!AppUtils.isEmpty(forgotPasswordResponse) && !AppUtils.isEmpty(forgotPasswordResponse.getExtForgotPasswordWebUrl())) {
                    String url = forgotPasswordResponse.getExtForgotPasswordWebUrl();
                    AppUtils.openIntentForURL(this, url);
                } else {
                    showResetDialog(getString(R.string.txt_reset_password), getString(R.string.txt_reset_password_message));
                }
                break;
        }
    }

    private void showResetPasswordContainer() {
        forgotPasswordContainer.setVisibility(View.VISIBLE);
        chooseForgotPasswordType.setVisibility(View.GONE);
    }

    private void showChooseForgotPasswordContainer() {
        forgotPasswordContainer.setVisibility(View.GONE);
        chooseForgotPasswordType.setVisibility(View.VISIBLE);
    }

    public void handleForgotPassword(String email) {

        // Checks run in order: blank, then format, then connectivity; only an input passing all
        // three reaches the network.
        if (TextUtils.isEmpty(email)) {
            showAlertDialogWithListener(R.string.validation_blank_field_email);
            return;
        } else if (!ValidationManager.isValidEmail(email)) {
            showAlertDialogWithListener(R.string.validation_invalid_email_msg);
            return;
        }
        if (AppUtils.isInternetAvailableOnDevice()) {
            makeResetPasswordApiCall(email);
        } else {
            showAlertDialog(R.string.no_internet_avaialble);
        }
    }

    private void makeResetPasswordApiCall(String email) {
        RegisterUserModel registerUserModel = new RegisterUserModel();
        // The email is the only user value in the request; the other constructor arguments are
        // passed as 3 and empty strings.
        registerUserModel.setApp_user(new UserModel(3, email, "", "", "", "", ""));
        callResetPasswordApi(registerUserModel);
    }

    /*
    API call
    */
    public void callResetPasswordApi(RegisterUserModel registerUserModel) {
        showProgressDialog();
        // The request is asynchronous; both callbacks below close the progress dialog opened just
        // before it.
        MazConnectAPIClient.getRequest().resetPassword(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel response) {
                // A success response ends the activity with an email-sent result; a failed
                // response shows its error as a toast and keeps the screen open. A null response
                // only dismisses the progress dialog.
                if (!AppUtils.isEmpty(response) && response.isSuccess()) {
                    showResetDialog(getString(R.string.txt_email_sent), getString(R.string.txt_email_sent_message));
                } else if (!AppUtils.isEmpty(response)) {
                    showToastOnUiThread(response.getError());
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(String error) {
                showToastOnUiThread(error);
                dismissProgressDialog();
            }
        });
    }
    public void showProgressDialog() {
        // Reuses an existing dialog and skips show when it is already visible, so repeated taps
        // before a reply do not stack dialogs.
        if (dialog == null) {
            dialog = UiUtil.showProgressDialog(this);
        }

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissProgressDialog() {
        UiUtil.dismissDialog(dialog);
        // Cleared so the next showProgressDialog creates a new dialog rather than reusing a
        // dismissed one.
        dialog = null;
    }

    public void showAlertDialog(int messageToShow) {
        UiUtil.showAlertDialog(this, getResources().getString(messageToShow), false);
    }

    public void showAlertDialogWithListener(int messageToShow) {
        UiUtil.showAlertDialogWithListener(this, getResources().getString(messageToShow), null);
    }

    /**
     * Toasts go through runOnUiThread, so they display correctly whichever thread the API callback
     * runs on.
     */
    public void showToastOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empties the bundle after the superclass fills it, so a recreated activity gets no saved
        // state back, such as text typed into the email field.
        outState.clear();
    }

    private void showResetDialog(String heading, String message) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("heading", heading);
        bundle.putString("message", message);
        intent.putExtras(bundle);
        // The caller reads heading and message from this RESULT_OK intent; finishing here also
        // closes the screen at once.
        setResult(RESULT_OK, intent);
        finish();
    }
}
