/*
 * timed is a count of seconds and reads 0 when absent; iapModel is null when no product is
 * attached.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * An access rule in an API response: seconds of timed free access and its in-app product.
 */
public class MenuAccessModel {
    private long timed;
    private IAPModel iapModel;

    public long getTimed() {
        return timed;
    }

    public IAPModel getIapModel() {
        return iapModel;
    }
}
