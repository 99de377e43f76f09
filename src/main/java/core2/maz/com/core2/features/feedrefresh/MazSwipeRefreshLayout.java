/*
 * Adds a per-gesture sideways test in front of SwipeRefreshLayout's interception. DOWN records the
 * start point and clears the flag. Once a MOVE has gone further sideways than the touch slop and
 * further sideways than down, the rest of that gesture is never intercepted.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh of the themes. A drag that is mainly sideways (a carousel page or a video-grid
 * row inside) is left to the child and never starts a refresh.
 */
public class MazSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The platform touch slop in pixels, scaled for the display.
     */
    private final int touchSlop;
    private float startX, startY;
    private boolean isSideways;

    public MazSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public MazSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            isSideways = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(event.getX() - startX);
            // Example: with a 16 px slop, 20 px right and 5 px down counts as sideways; 20 right
            // and 30 down goes to the normal refresh check.
            if (isSideways || (dx > touchSlop && dx > Math.abs(event.getY() - startY))) {
                isSideways = true;
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
