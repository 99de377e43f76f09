/*
 * A child fragment that shows a feed section's menu items as a vertical list, with header entries
 * removed, inside a pull-to-refresh container. onCreateView loads the items, either from the
 * serialized "list" argument or from the feed item named by "parentId". It also builds a
 * RefreshFeed callback that reloads the items and rebuilds the adapter. The list counts as fitting
 * on screen when it has no more items than getFillScreenCount(). That test sets instance retention
 * and the toolbar's scroll flags. The adapter is sized from the screen width, that count and a row
 * height chosen by device type and orientation. Most calls go through
 * getParentFragment().getActivity() cast to MainActivity, so the fragment expects to be nested in
 * a parent fragment hosted by that activity.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public  class ImageChooserFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {

    private RecyclerView recyclerView;
    /**
     * The raw "parentId" argument, kept for the MazId feed-type check and for click handling.
     */
    private String mazIdIdentifier;
    private ArrayList<Menu> menus;
    private Context mContext;
    /**
     * Copied from the parent fragment and compared with the ViewPager's current page to tell
     * whether this section is on screen.
     */
    private int sectionIdentifier;
    /**
     * Same items as the filtered menus, typed as ItemNAd; stays null when the list is empty, and a
     * refresh that returns nothing leaves the old value.
     */
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * Feed item resolved from "parentId"; when null, onRefresh derives it from the first menu and
     * stores it here.
     */
    private Menu parent = null;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private RefreshFeed refreshFeed;

    /**
     * Smartphone in landscape gives 3; every other case gives 5, including when the parent
     * fragment or activity is missing.
     */
    private int getFillScreenCount() {
        if (!AppUtils.isEmpty(getParentFragment()) && !AppUtils.isEmpty(getParentFragment().getActivity()) && AppUtils.isSmartPhone(getParentFragment().getActivity()) && !isPortraitMode()) {
            return 3;
        }
        return 5;
    }

    /**
     * Builds a new list in the original order, skipping empty entries and any whose type is
     * "header" in any letter case, e.g. [header, A, B] becomes [A, B].
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> menus) {
        ArrayList<Menu> filteredMenuList = new ArrayList<>();
        for (Menu menu : menus) {
            if (!AppUtils.isEmpty(menu) && !"header".equalsIgnoreCase(menu.getType())) {
                filteredMenuList.add(menu);
            }
        }
        return filteredMenuList;
    }

    /**
     * Row height in dp before conversion: phone portrait 120, phone landscape 100, tablet portrait
     * 190, tablet landscape 140; it stays 120 when there is no parent activity.
     */
    private int getFixedHeight() {
        boolean portrait = isPortraitMode();
        float width=120;
        if(!AppUtils.isEmpty(getParentFragment())&&!AppUtils.isEmpty(getParentFragment().getActivity())) {
            if (AppUtils.isSmartPhone(getParentFragment().getActivity())) {
                if (!portrait) {
                    width = 100f;
                }
            }else{
                if(portrait)
                    width=190;
                else
                    width=140;
            }
        }
        // The dp value is converted to pixels and rounded to the nearest whole pixel.
        return Math.round(AppUtils.dipToPixels(getParentFragment().getActivity(), width));
    }

    /**
     * Current display width in pixels; without a parent activity it falls back to 360 dp converted
     * to pixels.
     */
    private int getScreenWidth() {
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            return displayMetrics.widthPixels;
        }
        return Math.round(AppUtils.dipToPixels(getParentFragment().getActivity(), 360));
    }

    /**
     * Width equal to height counts as landscape (a 1080 by 1080 display gives false); with no
     * activity the result defaults to portrait.
     */
    private boolean isPortraitMode() {
        boolean portrait = true;
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            if (displayMetrics.heightPixels <= displayMetrics.widthPixels)
                portrait = false;
        }
        return portrait;
    }

    /**
     * Reuses the existing adapter and only builds one when none exists, so its stored width, count
     * and height stay as they were when it was built; setAdapter instead always builds a fresh
     * one.
     */
    private void refreshAdapter() {
        if(adapter==null){
            adapter = new ImageChooserAdapter(getParentFragment().getContext(), menus, sectionIdentifier, this,getScreenWidth(),getFillScreenCount(),getFixedHeight());
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Always creates a new layout manager and adapter from the current menus and current screen
     * measurements, so calling it after rotation or a refresh picks up new sizes and items.
     */
    private void setAdapter() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.requestLayout();
        // The background takes the feed's primary color only when an app feed is cached; otherwise
        // the layout's own background stays.
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            recyclerView.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }
         adapter = new ImageChooserAdapter(getParentFragment().getContext(), menus, sectionIdentifier, this,getScreenWidth(),getFillScreenCount(),getFixedHeight());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context comes from the parent fragment, not from getActivity(); click handling later
        // casts it to Activity.
        mContext = getParentFragment().getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        mContext = getParentFragment().getContext();
        recyclerView = view.findViewById(R.id.recyclerView);
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        // A resolvable parent makes the feed's current menus replace the list passed in arguments.
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (parent != null) {
            menus =  AppFeedManager.getMenus(parent.getIdentifier());
        }
        if(!AppUtils.isEmpty(menus)){
            menus=getFilteredMenuList(menus);
            itemNAds = new ArrayList<ItemNAd>(menus);
        }
        // If the parent passes both instanceof checks, the SaveFragment value assigned second is
        // the one kept.
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }

        // Instances are retained when the list is empty or longer than the fill count; e.g. a
        // phone in landscape (count 3) retains for 4 items but not for 2.
        if (AppUtils.isEmpty(menus) || menus.size() > getFillScreenCount()) {
            setRetainInstance(true);
        } else {
            setRetainInstance(false);
        }
        if(getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        setChooserToolbarFlag();

        // The refresh callback stops the spinner, then reloads and filters the items of the parent
        // it receives, which shadows the field. It rebuilds the adapter only while the fragment is
        // attached, so a refresh that finishes after removal touches no views.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu parent) {
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (parent != null && !TextUtils.isEmpty(parent.getIdentifier())) {
                    menus = AppFeedManager.getMenus(parent.getIdentifier());
                    if (!AppUtils.isEmpty(menus)) {
                        menus = getFilteredMenuList(menus);
                        itemNAds = new ArrayList<ItemNAd>(menus);
                    }

                    if(isAdded())
                        setAdapter();
                }
            }
        };
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The refresh layout is looked up here because onCreateView does not keep it, and the
        // RefreshFeed callback needs it to stop the spinner.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        if (!AppUtils.isEmpty(menus) && !menus.isEmpty()) {
            setAdapter();
        } else {
            if (parent != null) {
                // Posting defers showing the spinner and starting the load until the view is
                // attached; with no items and no parent nothing is loaded.
                swipeRefreshLayout.post(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }

        }
    }

    @Override
    public void onRefresh() {
        // Starts a feed refresh for the parent; the RefreshFeed callback built in onCreateView
        // receives the result.
        if (parent != null) {
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        } else {
            if (!AppUtils.isEmpty(menus) && !menus.isEmpty()) {
                // The parent is found from the first item's identifier and kept in the field, so
                // later refreshes and screen logging use it.
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
                pullToRefreshFeed.startPullToRefresh(parent);
            }
        }
    }

    @Override
    public void onResume() {
        // This block runs before super.onResume() and only when items exist; it notifies the
        // current adapter and then re-attaches it.
        if (!AppUtils.isEmpty(getParentFragment()) && !AppUtils.isEmpty(getParentFragment().getActivity()) && !AppUtils.isEmpty(menus) ) {
            setChooserToolbarFlag();
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            recyclerView.requestLayout();
            notifyAdapter();
            refreshAdapter();
        }
        super.onResume();
        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        // Back-button handling and the extra toolbar expansion apply only when the "parentId" item
        // is not a MazId feed.
        if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
                ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            }

        }
        if (menus != null && !menus.isEmpty()) {
            // The feed-opened event is logged only when no metering category info is stored.
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && getParentFragment() != null) {
                ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            displayBannerHandling(parent, sectionIdentifier);
            displayCtaHandling(menus, parent, sectionIdentifier, true, false);
        }
        recyclerView.requestLayout();
        // Default-section handling needs the adapter to exist and may open a row through
        // openDefaultSection.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
            DefaultSectionUtils.openDefaultSectionHandling(getContext(), itemNAds, this);
        }

    }

    @Override
    public void onDestroy() {
        // Ends the time-in-feed analytics event when the list is an open feed.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    /**
     * Delegates to the shared click handler with this fragment's menus, items, identifiers and
     * parent fragment.
     */
    public void onRowClickedEvent(Menu menu, int position, boolean ignoreMazStories) {
        ThemeClickUtils.onRowClickedEvent((Activity) mContext, menu, position, menus, itemNAds, false,
                true, false, mazIdIdentifier, sectionIdentifier,
               getParentFragment(), false, ignoreMazStories);

    }

    /**
     * Detaching and re-attaching forces the view to be recreated, so onCreateView and
     * onViewCreated run again; commitNow makes it happen before returning.
     */
    public void reloadFragment(){
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager == null) {
            return;
        }
        try {
            fragmentManager.beginTransaction().detach(this).attach(this).commitNow();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (menus != null && menus.size() > 0) {
            displayCtaHandling(menus, parent, sectionIdentifier, true, false);
        }
        if (parent != null)
            displayBannerHandling(parent, sectionIdentifier);
        // The reload rebuilds the views for the new configuration before the toolbar is expanded
        // again.
        reloadFragment();
        if(getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        recyclerView.requestLayout();
        // Rebuilding the adapter is posted so it uses the screen size and orientation in effect
        // after this callback, giving rows sized for the new layout.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setAdapter();
            }
        });
    }

    @Override
    public RefreshModel getDisplayedItems() {

        // The first argument is always null here; the menus, parent and refresh callback let the
        // caller refresh this list.
        return new RefreshModel(null, menus, parent, refreshFeed);
    }


    @Override
    public void onDeepLinkTypeForOther(String deeplink, int position) {
        // Acts only for a non-negative position, an existing adapter and a non-empty list, then
        // opens the item at that position.
        if (position > -1 && adapter != null && menus != null && menus.size() > 0)
            ThemeClickUtils.finalEndCaseHandling((Activity) mContext, menus.get(position), menus, itemNAds, false,
                    true, false, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false);
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String url, String title) {
        if (getActivity() != null && !TextUtils.isEmpty(url)) {
            MainActivity.callInternalWebActivity(url, (MainActivity) getActivity(), title);
        }
    }

    /**
     * True for a non-empty list within the fill count, e.g. 5 items in portrait gives true and 6
     * gives false.
     */
    public  boolean isFillScreen(){
        return (!AppUtils.isEmpty(menus)&&(menus.size()<=getFillScreenCount()));
    }

    /**
     * Looks up the activity's app bar, toolbar and ViewPager by id and changes the toolbar's
     * scroll flags.
     */
    private void setChooserToolbarFlag() {
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
      ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);

        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // A list that fits on screen keeps the toolbar from scrolling away
        if (!AppUtils.isEmpty(menus)&&menus.size() <= getFillScreenCount()) {
            // The flags change only when this section is the current page; a fitting list on
            // another page leaves them as they are.
            if(viewPager.getCurrentItem()==sectionIdentifier) {
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            }
        }else{
            // A longer or empty list lets the toolbar scroll out and return as soon as the user
            // scrolls back.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL|AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        toolbar.setLayoutParams(params);
        appBarLayout.requestLayout();
    }

    @Override
    public void openDefaultSection(Menu menu,int identifier) {
        onRowClickedEvent(menu,identifier,false);
    }
    /**
     * Pins the toolbar like the fitting-list case of setChooserToolbarFlag, but without checking
     * the list size.
     */
    public void fixToolbar(){
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        if(viewPager.getCurrentItem()==sectionIdentifier) {
            AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);
            appBarLayout.requestLayout();
        }
    }
    /**
     * Installs a new AppBarLayout behavior on every call; its drag callback returns the given
     * value, which decides whether the user can drag the app bar directly.
     */
    public void fixedCoordinatorLayout(boolean value){
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams layoutparam = (CoordinatorLayout.LayoutParams)appBarLayout.getLayoutParams();
        layoutparam.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();
        // The behavior is read back from the layout params so the drag callback attaches to the
        // instance just installed.
        AppBarLayout.Behavior appBarLayoutBehaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        appBarLayoutBehaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback(){
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return value;
            }
        });
    }
    public void fixedRecyclerView(){
        // With nested scrolling off, scrolling the list no longer reaches the coordinator layout,
        // so the app bar does not collapse or expand with it.
        ViewCompat.setNestedScrollingEnabled(recyclerView,false);
    }
    public void notifyAdapter(){
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the toolbar is expanded, scroll flags are reapplied
        // when items exist, and a fresh adapter is built if an activity is attached.
        if (isVisibleToUser) {
            if(getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
            }
            if (menus != null && !menus.isEmpty()) {
                setChooserToolbarFlag();
            }
            if(getActivity()!=null)
                setAdapter();
            if(adapter!=null)
                adapter.notifyDataSetChanged();
        }

    }


}
