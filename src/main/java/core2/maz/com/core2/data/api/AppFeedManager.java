/*
 * Loads the app feed, indexes it and answers lookups by identifier. refreshFeed fetches the feed
 * through MazConnectAPIClient or reads its stored JSON. setFeed then walks every section into
 * fresh item and parent maps, collects auto-cached sections and purchasable SKUs, and swaps them
 * into the static fields before handing the feed to CachingManager. getModuleList reads module
 * feeds lazily, caches them and maps their stories into parentMap. All state is public static and
 * unsynchronized.
 */
package core2.maz.com.core2.data.api;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;
import okhttp3.ResponseBody;
import retrofit2.Response;

/** The app feed: fetched from the backend, kept on disk for offline use, and indexed by item id. */
public class AppFeedManager {
    /** Download progress in percent per item id; 404 marks a failed download. */
    public static HashMap<String, Integer> progressMap = new HashMap<>();
    /** Every node of the feed by its identifier. */
    public static HashMap<String, Menu> myMap = new HashMap<>();
    /** Child identifier to parent identifier. */
    public static HashMap<String, String> parentMap = new HashMap<>();
    /** The store SKUs of the locked items that can be bought one by one. */
    public static ArrayList<String> lockedItemList = new ArrayList<>();
    /** The sections that are cached for offline use in the background. */
    public static ArrayList<String> autoCacheFeedList = new ArrayList<>();
    /**
     * As a set, opening the same identifier twice keeps a single entry.
     */
    public static HashSet<String> isDefaultStateForAllTheme = new HashSet<>();
    public static String sectionTitle;

    private static final String FEED = "app_feed";
    private static final String SAVED = "saved";

    /**
     * Fetches the feed when asked to refresh or when none is stored, else reads the stored copy.
     * A failed fetch keeps the stored copy. Without a refresh pending, completion is told through
     * the "apiCallComplete" broadcast; with one, GetAppFeed reports it.
     */
    public static void refreshFeed(boolean isRefresh) throws IOException {
        File stored = getFile(FEED);
        String json = null;
        // Example: on a first run with no file, a failed fetch leaves json null, skips both reads
        // and ends in the IOException below.
        if (isRefresh || !stored.exists()) {
            try {
                // execute() blocks, and Android forbids network calls on the main thread, so
                // refreshFeed must run off it.
                Response<ResponseBody> response = MazConnectAPIClient.getRequest()
                        .getJsonResponse(AppConstants.getBaseUrl() + "/" + FEED).execute();
                if (response.isSuccessful() && response.body() != null) {
                    // string() reads the whole body and closes it. The text is stored before
                    // parsing, so the next start without network reads this same reply.
                    json = response.body().string();
                    // writeMenu logs a write failure without rethrowing it, so the fetched text is
                    // still parsed below.
                    writeMenu(FEED, json);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Also reached after a non-2xx reply, an empty body or a network error, all of which leave
        // json null.
        if (json == null && stored.exists()) {
            // A read failure here throws out of the method before any broadcast is posted.
            json = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
        }
        if (json != null) {
            // Malformed JSON makes Gson throw before setFeed runs, so the previous indexes and
            // feed stay in place.
            setFeed(new Gson().fromJson(json, Feed.class));
        }
        if (!PersistentManager.getRefresh()) {
            Intent intent = new Intent("apiCallComplete");
            // True whenever CachingManager holds a feed, including one from an earlier call kept
            // after this call's fetch failed.
            intent.putExtra("isComplete", CachingManager.getAppFeed() != null);
            // Posted, so GetAppFeed's own report on the main thread comes first and reads the
            // refresh flag before the splash screen acts on this broadcast and sets it.
            new Handler(Looper.getMainLooper()).post(() ->
                    LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(intent));
        }
        // Thrown after the broadcast is posted, so listeners still hear the result.
        if (json == null) throw new IOException("No app feed");
    }

    /**
     * Fills local maps and assigns the static fields only at the end. Each map is therefore
     * complete before it is published, and a caller holding an old map keeps the old contents.
     */
    private static void setFeed(Feed feed) {
        HashMap<String, Menu> items = new HashMap<>();
        HashMap<String, String> parents = new HashMap<>();
        ArrayList<String> autoCache = new ArrayList<>();
        if (feed.getSections() != null) {
            for (Menu section : feed.getSections()) {
                // Only top-level sections are checked for auto-caching; nested menus are indexed
                // but not added.
                if (section.isAutoCaching()) autoCache.add(section.getIdentifier());
                index(section, items, parents);
            }
            // The Saved tab is the last section of every feed, so a refreshed feed keeps it where the tabs expect it.
            if (feed.isHasSavedSection()) {
                JsonObject saved = new JsonObject();
                saved.addProperty("identifier", SAVED);
                saved.addProperty("type", SAVED);
                saved.addProperty("layout", "edge");
                saved.addProperty("title", MyApplication.getAppContext().getString(R.string.txt_saved));
                // Added after indexing, so the Saved section is in the feed's section list but not
                // in myMap, and getItem("saved") returns null.
                feed.getSections().add(new Gson().fromJson(saved, Menu.class));
            }
        }
        ArrayList<String> skus = new ArrayList<>();
        // Scans every indexed node, nested ones too. Each locked, non-special item with an IAP
        // identifier adds its SKU, so a SKU shared by two items appears twice.
        for (Menu menu : items.values()) {
            if (menu.isLocked() && !menu.isSpecial() && isIapAvail(menu)) {
                skus.add(menu.getMenuAccess().getIap().getIdentifier());
            }
        }
        // parentMap is rebuilt from scratch, and getModuleList maps stories only when it reads a
        // section from disk. Without this loop, stories of module feeds already in memory would
        // lose their parents.
        for (String section : modulesResponseModelHashMap.keySet()) {
            ModulesResponseModel cached = modulesResponseModelHashMap.get(section);
            if (cached != null && cached.getModulesResponseModels() != null)
                mapStories(section, cached.getModulesResponseModels(), parents);
        }
        myMap = items;
        parentMap = parents;
        autoCacheFeedList = autoCache;
        lockedItemList = skus;
        CachingManager.setAppFeed(feed);
    }

    /**
     * Depth-first: stores the node, then records each child's parent before recursing. A duplicate
     * identifier keeps the node and parent visited last. Example: a story under sections A then B
     * ends with its parent set to B.
     */
    private static void index(Menu menu, HashMap<String, Menu> items, HashMap<String, String> parents) {
        items.put(menu.getIdentifier(), menu);
        if (menu.getMenus() == null) return;
        for (Menu child : menu.getMenus()) {
            parents.put(child.getIdentifier(), menu.getIdentifier());
            index(child, items, parents);
        }
    }

    /**
     * A null identifier returns null, so getParent of an unmapped child also returns null.
     */
    public static Menu getItem(String identifier) {
        return identifier == null ? null : myMap.get(identifier);
    }

    public static Menu getParent(String identifier) {
        return getItem(parentMap.get(identifier));
    }

    /** The children of the given node, or null when it has none or is unknown. */
    public static ArrayList<Menu> getMenus(String identifier) {
        Menu menu = getItem(identifier);
        return menu == null ? null : menu.getMenus();
    }

    /** Whether the item can be bought on its own. */
    public static boolean isIapAvail(Menu menu) {
        // Each step is null-checked, so access without an IAP, or an IAP without an identifier,
        // counts as not purchasable.
        return menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null
                && menu.getMenuAccess().getIap().getIdentifier() != null;
    }

    /** Stores a fetched JSON document (the feed, or a section's module feed) under the given id. */
    public static void writeMenu(String identifier, String json) {
        try {
            // Files.write creates the file or truncates an existing one, so the new text replaces
            // the old.
            Files.write(getFile(identifier).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File getFile(String identifier) {
        // mkdirs on every call creates the folder on first use. Its result is ignored because it
        // returns false when the folder already exists.
        File folder = new File(MyApplication.getAppContext().getFilesDir(), "feeds");
        folder.mkdirs();
        return new File(folder, identifier + ".json");
    }

    /** The module feed of each modular section, by the section's identifier. */
    public static HashMap<String, ModulesResponseModel> modulesResponseModelHashMap = new HashMap<>();

    /** Records that the default item with this identifier was opened (DefaultSectionUtils opens it once). */
    public static void setIsDefaultStateGetForSpecificTheme(String identifier) {
        isDefaultStateForAllTheme.add(identifier);
    }

    /** The query string appended to content download URLs (stored signature), "" when none. */
    public static String getSignature() {
        // A missing signature becomes "", so callers can append the result to a URL unchecked.
        String signature = PersistentManager.getSignature();
        return signature == null ? "" : signature;
    }

    /**
     * The modules of a modular section: from memory, else from the copy written by writeMenu(id, json)
     * (JSON of ModulesResponseModel, as ModularFragment and PullToRefreshFeed store it), whose stories
     * are then mapped to the section in parentMap; null when none.
     */
    public static ArrayList<ModuleResponseModel> getModuleList(String identifier) {
        // Memory comes first: a section already cached skips the file read and is not mapped
        // again.
        ModulesResponseModel modules = modulesResponseModelHashMap.get(identifier);
        File stored = getFile(identifier);
        if (modules == null && stored.exists()) {
            try {
                modules = new Gson().fromJson(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8), ModulesResponseModel.class);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            // A file without a module list is not cached, so the next call reads and parses it
            // again.
            if (modules == null || modules.getModulesResponseModels() == null) return null;
            modulesResponseModelHashMap.put(identifier, modules);
            // Maps into the live parentMap, so getParent finds these stories at once.
            mapStories(identifier, modules.getModulesResponseModels(), parentMap);
        }
        return modules == null ? null : modules.getModulesResponseModels();
    }

    /** Maps each story of the modules, and the pair of a "2up" story, to the section. */
    private static void mapStories(String section, ArrayList<ModuleResponseModel> modules, HashMap<String, String> parents) {
        // Later mappings overwrite earlier ones, so a story in two sections ends up under the
        // section mapped last.
        for (ModuleResponseModel module : modules) {
            if (module.getStories() == null) continue;
            for (StoryResponseModel story : module.getStories()) {
                parents.put(story.getIdentifier(), section);
                if (story.getPair() != null) parents.put(story.getPair().getIdentifier(), section);
            }
        }
    }

    /** The stories of a modular section as items (WebActivity, AutoCacheUtils). */
    public static ArrayList<Menu> getModularMenuList(String identifier) {
        return CachingManager.getMenuList(getModuleList(identifier));
    }

    /**
     * Inferred (uncertain): whether a carousel card that is a menu/pdf/apdf gets the purchase bar
     * (CarouselFragment: true -> handleCta(card), false -> hideCta). Read as: the item is locked and
     * sold on its own, i.e. its SKU is in lockedItemList. (DetailViewItemFreagment stores it, unused.)
     */
    public static boolean showSaveIcon(String identifier) {
        Menu menu = getItem(identifier);
        // Compares SKUs, not items: any indexed item whose IAP identifier is in lockedItemList
        // passes.
        return menu != null && isIapAvail(menu) && lockedItemList.contains(menu.getMenuAccess().getIap().getIdentifier());
    }
}
