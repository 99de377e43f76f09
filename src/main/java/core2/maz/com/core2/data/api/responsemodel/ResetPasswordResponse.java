/*
 * The URL is null when the feed sets none, and CachingManager.getRestorePasswordMetaData returns
 * null when there is no feed.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The feed's password-reset settings: an external reset page, if any.
 */
public class ResetPasswordResponse {
    private String extForgotPasswordWebUrl;

    public String getExtForgotPasswordWebUrl() {
        return extForgotPasswordWebUrl;
    }
}
