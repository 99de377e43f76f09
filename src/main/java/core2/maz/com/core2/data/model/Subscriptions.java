/*
 * Read-only; isDefault reads false and iap reads null when the feed leaves them out.
 */
package core2.maz.com.core2.data.model;

/**
 * A subscription offered by the feed, with its store product.
 */
public class Subscriptions {
    private IAP iap;
    private boolean isDefault;

    public IAP getIap() {
        return iap;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
