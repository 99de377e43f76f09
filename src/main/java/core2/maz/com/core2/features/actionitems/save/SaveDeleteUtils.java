/*
 * Removes items from the saved lists, with the list shown kept in step. Every
 * onSavedIconClickEvent overload goes through unsave, which does nothing offline. Otherwise it
 * deletes the item on the server and in local saved storage, removes it from the caller's list,
 * deletes its audio and video downloads and logs an event. Each overload then refreshes the UI its
 * own way. The detail page always broadcasts "update_save_ui", the carousel does nothing, and the
 * RecyclerView variant notifies its adapter and broadcasts only once the list is empty. The
 * caller's list is changed in place and also returned.
 */
package core2.maz.com.core2.features.actionitems.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Unsave from the saved lists: the save icon there removes the item on the server and the device,
 * drops its downloaded media and takes it out of the list shown, which is returned.
 */
public class SaveDeleteUtils {

    /**
     * Audio files are named from the URL text after the last dot, trimmed to what follows its last
     * slash. A query string is not dropped.
     */
    public static void deleteAudioFile(Menu menu) {
        deleteFile("Audios", menu, false);
    }

    /**
     * Video files are named from the URL text after the last dot, cut before any "?". For example,
     * ".../clip.mp4?t=1" gives "mp4".
     */
    public static void deleteVideoFile(Menu menu) {
        deleteFile(".Videos", menu, true);
    }

    /** In a saved list every row shows the saved icon; elsewhere the row shows the item's saved state. */
    public static void setSaveStatus(Menu menu, ImageView saveIcon, Context context, boolean isFromSave) {
        if (isFromSave)
            SaveUtils.handleSaveAction(null, saveIcon, context);
        else
            SaveUtils.handleSaveStatus(menu, saveIcon, context);
    }

    /** A detail page of the saved list; the Saved section is rebuilt from the new list. */
    public static ArrayList<Menu> onSavedIconClickEvent(String type, Activity activity, ArrayList<Menu> menus, int position) {
        // On failure (offline) no broadcast is sent and the list comes back unchanged.
        if (unsave(activity, menus.get(position), menus))
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("update_save_ui"));
        return menus;
    }

    /** A carousel card; the caller refreshes its pager. */
    public static ArrayList<Menu> onSavedIconClickEvent(Context context, int position, ArrayList<Menu> menus, PagerAdapter adapter) {
        // The list is returned whether or not the item was removed. When offline, it is unchanged.
        unsave(context, menus.get(position), menus);
        return menus;
    }

    public static ArrayList<Menu> onSavedIconClickEvent(Context context, int position, Fragment fragment, ArrayList<Menu> menus, RecyclerView.Adapter<?> adapter) {
        // Forwards to the generic overload with the position and context arguments swapped.
        return onSavedIconClickEvent(position, context, fragment, menus, adapter);
    }

    public static <T extends ItemNAd> ArrayList<T> onSavedIconClickEvent(int position, Context context, Fragment fragment, ArrayList<T> menus, RecyclerView.Adapter<?> adapter) {
        // The element at the position must be a Menu, or the cast throws ClassCastException, even
        // though the list is typed by ItemNAd.
        if (unsave(context, (Menu) menus.get(position), menus)) {
            adapter.notifyDataSetChanged();
            // The broadcast goes out only when the last item is removed. A list that still has
            // items is refreshed through the adapter alone.
            if (menus.isEmpty())
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_save_ui"));
        }
        return menus;
    }

    /** Removal goes by identifier (Item.equals); the list shown may be the cached saved list itself. */
    private static boolean unsave(Context context, Menu menu, ArrayList<?> menus) {
        // The alert casts the context to Activity, so callers must pass an Activity. Nothing is
        // removed, and false tells the caller to skip its refresh.
        if (!AppUtils.isInternetAvailableOnDevice()) {
            UiUtil.showAlertDialog((Activity) context, context.getString(R.string.no_internet_msg), false);
            return false;
        }
        // The server call comes before any local change. The platform string is chosen by the
        // Amazon build flag.
        ApiManager.callDeleteSavedArticleApi(Utils.getUserId(), AppConstants.isAmazon ? "amazon_mobile" : "android_mobile",
                Utils.getAuthToken(), menu.getIdentifier());
        AppUtils.removeSaveitem(menu);
        menus.remove(menu);
        // Both deletions run for every item, whatever its type. A file that was never downloaded
        // makes File.delete return false, with no error.
        deleteAudioFile(menu);
        deleteVideoFile(menu);
        GoogleAnalyaticHandler.logEventToGA("Save", "Archive from Saved/Queue", menu.getTitle());
        return true;
    }

    /** The file the downloaders write: folder/<id>.<extension of the content URL>. */
    private static void deleteFile(String folder, Menu menu, boolean dropQuery) {
        String url = menu.getContentUrl();
        // With no content URL there is no file name to build, so nothing is deleted.
        if (AppUtils.isEmpty(url))
            return;
        // If the URL has no dot, lastIndexOf returns -1 and the whole URL is taken as the
        // extension before trimming.
        String extension = url.substring(url.lastIndexOf(".") + 1);
        if (dropQuery)
            extension = extension.split("\\?")[0];
        else
            extension = extension.substring(extension.lastIndexOf("/") + 1);
        // The result of delete is not checked, so a failed deletion goes unreported.
        new File(FileManager.getFolderOnExternalDirectory(folder), menu.getIdentifier() + "." + extension).delete();
    }
}
