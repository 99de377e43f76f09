/*
 * Shows a section's feed items as a horizontal carousel of cards in a ViewPager, with a footer for
 * the current card holding its title and save, share, download and offline controls. onCreateView
 * reads the item list and parent id from the arguments, preferring the parent's children from
 * AppFeedManager when that parent exists, and builds the pager through setAdapter. When the list
 * is empty but a parent is known, it starts a refresh whose RefreshFeed callback reloads the list
 * and rebuilds the adapter. While the user swipes, the page callbacks resize neighbouring cards
 * and update the footer, banner and call-to-action, and onPageSelected stores the position in
 * MainActivity so setAdapter can restore it. When isComingFromSave or mazIdFeedTypeSave is set,
 * the save icon removes items from the shown list instead of saving them.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;
import core2.maz.com.core2.features.feedrefresh.PullToRefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshFeed;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class CarouselFragment extends ParentBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DefaultSectionCallback {

    /**
     * How much smaller a card is when it sits one full page from the centre: a resting neighbour
     * is drawn at 1 - 0.2 = 0.8 of full size.
     */
    private static final float MIN_SCALE = 0.2f;
    private String title;
    protected ViewPager pager;
    private ArrayList<Menu> menus;
    private Menu menu;
    CarouselFragmentAdapter cardFragmentAdapter;
    private boolean showSaveIcon;
    private ImageView imageSave;
    private ImageView imageShare,download;
    private ProgressBar progressBar;
    private RelativeLayout footer;
    private TextView articleText,downloadingForOffline;
    private boolean isComingFromSave;
    private MazSwipeRefreshLayout swipeRefreshLayout;
    private RefreshFeed refreshFeed;
    private Menu parent=null;
    private TextView textNoItem;
    /**
     * Copied from the parent BaseFragment or SaveFragment. It keys every MainActivity toolbar,
     * banner and CTA call, and setScrollableFlags compares it with the activity pager's current
     * index.
     */
    private int sectionIdentifier;
    
    /**
     * Item last passed to MainActivity.handleCta by ctaHandlingForCarousalTheme;
     * onConfigurationChanged sends it again when the device returns to portrait.
     */
    private Menu ctaMenu;
    private Menu bannerMenu;
    LinearLayout offlineAvail;
    /**
     * Holds the "parentId" argument. The item looked up by it drives the MazIdUtils checks, and it
     * is also passed to the adapter.
     */
    private String mazIdIdentifier = "";

    /**
     * Computed once in onCreateView. When true it acts like isComingFromSave: the save icon
     * deletes the current item and getDisplayedItems returns null.
     */
    private boolean mazIdFeedTypeSave;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This runs on every scroll frame, so the banner and CTA decision and all footer updates
        // below repeat many times during one swipe.
        ctaHandlingForCarousalTheme();
        CarouselItemFragment animationFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(position);
        // position is the left page and positionOffset is how far the pager has moved toward the
        // right page (0 to 1). At offset 0.5, scale = 0.1, so the left card is 0.9 and the right
        // card is 1 - 0.2 + 0.1 = 0.9. At offset 1 they reach 0.8 and 1.0, so the two cards trade
        // sizes smoothly.
        float scale = MIN_SCALE * positionOffset;
        float scaleFactor = 1 - scale;
        if (animationFragment != null) {
            animationFragment.scaleImage(scaleFactor);
        }
        // The right-hand page exists only when position + 1 < count, so on the last card only that
        // card is scaled.
        if (position + 1 < pager.getAdapter().getCount()) {
            animationFragment = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(position + 1);
            scaleFactor = 1 - MIN_SCALE + scale;
            if (animationFragment != null) {
                animationFragment.scaleImage(scaleFactor);
            }
        }
        // The footer follows the pager's current item, not the scrolled position, so its text and
        // icons change only when the selected page changes.
        Menu menu = menus.get(pager.getCurrentItem());
        articleText.setText(menu.getTitle());
        if(ColorUtils.isLightColorTheme()) {
            articleText.setTextColor(ColorUtils.getTintColor());
        }
        String type = menu.getType();
        // Deeplink cards hide every footer action and return early, which also skips
        // hideShareOption.
        if("deeplink".equalsIgnoreCase(type)) {
            imageSave.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            offlineAvail.setVisibility(View.GONE);
            downloadingForOffline.setVisibility(View.GONE);
            imageShare.setVisibility(View.GONE);
            return;
        }else {
            imageShare.setVisibility(View.VISIBLE);
        }
        // Header cards hide share; every other non-deeplink card shows it.
        if("header".equalsIgnoreCase(type)){
            imageShare.setVisibility(View.GONE);
        } else {
            imageShare.setVisibility(View.VISIBLE);
        }
        // These are the downloadable types. && binds tighter than ||, so download handling runs
        // when isShowDownload is set and the card is a "menu" with an hpub URL, a pdf or apdf, or
        // has any download URL. For example, a "live" card with a download URL goes to
        // DownloadUtils.
        if ("menu".equalsIgnoreCase(type) || "ad".equalsIgnoreCase(type) || "header".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type) || "fake".equalsIgnoreCase(type) || "live".equalsIgnoreCase(type)) {
            if (menu.isShowDownload() && ("menu".equalsIgnoreCase(type) && menu.getHpubUrl() != null || "pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type) || menu.getDownloadUrl() != null)) {
                DownloadUtils.handleDownloadIcon(menu, progressBar, imageShare,imageSave, download, offlineAvail, downloadingForOffline, getActivity(),false);
            } else {
                imageSave.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
            }
        } else {
            imageSave.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
            offlineAvail.setVisibility(View.GONE);
            downloadingForOffline.setVisibility(View.GONE);

            handleSaveIcon(menu);
        }
        // hideShareOption reads the menu field set in onCreateView, onResume and
        // setUserVisibleHint, which the local variable above shadows.
        hideShareOption();
    }

    @Override
    public void onPageSelected(int position) {



        // The position is stored under the parent's identifier, and setAdapter reads it back
        // through getCarouselFragmentPosition. A rebuilt adapter, for example after a refresh,
        // therefore reopens on the same card. Nothing is stored while parent is unknown.
        if(parent!=null)
        ((MainActivity) getParentFragment().getActivity()).UpdateCarouselPosition(parent.getIdentifier(),position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling stops, cards are set to exact resting sizes: 1.0 for the current card and
        // 0.8 for the next. This keeps a fling that ends between frames from leaving a card
        // slightly off size.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            CarouselItemFragment fragments = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem());
            if (fragments != null) {
                fragments.scaleImage((float) 1.0);
            }
            if (pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
                fragments = (CarouselItemFragment) ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(pager.getCurrentItem() + 1);
                if (fragments != null) {
                    fragments.scaleImage((float) (1.0 - MIN_SCALE));
                }
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here. Later callbacks, including onPageScrolled and
        // onProgressUpdate, use these fields directly.
        View view = inflater.inflate(R.layout.carousel_fragment_layout, container, false);
        pager = (ViewPager) view.findViewById(R.id.carouselViewPager);
        imageSave = (ImageView) view.findViewById(R.id.imageViewSave);
        imageShare = (ImageView) view.findViewById(R.id.imageViewShare);
        articleText = (TextView) view.findViewById(R.id.articleTitle);
        textNoItem = (TextView) view.findViewById(R.id.textNoItem);
        footer = view.findViewById(R.id.relativeFooterViewPager);
        download = (ImageView) view.findViewById(R.id.imageViewDownload);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        offlineAvail = (LinearLayout) view.findViewById(R.id.offlineAvail);
        downloadingForOffline = (TextView) view.findViewById(R.id.downloadingForOffline);
        swipeRefreshLayout = (MazSwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The pull gesture stays off. Refreshing is started only from code below, and
        // finishRefresh turns the gesture off again.
        swipeRefreshLayout.setEnabled(false);
        if (getArguments() != null) {
            // The passed list is a snapshot. When the parent id resolves to a feed item, that
            // item's children from AppFeedManager replace it.
            menus = (ArrayList<Menu>) getArguments().getSerializable("list");
            mazIdIdentifier=getArguments().getString("parentId");

            parent  = AppFeedManager.getItem(getArguments().getString("parentId"));

            isComingFromSave = getArguments().getBoolean("isComingFromSave",false);

            if(parent != null) {
                this.menus = AppFeedManager.getMenus(parent.getIdentifier());
            }
            title = getArguments().getString("title");

        }
        // PullToRefreshFeed calls this when a refresh ends. It stops the spinner and reloads the
        // list under the returned menu's identifier. It rebuilds the adapter only while the
        // fragment is attached, since setAdapter needs the child fragment manager and parent
        // activity. A null menu or empty identifier leaves the list as it was.
        refreshFeed = new RefreshFeed() {
            @Override
            public void finishRefresh(Menu menu) {
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(false);
                    swipeRefreshLayout.setRefreshing(false);
                }
                if(menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
                    menus = AppFeedManager.getMenus(menu.getIdentifier());
                    if(isAdded()) {
                        setAdapter();
                    }
                }
            }
        };
        // The same lookup by mazIdIdentifier is repeated in onClick and onResume.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));

        // Both checks run independently. If the parent is neither type, sectionIdentifier keeps
        // its default of 0.
        if(getParentFragment() instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) getParentFragment();
            sectionIdentifier = baseFragment.sectionIdentifier;
        } if (getParentFragment() instanceof SaveFragment) {
            SaveFragment baseFragment = (SaveFragment) getParentFragment();
            sectionIdentifier = baseFragment.sectionIdentifier;

        }
        if(getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }
        // Both helpers look up views in the host activity, so they are skipped while detached.
        if(getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }

        if (menus != null && !menus.isEmpty()) {
            // parent is rederived from the first item, so restoring the position, refreshing and
            // logging still have a parent when the "parentId" lookup found nothing.
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            if (isAdded()) {
                setAdapter();
            }
            // The menu field starts at the pager's current card and feeds hideShareOption and the
            // save-mode status below.
            menu = menus.get(pager.getCurrentItem());
            showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());
            imageSave.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            download.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);

            // In landscape the footer is hidden; ctaHandlingForCarousalTheme and
            // onConfigurationChanged keep that rule on later changes.
            if (!AppUtils.isDeviceInPortraitView()) {
                footer.setVisibility(View.GONE);
            }

            // This may call back openDefaultSection to move the pager to a default card.
            DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(),menus,sectionIdentifier,this);
            hideShareOption();
        } else {
            if(parent != null) {
                // Posting waits until the layout is attached, so the spinner set below is actually
                // shown before onRefresh starts the request.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                });
            }
        }

        if (isComingFromSave || mazIdFeedTypeSave) {
            // In either save mode, the icon shows the delete-style status for the current item.
            SaveDeleteUtils.setSaveStatus(menu, imageSave, getContext(), isComingFromSave || mazIdFeedTypeSave);

        }
        // SaveUtils gets the final say on whether the save icon is visible at all.
        SaveUtils.hideSaveIcon(imageSave);

        return view;
    }

    /**
     * In portrait, picks the banner and call-to-action for the section from the list's items.
     * Every path after the skip check returns, so the decision rests on the first item that
     * reaches it. In landscape the CTA and footer are hidden instead.
     */
    private void ctaHandlingForCarousalTheme() {

        if(AppUtils.isDeviceInPortraitView()) {
            Menu currentMenu;

            for (Menu item : menus) {
                if ("ad".equalsIgnoreCase(item.getType()) && "header".equalsIgnoreCase(item.getType())) {
                    continue;

                }

                // Banner first, then the call-to-action for the first handled item
                bannerMenu = AppFeedManager.getParent(item.getIdentifier());

                // The banner belongs to the item's parent and is shown only when that parent
                // exists and has a banner id.
                if (!AppUtils.isEmpty(bannerMenu) && !AppUtils.isEmpty(bannerMenu.getBannerId())) {
                    ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier,bannerMenu);
                } else {
                    ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                }

                // For container items (menu, pdf, apdf), the CTA follows the current card: if that
                // card may show a save icon, it becomes both ctaMenu and bannerMenu and the CTA is
                // shown; otherwise the CTA is hidden.
                if ("menu".equalsIgnoreCase(item.getType()) || "pdf".equalsIgnoreCase(item.getType()) || "apdf".equalsIgnoreCase(item.getType())) {
                    currentMenu = menus.get(pager.getCurrentItem());
                    showSaveIcon = AppFeedManager.showSaveIcon(currentMenu.getIdentifier());
                    if (showSaveIcon) {
                        ctaMenu = currentMenu;
                        bannerMenu = currentMenu;
                        ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);

                        return;
                    } else {
                        ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                        return;
                    }
                } else {
                    // For any other item type, the CTA is built from the item's parent.
                    ctaMenu = AppFeedManager.getParent(item.getIdentifier());
                    ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);
                    return;
                }

            }
        }
        else {
            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            footer.setVisibility(View.GONE);
        }


       }

    /**
     * If SaveUtils.handleSaveAllStatus reports the item as handled through save-all, nothing else
     * changes. Otherwise the single-item status is set, and in save modes it is then replaced by
     * the delete-style status.
     */
    private void handleSaveIcon(Menu menu) {
        if (SaveUtils.handleSaveAllStatus(menu, imageSave, getContext())) return;

        SaveUtils.handleSaveStatus(menu, imageSave, getContext());


        if (isComingFromSave || mazIdFeedTypeSave) {
            SaveDeleteUtils.setSaveStatus(menu, imageSave, getContext(), isComingFromSave || mazIdFeedTypeSave);
        }

    }
    /**
     * Must run only while attached. The "no items" text is hidden first and shown again only when
     * the list is empty.
     */
    private void setAdapter() {
        textNoItem.setVisibility(View.GONE);
        if(menus != null && !menus.isEmpty()) {
            setViewPagerDimension();
            // Ad items are removed before the adapter is built, and the filtered list replaces
            // menus. Pager positions and the indexes used in onClick and onPageScrolled therefore
            // refer to the same list.
            menus = AppUtils.getListWithoutAd(menus);

            cardFragmentAdapter = new CarouselFragmentAdapter(getParentFragment().getActivity(), menus,sectionIdentifier, getChildFragmentManager(), isComingFromSave,mazIdIdentifier);

            pager.setAdapter(cardFragmentAdapter);
            // This card is read before the stored position is restored below, so the save icon
            // reflects the pager's index at this moment.
            Menu currentMenu = menus.get(pager.getCurrentItem());

            handleSaveIcon(currentMenu);




            pager.addOnPageChangeListener(this);

            if (currentMenu != null && !menus.isEmpty() && parent != null) {

                // The stored index is looked up by the parent's identifier, the same key
                // onPageSelected writes.
                int position = ((MainActivity) getParentFragment().getActivity()).getCarouselFragmentPosition(parent.getIdentifier());

                pager.setCurrentItem(position);
            }
        }
        else{
            textNoItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Side padding with clipToPadding off leaves slices of the neighbouring cards visible.
     * Portrait uses 120 px of padding and a 40 px page gap; landscape uses 200 px and 10 px. All
     * values are raw pixels, not dp.
     */
    private void setViewPagerDimension() {
        if(AppUtils.isDeviceInPortraitView()) {
            pager.setClipToPadding(false);
            pager.setPageMargin(40);
            int px1 = 120;
            int px2 = 8;
            pager.setPadding(px1,px2,px1,px2);
            // ViewPager raises any limit below 1 to 1, so one page on each side stays built.
            pager.setOffscreenPageLimit(0);
        } else {
            pager.setClipToPadding(false);
            pager.setPageMargin(10);
            int px1 = 200;
            int px2 = 8;
            pager.setPadding(px1,px2,px1,px2);
            pager.setOffscreenPageLimit(0);
        }

    }



    /**
     * Replaces the app bar's behaviour with a new AppBarLayout.Behavior whose drag callback always
     * allows dragging, so the user can drag the bar directly. Requires an attached activity
     * containing R.id.appBar inside a CoordinatorLayout; both callers check getActivity first.
     */
    public void fixedCoordinatorLayout(){

        AppBarLayout appBar = ((AppBarLayout)getActivity().findViewById(R.id.appBar));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        params.setBehavior(new AppBarLayout.Behavior());
        appBar.requestLayout();

        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior()).
                setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        return true;
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * True when the first item is not a menu, pdf or apdf. onStop uses it to end the feed-time
     * event and onResume to log the feed-open event.
     */
    @Override
    protected boolean isFeedOpen(ArrayList<Menu> menus) {
        return menus != null && menus.size()>0 && !("menu".equalsIgnoreCase(menus.get(0).getType())) && !("pdf".equalsIgnoreCase(menus.get(0).getType())) && !("apdf".equalsIgnoreCase(menus.get(0).getType()));
    }


    /**
     * Items whose identifier appears in the stored comma-separated save-all string are ignored.
     * Otherwise the save state is changed through SaveUtils. If the cached save list is then empty
     * or lacks the item, save-all handling also runs.
     */
    public void handleSaveAction(Menu menu) {
            if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty() && PersistentManager.getSaveAllMenu().contains(menu.getIdentifier()))
                return;
            SaveUtils.handleSaveAction(menu, imageSave, getContext());
            if (CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty()) {
                handleSaveAllAction(menu);
            } else {
                if (!CachingManager.getSaveList().contains(menu.getIdentifier())) {
                    handleSaveAllAction(menu);
                }
            }
    }

    /**
     * Only "menu" items are handled. Their children are saved, reported to the API and stored for
     * offline use, and the identifier is appended to the stored list: saving "a1" and then "b2"
     * leaves "a1,b2".
     */
    private void handleSaveAllAction(Menu menu) {
        if (menu.getType().equalsIgnoreCase("menu")) {
            AppUtils.saveAllItems(menu);
            ApiManager.callSaveAllArticlesApi(menu.getIdentifier());
            AppUtils.savedAllArticleForOffline(menu);
            String menuArticles = PersistentManager.getSaveAllMenu();
            if (menuArticles != null && !menuArticles.isEmpty()) {
                menuArticles = menuArticles + "," + menu.getIdentifier();
                PersistentManager.setSaveAllMenu(menuArticles);
            } else {
                PersistentManager.setSaveAllMenu(menu.getIdentifier());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every button acts on the card currently shown in the pager.
        int position = pager.getCurrentItem();
        Menu menu = menus.get(position);
            switch (v.getId()) {

                case R.id.imageViewSave:

                    if (AppUtils.isInternetAvailableOnDevice()) {
                        // In the normal mode the SaveUtils save flow opens. In save modes the
                        // current item is deleted and SaveDeleteUtils returns the shortened list,
                        // which replaces menus.
                        if (!isComingFromSave && !mazIdFeedTypeSave) {
                            SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(), CarouselFragment.this, new SaveActionItem(menu, 0, false, false, false, false));
                        } else {
                            menus = SaveDeleteUtils.onSavedIconClickEvent(getContext(), pager.getCurrentItem(), menus, cardFragmentAdapter);
                            cardFragmentAdapter.notifyDataSetChanged();
                            // When the last item has been removed, a MazId feed rebuilds the
                            // adapter so the "no items" text appears. Other feeds send a local
                            // "update_save_ui" broadcast for the saved screen to react to. The
                            // footer is hidden either way.
                            if (menus.size() == 0) {
                                if (MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier),false)) {
                                    setAdapter();
                                } else {
                                    Intent intent = new Intent("update_save_ui");
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                }
                                footer.setVisibility(View.GONE);

                            }
                        }
                    } else {
                        // Without a connection only an alert appears, and the save state is left
                        // as is.
                        UiUtil.showAlertDialog(getParentFragment().getActivity(),getParentFragment().getActivity().getString(R.string.no_internet_msg),false);
                    }

                    break;

                case R.id.imageViewShare:
                    ShareUtils.shareFeature(menu, getParentFragment().getActivity(),false);
                    break;

                case  R.id.imageViewDownload :
                    // The footer switches to the downloading state only when handleDownLoadAction
                    // returns true.
                    if(DownloadUtils.handleDownLoadAction(menus.get(pager.getCurrentItem()),getContext(),false)) {
                        downloadingForOffline.setVisibility(View.VISIBLE);
                        download.setVisibility(View.GONE);
                    }
                    break;

                case R.id.offlineAvail :
                    // Deletes the offline copy of the current item and updates the offline and
                    // download icons.
                    DownloadUtils.deleteDownloadedFile(menu, offlineAvail, download, getContext());
                    break;

            }


    }


    /**
     * The position argument is replaced by looking up the identifier in menus, and any index
     * outside 0 to size - 1 ends the call. The row click is forwarded to the card fragment at the
     * pager's current index. Any exception is logged and swallowed.
     */
    public void onClickMenuItem(Activity activity,int position,String identifier,boolean isFromSave) {
        try{
            if(menus != null && menus.size() > 0) {
                position = AppUtils.getPositionByIdentifierForMenus(menus,identifier);
                if(position >= menus.size() || position < 0) {
                    return;
                }
                Menu menu = menus.get(position);
                ((CarouselItemFragment) cardFragmentAdapter.getItem(pager.getCurrentItem())).onRowClickedEvent(menu,position,isFromSave,activity,menus);
            }
        }catch (Exception ex){
            ex.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Exception  : " + ex.getStackTrace().toString());
        }
    }

    /**
     * Chooses among three paths. Videos report progress through DownloadUtils. If the shared
     * progress map has entries, it drives the bar. If the map is empty, the files on disk decide
     * whether the offline state is shown.
     */
    public void onProgressUpdate() {
        Menu menu = (this.menus.get(pager.getCurrentItem()));
        if (!AppUtils.isEmpty(menu) && "vid".equalsIgnoreCase(menu.getType())) {
            DownloadUtils.handleDownloadProgress(menu, progressBar);
        } else if (!AppFeedManager.progressMap.isEmpty()) {

            if (AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                progressBar.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                downloadingForOffline.setVisibility(View.VISIBLE);
                imageSave.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                offlineAvail.setVisibility(View.GONE);
                // At 99 or more the download counts as finished: the bar resets, the offline state
                // shows, and the entry leaves the map so later updates fall through to the file
                // checks.
                if(progressBar.getProgress() >=99 ) {
                    progressBar.setProgress(0);
                    handleDownloadProgressUI();
                    AppFeedManager.progressMap.remove(menu.getIdentifier());
                }
            } else {

                progressBar.setProgress(0);

            }

        } else{

            progressBar.setProgress(0);
             if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
                 // For identifier "x", this resolves the folder for "Pdfs/x" and appends ".pdf",
                 // giving the file ".../Pdfs/x.pdf" next to that folder.
                 String pdfFilePath = FileManager.getFolderOnExternalDirectory("Pdfs/" + menu.getIdentifier()).getAbsolutePath() + ".pdf";

                 File pdfFile = new File(pdfFilePath);
                 if (pdfFile.exists()) {
                     handleDownloadProgressUI();
                 }
             } else {

                 // An hpub counts as downloaded when the book parsed from its folder exists and
                 // its first chapter's file is present. If no book is parsed, the UI stays as it
                 // is.
                 String filePath = FileManager.getFolderOnExternalDirectory("Hpubs/" + menu.getIdentifier()).getAbsolutePath();

                 Book book = AppUtils.getBookforSingle(filePath);
                 if (book != null) {
                     String url = book.getChapters().get(0).getUrl();
                     File file = new File(filePath + "/" + url);
                     if (file.exists()) {
                         handleDownloadProgressUI();
                     }
                 }
             }
        }
    }

    /**
     * This is the offline-available state: only the offline marker stays visible.
     */
    private void handleDownloadProgressUI() {
        offlineAvail.setVisibility(View.VISIBLE);
        downloadingForOffline.setVisibility(View.GONE);
        download.setVisibility(View.GONE);
        imageSave.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // Ends the feed timing that onResume's feed-open logging pairs with, using the same
        // isFeedOpen test.
        if(isFeedOpen(menus)) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // The loop breaks after the first item that passes the skip check, so the banner comes
        // from that item's parent; the CTA decision then runs again for the new orientation.
        if(menus != null && menus.size()>0) {
            for (Menu item:menus) {
                if ("ad".equalsIgnoreCase(item.getType()) && "header".equalsIgnoreCase(item.getType())) {
                    continue;

                } else {
                    displayBannerHandling(AppFeedManager.getParent(item.getIdentifier()), sectionIdentifier);
                    break;
                }
            }
            ctaHandlingForCarousalTheme();
        }

        // Portrait sends the stored ctaMenu again and shows the footer; landscape hides both.
        if(AppUtils.isDeviceInPortraitView()) {
            ((MainActivity) getParentFragment().getActivity()).handleCta(ctaMenu, sectionIdentifier, false, false);
            footer.setVisibility(View.VISIBLE);

        }else {

            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            footer.setVisibility(View.GONE);

        }

        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onSaveMenuItemClick(int position, String identifier, boolean isArticleView) {
        // Saves a row chosen inside a card. The item is looked up by identifier, and the passed
        // position and article-view flag are handed on with the fourth SaveActionItem flag set to
        // true.
        Menu menu = (AppFeedManager.getItem(identifier));
        SaveUtils.onSavedIconClickEvent(getParentFragment().getActivity(),this, new SaveActionItem(menu,position,isArticleView,true,false,false));
    }

    /**
     * Hides share for "menu" and "pdf" cards and shows it for every other type, apdf included;
     * nothing changes while menu is null.
     */
    private void hideShareOption() {
        if(menu != null) {
            imageShare.setVisibility((
                    "menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType())) ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Supplies the list, parent and reload callback for a feed refresh. In save modes it
        // returns null.
        if(!isComingFromSave && !mazIdFeedTypeSave){
            return new RefreshModel(null,menus,parent,refreshFeed);
        } else{
            return null;
        }
    }


    @Override
    public void onResume() {
        // The toolbar flags and app bar behaviour are applied again on every resume, since another
        // section may have changed them.
        if(getActivity() != null) {
            setScrollableFlags();
            fixedCoordinatorLayout();
        }
        super.onResume();

        if(getParentFragment() != null && getParentFragment().getActivity() != null) {
            if(!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier),false)) {
                ((MainActivity) getParentFragment().getActivity()).handleBackButton(sectionIdentifier, menus);
            }
            ((MainActivity) getParentFragment().getActivity()).expandToolbar(sectionIdentifier);
        }

        // The screen event is logged only when a parent is known.
        if(parent != null && getParentFragment() != null && getParentFragment().getActivity() != null) {

            ((MainActivity) getParentFragment().getActivity()).screenLogEvent(parent,sectionIdentifier);
        }

        // With no items, the CTA is hidden and banner, title and save setup are skipped.
        if(menus == null || menus.isEmpty()) {
            if(getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
            }
            return;
        }



        // The feed-open event is logged only when the stored metering category info is empty.
        if(menus != null && !menus.isEmpty() && isFeedOpen(menus) && parent != null &&
                TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()) && getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).logFeedOpenedEvent(parent,sectionIdentifier);
        }
        // The title comes from the current card's parent; MazId feeds keep their own title.
        menu = menus.get(pager.getCurrentItem());
        Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
        if(!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier),false) && getParentFragment() != null && getParentFragment().getActivity() != null && parentMenu != null) {
            ((MainActivity) getParentFragment().getActivity()).setTitle(parentMenu.getTitle(), sectionIdentifier);
        }

        showSaveIcon = AppFeedManager.showSaveIcon(menu.getIdentifier());

        // As in ctaHandlingForCarousalTheme, every path after the skip check returns, so banner
        // and CTA depend on the first item that reaches it.
        for (Menu item : menus) {
            if ("ad".equalsIgnoreCase(item.getType()) && "header".equalsIgnoreCase(item.getType())) {
                continue;

            }else {

                Menu menu = AppFeedManager.getParent(item.getIdentifier());
                // Without a parent, the banner and CTA are left as they were.
                if (menu == null) return;


                if ("menu".equalsIgnoreCase(item.getType()) || "pdf".equalsIgnoreCase(item.getType()) || "apdf".equalsIgnoreCase(item.getType())) {
                    // The stored carousel index picks the card; an index outside menus falls back to the pager's current card.
                    int position = ((MainActivity) getParentFragment().getActivity()).getCarouselFragmentPosition(menu.getIdentifier());
                    if (position < 0 || position >= menus.size()) position = pager.getCurrentItem();
                    Menu currentMenu = menus.get(position);
                    bannerMenu = currentMenu;
                    if (AppUtils.isDeviceInPortraitView()) {

                        // The banner here comes from the first item's parent, while the CTA below
                        // follows the card at the stored position.
                        if (menu.getBannerId() != null) {

                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, menu);
                            }


                        } else {

                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                            }
                        }
                    }

                    showSaveIcon = AppFeedManager.showSaveIcon(currentMenu.getIdentifier());


                    if (showSaveIcon) {
                        if (AppUtils.isDeviceInPortraitView()) {

                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).handleCta(currentMenu, sectionIdentifier, false, false);
                            }

                        } else {

                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                            }
                        }
                        return;
                    } else {
                        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                            ((MainActivity) getParentFragment().getActivity()).hideCta(sectionIdentifier);
                        }
                        return;
                    }

                } else {

                    // For other item types, the CTA uses the first item's parent, and in portrait
                    // the banner follows the parent of the pager's current card.
                    if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                        ((MainActivity) getParentFragment().getActivity()).handleCta(menu, sectionIdentifier, false, false);
                    }
                    if (AppUtils.isDeviceInPortraitView()) {
                        bannerMenu = AppFeedManager.getParent(menus.get(pager.getCurrentItem()).getIdentifier());
                        if (bannerMenu.getBannerId() != null) {

                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).showBanner(sectionIdentifier, bannerMenu);
                            }
                        } else {

                            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
                            }
                        }
                    }
                    return;
                }
            }

        }
    }
    @Override
    public void onRefresh() {
        // Uses the known parent, or derives one from the first item. With neither, no refresh
        // starts.
        if(parent != null) {
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);
        } else if (menus != null && !menus.isEmpty()) {
            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            new PullToRefreshFeed(refreshFeed).startPullToRefresh(parent);

        }
    }

    @Override
    public void openDefaultSection(Menu item,int position) {
        // The 100 ms delay lets the pager and its card fragments attach before the jump. If the
        // card is not registered yet, only the pager moves. The item is then marked as having had
        // its default state applied.
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(position, true);
                CarouselItemFragment carouselItemFragment = (CarouselItemFragment) cardFragmentAdapter.getRegisteredFragment(position);
                if (carouselItemFragment != null)
                    carouselItemFragment.openDefaultSectionHandling();
                AppFeedManager.setIsDefaultStateGetForSpecificTheme(item.getIdentifier());
            }
        },100);

    }

    /**
     * Set only to the true value passed to setUserVisibleHint.
     */
    private boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when this section becomes the visible page. It then applies the
        // default section, scroll flags and current-card save icon again; a hidden page or an
        // empty list changes nothing.
        if(isVisibleToUser) {
            if(menus == null || menus.isEmpty()) return;
            DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(),menus,sectionIdentifier,this);
            if(getActivity() != null) {
                setScrollableFlags();
            }
            menu = menus.get(pager.getCurrentItem());
            this.isVisibleToUser = isVisibleToUser;
            if (isVisibleToUser) {

                handleSaveIcon(menu);
            }

        }
    }

    /**
     * Acts only while the activity's main pager shows this section. The toolbar then gets scroll
     * and enter-always flags, so it slides away when content scrolls up and returns on any
     * downward scroll.
     */
    public void setScrollableFlags() {
        AppBarLayout appBar = ((AppBarLayout)getActivity().findViewById(R.id.appBar));
        Toolbar tb = getActivity().findViewById(R.id.toolbar);
        ViewPager viewPager1 = (ViewPager)getActivity().findViewById(R.id.viewpager);
        if(viewPager1.getCurrentItem() == sectionIdentifier) {
            AppBarLayout.LayoutParams toolBarParams = (AppBarLayout.LayoutParams) tb.getLayoutParams();
            toolBarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            tb.setLayoutParams(toolBarParams);

            appBar.requestLayout();
        }
    }
}
