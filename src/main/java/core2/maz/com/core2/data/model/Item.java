/*
 * Carries one feed entry as a mutable bean, with a setter for almost every field. It implements
 * ItemNAd so it can share a list with ad slots. equals and hashCode both key on the identifier, so
 * two separately built objects with the same identifier count as one in a set or as a map key. An
 * item without an identifier falls back to object identity in both methods, so it only matches
 * itself.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.api.responsemodel.Role;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A feed item: its identity, type, texts, cover image, media and EPG data. Menu extends it.
 */
public class Item implements ItemNAd, Serializable {
    /**
     * None of these strings has a default, so any field left unpopulated stays null.
     */
    private String identifier, type, title, subtitle, summary, copyright, rating, genre, contentUrl, sourceUrl,
            image, imageAltTag, duration, epgName, epgStartTime, epgEndTime;
    private int width, height, patternType;
    /**
     * These are primitives, so unset reads 0; epgTempDuration is a boxed Long and reads null
     * instead.
     */
    private long epgId, startTime, endTime;
    private Long epgTempDuration;
    /** Image URLs of the cover keyed by their width in pixels. */
    private Map<String, String> sizes;
    private List<CaptionModel> closedCaptions;
    private Role role;
    /**
     * Boxed Boolean: null means unset, distinct from true and false, and unboxing it without a
     * null check throws NullPointerException.
     */
    private Boolean showInterstitial;
    private Map<String, Object> videoAdTag;
    /**
     * The Menu this item belongs to; in this class only setParent touches it.
     */
    private Menu parent;

    /**
     * Always false, so every Item, and any Menu that does not override this, counts as content
     * rather than an ad slot.
     */
    @Override
    public boolean isDfpAd() {
        return false;
    }

    /** Items are the same feed item when their identifiers match. */
    @Override
    public boolean equals(Object o) {
        // Because the test is instanceof Item, an Item and a Menu with the same identifier are
        // equal. Worked example: two items both with identifier "a12" are equal even when their
        // titles differ. Two items with null identifiers are unequal unless they are the same
        // object.
        return this == o || o instanceof Item && identifier != null && identifier.equals(((Item) o).identifier);
    }

    @Override
    public int hashCode() {
        // Mirrors equals so that equal items hash alike: the identifier's hash when there is one,
        // otherwise the identity hash, which keeps the equals and hashCode contract for items
        // without an identifier.
        return identifier == null ? System.identityHashCode(this) : identifier.hashCode();
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Changing the identifier while the item sits in a HashSet or is a HashMap key strands it
     * under its old hash, so lookups no longer find it.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public void setImageAltTag(String imageAltTag) {
        this.imageAltTag = imageAltTag;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Returns the map itself; its keys are strings, so a width has to be turned into text before a
     * lookup.
     */
    public Map<String, String> getSizes() {
        return sizes;
    }

    public void setSizes(Map<String, String> sizes) {
        this.sizes = sizes;
    }

    /** "H:MM:SS", "MM:SS" or seconds. */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public List<CaptionModel> getClosedCaptions() {
        return closedCaptions;
    }

    public void setClosedCaptions(List<CaptionModel> closedCaptions) {
        this.closedCaptions = closedCaptions;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public long getEpgId() {
        return epgId;
    }

    public void setEpgId(long epgId) {
        this.epgId = epgId;
    }

    public String getEpgName() {
        return epgName;
    }

    public void setEpgName(String epgName) {
        this.epgName = epgName;
    }

    public String getEpgStartTime() {
        return epgStartTime;
    }

    public void setEpgStartTime(String epgStartTime) {
        this.epgStartTime = epgStartTime;
    }

    public String getEpgEndTime() {
        return epgEndTime;
    }

    public void setEpgEndTime(String epgEndTime) {
        this.epgEndTime = epgEndTime;
    }

    public Long getEpgTempDuration() {
        return epgTempDuration;
    }

    public void setEpgTempDuration(Long epgTempDuration) {
        this.epgTempDuration = epgTempDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Boolean getShowInterstitial() {
        return showInterstitial;
    }

    public void setShowInterstitial(Boolean showInterstitial) {
        this.showInterstitial = showInterstitial;
    }

    public Map<String, Object> getVideoAdTag() {
        return videoAdTag;
    }

    public void setVideoAdTag(Map<String, Object> videoAdTag) {
        this.videoAdTag = videoAdTag;
    }

    public int getPatternType() {
        return patternType;
    }

    public void setPatternType(int patternType) {
        this.patternType = patternType;
    }

    public void setParent(Menu parent) {
        this.parent = parent;
    }
}
