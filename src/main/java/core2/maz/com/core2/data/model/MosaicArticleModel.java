/*
 * Mutable holder for one mosaic row, filled through setters. Both article slots are typed ItemNAd,
 * so either can hold a content item or an ad slot, and casting one to Item needs an isDfpAd check
 * first. Unset slots read null and unset positions read 0, which is also a valid first index, so a
 * zero secondPosition alone does not show that a second article exists.
 */
package core2.maz.com.core2.data.model;

/**
 * A row of the mosaic layout: one or two articles (viewType), with their positions in the list.
 */
public class MosaicArticleModel {
    private int position;
    private int secondPosition;
    private ItemNAd article1;
    private ItemNAd article2;
    private int viewType;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSecondPosition() {
        return secondPosition;
    }

    public void setSecondPosition(int secondPosition) {
        this.secondPosition = secondPosition;
    }

    public ItemNAd getArticle1() {
        return article1;
    }

    public void setArticle1(ItemNAd article1) {
        this.article1 = article1;
    }

    public ItemNAd getArticle2() {
        return article2;
    }

    public void setArticle2(ItemNAd article2) {
        this.article2 = article2;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
