/*
 * active reads false when the response omits it, so an absent value counts as inactive.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A user's subscription as the subscription API returns it.
 */
public class SubscriptionResponseModel {
    private boolean active;

    public boolean isActive() {
        return active;
    }
}
