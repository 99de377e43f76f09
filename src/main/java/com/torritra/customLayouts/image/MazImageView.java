/*
 * An ImageView that loads a URL into itself through Glide. The shorter loadImage overloads pass
 * null options and callbacks to the full one. That one builds a Glide request, applies
 * ImageOptions when given, attaches a listener when callbacks are given, and starts the load into
 * this view. clear cancels that load through the same request manager.
 */
package com.torritra.customLayouts.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** An ImageView that loads its image from a URL. */
public class MazImageView extends ImageView {

    public MazImageView(Context context) {
        super(context);
    }

    public MazImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MazImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(String url) {
        loadImage(url, null, null);
    }

    public void loadImage(String url, ImageOptions options) {
        loadImage(url, options, null);
    }

    /** Loads url into this view; callbacks, if given, hear how it went. */
    public void loadImage(String url, ImageOptions options, final ImageLoaderCallbacks callbacks) {
        // Glide.with(this) binds the request to the lifecycle of the view's host, so the load
        // stops when that host is destroyed.
        RequestBuilder<Drawable> request = Glide.with(this).load(url);
        if (options != null)
            request = request.apply(options.toRequestOptions());
        if (callbacks != null)
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    callbacks.onFailed(e);
                    // Returning false lets Glide carry on with its own failure handling for this
                    // view, so the callback only observes.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    callbacks.onSuccess(resource);
                    // Returning false lets Glide still set the drawable into this view after
                    // onSuccess has run.
                    return false;
                }
            });
        // into(this) clears any earlier request on this view, so repeated calls show only the
        // latest URL.
        request.into(this);
    }

    /** Cancels a running load and empties the view. */
    public void clear() {
        Glide.with(this).clear(this);
    }
}
