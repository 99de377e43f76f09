/*
 * Sends a section refresh down one of four paths by its kind. A null section finishes at once with
 * null, MazId sections go through MazIdUtils, and module sections go through the MazConnect module
 * request. Every other section reloads the whole app feed on a worker thread. The app-feed and
 * module paths call finishRefresh whether or not the fetch worked, so a spinner tied to it stops
 * either way.
 */
package core2.maz.com.core2.features.feedrefresh;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a section's feed again and hands the section back to the RefreshFeed on the main thread:
 * the user's own (MazId) sections from their lists, module sections from their module feed, every
 * other section from the app feed.
 */
public class PullToRefreshFeed {
    /**
     * The single listener that every refresh path reports to.
     */
    private final RefreshFeed refreshFeed;

    public PullToRefreshFeed(RefreshFeed refreshFeed) {
        this.refreshFeed = refreshFeed;
    }

    public void startPullToRefresh(final Menu parent) {
        if (parent == null) {
            refreshFeed.finishRefresh(null);
        } else if (MazIdUtils.isMazIdFeedType(parent, true)) {
            MazIdUtils.refreshMazIdFeed(parent, () -> refreshFeed.finishRefresh(parent));
        } else if ("module".equalsIgnoreCase(parent.getLayout())) {
            refreshModuleFeed(parent);
        } else {
            // A plain thread because refreshFeed(true) does blocking I/O; a failure is only logged
            // and the refresh still finishes.
            new Thread(() -> {
                try {
                    AppFeedManager.refreshFeed(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The new feed holds new section objects, so the MazId sections are filled again.
                    MazIdUtils.callMazIdFeedApis();
                    // The listener gets null when the refreshed feed no longer holds this
                    // identifier.
                    refreshFeed.finishRefresh(AppFeedManager.getItem(parent.getIdentifier()));
                });
            }).start();
        }
    }

    /**
     * Keeps the module feed as ModularFragment does: in memory, on disk, and each story (and the pair
     * of a "2up" story) mapped to the section.
     */
    private void refreshModuleFeed(final Menu parent) {
        String url = parent.getContentUrl() + AppFeedManager.getSignature();
        MazConnectAPIClient.getRequest().getModuleItemFeed(url).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {
            @Override
            public void onSuccess(List<ModuleResponseModel> modules) {
                // An empty reply leaves the stored modules and parent links as they were, yet the
                // refresh still finishes.
                if (!modules.isEmpty()) {
                    ModulesResponseModel model = new ModulesResponseModel(new ArrayList<>(modules));
                    // Kept in memory first, keyed by section identifier; then every story, and its
                    // paired story, is pointed back to the section in parentMap.
                    AppFeedManager.modulesResponseModelHashMap.put(parent.getIdentifier(), model);
                    for (ModuleResponseModel module : modules) {
                        // Null modules and modules without stories are skipped rather than failing
                        // the whole refresh.
                        if (module == null || module.getStories() == null) continue;
                        for (StoryResponseModel story : module.getStories()) {
                            AppFeedManager.parentMap.put(story.getIdentifier(), parent.getIdentifier());
                            if (story.getPair() != null)
                                AppFeedManager.parentMap.put(story.getPair().getIdentifier(), parent.getIdentifier());
                        }
                    }
                    // Written to disk last, as the JSON of the same model held in memory.
                    AppFeedManager.writeMenu(parent.getIdentifier(), new Gson().toJson(model));
                }
                refreshFeed.finishRefresh(parent);
            }

            @Override
            public void onError(String errorBody) {
                // An error finishes with the unchanged section so the caller stops refreshing.
                refreshFeed.finishRefresh(parent);
            }
        });
    }
}
