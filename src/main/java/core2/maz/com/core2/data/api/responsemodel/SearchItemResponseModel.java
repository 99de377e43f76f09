/*
 * A search result entry that links to an item model through parentMenu and also carries title,
 * layout, orientation, URL, image and access fields. Only logo and cover can be changed through
 * methods. getDescription returns summary and getLayout returns regularLayout.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class SearchItemResponseModel extends BaseItemResponseModel {
    /**
     * An item model this result points to; it is null unless set, and there is no setter here.
     */
    private ItemResponseModel parentMenu;
    private String regularLayout;
    private String thumbOrientation;
    private String customUrl;
    private MenuAccessModel access;
    private String feedTitle;
    private ArticleCoverModel logo;
    /**
     * Read through both getCover and getArticleCoverModel.
     */
    private ArticleCoverModel cover;
    private String summary;
    private boolean special;

    public ItemResponseModel getParentMenu() {
        return parentMenu;
    }


    public MenuAccessModel getMenuAccessModel() {
        return access;
    }

    public ArticleCoverModel getLogo() {
        return logo;
    }

    public void setLogo(ArticleCoverModel logo) {
        this.logo = logo;
    }


    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }

    public ArticleCoverModel getCover() {
        return cover;
    }

    public void setCover(ArticleCoverModel cover) {
        this.cover = cover;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public String getFeedTitle() {
        return feedTitle;
    }

    public String getDescription() {
        return summary;
    }

    public String getLayout() {
        return regularLayout;
    }

    public boolean isSpecial() {
        return special;
    }

    public String getThumbOrientation() {
        return thumbOrientation;
    }
}
