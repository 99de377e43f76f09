/*
 * Binds the views of the settings screen to fields of a SettingActivity and attaches click
 * handlers. The constructor looks up each view by resource id under a root view, casts it to its
 * field's type and stores it on the activity. Clickable views get a debouncing listener that
 * forwards to the activity's single onClick method, and each is also kept in a private field of
 * this class. unbind reverses this: it nulls the activity's fields, removes those listeners and
 * refuses to run a second time.
 */
package core2.maz.com.core2.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

/**
 * Holds the only reference to the bound activity and to the clickable views, so that unbind can
 * undo exactly what the constructor did.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private SettingActivity target;

  /**
   * Each view7f... field keeps one view that received a click listener, so unbind can detach it.
   * These fields are assigned only for clickable views; views that are only looked up are not
   * stored here.
   */
  private View view7f0a0452;

  private View view7f0a0453;

  private View view7f0a051b;

  private View view7f0a04c8;

  private View view7f0a0399;

  private View view7f0a04b9;

  private View view7f0a04a4;

  private View view7f0a012a;

  private View view7f0a04ab;

  private View view7f0a0276;

  private View view7f0a0454;

  private View view7f0a0455;

  private View view7f0a04aa;

  private View view7f0a04c0;

  private View view7f0a0522;

  private View view7f0a04fb;

  /**
   * Uses the window's decor view as the search root, so the lookup covers the whole window. The
   * activity must already have its content view set, or the first required lookup fails.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required. If a view with the given id is absent under source, or has the
   * wrong type, binding stops with an exception whose message names the field, for example "field
   * 'toolbarContainer'".
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Temporary holder reused for each clickable view; it is overwritten at each pair of find and
    // cast, so its value only matters until the matching view7f... field is set.
    View view;
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", Toolbar.class);
    target.linLaySettings = Utils.findRequiredViewAsType(source, R.id.linLaySettings, "field 'linLaySettings'", LinearLayout.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.linLayLogin = Utils.findRequiredViewAsType(source, R.id.linLayLogin, "field 'linLayLogin'", LinearLayout.class);
    target.tv_save_content = Utils.findRequiredViewAsType(source, R.id.tv_save_content, "field 'tv_save_content'", TextView.class);
    // Found without a type argument, so the field receives a plain View and no cast is checked.
    target.view_create_account = Utils.findRequiredView(source, R.id.view_create_account, "field 'view_create_account'");
    target.rel_create_account = Utils.findRequiredViewAsType(source, R.id.rel_create_account, "field 'rel_create_account'", RelativeLayout.class);
    // Clickable views are found first as plain View and then cast, because the same View object is
    // needed both for the typed activity field and for attaching the listener. The description
    // mentions both the field and 'onClick' so a failure message covers both uses.
    view = Utils.findRequiredView(source, R.id.textViewSettingLogIn, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.textViewSettingLogIn, "field 'login'", TextView.class);
    // Kept so unbind can call setOnClickListener(null) on this exact view later.
    view7f0a0452 = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, then calls doClick. Every clickable view here forwards to the same
    // target.onClick and passes the clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewSettingLogout, "field 'logout' and method 'onClick'");
    target.logout = Utils.castView(view, R.id.textViewSettingLogout, "field 'logout'", TextView.class);
    view7f0a0453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Plain lookups like this one bind a field only; no listener is attached and nothing is stored
    // in this class for unbind to detach.
    target.tv_subscriptions = Utils.findRequiredViewAsType(source, R.id.tv_subscriptions, "field 'tv_subscriptions'", TextView.class);
    target.viewSubHeader = Utils.findRequiredView(source, R.id.viewSubHeader, "field 'viewSubHeader'");
    target.linLaySubscription = Utils.findRequiredViewAsType(source, R.id.linLaySubscription, "field 'linLaySubscription'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_subscription_settings, "field 'tv_subscription_settings' and method 'onClick'");
    target.tv_subscription_settings = Utils.castView(view, R.id.tv_subscription_settings, "field 'tv_subscription_settings'", TextView.class);
    view7f0a051b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubscriptionHelp, "field 'tvSubscriptionHelp' and method 'onClick'");
    target.tvSubscriptionHelp = Utils.castView(view, R.id.tvSubscriptionHelp, "field 'tvSubscriptionHelp'", TextView.class);
    view7f0a04c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.restore, "field 'restore' and method 'onClick'");
    target.restore = Utils.castView(view, R.id.restore, "field 'restore'", TextView.class);
    view7f0a0399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_help = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'tv_help'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvFAQ, "field 'tvFAQ' and method 'onClick'");
    target.tvFAQ = Utils.castView(view, R.id.tvFAQ, "field 'tvFAQ'", TextView.class);
    view7f0a04b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewFAQ = Utils.findRequiredView(source, R.id.view_faq, "field 'viewFAQ'");
    view = Utils.findRequiredView(source, R.id.tvAppHelp, "field 'tvAppHelp' and method 'onClick'");
    target.tvAppHelp = Utils.castView(view, R.id.tvAppHelp, "field 'tvAppHelp'", TextView.class);
    view7f0a04a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.line_view = Utils.findRequiredView(source, R.id.line_view, "field 'line_view'");
    view = Utils.findRequiredView(source, R.id.deletePdf, "field 'deletePdf' and method 'onClick'");
    target.deletePdf = Utils.castView(view, R.id.deletePdf, "field 'deletePdf'", TextView.class);
    view7f0a012a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The SwitchCompat fields, scAutoCache here and later scDownloadVideo, sc_captions and scCcpa,
    // are bound without any listener from this class.
    target.scAutoCache = Utils.findRequiredViewAsType(source, R.id.scAutoCache, "field 'scAutoCache'", SwitchCompat.class);
    target.line_view_up_DownloadVVideo = Utils.findRequiredView(source, R.id.line_view_up_DownloadVVideo, "field 'line_view_up_DownloadVVideo'");
    target.linLayDownloadVideos = Utils.findRequiredViewAsType(source, R.id.linLayDownloadVideos, "field 'linLayDownloadVideos'", LinearLayout.class);
    target.scDownloadVideo = Utils.findRequiredViewAsType(source, R.id.scDownloadVideo, "field 'scDownloadVideo'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.tvClearCache, "field 'tvClearCache' and method 'onClick'");
    target.tvClearCache = Utils.castView(view, R.id.tvClearCache, "field 'tvClearCache'", TextView.class);
    view7f0a04ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linLay_data = Utils.findRequiredViewAsType(source, R.id.linLay_data, "field 'linLay_data'", LinearLayout.class);
    // A LinearLayout, not a TextView, is the click target here, so taps anywhere in this row reach
    // onClick. It is cast to LinearLayout to match its field.
    view = Utils.findRequiredView(source, R.id.linLay_location, "field 'linLay_location' and method 'onClick'");
    target.linLay_location = Utils.castView(view, R.id.linLay_location, "field 'linLay_location'", LinearLayout.class);
    view7f0a0276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linLay_cations = Utils.findRequiredViewAsType(source, R.id.linLay_cations, "field 'linLay_cations'", LinearLayout.class);
    target.tv_captions_on = Utils.findRequiredViewAsType(source, R.id.tv_captions_on, "field 'tv_captions_on'", TextView.class);
    target.sc_captions = Utils.findRequiredViewAsType(source, R.id.sc_captions, "field 'sc_captions'", SwitchCompat.class);
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_countryName = Utils.findRequiredViewAsType(source, R.id.tv_countryName, "field 'tv_countryName'", TextView.class);
    target.tv_legal = Utils.findRequiredViewAsType(source, R.id.tv_legal, "field 'tv_legal'", TextView.class);
    // The field name privacyPolicy differs from the id textViewSettingPrivacyPolicy; the failure
    // message uses the field name, so searches by either name are needed when tracing an error.
    view = Utils.findRequiredView(source, R.id.textViewSettingPrivacyPolicy, "field 'privacyPolicy' and method 'onClick'");
    target.privacyPolicy = Utils.castView(view, R.id.textViewSettingPrivacyPolicy, "field 'privacyPolicy'", TextView.class);
    view7f0a0454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewSettingTermsAndCondition, "field 'terms' and method 'onClick'");
    target.terms = Utils.castView(view, R.id.textViewSettingTermsAndCondition, "field 'terms'", TextView.class);
    view7f0a0455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.linLayCcpa = Utils.findRequiredViewAsType(source, R.id.linLayCcpa, "field 'linLayCcpa'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvCcpa, "field 'tvCcpa' and method 'onClick'");
    target.tvCcpa = Utils.castView(view, R.id.tvCcpa, "field 'tvCcpa'", TextView.class);
    view7f0a04aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.scCcpa = Utils.findRequiredViewAsType(source, R.id.scCcpa, "field 'scCcpa'", SwitchCompat.class);
    target.viewCcpa = Utils.findRequiredView(source, R.id.viewCcpa, "field 'viewCcpa'");
    target.linLayLegal = Utils.findRequiredViewAsType(source, R.id.linLayLegal, "field 'linLayLegal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvLegal, "field 'tvLegal' and method 'onClick'");
    target.tvLegal = Utils.castView(view, R.id.tvLegal, "field 'tvLegal'", TextView.class);
    view7f0a04c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.viewLegal = Utils.findRequiredView(source, R.id.viewLegal, "field 'viewLegal'");
    target.linLay_testing = Utils.findRequiredViewAsType(source, R.id.linLay_testing, "field 'linLay_testing'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_testing_option, "field 'tv_testing_option' and method 'onClick'");
    target.tv_testing_option = Utils.castView(view, R.id.tv_testing_option, "field 'tv_testing_option'", TextView.class);
    view7f0a0522 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last clickable view bound. Together with the earlier ones it makes sixteen
    // listeners, one for each view7f... field.
    view = Utils.findRequiredView(source, R.id.tv_maz, "field 'tv_maz' and method 'onClick'");
    target.tv_maz = Utils.castView(view, R.id.tv_maz, "field 'tv_maz'", TextView.class);
    view7f0a04fb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field progressContainer is bound to the id progressBarDialog and must be a
    // RelativeLayout; a mismatch in either reports "field 'progressContainer'".
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progressBarDialog, "field 'progressContainer'", RelativeLayout.class);
  }

  /**
   * Must be called at most once per binding. It clears the activity's references first and the
   * listeners second. Because the guard throws before any field is touched, a repeated call cannot
   * reach the null view7f... fields below.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so that any later call to unbind hits the guard above.
    this.target = null;

    // Each of the forty-eight fields the constructor assigned is set to null here, in the same
    // order, so the activity keeps no reference to these views after unbinding.
    target.toolbarContainer = null;
    target.linLaySettings = null;
    target.toolbar_title = null;
    target.linLayLogin = null;
    target.tv_save_content = null;
    target.view_create_account = null;
    target.rel_create_account = null;
    target.login = null;
    target.logout = null;
    target.tv_subscriptions = null;
    target.viewSubHeader = null;
    target.linLaySubscription = null;
    target.tv_subscription_settings = null;
    target.tvSubscriptionHelp = null;
    target.restore = null;
    target.tv_help = null;
    target.tvFAQ = null;
    target.viewFAQ = null;
    target.tvAppHelp = null;
    target.line_view = null;
    target.deletePdf = null;
    target.scAutoCache = null;
    target.line_view_up_DownloadVVideo = null;
    target.linLayDownloadVideos = null;
    target.scDownloadVideo = null;
    target.tvClearCache = null;
    target.linLay_data = null;
    target.linLay_location = null;
    target.linLay_cations = null;
    target.tv_captions_on = null;
    target.sc_captions = null;
    target.tv_data = null;
    target.tv_location = null;
    target.tv_countryName = null;
    target.tv_legal = null;
    target.privacyPolicy = null;
    target.terms = null;
    target.linLayCcpa = null;
    target.tvCcpa = null;
    target.scCcpa = null;
    target.viewCcpa = null;
    target.linLayLegal = null;
    target.tvLegal = null;
    target.viewLegal = null;
    target.linLay_testing = null;
    target.tv_testing_option = null;
    target.tv_maz = null;
    target.progressContainer = null;

    // Detaching each listener drops the anonymous listener that captured target, then the stored
    // view reference is released. Calling setOnClickListener(null) on a null field would throw, so
    // this relies on the constructor having set all sixteen.
    view7f0a0452.setOnClickListener(null);
    view7f0a0452 = null;
    view7f0a0453.setOnClickListener(null);
    view7f0a0453 = null;
    view7f0a051b.setOnClickListener(null);
    view7f0a051b = null;
    view7f0a04c8.setOnClickListener(null);
    view7f0a04c8 = null;
    view7f0a0399.setOnClickListener(null);
    view7f0a0399 = null;
    view7f0a04b9.setOnClickListener(null);
    view7f0a04b9 = null;
    view7f0a04a4.setOnClickListener(null);
    view7f0a04a4 = null;
    view7f0a012a.setOnClickListener(null);
    view7f0a012a = null;
    view7f0a04ab.setOnClickListener(null);
    view7f0a04ab = null;
    view7f0a0276.setOnClickListener(null);
    view7f0a0276 = null;
    view7f0a0454.setOnClickListener(null);
    view7f0a0454 = null;
    view7f0a0455.setOnClickListener(null);
    view7f0a0455 = null;
    view7f0a04aa.setOnClickListener(null);
    view7f0a04aa = null;
    view7f0a04c0.setOnClickListener(null);
    view7f0a04c0 = null;
    view7f0a0522.setOnClickListener(null);
    view7f0a0522 = null;
    view7f0a04fb.setOnClickListener(null);
    view7f0a04fb = null;
  }
}
