/*
 * Chooses among width-keyed copies of a cover and loads the chosen one into a MazImageView,
 * falling back to the original image when that load fails. getBestImageUrl supplies the URL that
 * loadImage tries first.
 */
package core2.maz.com.core2.utills;

import android.graphics.drawable.Drawable;

import com.torritra.customLayouts.image.Dimensions;
import com.torritra.customLayouts.image.ImageLoaderCallbacks;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.Priority;
import com.torritra.customLayouts.image.TransformImage;

import java.util.Map;

/** Picks and loads the resized copy of a cover image that suits a view's width. */
public class ImageCoverHandler {

    /**
     * The copy in sizes (URLs keyed by width in pixels) whose width is closest to width, the wider
     * one on a tie; imageUrl when there is none.
     */
    public static String getBestImageUrl(Map<String, String> sizes, int width, String imageUrl) {
        String best = imageUrl;
        // -1 marks that no copy has been chosen yet, so the first usable entry is always taken.
        int bestWidth = -1;
        if (sizes != null) {
            for (Map.Entry<String, String> size : sizes.entrySet()) {
                int w;
                try {
                    // Keys are trimmed, and a key that is not a whole number, such as "large", is
                    // skipped.
                    w = Integer.parseInt(size.getKey().trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                int diff = Math.abs(w - width), bestDiff = Math.abs(bestWidth - width);
                // For width 500 with keys 400, 600 and 1000, the diffs are 100, 100 and 500. 600
                // beats 400 as the wider tie whatever the map order, and 1000 loses. Null URLs are
                // never chosen.
                if (size.getValue() != null && (bestWidth < 0 || diff < bestDiff || (diff == bestDiff && w > bestWidth))) {
                    best = size.getValue();
                    bestWidth = w;
                }
            }
        }
        return best;
    }

    /** Loads bestUrl, and the original image if that fails. */
    public static void loadImage(String imageUrl, String bestUrl, MazImageView view) {
        load(imageUrl, bestUrl, view, null);
    }

    /** As loadImage, at the given size in pixels. */
    public static void loadImage(String imageUrl, String bestUrl, MazImageView view, int width, int height) {
        ImageOptions options = new ImageOptions(Priority.HIGH, TransformImage.NONE);
        options.setDimensions(new Dimensions(width, height));
        load(imageUrl, bestUrl, view, options);
    }

    private static void load(final String imageUrl, String bestUrl, final MazImageView view, final ImageOptions options) {
        view.loadImage(bestUrl, options, new ImageLoaderCallbacks() {
            @Override
            public void onSuccess(Drawable drawable) {
            }

            @Override
            public void onFailed(Exception e) {
                // Retries with the original only when it exists and differs from the URL that
                // failed, so a failing original is not loaded twice. The retry is posted to the
                // view's message queue and has no further fallback here.
                if (imageUrl != null && !imageUrl.equals(bestUrl))
                    view.post(() -> view.loadImage(imageUrl, options));
            }
        });
    }
}
