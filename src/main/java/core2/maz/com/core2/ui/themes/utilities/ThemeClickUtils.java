/*
 * Routes a tapped row or a deep-linked menu entry to the screen that shows it. onRowClickedEvent
 * is the entry point. Entries of type "deeplink" go to MainActivity, and entries without a custom
 * URL go to selectItem. Entries with a custom URL pass an optional metering lock check and then
 * reach finalEndCaseHandling, which either follows the URL or falls back to selectItem. selectItem
 * turns the entry type into a view type for MainActivity.handleClickEvent, or opens menus, hpubs,
 * live entries and interstitial videos itself by replacing the fragment inside the owning
 * BaseFragment.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.CoverActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Class that help with the fragments UI
 */

public class ThemeClickUtils {

    /**
     * Shows the entry's child menus, looked up by its identifier, in the "interstitial" layout
     * inside the given BaseFragment, keeping both the row position and the activity position.
     */
    public static void handleInterstitial(Context context, Menu currDeeplinkMenu, int activityPosition, int position, BaseFragment baseFragment) {
        baseFragment.replaceFragment(currDeeplinkMenu.getTitle(), position, AppFeedManager.getMenus(currDeeplinkMenu.getIdentifier()), "interstitial", currDeeplinkMenu.getIdentifier(), activityPosition, null, null,null,null);
    }

    public static void handleLiveSimLiveClick(Context context, Menu currDeeplinkMenu, int position, BaseFragment baseFragment) {

        String title = currDeeplinkMenu.getTitle();
        ArrayList<Menu> menuList = new ArrayList<>();

        // A "live" entry is shown on its own as a one-element list; any other type, such as "fake"
        // coming from selectItem, shows its child menus instead.
        if (!AppUtils.isEmpty(currDeeplinkMenu.getType()) && currDeeplinkMenu.getType().equalsIgnoreCase("live")) {
            menuList.add(currDeeplinkMenu);
        } else {
            menuList = AppFeedManager.getMenus(currDeeplinkMenu.getIdentifier());
        }

        // A player fragment in the hosting activity is removed before the live section replaces
        // the current fragment; hosts other than MainActivity and SearchActivity are not touched.
        if (context instanceof MainActivity) {
            ((MainActivity) context).removePlayerFragment();
        } else if (context instanceof SearchActivity) {
            ((SearchActivity) context).removePlayerFragment();
        }
        baseFragment.replaceFragment(title, position, menuList, "liveSimLiveSubSection", currDeeplinkMenu.getIdentifier(), -1, null, null,null,null);
    }

    /**
     * Entry point for a row click. The branch order matters: the "deeplink" type wins even when a
     * custom URL is set, and a null custom URL means the entry is opened by its type alone.
     */
    public static void onRowClickedEvent(Activity activity, Menu currDeeplinkMenu, int activityPosition, ArrayList<Menu> menus,
                                         ArrayList<ItemNAd> itemNAdArrayList, boolean isSave, boolean isSingleSectionNoRow,
                                         boolean isComingFromDeepLink, String ref_type, int position, Fragment fragment,
                                         boolean isNestedSection,boolean isFromAd) {


        if ("deeplink".equals(currDeeplinkMenu.getType())){
            ((MainActivity) activity).deepLinkHandlingForHPub(currDeeplinkMenu, activityPosition,activity);
        }else if (null == currDeeplinkMenu.getCustomUrl()) {
            selectItem(activity, currDeeplinkMenu, activityPosition, menus, itemNAdArrayList, isSave, isSingleSectionNoRow, isComingFromDeepLink, isNestedSection, ref_type, position, fragment,isFromAd);
        } else if (MeteringManager.isMeteringExist()) {
            MainActivity mainActivity = (MainActivity) activity;
            boolean isLockedItem = mainActivity.isLocked(currDeeplinkMenu);
            if (isLockedItem && mainActivity.isMeteringConditionVerify(null, currDeeplinkMenu.getIdentifier(), activityPosition, "", "deep_link_other_event_type", "", false)) {
                finalEndCaseHandling(activity, currDeeplinkMenu, menus, itemNAdArrayList, isSave, isSingleSectionNoRow, isComingFromDeepLink, isNestedSection, ref_type, position, fragment,isFromAd);
            } else {
                if (!isLockedItem) {
                    finalEndCaseHandling(activity, currDeeplinkMenu, menus, itemNAdArrayList, isSave, isSingleSectionNoRow, isComingFromDeepLink, isNestedSection, ref_type, position, fragment,isFromAd);
                }
            }
        } else {
            // Without metering, every custom-URL entry goes on whether or not it is locked.
            finalEndCaseHandling(activity, currDeeplinkMenu, menus, itemNAdArrayList, isSave, isSingleSectionNoRow, isComingFromDeepLink, isNestedSection, ref_type, position, fragment,isFromAd);
        }
    }

    /**
     * Opens a "menu" entry. A non-empty hpub URL hands off to handleHpubClick. Otherwise a
     * last-viewed entry with a stored URL is reopened through that deep link, and every other
     * entry shows its child menus in its own layout.
     */
    private static void handleMenuClick(Activity activity, Menu menuItem, int position,
                                        BaseFragment baseFragment, boolean isSave) {
        if (null != menuItem.getHpubUrl() && !menuItem.getHpubUrl().isEmpty()) {
            handleHpubClick(menuItem, position, baseFragment, isSave);
        } else {
            if (menuItem.isLastViewed()) {
                AppConstants.currDeeplinkMenu = menuItem;
                String url = AppUtils.getLastViewedUrl(activity, menuItem.getIdentifier());

                // With no stored URL, control falls through to the normal layout path below, and
                // the shared static entry set above stays in place.
                if (null != url) {
                    DeepLinkUtils.handleDeeplink((MainActivity) activity, url);
                    return;
                }
            }

            String title = menuItem.getTitle();
            String layout = menuItem.getLayout();
            ArrayList<Menu> menus = AppFeedManager.getMenus(menuItem.getIdentifier());
            // The "module" layout is given the entry itself and the MainActivity in place of an
            // identifier.
            if (menuItem.getLayout().equalsIgnoreCase("module")) {
                baseFragment.replaceFragment(title, position, menus, layout, null, null, menuItem, (MainActivity) activity, null,null);
            } else {
                baseFragment.replaceFragment(title, position, menus, layout, menuItem.getIdentifier(), null, null, null, null,null);
            }
        }
    }

    /**
     * Decides between reading a downloaded hpub and showing its cover. The hpub counts as local
     * only when book.json exists under Hpubs/<identifier> and parses into a Book that has
     * chapters.
     */
    private static void handleHpubClick(Menu item, int position,
                                        BaseFragment fragment, boolean isSave){

        String articleImgpath = FileManager.getFolderOnExternalDirectory("Hpubs/" + item.getIdentifier()).getAbsolutePath();
        File f = new File(articleImgpath + "/book.json");
        Book book;
        boolean isHpubAvailLocally = false;

        if (f.exists() && ((book = AppUtils.getBookforSingle(FileManager.getFolderOnExternalDirectory("Hpubs/" + item.getIdentifier()).getAbsolutePath())) != null) && book.getChapters() != null) {
            isHpubAvailLocally = true;
        }

        // When offline with no local copy, an alert is shown if the fragment is still attached,
        // and nothing opens.
        if (!AppUtils.isInternetAvailableOnDevice() && !isHpubAvailLocally) {
            if (fragment != null && fragment.getActivity() != null) {
                UiUtil.showAlertDialog((MainActivity) fragment.getActivity(), fragment.getActivity().getString(R.string.no_internet_msg), false);
            }
            return;
        }

        ArrayList<Menu> menus = AppFeedManager.getMenus(item.getIdentifier());
        String title = item.getTitle();
        String layout = item.getLayout();
        // Nothing happens when the fragment is detached or the entry has no child menus, because
        // the first child is read below.
        if (fragment != null && fragment.getActivity() != null && menus != null && !menus.isEmpty()) {
            if (!((MainActivity)fragment.getActivity()).mPurchaseHelper.isLocked(item)) {
                // The replacement is done on the parent fragment when there is one, so a nested
                // child fragment is not the one swapped out.
                BaseFragment baseFragment = (BaseFragment) (fragment.getParentFragment() != null ? fragment.getParentFragment() : fragment);
                baseFragment.replaceFragment(title, position, menus, layout, item.getIdentifier(), null, null, null, null, null);
                // A local copy opens straight in WebViewActivity at the first child. Otherwise
                // CoverActivity receives the entry and its first child. Both start with request
                // code 5001, so the result returns to the hosting activity.
                if (isHpubAvailLocally) {
                    Intent intent = new Intent(fragment.getActivity(), WebViewActivity.class);
                    intent.putExtra("menu", menus.get(0));
                    intent.putExtra("position", 0);
                    intent.putExtra("menus", menus);
                    intent.putExtra("isComingFromDeepLink", true);
                    intent.putExtra("isSave", isSave);
                    intent.setAction(Intent.ACTION_VIEW);
                    fragment.getActivity().startActivityForResult(intent, 5001);
                } else {
                    Intent intent = new Intent(fragment.getActivity(), CoverActivity.class);
                    intent.putExtra("menu", item);
                    intent.putExtra("menu1", menus.get(0));
                    intent.putExtra("position", 0);
                    intent.putExtra("isComingFromDeepLink", true);
                    intent.putExtra("isSave", isSave);
                    fragment.getActivity().startActivityForResult(intent, 5001);
                }
            } else {
                // A locked entry gets the call-to-action message instead of opening.
                CtaUtils.handleLockedItemClickMessage(fragment.getActivity(), item);
            }
        }
    }

    /**
     * Maps an entry type to a view type for MainActivity.handleClickEvent. The value -1 marks
     * types handled here (menu, interstitial vid, live, fake) and unknown types, and then
     * handleClickEvent is skipped. A null type does nothing.
     */
    private static void selectItem(Activity activity, Menu currDeeplinkMenu, int activityPosition, ArrayList<Menu> menus,
                                   ArrayList<ItemNAd> itemNAdArrayList, boolean isSave, boolean isSingleSectionNoRow,
                                   boolean isComingFromDeepLink, boolean isNestedSection, String ref_type, int position, Fragment fragment, boolean isFromAd) {


        if (null == currDeeplinkMenu.getType()) {
            return;
        }

        int viewType;

        switch (currDeeplinkMenu.getType()) {

            case "gallery":
            case "extra":
            case "article":
            case "hpub":
                viewType = 10;
                break;
            case "menu":
                handleMenuClick(activity, currDeeplinkMenu, position, getBaseFragment(fragment), isSave);
                viewType = -1;
                break;
            case "vid":
                Menu parent = AppFeedManager.getParent(currDeeplinkMenu.getIdentifier());
                // A vid opens inside its section through handleInterstitial only when a fragment
                // is given, its parent has showInterstitial set to true and the click did not come
                // from an ad.
                if (fragment == null || parent == null
                        || null == parent.getShowInterstitial()
                        || !(parent.getShowInterstitial())
                        || isFromAd) {
                    // With no fragment and no ad, InterstitialActivity is started with request
                    // code 95. A click from an ad, or one in a fragment whose parent asks for no
                    // interstitial, gets view type 30 and goes to handleClickEvent.
                    if(fragment == null && !isFromAd) {
                        Intent intent = new Intent(activity, InterstitialActivity.class);
                        intent.putExtra("menus", menus);
                        intent.putExtra("menu", currDeeplinkMenu);
                        intent.putExtra("position", activityPosition);
                        activity.startActivityForResult(intent, 95);
                        viewType = -1;
                    } else {
                        viewType = 30;
                    }
                } else {
                    ThemeClickUtils.handleInterstitial(activity, currDeeplinkMenu, activityPosition, position, getBaseFragment(fragment));
                    viewType = -1;
                }
                break;

            case "pdf":
            case "apdf":
                viewType = 20;
                break;

            case "image":
                viewType = 40;
                break;

            case "audio":
                viewType = 70;
                break;

            case "video":
                viewType = 10;
                break;

            case "live":
            case "fake":
                handleLiveSimLiveClick(activity, currDeeplinkMenu, position, getBaseFragment(fragment));
                viewType = -1;
                break;
            default:
                viewType = -1;
        }
        // isSave is passed both as a flag and as the string "isSave", which becomes empty when the
        // flag is false.
        if (-1 != viewType) {
            ((MainActivity) activity).handleClickEvent(currDeeplinkMenu.getIdentifier(), ((MainActivity) activity), menus, activityPosition, viewType,
                    isSave ? "isSave" : "", isSave, false,
                    isSingleSectionNoRow, itemNAdArrayList, "row_click", isComingFromDeepLink, ref_type, isNestedSection, null,null);
        }
    }

    /**
     * Returns the fragment itself when it is a BaseFragment, otherwise its parent cast to
     * BaseFragment, so a child fragment reaches the BaseFragment whose replaceFragment does the
     * swap.
     */
    private static BaseFragment getBaseFragment(Fragment fragment){
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : (BaseFragment) fragment.getParentFragment();
    }

    /**
     * Last step for an entry with a custom URL. A last-viewed entry with a stored view reopens the
     * stored URL, or the custom URL when none is stored. Register-type URLs open in the app after
     * authentication or when user sync is off, and through the custom URL otherwise. Any other
     * entry follows its custom URL.
     */
    public static void finalEndCaseHandling(Activity activity, Menu currDeeplinkMenu, ArrayList<Menu> menus,
                                             ArrayList<ItemNAd> itemNAdArrayList, boolean isSave, boolean isSingleSectionNoRow,
                                             boolean isComingFromDeepLink, boolean isNestedSection, String ref_type, int position, Fragment fragment,boolean isFromAd) {
        if (currDeeplinkMenu.isLastViewed() && AppUtils.isLastView((MainActivity) activity, currDeeplinkMenu.getIdentifier())) {
            AppConstants.currDeeplinkMenu = currDeeplinkMenu;
            String url = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());

            if (null != url) {
                DeepLinkUtils.handleDeeplink((MainActivity) activity, url);
            } else {
                url = currDeeplinkMenu.getCustomUrl();
                DeepLinkUtils.handleDeeplink((MainActivity) activity, url);
            }
        } else {


            if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
                if (PersistentManager.isUserAuthenticationDone() || !AppUtils.isUserSyncOn()) {
                    int activityPosition;
                    // This method receives no activity position, so the entry's index is found by
                    // identifier: in the item-and-ad list when one is given, else in the menu
                    // list.
                    if (null != itemNAdArrayList) {
                        activityPosition = AppUtils.getPositionByIdentifierForItemNAd(itemNAdArrayList, currDeeplinkMenu.getIdentifier());
                    } else {
                        activityPosition = AppUtils.getPositionByIdentifierForMenus(menus, currDeeplinkMenu.getIdentifier());
                    }

                    selectItem(activity, currDeeplinkMenu, activityPosition, menus, itemNAdArrayList, isSave, isSingleSectionNoRow,
                            isComingFromDeepLink, isNestedSection, ref_type, position, fragment,isFromAd);
                } else {
                    DeepLinkUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());
                }
            } else {
                // The entry is put in the shared static before its URL is followed, just as on the
                // last-viewed path above.
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;

                DeepLinkUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());

                if (currDeeplinkMenu.isLastViewed()) {
                    // A last-viewed entry has its identifier stored as true in the private
                    // "LastViewed" preferences; commit writes it synchronously before the method
                    // returns.
                    SharedPreferences preferences = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(currDeeplinkMenu.getIdentifier(), true);
                    editor.commit();
                }
            }
        }
    }
}
