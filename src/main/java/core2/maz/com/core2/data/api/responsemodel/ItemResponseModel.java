/*
 * Holds one item's display flags, layout and orientation strings, several URLs, logo and cover
 * image models, an access model, a country list and a nested list of child items of this same
 * type, so one object can stand for a whole tree. It adds no logic to its parent class: each
 * method returns or replaces one field. Several getters with different names return the same
 * field, so callers using either name see one value. Fields that have only a getter, such as
 * layoutPattern or registerWall, cannot be changed through this class's methods and keep Java
 * defaults (false or null) unless something sets the field without a setter.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class ItemResponseModel extends BaseItemResponseModel {


    /**
     * The field itself carries the is prefix, so its getter isTabletDefault has the same name as
     * the field; there is no setter.
     */
    private boolean isTabletDefault;
    private String regularLayout;
    private String layoutPattern;
    private String thumbOrientation;
    /**
     * Exposed only through getCustomUrl; no getter carries this field's name.
     */
    private String deeplinkUrl;
    private boolean registerWall;
    private boolean shareLink;
    /**
     * Returned by both getAccess and getMenuAccessModel, and setAccess replaces the value both of
     * them report.
     */
    private MenuAccessModel access;

    private ArticleCoverModel logo;
    /**
     * Both getCover and getArticleCoverModel return this field, so setCover changes what either of
     * them reports.
     */
    private ArticleCoverModel cover;
    /**
     * Read by getDescription and getSummary alike, so setSummary updates both.
     */
    private String summary;

    private boolean special;
    private String published;
    private String label;
    private String hpubUrl;
    private String hpubInfo;
    private boolean lastViewed;
    private boolean showCover;
    private boolean showContent;
    private String tocCustomUrl;
    private boolean showHome;
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    private String pdfUrl;
    /**
     * The list reference is stored and returned as it is, so changes a caller makes to it show up
     * in this model; it is null until set.
     */
    private List<String> blockCountries;

    private boolean webViewDefault;
    private String hpubModified;

    private String contentNavBarTitleType;
    private String sectionName;
    private String downloadUrl;
    /**
     * Read and written through isShowDownLoad and setShowDownLoad, whose capital L differs from
     * the field name.
     */
    private boolean showDownload;

    //maz id section
    private String mazIDSectionType;
    /**
     * Child items of this same type; each child may hold its own list, so walking the tree needs
     * recursion, and the list at any level may be null.
     */
    private ArrayList<ItemResponseModel> contentArray;
    private boolean displayFeaturedHeader;
    private boolean       hideTitle;
    private boolean        autoCaching;

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }


    public ArticleCoverModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }


    public MenuAccessModel getMenuAccessModel() {
        return access;
    }

    public void setAccess(MenuAccessModel access) {
        this.access = access;
    }

    public MenuAccessModel getAccess() {
        return access;
    }

    public ArticleCoverModel getCover() {
        return cover;
    }

    public void setCover(ArticleCoverModel cover) {
        this.cover = cover;
    }


    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }


    public String getThumbOrientation() {
        return thumbOrientation;
    }


    public boolean isShareLink() {
        return shareLink;
    }


    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public boolean isShowDownLoad() {
        return showDownload;
    }

    public String getPublished() {
        return published;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing children through it
     * changes this item.
     */
    public ArrayList<ItemResponseModel> getContents() {
        return contentArray;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public void setDisplayFeaturedHeader(boolean displayFeaturedHeader) {
        this.displayFeaturedHeader = displayFeaturedHeader;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getContents.
     */
    public void setContents(ArrayList<ItemResponseModel> contents) {
        this.contentArray = contents;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    /**
     * Backed by deeplinkUrl; this class has no separate custom URL field.
     */
    public String getCustomUrl() {
        return deeplinkUrl;
    }

    public String getDescription() {
        return summary;
    }

    public String getTocCustomUrl() {
        return tocCustomUrl;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isRegisterWall() {
        return registerWall;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }


    public String getLayoutPattern() {
        return layoutPattern;
    }

    /**
     * Returns regularLayout; layoutPattern is a separate value read through getLayoutPattern.
     */
    public String getLayout() {
        return regularLayout;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getHpubUrl() {
        return hpubUrl;
    }

    public String getHpubInfo() {
        return hpubInfo;
    }


    public String getHpubModified() {
        return hpubModified;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public void setHpubModified(String hpubModified) {
        this.hpubModified = hpubModified;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setHpubUrl(String hpubUrl) {
        this.hpubUrl = hpubUrl;
    }

    public void setHpubInfo(String hpubInfo) {
        this.hpubInfo = hpubInfo;
    }

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }


    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    public void setThumbOrientation(String thumbOrientation) {
        this.thumbOrientation = thumbOrientation;
    }

    public void setShowDownLoad(boolean showDownload) {
        this.showDownload = showDownload;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


}
