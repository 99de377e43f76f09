/*
 * Models one menu node that can hold child Menu objects in menus and Item entries in itemList, so
 * nested Menu objects form a tree. Nearly every member is a plain accessor over a display,
 * download, ad or access setting. The one piece of logic is isLandscape, which resolves thumbnail
 * orientation by preferring this menu's own value and falling back to a supplied menu's. Lists and
 * maps are stored and handed out by reference, so callers share state with this object.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.data.api.responsemodel.ArticleCoverModel;
import core2.maz.com.core2.data.api.responsemodel.LiveStreamProvider;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Menu extends Item {
    /**
     * Child menus start null, unlike itemList, so code that iterates them must check for null when
     * setMenus was never called.
     */
    private ArrayList<Menu> menus;
    /**
     * Created empty at construction so addItem works without a prior setItemList; replacing it
     * through setItemList(null) would make the next addItem throw NullPointerException.
     */
    private ArrayList<Item> itemList = new ArrayList<>();
    /**
     * Holds another Menu exactly as passed to setLastMenu; nothing in this class fills it
     * automatically.
     */
    private Menu lastMenu;
    /**
     * Every string attribute starts null; published, modified, coverDate and hpubModified are kept
     * as raw strings and never parsed here.
     */
    private String thumbOrientation, sectionName, shareLinkUrl, downloadUrl, coverDate, pdfUrl, customUrl,
            published, modified, feedTitle, label, hpubUrl, hpubInfo, hpubModified, layout, layoutPattern, contentNavBarTitleType, mazIDSectionType;
    /**
     * Despite the is prefix this is an int sort key, 0 when no setter runs.
     */
    private int isSortingKey = 0;
    private String bannerId;
    /**
     * Every flag declared here defaults to false except showAd and showVideoAd, which start true,
     * so ads stay enabled until a setter turns them off.
     */
    private boolean isHideTitle, special, isDefault, isTabletDefault, webViewDefault, autoCaching,
            showDownload, showVideoDownload, locked, showAd = true, showVideoAd = true, displayFeaturedHeader,
            shareable, shareLink, phoneIsDefaultPDFView, padIsDefaultPDFView;
    private ArticleCoverModel logo, liveFeedImage;
    private boolean isSection, customVisited, lastViewed, registerWall, noMenu;
    private MenuAccess menuAccess;
    private List<String> blockCountries;
    /**
     * The three key-value maps hold Object values and stay null until their setters run.
     */
    private Map<String, Object> spotxKvp;
    private Map<String, Object> videoAdsKvp;
    private Map<String, Object> googleAdsKvp;
    private LiveStreamProvider liveStreamProvider;

    public MenuAccess getMenuAccess() {
        return menuAccess;
    }

    public void setMenuAccess(MenuAccess menuAccess) {
        this.menuAccess = menuAccess;
    }

    public String getLayout() {
        return layout;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    /**
     * Returns the stored list itself, not a copy, and it may be null.
     */
    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<Menu> menus) {
        this.menus = menus;
    }

    /**
     * Returns the same list that addItem appends to, so a caller that adds or removes entries
     * changes this menu's contents.
     */
    public ArrayList<Item> getItemList() {
        return itemList;
    }

    public Menu getLastMenu() {
        return lastMenu;
    }

    /**
     * Stores the given Menu by reference; making a menu its own lastMenu or its own child creates
     * a cycle that any recursive walk must guard against.
     */
    public void setLastMenu(Menu lastMenu) {
        this.lastMenu = lastMenu;
    }

    /**
     * Replaces the list wholesale; entries added earlier through addItem stay with the old list.
     */
    public void setItemList(ArrayList<Item> itemList) {
        this.itemList = itemList;
    }

    /**
     * Appends without any check, so duplicates and null items are accepted and kept in insertion
     * order.
     */
    public void addItem(Item item) {
        this.itemList.add(item);
    }

    public void setThumbOrientation(String thumbOrientation) {
        this.thumbOrientation = thumbOrientation;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isShareLink() {
        return shareLink;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    /**
     * Phone and pad PDF-view defaults are separate flags, each false until set.
     */
    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    /**
     * Resolves landscape orientation. A non-empty orientation on this menu always wins, and the
     * argument is consulted only when this menu's orientation is empty. Example: this has
     * "portrait" and menu has "landscape", so the result is false. If this is empty and menu has
     * "landscape", the result is true. If both are empty, the result is false.
     */
    public boolean isLandscape(Menu menu) {
        // The argument is dereferenced only on this branch, so a null menu is tolerated when this
        // menu has its own orientation but throws otherwise.
        if (AppUtils.isEmpty(this.getThumbOrientation())) {
            if (!AppUtils.isEmpty(menu.getThumbOrientation()))
                return menu.getThumbOrientation().equals("landscape");
            else
                return false;
        } else {
            // The match is exact and case-sensitive, so a stored value of "Landscape" yields
            // false.
            return this.getThumbOrientation().equals("landscape");
        }
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    public ArticleCoverModel getLiveFeedImage() {
        return liveFeedImage;
    }

    public void setLiveFeedImage(ArticleCoverModel liveFeedImage) {
        this.liveFeedImage = liveFeedImage;
    }

    public void setShareLink(boolean shareLink) {
        this.shareLink = shareLink;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public boolean isSpecial() {
        return special;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setTabletDefault(boolean isTabletDefault) {
        this.isTabletDefault = isTabletDefault;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public void setAutoCaching(boolean autoCaching) {
        this.autoCaching = autoCaching;
    }

    public String getCoverDate() {
        return coverDate;
    }

    public void setCoverDate(String coverDate) {
        this.coverDate = coverDate;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String custom_url) {
        this.customUrl = custom_url;
    }

    public boolean isCustomVisited() {
        return customVisited;
    }

    public void setCustomVisited(boolean customVisited) {
        this.customVisited = customVisited;
    }

    public boolean isShowDownload() {
        return showDownload;
    }

    public void setShowDownload(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public boolean isShowVideoDownload() {
        return showVideoDownload;
    }

    public void setShowVideoDownload(boolean showVideoDownload) {
        this.showVideoDownload = showVideoDownload;
    }

    /**
     * A new Menu returns true here until setShowAd(false) is called.
     */
    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowVideoAd() {
        return showVideoAd;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setShowVideoAd(boolean showVideoAd) {
        this.showVideoAd = showVideoAd;
    }

    public boolean isHideTitle() {
        return isHideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.isHideTitle = hideTitle;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public void setDisplayFeaturedHeader(boolean displayFeaturedHeader) {
        this.displayFeaturedHeader = displayFeaturedHeader;
    }


    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public int getIsSortingKey() {
        return isSortingKey;
    }

    public void setIsSortingKey(int isSortingKey) {
        this.isSortingKey = isSortingKey;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public void setHpubUrl(String hpubUrl) {
        this.hpubUrl = hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }

    public void setHpubInfo(String hpubInfo) {
        this.hpubInfo = hpubInfo;
    }

    public String getHpubModified() {
        return hpubModified;
    }

    public void setHpubModified(String hpubModified) {
        this.hpubModified = hpubModified;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public boolean isSection() {
        return isSection;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(boolean lastViewed) {
        this.lastViewed = lastViewed;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public void setRegisterWall(boolean registerWall) {
        this.registerWall = registerWall;
    }

    public LiveStreamProvider getLiveStreamProvider() {
        return liveStreamProvider;
    }

    public void setLiveStreamProvider(LiveStreamProvider liveStreamProvider) {
        this.liveStreamProvider = liveStreamProvider;
    }

    /**
     * Returns the stored list itself, or null when no countries were set.
     */
    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public boolean isNoMenu() {
        return noMenu;
    }

    public void setNoMenu(boolean noMenu) {
        this.noMenu = noMenu;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public void setMazIDSectionType(String mazIDSectionType) {
        this.mazIDSectionType = mazIDSectionType;
    }

    public Map<String, Object> getSpotxKvp() {
        return spotxKvp;
    }

    /**
     * Keeps the caller's map itself, so later changes to that map are visible through getSpotxKvp.
     */
    public void setSpotxKvp(Map<String, Object> spotxKvp) {
        this.spotxKvp = spotxKvp;
    }

    public void setLayoutPattern(String layoutPattern) {
        this.layoutPattern = layoutPattern;
    }

    public String getLayoutPattern() {
        return layoutPattern;
    }

    public Map<String, Object> getVideoAdsKvp() {
        return videoAdsKvp;
    }

    public void setVideoAdsKvp(Map<String, Object> videoAdsKvp) {
        this.videoAdsKvp = videoAdsKvp;
    }
    public Map<String, Object> getGoogleAdsKvp() {
        return googleAdsKvp;
    }
    public void setGoogleAdsKvp(Map<String, Object> googleAdsKvp) {
        this.googleAdsKvp = googleAdsKvp;
    }
}
