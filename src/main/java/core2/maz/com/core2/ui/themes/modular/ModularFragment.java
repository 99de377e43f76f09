/*
 * Shows one modular feed in a vertical RecyclerView. The modules are read from the AppFeedManager
 * cache using the menu identifier in the arguments, flattened into a menu list and handed to
 * ModularFragmentAdapter. Pull-to-refresh fetches modules from the parent menu's content URL,
 * stores them in AppFeedManager's maps and on disk, and then rebuilds the adapter. While the
 * fragment is resumed and the module cache is non-empty, a Timer rebuilds the adapter from the
 * cache every 70 seconds on the UI thread and keeps the scroll position; onPause stops it.
 * onViewCreated must create the layout manager before the first setAdapter, because refreshAdapter
 * reads it, and each non-empty adapter build then checks for a pending deep-linked article.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ModulesResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment showing a modular feed.
 */
public class ModularFragment extends AbstractBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The Recycler view.
     */
    @BindView(R.id.themeListRecycler)
    RecyclerView recyclerView;

    /**
     * The SwipeRefreshLayout refreshLayout.
     */
    @BindView(R.id.swip)
    MazSwipeRefreshLayout swipeRefreshLayout;

    /**
     * The Adapter.
     */
    public ModularFragmentAdapter modularFragmentAdapter;
    /**
     * The Menu identifier.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private String menuIdentifier, mazIdIdentifier;
    /**
     * The Layout manager.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The Menu list.
     */
    private ArrayList<Menu> menuList;
    /**
     * The Views.
     */
    private View view;
    /**
     * The Parent.
     */
    private Menu parent, ctaMenu;
    /**
     * The section identifier;
     */
    private int sectionIdentifier;
    /**
     * Drives the periodic refreshAdapter. onResume creates it only while it is null, and onPause
     * cancels it and sets it back to null, so each resume starts at most one fresh timer.
     */
    Timer timer = null;
    /**
     * Modules for menuIdentifier as read from AppFeedManager; both menuList (through
     * CachingManager.getMenuList) and the adapter's mixed list are derived from it.
     */
    private ArrayList<ModuleResponseModel> moduleList;

    /**
     * Built in onCreateView and handed out through getDisplayedItems, so outside refresh logic can
     * report back through finishRefresh.
     */
    private RefreshFeed refreshFeed;

    /**
     * deep linking content opening handling here
     */
    private void deepLinkingHandling() {
        // DeepLinkUtils.isArticle is a shared static flag. It is cleared only after the id and
        // menu list checks pass, so a call made before the feed is loaded leaves the deep link
        // pending for a later setAdapter.
        if (getArguments() != null && getArguments().containsKey("articleId")) {
            String articleIdentifier = getArguments().getString("articleId");
            if (!DeepLinkUtils.isArticle) {
                return;
            }
            if (TextUtils.isEmpty(articleIdentifier)) {
                return;
            }
            if (menuList == null || menuList.size() == 0) {
                return;
            }
            DeepLinkUtils.isArticle = false;
            // A result of -1 means the article is not in this feed's menus, and nothing is opened.
            int menuPosition = CachingManager.getMenuPositionInCaseModularData(menuList, articleIdentifier);
            if (menuPosition == -1) {
                return;
            }
            Menu menu = menuList.get(menuPosition);
            if (menu == null) {
                return;
            }
            int type = ThemeUtils.getMenuType(menu);
            boolean shouldOpenArticle = false;
            // With metering, a locked article opens only if isMeteringConditionVerify approves it
            // as a "row_click", and an unlocked one opens directly. Without metering, it opens
            // unless the article's parent menu is expired.
            if (MeteringManager.isMeteringExist()) {
                type = ThemeUtils.getMenuType(menu);

                boolean isArticleLocked = ((MainActivity) getActivity()).isLocked(menu);
                if (isArticleLocked && ((MainActivity) getActivity()).isMeteringConditionVerify(null, articleIdentifier, menuPosition, menu.getType(), "row_click", "", false)) {
                    shouldOpenArticle = true;
                } else if (!isArticleLocked) {
                    shouldOpenArticle = true;
                }

            } else {
                shouldOpenArticle = !((MainActivity) getParentFragment().getActivity()).isExpired(AppFeedManager.getParent(menu.getIdentifier()));
            }
            // The type is taken from the menu in both branches, so the launch follows
            // shouldOpenArticle with or without metering.
            if (type != 0 && shouldOpenArticle)
                ((MainActivity) getActivity()).launchActivity(menu.getIdentifier(), menuList, menuPosition, type, "", false, true, false, "", false, null, null, null);
        }
    }

    /**
     * sectionIdentifier is copied from the parent fragment when that is a BaseFragment or a
     * SaveFragment; otherwise it keeps its current value, which is 0 on a new instance.
     */
    private void getFromArguments() {
        parent = null;
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuIdentifier = bundle.getString("menuIdentifier");
            mazIdIdentifier = getArguments().getString("parentId");
        }
        // Modules are loaded only for a non-empty identifier. Otherwise moduleList stays as it
        // was, and an empty list makes setAdapter try a network refresh.
        if (menuIdentifier != null && !menuIdentifier.isEmpty()) {
            moduleList = AppFeedManager.getModuleList(menuIdentifier);
            menuList = CachingManager.getMenuList(moduleList);
        }
    }

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    private void getModuleItemFeed() {
        // The signature is appended directly to the parent menu's content URL, with no separator
        // added here.
        String whatsNew = AppFeedManager.getSignature();
        final Menu parent = AppFeedManager.getItem(menuIdentifier);
        String url = parent.getContentUrl() + whatsNew;
        MazConnectAPIClient.getRequest().getModuleItemFeed(url).enqueue(new MazConnectAPICallback<List<ModuleResponseModel>>() {

            @Override
            public void onError(String message) {
                // Stops the spinner on failure. The null check covers a callback that arrives when
                // the layout is not bound.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(List<ModuleResponseModel> body) {
                // When AppUtils.isEmpty reports the body empty, the cache and the adapter stay
                // unchanged, and only the spinner is stopped.
                if (!AppUtils.isEmpty(body)) {
                    try {
                        // Any exception from the cast, the save or the rebuild is caught and
                        // printed. The spinner is still stopped below.
                        saveModuleItemFeedResponse(parent, new ModulesResponseModel((ArrayList<ModuleResponseModel>) body));
                        updateAdapterAfterFeedRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Column width for news summaries: the screen width minus both side paddings, halved, then
     * minus a dp10 gutter. For example, a 1080 px screen with 30 px padding and a 10 px gutter
     * gives (1080 − 60) / 2 − 10 = 500. The padding is cast to int before it is doubled.
     */
    private int getNewsSummaryWidth(DisplayMetrics displayMetrics) {
        int padding = (int) getResources().getDimension(R.dimen.cover_list_padding) * 2;
        int gutter = (int) getResources().getDimension(R.dimen.dp10);
        return ((displayMetrics.widthPixels - padding) / 2) - gutter;
    }

    /**
     * Width of one half of a 2-up pair: the screen width minus both paddings and one dp20 gutter,
     * halved. With 1080 px, 30 px padding and a 20 px gutter: (1080 − 60 − 20) / 2 = 500.
     */
    private int get2UpPairWidth(DisplayMetrics displayMetrics) {
        int homePadding = (int) getResources().getDimension(R.dimen.cover_list_padding) * 2;
        int gutter = (int) getResources().getDimension(R.dimen.dp20);
        int remainWidth = displayMetrics.widthPixels - homePadding - gutter;
        return remainWidth / 2;
    }

    /**
     * Width of a single news item: the screen width minus both side paddings, for example 1080 −
     * 60 = 1020.
     */
    private int getNewsWidth(DisplayMetrics displayMetrics) {
        int padding = (int) (getResources().getDimension(R.dimen.cover_list_padding)) * 2;
        return displayMetrics.widthPixels - padding;
    }

    /**
     * Feature items span the full screen width with no padding.
     */
    private int getFeatureWidth(DisplayMetrics displayMetrics) {
        return displayMetrics.widthPixels;
    }

    /**
     * Reloads the module list and rebuilds the adapter; run every 70 seconds.
     */
    private void refreshAdapter() {
        ArrayList<ModuleResponseModel> moduleLists;
        // Re-reads the cache on each timer tick, so data saved by a pull-to-refresh or elsewhere
        // in the app appears without another network call.
        moduleLists = AppFeedManager.getModuleList(menuIdentifier);
        moduleList = moduleLists;

        // An empty cache leaves the current adapter and scroll position untouched.
        if (moduleList == null || moduleList.isEmpty())
            return;

        Menu parent = null;
        boolean menuShowAd = true;

        if (!moduleList.get(0).getStories().isEmpty()) {
            parent = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
        }

        if (parent != null)
            menuShowAd = parent.isShowAd();

        for (ModuleResponseModel mod : moduleList) {
            Menu parentMenu = null;
            if (!mod.getStories().isEmpty()) {
                parentMenu = AppFeedManager.getParent(mod.getStories().get(0).getIdentifier());
            }
            if (parentMenu != null && !"ad".equalsIgnoreCase(parentMenu.getType())) {
                List<ModuleAd> mixedStory;
                if (!DfpAdUtils.hasDfpAd()) {
                    mixedStory = new ArrayList<>(moduleList);
                } else if (menuShowAd) {
                    mixedStory = AppUtils.getModuleAdList(moduleList);
                } else {
                    mixedStory = new ArrayList<>(moduleList);
                }
                break;

            }
        }
        // setAdapter installs a new adapter, which resets the scroll. The first fully visible
        // position is captured before the rebuild and restored afterwards, so the list does not
        // jump to the top every 70 seconds.
        int currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        setAdapter();
        if (modularFragmentAdapter != null) {
            layoutManager.scrollToPosition(currentPosition);
        }
    }

    /**
     * Save Module item response list.
     *
     * @param parent the parent
     * @param res    the module list
     */

    private void saveModuleItemFeedResponse(Menu parent, ModulesResponseModel res) {
        // The whole response is serialized with Gson first. writeMenu persists that JSON under the
        // parent identifier even when the module list is empty.
        Gson gson = new Gson();
        String response = gson.toJson(res);
        List<ModuleResponseModel> modelsList = new ArrayList<>();
        ArrayList<ModuleResponseModel> modList = res.getModulesResponseModels();
        modelsList.addAll(modList);

        if (modelsList != null && !modelsList.isEmpty()) {
            // In-memory copy keyed by the parent menu id. Its being non-empty is also what lets
            // onResume start the refresh timer.
            AppFeedManager.modulesResponseModelHashMap.put(parent.getIdentifier(), res);
            for (ModuleResponseModel moduleResponseModel : modelsList) {
                if (moduleResponseModel != null) {
                    ArrayList<StoryResponseModel> stories = moduleResponseModel.getStories();
                    if (stories != null && !stories.isEmpty()) {
                        for (StoryResponseModel storyResponseModel : stories) {
                            // Every story maps to this parent; for "2up" stories the paired story,
                            // where there is one, is mapped as well, so either half resolves its parent.
                            AppFeedManager.parentMap.put(storyResponseModel.getIdentifier(), parent.getIdentifier());
                            if ("2up".equalsIgnoreCase(storyResponseModel.getaType()) && storyResponseModel.getPair() != null) {
                                AppFeedManager.parentMap.put(storyResponseModel.getPair().getIdentifier(), parent.getIdentifier());
                            }
                        }
                    }
                }
            }
        }

        AppFeedManager.writeMenu(parent.getIdentifier(), response);
    }

    /**
     * With no modules but a known menu item, a refresh is posted to the swipe layout's queue,
     * which shows the spinner and fetches the feed. A successful fetch returns here through
     * updateAdapterAfterFeedRefresh. If the menu item is unknown, nothing is shown.
     */
    private void setAdapter() {
        if (moduleList == null || moduleList.isEmpty()) {
            if (AppFeedManager.getItem(menuIdentifier) != null) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
            return;
        }

        Menu parent = null;
        boolean menuShowAd = true;
        // The first module's first story decides whether ads may be shown; with no parent found,
        // menuShowAd stays true.
        if (!moduleList.get(0).getStories().isEmpty()) {
            parent = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
        }

        if (parent != null)
            menuShowAd = parent.isShowAd();

        ArrayList<ModuleAd> mixedStory = null;
        // The first module whose first story has a parent that is not of type "ad" selects the
        // list. It is mixed with ads by AppUtils.getModuleAdList only when DFP ads exist and the
        // menu allows ads; otherwise it is a plain copy. If no module qualifies, mixedStory stays
        // null.
        for (ModuleResponseModel storyList : moduleList) {
            Menu parentMenu = null;
            if (!storyList.getStories().isEmpty()) {
                parentMenu = AppFeedManager.getParent(storyList.getStories().get(0).getIdentifier());
            }
            if (parentMenu != null && !"ad".equalsIgnoreCase(parentMenu.getType())) {
                if (!DfpAdUtils.hasDfpAd()) {
                    mixedStory = new ArrayList<>(moduleList);
                } else if (menuShowAd) {
                    mixedStory = AppUtils.getModuleAdList(moduleList);
                } else {
                    mixedStory = new ArrayList<>(moduleList);
                }

                break;
            }
        }

        // Widths are recomputed from the current display metrics on every build, so a rotation,
        // which calls setAdapter, picks up the new screen width.
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
        // menuList is rebuilt from the same moduleList so that click handling and deep linking
        // index the same menus the adapter shows.
        menuList = CachingManager.getMenuList(moduleList);
        modularFragmentAdapter = new ModularFragmentAdapter(getContext(), mixedStory, menuList, sectionIdentifier, this, 1, getFeatureWidth(displayMetrics), getNewsWidth(displayMetrics),
                getNewsSummaryWidth(displayMetrics), get2UpPairWidth(displayMetrics), mazIdIdentifier);
        recyclerView.setAdapter(modularFragmentAdapter);
        // Runs after the adapter and menuList are current, so the deep-link lookup sees the
        // freshly loaded feed.
        deepLinkingHandling();
    }

    @Override
    public void onClickMenuItem(int position, String menuIdentifier, boolean isPush) {
        // The position only gates the call. The index actually used is found again by identifier
        // through MeteringManager.getPositionForMenu before handleClickEvent receives it as a
        // "row_click".
        if (position != -1 && menuList != null && menuList.size() >= position) {
            int menuPosition = MeteringManager.getPositionForMenu(menuList, menuIdentifier);
            ((MainActivity) getContext()).handleClickEvent(menuList.get(menuPosition).getIdentifier(), (MainActivity) getContext(), menuList, menuPosition, 10,
                    "", false, true, true, null, "row_click", false, mazIdIdentifier, false, null, null);
        }
    }

    /**
     * Update adapter after feed refresh.
     */
    private void updateAdapterAfterFeedRefresh() {
        // Rebuilding needs an attached fragment for getContext, getResources and the parent
        // activity, and a network callback can arrive after the fragment has been detached.
        if (isAdded()) {
            moduleList = AppFeedManager.getModuleList(menuIdentifier);
            setAdapter();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-shows the banner for the menu that onResume stored in ctaMenu, then rebuilds the
        // adapter so item widths match the new screen configuration.
        displayBannerHandling(ctaMenu, sectionIdentifier);
        setAdapter();
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Packages the current menuList, the parent found in onResume and the refresh callback.
        // The first argument is null.
        return new RefreshModel(null, menuList, parent, refreshFeed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused if onCreateView runs again, so ButterKnife rebinds
        // the same views while arguments are read anew.
        if (view == null) {
            view = inflater.inflate(R.layout.theme_list_layout, container, false);
        }
        ButterKnife.bind(this, view);
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        getFromArguments();

        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu refreshedmenu) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (refreshedmenu != null && !TextUtils.isEmpty(refreshedmenu.getIdentifier())) {
                    menuList = AppFeedManager.getMenus(refreshedmenu.getIdentifier());
                    if (isAdded())
                        setAdapter();
                }
            }
        };
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be created before setAdapter is first called, because refreshAdapter reads the
        // first visible position from it.
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        setAdapter();
    }

    @Override
    public void onDestroy() {
        // Closes the time-in-feed analytics event only when isFeedOpen reports this feed's menus
        // as open.
        if (isFeedOpen(menuList)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the 70-second ticks while the fragment is paused. Clearing the field lets onResume
        // create a new timer.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onRefresh() {
        // Reached both from the swipe gesture and from setAdapter's posted refresh when the cache
        // is empty.
        getModuleItemFeed();
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        // The parent of the first menu drives analytics. The feed-opened event is logged only when
        // no mParticle metering category info is stored.
        menuList = CachingManager.getMenuList(moduleList);
        if (menuList != null && !menuList.isEmpty()) {
            parent = AppFeedManager.getParent(menuList.get(0).getIdentifier());
            if (isFeedOpen(menuList) && parent != null) {
                if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()))
                    ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
        }
        if (parent != null && getActivity() != null)
            ((MainActivity) getActivity()).screenLogEvent(parent, sectionIdentifier);
        ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, CachingManager.getMenuList(moduleList));
        // The first tick comes after 70 × 1000 = 70,000 ms and repeats every 70,000 ms. TimerTask
        // runs on the Timer's own thread, so the rebuild is posted to the UI thread, and isAdded
        // is checked again there because the fragment may detach in between.
        if (AppFeedManager.modulesResponseModelHashMap != null && !AppFeedManager.modulesResponseModelHashMap.isEmpty()) {
            if (timer == null) {
                timer = new Timer();
                TimerTask refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded() && getActivity() != null)
                                        refreshAdapter();
                                }
                            });
                        }
                    }
                };
                timer.schedule(refreshTask, 70 * 1000L, 70 * 1000L);
            }
        }
        Menu parent = null;
        // Banner and CTA follow the first story's parent: the banner is shown when that parent has
        // a banner id, and the CTA when the purchase helper reports the parent locked. ctaMenu is
        // kept for onConfigurationChanged. This local parent shadows the field.
        if (moduleList != null && !moduleList.isEmpty() && !moduleList.get(0).getStories().isEmpty()) {
            parent = AppFeedManager.getParent(moduleList.get(0).getStories().get(0).getIdentifier());
            ctaMenu = parent;
            if (parent != null && parent.getBannerId() != null) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, parent);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
            if (((MainActivity) getParentFragment().getActivity()).mPurchaseHelper.isLocked(parent)) {
                ((MainActivity) getParentFragment().getActivity()).handleCta(parent, sectionIdentifier, false, false);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            }
        }
        // The base onResume runs after the banner, CTA and timer setup.
        super.onResume();
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String link, String title) {
        // For an article that is not in the feed, the link opens in the internal web activity with
        // the given title, but only for a non-empty link and an attached activity.
        if (getActivity() != null && !TextUtils.isEmpty(link)) {
            MainActivity mainActivity = ((MainActivity) getActivity());
            MainActivity.callInternalWebActivity(link, ((MainActivity) getActivity()), title);
        }
    }

    /**
     * Save clicks do nothing in this fragment.
     */
    @Override
    public void onSaveMenuItemClick(int position, String saveIdentifier, boolean isCheck) {

    }

    /**
     * Deep-link event types do nothing in this fragment.
     */
    @Override
    public void onDeepLinkEventType(String eventType) {

    }

    /**
     * HPub deep links do nothing in this fragment.
     */
    @Override
    public void onDeepLinkForHPub(String fullHPubUrl) {
    }

    /**
     * Other deep-link types do nothing in this fragment.
     */
    @Override
    public void onDeepLinkTypeForOther(String identifier, int type) {
    }

    /**
     * Installs a fresh AppBarLayout.Behavior whose drag callback always returns true, so the app
     * bar can be dragged by touching it directly. The activity must contain an appBar inside a
     * CoordinatorLayout.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout mAppBar = getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams();
        p.setBehavior(new AppBarLayout.Behavior());
        mAppBar.requestLayout();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) mAppBar.getLayoutParams()).getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    /**
     * Acts only when the ViewPager's current page equals this fragment's section. The toolbar then
     * scrolls away with the content and comes back on any upward scroll.
     */
    public void setScrollableFlags() {
        AppBarLayout mAppBar = getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        final ViewPager mViewPager = getActivity().findViewById(R.id.viewpager);
        if (mViewPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(0 | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);
            mAppBar.requestLayout();
        }
    }


    /**
     * When the page becomes visible to the user with an attached activity, the scroll flags are
     * applied again because the visible page has just changed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Menu menu = AppFeedManager.getItem(menuIdentifier);
        if (isVisibleToUser) {
            if (getActivity() != null) {
                setScrollableFlags();
            }
        }
    }
}
