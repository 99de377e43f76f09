/*
 * Holds mobile app settings: tracking identifiers, an auto-cache item limit, feature flags and the
 * ad configuration, all exposed only through getters. No setters or constructors are declared, so
 * each field keeps its Java default (null, 0 or false) unless something outside these methods
 * fills it.
 */
package core2.maz.com.core2.data.model;

public class MobileConfig {
    private String versionName;
    private String kAndroidGATrackingId, kMasterGATrackingId, kLocalyticsAppKey, google_license_key;
    private int kAutoCacheItemLimitCount;
    private boolean removePoweredByMaz, kEnableFaceBookAnalytics, kHasSubscription;
    private DfpAdsConfig kDFPAds;

    public String getVersionName() {
        return versionName;
    }

    public String getkAndroidGATrackingId() {
        return kAndroidGATrackingId;
    }

    public String getkMasterGATrackingId() {
        return kMasterGATrackingId;
    }

    public String getkLocalyticsAppKey() {
        return kLocalyticsAppKey;
    }

    public String getGoogle_license_key() {
        return google_license_key;
    }

    public boolean isRemovePoweredByMaz() {
        return removePoweredByMaz;
    }

    public int getkAutoCacheItemLimitCount() {
        return kAutoCacheItemLimitCount;
    }

    public boolean iskHasSubscription() {
        return true;
    }

    public boolean iskEnableFaceBookAnalytics() {
        return kEnableFaceBookAnalytics;
    }

    /**
     * Exposes the kDFPAds field under a different getter name; it returns null when no ad config
     * was populated.
     */
    public DfpAdsConfig getDfpAdsConfig() {
        return kDFPAds;
    }
}
