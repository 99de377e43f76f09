/*
 * Connects ForgotPasswordActivity's annotated fields to the views of its layout and routes taps on
 * its four clickable views to its onClick. The constructor looks up each view by ID, failing at
 * once if a required view is missing or of the wrong type. It keeps the clickable views in its own
 * fields so unbind can detach their listeners later. unbind reverses all of this and may run only
 * once.
 */
package core2.maz.com.core2.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View view7f0a0239;
  private View view7f0a04e8;
  private View view7f0a0451;
  private View view7f0a04f5;

  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view7f0a0239 = view;
    // DebouncingOnClickListener ignores repeat clicks posted before the first has been handled;
    // every clickable view forwards to the same onClick, which switches on the view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.reset_password_container = Utils.findRequiredViewAsType(source, R.id.reset_password_container, "field 'reset_password_container'", LinearLayout.class);
    target.forgotPasswordContainer = Utils.findRequiredViewAsType(source, R.id.forgotPasswordContainer, "field 'forgotPasswordContainer'", LinearLayout.class);
    target.txt_reset_header = Utils.findRequiredViewAsType(source, R.id.txt_reset_header, "field 'txt_reset_header'", TextView.class);
    target.editTextResetEmail = Utils.findRequiredViewAsType(source, R.id.editTextResetEmail, "field 'editTextResetEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.textViewResetPassword, "field 'textViewResetPassword' and method 'onClick'");
    target.textViewResetPassword = Utils.castView(view, R.id.textViewResetPassword, "field 'textViewResetPassword'", TextView.class);
    view7f0a0451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.chooseForgotPasswordType = Utils.findRequiredViewAsType(source, R.id.chooseForgotPasswordType, "field 'chooseForgotPasswordType'", LinearLayout.class);
    target.txt_reset_header_choose = Utils.findRequiredViewAsType(source, R.id.txt_reset_header_choose, "field 'txt_reset_header_choose'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_inThisApp, "field 'tv_inThisApp' and method 'onClick'");
    target.tv_inThisApp = Utils.castView(view, R.id.tv_inThisApp, "field 'tv_inThisApp'", TextView.class);
    view7f0a04f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_elsewhere, "field 'tv_elsewhere' and method 'onClick'");
    target.tv_elsewhere = Utils.castView(view, R.id.tv_elsewhere, "field 'tv_elsewhere'", TextView.class);
    view7f0a04e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target has already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.iv_close = null;
    target.reset_password_container = null;
    target.forgotPasswordContainer = null;
    target.txt_reset_header = null;
    target.editTextResetEmail = null;
    target.textViewResetPassword = null;
    target.chooseForgotPasswordType = null;
    target.txt_reset_header_choose = null;
    target.tv_inThisApp = null;
    target.tv_elsewhere = null;

    // Listeners are removed so the views stop holding this binding's listeners, which reference
    // the target activity.
    view7f0a0239.setOnClickListener(null);
    view7f0a0239 = null;
    view7f0a0451.setOnClickListener(null);
    view7f0a0451 = null;
    view7f0a04f5.setOnClickListener(null);
    view7f0a04f5 = null;
    view7f0a04e8.setOnClickListener(null);
    view7f0a04e8 = null;
  }
}
