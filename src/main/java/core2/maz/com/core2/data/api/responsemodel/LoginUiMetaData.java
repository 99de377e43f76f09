/*
 * A read-only tree of screen settings in which every level has getters only and may be null.
 * Reaching the purchase label colour goes through getNewSub().getColors().getPurLabelColor(), with
 * a null check at each step.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.UnifiedLoginColor;

/**
 * The feed's sign-in and subscription screen settings: colours and the terms and policy links.
 */
public class LoginUiMetaData {
    private NewSub newSub;
    private UnifiedLoginColor unifiedLoginColor;
    private UnifiedLoginUrls unifiedLoginUrls;

    public NewSub getNewSub() {
        return newSub;
    }

    public UnifiedLoginColor getUnifiedLoginColor() {
        return unifiedLoginColor;
    }

    public UnifiedLoginUrls getUnifiedLoginUrls() {
        return unifiedLoginUrls;
    }

    /** The subscription screen. */
    public static class NewSub {
        private Colors colors;

        public Colors getColors() {
            return colors;
        }
    }

    /**
     * Colours are kept as strings; CachingManager.getColor turns one into an int and falls back to
     * black when the string is malformed.
     */
    public static class Colors {
        private String purLabelColor;

        public String getPurLabelColor() {
            return purLabelColor;
        }
    }

    public static class UnifiedLoginUrls {
        private String termsUrl, policyUrl;

        public String getTermsUrl() {
            return termsUrl;
        }

        public String getPolicyUrl() {
            return policyUrl;
        }
    }
}
