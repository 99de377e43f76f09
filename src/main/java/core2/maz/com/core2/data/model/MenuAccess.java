/*
 * Both fields have setters and nothing validates them; an unset iap reads null, and a negative
 * timed value is stored as given.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * Access rule of a menu: seconds of timed free access (0 = none) and its in-app product.
 */
public class MenuAccess implements Serializable {
    private long timed;
    private IAP iap;

    public long getTimed() {
        return timed;
    }

    public void setTimed(long timed) {
        this.timed = timed;
    }

    public IAP getIap() {
        return iap;
    }

    public void setIap(IAP iap) {
        this.iap = iap;
    }
}
