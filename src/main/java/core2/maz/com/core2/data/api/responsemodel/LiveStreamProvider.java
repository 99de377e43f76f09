/*
 * Read-only: type and url are raw strings, and nothing checks that they belong together.
 * Serializable lets the object be kept in serialised form.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * Where a live item streams from: the provider type and its URL.
 */
public class LiveStreamProvider implements Serializable {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
