/*
 * Body of sendPushNotification. All four values are fixed at construction and have no getters, so
 * a null country is passed through unchanged to serialisation.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * Registers the device's push token for the app; country is the user's country code or null.
 */
public class PushNotificationRequestModel {
    private String deviceToken, appId, apiKey, country;

    public PushNotificationRequestModel(String deviceToken, String appId, String apiKey, String country) {
        this.deviceToken = deviceToken;
        this.appId = appId;
        this.apiKey = apiKey;
        this.country = country;
    }
}
