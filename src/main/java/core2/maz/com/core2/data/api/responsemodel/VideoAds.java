/*
 * Read-only ad settings. getAndroid is what CachingManager.getAdTagUrl returns, and the ad type
 * stays a raw string, so matching it against known names is left to the reader.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The feed's video ad settings: the Android ad rule URL, the ad type ("googleAd", "springServeAd")
 * and the video-id parameter name.
 */
public class VideoAds {
    private String android;
    private String videoAdtype;
    private String vidParameter;

    public String getAndroid() {
        return android;
    }

    public String getVideoAdtype() {
        return videoAdtype;
    }

    public String getVidParameter() {
        return vidParameter;
    }
}
