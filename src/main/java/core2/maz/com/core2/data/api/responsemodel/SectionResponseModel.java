/*
 * Holds one section's layout, orientation and URL strings, display and PDF flags, icon, logo and
 * cover models, a country list and a list of child items. Its children are ItemResponseModel
 * objects rather than sections, so a section sits one level above a tree of item models. Each
 * getter or setter touches one field. Some fields, such as registerWall, shareLink and hideTitle,
 * have only getters, and getCustomUrl reads deeplinkUrl. toString lists most fields and prints the
 * child list through each element's own toString.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class SectionResponseModel extends BaseItemResponseModel {


    private boolean isTabletDefault;
    private String regularLayout;
    private String layoutPattern;
    private String thumbOrientation;
    /**
     * Returned by getCustomUrl; no getter carries this field's name.
     */
    private String deeplinkUrl;

    private boolean registerWall;
    private boolean shareLink;
    /**
     * Readable only through getMenuAccessModel; no setter exists here.
     */
    private MenuAccessModel access;
    private String iconUrl;
    private String label;
    private boolean lastViewed;
    private boolean webViewDefault;
    private String feedTitle;
    /**
     * This flag and padIsDefaultPDFView both have a getter and setter with an extra Is after the
     * prefix, as in isPhoneIsDefaultPDFView.
     */
    private boolean phoneIsDefaultPDFView;
    private boolean padIsDefaultPDFView;
    private String pdfUrl;
    /**
     * showCover and showContent can both be written through setters here, unlike most of the
     * display flags in this class.
     */
    private boolean showCover;
    private boolean showContent;
    private String tocCustomUrl;
    private boolean showHome;
    /**
     * Readable only through isAutoCaching, so it stays false unless set directly.
     */
    private boolean autoCaching;

    /**
     * Stored by reference: setBlockCountries keeps the caller's list and getBlockCountries returns
     * it, so edits made on either side are shared.
     */
    private List<String> blockCountries;

    private ArticleCoverModel logo;
    /**
     * Both getCover and getArticleCoverModel return this field.
     */
    private ArticleCoverModel cover;
    private String contentNavBarTitleType;

    //maz id section
    private String mazIDSectionType;

    /**
     * The child entries are of the item type, not this section type. The list is held and handed
     * out by reference and stays null until setContents is called or the field is set some other
     * way.
     */
    private ArrayList<ItemResponseModel> contentArray;
    private boolean hideTitle;
    private boolean displayFeaturedHeader;

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }

    public MenuAccessModel getMenuAccessModel() {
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

    /**
     * Returns the live list, so a caller that adds children through it changes this section.
     */
    public ArrayList<ItemResponseModel> getContents() {
        return contentArray;
    }

    public void setContents(ArrayList<ItemResponseModel> contents) {
        this.contentArray = contents;
    }

    public String getCustomUrl() {
        return deeplinkUrl;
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

    public void setShowCover(boolean showCover) {
        this.showCover = showCover;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isPhoneIsDefaultPDFView() {
        return phoneIsDefaultPDFView;
    }

    public void setPhoneIsDefaultPDFView(boolean phoneIsDefaultPDFView) {
        this.phoneIsDefaultPDFView = phoneIsDefaultPDFView;
    }

    public boolean isPadIsDefaultPDFView() {
        return padIsDefaultPDFView;
    }

    public void setPadIsDefaultPDFView(boolean padIsDefaultPDFView) {
        this.padIsDefaultPDFView = padIsDefaultPDFView;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public boolean isLastViewed() {
        return lastViewed;
    }


    public String getLayoutPattern() {
        return layoutPattern;
    }

    /**
     * Returns regularLayout; layoutPattern is read separately through getLayoutPattern.
     */
    public String getLayout() {
        return regularLayout;
    }

    public String getLabel() {
        return label;
    }

    public boolean isWebViewDefault() {
        return webViewDefault;
    }

    public boolean isTabletDefault() {
        return isTabletDefault;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        this.feedTitle = feedTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isShareLink() {
        return shareLink;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public boolean isDisplayFeaturedHeader() {
        return displayFeaturedHeader;
    }

    public boolean isAutoCaching() {
        return autoCaching;
    }

    public String getMazIDSectionType() {
        return mazIDSectionType;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }


    public void setBlockCountries(List<String> blockCountries) {
        this.blockCountries = blockCountries;
    }

    public void setContentNavBarTitleType(String contentNavBarTitleType) {
        this.contentNavBarTitleType = contentNavBarTitleType;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTocCustomUrl(String tocCustomUrl) {
        this.tocCustomUrl = tocCustomUrl;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public void setWebViewDefault(boolean webViewDefault) {
        this.webViewDefault = webViewDefault;
    }

    /**
     * logo and cover are left out. contentArray is printed through the list's toString, which
     * calls each child's toString, so deep trees give long output. An unset quoted field prints as
     * label='null', which matches a label holding the text null, while an unset contentArray
     * prints as null.
     */
    @Override
    public String toString() {
        return "SectionResponseModel{" +
                "isTabletDefault=" + isTabletDefault +
                ", regularLayout='" + regularLayout + '\'' +
                ", layoutPattern='" + layoutPattern + '\'' +
                ", thumbOrientation='" + thumbOrientation + '\'' +
                ", deeplinkUrl='" + deeplinkUrl + '\'' +
                ", registerWall=" + registerWall +
                ", shareLink=" + shareLink +
                ", access=" + access +
                ", iconUrl='" + iconUrl + '\'' +
                ", label='" + label + '\'' +
                ", lastViewed=" + lastViewed +
                ", webViewDefault=" + webViewDefault +
                ", feedTitle='" + feedTitle + '\'' +
                ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView +
                ", padIsDefaultPDFView=" + padIsDefaultPDFView +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", showCover=" + showCover +
                ", showContent=" + showContent +
                ", tocCustomUrl='" + tocCustomUrl + '\'' +
                ", showHome=" + showHome +
                ", contentArray=" + contentArray +
                ", hideTitle=" + hideTitle +
                ", displayFeaturedHeader=" + displayFeaturedHeader +
                ", autoCaching=" + autoCaching +
                ", mazIDSectionType='" + mazIDSectionType + '\'' +
                ", blockCountries=" + blockCountries +
                ", contentNavBarTitleType='" + contentNavBarTitleType + '\'' +
                '}';
    }
}
