/*
 * Binds a LoginActivity's layout views to its fields and sends clicks on twelve of them to the
 * activity's single onClick method, then undoes those links. The constructor finds each view by
 * resource id under a root view and assigns it to the activity. For each clickable view it also
 * keeps the view in a private field and attaches a DebouncingOnClickListener. unbind nulls every
 * activity field the constructor set, then removes each listener through the kept views. It works
 * only once per instance, since a second call finds target already cleared and throws.
 */
package core2.maz.com.core2.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

/**
 * Keeps the activity and the twelve clickable views, because unbind needs both to detach what the
 * constructor attached.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while bindings are live; unbind checks and clears it.
   */
  private LoginActivity target;

  /**
   * Kept apart from the activity's own fields because unbind nulls those first and still needs
   * these views to remove their listeners.
   */
  private View cancelView;
  private View haveAccountView;
  private View notHaveAccountView;
  private View loginWithEmailView;
  private View createAccountView;
  private View forgotPasswordView;
  private View facebookView;
  private View webView;
  private View twitterView;
  private View googleView;
  private View termsOfUseView;
  private View facebookPrivacyView;

  /**
   * Uses the window's decor view as the search root, so any id in the activity's content can be
   * found; the content must already be set, or the required lookups fail.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id or wrong view type stops construction with an error, and
   * the quoted string names the field or method in that message.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is found once, cast into the activity field, kept in
    // its own field and then given a listener, so all three refer to the same instance.
    View view;
    target.restoreBorderTop = Utils.findRequiredView(source, R.id.restore_border_top, "field 'restoreBorderTop'");
    target.mPrintSubLoginButton = Utils.findRequiredViewAsType(source, R.id.printSubLoginButton, "field 'mPrintSubLoginButton'", TextView.class);
    // Found untyped first, then cast, so one lookup serves both the typed TextView field and the
    // listener that needs a plain View.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.tv_cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
    // fast double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every listener forwards to this same method with the clicked view, so the activity must
        // tell the twelve sources apart by the view it receives.
        target.onClick(clicked);
      }
    });
    target.otherLoginOptions = Utils.findRequiredViewAsType(source, R.id.tv_otherLoginOptions, "field 'otherLoginOptions'", TextView.class);
    target.emailHeader = Utils.findRequiredViewAsType(source, R.id.image_email_header, "field 'emailHeader'", MazImageView.class);
    target.emailBackground = Utils.findRequiredViewAsType(source, R.id.emailBackground, "field 'emailBackground'", RelativeLayout.class);
    target.loginContainer = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'loginContainer'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolBarHeader = Utils.findRequiredViewAsType(source, R.id.toolBarHeader, "field 'toolBarHeader'", MazImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.listViewLoginOptions, "field 'linearLayout'", LinearLayout.class);
    target.fbContainer = Utils.findRequiredViewAsType(source, R.id.fbContainer, "field 'fbContainer'", LinearLayout.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.emailContainer, "field 'emailContainer'", LinearLayout.class);
    target.txt_email_header = Utils.findRequiredViewAsType(source, R.id.txt_email_header, "field 'txt_email_header'", TextView.class);
    view = Utils.findRequiredView(source, R.id.textViewHaveAccount, "field 'textViewHaveAccount' and method 'onClick'");
    target.textViewHaveAccount = Utils.castView(view, R.id.textViewHaveAccount, "field 'textViewHaveAccount'", TextView.class);
    haveAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewDonotHaveAccount, "field 'textViewNotHaveAccount' and method 'onClick'");
    target.textViewNotHaveAccount = Utils.castView(view, R.id.textViewDonotHaveAccount, "field 'textViewNotHaveAccount'", TextView.class);
    notHaveAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The email login text is bound as the field login; the string mentions it by that field name
    // rather than by the id.
    view = Utils.findRequiredView(source, R.id.textViewLogInWithEmail, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.textViewLogInWithEmail, "field 'login'", TextView.class);
    loginWithEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewCreateAccount, "field 'createAccount' and method 'onClick'");
    target.createAccount = Utils.castView(view, R.id.textViewCreateAccount, "field 'createAccount'", TextView.class);
    createAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewEmailForgotPassword, "field 'textViewEmailForgotPassword' and method 'onClick'");
    target.textViewEmailForgotPassword = Utils.castView(view, R.id.textViewEmailForgotPassword, "field 'textViewEmailForgotPassword'", TextView.class);
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The whole LinearLayout row is made clickable, so a tap anywhere in the facebook row reaches
    // onClick with the row as the clicked view.
    view = Utils.findRequiredView(source, R.id.linLay_facebook, "field 'linLay_facebook' and method 'onClick'");
    target.linLay_facebook = Utils.castView(view, R.id.linLay_facebook, "field 'linLay_facebook'", LinearLayout.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The web row works the same way as the facebook row: the row gets the listener.
    view = Utils.findRequiredView(source, R.id.linLay_web, "field 'linLayWeb' and method 'onClick'");
    target.linLayWeb = Utils.castView(view, R.id.linLay_web, "field 'linLayWeb'", LinearLayout.class);
    webView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound without a listener, so taps on this text reach onClick only as part of the linLay_web
    // row that gets the listener.
    target.tvWeb = Utils.findRequiredViewAsType(source, R.id.tvWeb, "field 'tvWeb'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linLay_twitter, "field 'linLay_twitter' and method 'onClick'");
    target.linLay_twitter = Utils.castView(view, R.id.linLay_twitter, "field 'linLay_twitter'", LinearLayout.class);
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The google row is the last clickable row set up before the input fields.
    view = Utils.findRequiredView(source, R.id.linLay_google, "field 'linLay_google' and method 'onClick'");
    target.linLay_google = Utils.castView(view, R.id.linLay_google, "field 'linLay_google'", LinearLayout.class);
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Both input fields are bound as EditText with no listener; a layout view of another type
    // makes the lookup fail.
    target.loginEmail = Utils.findRequiredViewAsType(source, R.id.editTextLoginEmail, "field 'loginEmail'", EditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.editTextLoginPassword, "field 'loginPassword'", EditText.class);
    // The terms text gets a listener like the other clickable texts.
    view = Utils.findRequiredView(source, R.id.tv_terms_of_use, "field 'tv_terms_of_use' and method 'onClick'");
    target.tv_terms_of_use = Utils.castView(view, R.id.tv_terms_of_use, "field 'tv_terms_of_use'", TextView.class);
    termsOfUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound to the field fbPrivacy, though its id names the facebook privacy policy text.
    view = Utils.findRequiredView(source, R.id.textViewFacebookPrivacyPolicy, "field 'fbPrivacy' and method 'onClick'");
    target.fbPrivacy = Utils.castView(view, R.id.textViewFacebookPrivacyPolicy, "field 'fbPrivacy'", TextView.class);
    facebookPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The remaining lookups only assign fields; none of these views gets a listener.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.flLogin, "field 'parentLayout'", FrameLayout.class);
    // Found without a type, so any kind of View under these ids is accepted.
    target.viewEmailTop = Utils.findRequiredView(source, R.id.viewEmailTop, "field 'viewEmailTop'");
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.viewEmailBottom = Utils.findRequiredView(source, R.id.viewEmailBottom, "field 'viewEmailBottom'");
    target.emailButton = Utils.findRequiredViewAsType(source, R.id.emailButton, "field 'emailButton'", RelativeLayout.class);
    target.rlAccount = Utils.findRequiredViewAsType(source, R.id.rlAccount, "field 'rlAccount'", RelativeLayout.class);
  }

  /**
   * Clears the activity's view fields, then detaches all twelve listeners. Any activity code that
   * reads these fields afterwards gets null.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so the instance is marked unbound even if a later step
    // throws.
    this.target = null;

    // Fields are nulled in the order they were bound, so the activity stops holding these views.
    target.restoreBorderTop = null;
    target.mPrintSubLoginButton = null;
    target.cancel = null;
    target.otherLoginOptions = null;
    target.emailHeader = null;
    target.emailBackground = null;
    target.loginContainer = null;
    target.toolbar = null;
    target.toolBarHeader = null;
    target.linearLayout = null;
    target.fbContainer = null;
    target.emailContainer = null;
    target.txt_email_header = null;
    target.textViewHaveAccount = null;
    target.textViewNotHaveAccount = null;
    target.login = null;
    target.createAccount = null;
    target.textViewEmailForgotPassword = null;
    target.linLay_facebook = null;
    target.linLayWeb = null;
    target.tvWeb = null;
    target.linLay_twitter = null;
    target.linLay_google = null;
    target.loginEmail = null;
    target.loginPassword = null;
    target.tv_terms_of_use = null;
    target.fbPrivacy = null;
    target.parentLayout = null;
    target.viewEmailTop = null;
    target.view = null;
    target.viewEmailBottom = null;
    target.emailButton = null;
    target.rlAccount = null;

    // Each listener is removed before its field is cleared. The constructor sets all twelve views
    // or throws, so none is null here on a first call.
    cancelView.setOnClickListener(null);
    cancelView = null;
    haveAccountView.setOnClickListener(null);
    haveAccountView = null;
    notHaveAccountView.setOnClickListener(null);
    notHaveAccountView = null;
    loginWithEmailView.setOnClickListener(null);
    loginWithEmailView = null;
    createAccountView.setOnClickListener(null);
    createAccountView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    webView.setOnClickListener(null);
    webView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    termsOfUseView.setOnClickListener(null);
    termsOfUseView = null;
    // The facebook privacy text is the last view to lose its listener.
    facebookPrivacyView.setOnClickListener(null);
    facebookPrivacyView = null;
  }
}
