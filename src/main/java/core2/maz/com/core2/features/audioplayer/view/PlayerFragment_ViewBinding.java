/*
 * Binds PlayerFragment's views with Butter Knife: the constructor looks up each required view in
 * the source hierarchy, stores it in the fragment's field, and attaches debounced click listeners
 * to the small player view and the collapse icon, both of which call toggleBottomSheet. unbind
 * undoes all of this and may be called only once per binding, after which the fragment's view
 * fields are null.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class PlayerFragment_ViewBinding implements Unbinder {
    private PlayerFragment target;
    /**
     * Views that received click listeners are kept here so unbind can detach those listeners
     * later.
     */
    private View view7f0a0105;
    private View view7f0a0223;

    public PlayerFragment_ViewBinding(final PlayerFragment target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequired lookups throw if the id is absent from the layout, so a
        // layout missing any of these views fails at bind time rather than later with a null
        // field.
        target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bottomWrapper'", FrameLayout.class);
        target.clCanvas = Utils.findRequiredViewAsType(source, R.id.clCanvas, "field 'clCanvas'", CoordinatorLayout.class);
        target.cpvsPlayerLarge = Utils.findRequiredViewAsType(source, R.id.cpvsPlayerLarge, "field 'cpvsPlayerLarge'", CustomPlayerViewLarge.class);
        // The small player view serves both as a field and as a click target, so it is fetched as
        // a plain View, kept for unbind, and only then cast to its concrete type.
        view = Utils.findRequiredView(source, R.id.cpvsPlayerSmall, "field 'cpvsPlayerSmall' and method 'toggleBottomSheet'");
        target.cpvsPlayerSmall = Utils.castView(view, R.id.cpvsPlayerSmall, "field 'cpvsPlayerSmall'", CustomPlayerViewSmall.class);
        view7f0a0105 = view;
        // The debouncing listener drops repeat taps that arrive in quick succession, so one tap
        // toggles the sheet once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.toggleBottomSheet();
            }
        });
        target.ivTranslate = Utils.findRequiredViewAsType(source, R.id.ivTranslate, "field 'ivTranslate'", MazImageView.class);
        target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", RelativeLayout.class);
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnCLose, "field 'btnClose'", Button.class);
        // The collapse icon has no field on the fragment; it is looked up only to attach the same
        // toggle action as the small player.
        view = Utils.findRequiredView(source, R.id.ivCollapse, "method 'toggleBottomSheet'");
        view7f0a0223 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.toggleBottomSheet();
            }
        });
    }

    public void unbind() {
        PlayerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the rest of the teardown is what lets a second unbind call hit
        // the exception above.
        this.target = null;

        target.bottomWrapper = null;
        target.clCanvas = null;
        target.cpvsPlayerLarge = null;
        target.cpvsPlayerSmall = null;
        target.ivTranslate = null;
        target.bottomSheet = null;
        target.swipeLayout = null;
        target.btnClose = null;

        // Removing the listeners releases the anonymous classes, which still capture the fragment.
        view7f0a0105.setOnClickListener(null);
        view7f0a0105 = null;
        view7f0a0223.setOnClickListener(null);
        view7f0a0223 = null;
    }
}
