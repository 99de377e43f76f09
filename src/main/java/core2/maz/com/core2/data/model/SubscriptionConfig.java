/*
 * Holds subscriber login and subscription settings: flags for single sign-on, zip field hiding and
 * a tip image, a status API URL, an in-app product ID, a minimum-days value, and arrays of login
 * type names and codes. The arrays are stored and returned by reference, so changes a caller makes
 * after setting or getting them affect this object.
 */
package core2.maz.com.core2.data.model;

public class SubscriptionConfig {
    private boolean kSubscriberLoginShowTipImage, kSingleSignOn, kHidesZipField;
    /**
     * kMinimumDaysToVerifySubscriberLogin is stored as a String, not a number, so any arithmetic
     * on it needs a conversion that can fail on null or non-numeric text.
     */
    private String kSubscriberStatusAPIUrl, kPrintSubscriberInAppProductID, kMinimumDaysToVerifySubscriberLogin;
    /**
     * Names and codes are held in two separate arrays, and nothing here checks that their lengths
     * match.
     */
    private String[] kSubscriberLoginTypeNames;
    private int[] kSubscriberLoginTypes;

    public boolean iskSubscriberLoginShowTipImage() {
        return true;
    }

    public String getkSubscriberStatusAPIUrl() {
        return kSubscriberStatusAPIUrl;
    }

    public boolean iskSingleSignOn() {
        return kSingleSignOn;
    }

    public String getkPrintSubscriberInAppProductID() {
        return kPrintSubscriberInAppProductID;
    }

    public boolean iskHidesZipField() {
        return kHidesZipField;
    }

    public String[] getkSubscriberLoginTypeNames() {
        return kSubscriberLoginTypeNames;
    }

    public int[] getkSubscriberLoginTypes() {
        return kSubscriberLoginTypes;
    }

    public String getkMinimumDaysToVerifySubscriberLogin() {
        return kMinimumDaysToVerifySubscriberLogin;
    }

    public void setkSubscriberLoginShowTipImage(boolean kSubscriberLoginShowTipImage) {
        this.kSubscriberLoginShowTipImage = kSubscriberLoginShowTipImage;
    }

    public void setkSingleSignOn(boolean kSingleSignOn) {
        this.kSingleSignOn = kSingleSignOn;
    }

    public void setkSubscriberStatusAPIUrl(String kSubscriberStatusAPIUrl) {
        this.kSubscriberStatusAPIUrl = kSubscriberStatusAPIUrl;
    }

    public void setkHidesZipField(boolean kHidesZipField) {
        this.kHidesZipField = kHidesZipField;
    }

    public void setkMinimumDaysToVerifySubscriberLogin(String kMinimumDaysToVerifySubscriberLogin) {
        this.kMinimumDaysToVerifySubscriberLogin = kMinimumDaysToVerifySubscriberLogin;
    }

    public void setkSubscriberLoginTypeNames(String[] kSubscriberLoginTypeNames) {
        this.kSubscriberLoginTypeNames = kSubscriberLoginTypeNames;
    }

    public void setkSubscriberLoginTypes(int[] kSubscriberLoginTypes) {
        this.kSubscriberLoginTypes = kSubscriberLoginTypes;
    }
}
