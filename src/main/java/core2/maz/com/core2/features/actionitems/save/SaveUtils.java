/*
 * Toggles an item's saved state and keeps the save icons and offline copies in step with it. A
 * click enters through onSaveMenuItemClick or onSavedIconClickEvent, which check connectivity,
 * sign-in and lock or metering rules. The private handleSaveAction then reads the cached save list
 * to choose save (1) or unsave (2). performSaveAction calls the server and, on save only, fetches
 * offline copies by content type; then the list is updated, an analytics event is logged and the
 * hosting activity or fragment is refreshed. The icon helpers choose between downloaded custom
 * saved images and bundled drawables, and DownloadService is queued when those images are missing
 * or out of date.
 */
package core2.maz.com.core2.features.actionitems.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.ActionItemUtils;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadAudio;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.offline.DownloadVideo;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.service.DownloadService;
import core2.maz.com.core2.ui.activities.BaseActivity;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.activities.WebActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadZipCoroutines;

import java.io.File;
import java.util.ArrayList;

public class SaveUtils {

    private static final String TAG = "SaveUtils";

    /**
     * Acts only on type "hpub" in any case, so a null type does nothing; the zip is fetched from
     * the source URL with the feed signature appended and is keyed by the item identifier.
     */
    private static void downloadHPub(Menu menu) {
        if (menu.getType() != null && "hpub".equalsIgnoreCase(menu.getType())) {
            new DownloadZipCoroutines(menu.getSourceUrl() + AppFeedManager.getSignature(), menu.getIdentifier()).execute();
        }
    }

    /**
     * Chooses the action from the current save list: an identifier already in it gives 2 (unsave),
     * otherwise 1 (save), including when the list is null or empty. performSaveAction runs before
     * the list is changed, and the UI refresh runs last, so the refreshed views read the new
     * state.
     */
    private static void handleSaveAction(Context context, Fragment fragment, Menu menu, int position) {
        ArrayList<String> saveItemIdentifierList = CachingManager.getSaveList();
        // The codes 1 and 2 are shared with performSaveAction, makeSaveDeleteApiCall and
        // handleSaveOffline; any other value would make those do nothing.
        int saveAction = (saveItemIdentifierList != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList()
                .contains(menu.getIdentifier())) ? 2 : 1;
        performSaveAction(context, menu, saveAction);
        // Unsaving also deletes any downloaded audio and video files, while saving queues the hpub
        // zip before the item is added to the list.
        if (saveAction == 2) {
            AppUtils.removeSaveitem(menu);
            SaveDeleteUtils.deleteAudioFile(menu);
            SaveDeleteUtils.deleteVideoFile(menu);
        } else {
            downloadHPub(menu);
            AppUtils.addSaveitem(menu);
        }
        // The event label is the item title on unsave but the item path on save.
        GoogleAnalyaticHandler.logEventToGA("Save", saveAction == 2 ? "Archive from Saved/Queue" : "Save", saveAction == 2 ? menu
                .getTitle() : GoogleAnalyaticHandler.getItemPath(menu));

        refreshUiAfterSaveAction(context, fragment, menu, position);
    }

    /**
     * Matches handleSaveStatus except for a null menu, which shows the saved icon here but the
     * unsaved icon there.
     */
    public static void handleSaveAction(Menu menu, ImageView saveIcon, Context mContext) {
        boolean isSaved;
        int icon;
        // A null menu falls through to the saved icon
        if (menu != null && (CachingManager.getSaveList() == null || CachingManager.getSaveList().isEmpty()
                || !CachingManager.getSaveList().contains(menu.getIdentifier()))) {
            isSaved = false;
            icon = R.drawable.saved_hollow_icon_white;
        } else {
            isSaved = true;
            icon = R.drawable.save_inner_holo_white;
        }
        setSaveOrUnSavedIcon(saveIcon, isSaved, icon, mContext);
    }

    /**
     * Reads the separate save-all list kept by PersistentManager rather than the cached save list.
     * On a match it sets the filled icon and returns true; otherwise it leaves the icon untouched
     * and returns false, so the caller must set the icon itself.
     */
    public static boolean handleSaveAllStatus(Menu menuItem, ImageView saveIcon, Context mContext) {
        if (PersistentManager.getSaveAllMenu() != null && !PersistentManager.getSaveAllMenu().isEmpty() && PersistentManager
                .getSaveAllMenu().contains(menuItem.getIdentifier())) {
            setSaveOrUnSavedIcon(saveIcon, true, R.drawable.img_save_filled_icon, mContext);
            return true;
        }
        return false;
    }

    /**
     * Only a save (action 1) fetches anything; an unsave returns without work here, since file
     * removal happens in handleSaveAction.
     */
    private static void handleSaveOffline(Context context, Menu menu, int saveAction) {
        if (saveAction == 1) {

            // Of the types that pass this outer test, only "article" and "video" are cached, both
            // through the article path; an existing cached file is never written again.
            if (!"hpub".equalsIgnoreCase(menu.getType()) && !"audio".equalsIgnoreCase(menu.getType()) && !"image".equalsIgnoreCase(
                    menu.getType())) {
                if ("article".equalsIgnoreCase(menu.getType()) || "video".equalsIgnoreCase(menu.getType())) {
                    File articleFile = AppUtils.getAutoCachedArticleFile(menu);
                    if (!articleFile.exists()) {
                        AppUtils.savedArticleForOffline(menu, true);
                    }
                }
            }

            // Images are saved only when no cached image file exists yet.
            if ("image".equalsIgnoreCase(menu.getType())) {
                File imageFile = AppUtils.getAutoCachedImageFile(menu);
                if (!imageFile.exists()) {
                    AppUtils.saveImageForOffline(menu);
                }
            }

            if ("audio".equalsIgnoreCase(menu.getType())) {

                if (!AppUtils.isEmpty(menu.getContentUrl())) {
                    String audioUrl = menu.getContentUrl();
                    // The extension is everything after the last dot, or after the last slash
                    // where that comes later, so a URL with no dot in its path gives its last part.
                    String extension = audioUrl.substring(Math.max(audioUrl.lastIndexOf("."), audioUrl.lastIndexOf("/")) + 1);
                    // Audio is stored as "Audios/<identifier>.<extension>", and the download is
                    // skipped when that file already exists. For example, a URL ending in
                    // "track.mp3" checks "Audios/<identifier>.mp3".
                    if (!FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + menu
                            .getIdentifier() + "." + extension)) {
                        DownloadAudio downloadAudio = new DownloadAudio(menu.getIdentifier(), audioUrl, false);
                        downloadAudio.execute();
                    }
                }
            }

            // Type "vid" is distinct from "video" above. It downloads only when the download
            // setting is on and the parent menu exists and shows video download; otherwise it
            // returns quietly.
            if ("vid".equalsIgnoreCase(menu.getType())) {

                if (!DownloadUtils.isDownloadVideoEnabledInSettings()) {
                    return;
                }

                Menu parent = AppFeedManager.getParent(menu.getIdentifier());

                if (AppUtils.isEmpty(parent) || !parent.isShowVideoDownload()) {
                    return;
                }

                if (!AppUtils.isEmpty(menu.getContentUrl())) {
                    String audioUrl = menu.getContentUrl();
                    // Unlike the audio case, this takes everything after the last dot only, so a
                    // URL with no dot yields the whole URL.
                    String extension = audioUrl.substring(audioUrl.lastIndexOf(".") + 1);

                    // Strips a query string: "clip.mp4?t=1" gives "mp4?t=1", then "mp4".
                    if (!AppUtils.isEmpty(extension) && extension.contains("?")) {
                        String[] splitedArray = extension.split("\\?");
                        extension = splitedArray[0];
                    }

                    // HLS playlists are never downloaded; any extension containing "m3u8" ends the
                    // method here.
                    if (!AppUtils.isEmpty(extension) && extension.contains("m3u8")) {
                        return;
                    }

                    // Videos go under ".Videos/<identifier>.<extension>", and the "Downloads"
                    // event is logged only when a download actually starts.
                    if (!FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + menu
                            .getIdentifier() + "." + extension)) {
                        DownloadVideo downloadVideo = new DownloadVideo(context, menu.getIdentifier(), audioUrl);
                        downloadVideo.execute();
                        GoogleAnalyaticHandler.logEventToGA("Downloads", "Download", menu.getTitle());
                    }
                }
            }
        }
    }

    /**
     * Starts from the unsaved state, so a null item, a null or empty list, or an unknown
     * identifier all show the hollow icon.
     */
    public static void handleSaveStatus(Menu menuItem, ImageView saveIcon, Context mContext) {
        boolean isSaved = false;
        int icon = R.drawable.saved_hollow_icon_white;
        if (menuItem != null && null != CachingManager.getSaveList() && !CachingManager.getSaveList().isEmpty()) {
            if (CachingManager.getSaveList().contains(menuItem.getIdentifier())) {
                isSaved = true;
                icon = R.drawable.save_inner_holo_white;
            }
        }

        setSaveOrUnSavedIcon(saveIcon, isSaved, icon, mContext);
    }

    /**
     * Queues DownloadService as soon as one condition is found, and returns so that at most one
     * job is queued per call. The conditions are checked in order: the filled image file is
     * missing, the plain image file is missing, or either feed icon URL differs from its stored
     * value. An empty result from getFileImagePath skips that file check, and a null app feed
     * stops the URL checks.
     */
    public static void handlingCheckSavedOrUnSavedImageDownloadHandling(Activity mActivity) {
        File saveFilledImage = FileManager.getFileImagePath("saved_filled_images", "saved_filled.png");
        if (!AppUtils.isEmpty(saveFilledImage) && !saveFilledImage.exists()) {
            startDownloadServices(mActivity);
            return;
        }

        File saveImage = FileManager.getFileImagePath("saved_images", "saved.png");
        if (!AppUtils.isEmpty(saveImage) && !saveImage.exists()) {
            startDownloadServices(mActivity);
            return;
        }

        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed == null) {
            return;
        }

        String savedFillIcon = appFeed.getSavedFillIconUrl();
        String cacheSavedFillImage = PersistentManager.getSavedFillImagePath();
        // The stored value is compared ignoring case, and any mismatch with the feed's current URL
        // triggers a fresh download.
        if (!cacheSavedFillImage.equalsIgnoreCase(savedFillIcon)) {
            startDownloadServices(mActivity);
            return;
        }

        String savedIcon = appFeed.getSavedIconUrl();
        String cacheSavedImage = PersistentManager.getSavedImagePath();
        if (!cacheSavedImage.equalsIgnoreCase(savedIcon)) {
            startDownloadServices(mActivity);
        }
    }

    /**
     * Hides the icon only when the feed is loaded and has no saved section, the MazId saved flag
     * is off and no static saved section is configured. It never sets the icon visible, so callers
     * that reuse views must restore visibility themselves.
     */
    public static void hideSaveIcon(ImageView saveIcon) {
        if (CachingManager.getAppFeed() != null && !CachingManager.getAppFeed().isHasSavedSection() && !MazIdUtils.isMazIdFeedSaved
                && !AppConfig.isStaticSavedSection && saveIcon != null)
            saveIcon.setVisibility(View.GONE);
    }

    /**
     * Uses the same conditions as hideSaveIcon, applied to a whole layout.
     */
    public static void hideSaveLayout(View layout) {
        if (CachingManager.getAppFeed() != null && !CachingManager.getAppFeed().isHasSavedSection() && !MazIdUtils.isMazIdFeedSaved
                && !AppConfig.isStaticSavedSection && layout != null)
            layout.setVisibility(View.GONE);
    }

    /**
     * Action 1 sends only the identifier. Action 2 also sends the user id, the auth token and a
     * platform string, "amazon_mobile" or "android_mobile", chosen by AppConstants.isAmazon. Any
     * other value sends nothing.
     */
    private static void makeSaveDeleteApiCall(Menu menu, int saveAction) {
        if (saveAction == 1) {
            ApiManager.callSaveArticleApi(menu.getIdentifier());
        } else if (saveAction == 2) {
            ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), AppConstants.isAmazon ?
                    "amazon_mobile" :
                    "android_mobile", Utils.getAuthToken(), menu.getIdentifier());
        }
    }

    /**
     * Looks the item up by identifier and blocks it only when it is locked and metering exists and
     * refuses the save. A locked item with no metering therefore proceeds on this path, unlike
     * onSavedIconClickEvent. The position passed on is the item's index in the section list. An
     * empty list or an identifier not found does nothing, and exceptions, such as a failed cast of
     * the context or list entry, are logged and swallowed.
     */
    public static void onSaveMenuItemClick(Context mContext, Fragment mFragment, ArrayList<ItemNAd> mSectionItemList, String identifier,
                                           boolean isDetailView) {
        try {
            Menu itemdata = AppFeedManager.getItem(identifier);
            if (ActionItemUtils.isLocked(((BaseActivity) mContext), itemdata)
                    && MeteringManager.isMeteringExist() && !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, identifier)) {
                UiUtil.showAlertDialog(
                        ((Activity) mContext), mContext.getString(R.string.feed_locked_save_msg), false);
            } else {
                if (mSectionItemList != null && mSectionItemList.size() > 0) {
                    int itemIndex = AppUtils.getPositionByIdentifierForItemNAd(mSectionItemList, identifier);
                    if (itemIndex > -1) {
                        onSavedIconClickEvent(mContext, mFragment,
                                new SaveActionItem(((Menu) mSectionItemList.get(itemIndex)), itemIndex, isDetailView,
                                        false, false, false));
                        return;
                    }
                    return;
                }
                return;
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
            return;
        }
    }

    /**
     * Works with no connection only to show the offline alert. Sign-in is demanded only when sync
     * is on, the user is neither authenticated nor skipping (per item or forever), and the item is
     * not already saved, so unsaving never asks for a login. The context must be a BaseActivity,
     * since it is cast here.
     */
    public static void onSavedIconClickEvent(Context mContext, Fragment mFragment, SaveActionItem item) {
        boolean isLocked = ActionItemUtils.isLocked(((BaseActivity) mContext), item.getMenu());

        if (AppUtils.isInternetAvailableOnDevice()) {
            if (!(PersistentManager.isUserAuthenticationDone() || item.isSkip() || PersistentManager.getForeverSkip() || (
                    CachingManager.getSaveList() != null && CachingManager.getSaveList().contains(item.getMenu().getIdentifier())) ||
                    !AppUtils.isUserSyncOn())) {
                // Web-view items, non-detail items that are not web items or are under metering,
                // and everything else each use a different login launch.
                if (item.isWebView()) {
                    ((BaseActivity) mContext).launchLoginActivity("shave_click", item.getMenu().getIdentifier(), "");
                    return;
                } else if (!item.isDetail() && (!item.isWeb() || MeteringManager.isMeteringExist())) {
                    ((BaseActivity) mContext).launchLoginActivity(item.getPosition(), "shave_click", item.getMenu().getIdentifier(), "");
                    return;
                } else {
                    AppUtils.launchLoginActivity(((Activity) mContext), false, false);
                    return;
                }
            }

            // A locked item is refused unless metering exists and allows the save.
            if (isLocked && (!MeteringManager.isMeteringExist() || !MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(true, item
                    .getMenu().getIdentifier()))) {
                UiUtil.showAlertDialog(
                        ((Activity) mContext), mContext.getString(R.string.feed_locked_save_msg), false);
                return;
            } else {
                boolean isSaveFunctionalityAllowed = true;

                Menu menu = AppFeedManager.getParent(item.getMenu().getIdentifier());

                // When the parent menu shows video download, five or more entries in progressMap
                // block the action; for example, a size of 5 shows the toast and skips it. This
                // check applies to unsaves as well as saves.
                if (!AppUtils.isEmpty(menu) && menu.isShowVideoDownload()) {
                    if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.size() >= 5) {
                        isSaveFunctionalityAllowed = false;
                        Toast.makeText(mContext.getApplicationContext(), mContext.getString(R.string.txt_download_count), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        isSaveFunctionalityAllowed = true;
                    }
                }

                if (isSaveFunctionalityAllowed) {
                    handleSaveAction(mContext, mFragment, item.getMenu(), item.getPosition());
                }
            }
        } else {
            UiUtil.showAlertDialog(((Activity) mContext), mContext.getString(R.string.no_internet_msg), false);
        }
    }

    /**
     * The server call is made before any offline fetching starts.
     */
    private static void performSaveAction(Context context, Menu menu, int saveAction) {
        makeSaveDeleteApiCall(menu, saveAction);
        handleSaveOffline(context, menu, saveAction);
    }

    /**
     * Without a fragment the activity type picks the refresh, and unknown activity types get none.
     * With a fragment, the first matching type in the chain below handles it, so the order of the
     * checks decides which handler runs.
     */
    private static void refreshUiAfterSaveAction(Context context, Fragment fragment, Menu menuItem, int position) {
        if (fragment == null) {
            if (context instanceof SearchActivity) {
                ((SearchActivity) context).notifyAdapter(menuItem, position);
            } else if (context instanceof ImageViewActivity) {
                ((ImageViewActivity) context).handleSaveAction(menuItem);
            } else if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).handleSaveAction();
            } else if (context instanceof WebActivity) {
                ((WebActivity) context).handleSaveAction(menuItem);
            } else if (context instanceof InterstitialActivity) {
                ((InterstitialActivity) context).handleSaveAction(menuItem);
            }
        }

        if (fragment != null) {
            if (fragment instanceof RecyclerFragment)
                ((RecyclerFragment) fragment).notifyAdapter();
            else if (fragment instanceof PodCastFragment)
                ((PodCastFragment) fragment).notifyAdapter();
            else if (fragment instanceof PodCastDetailFragment) {
                ((PodCastDetailFragment) fragment).handleSaveStatus(menuItem);
            } else if (fragment instanceof InterstitialFragment) {
                ((InterstitialFragment) fragment).handleSaveStatus(menuItem);
            } else if (fragment instanceof DetailViewItemFreagment) {
                ((DetailViewItemFreagment) fragment).handleSaveAction(menuItem);
            } else if (fragment instanceof DetailViewFragment) {
                ((DetailViewFragment) fragment).handleSaveAction(menuItem);
            } else if (fragment instanceof CarouselItemFragment) {
                // A carousel page forwards to its parent, which is cast to CarouselFragment; a
                // page with no parent is not refreshed.
                if (fragment.getParentFragment() != null) {
                    ((CarouselFragment) fragment.getParentFragment()).handleSaveAction(menuItem);
                }
            } else if (fragment instanceof CarouselFragment)
                ((CarouselFragment) fragment).handleSaveAction(menuItem);
        }
    }

    /**
     * Runs hideSaveIcon first, then sets the image. When the feed gives a custom URL for the
     * state, the downloaded png from the matching folder is used; otherwise the given drawable is
     * used. If that png is not on disk yet, decodeFile returns null and the icon shows no image.
     * saveIcon must be non-null here, even though hideSaveIcon tolerates null.
     */
    private static void setSaveOrUnSavedIcon(ImageView saveIcon, boolean isSaved, int icon, Context mContext) {
        hideSaveIcon(saveIcon);
        String savedIconUrl = CachingManager.getAppFeed() == null || TextUtils.isEmpty(CachingManager.getAppFeed().getSavedIconUrl())
                ? "" : CachingManager.getAppFeed().getSavedIconUrl();
        String saveFillIconUrl = CachingManager.getAppFeed() == null || TextUtils.isEmpty(CachingManager.getAppFeed().getSavedFillIconUrl())
                ? "" : CachingManager.getAppFeed().getSavedFillIconUrl();
        if (isSaved) {
            if (!TextUtils.isEmpty(saveFillIconUrl)) {
                File file = FileManager.getFolderOnExternalDirectory("saved_filled_images");
                Bitmap myBitmap = BitmapFactory.decodeFile((file.getAbsolutePath() + File.separator + "saved_filled.png"));
                saveIcon.setImageBitmap(myBitmap);
            } else {
                saveIcon.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
            }
        } else {
            if (!TextUtils.isEmpty(savedIconUrl)) {
                File file = FileManager.getFolderOnExternalDirectory("saved_images");
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath() + File.separator + "saved.png");
                saveIcon.setImageBitmap(myBitmap);
            } else {
                saveIcon.setImageDrawable(ContextCompat.getDrawable(mContext, icon));
            }
        }
    }

    /**
     * Queues the service work with a plain intent carrying no extras.
     */
    private static void startDownloadServices(Activity activity) {
        Intent downloadIntent = new Intent(activity, DownloadService.class);
        DownloadService.enqueueWork(activity, downloadIntent);
    }
}
