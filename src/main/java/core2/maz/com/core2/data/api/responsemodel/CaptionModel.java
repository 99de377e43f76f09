/*
 * Read-only: both values are null unless filled from a response, and Serializable lets the object
 * be stored or passed in serialised form.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.io.Serializable;

/**
 * A closed-caption track: its language and file URL.
 */
public class CaptionModel implements Serializable {
    private String lang;
    private String url;

    public String getLang() {
        return lang;
    }

    public String getUrl() {
        return url;
    }
}
