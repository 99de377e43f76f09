/*
 * Gives empty bodies for the click, save, deep-link and missing-article callbacks declared by
 * AbstractBaseFragment, so a subclass overrides only the ones it handles.
 */
package core2.maz.com.core2.ui.fragments;

import core2.maz.com.core2.features.feedrefresh.RefreshModel;

/**
 * Base of the section fragments: the events a fragment does not handle are ignored, and it reports
 * no displayed items.
 */
public abstract class ParentBaseFragment extends AbstractBaseFragment {

    @Override
    public void onClickMenuItem(int i, String url, boolean isPinclick) {
    }

    @Override
    public void onSaveMenuItemClick(int i, String url, boolean isPinOn) {
    }

    @Override
    public void onDeepLinkForHPub(String currentUtl) {
    }

    @Override
    public void onDeepLinkEventType(String eventId) {
    }

    @Override
    public void onDeepLinkTypeForOther(String id, int baseMenuPosition) {
    }

    @Override
    public void articleDoesNotExistOpenContentUrl(String currentUrl, String s) {
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // Unless a subclass overrides it, callers get null and must check for it.
        return null;
    }
}
