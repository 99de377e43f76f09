/*
 * Receives the outcome of MazImageView.loadImage: the loaded drawable, or Glide's failure
 * exception.
 */
package com.torritra.customLayouts.image;

import android.graphics.drawable.Drawable;

public interface ImageLoaderCallbacks {
    void onSuccess(Drawable drawable);

    void onFailed(Exception e);
}
