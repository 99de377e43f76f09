/*
 * Helpers the theme fragments use to lay out rows and enable or disable them. A static counter for
 * each section steps through that section's comma-separated layout pattern, so getViewType gives
 * successive items successive card styles and stores each style on its item. checkForOffline looks
 * at local files, the save list, auto-cache state and connectivity to decide whether a row is
 * fully opaque and clickable, or dimmed to half alpha and not clickable. The other methods turn
 * fragment classes and menu item types into integer codes.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.carousel.CarouselItemFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewItemFreagment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class that help with the fragments UI
 */
public class ThemeUtils {

    /**
     * Sized first, when the class loads, from the section count at that time. The array grows
     * when a later section index is stored.
     */
    private static int[] bigCardsCount = new int[CachingManager.getSections().size()];

    /**
     * A section that was never stored reads as 0, so its pattern starts at the first style.
     */
    private static int getBigCardsCount(int position) {
        return position < bigCardsCount.length ? bigCardsCount[position] : 0;
    }

    /**
     * An index past the end grows the array to exactly position + 1, filling the new slots with
     * zeros; for example, length 3 and position 5 gives length 6.
     */
    public static void setBigCardsCount(int position, int count) {
        if (position >= bigCardsCount.length) {
            bigCardsCount = Arrays.copyOf(bigCardsCount, position + 1);
        }
        bigCardsCount[position] = count;
    }

    public static int getBigCardsWidth(Fragment fragment) {
        // Card width is the screen width in pixels minus 40 dp converted to pixels. Without a
        // fragment or context, a fixed 335 is returned.
        return fragment != null && fragment.getContext() != null ? AppUtils.getDisplayMetrics(fragment.getActivity()).widthPixels - Math.round(AppUtils.dipToPixels(fragment.getContext(), 40)) : 335;
    }

    /**
     * The checks run in order, and the first one that succeeds enables the row: a downloaded PDF
     * for pdf or apdf items, then any file in the section's Hpubs folder. After those, hpub rows
     * depend on local availability and connectivity alone. Other rows are enabled when online,
     * saved, auto-cached, found on disk as audio or video, or of type "menu".
     */
    public static void checkForOffline(String identifire, String type, @NonNull View holder, @NonNull View itemClickHolder, @Nullable ImageView sharedItemImage, @Nullable ImageView saveItemImage, @Nullable ImageView fullViewImage) {
        Menu section = AppFeedManager.getParent(identifire);
        Menu item = AppFeedManager.getItem(identifire);

        if (item != null) {
            if ("pdf".equalsIgnoreCase(item.getType()) || "apdf".equalsIgnoreCase(item.getType())) {
                String path = FileManager.getFolderOnExternalDirectory("Pdfs").getAbsolutePath();
                File f = new File(path, "/" + item.getIdentifier() + ".pdf");
                if (f.exists()) {
                    setItemOnline(holder, itemClickHolder, sharedItemImage, saveItemImage, fullViewImage);
                    return;
                }

            }
        }

        if (section != null) {
            File readContentFolder = FileManager.getFolderOnExternalDirectory("Hpubs/" + section.getIdentifier());
            if(readContentFolder.listFiles().length != 0){
                setItemOnline(holder, itemClickHolder, sharedItemImage, saveItemImage, fullViewImage);
                return;
            }
        }

        // cached is true only when the identifier is in a non-null, non-empty save list;
        // auto-cache availability is then decided from the item together with that flag.
        boolean cached = CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty() && CachingManager.getSaveList().contains(identifire);
        boolean cachingAvailable = AutoCacheUtils.isAutoCacheAvailable(item, cached);
        if (!cachingAvailable) {
            if ("audio".equalsIgnoreCase(type)) {
                if (!AppUtils.isEmpty(item) && !AppUtils.isEmpty(item.getContentUrl())) {
                    String contentUrl = item.getContentUrl();
                    // The extension is taken after the last dot of the content URL, or after its
                    // last slash where that comes later; for example "a/b.mp3" gives "mp3".
                    String extension = contentUrl.substring(Math.max(contentUrl.lastIndexOf("."), contentUrl.lastIndexOf("/")) + 1);
                    if (FileManager.checkIfFolderExistsOnExternalDirectory("Audios" + File.separator + identifire + "." + extension)) {
                        cachingAvailable=true;
                    }
                }
            } else if ("vid".equalsIgnoreCase(type)) {
                if (!AppUtils.isEmpty(item) && !AppUtils.isEmpty(item.getContentUrl())) {
                    String contentUrl = item.getContentUrl();
                    // For video, the extension starts after the last dot and any query string is
                    // cut off; for example, "v.mp4?t=1" gives "mp4". The file is looked for under
                    // ".Videos".
                    String extension = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                    if (!AppUtils.isEmpty(extension) && extension.contains("?")) {
                        extension = extension.split("\\?")[0];
                    }
                    if (FileManager.checkIfFolderExistsOnExternalDirectory(".Videos" + File.separator + identifire + "." + extension)) {
                        cachingAvailable=true;
                    }
                }
            }
        }

        // A hpub that is not stored locally is only dimmed when offline, and enabled while online.
        if ("hpub".equalsIgnoreCase(type)) {
            if (AppUtils.isHpubAvailLocally(identifire)) {
                setItemOnline(holder, itemClickHolder, sharedItemImage, saveItemImage, fullViewImage);
            } else {
                if (!AppUtils.isInternetAvailableOnDevice()) {
                    setItemOffline(holder, itemClickHolder, sharedItemImage, saveItemImage, fullViewImage);
                } else {
                    setItemOnline(holder, itemClickHolder, sharedItemImage, saveItemImage, fullViewImage);
                }
            }
        } else if (AppUtils.isInternetAvailableOnDevice() || cachingAvailable || "menu".equalsIgnoreCase(type)) {
            setItemOnline(holder, itemClickHolder, sharedItemImage, saveItemImage, fullViewImage);
        } else {
            setItemOffline(holder, itemClickHolder, sharedItemImage, saveItemImage, fullViewImage);
        }
    }

    private static void setItemOffline(@NonNull View holder, @NonNull View itemClickHolder, @Nullable ImageView sharedItemImage, @Nullable ImageView saveItemImage, @Nullable ImageView fullViewImage) {
            holder.setAlpha(0.5f);
            itemClickHolder.setClickable(false);
            if (sharedItemImage != null) sharedItemImage.setClickable(false);
            if (saveItemImage != null) saveItemImage.setClickable(false);
            if (fullViewImage != null) fullViewImage.setClickable(false);
    }

    private static void setItemOnline(@NonNull View holder, @NonNull View itemClickHolder, @Nullable ImageView sharedItemImage, @Nullable ImageView saveItemImage, @Nullable ImageView fullViewImage) {
            holder.setAlpha(1f);
            itemClickHolder.setClickable(true);
            if (sharedItemImage != null) sharedItemImage.setClickable(true);
            if (saveItemImage != null) saveItemImage.setClickable(true);
            if (fullViewImage != null) fullViewImage.setClickable(true);
    }

    /**
     * The first entry's parent section supplies the pattern. The result is null for an empty list,
     * a missing parent or an empty pattern. The first element is cast to Menu, so the list must
     * begin with a Menu.
     */
    public static String[] getLayoutPattern(ArrayList<ItemNAd> itemNAds){
        if(AppUtils.isEmpty(itemNAds)){
            return null;
        }

        Menu itemNAd = (Menu) itemNAds.get(0);

        if (!AppUtils.isEmpty(itemNAd)){
            Menu parent = AppFeedManager.getParent(itemNAd.getIdentifier());
            if(parent != null){
                String pattern = parent.getLayoutPattern();
                if (!AppUtils.isEmpty(pattern)){
                    // The pattern is split on commas without trimming; getViewType trims each
                    // style name before matching it.
                    return pattern.split(",");
                }
            }
        }
        return null;
    }

    /**
     * A stored pattern type is returned unchanged, so each item keeps the style it first received.
     * Without a pattern, 5 is returned and nothing is stored or counted.
     */
    public static int getViewType(Menu item, String[] layoutPattern, int sectionIndex) {

        if (item.getPatternType() != 0) {
            return item.getPatternType();
        }

        if(AppUtils.isEmpty(layoutPattern)){
            return 5;
        }
        // The section counter picks the style and wraps to 0 once it reaches the pattern length.
        // For example, "style1,style2" gives items 4, 5, 4, 5 as the counter goes 0, 1, then wraps
        // from 2 to 0. Unknown names map to 5.
        int bigCardsCount = getBigCardsCount(sectionIndex);
        if(bigCardsCount >= layoutPattern.length){
            bigCardsCount = 0;
        }

        String type = layoutPattern[bigCardsCount];
        type = type.trim();
        setBigCardsCount(sectionIndex, bigCardsCount+1);
        int pattern;

        switch (type){
            case "style1":
                pattern = 4;
                break;
            case "style2":
                pattern = 5;
                break;
            case "style3":
                pattern = 6;
                break;
            default:
                pattern = 5;
        }

        item.setPatternType(pattern);
        return pattern;
    }

    /**
     * The order of the instanceof checks decides the code when a fragment matches more than one
     * listed class; unlisted fragments and null give 0.
     */
    public static int getFragmentType(Fragment fragment) {

        int viewType;

        if (fragment instanceof ModularFragment) {
            viewType = 2;
        } else if (fragment instanceof RecyclerFragment) {
            viewType = 1;
        } else if (fragment instanceof PodCastFragment) {
            viewType = 5;
        } else if (fragment instanceof PodCastDetailFragment) {
            viewType = 6;
        } else if (fragment instanceof InterstitialFragment) {
            viewType = 10;
        } else if (fragment instanceof DetailViewItemFreagment) {
            viewType = 3;
        } else if (fragment instanceof CarouselItemFragment) {
            viewType = 4;
        } else if (fragment instanceof GridFragment) {
            viewType = 7;
        } else if (fragment instanceof CarouselFragment) {
            viewType = 9;
        } else if (fragment instanceof DetailViewFragment) {
            viewType = 8;
        }else if (fragment instanceof ImageChooserFragment) {
            viewType = 11;
        }
         else {
            viewType = 0;
        }
        return viewType;
    }

    /**
     * Uses the same codes selectItem gives pdf, apdf, vid and image, and 10 for every other type.
     * The item's type must be non-null, since switching on a null string throws.
     */
    public static int getMenuType(Menu item) {
        int menuType;
        switch (item.getType()) {
            case "pdf":
            case "apdf":
                menuType = 20;
                break;
            case "vid":
                menuType = 30;
                break;
            case "image":
                menuType = 40;
                break;

            default:
                menuType = 10;
                break;
        }
        return menuType;
    }
}
