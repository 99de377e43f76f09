/*
 * Body of secretUnlock, which is sent to a caller-supplied URL; the three strings are fixed at
 * construction and never read here.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * A secret unlock code to check for the app.
 */
public class UnlockRequestModel {
    private String secretCode, appId, appType;

    public UnlockRequestModel(String secretCode, String appId, String appType) {
        this.secretCode = secretCode;
        this.appId = appId;
        this.appType = appType;
    }
}
