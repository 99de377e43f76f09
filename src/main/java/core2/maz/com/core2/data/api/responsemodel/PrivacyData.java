/*
 * Three read-only notices, one per party, each null when absent; the getter names keep the
 * snake_case field names.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The privacy notices of the consent screen: the publisher's, third parties' and the platform's.
 */
public class PrivacyData {
    private Notice partner, third_party, maz;

    public Notice getPartner() {
        return partner;
    }

    public Notice getThird_party() {
        return third_party;
    }

    public Notice getMaz() {
        return maz;
    }

    /** A notice text with the label and URL of its policy link. */
    public static class Notice {
        /**
         * Each Notice pairs a text with a link, and label and url may each be null independently
         * of the text.
         */
        private String text, label, url;

        public String getText() {
            return text;
        }

        public String getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }
    }
}
