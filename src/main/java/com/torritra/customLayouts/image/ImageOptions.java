/*
 * Collects the settings of one image load and turns them into Glide RequestOptions. Placeholder,
 * priority and transform are fixed at construction, while disk strategy and dimensions are set
 * afterwards. All of them are read only when toRequestOptions runs, so the setters must be called
 * before the options go to MazImageView.loadImage.
 */
package com.torritra.customLayouts.image;

import com.bumptech.glide.request.RequestOptions;

/** Options of one image load. */
public class ImageOptions {
    private final int placeholder;
    private final Priority priority;
    private final TransformImage transform;
    private CacheStrategy diskStrategy;
    private Dimensions dimensions;

    public ImageOptions(Priority priority, TransformImage transform) {
        this(0, transform, priority);
    }

    /** A placeholder drawable resource shown while loading; 0 for none. */
    public ImageOptions(int placeholder, TransformImage transform, Priority priority) {
        this.placeholder = placeholder;
        this.transform = transform;
        this.priority = priority;
    }

    public void setDiskStrategy(CacheStrategy diskStrategy) {
        this.diskStrategy = diskStrategy;
    }

    public void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Each RequestOptions call's result is reassigned and used for the next step. Unset values
     * (placeholder 0, or a null priority, strategy or dimensions) leave Glide's defaults.
     */
    RequestOptions toRequestOptions() {
        RequestOptions options = new RequestOptions();
        if (placeholder != 0)
            options = options.placeholder(placeholder);
        if (priority != null)
            options = options.priority(priority.glidePriority);
        // Any transform other than CENTER_CROP, null included, calls dontTransform, so the view's
        // scale type decides the fit.
        options = transform == TransformImage.CENTER_CROP ? options.centerCrop() : options.dontTransform();
        if (diskStrategy != null)
            options = options.diskCacheStrategy(diskStrategy.glideStrategy);
        if (dimensions != null)
            options = options.override(dimensions.width, dimensions.height);
        return options;
    }
}
