/*
 * Connects an interstitial fragment to the views of its inflated layout and later detaches them.
 * The constructor looks up each view by resource id inside the given root view and stores it in a
 * matching field of the fragment. unbind() reverses this by setting those same fields to null. The
 * two must run in order: bind once, then unbind once.
 */
package core2.maz.com.core2.ui.themes.interstitial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

/**
 * Holds the one fragment whose view fields it fills; the same instance serves as the handle for
 * undoing that binding.
 */
public class InterstitialFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind() sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private InterstitialFragment target;

  /**
   * The source view must contain every listed id. Fields are assigned one at a time, so if one
   * lookup fails, the fields before it are already set and the ones after it are not.
   */
  public InterstitialFragment_ViewBinding(InterstitialFragment target, View source) {
    this.target = target;

    // The quoted field description is used only in the error message when the id is missing or the
    // view has a different type.
    target.ivInterstitialHeader = Utils.findRequiredViewAsType(source, R.id.ivInterstitialHeader, "field 'ivInterstitialHeader'", MazImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.linLayInfo = Utils.findRequiredViewAsType(source, R.id.linLayInfo, "field 'linLayInfo'", LinearLayout.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvRating = Utils.findRequiredViewAsType(source, R.id.tvRating, "field 'tvRating'", TextView.class);
    target.relLayPlay = Utils.findRequiredViewAsType(source, R.id.relLayPlay, "field 'relLayPlay'", RelativeLayout.class);
    target.linLayPlay = Utils.findRequiredViewAsType(source, R.id.linLayPlay, "field 'linLayPlay'", LinearLayout.class);
    target.tvDetailSummary = Utils.findRequiredViewAsType(source, R.id.tvDetailSummary, "field 'tvDetailSummary'", TextView.class);
    target.linLayRoles = Utils.findRequiredViewAsType(source, R.id.linLayRoles, "field 'linLayRoles'", LinearLayout.class);
    target.linLayCast = Utils.findRequiredViewAsType(source, R.id.linLayCast, "field 'linLayCast'", LinearLayout.class);
    target.tvCastActors = Utils.findRequiredViewAsType(source, R.id.tvCastActors, "field 'tvCastActors'", TextView.class);
    target.linLayDirector = Utils.findRequiredViewAsType(source, R.id.linLayDirector, "field 'linLayDirector'", LinearLayout.class);
    target.tvDirector = Utils.findRequiredViewAsType(source, R.id.tvDirector, "field 'tvDirector'", TextView.class);
    target.tvDirectorName = Utils.findRequiredViewAsType(source, R.id.tvDirectorName, "field 'tvDirectorName'", TextView.class);
    target.linLayGenre = Utils.findRequiredViewAsType(source, R.id.linLayGenre, "field 'linLayGenre'", LinearLayout.class);
    target.tvGenre = Utils.findRequiredViewAsType(source, R.id.tvGenre, "field 'tvGenre'", TextView.class);
    target.tvGenreName = Utils.findRequiredViewAsType(source, R.id.tvGenreName, "field 'tvGenreName'", TextView.class);
    target.linLaySave = Utils.findRequiredViewAsType(source, R.id.linLaySave, "field 'linLaySave'", LinearLayout.class);
    target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tvPlay, "field 'tvPlay'", TextView.class);
    // The three icon fields are typed as ImageView, so any ImageView in the layout satisfies them.
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.ivShare, "field 'ivShare'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local first because the field is cleared before the fragment's
    // view fields are reset.
    InterstitialFragment target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field the constructor set keeps the fragment from holding views once its
    // layout is gone; a field bound above but left out here would keep its view.
    target.ivInterstitialHeader = null;
    target.tvTitle = null;
    target.linLayInfo = null;
    target.tvCopyright = null;
    target.tvDuration = null;
    target.tvRating = null;
    target.relLayPlay = null;
    target.linLayPlay = null;
    target.tvDetailSummary = null;
    target.linLayRoles = null;
    target.linLayCast = null;
    target.tvCastActors = null;
    target.linLayDirector = null;
    target.tvDirector = null;
    target.tvDirectorName = null;
    target.linLayGenre = null;
    target.tvGenre = null;
    target.tvGenreName = null;
    target.linLaySave = null;
    target.tvPlay = null;
    target.ivPlay = null;
    target.ivSave = null;
    target.ivShare = null;
  }
}
