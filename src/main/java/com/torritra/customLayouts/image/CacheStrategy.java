/*
 * Maps this package's disk-cache choice onto Glide's DiskCacheStrategy, which
 * ImageOptions.toRequestOptions passes on when a strategy is set.
 */
package com.torritra.customLayouts.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** What an image load keeps in the disk cache. */
public enum CacheStrategy {
    /** The original downloaded data. */
    SOURCE(DiskCacheStrategy.DATA);

    final DiskCacheStrategy glideStrategy;

    CacheStrategy(DiskCacheStrategy glideStrategy) {
        this.glideStrategy = glideStrategy;
    }
}
