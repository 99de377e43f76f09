/*
 * Shows one section's menu items in a RecyclerView, choosing the adapter and layout manager from
 * the parent menu's layout string, and keeps the list current through pull-to-refresh,
 * configuration changes, resume and tab visibility. onCreateView reads the "list" and "parentId"
 * arguments and resolves the parent menu from the app feed. It then either builds the adapter at
 * once or starts a refresh, whose callback reloads the menus and rebuilds. setAdapter is the one
 * place that turns menus into itemNAds and picks an adapter, while refreshMazIdFeeds pushes fresh
 * feed items into the existing adapter. Click, save and deep-link callbacks are forwarded with the
 * shared mazIdIdentifier and sectionIdentifier, and the code casts its hosts to BaseFragment and
 * MainActivity.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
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
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.themes.recycler.adapters.BigCardsFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CardFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.CoverListFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.EdgeViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.FullTileFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.ListViewAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.MosaicFragmentAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.TextAdapter;
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CardViewCenterLayoutManager;
import core2.maz.com.core2.utills.customviews.EdgeViewCenterLayoutManager;

import java.util.ArrayList;

public class RecyclerFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener, ChildClickedInterface,DefaultSectionCallback {
    /**
     * Adapter-ready list built from menus and parent in setAdapter. It stays null until setAdapter
     * first runs, and onClickMenuItem, isContentMenu, getDisplayedItems and the default-section
     * handling all read it.
     */
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * Children of parent. Set from the "list" argument, then replaced by a feed lookup in
     * onCreateView, by the refresh callback and by updateMazIdFeedItems.
     */
    private ArrayList<Menu> menus;
    public Menu ctaMenu;
    /**
     * Section menu whose layout selects the adapter. It is null when the parentId argument does
     * not resolve, in which case onRefresh tries to derive it from the first menu.
     */
    private Menu parent = null;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Only used by the "fullTile" layout; onProgressUpdate reads it when the parent layout is
     * fullTile and reads linearLayoutManager otherwise.
     */
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<MosaicArticleModel> mosaicArticles;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    private Context mContext;
    /**
     * Copied from the parent BaseFragment. It is handed to every adapter and compared with the
     * ViewPager's current page in setScrollableFlags.
     */
    private int sectionIdentifier;
    private TextView textNoItem;
    /**
     * Assigned at the end of onCreateView. The refresh posted earlier in onCreateView runs only
     * after that method returns, so this field is set by the time onRefresh uses it.
     */
    private RefreshFeed refreshFeed;

    /**
     * Starts as the parentId argument. onRowClickedEvent overwrites it with a nested parent's
     * identifier, and later clicks and deep links pass the latest value.
     */
    private String mazIdIdentifier="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context of the parent fragment, later cast to Activity and MainActivity by the click,
        // CTA and pause code.
        mContext = getParentFragment().getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.recycler_view_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        textNoItem = (TextView) view.findViewById(R.id.textNoItem);

        // The serialized argument is only a fallback: when parentId resolves to a feed item, the
        // next lines replace it with the feed's current children.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent= AppFeedManager.getItem(getArguments().getString("parentId"));

        if(parent!=null){
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }

        // Requires the parent fragment to be a BaseFragment.
        sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;

        swipeRefreshLayout = (MazSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // With items the list is built now; with no items but a known parent a refresh is started;
        // with neither, no adapter is attached and textNoItem is left as inflated.
        if (menus != null && !menus.isEmpty()) {
            setAdapter();
        } else {
            if (parent != null) {
                // Posting defers the spinner and refresh until the layout is attached and
                // onCreateView has returned, which is also what makes refreshFeed non-null inside
                // onRefresh.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
        }

        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }

        // Stops the spinner and reloads menus for the returned menu's identifier. It rebuilds only
        // while the fragment is added, because setAdapter calls getString and getActivity. A null
        // menu or an empty identifier leaves the current list as it is.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menu) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (menu != null && !TextUtils.isEmpty(menu.getIdentifier()))
                {
                    menus = AppFeedManager.getMenus(menu.getIdentifier());
                    if (isAdded()) {
                        // Reset the big cards count for this section before rebuilding the adapter.
                        ThemeUtils.setBigCardsCount(sectionIdentifier, 0);
                        setAdapter();
                    }
                }
            }
        };

        return view;
    }


    /**
     * Returns false as soon as any Menu entry has type "menu" (a submenu) and true otherwise,
     * including for an empty list. For example, [article, menu] gives false. Only the videoGrid
     * branch calls it, and only after itemNAds is known to be non-empty.
     */
    private boolean isContentMenu(){
        for(ItemNAd itemNAd: itemNAds){
            if(itemNAd instanceof  Menu){
                if(((Menu) itemNAd).getType().equals("menu")){
                    return  false;
                }
            }
        }
        return  true;
    }

    /**
     * Sets the empty-text state and colour and rebuilds itemNAds. It returns early without
     * touching the adapter when parent is empty, so a previous adapter stays attached. A layout
     * string with no matching case reattaches whatever adapter was already there.
     */
    private void setAdapter() {
        if (menus == null || menus.isEmpty()) {
            textNoItem.setVisibility(View.VISIBLE);
        } else {
            textNoItem.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            if (ColorUtils.isLightColorTheme()) {
                textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));
            }
            else {
                textNoItem.setTextColor(getActivity().getResources().getColor(R.color.white));
            }
        }

        // Rebuilt before the parent check, so itemNAds tracks menus even when no adapter can be
        // chosen.
        itemNAds = Utils.prepareListForAdapter(menus, parent);
        if (AppUtils.isEmpty(parent)) {
            return;
        }
        String layout = parent.getLayout();
        // On staging builds a stored layout choice overrides the feed layout unless it equals the
        // default-theme label or the parent layout is "module". For example, parent "list" with
        // stored "cards" takes the cards branch.
        if (AppConfig.IS_STAGING) {
            String layoutsetting = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(layoutsetting)) {
                if (!layoutsetting.equalsIgnoreCase(getString(R.string.default_layout_theme))) {
                    if(!"module".equalsIgnoreCase(layout)) {
                        layout = new String(layoutsetting);
                    }
                }
            }

        }

        // The text, coverList and videoGrid adapters take the raw menus; the others take itemNAds,
        // which also carries parent-derived entries.
        switch (layout) {

            case "edge":
                // The centring layout manager computes item width and image height, and the
                // adapter is sized from those same values so cards line up with the snap position.
                final EdgeViewCenterLayoutManager layoutManager = new EdgeViewCenterLayoutManager(getActivity());
                linearLayoutManager = layoutManager;
                recyclerView.setLayoutManager(linearLayoutManager);
                final int widthOfItemView = ((EdgeViewCenterLayoutManager) linearLayoutManager).getWidthOfItemView();
                int heightOfImageView = ((EdgeViewCenterLayoutManager) linearLayoutManager).getHeightOfImageView();
                adapter = new EdgeViewAdapter(getParentFragment().getContext(), itemNAds, widthOfItemView, heightOfImageView, this, sectionIdentifier,false,mazIdIdentifier);
                break;

            case "list":
                adapter = new ListViewAdapter(itemNAds, getParentFragment().getActivity(), this, sectionIdentifier,false,mazIdIdentifier);
                linearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                break;

            // The grey background is applied only in a light theme; otherwise the RecyclerView
            // keeps whatever background it had.
            case "text":
                if (ColorUtils.isLightColorTheme()) {
                    recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                }

                adapter = new TextAdapter(getActivity(), menus, sectionIdentifier, this);
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;


            case "cards":
                adapter = new CardFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier,false,mazIdIdentifier);
                final CardViewCenterLayoutManager cardViewCenterLayoutManager = new CardViewCenterLayoutManager(getParentFragment().getActivity());
                linearLayoutManager = cardViewCenterLayoutManager;
                recyclerView.setLayoutManager(linearLayoutManager);
                // Posting a full rebind to the next UI-loop turn runs it after the adapter is
                // attached at the end of this method and the centring manager has laid out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                break;

            case "mosaic":

                // Mosaic needs both the flat item list and the grouped article model built from
                // it, plus the device height for sizing tiles.
                mosaicArticles = AppUtils.prepareModel(itemNAds);
                int heightOfDevice = AppUtils.getHeightOfDevice(getActivity());
                adapter = new MosaicFragmentAdapter(getActivity(), itemNAds, mosaicArticles, sectionIdentifier, heightOfDevice, this,false,mazIdIdentifier);
                int bottomPadding = (int) getActivity().getResources().getDimension(R.dimen.mosaic_view_margin);
                // The custom manager reports mosaic_view_margin as bottom padding so the last tile
                // is not flush with the bottom edge.
                final MoasicViewLayoutManager mosaicViewLayoutManager = new MoasicViewLayoutManager(getActivity(), bottomPadding);
                linearLayoutManager = mosaicViewLayoutManager;
                recyclerView.setLayoutManager(linearLayoutManager);
                break;

            case "bigcards":
                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Width comes from ThemeUtils and the row pattern from the item list. The refresh
                // callback resets the section's big-card count before a rebuild.
                int widthOfBigCards = ThemeUtils.getBigCardsWidth(getParentFragment());
                adapter = new BigCardsFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, ThemeUtils.getLayoutPattern(itemNAds), widthOfBigCards, sectionIdentifier);
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);
                break;

            case "fullTile":
                recyclerView.setBackgroundColor(Color.parseColor("#e9e9e9"));
                adapter = new FullTileFragmentAdapter(getParentFragment().getActivity(), itemNAds, this, sectionIdentifier, 1,false,mazIdIdentifier);
                // One span, and orientation 1 is StaggeredGridLayoutManager.VERTICAL, so this is a
                // single vertical column of full tiles.
                staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, 1);
                recyclerView.setLayoutManager(staggeredGridLayoutManager);
                break;
            case "coverList":
                // Cover width is 70% of the screen's shorter side, from getNewWidth.
                int contentType=AppUtils.getContentType(menus);
                linearLayoutManager = new LinearLayoutManager(mContext);
                adapter=new CoverListFragmentAdapter(getParentFragment().getContext(),menus,sectionIdentifier,this,contentType,getNewWidth(),false,mazIdIdentifier);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setBackgroundColor(Color.WHITE);
                break;

            case "videoGrid":
                if (getActivity() != null) {
                    textNoItem.setTextColor(getActivity().getResources().getColor(R.color.text_color_black));

                }

                recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));

                // If there are no items, or any item is a submenu, the adapter shows the menus as
                // grid rows (flag false). Otherwise every item is content, and the parent alone is
                // wrapped as a single row (flag true).
                if (AppUtils.isEmpty(itemNAds) || !isContentMenu()) {

                    adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), menus, this, sectionIdentifier, parent,false);
                    if (menus != null && !menus.isEmpty()) {
                        // The CTA is restored only if it was showing when the previous section
                        // paused; see onPause.
                        if (MainActivity.wasCtaVisibleInLastSection) {
                            ((MainActivity) mContext).handleCta(parent, sectionIdentifier, false, CachingManager.showGlobalCta(parent));
                        }
                    }
                }else{
                    ArrayList<Menu> menuList= new ArrayList<>();
                    menuList.add(parent);
                    adapter = new VideoGridFragmentAdapter(getParentFragment().getActivity(), menuList, this, sectionIdentifier, parent,true);
                    if (MainActivity.wasCtaVisibleInLastSection) {
                        ((MainActivity) mContext).handleCta(parent, sectionIdentifier,false, true);
                    }
                }
                linearLayoutManager = new LinearLayoutManager(mContext);
                recyclerView.setLayoutManager(linearLayoutManager);

                // Overrides the white set above: the feed's video-grid colour is used when
                // present, otherwise the white resource. A present value must be a string
                // Color.parseColor accepts, or it throws.
                Feed feed = CachingManager.getAppFeed();
                if (AppUtils.isEmpty(feed.getVideoGridBgColor())) {
                    recyclerView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
                else {
                    recyclerView.setBackgroundColor(Color.parseColor(feed.getVideoGridBgColor()));
                }
                break;


        }

        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns 70% of the shorter screen side using integer arithmetic, or 0 when detached. For
     * example, 1080x2340 portrait gives 1080*70/100 = 756, and the same screen in landscape
     * (2340x1080) also gives 756.
     */
    private int getNewWidth() {

        if (getParentFragment() == null || getParentFragment().getActivity() == null) return 0;
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getParentFragment().getActivity());
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        if (height > width) {
            return width * 70 / 100;
        } else {
            return height * 70 / 100;
        }
    }

    /**
     * A nested parent's identifier is stored in mazIdIdentifier and stays in effect for later
     * clicks and deep links. When no item list is passed, the fragment's own itemNAds is used.
     */
    public void onRowClickedEvent(Menu menu, int position, ArrayList<ItemNAd> items, boolean isNestedList, Menu nestedParent, boolean isFromSearch) {
        if (nestedParent != null) {
            mazIdIdentifier = nestedParent.getIdentifier();
        }

        ArrayList<ItemNAd> news = items != null ? items : itemNAds;
        ThemeClickUtils.onRowClickedEvent((Activity) mContext, menu, position, null, news, false, false, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), isNestedList, isFromSearch) ;
    }

    /**
     * Re-reads menus from the feed. For MazId feed types, an existing adapter of the layout's
     * class receives the new items in place, an empty result triggers a full rebuild, and an
     * adapter of another class is left untouched. For other feeds a rebuild happens only when the
     * list came back empty, so the empty text shows.
     */
    private void updateMazIdFeedItems(){
        if (AppUtils.isEmpty(parent)) {
            return;
        }

        if (MazIdUtils.isMazIdFeedType(parent,true)) {
            String layout = parent.getLayout();
            menus = AppFeedManager.getMenus(parent.getIdentifier());
            switch (layout) {
                case "edge":
                    if (adapter instanceof EdgeViewAdapter) {
                        if(menus!=null && menus.size()>0) {
                            ((EdgeViewAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;

                case "list":
                    if(adapter instanceof ListViewAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((ListViewAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;

                case "text":
                    if(adapter instanceof TextAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((TextAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;


                case "cards":
                    if(adapter instanceof CardFragmentAdapter){
                        if (menus != null && menus.size() > 0) {
                            ((CardFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;

                case "mosaic":
                    if(adapter instanceof MosaicFragmentAdapter){
                        // Mosaic must regenerate itemNAds and the article model, since its adapter
                        // takes the model; emptiness is judged on the model rather than on menus.
                        itemNAds = Utils.prepareListForAdapter(menus, parent);
                        mosaicArticles = AppUtils.prepareModel(itemNAds);
                        if (mosaicArticles != null && mosaicArticles.size() > 0) {
                            ((MosaicFragmentAdapter) adapter).setUpdatedMazIdItems(menus, mosaicArticles);
                        } else {
                            setAdapter();
                        }
                    }
                    break;

                case "bigcards":
                    if(adapter instanceof BigCardsFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((BigCardsFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;

                case "fullTile":
                    if(adapter instanceof FullTileFragmentAdapter) {
                        if (menus != null && menus.size() > 0) {
                            ((FullTileFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;

                case "videoGrid":
                    if(adapter instanceof VideoGridFragmentAdapter) {
                        if (menus != null && menus.size() >0) {
                            ((VideoGridFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
                case "coverList" :
                    if(adapter instanceof CoverListFragmentAdapter){
                        if (menus != null && menus.size() > 0) {
                            ((CoverListFragmentAdapter) adapter).setUpdatedMazIdItems(menus);
                        } else {
                            setAdapter();
                        }
                    }
                    break;
            }
        } else {
            // Menus are refreshed here too, so a later rebuild uses the current feed.
            menus = AppFeedManager.getMenus(parent.getIdentifier());
            if(menus == null || menus.isEmpty()) {
                setAdapter();
            }
        }
    }

    /**
     * Notifies after the update so adapters that received items in place redraw. Called from
     * onResume and from the public updateMazIdFeeds.
     */
    private void refreshMazIdFeeds() {
        updateMazIdFeedItems();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String title) {
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            ((MainActivity) getActivity()).callInternalWebActivity(contentUrl, ((MainActivity) getActivity()), title);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rebuilding recomputes the size-dependent inputs (cover width, edge item sizes, big-card
        // width, device height) for the new orientation. CTA and banner are then shown again for
        // the new layout.
        setAdapter();
        if (menus != null && menus.size() > 0) {
            displayCtaHandling(menus, parent, sectionIdentifier, true,CachingManager.showGlobalCta(parent));
        }
        if (parent != null) {
            displayBannerHandling(parent,sectionIdentifier);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRefresh() {
        // Without a parent, one is derived from the first menu's feed parent. With neither a
        // parent nor menus, no refresh starts.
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

        // Toolbar flags and app bar behaviour are applied before super.onResume, then screen
        // logging, back-button handling, banner, CTA and MazId updates, and finally
        // default-section handling.
        if (getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        super.onResume();

        if (parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {
            MainActivity activity = (MainActivity) getParentFragment().getActivity();
            activity.screenLogEvent(parent, sectionIdentifier);
        }

        // Back-button handling is applied only to feeds that are not MazId feeds.
        if (!MazIdUtils.isMazIdFeedType(parent,false)) {
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            }
        }

        if (menus != null && !menus.isEmpty()) {
            if (isFeedOpen(menus)) {
                // The feed-opened event is logged only when no metering category info is stored.
                if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                    if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                        MainActivity activity = (MainActivity) getParentFragment().getActivity();
                        activity.logFeedOpenedEvent(parent, sectionIdentifier);
                    }
                }
            }

            displayBannerHandling(parent, sectionIdentifier);
            // videoGrid sections pass the global CTA flag for the parent; all other layouts pass
            // false.
            if (!AppUtils.isEmpty(parent) && parent.getLayout().equals("videoGrid")) {
                if (menus != null && !menus.isEmpty()) {
                    displayCtaHandling(menus, parent, sectionIdentifier, true, CachingManager.showGlobalCta(parent));
                }
            }
            else {
                displayCtaHandling(menus, parent, sectionIdentifier, true,false);
            }
        }
        // Runs even when menus is empty, so an empty list can trigger a rebuild here.
        refreshMazIdFeeds();

        // Default-section handling needs a built adapter and itemNAds, and it may call back into
        // openDefaultSection.
        if(adapter!=null){
            DefaultSectionUtils.openDefaultSectionHandling(getContext(),itemNAds,this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stored in a static so the next section built, in any fragment, can decide whether to
        // restore the CTA in its videoGrid branch.
        MainActivity.wasCtaVisibleInLastSection = ((MainActivity) mContext).isCtaVisible();
    }

    @Override
    public void onDestroy() {
        // Closes the time-in-feed event that onResume's feed-open check corresponds to.
        if (isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onDestroy();
    }

    @Override
    public void onClickMenuItem(int index, String menuIdEntifier, boolean isFromSearch) {
        try{
            if(itemNAds!=null && itemNAds.size()>0){

                boolean isSublist = false;
                Menu sibling = null;
                int index1 = AppUtils.getPositionByIdentifierForItemNAd(itemNAds, menuIdEntifier);
                // This local parent shadows the field: it is the feed parent of the first item,
                // used only for the videoGrid check.
                Menu parent = AppFeedManager.getParent(((Menu) itemNAds.get(0)).getIdentifier());

                ArrayList<Menu> subList = null;
                if (index1 == -1 && (((Menu) itemNAds.get(0)).getLayout().equals("videoGrid") || (!AppUtils.isEmpty(parent) && !AppUtils.isEmpty(parent.getLayout()) && parent.getLayout().equals("videoGrid"))) && isFromSearch) {
                    for (ItemNAd itemNAd : itemNAds) {
                        ArrayList<Menu> siblings = AppFeedManager.getMenus(((Menu) itemNAd).getIdentifier());
                        int siblingIndex = AppUtils.getPositionByIdentifierForMenus(siblings, menuIdEntifier);

                        if (siblingIndex != -1) {
                            // Once a match is found, the search ends at the first row that
                            // contains the identifier.
                            isSublist = true;;
                            sibling = (Menu) itemNAd;
                            subList = siblings;
                            index1 = siblingIndex;
                            break;
                        }
                    }
                }

                if (index1 > -1) {
                    onRowClickedEvent(isSublist ? AppFeedManager.getItem(menuIdEntifier) : (Menu) itemNAds.get(index1), index1, isSublist? Utils.prepareListForAdapter(subList, sibling): null, isSublist, isSublist ? sibling : null, isFromSearch);
                    if (isSublist) {
                        childPosition(sibling, index1);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tells the grid adapter to scroll the given row to a position; this requires the current
     * adapter to be a VideoGridFragmentAdapter.
     */
    @Override
    public void childPosition(final Menu parent, int position) {
        ((VideoGridFragmentAdapter) adapter).scrollToPosition(parent, position);
    }

    /**
     * Refreshes only the visible rows whose menu identifier is in AppFeedManager.progressMap,
     * passing the menu as a partial-update payload. For example, with visible range 2..5 and view
     * type 4 at 3, position 4 is notified and the loop's own increment then moves to 5, so 4 is
     * not visited again. Exceptions are logged and ignored.
     */
    public void onProgressUpdate() {
        try {
            // Skipped while the list is scrolling, so rebinding does not disturb a drag or fling.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int first, last;
                if (parent.getLayout().equalsIgnoreCase("fullTile")) {
                    // A one-element array matches the single span created for fullTile.
                    first = staggeredGridLayoutManager.findFirstVisibleItemPositions(new int[1])[0];
                    last = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[1])[0];
                } else {
                    first = linearLayoutManager.findFirstVisibleItemPosition();
                    last = linearLayoutManager.findLastVisibleItemPosition();
                }

                for (int index = first; index <= last; index++) {
                    Menu item = menus.get(index);
                    if (AppFeedManager.progressMap == null || !AppFeedManager.progressMap.containsKey(item.getIdentifier()))
                        continue;
                    // View type 4 at this position shifts the update to the next position.
                    if (adapter.getItemViewType(index) == 4) {
                        index++;
                    }
                    recyclerView.getAdapter().notifyItemChanged(index, item);
                }
            }
        } catch (Exception ex) {
            Log.d("Exception: ", ex.toString());
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Bundles the current items, menus, parent and callback so an outside refresh finishes
        // through the same refreshFeed path.
        return new RefreshModel(itemNAds, menus, parent, refreshFeed);
    }

    /**
     * Only for the page currently selected in the ViewPager: it makes the toolbar scroll away with
     * content and reappear on any upward scroll.
     */
    public void setScrollableFlags() {
        if (getActivity() != null) {
            AppBarLayout appBar = (AppBarLayout) getActivity().findViewById(R.id.appBar);
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.viewpager);
            if (viewPager.getCurrentItem() == sectionIdentifier) {
                AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                toolbar.setLayoutParams(toolbarLayoutParams);
                appBar.requestLayout();
            }
        }
    }

    /**
     * Installs a fresh AppBarLayout.Behavior each call, with a drag callback that always allows
     * dragging the app bar. This requires an attached activity, which the callers check.
     */
    public void fixedCoordinatorLayout() {
        AppBarLayout appBar = (AppBarLayout) getActivity().findViewById(R.id.appBar);
        ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).setBehavior(new AppBarLayout.Behavior());
        appBar.requestLayout();

        AppBarLayout.Behavior behaviour = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        behaviour.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return true;
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // business logic for that fragment as soon as user opens this tab. (This is called before onCreate() so check for null.)
            if (menus != null && !menus.isEmpty()) {
                if (getActivity() != null) {
                    setScrollableFlags();
                    setAdapter();


                }
                // Forces a full rebind after the rebuild above.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        }

    }

    /**
     * Public entry for outside callers to rebind every visible row.
     */
    public void notifyAdapter(){
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Public entry that re-reads MazId feed items and rebinds.
     */
    public void updateMazIdFeeds() { refreshMazIdFeeds(); }

    @Override
    public void onSaveMenuItemClick(int index, String menuIdEntifier, boolean isFromSearch) {
        SaveUtils.onSaveMenuItemClick(mContext, this, itemNAds, menuIdEntifier, isFromSearch);
    }

    @Override
    public void openDefaultSection(Menu menu, int position) {
        onRowClickedEvent(menu,position,null,false,null,false);
    }

    @Override
    public void onDeepLinkTypeForOther(String parent, int sectionIndex){
        if(sectionIndex>-1){
            if(adapter!=null && menus!=null && menus.size()>0){
                ThemeClickUtils.finalEndCaseHandling((Activity) mContext, menus.get(sectionIndex),null,itemNAds,false,false,false,false,mazIdIdentifier,sectionIdentifier, getParentFragment(),false);
            }
        }
    }

    @Override
    public void onDeepLinkForHPub(String hpubUrl){
        if(!TextUtils.isEmpty(hpubUrl)){
            DeepLinkUtils.handleDeeplink(((MainActivity) getContext()), hpubUrl);
        }
    }

    /**
     * LinearLayoutManager that reports a fixed bottom padding in place of the RecyclerView's own.
     * Only the two-argument constructor sets it; the others leave it at 0.
     */
    private class MoasicViewLayoutManager extends LinearLayoutManager {
        Context context;
        private int padding;

        public MoasicViewLayoutManager(Context context, int bottomPadding) {
            super(context);
            padding = bottomPadding;
        }

        public MoasicViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MoasicViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * The layout manager reads its padding through this method, so returning the stored value
         * reserves space below the last item.
         */
        @Override
        public int getPaddingBottom() {
            return padding;
        }
    }
}
