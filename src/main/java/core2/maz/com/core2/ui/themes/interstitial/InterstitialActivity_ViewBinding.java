/*
 * Binds the interstitial screen's toolbar and back button to the activity's fields, and sends
 * back-button clicks to the activity's onClick through a listener that ignores rapid repeat
 * clicks. unbind clears the fields and that listener, and may run only once.
 */
package core2.maz.com.core2.ui.themes.interstitial;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class InterstitialActivity_ViewBinding implements Unbinder {
  private InterstitialActivity target;

  /**
   * Holds the back button view so unbind can remove its listener after the activity's field has
   * been set to null.
   */
  private View view2131361914;

  public InterstitialActivity_ViewBinding(InterstitialActivity target) {
    // Looks views up from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public InterstitialActivity_ViewBinding(final InterstitialActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.backArrow, "field 'backArrow' and method 'onClick'");
    target.backArrow = Utils.castView(view, R.id.backArrow, "field 'backArrow'", ImageButton.class);
    view2131361914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InterstitialActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;

    view2131361914.setOnClickListener(null);
    view2131361914 = null;
  }
}
