/*
 * Extends ViewPager with an on/off switch for paging and a rule for horizontal drags over a web
 * view. The host keeps the three public flags current, and canScroll reads them when the pager
 * decides whether to take a drag or leave it to the touched web view.
 */
package core2.maz.com.core2.utills.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, and that leaves a horizontal swipe to the article's
 * web view while the touched content can still scroll that way or the page is zoomed.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Written by the host and read only in canScroll.
     */
    public boolean webViewCanScrollLeft, webViewCanScrollRight, isWebViewZoomed;
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With paging off, the short-circuit skips super entirely, so the pager never drags.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here never intercepts, which leaves every touch to the children.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    /** dx > 0 is a swipe towards the previous page, which scrolls the content to the left. */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // True makes the pager leave the drag to the web view, and a zoomed page keeps every
        // horizontal drag. The default check recurses into children through this same method, so
        // web views nested deeper are caught too.
        if (v instanceof WebView)
            return isWebViewZoomed || (dx > 0 ? webViewCanScrollLeft : webViewCanScrollRight);
        return super.canScroll(v, checkV, dx, x, y);
    }
}
