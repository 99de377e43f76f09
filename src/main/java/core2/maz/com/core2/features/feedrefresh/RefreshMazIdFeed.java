/*
 * The completion callback for MazIdUtils fetches, run after the sections are filled.
 */
package core2.maz.com.core2.features.feedrefresh;

/**
 * Told when a list of the user's own (MazId) sections has come back from the backend.
 */
public interface RefreshMazIdFeed {
    void finishMazIdFeedRefresh();
}
