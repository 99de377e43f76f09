/*
 * Shows a feed section's menu items in a two-column RecyclerView grid where the first item spans
 * both columns, with pull-to-refresh. Items come from the fragment arguments or from
 * AppFeedManager for the parent id. If there are none, a refresh starts, and the RefreshFeed
 * callback reloads the menus and rebuilds the adapter. setAdapter works out item sizes from screen
 * metrics and an image aspect ratio, and runs again on configuration change. Clicks,
 * default-section opening and progress updates go to the adapter, where position 0 takes the
 * single-view path and every other position the regular one.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * Serves as its own refresh listener and default-section callback; sectionIdentifier ties it to a
 * ViewPager page of the hosting activity.
 */
public class GridFragment extends AbstractBaseFragment implements SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {
    GridFragmentAdapter adapter = null;
    /**
     * Items shown by the grid; it is replaced wholesale after a refresh, and setAdapter must run
     * again so the adapter sees the new list.
     */
    public ArrayList<Menu> menus;
    /**
     * Feed item whose children are shown; a refresh needs it, and it is also used for screen and
     * feed-open logging.
     */
    private Menu parent = null;
    /**
     * Together with imageHeight, this is the aspect ratio from AppUtils.getGridHeightWidth; it
     * stays 0 when there are no menus, which makes cells square.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Kept across onCreateView calls so the inflated layout is reused instead of inflated again.
     */
    private View view;
    private GridLayoutManager gridLayoutManager;
    @BindView(R.id.gridRecycler)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    MazSwipeRefreshLayout swipeRefreshLayout;
    private String title;
    private boolean isComingFromSave;
    private int sectionIdentifier;
    /**
     * Raw "parentId" argument, kept even when no item matches it; it is passed to the adapter and
     * checked for the Maz ID feed type.
     */
    private String mazIdIdentifier;
    private RefreshFeed refreshFeed;

    /**
     * Reads the section index from the parent fragment, then the arguments. A parent found in
     * AppFeedManager overrides the serialized "list" with its current menus.
     */
    private void getFromArguments() {
        Fragment parentFragment = getParentFragment();
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) parentFragment).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) parentFragment).sectionIdentifier;
        }
        if (getArguments() != null) {
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
            mazIdIdentifier = getArguments().getString("parentId");
            parent = AppFeedManager.getItem(getArguments().getString("parentId"));
            isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
            if (parent != null) {
                menus = AppFeedManager.getMenus(parent.getIdentifier());
            }
            title = getArguments().getString("title");
        }
        // Array index 0 holds the width and index 1 the height.
        if (menus != null && !menus.isEmpty()) {
            int[] gridHeightWidth = AppUtils.getGridHeightWidth(menus);
            imageHeight = gridHeightWidth[1];
            imageWidth = gridHeightWidth[0];
        } else if (parent != null) {
            // Nothing to show yet: load the feed of the parent
            swipeRefreshLayout.post(() -> {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            });
        }
    }

    /**
     * Scales the width by the image ratio with integer division. For example, width 450 with an
     * image of 400x300 gives 450*300/400 = 337. A zero imageWidth returns the width, so the cell
     * is square.
     */
    private int getRegularViewHeight(int width) {
        return ((imageWidth != 0) ? ((width * imageHeight) / imageWidth) : width);
    }

    private int getRegularViewHeightTab(int width) {
        return (imageWidth != 0) ? (width * imageHeight / imageWidth) : (width);
    }

    /**
     * Phone cell width is half of the screen width less 60dp; screenHeight is not used. For
     * example, 1080px with 60dp converting to 180px gives (1080-180)*50/100 = 450.
     */
    private int getRegularViewWidth(int screenWidth, int screenHeight) {
        Context context = getParentFragment().getContext();
        int toolbarHeight = Math.round(AppUtils.dipToPixels(context, 60));
        screenWidth -= toolbarHeight;
        screenWidth = (screenWidth * 50) / 100;
        return screenWidth;
    }

    /**
     * Tablet cell width is 40% of half of the screen width less 60dp. For example, 1080px with a
     * 180px toolbar gives 900*50/100 = 450, then 450*40/100 = 180.
     */
    private int getRegularViewWidthTab(int screenWidth, int screenHeight) {
        Context context = getParentFragment().getContext();
        int toolbarHeight = Math.round(AppUtils.dipToPixels(context, 60));
        screenWidth -= toolbarHeight;
        int singleItemTotalPercent = (screenWidth * 50) / 100;
        int columnTotal = singleItemTotalPercent * 40 / 100;
        return columnTotal;
    }

    private int getSingleViewHeight(int width) {
        return ((imageWidth != 0) ? ((width * imageHeight) / imageWidth) : width);
    }

    /**
     * The full-width first item is sized at 40% of the screen width, for example 1080*40/100 =
     * 432; height is ignored.
     */
    private int getSingleViewWidth(int width, int height) {
        return (width * 40 / 100);
    }

    /**
     * when click on achor item,  and article does not exists the callback will call.
     *
     * @param webUrl
     * @param anchorTitle
     */
    @Override
    public void articleDoesNotExistOpenContentUrl(String webUrl, String anchorTitle) {
        // Nothing happens when the fragment is detached or the URL is empty; the host activity is
        // assumed to be a MainActivity.
        if (getActivity() != null) {
            if (!TextUtils.isEmpty(webUrl)) {
                MainActivity activity = ((MainActivity) getActivity());
                MainActivity.callInternalWebActivity(webUrl, ((MainActivity) getActivity()), anchorTitle);
            }
        }
    }

    /**
     * Swaps in a fresh AppBarLayout.Behavior whose drag callback always allows dragging, so the
     * app bar can be dragged even when the grid itself is not scrolled. getActivity() must be
     * non-null here.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        coordinatorLayoutParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.requestLayout();
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Passes the current refreshFeed so a refresh started elsewhere still ends in this
        // fragment's finishRefresh.
        return new RefreshModel(null, menus, parent, refreshFeed);
    }

    /**
     * Full refreshes are skipped while any download progress is tracked; during that time
     * onProgressUpdate refreshes the visible rows one by one.
     */
    public void notifyAdapter() {
        if (adapter != null && AppFeedManager.progressMap.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClickMenuItem(int identifier, String url, boolean isOpenSelection) {
        try {
            if (menus != null && menus.size() > 0) {
                int position = AppUtils.getPositionByIdentifierForMenus(menus, url);
                if (position > -1) {
                    if (position == 0) {
                        adapter.singleViewClickEvent(menus.get(position), position, isOpenSelection);
                    } else {
                        adapter.regularViewClickEvent(menus.get(position), position, isOpenSelection);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (menus != null && !menus.isEmpty()) {
            if (menus != null && menus.size() > 0)
                displayBannerHandling(AppFeedManager.getParent(menus.get(0).getIdentifier()), sectionIdentifier);
            setAdapter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.grid_layout, container, false);
        }
        ButterKnife.bind(this, view);
        getFromArguments();
        if (menus != null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
        }
        if (getActivity() != null) {
            // Both calls look up views through the activity, hence the null check.
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        // Stops the spinner and reloads menus for the refreshed parent. The adapter is rebuilt
        // only while the fragment is still added, since setAdapter reaches the parent fragment and
        // the context.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu parent) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (parent != null && !TextUtils.isEmpty(parent.getIdentifier())) {
                    menus = AppFeedManager.getMenus(parent.getIdentifier());
                    if (isAdded()) {
                        setAdapter();
                    }
                }
            }
        };
        return view;
    }

    @Override
    public void onDeepLinkEventType(String deepLinkUrl) {

    }


    @Override
    public void onDeepLinkForHPub(String deepLinkUrl) {
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            // Casts the context to MainActivity, so the host activity must be one.
            DeepLinkUtils.handleDeeplink(((MainActivity) getContext()), deepLinkUrl);
        }
    }

    @Override
    public void onDeepLinkTypeForOther(String deepLinkUrl, int platformType) {

    }

    @Override
    public void onDestroy() {
        // Closes the time-in-feed analytics event only when the menus count as an open feed,
        // matching the feed-open logging in onResume.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }


    /**
     * Runs only while the grid is idle, so rows are not re-bound mid-scroll. Each visible row
     * whose id is in progressMap gets a change with the Menu as payload. With no visible rows the
     * positions are -1, and the resulting exception is only logged.
     */
    public void onProgressUpdate() {
        try {
            int scrollState = recyclerView.getScrollState();
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {

                int start = gridLayoutManager.findFirstVisibleItemPosition();
                int end = gridLayoutManager.findLastVisibleItemPosition();
                for (int i = start; i <= end; i++) {
                    Menu menu = menus.get(i);
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                        recyclerView.getAdapter().notifyItemChanged(i, menu);
                    }
                }
            }

        } catch (Exception exception) {
            Log.d("Exception: ", exception.toString());
        }
    }

    @Override
    public void onRefresh() {
        if (parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else {
            if (menus != null && !menus.isEmpty()) {
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
            }
        }
    }

    @Override
    public void onResume() {
        // Restores toolbar scrolling and app bar dragging each time the page returns, then updates
        // the host activity's back button and analytics.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        notifyAdapter();
        if (parent != null) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
            }
        }
        // Back-button handling is skipped for Maz ID feed types.
        if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false)) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            }
        }
        if (menus != null && !menus.isEmpty()) {
            if (isFeedOpen(menus) && parent != null) {
                // The feed-opened event is logged only when no metering category info is stored.
                if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && getParentFragment() != null && getParentFragment().getActivity() != null) {
                    ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                }
            }
            // This local parent comes from the first menu and shadows the field for the banner and
            // CTA calls.
            Menu parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            displayBannerHandling(parent, sectionIdentifier);
            displayCtaHandling(menus, parent, sectionIdentifier, true, false);
        }
        // super.onResume runs last, after the activity-level setup above.
        super.onResume();
    }

    /**
     * Not using here
     *
     * @param identifier
     * @param url
     * @param isOpenSelection
     */

    @Override
    public void onSaveMenuItemClick(int identifier, String url, boolean isOpenSelection) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two columns, so returning 2 from getSpanSize makes an item full width.
        gridLayoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This reads menus only at positions it still covers, since a refresh can
                // replace menus before the adapter is rebuilt.
                if (menus != null && position < menus.size()) {
                    // The value returned here is not used.
                    menus.get(position).getType();
                }
                // The first item spans the full width
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // With no menus yet, the adapter is built later by finishRefresh.
        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        }
    }

    @Override
    public void openDefaultSection(Menu menu, int position) {
        if (adapter != null) {
            if (position == 0) {
                adapter.singleViewClickEvent(menu, position, false);
            } else {
                adapter.regularViewClickEvent(menu, position, false);
            }
        }
    }

    /**
     * Picks phone or tablet sizing through the parent fragment, builds a new adapter, and then
     * asks DefaultSectionUtils to open any default section. That last step depends on the adapter
     * being set, since openDefaultSection calls back into it.
     */
    public void setAdapter() {
        if (menus != null && !menus.isEmpty()) {
            int contentWidth = AppUtils.getContentType(menus);
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            int regularViewWidth, regularViewHeight;
            if (AppUtils.isSmartPhone(getParentFragment().getContext())) {
                regularViewWidth = getRegularViewWidth(screenWidth, screenHeight);
                regularViewHeight = getRegularViewHeight(regularViewWidth);
            } else {
                regularViewWidth = getRegularViewWidthTab(screenWidth, screenHeight);
                regularViewHeight = getRegularViewHeightTab(regularViewWidth);
            }
            // The single-view size uses the full screen width on both phones and tablets.
            int singleViewWidth = getSingleViewWidth(screenWidth, screenHeight);
            int singleViewHeight = getSingleViewHeight(singleViewWidth);
            adapter = new GridFragmentAdapter(getContext(), regularViewWidth, regularViewHeight, singleViewWidth, singleViewHeight, menus, sectionIdentifier, this, contentWidth, gridLayoutManager, recyclerView, isComingFromSave, mazIdIdentifier);
            recyclerView.setAdapter(adapter);
            if (adapter != null) {
                DefaultSectionUtils.openDefaultSectionHandlingMenu(getContext(), menus, this);
            }
        }
    }

    public void setScrollableFlags() {
        // getActivity() must be non-null here, and the activity layout must contain appBar,
        // toolbar and viewpager.
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
        // Only the fragment on the current ViewPager page changes the shared toolbar, so hidden
        // pages do not override it.
        if (viewPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            // The toolbar scrolls off with the content and comes back as soon as the user scrolls
            // up.
            layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(layoutParams);
            appBarLayout.requestLayout();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible, it takes over the toolbar scroll flags.
        if (isVisibleToUser && getActivity() != null) {
            setScrollableFlags();
        }
    }


}
