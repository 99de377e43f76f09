/*
 * A rounded card holding two overlaid children: a centre-cropped cover that fills the card and a
 * play icon centred on top. setData converts the requested dp size to pixels and asks
 * ImageCoverHandler for the resized cover copy closest to that width. It loads that copy at that
 * size and shows the play icon only for playable types.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

/**
 * A video-grid card: the item's cover filling the card, with a play mark on video and audio items.
 */
public class MazCardView extends CardView {
    private final MazImageView imageView;
    private final ImageView playView;

    public MazCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new MazImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playView = new ImageView(context);
        playView.setImageResource(R.drawable.podcast_play);
        addView(playView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // setRadius takes pixels, so the 4 dp corner is converted first.
        setRadius(AppUtils.dipToPixels(context, 4));
    }

    /** dpSize is the card's size in dp; the cover copy nearest to its width in pixels is loaded. */
    public void setData(Menu item, PointF dpSize) {
        // The casts truncate; for example, 150 dp at density 2 gives 300 px, and 100.5 px becomes
        // 100.
        int width = (int) AppUtils.dipToPixels(getContext(), dpSize.x);
        int height = (int) AppUtils.dipToPixels(getContext(), dpSize.y);
        String url = ImageCoverHandler.getBestImageUrl(item.getSizes(), width, item.getImage());
        ImageCoverHandler.loadImage(item.getImage(), url, imageView, width, height);
        imageView.setContentDescription(item.getImageAltTag());
        String type = item.getType();
        // Matching ignores case, so "VID" counts too; a null type matches none and hides the icon.
        boolean isPlayable = "vid".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type) || "live".equalsIgnoreCase(type) || "fake".equalsIgnoreCase(type);
        playView.setVisibility(isPlayable ? VISIBLE : GONE);
    }
}
