/*
 * Connects DataPrivacyActivity's view fields to the views of a layout and its cancel and submit
 * views to submitClick. The constructor looks up each id in the given root view and stores the
 * result in the activity's package-visible fields. unbind nulls every field again and removes both
 * click listeners, and it may run only once per binding.
 */
package core2.maz.com.core2.features.gdpr;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class DataPrivacyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null afterwards marks the binding as already released.
   */
  private DataPrivacyActivity target;

  /**
   * Kept so unbind can remove the click listener set on the cancel view.
   */
  private View view2131363031;

  /**
   * Kept so unbind can remove the click listener set on the submit view.
   */
  private View view2131362833;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set.
   */
  public DataPrivacyActivity_ViewBinding(DataPrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DataPrivacyActivity_ViewBinding(final DataPrivacyActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or of the wrong type; the quoted description names
    // the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'submitClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    view2131363031 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to submitClick, which
    // tells cancel from submit by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick(p0);
      }
    });
    target.toolBarHeader = Utils.findRequiredViewAsType(source, R.id.toolBarHeader, "field 'toolBarHeader'", MazImageView.class);
    target.privacy_background = Utils.findRequiredViewAsType(source, R.id.privacy_background, "field 'privacy_background'", LinearLayout.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.headerImage, "field 'headerImage'", ImageView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'headerText'", TextView.class);
    target.rel_publisher = Utils.findRequiredViewAsType(source, R.id.rel_publisher, "field 'rel_publisher'", RelativeLayout.class);
    target.sc_privacy_publisher = Utils.findRequiredViewAsType(source, R.id.sc_privacy_publisher, "field 'sc_privacy_publisher'", SwitchCompat.class);
    target.txt_privacy_publisher = Utils.findRequiredViewAsType(source, R.id.txt_privacy_publisher, "field 'txt_privacy_publisher'", TextView.class);
    // view1 and view2 are looked up as plain View, so no cast is needed.
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.rel_third_party = Utils.findRequiredViewAsType(source, R.id.rel_third_party, "field 'rel_third_party'", RelativeLayout.class);
    target.sc_privacy_third_party = Utils.findRequiredViewAsType(source, R.id.sc_privacy_third_party, "field 'sc_privacy_third_party'", SwitchCompat.class);
    target.txt_privacy_third_party = Utils.findRequiredViewAsType(source, R.id.txt_privacy_third_party, "field 'txt_privacy_third_party'", TextView.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.rel_maz = Utils.findRequiredViewAsType(source, R.id.rel_maz, "field 'rel_maz'", RelativeLayout.class);
    target.sc_privacy_maz = Utils.findRequiredViewAsType(source, R.id.sc_privacy_maz, "field 'sc_privacy_maz'", SwitchCompat.class);
    target.txt_privacy_maz = Utils.findRequiredViewAsType(source, R.id.txt_privacy_maz, "field 'txt_privacy_maz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submit_button' and method 'submitClick'");
    target.submit_button = Utils.castView(view, R.id.submit_button, "field 'submit_button'", Button.class);
    view2131362833 = view;
    // Submit uses the same handler as cancel; submitClick branches on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DataPrivacyActivity target = this.target;
    // A second unbind fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_cancel = null;
    target.toolBarHeader = null;
    target.privacy_background = null;
    target.headerImage = null;
    target.headerText = null;
    target.rel_publisher = null;
    target.sc_privacy_publisher = null;
    target.txt_privacy_publisher = null;
    target.view1 = null;
    target.rel_third_party = null;
    target.sc_privacy_third_party = null;
    target.txt_privacy_third_party = null;
    target.view2 = null;
    target.rel_maz = null;
    target.sc_privacy_maz = null;
    target.txt_privacy_maz = null;
    target.submit_button = null;

    // Listeners are removed before the references are dropped so the views no longer point back at
    // the activity.
    view2131363031.setOnClickListener(null);
    view2131363031 = null;
    view2131362833.setOnClickListener(null);
    view2131362833 = null;
  }
}
