/*
 * Shows the user's saved articles inside a tab. It either fills a RecyclerView with an adapter and
 * layout manager chosen from a layout key, or hosts a child theme fragment for the detail,
 * carousel, module and grid layouts. The view is built in onCreateView, which sets the background
 * from the cached app feed and may start a server fetch of saved articles. The shared list `menus`
 * is reloaded from CachingManager's save item list after that fetch, on resume and when the tab
 * becomes visible, and each of these paths ends in setAdapter or the empty message. A local
 * broadcast receiver, registered only between onResume and onPause, redraws or clears the list
 * when saved state changes elsewhere.
 */
package core2.maz.com.core2.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.recycler.MoasicViewLayoutManager;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.util.ArrayList;

public class SaveFragment extends ParentBaseFragment {

     public static boolean isLaunchLoginActivity;
    /**
     * Index of this section in the cached feed's sections, read from the "sectionIdentifier"
     * argument. It is also passed to every adapter and to MainActivity's banner, CTA and title
     * calls.
     */
    public int sectionIdentifier;
    /**
     * Saved items currently shown, taken from CachingManager.getSaveItemList. It is null until the
     * first load, and setAdapter does nothing while it is null.
     */
    private ArrayList<Menu> menus;
    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private FragmentManager fragmentManager;
    private View view;
    /**
     * Layout key that picks the switch branch in setAdapter. It stays empty when there are no
     * arguments, and an empty key matches no case, so no list is drawn.
     */
    private String layout = "";
    /**
     * Passed to replaceFragment as the child's title and used as that child's back stack name.
     */
    private String title;
    /**
     * Adapter from the last setAdapter run. Nothing here sets it back to null, so a later run
     * through a fragment-only layout still re-attaches it.
     */
    private RecyclerView.Adapter adapter;
    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * Set only on the Bloomberg path of setAdapter.
     */
    ListViewAdapter listViewAdapter = null;
    private TextView textNoItem;
    /**
     * Built once in getView and put back on the recycler in onConfigurationChanged before
     * setAdapter runs again.
     */
    private EdgeViewCenterLayoutManager edgeViewCenterLayoutManager;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<MosaicArticleModel> mosaicArticles;


    public SaveFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        view = getView(inflater, container);
        return view;

    }

    /**
     * Inflates the save layout and resolves the layout key, either from the static-saved-section
     * flag or from the section's own layout. It then colours the root and starts a server refresh
     * when there is reason to expect saved items.
     */
    private View getView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.save_fragment_layout, container, false);
        rootLayout = view.findViewById(R.id.rootLayout);

        // Without arguments, sectionIdentifier stays 0 and layout stays empty.
        if (getArguments() != null) {
            sectionIdentifier = getArguments().getInt("sectionIdentifier");
            if (AppConfig.isStaticSavedSection) {
                layout = "edge";
            } else {
                // Reads the layout of the section at index sectionIdentifier from the cached feed.
                layout = CachingManager.getAppFeed().getSections().get(sectionIdentifier).getLayout();
            }
        }
        // Background priority: the feed's saved background colour, then the feed's primary colour
        // when no saved colour is set, then CachingManager.getPrimaryColor with the context when
        // no feed is cached.
        if ((CachingManager.getAppFeed() != null) && !TextUtils.isEmpty(CachingManager.getAppFeed().getSavedBgColor())) {
            rootLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSavedBgColor()));
        } else if (CachingManager.getAppFeed() != null && TextUtils.isEmpty(CachingManager.getAppFeed().getSavedBgColor())) {
            rootLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        } else {
            rootLayout.setBackgroundColor(CachingManager.getPrimaryColor(CachingManager.getAppFeed(), getContext()));
        }


        recyclerView = view.findViewById(R.id.recyclerView);
        textNoItem = view.findViewById(R.id.textNoItem);
        edgeViewCenterLayoutManager = new EdgeViewCenterLayoutManager(getActivity());

        // The server fetch runs only for authenticated users or when a local save list exists.
        // Otherwise the list waits for onResume to read the cache.
        if (PersistentManager.isUserAuthenticationDone() || (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty())) {
            refreshSaveArticle();
        }
        return view;
    }

    /**
     * Taps the save icon of the row at itemPosition programmatically, so that row's own save
     * handling runs. It acts only for a non-negative position and when metering allows saving for
     * tappedItemId. The shouldSave flag is not read.
     */
    @Override
    public void onSaveMenuItemClick(int itemPosition, String tappedItemId, boolean shouldSave) {
        if (itemPosition > -1 && MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, tappedItemId)) {
            View childView = recyclerView.findViewHolderForAdapterPosition(itemPosition).itemView;
            ImageView imageViewSave = childView.findViewById(R.id.imageViewSave);
            imageViewSave.performClick();
        }
    }
    /**
     * Listens for "update_save_ui" while resumed. With items it redraws the adapter; otherwise it
     * pops every child back stack entry so stale child screens go away and clears the list in
     * place.
     */
    BroadcastReceiver uiUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws only when a real intent arrives and items are loaded. Otherwise it tears
            // down the child screens and shows the empty state.
            if (intent != null && !AppUtils.isEmpty(menus)) {
                setAdapter();
            } else {


                // The count is taken once, and each popBackStack call queues one pop, so every
                // entry present at the start is removed.
                final int count = getChildFragmentManager().getBackStackEntryCount();
                for (int i = 0; i < count; ++i) {
                    getChildFragmentManager().popBackStack();
                }

                // The visible list is cleared in place and the empty message is shown on the
                // views already on screen.
                refreshAdapter();
                // Asks the root view to redraw with the cleared list and empty message.
                SaveFragment.this.view.invalidate();
            }
        }
    };

    /**
     * Fetches saved articles from the server and, on success, adopts the cached save item list
     * when it is non-empty, hides the empty text and rebuilds the adapter. An empty result or an
     * error leaves menus and the screen unchanged.
     */
    public void refreshSaveArticle() {
        ApiManager.getSaveArticlesFromServer(new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
                    menus = CachingManager.getSaveItemList();
                    if (menus != null && !menus.isEmpty()) {
                        if (textNoItem != null) {
                            textNoItem.setVisibility(View.GONE);
                        }
                    } else if (textNoItem != null) {
                        displayEmptyTextHandling();
                    }
                    setAdapter();

                }
            }

            @Override
            public void onError() {
            }
        }, null);
    }

    @Override
    public void onDeepLinkEventType(String eventType) {

    }

    /**
     * Returns null because this screen supplies no displayed items for a feed refresh.
     */
    @Override
    public RefreshModel getDisplayedItems() {
        return null;
    }

    @Override
    public void onDeepLinkTypeForOther(String type, int count) {
    }

    @Override
    public void onDeepLinkForHPub(String shortcodeFromIntent) {

    }

    /**
     * Opens the saved item with id itemId through ThemeClickUtils.onRowClickedEvent, passing the
     * cached save item list as the list the item came from and isSave as the final flag.
     */
    public void onClickMenuItem(Activity activity, int sectionIdentifier, String itemId, boolean isSave) {
        ThemeClickUtils.onRowClickedEvent(activity, AppFeedManager.getItem(itemId), sectionIdentifier, CachingManager.getSaveItemList(), null, true,
                true, false, "", 0, null, false, isSave);
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String itemId, String url) {

    }

    /**
     * Rebuilds the list for the current layout key. It does nothing while menus is null or the
     * fragment has no activity. The items are copied into an ItemNAd list for the adapters that
     * take that type.
     */
    private void setAdapter() {
        if (menus != null && getActivity() != null) {
            ArrayList<ItemNAd> items = new ArrayList<>(menus);

            // On staging, a stored layout theme replaces the key unless it is the default theme or
            // the key is "module". Because the field itself changes, later calls keep the
            // override.
            if (AppConfig.IS_STAGING) {
                String layoutOnStaging = PersistentManager.getLayoutThemeOnStaging();
                if (!TextUtils.isEmpty(layoutOnStaging) && !layoutOnStaging.equalsIgnoreCase(getString(R.string.default_layout_theme)) &&
                        !"module".equalsIgnoreCase(layout)) {
                    // Copies the override into a new String instance.
                    layout = new String(layoutOnStaging);
                }
            }
            // Bloomberg builds always use a plain vertical list, whatever the layout key says.
            if (AppConstants.isBloomberg()) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                listViewAdapter = new ListViewAdapter(items, getActivity(), this, sectionIdentifier, true, "");
                recyclerView.setAdapter(listViewAdapter);
            } else {
                // Keys with no case, including the empty default, create no adapter and fall
                // through to the empty-state check below.
                switch (layout) {
                    case "edge":
                        EdgeViewCenterLayoutManager edgeLayoutManager = new EdgeViewCenterLayoutManager(getActivity());
                        linearLayoutManager = edgeLayoutManager;
                        recyclerView.setLayoutManager(edgeLayoutManager);

                        // Edge items take their width and image height from the edge layout
                        // manager, so the adapter must be built after that manager exists.
                        int scrollSize = ((EdgeViewCenterLayoutManager) linearLayoutManager).getWidthOfItemView(),
                                scaledHeight = ((EdgeViewCenterLayoutManager) linearLayoutManager).getHeightOfImageView();

                        //call default edgeViewAdapter with constructor
                        adapter = new EdgeViewAdapter(getActivity(), items, scrollSize, scaledHeight, this, sectionIdentifier, true, "");
                        break;

                    // Cover list uses menus directly, with a content type derived from it and a
                    // card width from getNewWidth, on a white background with fixed-size rows.
                    case "coverList":
                        int contentType = AppUtils.getContentType(menus);
                        linearLayoutManager = new LinearLayoutManager(getContext());
                        CoverListFragmentAdapter coverListFragmentAdapter = new CoverListFragmentAdapter(getActivity(), menus, sectionIdentifier, this, contentType,
                                getNewWidth(), true, "");
                        adapter = coverListFragmentAdapter;
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setBackgroundColor(Color.WHITE);
                        break;

                    case "cards":
                        adapter = new CardFragmentAdapter(getActivity(), items, this, sectionIdentifier, true, "");
                        CardViewCenterLayoutManager cardViewCenterLayoutManager = new CardViewCenterLayoutManager(getActivity());
                        linearLayoutManager = cardViewCenterLayoutManager;
                        recyclerView.setLayoutManager(cardViewCenterLayoutManager);
                        break;

                    case "list":
                        adapter = new ListViewAdapter(items, getActivity(), this, sectionIdentifier, true, "");

                        linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setHasFixedSize(true);
                        break;

                    case "mosaic":
                        mosaicArticles = AppUtils.prepareModel(items);
                        //get height of device
                        int heightDisplay = AppUtils.getHeightOfDevice(getActivity());
                        adapter = new MosaicFragmentAdapter(getActivity(), items, mosaicArticles, sectionIdentifier, heightDisplay, this, true, "");
                        int dimensionMosaic = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
                        linearLayoutManager = new MoasicViewLayoutManager(getActivity(), dimensionMosaic);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        break;

                    case "fullTile":
                        // Full tile shows a single-column vertical staggered grid on a light grey
                        // background.
                        recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                        adapter = new FullTileFragmentAdapter(getActivity(), items, this, sectionIdentifier, 1, true, "");
                        staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(staggeredGridLayoutManager);
                        break;

                     // Detail, carousel, module and grid layouts host a child fragment built from
                     // the whole menus list instead of creating an adapter here.
                     case "detail":
                        replaceFragment(title, sectionIdentifier, menus, "detail", "");
                        break;

                    case "carousel":
                        replaceFragment(title, sectionIdentifier, menus, "carousel", "");
                        break;
                    case "module":
                        replaceFragment(title, sectionIdentifier, menus, "module", "");
                        break;

                    case "grid":
                        replaceFragment(title, sectionIdentifier, menus, "grid", "");
                        break;
                }

                // With an adapter, the empty text is hidden and the adapter is attached. With only
                // a child fragment and items, the text is just hidden. With neither, the empty
                // message is shown.
                if (adapter != null) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                    recyclerView.setAdapter(adapter);
                } else if (menus != null && menus.size() > 0) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                } else {
                    displayEmptyTextHandling();
                }

            }
        }
    }

    /**
     * Card width for the cover list: 70 percent of the shorter screen side. On 1080x1920 this is
     * 1080*70/100 = 756, and 1920x1080 also gives 756. It returns 0 when there is no parent
     * fragment or no activity.
     */
    private int getNewWidth() {
        int width = 0;
        if (getParentFragment() != null && getActivity() != null) {
            DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
            int height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;
            if (height > width) {
                //portrait: 70% of the width
                width = (width * 70) / 100;
            } else {
                //landscape: 70% of the height
                width = (height * 70) / 100;
            }
        }
        return width;
    }

    @Override
    public void onResume() {
        // Registered before anything else so broadcasts sent while the screen is resumed reach the
        // receiver. onPause removes it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uiUpdateReceiver, new IntentFilter("update_save_ui"));
        ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, new ArrayList<>());
        super.onResume();
        // Stops here if the fragment was detached during super.onResume, because the steps below
        // need MainActivity.
        if (!isAdded()) {
            return;
        }
        ((MainActivity) getActivity()).hideBanner(sectionIdentifier);

        // The cache is the source on resume. A non-empty save list is redrawn, and an empty one
        // clears the recycler and shows the empty message.
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            menus = CachingManager.getSaveItemList();
            textNoItem.setVisibility(View.GONE);

            setAdapter();
        } else {
            refreshAdapter();
            displayEmptyTextHandling();
        }

        // The CTA state is re-evaluated on every resume, whichever branch ran.
        displayCtaHandling();
    }


    @Override
    public void onPause() {
        // Balances the registration in onResume so the receiver never runs while the fragment is
        // paused.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uiUpdateReceiver);
        super.onPause();
    }

    /**
     * Shows the save-section CTA only when metering asks for it and this fragment's menu is
     * visible. In every other case it hides the CTA for this section.
     */
    private void displayCtaHandling() {
        if (!isAdded()) {
            return;
        }
        if (MeteringManager.isCtaVisbleInSavedSection() && isMenuVisible()) {
            ((MainActivity) getActivity()).showCtaForSaveSection();
        } else  {
            ((MainActivity) getActivity()).hideCta(sectionIdentifier);
        }

    }

    /**
     * Fills and shows the empty message. The text comes from the feed's saved empty text or a
     * default string, and the colour from the feed's saved text colour or a default colour
     * resource. The isAdded guard matters because getResources and getContext need an attached
     * fragment.
     */
    private void displayEmptyTextHandling() {
        if (!isAdded()) {
            return;
        }

        Feed feed = CachingManager.getAppFeed();
        if (feed != null) {
            textNoItem.setText(TextUtils.isEmpty(feed.getSavedEmptyText()) ? getResources().getString(R.string.default_saved_text) : feed.getSavedEmptyText());
            int color = AppUtils.isEmpty(feed.getSavedTextColor()) ? ContextCompat.getColor(getContext(), R.color.default_empty_message_text_color) : CachingManager.getColor(feed.getSavedTextColor());
            textNoItem.setTextColor(color);
        } else {
            textNoItem.setText(getResources().getString(R.string.default_saved_text));
            textNoItem.setTextColor(ContextCompat.getColor(getContext(), R.color.default_empty_message_text_color));
        }
        textNoItem.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the edge layout manager back and rebuilds through setAdapter, which replaces that
     * manager for the list layouts. Both orientations take the same rebuild path.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        recyclerView.setLayoutManager(edgeViewCenterLayoutManager);
        if (AppUtils.isDeviceInPortraitView()) {
            setAdapter();
        } else {
            setAdapter();
        }
        ((MainActivity) getActivity()).hideBanner(sectionIdentifier);
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Detaches the adapter so the list empties in place, then shows the empty message. It is
     * guarded by AppUtils.isEmpty on the recycler view.
     */
    public void refreshAdapter() {
        if (!AppUtils.isEmpty(recyclerView)) {
            recyclerView.setAdapter(null);
            displayEmptyTextHandling();
        }
    }

    /**
     * Shows a theme fragment for the given layout in the child container. It passes the list,
     * title, parent id and an isComingFromSave flag as arguments, and updates the activity title.
     */
    public void replaceFragment(String title, int sectionIdentifier, ArrayList<Menu> menu, String layout, String parentId) {
        Bundle args = new Bundle();
        this.title = title;
        if (!AppUtils.isEmpty(getActivity())) {
            ((MainActivity) getActivity()).setTitle(title, sectionIdentifier);
        }
        args.putSerializable("list", menu);
        args.putString("title", title);
        args.putString("parentId", parentId);
        args.putBoolean("isComingFromSave", true);
        Fragment newFragment = inflateFragment(layout, menu);

        newFragment.setArguments(args);
        fragmentManager = getChildFragmentManager();
        // Pops any existing entry named title, itself included, so repeated rebuilds keep at most
        // one child entry per title instead of stacking copies.
        fragmentManager.popBackStack(title, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // commitAllowingStateLoss lets this run from network or broadcast callbacks after state is
        // saved, at the cost of the transaction being lost if state is restored.
        transaction.replace(R.id.fragment_container, newFragment).addToBackStack(title).commitAllowingStateLoss();
    }


    /**
     * Maps a layout key to the fragment class that draws it, applying the same staging override as
     * setAdapter. Grid, carousel and detail get their own fragments, the list-style keys share
     * RecyclerFragment, and any other key gets DetailViewFragment.
     */
    private Fragment inflateFragment(String layout, ArrayList<Menu> menuList) {
        Fragment inflatedFragment = null;
        if (AppConfig.IS_STAGING) {
            String layoutOnStaging = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(layoutOnStaging) && !layoutOnStaging.equalsIgnoreCase(getString(R.string.default_layout_theme)) && !"module".equalsIgnoreCase(layout)) {
                layout = new String(layoutOnStaging);
            }
        }

        switch (layout) {
            case "grid":
                inflatedFragment = new GridFragment();
                break;
            case "carousel":
                inflatedFragment = new CarouselFragment();
                break;
            case "detail": {
                inflatedFragment = new DetailViewFragment();
                break;
            }
            case "bigcards":
                // There is no break here, so "bigcards" resets its visible card count to 0 and
                // then also gets a RecyclerFragment.
                ThemeUtils.setBigCardsCount(sectionIdentifier, 0);//Here By default 0 cards are visible!

            case "mosaic":
            case "edge":
            case "list":
            case "cards":
            case "fullTile":
            case "coverList":
                inflatedFragment = new RecyclerFragment();
                break;

            default:
                inflatedFragment = new DetailViewFragment();
        }
        return inflatedFragment;
    }


    /**
     * When the tab becomes visible on an attached fragment, it logs the screen view for
     * authenticated users and hides the banner. It reloads from cache when the user is
     * authenticated or sync is off, and refreshes the CTA.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isAdded()) {
            if (PersistentManager.isUserAuthenticationDone()) {
                ((MainActivity) getActivity()).logScreenView("Saved Section", sectionIdentifier);
            }
            ((MainActivity) getActivity()).hideBanner(sectionIdentifier);

            if (PersistentManager.isUserAuthenticationDone() ||
                    !AppUtils.isUserSyncOn()) {
                // Takes the cache as it is, so menus may become null or empty here.
                menus = CachingManager.getSaveItemList();
                if (menus != null && !menus.isEmpty()) {
                    if (textNoItem != null) {
                        textNoItem.setVisibility(View.GONE);
                    }
                } else if (textNoItem != null) {
                    displayEmptyTextHandling();
                }

                // The visibility hint can arrive before onCreateView, when recyclerView is still
                // null, so the rebuild is skipped then.
                if (recyclerView != null) {
                    setAdapter();
                }
            }
            displayCtaHandling();
        }
    }
}
