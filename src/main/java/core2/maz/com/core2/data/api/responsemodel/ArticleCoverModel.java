/*
 * Read-only image data with no setters, so width and height read 0 when never set. sizes keys
 * widths as strings, so a lookup uses "320", not 320. Serialisation succeeds only if the map it
 * holds is itself serializable.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;
import java.util.Map;

/**
 * A cover image: its URL, alt text, size and the resized copies keyed by width in pixels.
 */
public class ArticleCoverModel implements Serializable {
    private String url;
    private String imageAltTag;
    private int width;
    private int height;
    private Map<String, String> sizes;

    public String getUrl() {
        return url;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Map<String, String> getSizes() {
        return sizes;
    }
}
