/*
 * Feeds every touch into a ViewDragHelper whose callback does the work: it clamps the center's
 * horizontal position, moves the side views by the same step, reports swipe events to the listener
 * and picks where a released drag settles. computeScroll drives the settle animations frame by
 * frame. onLayout lays the side views flush against the center's current edges, so they start off
 * screen and slide in with it. The listener is optional, and events are skipped while it is null.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

/**
 * Swipes its center view (the first child without left/right layout_gravity) sideways to reveal
 * the view attached to its right edge (a later child) or left edge (layout_gravity left). The
 * center can be dragged as far as the side view's clamp; released, it settles closed, open (the
 * side view's width, its sticky edge) or at the clamp.
 */
public class SwipeLayout extends ViewGroup {
    /**
     * Created with sensitivity 1, the helper's default touch slop.
     */
    private final ViewDragHelper dragHelper;
    private View leftView, centerView, rightView;
    private OnSwipeListener onSwipeListener;
    /**
     * swipeBegun makes onBeginSwipe fire once per capture. clampReached makes a clamp event fire
     * once per arrival, until the center moves back inside the clamp.
     */
    private boolean swipeBegun, clampReached;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the enabled center view can be grabbed; the side views never are.
                return child == centerView && child.isEnabled();
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                swipeBegun = false;
                // Stops a scrolling parent from taking over the gesture once the horizontal drag
                // has started.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range lets ViewDragHelper pass its touch-slop check, so a drag can
                // start even over clickable children.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The range runs from minus the right view's clamp to plus the left view's clamp,
                // and a missing side pins that end to 0. For example, with only a right view at
                // CLAMP_PARENT in a 1080 px layout, left stays within -1080..0.
                return Math.max(rightView == null ? 0 : -clampOf(rightView), Math.min(leftView == null ? 0 : clampOf(leftView), left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // The side views follow the center by the same dx so they stay attached to its
                // edges.
                if (leftView != null) leftView.offsetLeftAndRight(dx);
                if (rightView != null) rightView.offsetLeftAndRight(dx);
                if (onSwipeListener == null || dx == 0) return;
                boolean moveToRight = dx > 0;
                // This separates finger movement from the settle animation, which is how the first
                // and second clamp events are told apart.
                boolean dragging = dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
                if (dragging && !swipeBegun) {
                    swipeBegun = true;
                    onSwipeListener.onBeginSwipe(SwipeLayout.this, moveToRight);
                }
                // Fires each time the center passes the left view's width, its open position, in
                // either direction.
                if (leftView != null && crossed(left, dx, leftView.getWidth()))
                    onSwipeListener.onLeftStickyEdge(SwipeLayout.this, moveToRight);
                if (rightView != null && crossed(left, dx, -rightView.getWidth()))
                    onSwipeListener.onRightStickyEdge(SwipeLayout.this, moveToRight);
                // The side that applies is decided by which way the center is displaced.
                View side = left < 0 ? rightView : leftView;
                if (side == null || Math.abs(left) < clampOf(side)) {
                    clampReached = false;
                } else if (!clampReached) {
                    clampReached = true;
                    if (dragging) onSwipeListener.onFirstSwipeClampReached(SwipeLayout.this, moveToRight);
                    else onSwipeListener.onSecondSwipeClampReached(SwipeLayout.this, moveToRight);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int left = releasedChild.getLeft();
                View side = left < 0 ? rightView : leftView;
                int target = 0;
                if (side != null && left != 0) {
                    // velocity > 0 means moving away from closed, whatever the side.
                    int sign = left < 0 ? -1 : 1, dist = Math.abs(left), clamp = clampOf(side);
                    int open = Math.min(side.getWidth(), clamp);
                    float velocity = xvel * sign, minVelocity = dragHelper.getMinVelocity();
                    // A fling back toward closed closes, whatever the distance. Past the midpoint
                    // between open and clamp the center snaps to the clamp. Past half of open, or
                    // on an outward fling, it opens. Otherwise it closes. For example, with a 300
                    // px side and a 1080 px clamp, open is 300: a distance of 700 beats 690 and
                    // goes to the clamp, while 200 beats 150 and opens.
                    if (velocity < -minVelocity) target = 0;
                    else if (dist > (open + clamp) / 2) target = sign * clamp;
                    else if (dist > open / 2 || velocity > minVelocity) target = sign * open;
                }
                // Settling only starts here; computeScroll has to keep calling continueSettling to
                // move it.
                if (dragHelper.settleCapturedViewAt(target, releasedChild.getTop())) postInvalidateOnAnimation();
            }
        });
    }

    /** True when the move from left - dx to left reaches edge from elsewhere. */
    private static boolean crossed(int left, int dx, int edge) {
        // left - dx is the previous position. Starting exactly on the edge does not count, so
        // leaving it fires nothing. The product is taken as a long to avoid int overflow. For
        // example, with edge 200, going from 190 to 205 gives (-10) * 5 = -50, which is at most 0,
        // so it is true.
        return left - dx != edge && (long) (left - dx - edge) * (left - edge) <= 0;
    }

    /** The clamp in pixels: the parent's width, the side view's own width, or the given value. */
    private int clampOf(View side) {
        int clamp = ((LayoutParams) side.getLayoutParams()).clamp;
        // CLAMP_PARENT and CLAMP_SELF depend on current widths, so they are resolved on every call
        // rather than stored.
        return clamp == LayoutParams.CLAMP_PARENT ? getWidth() : clamp == LayoutParams.CLAMP_SELF ? side.getWidth() : clamp;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public View getRightView() {
        return rightView;
    }

    /** Slides the center view back to closed. */
    public void animateReset() {
        if (centerView != null && dragHelper.smoothSlideViewTo(centerView, 0, centerView.getTop()))
            postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Asks for another frame until the settle animation ends; without this, settles and
        // animateReset would never move.
        if (dragHelper.continueSettling(true)) postInvalidateOnAnimation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout so the helper sees it
        // all.
        return true;
    }

    @Override
    public void onViewAdded(View child) {
        // Gravity is made absolute first, so start and end resolve to left and right by layout
        // direction. Children are assigned in the order they are added.
        int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (gravity == Gravity.LEFT) leftView = child;
        else if (gravity != Gravity.RIGHT && centerView == null) centerView = child;
        else rightView = child;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with this layout's own specs, and the layout takes the size of its
        // largest child.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Keeps the center view's current swipe offset across layouts. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (centerView == null) return;
        // Reading the center's current left keeps an open or partly swiped state through a
        // relayout. On the first layout it is 0.
        int left = centerView.getLeft(), right = left + centerView.getMeasuredWidth();
        centerView.layout(left, 0, right, centerView.getMeasuredHeight());
        if (leftView != null) leftView.layout(left - leftView.getMeasuredWidth(), 0, left, leftView.getMeasuredHeight());
        if (rightView != null) rightView.layout(right, 0, right + rightView.getMeasuredWidth(), rightView.getMeasuredHeight());
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // With no layout params given, children fill the parent and have no gravity, so they count
        // as center candidates.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Only width and height are copied, so gravity falls back to NO_GRAVITY.
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params that fail this check are converted through generateLayoutParams(p), so the casts
        // in onViewAdded and clampOf always succeed.
        return p instanceof LayoutParams;
    }

    /** gravity comes from android:layout_gravity; clamp is how far the center may swipe toward this view. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int CLAMP_PARENT = -1;
        public static final int CLAMP_SELF = -2;
        public int gravity = Gravity.NO_GRAVITY;
        /**
         * Defaults to CLAMP_PARENT, a full-width swipe; any value of 0 or more is a pixel
         * distance.
         */
        public int clamp = CLAMP_PARENT;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The array holds the single attribute, so its value sits at index 0. The TypedArray
            // must be recycled after reading.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_gravity});
            gravity = a.getInt(0, Gravity.NO_GRAVITY);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout layout, boolean moveToRight);

        /** The clamp reached under the finger. */
        void onFirstSwipeClampReached(SwipeLayout layout, boolean moveToRight);

        /** The clamp reached by the settle after release. */
        void onSecondSwipeClampReached(SwipeLayout layout, boolean moveToRight);

        void onLeftStickyEdge(SwipeLayout layout, boolean moveToRight);

        void onRightStickyEdge(SwipeLayout layout, boolean moveToRight);
    }
}
