/*
 * Read-only story data from a module feed. CachingManager.toMenu uses only its identifier, type,
 * title, summary and cover URL, and getMenuList follows pair only one level deep.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A story of a module: its item, presentation type (aType, e.g. "2up" with its pair), texts and
 * covers.
 */
public class StoryResponseModel {
    private String identifier;
    private String type;
    private String aType;
    private String title;
    private String summary;
    private String byLine;
    private String published;
    private String tagLabel;
    private boolean inIssue;
    /**
     * A story nested inside another story. When set, getMenuList lists it right after its story,
     * and a pair's own pair is never followed.
     */
    private StoryResponseModel pair;
    private ArticleCoverModel cover;
    private ArticleCoverModel titleCover;
    private ArticleCoverModel summaryCover;

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    public String getaType() {
        return aType;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getByLine() {
        return byLine;
    }

    public String getPublished() {
        return published;
    }

    public String getTagLabel() {
        return tagLabel;
    }

    public boolean isInIssue() {
        return inIssue;
    }

    public StoryResponseModel getPair() {
        return pair;
    }

    /**
     * The getter name differs from its field: getArticleCoverModel returns cover.
     */
    public ArticleCoverModel getArticleCoverModel() {
        return cover;
    }

    public ArticleCoverModel getTitleCover() {
        return titleCover;
    }

    public ArticleCoverModel getSummaryCover() {
        return summaryCover;
    }
}
