/*
 * A mutable wrapper around one string; setSearchString stores it as given, without trimming.
 */
package core2.maz.com.core2.data.model;

/**
 * A search query.
 */
public class Search {
    private String searchString;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }
}
