/*
 * Connects LoginBarrierActivity's ButterKnife fields to views. The constructor finds the required
 * views under the given root, which defaults to the window's decor view, and assigns them. It
 * routes cancel clicks through a debouncing listener to onClick. unbind clears the fields and the
 * listener.
 */
package core2.maz.com.core2.ui.login.barrier;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class LoginBarrierActivity_ViewBinding implements Unbinder {
  private LoginBarrierActivity target;

  private View cancelView;

  public LoginBarrierActivity_ViewBinding(LoginBarrierActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginBarrierActivity_ViewBinding(final LoginBarrierActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.tv_cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    LoginBarrierActivity target = this.target;
    // Bindings can be cleared only once; target is nulled below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancel = null;
    target.toolbar = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
