/*
 * Body of saveAllArticlesApi. Unlike the per-article calls, it sends the user id in the body, and
 * saveArticles is a plain string passed through unchanged.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * Asks the backend to save all articles of the given section for the user.
 */
public class SaveAllArticleRequestData {
    private String authToken, userId, saveArticles;

    public SaveAllArticleRequestData(String authToken, String userId, String saveArticles) {
        this.authToken = authToken;
        this.userId = userId;
        this.saveArticles = saveArticles;
    }
}
