/*
 * Supplies the two fields that every user request body shares. Subclasses inherit them, and each
 * new instance reads the store flag and the saved token once, when it is constructed.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.managers.PersistentManager;

import java.io.Serializable;

/**
 * The platform and the signed-in user's auth token, which every user request carries; both are
 * taken when the request is made.
 */
public class BaseModel implements Serializable {
    private String platform = AppConstants.isAmazon ? "amazon_mobile" : "android_mobile";
    /**
     * A token saved after this object is built is not picked up, so build a fresh instance to
     * carry it.
     */
    private String auth_token = PersistentManager.getAuthToken();

    public String getPlatform() {
        return platform;
    }

    public String getAuth_token() {
        return auth_token;
    }
}
