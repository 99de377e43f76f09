/*
 * Holds the same kind of item data as the item model, but uses the Response variants of the cover
 * and access types and a nested list of its own type. Apart from setLogo and setCover it offers
 * only getters, so nearly every field keeps its Java default (false or null) unless something sets
 * it without going through a method. toString writes out most fields and recurses into the child
 * list, leaving logo and cover out.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;
import java.util.List;

public class SaveArticleResponseModel extends BaseItemResponseModel {


    private boolean registerWall;
    private boolean isTabletDefault;
    /**
     * Has a getter but no setter here, so getMenuAccessModel is the only way to read it.
     */
    private MenuAccessModelResponse menuAccessModel;
    /**
     * A single layout string returned by getLayout; unlike the item model, this class has no
     * separate pattern value.
     */
    private String layout;

    private ArticleCoverModelResponse logo;
    /**
     * Returned by both getCover and getArticleCoverModel, so setCover changes what either of them
     * reports.
     */
    private ArticleCoverModelResponse cover;
    private String summary;
    /**
     * Stored under its own name here and returned directly by getCustomUrl.
     */
    private String customUrl;
    private String pdfUrl;
    private boolean special;
    private String label;
    private String hpubUrl;
    private String hpubInfo;
    private boolean lastViewed;
    private boolean showCover;
    private boolean showContent;
    private String tocCustomUrl;
    private boolean showHome;
    private boolean phoneIsDefaultPDFView ;
    private boolean padIsDefaultPDFView;
    private List<String> blockCountries;

    private boolean webViewDefault;
    private String hpubModified;

    private String contentNavBarTitleType;
    private String sectionName;
    private String downloadUrl;
    private boolean showDownLoad;
    /**
     * Child entries of this same type. getContents hands back this list itself, so edits by a
     * caller change this object, and it is null if it was never filled.
     */
    private ArrayList<SaveArticleResponseModel> contents;


    //maz id section
    private String mazIDSectionType;



    public ArticleCoverModelResponse getLogo() {
        return logo;
    }

    public void setLogo(ArticleCoverModelResponse logo) {
        this.logo = logo;
    }


    public MenuAccessModelResponse getMenuAccessModel() {
        return menuAccessModel;
    }

    public ArticleCoverModelResponse getCover() {
        return cover;
    }

    public void setCover(ArticleCoverModelResponse cover) {
        this.cover = cover;
    }


    public ArticleCoverModelResponse getArticleCoverModel() {
        return cover;
    }



    public ArrayList<SaveArticleResponseModel> getContents() {
        return contents;
    }

    public String getCustomUrl() {
        return customUrl;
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

    public String getLayout() {
        return layout;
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
    public String getPdfUrl() {
        return pdfUrl;
    }

   public String getDownloadUrl() {
        return downloadUrl;
    }


    public boolean isShowDownLoad() {
        return showDownLoad;
    }

    public List<String> getBlockCountries() {
        return blockCountries;
    }

    public String getContentNavBarTitleType() {
        return contentNavBarTitleType;
    }

    /**
     * Each child in contents is printed through this same method by way of the list's own
     * toString, so the output grows with the size and depth of the tree. An unset quoted field
     * prints as summary='null', which looks the same as a field holding the text null. logo and
     * cover are not included.
     */
    @Override
    public String toString() {
        return "SaveArticleResponseModel{" +
                "registerWall=" + registerWall +
                ", isTabletDefault=" + isTabletDefault +
                ", menuAccessModel=" + menuAccessModel +
                ", layout='" + layout + '\'' +
                ", summary='" + summary + '\'' +
                ", customUrl='" + customUrl + '\'' +
                ", pdfUrl='" + pdfUrl + '\'' +
                ", special=" + special +
                ", label='" + label + '\'' +
                ", hpubUrl='" + hpubUrl + '\'' +
                ", hpubInfo='" + hpubInfo + '\'' +
                ", lastViewed=" + lastViewed +
                ", showCover=" + showCover +
                ", showContent=" + showContent +
                ", tocCustomUrl='" + tocCustomUrl + '\'' +
                ", showHome=" + showHome +
                ", phoneIsDefaultPDFView=" + phoneIsDefaultPDFView +
                ", padIsDefaultPDFView=" + padIsDefaultPDFView +
                ", blockCountries=" + blockCountries +
                ", webViewDefault=" + webViewDefault +
                ", hpubModified='" + hpubModified + '\'' +
                ", contentNavBarTitleType='" + contentNavBarTitleType + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", showDownLoad=" + showDownLoad +
                ", contents=" + contents +
                ", mazIDSectionType='" + mazIDSectionType + '\'' +
                '}';
    }
}
