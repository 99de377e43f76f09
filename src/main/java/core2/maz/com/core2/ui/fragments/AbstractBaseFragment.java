/*
 * Base fragment for menu-driven screens: subclasses supply the click, save, deep-link and refresh
 * handlers, while shared helpers decide from a menu's children whether a feed is showing and tell
 * MainActivity to show or hide the call-to-action and banner for a base menu position. Most of
 * these calls reach MainActivity through the parent fragment's activity, so the fragment is
 * expected to sit inside a parent fragment hosted by MainActivity.
 */
package core2.maz.com.core2.ui.fragments;

import androidx.fragment.app.Fragment;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

public abstract class AbstractBaseFragment extends Fragment {

    public abstract void onClickMenuItem(int i, String url, boolean isPinclick);


    public abstract void onSaveMenuItemClick(int i, String url, boolean isPinOn);


    /**
     * Only the first child is inspected, case-insensitively: a first child of type "article" gives
     * true, while "PDF", "apdf" or "menu" give false, and a null or empty list gives false.
     */
    protected boolean isFeedOpen(ArrayList<Menu> children) {
        return (children != null && children.size() > 0 && !"menu".equalsIgnoreCase(children.get(0).getType())
                && !"pdf".equalsIgnoreCase(children.get(0).getType()) && !"apdf".equalsIgnoreCase(children.get(0).getType()));
    }

    public abstract void onDeepLinkForHPub(String currentUtl);

    public abstract void onDeepLinkEventType(String eventId);

  public abstract void onDeepLinkTypeForOther(String id, int baseMenuPosition);

  public abstract void articleDoesNotExistOpenContentUrl(String currentUrl, String s);

    // The CTA state is decided by the first item that is neither an ad nor a header.
    public void displayCtaHandling(ArrayList<Menu> items, Menu loadedMenu, int baseMenuPosition, boolean isNestedMenu, boolean shouldOpenNestedMenuItem) {
        // A null or empty list leaves the CTA state as it was.
        if (AppUtils.isEmpty(items)) {
            return;
        }
        for (Menu childIdx : items) {
            if ("ad".equalsIgnoreCase(childIdx.getType()) || "header".equalsIgnoreCase(childIdx.getType())) {
                continue;
            }
            // On Bloomberg builds, the first qualifying item always shows the CTA without opening
            // a nested item, whatever its type.
            if (AppConstants.isBloomberg()) {
                ((MainActivity) getParentFragment().getActivity()).handleCta(loadedMenu, baseMenuPosition, false, false);
                break;
            }
            if (!"menu".equalsIgnoreCase(childIdx.getType())) {
                // Non-menu content in a nested menu passes shouldOpenNestedMenuItem through;
                // otherwise the CTA is shown in portrait and hidden in landscape.
                if (isNestedMenu) {
                    ((MainActivity) getParentFragment().getActivity()).handleCta(loadedMenu, baseMenuPosition, false, shouldOpenNestedMenuItem);
                } else if (AppUtils.isDeviceInPortraitView()) {
                    ((MainActivity) getParentFragment().getActivity()).handleCta(loadedMenu, baseMenuPosition, false, false);
                } else {
                    ((MainActivity) getActivity()).hideCta(baseMenuPosition);
                }
            } else {
                // A menu child with shouldOpenNestedMenuItem set but outside a nested menu
                // triggers no call.
                if (shouldOpenNestedMenuItem) {
                    if (isNestedMenu) {
                        ((MainActivity) getParentFragment().getActivity()).handleCta(loadedMenu, baseMenuPosition, false, shouldOpenNestedMenuItem);
                    }
                } else {
                    ((MainActivity) getParentFragment().getActivity()).hideCta(baseMenuPosition);
                }
            }
            // If every item is an ad or header, the loop ends without any CTA call.
            break;
        }

    }

    public void displayBannerHandling(Menu loadedMenu, int baseMenuPosition) {
        // Smartphones need both a banner id and portrait orientation; other devices need only the
        // banner id.
        if (AppUtils.isSmartPhone(getContext())) {
            if (loadedMenu != null && loadedMenu.getBannerId() != null && AppUtils.isDeviceInPortraitView())
                ((MainActivity) getParentFragment().getActivity()).showBanner(baseMenuPosition, loadedMenu);
            else
                ((MainActivity) getParentFragment().getActivity()).hideBanner(baseMenuPosition);
        } else {
            if (loadedMenu != null && loadedMenu.getBannerId() != null) {
                ((MainActivity) getParentFragment().getActivity()).showBanner(baseMenuPosition, loadedMenu);
            } else {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(baseMenuPosition);
            }
        }
    }

    public abstract RefreshModel getDisplayedItems();
}
