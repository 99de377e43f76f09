/*
 * Shows a list of menu items as swipeable pages in a ViewPager, with each page a
 * DetailViewItemFreagment supplied by DetailViewFragmentAdapter. onCreateView reads the list,
 * parent id and save flag from the arguments and reloads the list from AppFeedManager when the
 * parent resolves. It then either builds the adapter or starts a pull-to-refresh whose RefreshFeed
 * callback reloads the list and rebuilds the adapter. An "update_ui" local broadcast, listened for
 * only between onResume and onPause, swaps in a new list from the intent. Page changes update the
 * up arrow and ask MainActivity to handle the call-to-action, and the host's app bar is made
 * scrollable and draggable on create, on resume and on becoming visible.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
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
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public class DetailViewFragment extends ParentBaseFragment implements ViewPager.OnPageChangeListener, SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {

    /**
     * Built by setAdapter, or lazily by refreshAdapter when null; the broadcast receiver nulls it
     * so refreshAdapter rebuilds it from the new list.
     */
    private DetailViewFragmentAdapter detailViewFragmentAdapter = null;
    public boolean isDefault = false;

    private Menu parent = null;
    /**
     * Page index saved on every scroll-state change and restored by refreshAdapter after the
     * adapter is reattached.
     */
    private int lastPos = 0;
    /**
     * Both flags are read in onCreateView; when either is true, getDisplayedItems returns null.
     */
    private boolean isComingFromSave;
    private boolean mazIdFeedTypeSave;
    private ViewPager viewPager;
    private String mazIdIdentifier;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts sent while paused are not
     * received.
     */
    BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("UiUpdateReceiver", "onReceive: ");
            // Only intents whose "view_identifier" extra is "detail" are applied; other
            // "update_ui" broadcasts are ignored.
            if (intent != null && "detail".equals(intent.getStringExtra("view_identifier"))) {
                // The whole list is replaced by the intent's serialized list, and the adapter is
                // dropped so refreshAdapter builds a new one with ads stripped.
                menus = (ArrayList<Menu>) intent.getSerializableExtra("menu");
                detailViewFragmentAdapter = null;
                refreshAdapter();
            }
        }
    };
    private MazSwipeRefreshLayout swipeRefreshLayout;
    private ImageView iv_up_arrow;
    private RefreshFeed refreshFeed;
    private TextView textNoItem;
    private ArrayList<Menu> menus;
    /**
     * Copied from the parent fragment when it is a BaseFragment or SaveFragment; otherwise it
     * keeps its default of 0.
     */
    private int sectionIdentifier;


    /**
     * Returns early when the fragment is not attached, because the child fragment manager and the
     * parent's activity are needed below.
     */
    private void setAdapter() {
        if (!isAdded()) {
            return;
        }
        // Ads are stripped before the adapter is built, so adapter positions and indexes into
        // menus refer to the same items.
        menus = AppUtils.getListWithoutAd(menus);
        detailViewFragmentAdapter = new DetailViewFragmentAdapter(getParentFragment().getActivity(), menus, sectionIdentifier, getChildFragmentManager(), DetailViewFragment.this, isComingFromSave, mazIdIdentifier);
        viewPager.setAdapter(detailViewFragmentAdapter);
        // May call back into openDefaultSection to jump to a default page once the adapter is set.
        DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier, this);
    }
    /**
     * Installs a new AppBarLayout.Behavior on the activity's app bar and gives it a drag callback
     * that always allows dragging. It expects the activity to have an appBar view inside a
     * CoordinatorLayout.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout app = (AppBarLayout) getActivity().findViewById(R.id.appBar);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) app.getLayoutParams();
        params.setBehavior(new AppBarLayout.Behavior());
        app.requestLayout();

        // Reads the behavior back from the layout params, which is the instance set just above.
        AppBarLayout.Behavior appBarLayoutBehaviour  =(AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) app.getLayoutParams()).getBehavior();
        appBarLayoutBehaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return true;
            }
        });
    }
    /**
     * Returns a model of the list, parent and refresh callback for normal feeds; for the save
     * screen or save-type feeds it returns null.
     */
    @Override
    public RefreshModel getDisplayedItems() {
        if (!isComingFromSave && !mazIdFeedTypeSave) {
            return new RefreshModel(null, menus, parent, refreshFeed);
        }
        return null;
    }

    /**
     * The up arrow is hidden on the last page and shown on any other page.
     */
    public void handleArrowUpVisibility(boolean isLastItem) {
        if (isLastItem)
            iv_up_arrow.setVisibility(View.GONE);
        else
            iv_up_arrow.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the item's identifier is already in the saved-all list; otherwise it
     * passes the item to SaveUtils with the save icon of the page currently shown.
     */
    public void handleSaveAction(Menu deletedItem) {
        DetailViewItemFreagment fr = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem());
        if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty() && PersistentManager.getSaveAllMenu().contains(deletedItem.getIdentifier())) {
            //do notning
        } else {
            SaveUtils.handleSaveAction(deletedItem, fr.saveIcon, getContext());
        }
    }

    @Override
    protected boolean isFeedOpen(ArrayList<Menu> menus) {
        return (menus != null) && (menus.size() > 0) && (!"menu".equalsIgnoreCase(menus.get(0).getType()));
    }

    public void notifyAdapter() {
        if (detailViewFragmentAdapter != null)
            detailViewFragmentAdapter.notifyDataSetChanged();
    }


    /**
     * The position parameter is unused; the item is found by identifier, and a result outside
     * 0..size-1 (such as -1) ends the call. Any exception is logged and swallowed.
     */
    public void onClickMenuItem(Activity context, int position, String identifier, boolean
            isManageSave) {
        try {
            if (menus != null && menus.size() > 0) {
                int currentPosition = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                if (currentPosition >= menus.size() || currentPosition < 0)
                    return;
                Menu item = menus.get(currentPosition);

                // The click is forwarded to the page at the pager's current index, not to the page
                // at the found item's position.
                DetailViewItemFreagment f = (DetailViewItemFreagment) detailViewFragmentAdapter.getItem(viewPager.getCurrentItem());
                f.onRowClickedEvent(item, currentPosition, isManageSave, context, menus);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup
            container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.detail_view_layout, container, false);

        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        } else if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        // Arguments must be set, with the list under "list", the parent id under "parentId" and
        // the optional "isComingFromSave" flag.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        isComingFromSave = getArguments().getBoolean("isComingFromSave", false);
        // When the parent id resolves to an item, its children from AppFeedManager replace the
        // list passed in.
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }
        viewPager = rootView.findViewById(R.id.viewpager);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        iv_up_arrow = rootView.findViewById(R.id.iv_up_arrow);
        textNoItem = rootView.findViewById(R.id.textNoItem);
        swipeRefreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(this);
        // The swipe gesture stays disabled, so a refresh starts only from code, as in the post
        // below.
        swipeRefreshLayout.setEnabled(false);
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));

        // Called when a pull-to-refresh finishes: it stops and disables the spinner, then reloads
        // the list for the returned parent and rebuilds the adapter. A null parent or empty
        // identifier leaves the current list as it is.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu parent) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                }
                if (parent == null || TextUtils.isEmpty(parent.getIdentifier()))
                    return;


                DetailViewFragment.this.menus = AppFeedManager.getMenus(parent.getIdentifier());
                setAdapter();

            }
        };
        // The cast assumes the host activity is a MainActivity.
        if (getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }

        // A null or empty list hides the up arrow; a one-item list also hides it through the check
        // below, while three items show it on page 0.
        if (AppUtils.isEmpty(menus)) {
            handleArrowUpVisibility(true);
        }
        if (menus != null && !menus.isEmpty()) {
            handleArrowUpVisibility(menus.size() == 1);

            // The parent is recomputed from the first item, replacing any parent resolved from the
            // arguments.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            setAdapter();

        } else if (parent != null) {
            // With no items but a known parent, the refresh is posted to the layout's queue, so
            // the spinner and refresh start after onCreateView has returned the view.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });

        }

        return rootView;

    }

    /**
     * Saves the current page globally and reports a call-to-action to MainActivity. Header and ad
     * items are skipped, and the first other item decides: for a menu, pdf or apdf item the
     * current page's item is reported; for any other type the parent of that first item is
     * reported. For example, [header, article, …] reports the article's parent.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        /*
            handle tracking CTA per item
        *
        * */
        lastPos = viewPager.getCurrentItem();
        AppConstants.currentDetailItemPosition = lastPos;
        for (Menu menu : menus) {
            if ("header".equalsIgnoreCase(menu.getType())) {
                continue;
            } else if ("ad".equalsIgnoreCase(menu.getType())) {
                continue;
            } else if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                menu = menus.get(viewPager.getCurrentItem());
                ((MainActivity) getParentFragment().getActivity()).handleCta(menu, sectionIdentifier, false, false);
                return;
            } else {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                ((MainActivity) getParentFragment().getActivity()).handleCta(parent, sectionIdentifier, false, false);
            }
            return;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * With 4 items, selecting position 3 hides the up arrow and selecting 0 to 2 shows it.
     */
    @Override
    public void onPageSelected(int position) {

        if (!AppUtils.isEmpty(menus)) {
            handleArrowUpVisibility(position == menus.size() - 1);

        }
    }


    @Override
    public void onPause() {
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uiUpdateReceiver);
        super.onPause();
    }

    /**
     * Only refreshes the shown page when progressMap holds an entry for its item's identifier; the
     * page may not be registered yet, hence the null check.
     */
    public void onProgressUpdate() {

        // The adapter's registered fragment for the current item is the shown page.
        DetailViewItemFreagment f = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(viewPager.getCurrentItem());
        if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
            if (AppFeedManager.progressMap.containsKey(menus.get(viewPager.getCurrentItem()).getIdentifier())) {
                if (f != null) {
                    f.refreshItem();
                }

            }

        }

    }

    /**
     * Both branches start a PullToRefreshFeed with the parent field, and the result comes back
     * through refreshFeed.finishRefresh. With no parent and no items nothing is started.
     */
    @Override
    public void onRefresh() {
        if (parent != null) {
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        } else if (menus != null && !menus.isEmpty()) {
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed(refreshFeed);
            pullToRefreshFeed.startPullToRefresh(parent);
        }

    }

    /**
     * The receiver is registered first, then the app bar is fixed and the adapter is notified and
     * reattached at lastPos before MainActivity is given screen, back-button and toolbar calls.
     */
    @Override
    public void onResume() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uiUpdateReceiver, new IntentFilter("update_ui"));
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        notifyAdapter();
        refreshAdapter();
        super.onResume();
        if (parent != null && (getParentFragment() != null && getParentFragment().getActivity() != null)) {
            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent, sectionIdentifier);
        }
        // stack event
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            // Back-button handling is skipped for MazId feed types; the toolbar is still expanded.
            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false))
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        if (menus != null && !menus.isEmpty()) {
            if (isFeedOpen(menus)) {
                // The feed-opened event is logged only while the stored metering category info is
                // empty.
                if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                    if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                        ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
                    }
                }
            }
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }

            // Same call-to-action choice as in onPageScrollStateChanged, with each MainActivity
            // call guarded against a missing parent fragment or activity.
            for (Menu menu : menus) {
                if ("header".equalsIgnoreCase(menu.getType())) {
                    continue;
                } else if ("ad".equalsIgnoreCase(menu.getType())) {
                    continue;
                } else if ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                    menu = menus.get(viewPager.getCurrentItem());
                    if (getParentFragment() != null && getParentFragment().getActivity() != null)
                        ((MainActivity) getParentFragment().getActivity()).handleCta(menu, sectionIdentifier, false, false);
                    return;
                } else {
                    Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                    if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                        ((MainActivity) getParentFragment().getActivity()).handleCta(parent, sectionIdentifier, false, false);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Resolves the item by identifier and passes a SaveActionItem to SaveUtils, with this fragment
     * as the callback target.
     */
    @Override
    public void onSaveMenuItemClick(int position, String identifer, boolean isSavedMenuItem) {
        Menu menuItem = AppFeedManager.getItem(identifer);
        SaveActionItem saveActionItem = new SaveActionItem(menuItem, position, isSavedMenuItem, true, false, false);
        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), this, saveActionItem);

    }

    @Override
    public void onStop() {
        // Ends the time-in-feed event only when the list counts as an open feed.
        if (isFeedOpen(menus))
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        super.onStop();
    }

    /**
     * After a 100 ms delay it smooth-scrolls to the position and tells that page, if registered,
     * to open its default section. The menu's identifier is then recorded in AppFeedManager even
     * when the page is not registered.
     */
    @Override
    public void openDefaultSection(final Menu menu, final int position) {
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position, true);
                DetailViewItemFreagment fragment = (DetailViewItemFreagment) detailViewFragmentAdapter.getRegisteredFragment(position);
                if (fragment != null) {
                    fragment.openDefaultSectionHandling();

                }
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
            }
        }, 100);
    }

    /**
     * For a non-null empty list that is not a MazId feed, it only broadcasts "update_save_ui". In
     * every other case it toggles the no-item text, builds the adapter when it is null (with ads
     * stripped), reattaches it and returns to lastPos.
     */
    public void refreshAdapter() {
        if (menus != null && menus.size() == 0 && (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false))) {
            Intent intent = new Intent("update_save_ui");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            if (menus != null && !menus.isEmpty()) {
                textNoItem.setVisibility(View.GONE);
            } else {
                textNoItem.setVisibility(View.VISIBLE);
            }
            if (detailViewFragmentAdapter == null) {
                menus = AppUtils.getListWithoutAd(menus);

                detailViewFragmentAdapter = new DetailViewFragmentAdapter(getActivity(), menus, sectionIdentifier, getChildFragmentManager(), DetailViewFragment.this, isComingFromSave, mazIdIdentifier);
            }
            viewPager.setAdapter(detailViewFragmentAdapter);
            viewPager.setCurrentItem(lastPos);
        }

    }
    /**
     * Sets the scroll and enter-always flags on the toolbar only when the ViewPager found through
     * the activity is on the page whose index equals sectionIdentifier; otherwise the flags are
     * left as they are.
     */
    public void setScrollableFlags() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appBar);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ViewPager viewPager = getActivity().findViewById(R.id.viewpager);


        if (viewPager.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            toolbar.setLayoutParams(params);
            appBarLayout.requestLayout();
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Applies the scroll flags again whenever the fragment becomes visible while attached.
        if (isVisibleToUser && getActivity() != null) {
            setScrollableFlags();
        }
    }
}
