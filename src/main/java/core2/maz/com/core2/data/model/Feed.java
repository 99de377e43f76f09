/*
 * Holds the whole app feed as one read-only object. Nothing in it assigns a field after
 * construction, so its values come only from whatever populates it, and every getter hands back
 * the stored reference itself. The lists from getSections, getSubscriptions and the two key
 * getters are the live lists, so a caller that sorts or edits one changes what every other reader
 * sees. Unset object and string fields read as null and booleans as false. Counts read as 0,
 * except the two display-ad values that start at -1.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.features.onboarding.model.OnboardingMetadata;
import java.util.ArrayList;

/**
 * The app feed: its sections (the main screen's tabs, in order), colours, ads, saved-section and
 * sign-in settings.
 */
public class Feed {
    /**
     * Reads null rather than empty when never populated, so check it before iterating.
     */
    private ArrayList<Menu> sections;
    /**
     * Two independent lists declared together; either can be null without the other.
     */
    private ArrayList<String> googleAdsKeys, videoAdsKeys;
    private ArrayList<Subscriptions> subscriptions;
    /**
     * Starts at -1, unlike the video pair below that start at 0, so an unset display-ad value can
     * be told apart from an explicit zero.
     */
    private int adFrequency = -1;
    private int firstAdIndex = -1;
    /**
     * Defaults to 0 when unset, which a reader cannot tell apart from a feed value of 0.
     */
    private int videoAdFrequency;
    private int firstVideoAdIndex;
    private String spotxId;
    private VideoAds videoAds;
    /**
     * Feature switches; each reads false unless populated, so a missing key reads the same as an
     * explicit false.
     */
    private boolean userSync;
    private boolean singleSignOn;
    private boolean geoFence;
    private boolean hasSavedSection;
    private boolean hasSearch;
    private CtaModel ctaModel;
    private OnboardingMetadata onboardingMetadata;
    /**
     * Colours are kept as raw strings with no parsing or validation here, so a malformed value
     * only surfaces where it is parsed.
     */
    private String primaryColor;
    private String secondaryColor;
    private String splashBackgroundColor;
    private String tabBarColor;
    private String buttonColor;
    private String savedBgColor;
    private String savedTextColor;
    private String videoGridBgColor;
    private String videoGridTextColor;
    private String savedIconUrl;
    private String savedFillIconUrl;
    private String savedEmptyText;
    /**
     * The logo reuses the article cover model rather than a plain URL string.
     */
    private ArticleCoverModel logo;
    private String defaultCountry;
    private String defaultCountryName;
    private LoginUiMetaData loginUiMetaData;
    private SubscriberTypeMetaData subscriberTypeMetaData;
    private Ccpa ccpa;
    private Legal legal;
    private GdprData gdprData;
    /**
     * Password-reset settings are held in the same type as the reset call's answer and exposed
     * under the restore name.
     */
    private ResetPasswordResponse restorePasswordMetaData;

    public ArrayList<Menu> getSections() {
        return sections;
    }

    public ArrayList<Subscriptions> getSubscriptions() {
        return subscriptions;
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    public int getFirstAdIndex() {
        return firstAdIndex;
    }

    public int getVideoAdFrequency() {
        return videoAdFrequency;
    }

    public int getFirstVideoAdIndex() {
        return firstVideoAdIndex;
    }

    public String getSpotxId() {
        return spotxId;
    }

    public VideoAds getVideoAds() {
        return videoAds;
    }

    public boolean isUserSync() {
        return userSync;
    }

    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    public boolean isGeoFence() {
        return geoFence;
    }

    public boolean isHasSavedSection() {
        return hasSavedSection;
    }

    public boolean isHasSearch() {
        return hasSearch;
    }

    public CtaModel getCtaModel() {
        return ctaModel;
    }

    public OnboardingMetadata getOnboardingMetadata() {
        return onboardingMetadata;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getSplashBackgroundColor() {
        return splashBackgroundColor;
    }

    public String getTabBarColor() {
        return tabBarColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getSavedBgColor() {
        return savedBgColor;
    }

    public String getSavedTextColor() {
        return savedTextColor;
    }

    public String getVideoGridBgColor() {
        return videoGridBgColor;
    }

    public String getVideoGridTextColor() {
        return videoGridTextColor;
    }

    public String getSavedIconUrl() {
        return savedIconUrl;
    }

    public String getSavedFillIconUrl() {
        return savedFillIconUrl;
    }

    public String getSavedEmptyText() {
        return savedEmptyText;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public String getDefaultCountryName() {
        return defaultCountryName;
    }

    public LoginUiMetaData getLoginUiMetaData() {
        return loginUiMetaData;
    }

    public SubscriberTypeMetaData getSubscriberTypeMetaData() {
        return subscriberTypeMetaData;
    }

    public Ccpa getCcpa() {
        return ccpa;
    }

    public Legal getLegal() {
        return legal;
    }

    public GdprData getGdprData() {
        return gdprData;
    }

    public ResetPasswordResponse getRestorePasswordMetaData() {
        return restorePasswordMetaData;
    }

    public ArrayList<String> getGoogleAdsKeys() {
        return googleAdsKeys;
    }

    public ArrayList<String> getVideoAdsKeys() {
        return videoAdsKeys;
    }
}
