/*
 * Binds PrivacyWebActivity's toolbar, cancel text, header image and web view fields to views
 * looked up by id under a root view, and sends clicks on the cancel view to cancelClick through a
 * debouncing listener. unbind undoes this: it nulls the bound fields and detaches the click
 * listener.
 */
package core2.maz.com.core2.features.gdpr;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class PrivacyWebActivity_ViewBinding implements Unbinder {
  private PrivacyWebActivity target;

  private View tvCancelView;

  @UiThread
  public PrivacyWebActivity_ViewBinding(PrivacyWebActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set, or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacyWebActivity_ViewBinding(final PrivacyWebActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'cancelClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    // Kept separately so unbind can still detach the listener after target.tv_cancel has been
    // nulled.
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancelClick(clickedView);
      }
    });
    target.toolBarHeader = Utils.findRequiredViewAsType(source, R.id.toolBarHeader, "field 'toolBarHeader'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyWebActivity target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_cancel = null;
    target.toolBarHeader = null;
    target.webView = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
