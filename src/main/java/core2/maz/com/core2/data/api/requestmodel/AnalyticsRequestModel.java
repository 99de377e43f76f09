/*
 * Both values are set once in the constructor and never read here; the object is the body of
 * sendAnalyticsData.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * An analytics hit copied to the backend's analytics log: the hit URL and the API key.
 */
public class AnalyticsRequestModel {
    private String url, apiKey;

    public AnalyticsRequestModel(String url, String apiKey) {
        this.url = url;
        this.apiKey = apiKey;
    }
}
