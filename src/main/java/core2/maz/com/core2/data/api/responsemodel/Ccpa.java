/*
 * Two read-only strings with no setters; either is null when the feed leaves it out, and
 * CachingManager.getCcpa returns null when there is no feed.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The feed's CCPA settings: the opt-out mail address and the message shown.
 */
public class Ccpa {
    private String ccpaMailId;
    private String ccpaMessage;

    public String getCcpaMailId() {
        return ccpaMailId;
    }

    public String getCcpaMessage() {
        return ccpaMessage;
    }
}
