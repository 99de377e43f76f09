/*
 * Shows one carousel page for a single menu item: its image, a play icon for video or audio, and
 * an offline check. onCreateView reads the menu list, position and identifiers from the arguments;
 * every later handler depends on these fields. A tap on the page, or an identifier-based menu
 * click, goes to ThemeClickUtils with this fragment's list and identifiers. When the page becomes
 * visible it runs default-section handling, and its DefaultSectionCallback methods open deep
 * links, web content or saved items. scaleImage lets the host change the page's vertical scale.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.defaultsection.DefaultSectionCallback;
import core2.maz.com.core2.features.defaultsection.DefaultSectionUtils;
import core2.maz.com.core2.features.feedrefresh.RefreshModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.AbstractBaseFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class CarouselItemFragment extends AbstractBaseFragment implements View.OnClickListener, DefaultSectionCallback {
    private ArrayList<Menu> menus;
    private View view;
    private MazImageView imageView;
    private ImageView playVideo;
    /**
     * Passed to both ThemeClickUtils and DefaultSectionUtils alongside the menu list.
     */
    private int sectionIdentifier;
    private String mazIdIdentifier;
    private int position;
    private boolean mazIdFeedTypeSave;
    private boolean isComingFromSave;
    private ProgressBar progressBar;

    @Override
    public void articleDoesNotExistOpenContentUrl(String contentUrl, String articleID) {
        if (getActivity() == null || TextUtils.isEmpty(contentUrl)) {
            return;
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        MainActivity.callInternalWebActivity(contentUrl, mainActivity, articleID);
    }

    @Override
    public RefreshModel getDisplayedItems() {
        // No refresh model is offered for this page.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result whose request code is not 60 finishes the host activity; results for 60 are
        // ignored.
        if (requestCode != 60)
            getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        // The position comes from the arguments, so it is range-checked before indexing.
        if (position < menus.size() && position >= 0) {
            //if row is clicked
            onRowClickedEvent(menus.get(position), position, false, null, null);
        }

    }

    @Override
    public void onClickMenuItem(int position, String menuIdentifier, boolean isSavedIconClick) {

        try {
            if (menus != null && menus.size() > 0) {

                // The item is located by identifier, not by the position argument; -1 means not
                // found and the click is dropped. Any exception is logged and swallowed.
                int newPosition = AppUtils.getPositionByIdentifierForMenus(menus, menuIdentifier);

                if (newPosition > -1) { //if row is clicked
                    onRowClickedEvent(menus.get(newPosition), newPosition, isSavedIconClick, null, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception  : " + e.getStackTrace().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.carousel_item_layout, container, false);
        imageView = view.findViewById(R.id.articleIcon);
        progressBar = view.findViewById(R.id.progressBar);

        // The arguments must carry "menus" and a valid "position"; menus.get(position) below
        // throws otherwise. "isComingFromSave" defaults to false.
        menus = (ArrayList<Menu>) getArguments().getSerializable("menus");
        position = getArguments().getInt("position");
        sectionIdentifier = getArguments().getInt("sectionIdentifier");
        mazIdIdentifier = getArguments().getString("mazIdFeedIdentifier");
        isComingFromSave = getArguments().getBoolean("isComingFromSave",false);

        playVideo = view.findViewById(R.id.imageViewCarouselPlayVideo);

        Menu menu = menus.get(position);

        // Image is requested at 80% of the screen width
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics((MainActivity) getActivity());
        int width = displayMetrics.widthPixels;
        // Integer percentage, multiplied first to keep precision: a 1080 px wide screen gives 1080
        // * 80 / 100 = 864 px.
        width = ((width * 80) / 100);
                
        String requiredLengths = ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage());
        // The best URL is chosen either way, but loading happens only while the fragment is
        // attached to a context.
        if (getContext() != null) {
            ImageCoverHandler.loadImage(menu.getImage(), requiredLengths, imageView);
        }

        imageView.setContentDescription(menu.getImageAltTag());
        // The page starts at 80% height; scaleImage changes this later.
        view.setScaleY(0.8f);
        view.setOnClickListener(this);

        // The match is case-insensitive, so "VID" or "Audio" also shows the play icon.
        if ("vid".equalsIgnoreCase(menus.get(position).getType()) ||
                "audio".equalsIgnoreCase(menu.getType())
        ) {
            playVideo.setVisibility(View.VISIBLE);
        } else {
            playVideo.setVisibility(View.GONE);
        }
        // mazIdIdentifier is null when the argument was not supplied.
        Menu mazFeed = AppFeedManager.getItem(mazIdIdentifier);
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(mazFeed);
        Menu thisMenu =  menus.get(position);
        ThemeUtils.checkForOffline(thisMenu.getIdentifier(),thisMenu.getType(),view,view,null,null,null);

        return view;
    }

    @Override
    public void onDeepLinkEventType(String deeplink) {
        // Null or empty links are ignored; the cast requires the host context to be a
        // MainActivity.
        if (!TextUtils.isEmpty(deeplink))
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), deeplink);
    }

    @Override
    public void onDeepLinkForHPub(String link) {
        if (!TextUtils.isEmpty(link))
            DeepLinkUtils.handleDeeplink((MainActivity) getContext(), link);
    }

    @Override
    public void onDeepLinkTypeForOther(String link, int position) {
        // Only the lower bound and a non-empty list are checked before indexing menus with the
        // given position.
        if (position > -1 && menus != null && menus.size() > 0) {

            ThemeClickUtils.finalEndCaseHandling((Activity) getActivity(), menus.get(position),
                    menus, null, isComingFromSave, true, true, false, mazIdIdentifier, sectionIdentifier, getParentFragment(),false);
        }
    }

    public void onRowClickedEvent(Menu menu, int position, boolean isSavedIconClick, Activity mycontext, ArrayList<Menu> myMenus) {

        // Callers inside this fragment pass null for both, which falls back to the fragment's
        // activity and its own menu list.
        Activity callerContext = mycontext == null ? getActivity() : mycontext;
        ArrayList<Menu> cloneList = myMenus == null ? menus : myMenus;
        ThemeClickUtils.onRowClickedEvent(callerContext, menu, position, cloneList, null
                , isComingFromSave, true, true, mazIdIdentifier, sectionIdentifier
                , getParentFragment(), false, isSavedIconClick);


    }

    @Override
    public void onSaveMenuItemClick(int position, String menuIdentifier, boolean removeFromSaved) {
        // The saved item is looked up by identifier from AppFeedManager rather than from menus.
        // This needs a parent fragment with an activity.
        Menu localSavedMenu = AppFeedManager.getItem(menuIdentifier);
        SaveActionItem actionItem = new SaveActionItem(localSavedMenu, position, removeFromSaved, true, false, false);
        SaveUtils.onSavedIconClickEvent(this.getParentFragment().getActivity(), this, actionItem);

    }

    @Override
    public void openDefaultSection(Menu menu, int offset) {
        // Do nothing
    }

    public void openDefaultSectionHandling() {
        DefaultSectionUtils.openDefaultSectionHandlingDetail(getActivity(), menus, sectionIdentifier, this);

    }

    public void scaleImage(float size) {
        // menus is set only in onCreateView, which also sets view, so this does nothing before the
        // view exists.
        if (menus != null) {
            view.setScaleY(size);
            view.invalidate();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);


        // setUserVisibleHint can arrive before onCreateView has loaded menus; that call is
        // skipped, and only a visible page with loaded menus opens the default section.
        if (isVisibleToUser && menus != null && !menus.isEmpty()) {
            openDefaultSectionHandling();
        }
    }
}
