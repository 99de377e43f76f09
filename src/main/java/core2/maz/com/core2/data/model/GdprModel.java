/*
 * Built once with both flags and never changed afterwards. It has no getters, so the two values
 * are only read by whatever serialises the object.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The user's GDPR consents sent with a sign-in: to the publisher and to third parties.
 */
public class GdprModel implements Serializable {
    private boolean consent;
    private boolean thirdPartyConsent;

    public GdprModel(boolean consent, boolean thirdPartyConsent) {
        this.consent = consent;
        this.thirdPartyConsent = thirdPartyConsent;
    }
}
