/*
 * Lays out rows as a vertical list whose bottom padding, as the layout sees it, is always the
 * value given at construction rather than the RecyclerView's own.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list of mosaic rows with a fixed bottom padding (the mosaic margin).
 */
public class MoasicViewLayoutManager extends LinearLayoutManager {
    private final int padding;

    public MoasicViewLayoutManager(Context context, int bottomPadding) {
        super(context);
        padding = bottomPadding;
    }

    @Override
    public int getPaddingBottom() {
        return padding;
    }
}
