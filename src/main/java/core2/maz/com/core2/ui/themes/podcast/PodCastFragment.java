/*
 * Shows a podcast-style list of the child items of one feed entry, with a header above it and
 * pull-to-refresh. Items come from the fragment arguments or, when the parent entry resolves, from
 * AppFeedManager. Header and ad rows are dropped, and the rest feed a PodCastAdapter. Taps on the
 * adapter's rows come back here as callbacks and pass through onRowClickedEvent, then selectItem
 * or finalEndCaseHandling, ending in MainActivity or the parent BaseFragment. A local broadcast
 * receiver, registered in onResume and unregistered in onPause, forwards player events to the
 * adapter. The static isPodCastDetailOpen flag is shared by all instances, and onDestroy clears
 * it.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

/**
 * Works as the list's refresh listener and as a DefaultSectionCallback, so the default-section
 * logic can open a row through the same path as a user tap.
 */
public class PodCastFragment extends ParentBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        DefaultSectionCallback {

    /**
     * Holds the same filtered items as menus, typed as ItemNAd for MainActivity.handleClickEvent
     * and the default-section logic; it stays null until menus has been loaded.
     */
    ArrayList<ItemNAd> itemNAds = null;
    /**
     * Static, so its value is shared across instances; onResume passes it to the CTA handling, and
     * onDestroy reads it and then sets it to false.
     */
    public static boolean isPodCastDetailOpen;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.customPodCastHeader)
    CustomPodCastHeader customPodCastHeader;

    @BindView(R.id.swipeRefreshLayout)
    MazSwipeRefreshLayout swipeRefreshLayout;

    /**
     * Taken from the parent fragment in onCreate. Most navigation code casts it to MainActivity,
     * so the host activity has to be a MainActivity.
     */
    private Context mContext;
    private PodCastAdapter podCastAdapter;
    private ArrayList<Menu> menus;
    private RefreshFeed refreshFeed;
    /**
     * Holds the raw "parentId" argument, which is handed to handleClickEvent even when no parent
     * item matches it.
     */
    private String mazIdIdentifier;
    private int sectionIdentifier;
    /**
     * Resolved from "parentId" in onViewCreated; if that fails, onRefresh may fill it from the
     * first item's parent.
     */
    private Menu parent = null;
    /**
     * Kept across view recreation, so onCreateView inflates the layout only once per fragment
     * instance.
     */
    private View view;
    private LinearLayoutManager layoutManager;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Events that arrive before the adapter exists (no items loaded yet) are dropped.
            if(action == null || podCastAdapter == null) {
                return;
            }
            switch (action) {
                case "player_play":
                    String identifier = intent.getStringExtra("keyIdentifier");
                    // Stores the playing identifier in MainActivity's static field before the
                    // adapter highlights that row; a pause clears both with an empty string.
                    MainActivity.audioIdentifier = identifier;
                    podCastAdapter.updatePlayerItem(identifier);
                    break;
                case "player_pause":
                    MainActivity.audioIdentifier = "";
                    podCastAdapter.updatePlayerItem("");
                    break;
                case "player_progress":
                    String identifierP = intent.getStringExtra("keyIdentifier");
                    // Both extras default to 0 when missing and are passed to the adapter
                    // unchanged.
                    int rawProgress = intent.getIntExtra("keyProgress", 0);
                    int playbackProgress = intent.getIntExtra("keyRemaining", 0);
                    podCastAdapter.updatePlayerItemProgress(identifierP, rawProgress, playbackProgress);
                    break;
                case "player_complete":
                    // On completion, the adapter resets the row of the item that just finished,
                    // identified by the intent's identifier.
                    String identifierPreviousPlayingItem = intent.getStringExtra("keyIdentifier");
                    podCastAdapter.updatePlayerPreviousItem(identifierPreviousPlayingItem);
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate while this list is in front; onPause and
        // setUserVisibleHint(false) undo it.
        if(getActivity()!= null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // getParentFragment() is dereferenced directly, so this fragment must be nested inside a
        // parent fragment.
        mContext = getParentFragment().getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_podcast_fragment, container, false);
        }
        ButterKnife.bind(this, view);
        // Pull-to-refresh completion callback: it stops the spinner, reloads the children of the
        // refreshed root, filters them again, and rebuilds the adapter only if the fragment is
        // still attached. A null root or empty identifier leaves the list as it is.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu root) {
                if(swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                if (root != null && !TextUtils.isEmpty(root.getIdentifier())) {
                    menus = AppFeedManager.getMenus(root.getIdentifier());
                    if (menus != null) {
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


    /**
     * Keeps items that are not empty and whose type is neither "header" nor "ad", ignoring case,
     * in their original order. A null type is kept. For example, [header, audio, ad, audio] gives
     * [audio, audio], and an empty input gives an empty list.
     */
    private ArrayList<Menu> getFilteredMenuList(ArrayList<Menu> menus) {
        ArrayList<Menu> menuList = new ArrayList<>();
        for (Menu m : menus) {
            if (!AppUtils.isEmpty(m))
                if (!"header".equalsIgnoreCase(m.getType()) && !"ad".equalsIgnoreCase(m.getType())) {
                    menuList.add(m);
                }
        }
        return menuList;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The section identifier comes from whichever parent type matches; the SaveFragment check
        // runs second, so it decides when both match.
        if (getParentFragment() instanceof BaseFragment) {
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        if (getParentFragment() instanceof SaveFragment) {
            sectionIdentifier = ((SaveFragment) getParentFragment()).sectionIdentifier;
        }
        // The list passed in the arguments is used only when the parent entry cannot be resolved;
        // otherwise the live children from AppFeedManager replace it.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        mazIdIdentifier = getArguments().getString("parentId");
        parent = AppFeedManager.getItem(getArguments().getString("parentId"));
        if (parent != null) {
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }
        if (menus != null) {
            menus = getFilteredMenuList(menus);
            itemNAds = new ArrayList<ItemNAd>(menus);
        }
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setOnRefreshListener(this);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        Menu menu = null;

        // The header gets the first visible item, or null when the list is empty.
        if ((menus != null) && (!menus.isEmpty())) {
            menu = menus.get(0);
        }

        customPodCastHeader.setData(getParentFragment(), parent, menu);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // With items, the adapter is built at once. With no items but a known parent, a refresh is
        // posted so the spinner shows after layout. With neither, the list stays empty.
        if ((menus != null) && (!menus.isEmpty())) {
            setAdapter();
        } else if (parent != null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onClickMenuItem(int position, String feedLayout, boolean locked) {
        if(position> -1 && podCastAdapter!= null)
            if (menus != null && menus.size() > 0) {
                onRowClickedEvent(menus.get(position),position);
            }
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String idenetifier, String customUrl) {
        if (getActivity() == null || TextUtils.isEmpty(idenetifier)) {
            return;
        }
        MainActivity.callInternalWebActivity(idenetifier, ((MainActivity) getActivity()), customUrl);
    }

    @Override
    public void onDeepLinkForHPub(String deepLinkUrl) {
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), deepLinkUrl);
        }
    }

    @Override
    public void onDeepLinkTypeForOther( String deepLinkUrl, int position) {
        if(position> -1 && podCastAdapter!= null)
            if (menus != null && menus.size() > 0) {
                finalEndCaseHandling(menus.get(position));
            }
    }

    /**
     * Picks one of three routes for an item with a custom URL. A last-viewed item with a stored
     * last view deep-links to the stored URL, or to the custom URL if none is stored. A
     * register-type item deep-links when the user is not authenticated and sync is on; otherwise
     * it opens as a normal row. Every other item deep-links to its custom URL.
     */
    public void finalEndCaseHandling(Menu menu){

        if (menu.isLastViewed() && AppUtils.isLastView(((MainActivity) mContext), menu.getIdentifier())) {
            AppConstants.currDeeplinkMenu = menu;
            Activity activity = (Activity) mContext;
            String url = AppUtils.getLastViewedUrl(activity, menu.getIdentifier());
            if(url == null){
                url = menu.getCustomUrl();
            }
            DeepLinkUtils.handleDeeplink(((MainActivity) mContext), url);
        } else if (((MainActivity) mContext).isRegisterTypeCustomUrl(menu)) {
            if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                DeepLinkUtils.handleDeeplink(((MainActivity) mContext), menu.getCustomUrl());
            } else {
                // The row position is looked up again by identifier, because this method is also
                // reached without a trustworthy row index.
                int positionByIdentifier = AppUtils.getPositionByIdentifierForItemNAd(itemNAds,menu.getIdentifier());
                selectItem(menu, positionByIdentifier);
            }
        } else {
            AppConstants.currDeeplinkMenu = menu;
            DeepLinkUtils.handleDeeplink(((MainActivity) mContext), menu.getCustomUrl());
            //In case of Last Viewed only store if it is Last Viewed Track
            if(menu.isLastViewed()) {
                // The "LastViewed" preferences use the item identifier as key; mode 0 is
                // MODE_PRIVATE, and commit writes synchronously.
                SharedPreferences pref = mContext.getSharedPreferences("LastViewed", 0); // 0 - for private mode
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(menu.getIdentifier(),true); // Storing boolean - true/false
                editor.commit(); // commit changes
            }
        }
    }


    /**
     * Dispatches a row by type. Deeplink rows go to MainActivity first; rows without a custom URL
     * open directly; rows with a custom URL pass the metering check before finalEndCaseHandling.
     */
    public void onRowClickedEvent(Menu menu, int position) {


          /**
          *    STEP: 1 CHECK FOR HPUB DEEPLINK
          */

        if("deeplink".equals(menu.getType())){
            Context context = mContext;
             ((MainActivity)context).deepLinkHandlingForHPub(menu, position, context);
            return;
        }

        /**
         *    STEP: 2 Without CUSTOM url Logic
         */

        if (menu.getCustomUrl() == null) {
             selectItem(menu, position);
        }


            /**
             *    STEP: 3 With CUSTOM url Logic
             */

             else {
            // With metering active, a locked item continues only if isMeteringConditionVerify
            // returns true. Unlocked items, and any item when metering is off, continue directly.
            if (MeteringManager.isMeteringExist()) {
                boolean isLocked = ((MainActivity) mContext).isLocked(menu);
                boolean status = false;
                if (isLocked) {
                    status = ((MainActivity) mContext).isMeteringConditionVerify(null, menu.getIdentifier(), position, menu.getType(), "deep_link_other_event_type", "",  false);
                    if (status) {
                        finalEndCaseHandling(menu);
                    }
                } else {
                    finalEndCaseHandling(menu);
                }
            } else {
                finalEndCaseHandling(menu);
            }
        }


    }

    /**
     * Maps the item type to an action. Gallery, article, video and hpub share one numeric code for
     * handleClickEvent, and image and pdf/apdf each use their own. Menu items replace the parent
     * fragment's content, and vid, live, fake and audio items open the "podcastdetail" layout.
     * Types that match no branch do nothing.
     */
    private void selectItem(Menu menu, int i) {
            if ("gallery".equals(menu.getType()) || "article".equalsIgnoreCase(menu.getType()) || "video".equals(menu.getType()) || "hpub".equals(menu.getType())){
                ((MainActivity)mContext).handleClickEvent(menu.getIdentifier(), ((MainActivity)mContext), menus, i, 10, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false,null, null);
            } else if ("image".equals(menu.getType())) {
                ((MainActivity)mContext).handleClickEvent(menu.getIdentifier(), ((MainActivity)mContext), menus, i, 40, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false, null, null);
            } else if (menu.getType() != null && "menu".equals(menu.getType())) {
                // A last-viewed menu with a stored URL deep-links there and stops; without one it
                // falls through to open the child list.
                if (menu.isLastViewed()) {
                    AppConstants.currDeeplinkMenu = menu;
                    Activity activity = (Activity) mContext;
                    String url = AppUtils.getLastViewedUrl(activity, menu.getIdentifier());
                    if ((url) != null) {
                        DeepLinkUtils.handleDeeplink(((MainActivity) mContext), url);
                        return;
                    }
                }
                String title = menu.getTitle();
                String layoutName = menu.getLayout();
                ArrayList<Menu> menuList = AppFeedManager.getMenus(menu.getIdentifier());
                // Module layouts receive the menu and activity objects; other layouts receive only
                // the identifier, which leaves the rest of replaceFragment's arguments null.
                if(menu.getLayout().equalsIgnoreCase("module")) {
                    ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menuList, layoutName, null, null, menu, (MainActivity) mContext, null, null);
                }else {
                    ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, menuList, layoutName, menu.getIdentifier(), null,null,null,null,null);
                }
            } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                ((MainActivity)mContext).handleClickEvent(menu.getIdentifier(), ((MainActivity)mContext), menus, i, 20, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false, null, null);
            } else if ("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
                // Opens the detail view with all siblings under the item's parent, starting at
                // the item's own position among them.
                ArrayList<Menu> list = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
                String title = menu.getTitle();
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, list, "podcastdetail", menu.getIdentifier(), list.indexOf(menu), null,null,null,null);
            } else if ("audio".equals(menu.getType())) {
                // Audio rows open the same detail screen as vid, live and fake rows: the parent's
                // full child list, with the tapped item's index in that list.
                ArrayList<Menu> list = AppFeedManager.getMenus(AppFeedManager.getParent(menu.getIdentifier()).getIdentifier());
                String title = menu.getTitle();
                ((BaseFragment) getParentFragment()).replaceFragment(title, sectionIdentifier, list, "podcastdetail", menu.getIdentifier(), list.indexOf(menu), null,null,null,null);
            }
    }

    @Override
    public void onResume() {
        if(getActivity() != null)
           getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Redraws the rows, so changes made while paused (saved state, progress) show up before
        // the receiver resumes live updates.
        notifyAdapter();
        super.onResume();
        // Registered here and unregistered in onPause, so player broadcasts reach the list only
        // while it is resumed.
        registerReceiver();
        if(parent != null && getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity)getParentFragment().getActivity()).screenLogEvent(parent,sectionIdentifier);

        //hide banner
        if(getParentFragment() != null && getParentFragment().getActivity() != null)
            ((MainActivity)getParentFragment().getActivity()).hideBanner(sectionIdentifier);

        // The feed-opened event is logged only for an open feed with no stored metering category
        // info; CTA handling runs whenever items exist.
        if ((menus != null) && (!menus.isEmpty())) {
            if (isFeedOpen(menus) && TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {
                if(getParentFragment() != null && getParentFragment().getActivity() != null)
                    ((MainActivity)getParentFragment().getActivity()).logFeedOpenedEvent(parent, sectionIdentifier);
            }
            displayCtaHandling(menus, parent, sectionIdentifier, true, isPodCastDetailOpen);
        }
        // The default section opens automatically only once an adapter exists, meaning the items
        // are loaded.
        if (podCastAdapter != null) {
            DefaultSectionUtils.openDefaultSectionHandling(getContext(), itemNAds,this);
        }
    }

    @Override
    public void onPause() {
        // Leaving the screen restores full-sensor rotation when the device allows auto-rotate, and
        // portrait otherwise.
        if(getActivity() != null){
            if(Utils.isAutoRotateEnable(getActivity())){
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }else{
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver);
        super.onPause();
    }

    /**
     * Vid rows go to handleClickEvent, and live and fake rows to ThemeClickUtils. For audio rows,
     * a row tap (isPlayEvent false) first opens the item through handleClickEvent. Playback then
     * toggles when the parent is not locked or the call came from the play button. For example, a
     * row tap under a locked parent only opens the item.
     */
    public void onPlayClickedEvent(Menu menu, int position, boolean isPlayEvent) {
        if ("vid".equals(menu.getType())) {
            ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), ((MainActivity) mContext), menus, position, 30, "", false, false, true, itemNAds, "row_click", false, mazIdIdentifier, false, null, null);
        } else if ("live".equalsIgnoreCase(menu.getType()) || "fake".equals(menu.getType())) {
            ThemeClickUtils.handleLiveSimLiveClick(mContext, menu, sectionIdentifier, ((BaseFragment) getParentFragment()));
        } else if ("audio".equals(menu.getType())) {
            if(!isPlayEvent)
                ((MainActivity) mContext).handleClickEvent(menu.getIdentifier(), ((MainActivity) mContext), menus, position, 70, "", false, false, true, itemNAds, "audio_click", false, mazIdIdentifier, false, null, null);
            if(!PurchaseHelper.getInstance().isLocked(AppFeedManager.getParent(menu.getIdentifier())) || isPlayEvent)
            ((MainActivity) mContext).handlePlayPause(menu.getIdentifier(), isPlayEvent);
        }
    }

    /**
     * The play handling is delayed by 300 ms, and menus is read when the runnable runs, so it sees
     * the list as it is at that moment.
     */
    public void onAudioClickMenuItem(int position, String feedLayout) {
        if(position> -1 && podCastAdapter!= null)
            if (menus != null && menus.size() > 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        onPlayClickedEvent(menus.get(position),position, false);
                    }
                }, 300);
            }
    }

    @Override
    public void onSaveMenuItemClick(int position, String layout, boolean resumeCheck) {
        // Wraps the tapped item and its position in a SaveActionItem; SaveUtils handles the toggle
        // and calls back through this fragment.
        if(position> -1 && podCastAdapter!= null)
            if (menus != null && menus.size() > 0) {
                SaveUtils.onSavedIconClickEvent(mContext,  this, new SaveActionItem(menus.get(position), position, resumeCheck, false, false,false));
            }
    }

    /**
     * Runs only while the list is idle. It redraws just the visible rows whose identifier has an
     * entry in AppFeedManager.progressMap, passing the item as a change payload. With nothing
     * visible, the first position is -1, menus.get(-1) throws, and the catch logs it.
     */
    public void onProgressUpdate() {
        try {
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    Menu menuItem = menus.get(i);
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(menuItem.getIdentifier())) {
                        recyclerView.getAdapter().notifyItemChanged(i, menuItem);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("Exception: ", e.toString());
        }
    }

    /**
     * Builds a new adapter on each call, replacing the old one, with this fragment as its click
     * listener.
     */
    private void setAdapter() {
        podCastAdapter = new PodCastAdapter(getParentFragment().getContext(), menus,this);
        recyclerView.setAdapter(podCastAdapter);
    }

    private void registerReceiver() {
        // These action strings must match the cases in the receiver's switch; any other action is
        // never delivered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("player_play");
        filter.addAction("player_pause");
        filter.addAction("player_progress");
        filter.addAction("player_complete");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(receiver, filter);
    }


    @Override
    public void onDestroy() {
        // Time-in-feed tracking ends only when the feed is open and no podcast detail is open; the
        // static flag is then cleared for the next instance.
        if (isFeedOpen(menus) && !isPodCastDetailOpen)
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        isPodCastDetailOpen = false;
        super.onDestroy();
    }

    public void notifyAdapter() {
        if (podCastAdapter != null) {
            podCastAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Refreshes the known parent. Without one, the first item's parent becomes the refresh
        // root and is cached in parent. With no items either, nothing starts.
        if (parent != null) {
            PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed((refreshFeed));
            pullToRefreshFeed.startPullToRefresh(parent);
        } else {
            if (menus != null && !menus.isEmpty()) {
                Menu menu = menus.get(0);
                Menu root = AppFeedManager.getParent(menu.getIdentifier());
                parent = root;
                PullToRefreshFeed pullToRefreshFeed = new PullToRefreshFeed((refreshFeed));
                pullToRefreshFeed.startPullToRefresh(root);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getActivity() != null){
            //hide banner
            if(getParentFragment() != null && getParentFragment().getActivity() != null)
                ((MainActivity)getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            if(isVisibleToUser){
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                if(Utils.isAutoRotateEnable(getActivity())){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }else{
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }

    /**
     *  METHOD    => To Trigger Auto layout logic
     */
    @Override
    public void openDefaultSection(Menu mainMenu, int mainMenuPosition) {
        // A default section opens the same way as a tap on that row, including the deeplink and
        // metering checks.
        onRowClickedEvent(mainMenu, mainMenuPosition);
    }

    // Implemented for Refresh Feed UI
    @Override
    public RefreshModel getDisplayedItems(){
        // Gives the refresh framework the current items, the parent and the completion callback;
        // the first argument is always null here.
        return new RefreshModel(null, menus , parent, refreshFeed);
    }
}
