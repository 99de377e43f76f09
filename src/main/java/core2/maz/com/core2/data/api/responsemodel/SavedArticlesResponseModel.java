/*
 * Returned by both getSavedArticlesApi and getProgressHistoryApi; contents is null when the
 * response has none.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.ArrayList;

/**
 * The saved, progress or history list of a user.
 */
public class SavedArticlesResponseModel {
    private ArrayList<SaveArticleResponseModel> contents;

    public ArrayList<SaveArticleResponseModel> getContents() {
        return contents;
    }
}
