/*
 * Carries the query back with its results, so a caller can match an answer to the search it sent;
 * content is null when absent.
 */
package core2.maz.com.core2.data.api.responsemodel;

import java.util.List;

/**
 * A search answer: the query it answers and the items found.
 */
public class SearchResponseModel {
    private String searchString;
    private List<SearchItemResponseModel> content;

    public String getSearchString() {
        return searchString;
    }

    public List<SearchItemResponseModel> getContent() {
        return content;
    }
}
