/*
 * Maps this package's load priority onto Glide's Priority, which ImageOptions passes to the
 * request when one is set.
 */
package com.torritra.customLayouts.image;

/** How soon an image load runs. */
public enum Priority {
    HIGH(com.bumptech.glide.Priority.HIGH);

    final com.bumptech.glide.Priority glidePriority;

    Priority(com.bumptech.glide.Priority glidePriority) {
        this.glidePriority = glidePriority;
    }
}
