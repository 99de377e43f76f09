/*
 * A module parsed from getModuleItemFeed; its stories list may be null, which
 * CachingManager.getMenuList skips. isModuleDfpAd always returns false, so any check on it treats
 * this type as content, never as an ad slot.
 */
package core2.maz.com.core2.data.api.responsemodel;

import core2.maz.com.core2.data.model.ModuleAd;
import java.util.ArrayList;

/**
 * A module of a modular section: its title, colour theme and stories.
 */
public class ModuleResponseModel implements ModuleAd {
    private String title;
    private String theme;
    private ArrayList<StoryResponseModel> stories;

    public String getTitle() {
        return title;
    }

    public String getTheme() {
        return theme;
    }

    public ArrayList<StoryResponseModel> getStories() {
        return stories;
    }

    @Override
    public boolean isModuleDfpAd() {
        return false;
    }
}
