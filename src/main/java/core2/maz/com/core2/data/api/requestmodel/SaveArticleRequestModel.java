/*
 * Body of saveArticleApi, whose user and article ids go in the path; this object adds only the
 * platform and the token.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * Saves one article for the user: the platform ("android_mobile"/"amazon_mobile") and auth token.
 */
public class SaveArticleRequestModel {
    private String platform, authToken;

    public SaveArticleRequestModel(String platform, String authToken) {
        this.platform = platform;
        this.authToken = authToken;
    }
}
