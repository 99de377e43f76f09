/*
 * Getter names keep the snake_case field names. Each part, including the nested PrivacyData, is
 * null when the feed omits it.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The feed's GDPR consent screen: header, submit text and the privacy notices.
 */
public class GdprData {
    private String header_text;
    private String submit_text;
    private PrivacyData privacy;

    public String getHeader_text() {
        return header_text;
    }

    public String getSubmit_text() {
        return submit_text;
    }

    public PrivacyData getPrivacy() {
        return privacy;
    }
}
