/*
 * Holds the fields common to item responses behind getters only. Every value comes from the
 * response that fills it, and absent primitives read as 0 or false.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;
import java.util.Map;

/**
 * What every item of an API response carries: identity, type, content and source URLs (items is the
 * content URL), media, EPG and ad data, and access flags.
 */
public class BaseItemResponseModel {
    private String identifier;
    private String type;
    private String title;
    /**
     * Despite its name, items holds a single string, the URL of the item's content, not a list.
     */
    private String items;
    private String sourceUrl;
    /**
     * epgId is a long, so an item without EPG data reads 0 here rather than null.
     */
    private long epgId;
    private String epgName;
    /**
     * Start and end times stay raw strings; any parsing or time-zone handling is left to whoever
     * reads them.
     */
    private String epgStartTime;
    private String epgEndTime;
    private String duration;
    private List<CaptionModel> closedCaptions;
    private Role role;
    private String copyright;
    private String rating;
    private String genre;
    /**
     * Boxed, unlike the other flags, so an absent value (null) can be told apart from an explicit
     * false; unboxing a null into a boolean throws.
     */
    private Boolean showInterstitial;
    /**
     * The ad targeting maps keep Object values, so numbers, strings and nested values arrive
     * untyped, and the reader must check each value's type.
     */
    private Map<String, Object> spotxKvp;
    private Map<String, Object> googleAdsKvp;
    private Map<String, Object> videoAdsKvp;
    private Map<String, Object> videoAdTag;
    private LiveStreamProvider liveStreamProvider;
    private ArticleCoverModel liveFeedImage;
    /**
     * Primitive flags default to false, so a response that omits them yields an unlocked,
     * non-downloadable, non-shareable item.
     */
    private boolean locked;
    private boolean showVideoDownload;
    private String shareLinkUrl;
    private boolean shareable;

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getItems() {
        return items;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public long getEpgId() {
        return epgId;
    }

    public String getEpgName() {
        return epgName;
    }

    public String getEpgStartTime() {
        return epgStartTime;
    }

    public String getEpgEndTime() {
        return epgEndTime;
    }

    public String getDuration() {
        return duration;
    }

    public List<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public Role getRole() {
        return role;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getRating() {
        return rating;
    }

    public String getGenre() {
        return genre;
    }

    public Boolean getShowInterstitial() {
        return showInterstitial;
    }

    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    public Map<String, Object> getGoogleAdsKvp() {
        return googleAdsKvp;
    }

    public Map<String, Object> getVideoAdsKvp() {
        return videoAdsKvp;
    }

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public LiveStreamProvider getLiveStreamProvider() {
        return liveStreamProvider;
    }

    public ArticleCoverModel getLiveFeedImage() {
        return liveFeedImage;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShowVideoDownload() {
        return showVideoDownload;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public boolean isShareable() {
        return shareable;
    }
}
