/*
 * Shows one item, chosen by the "position" argument from a serialized list of Menu items, as a
 * detail card with image, title, subtitle, summary, a reading-progress line and save, share,
 * download and offline controls. onCreateView reads the arguments, sets which action icons show
 * based on the item type, fills the views through setData, and sends every tap to onClick. onClick
 * routes to the save, share and download utilities, or to onRowClickedEvent, which hands off to
 * ThemeClickUtils. The image gets a tap-detecting touch listener that handleImageTouchListener
 * removes when the item cannot be opened offline. The public refreshItem updates download progress
 * from AppFeedManager.progressMap, and a configuration change can rebuild the view by detaching
 * and reattaching the fragment.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.io.File;
import java.util.ArrayList;

public class DetailViewItemFreagment extends AbstractBaseFragment implements View.OnClickListener, DefaultSectionCallback {
    private TextView tvtitle, subTitle;
	private MazImageView articleImage;
    private ImageView download;
	private TextView description, downloadingForOffline;
    LinearLayout bottomContainer;
	private ImageView shareIcon;
	private ArrayList<Menu> menus;
	private int imageWidth;
    public ImageView saveIcon;
	/**
	 * When isComingFromSave or mazIdFeedTypeSave is true, the save icon works as a "remove from
	 * saved" control through SaveDeleteUtils instead of the normal save toggle.
	 */
	private boolean isComingFromSave,mazIdFeedTypeSave, showSaveICon;
	private String fragmentIdentifier,mazIdIdentifier;
	/**
	 * sectionIdentifier and mazIdIdentifier are not used for display; they are only forwarded to
	 * ThemeClickUtils when a row click or deep link is handled.
	 */
	private int sectionIdentifier;
    /**
     * Index into menus for the item this page shows; onCreateView and setData read
     * menus.get(position) directly, so it must be in range there.
     */
    public int position;
    private int maxWidth;
    private View rememberSpot;
    private LinearLayout offlineContainer;
    private ProgressBar progressBar;

    /**
     * Y coordinate saved on ACTION_DOWN so ACTION_UP can tell a tap from a vertical drag.
     */
    private float starty;
    /**
     * Tap threshold in pixels: a press at y=100 released at y=115 moves 15 and counts as a tap,
     * while a release at y=130 moves 30 and does not.
     */
    private float delta = 20;

    /**
     * Stores the full display width in pixels in maxWidth; setData scales the reading-progress
     * line against it.
     */
    private void getScreenWidth() {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    /**
     * A true result means the save-all status already set the icon, so the per-item status must
     * not overwrite it.
     */
    private void handleSaveStatus(Menu menu ){
        if (SaveUtils.handleSaveAllStatus(menu,saveIcon,getContext())){
            return;
        }
        SaveUtils.handleSaveStatus(menu,saveIcon,getContext());
    }

    /*
     * Initialize the views
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.details_view_items, container, false);
        imageWidth = AppUtils.getDisplayMetrics((MainActivity) getContext()).widthPixels;
        Bundle bundle = getArguments();
        // The "menu" argument must hold an ArrayList of Menu; getArguments() is assumed non-null
        // here.
        menus = (ArrayList<Menu>) bundle.getSerializable("menu");
        isComingFromSave = bundle.getBoolean("isComingFromSave", false);
        fragmentIdentifier = bundle.getString("fragmentIdentifier");
        mazIdIdentifier = bundle.getString("mazIdFeedIdentifier");
        sectionIdentifier = bundle.getInt("sectionIdentifier");
        position = bundle.getInt("position");
        tvtitle = (TextView) view.findViewById(R.id.textViewTitle);
        subTitle = (TextView) view.findViewById(R.id.textViewSubTitle);
        description = (TextView) view.findViewById(R.id.textViewDescription);
        articleImage = (MazImageView) view.findViewById(R.id.articalImage);
        bottomContainer=(LinearLayout)view.findViewById(R.id.bottomContainer);
        saveIcon=(ImageView) view.findViewById(R.id.imageSaved);
		shareIcon=(ImageView) view.findViewById(R.id.imageShare);
        offlineContainer = view.findViewById(R.id.offlineAvail);
        downloadingForOffline = view.findViewById(R.id.downloadingForOffline);
        progressBar = view.findViewById(R.id.progressBar);
        download=(ImageView) view.findViewById(R.id.imageViewDownload);
        // The item at position decides every visibility choice below.
        Menu item = menus.get(position);
        showSaveICon = AppFeedManager.showSaveIcon(item.getIdentifier());
        rememberSpot = view.findViewById(R.id.rememberSpot);
        rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        mazIdFeedTypeSave= MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));

        // Bloomberg builds force the progress line and both action icons to black, overriding the
        // feed's secondary color.
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            saveIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            shareIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        }

        getScreenWidth();

        String type = item.getType();
        // This share visibility is set again near the end of this method from the menu/pdf rule,
        // so a "header" item ends up with the share icon visible.
        if ("deeplink".equalsIgnoreCase(type) || "header".equalsIgnoreCase(type)) {
            shareIcon.setVisibility(View.GONE);
        } else {
            shareIcon.setVisibility(View.VISIBLE);
        }

        // Section, ad, header, pdf, fake and deeplink items cannot be saved, so they show download
        // controls or nothing. A pdf with showDownload true goes to DownloadUtils; a "menu" with
        // no hpub URL and no download URL hides every control.
        if ("menu".equalsIgnoreCase(type)
                || "ad".equalsIgnoreCase(type) || "header".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type)|| "apdf".equalsIgnoreCase(type)||
                "fake".equalsIgnoreCase(type) || "deeplink".equalsIgnoreCase(type)){

            if (item.isShowDownload() && (("menu".equalsIgnoreCase(type) && item.getHpubUrl() != null)
                    || (("pdf".equalsIgnoreCase(type)) || ("apdf".equalsIgnoreCase(type))
                    || item.getDownloadUrl() != null))) {
                DownloadUtils.handleDownloadIcon(item, progressBar, shareIcon, saveIcon, download, offlineContainer, downloadingForOffline, getActivity(), false);
            } else {

                saveIcon.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                offlineContainer.setVisibility(View.GONE);
                downloadingForOffline.setVisibility(View.GONE);
            }

        }else {
            saveIcon.setVisibility(View.VISIBLE);
            handleSaveStatus(item);
        }
        // Live items never offer saving, whatever the branch above decided.
        if ("live".equalsIgnoreCase(item.getType())) {
            saveIcon.setVisibility(View.GONE);
        }
        articleImage.setOnClickListener(this);
        tvtitle.setOnClickListener(this);
        subTitle.setOnClickListener(this);
		description.setOnClickListener(this);
		saveIcon.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
        download.setOnClickListener(this);
        offlineContainer.setOnClickListener(this);

        // Views are filled only for a non-empty list; with none, title, image and text keep their
        // layout defaults.
        if (menus != null && !menus.isEmpty()) {
            setData();
        }

        // The listener is attached first so that handleImageTouchListener can detach it again when
        // the item is unreachable offline.
        setImageTouchListener();
        String identifier = item.getIdentifier();
        String deliveryType = item.getType();
        ThemeUtils.checkForOffline(identifier, deliveryType, articleImage,  articleImage, saveIcon, shareIcon, null);
        handleImageTouchListener(item.getIdentifier(), item.getType());
        shareIcon.setVisibility("menu".equalsIgnoreCase(item.getType()) || "pdf".equalsIgnoreCase(item.getType()) ?
                View.GONE : View.VISIBLE);
        // Save is hidden by the utility, then restored in delete mode in a saved-items context;
        // inside this branch the last argument always evaluates to true.
        SaveUtils.hideSaveIcon(saveIcon);
        if (isComingFromSave || mazIdFeedTypeSave) {
            SaveDeleteUtils.setSaveStatus(item, saveIcon,getContext(), isComingFromSave || mazIdFeedTypeSave?true:false);
        }

        return view;
	}

    private void setData() {
        Menu item=menus.get(position);
        // Picks the image variant that best fits the screen width taken in onCreateView.
        String imageUrl=ImageCoverHandler.getBestImageUrl(item.getSizes(), imageWidth, item.getImage());

        // The image is loaded only while the fragment is attached to a context.
        if (getContext() != null) {
            ImageCoverHandler.loadImage(item.getImage(),imageUrl,articleImage);
        }
		articleImage.setContentDescription(item.getImageAltTag());

        // Empty text fields are skipped, so the layout's placeholder text stays.
        if (!TextUtils.isEmpty(item.getTitle())) {
            tvtitle.setText(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            subTitle.setText(item.getSubtitle());
        }
		if (!TextUtils.isEmpty(item.getSummary())) {
            description.setText(item.getSummary());
        }

        // For anything but a section, the progress line's width is maxWidth × saved reading
        // percentage at 2 dp high. For example, 1080 px × 0.25 gives a 270 px line; sections hide
        // the line.
        if (!"menu".equalsIgnoreCase(item.getType())) {
            float percentage = RememberSpot.getInstance(getActivity()).getPercentage(item);
            int width = (int)(maxWidth*percentage);
            rememberSpot.setVisibility(View.VISIBLE);
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) AppUtils.dipToPixels(getContext(), 2));
            rememberSpot.setLayoutParams(params);
        } else {
            rememberSpot.setVisibility(View.GONE);
        }

    }

    /**
     * ACTION_DOWN returns true so the view keeps receiving this gesture's later events. An
     * ACTION_UP within delta calls onClick with the image view, which falls to the default case
     * and opens the item. Any other event, including a longer drag, returns false.
     */
    private void setImageTouchListener() {
        articleImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        starty = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(starty - event.getY()) < delta) {

                            onClick(v);
                            return true;
                        }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Guards every click against an empty list or a position past its end.
        if (menus!=null && menus.size() != 0 && position<menus.size()) {

            Menu item = menus.get(position);
            switch (v.getId()) {
                case R.id.textViewDescription:
                case R.id.textViewSubTitle:
                case R.id.textViewTitle:
                    onRowClickedEvent(item, position,false,null, null);
                    break;

                case R.id.imageSaved:
                    // In a saved-items context the tap removes the item from the saved list;
                    // otherwise SaveUtils toggles saving with this fragment passed as the callback
                    // target.
                    if(isComingFromSave||mazIdFeedTypeSave){
                        SaveDeleteUtils.onSavedIconClickEvent("detail", getActivity(), menus,position);
                    }else{
                        SaveUtils.onSavedIconClickEvent(getActivity(), this, new SaveActionItem(item, position, false, false,false, false));
                    }
                    break;
                case R.id.imageShare:
                    ShareUtils.shareFeature(item, getActivity(), false);
                    break;
                case R.id.imageViewDownload:
                    // A true result means a download started, so the download icon is swapped for
                    // the "downloading for offline" label until refreshItem reports progress.
                    if (DownloadUtils.handleDownLoadAction(item, getActivity(), false)) {
                        download.setVisibility(View.GONE);
                        downloadingForOffline.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.offlineAvail:
                    // Tapping the "offline available" badge deletes the downloaded copy and lets
                    // DownloadUtils reset the badge and download icon.
                    DownloadUtils.deleteDownloadedFile(item, offlineContainer, download, getActivity());
                    break;
                default:
                    onRowClickedEvent(item, position, false, null, null);
                    break;
            }

        }
    }

	/**
	 * Items whose identifier is in the persisted save-all list are skipped, because their save
	 * state follows the save-all setting; others have the icon updated by SaveUtils.
	 */
	public void handleSaveAction(Menu item){

	    if (PersistentManager.getSaveAllMenu() != null &&
                !PersistentManager.getSaveAllMenu().isEmpty() &&
                PersistentManager.getSaveAllMenu().contains(item.getIdentifier())) {
            return;
        }

	    SaveUtils.handleSaveAction(item,saveIcon,getContext());
	}

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String title) {
        // Does nothing when the fragment is detached or the URL is empty; otherwise it opens the
        // URL in the app's internal web screen with the given title.
        if (getActivity() != null && !TextUtils.isEmpty(contentUrl)) {
            MainActivity activity = (MainActivity) getActivity();
            MainActivity.callInternalWebActivity(contentUrl, (MainActivity) getActivity(), title);
        }
    }

    @Override
    public void onDeepLinkEventType(String feedType) {

    }

    @Override
    public void onDeepLinkTypeForOther(String identifier, int currentIndex) {

        // An index of -1 means the deep-link target was not found, so nothing is opened; otherwise
        // the matched item is handed to ThemeClickUtils with this fragment's context flags.
        if(currentIndex>-1&&menus!=null&&menus.size()>0)
        ThemeClickUtils.finalEndCaseHandling(getActivity(), menus.get(currentIndex),menus, null,
                isComingFromSave, true, true, false, mazIdIdentifier, sectionIdentifier, getParentFragment(), false);
    }

    @Override
    public void openDefaultSection(Menu menu, int sectionIdentifier) {
        Activity mActivity = null;
        ArrayList<Menu> mMenuArray = null;
        // The null activity and list make onRowClickedEvent fall back to this fragment's activity
        // and menus, and the section id is passed as the parent section.
        onRowClickedEvent(menu, sectionIdentifier,false, mActivity, mMenuArray);
    }

    @Override
    public void onDeepLinkForHPub(String deeplinkUrl) {
        if (!TextUtils.isEmpty(deeplinkUrl)) {
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), deeplinkUrl);
        }
    }

    @Override
    public RefreshModel getDisplayedItems() {

        // No list of displayed items is offered for feed refresh from this page.
        return  null;
    }

    //removes the image touch listener when the item cannot be opened offline
    public void handleImageTouchListener(String identifier, String type) {
        // The checks run in order, and each early return keeps the current touch listener. A
        // downloaded PDF, or a parent whose Hpubs folder has files, keeps the item openable
        // offline.
        boolean isAutoCache;
        Menu itemParent = AppFeedManager.getParent(identifier);

        if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            String externalPdfPath = FileManager.getFolderOnExternalDirectory ("Pdfs").getAbsolutePath ();
            // A PDF counts as local when <external>/Pdfs/<identifier>.pdf exists.
            File url = new File(externalPdfPath, "/" + identifier + ".pdf");
            if (url.exists()) {
                return;
            }
        }

        if (itemParent != null) {
            File fullPath = FileManager.getFolderOnExternalDirectory("Hpubs/" + itemParent.getIdentifier());
            if (fullPath.listFiles().length != 0) {
                return;
            }
        }

        // Membership in the saved list is passed to the auto-cache check, which can make a saved
        // item readable offline.
        boolean isInSaveList = (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()
                && CachingManager.getSaveList().contains(identifier));
        Menu item = AppFeedManager.getItem(identifier);
        isAutoCache = AutoCacheUtils.isAutoCacheAvailable(item, isInSaveList);

        // An hpub loses its listener only when it is neither stored locally nor reachable online;
        // this branch never reattaches it.
        if ("hpub".equalsIgnoreCase(type)) {
            if (!AppUtils.isHpubAvailLocally(identifier)) {
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    articleImage.setOnTouchListener(null);
                }
            }
        } else {
            // Other types lose the listener when offline, not auto-cached and not a section. For
            // example, an uncached article while offline becomes untappable; once back online a
            // later call reattaches the listener.
            if (!AppUtils.isInternetAvailableOnDevice() && !isAutoCache && !"menu".equalsIgnoreCase(type)) {
                articleImage.setOnTouchListener(null);
            } else {
                setImageTouchListener();
            }
        }
    }

    public void refreshItem() {

        // Runs only while attached and with a non-empty list; video items delegate progress
        // drawing to DownloadUtils.
        if (isAdded() && !AppUtils.isEmpty(menus)) {
            Menu item = menus.get(position);
            if (!AppUtils.isEmpty(item) && "vid".equalsIgnoreCase(item.getType())) {
                DownloadUtils.handleDownloadProgress(item, progressBar);
            } else if (AppFeedManager.progressMap != null && !AppFeedManager.progressMap.isEmpty()) {
                // While the item has a progress entry, the bar and "downloading" label replace the
                // save, download, offline and progress-line views.
                if (AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(AppFeedManager.progressMap.get(item.getIdentifier()));
                    downloadingForOffline.setVisibility(View.VISIBLE);
                    saveIcon.setVisibility(View.GONE);
                    download.setVisibility(View.GONE);
                    offlineContainer.setVisibility(View.GONE);
                    rememberSpot.setVisibility(View.GONE);

                    // Progress of 99 or more counts as finished. The bar resets, the offline badge
                    // shows, and the map entry is removed, so the next refresh takes the no-entry
                    // branch instead of showing completion again.
                    if (progressBar.getProgress() >= 99) {
                        progressBar.setProgress(0);
                        offlineContainer.setVisibility(View.VISIBLE);
                        downloadingForOffline.setVisibility(View.GONE);
                        download.setVisibility(View.GONE);
                        saveIcon.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        rememberSpot.setVisibility(View.VISIBLE);
                        AppFeedManager.progressMap.remove(item.getIdentifier());
                    }
                } else {
                    // No entry for this item: any leftover bar is hidden and the reading-progress
                    // line comes back.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    rememberSpot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A null activity or list falls back to this fragment's own, so callers such as
     * openDefaultSection can pass nulls. Everything else goes to ThemeClickUtils along with the
     * saved-context flag and the identifiers taken from the arguments.
     */
    public void onRowClickedEvent(Menu menuItem, int parentSection, boolean isLongClick, Activity mActivity, ArrayList<Menu> menuArray) {

        Activity activity = mActivity;

        if(activity  == null)
            activity = getActivity();
        if(menuArray == null)
            menuArray = menus;
        ThemeClickUtils.onRowClickedEvent(activity, menuItem, parentSection, menuArray, null,
                isComingFromSave,  true, true, mazIdIdentifier, sectionIdentifier,
                getParentFragment(), false,isLongClick);
    }

    @Override
    public void onClickMenuItem(int sectionId, String identifier, boolean isMenuPageType) {

        try {
            if (menus != null && menus.size() > 0) {
                // The identifier is mapped back to its index in menus. Only an index inside the
                // list is opened, with isMenuPageType passed through as the long-click flag.
                int index = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                if( index<menus.size() && index >=0) {
                    onRowClickedEvent(menus.get(index),index,isMenuPageType,null,null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    @Override
    public void onSaveMenuItemClick(int sectionId, String identifier, boolean isMenuPageType) {

        try {
            // When metering is active and does not allow saving this identifier, the save request
            // is dropped before any lookup.
            if (MeteringManager.isMeteringExist() &&
                    !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true,identifier)){
                return;
            }
            if (menus != null && menus.size() > 0) {
                int index = AppUtils.getPositionByIdentifierForMenus(menus, identifier);
                // Any index of -1 or above is used directly as a list index.
                if(index >-1)
                onSavedIconClickEvent(index);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    private void onSavedIconClickEvent(int index) {
        // Builds a SaveActionItem for the item at index with every option flag false, and lets
        // SaveUtils handle the toggle with this fragment as the callback target.
        SaveUtils.onSavedIconClickEvent(getActivity(), this, new SaveActionItem(menus.get(index), index, false, false,false, false));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // The check is posted to the main-thread queue, so it runs after the current configuration
        // dispatch finishes. Only a page whose position differs from
        // AppConstants.currentDetailItemPosition is rebuilt.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.currentDetailItemPosition != position) {
                    reloadFragment();
                }
            }
        });

    }

    public void openDefaultSectionHandling(){
        DefaultSectionUtils.openDefaultSectionHandlingMenu(getContext(), menus, this);
    }


    /**
     * Detaching and reattaching in one transaction destroys and recreates this fragment's view, so
     * onCreateView runs again with the new configuration. commitNow applies it at once, a missing
     * FragmentManager makes this a no-op, and failures are only printed.
     */
    public void reloadFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        try {
        	FragmentTransaction ft = fm.beginTransaction();
        	ft.detach(this);
            ft.attach(this);
            ft.commitNow();
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
