/*
 * A pixel size that ImageOptions passes to Glide's override, so the load decodes to it.
 */
package com.torritra.customLayouts.image;

/** The size, in pixels, an image is loaded at. */
public class Dimensions {
    final int width, height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
