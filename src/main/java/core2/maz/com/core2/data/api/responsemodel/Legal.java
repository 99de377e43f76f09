/*
 * A read-only label and URL, each null when absent; CachingManager.getLegal returns null when
 * there is no feed.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The feed's legal link: its label and URL.
 */
public class Legal {
    private String legalLabel;
    private String legalUrl;

    public String getLegalLabel() {
        return legalLabel;
    }

    public String getLegalUrl() {
        return legalUrl;
    }
}
