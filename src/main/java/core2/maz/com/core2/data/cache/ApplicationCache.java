/*
 * A process-wide single instance holding the app's in-memory lists. CachingManager reads and
 * replaces the feed, saved and search lists through the package-private accessors, while history
 * and progress are set and read directly. Each kind is held as a list of items plus a list of
 * identifier strings, and nothing here keeps the two in step.
 */
package core2.maz.com.core2.data.cache;

import java.util.ArrayList;
import java.util.LinkedList;

import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;

/** The in-memory state of the running app: the feed, the saved list, search results, history and progress. */
public class ApplicationCache {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the same lists.
     */
    private static final ApplicationCache INSTANCE = new ApplicationCache();

    private Feed appFeed;
    private ArrayList<Menu> saveItemList = new ArrayList<>();
    private ArrayList<String> saveList = new ArrayList<>();
    private ArrayList<Menu> searchResult = new ArrayList<>();
    private LinkedList<Menu> historyItemList = new LinkedList<>();
    private LinkedList<String> historyList = new LinkedList<>();
    private LinkedList<Menu> progressItemList = new LinkedList<>();
    private LinkedList<String> progressList = new LinkedList<>();

    public static ApplicationCache getInstance() {
        return INSTANCE;
    }

    Feed getAppFeed() {
        return appFeed;
    }

    void setAppFeed(Feed appFeed) {
        this.appFeed = appFeed;
    }

    public ArrayList<Menu> getSaveItemList() {
        return saveItemList;
    }

    /**
     * Setters replace the held list reference, so a list obtained earlier keeps its old contents
     * and no longer reflects the cache.
     */
    void setSaveItemList(ArrayList<Menu> saveItemList) {
        this.saveItemList = saveItemList;
    }

    ArrayList<String> getSaveList() {
        return saveList;
    }

    void setSaveList(ArrayList<String> saveList) {
        this.saveList = saveList;
    }

    ArrayList<Menu> getSearchResult() {
        return searchResult;
    }

    void setSearchResult(ArrayList<Menu> searchResult) {
        this.searchResult = searchResult;
    }

    public void setHistoryItemList(LinkedList<Menu> historyItemList) {
        this.historyItemList = historyItemList;
    }

    public void setHistoryList(LinkedList<String> historyList) {
        this.historyList = historyList;
    }

    public void setProgressItemList(LinkedList<Menu> progressItemList) {
        this.progressItemList = progressItemList;
    }

    public void setProgressList(LinkedList<String> progressList) {
        this.progressList = progressList;
    }

    /** Forgets the user's history and progress, as after a logout. */
    public void clearMazIdFeedResults() {
        // Clears the held lists in place, so any code that holds these lists sees them emptied;
        // the feed, saved and search lists are left untouched.
        historyItemList.clear();
        historyList.clear();
        progressItemList.clear();
        progressList.clear();
    }
    public LinkedList<Menu> getHistoryItemList() {
        return historyItemList;
    }

    public LinkedList<Menu> getProgressItemList() {
        return progressItemList;
    }
}
