/*
 * Chosen per load in ImageOptions, where only CENTER_CROP applies a Glide transform.
 */
package com.torritra.customLayouts.image;

/** How a loaded image is fitted: cropped to fill the view, or left to the view's scale type. */
public enum TransformImage {
    CENTER_CROP, NONE
}
