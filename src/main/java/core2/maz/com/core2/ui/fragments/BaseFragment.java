/*
 * Holds one section tab in a FrameLayout made in code, and places a child fragment in it by layout
 * name through replaceFragment. The first child is the section's own list; later ones are pushed
 * onto the child back stack under their title. A back-stack listener keeps MainActivity's title
 * and back button in step with that stack. The section is looked up in
 * CachingManager.getSections() by sectionIdentifier.
 */
package core2.maz.com.core2.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.epg.EpgLayoutFragment;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.carousel.CarouselFragment;
import core2.maz.com.core2.ui.themes.chooser.ImageChooserFragment;
import core2.maz.com.core2.ui.themes.detail.DetailViewFragment;
import core2.maz.com.core2.ui.themes.grid.GridFragment;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialFragment;
import core2.maz.com.core2.ui.themes.modular.ModularFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastDetailFragment;
import core2.maz.com.core2.ui.themes.podcast.PodCastFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;

/**
 * A section tab of MainActivity. It shows the section's theme fragment, and nested lists opened
 * inside the section on its own back stack.
 */
public class BaseFragment extends Fragment {
    /**
     * An index into CachingManager.getSections(), taken from the "sectionIdentifier" argument. It
     * is 0 when the fragment has no arguments.
     */
    public int sectionIdentifier;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionIdentifier = getArguments() != null ? getArguments().getInt("sectionIdentifier") : 0;
        FragmentManager children = getChildFragmentManager();
        // Runs on every push or pop of a nested list. The title becomes the top entry's name,
        // which is the title given to addToBackStack, or the section's title once the stack is
        // empty; MainActivity is then told to update its back button. Nothing happens when the
        // host is not MainActivity.
        children.addOnBackStackChangedListener(() -> {
            if (!(getActivity() instanceof MainActivity)) return;
            // For example, with two nested lists open the count is 2, so entry 1, the list opened
            // last, gives the title.
            int count = children.getBackStackEntryCount();
            ((MainActivity) getActivity()).setTitle(count > 0 ? children.getBackStackEntryAt(count - 1).getName()
                    : CachingManager.getSections().get(sectionIdentifier).getTitle(), sectionIdentifier);
            ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, null);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container gets a fixed id in code so that child transactions and lookups can find it
        // by R.id.fragment_container.
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.fragment_container);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager children = getChildFragmentManager();
        // This is whatever the child manager restored or kept into the new view.
        Fragment kept = children.findFragmentById(R.id.fragment_container);
        // The section's own list is built anew with each view of the tab, as a theme fragment kept
        // without its view restores pages that no longer show; an open nested list stays.
        if (kept != null && children.getBackStackEntryCount() == 0) children.beginTransaction().remove(kept).commitNowAllowingStateLoss();
        // Builds the section list only when the container is empty, either on a first view or
        // right after the removal above. It passes the section itself as item and no position,
        // article or extras, and it casts the host to MainActivity.
        if (children.findFragmentById(R.id.fragment_container) == null) {
            Menu section = CachingManager.getSections().get(sectionIdentifier);
            replaceFragment(section.getTitle(), sectionIdentifier, section.getMenus(), section.getLayout(), section.getIdentifier(),
                    null, section, (MainActivity) getActivity(), null, null);
        }
    }

    /** The pager's visibility reaches the theme fragment shown. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is attached the child manager is not touched. Only the child
        // currently in the container gets the hint; lists waiting on the back stack do not.
        Fragment shown = isAdded() ? getChildFragmentManager().findFragmentById(R.id.fragment_container) : null;
        if (shown != null) shown.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows a list in the theme of its layout name. The first one is the section itself; later ones
     * are nested lists that back returns from. position is the item's index (interstitial, podcast
     * detail); item is the module menu; articleId opens that article of a module; extras are added
     * to the arguments.
     */
    public void replaceFragment(String title, int sectionPos, ArrayList<Menu> menus, String layout, String parentId, Integer position,
                                Menu item, MainActivity activity, String articleId, Bundle extras) {
        // On staging builds a theme stored in settings overrides the layout, unless that theme is
        // empty or the default theme, or the layout is "module". For example, a stored theme of
        // "grid" turns a "list" section into a GridFragment.
        if (AppConfig.IS_STAGING) {
            String layoutOnStaging = PersistentManager.getLayoutThemeOnStaging();
            if (!TextUtils.isEmpty(layoutOnStaging) && !layoutOnStaging.equalsIgnoreCase(getString(R.string.default_layout_theme)) && !"module".equalsIgnoreCase(layout))
                layout = layoutOnStaging;
        }
        Bundle args = new Bundle();
        args.putSerializable("list", menus);
        args.putString("title", title);
        args.putString("parentId", parentId);
        if (position != null) args.putInt("position", position);
        if (articleId != null) args.putString("articleId", articleId);
        // Extras are added last, so a key they share with list, title, parentId, position or
        // articleId replaces that value.
        if (extras != null) args.putAll(extras);
        Fragment fragment;
        // A null layout is switched as "" because switching on a null String throws; it falls to
        // the default, a DetailViewFragment.
        switch (layout == null ? "" : layout) {
            case "grid":
                fragment = new GridFragment();
                break;
            case "carousel":
                fragment = new CarouselFragment();
                break;
            case "module":
                fragment = new ModularFragment();
                // The module's identifier comes from item, or from parentId when no item is given.
                args.putString("menuIdentifier", item != null ? item.getIdentifier() : parentId);
                break;
            case "podcast":
                fragment = new PodCastFragment();
                break;
            case "podcastdetail":
                fragment = new PodCastDetailFragment();
                break;
            case "chooser":
                fragment = new ImageChooserFragment();
                break;
            case "interstitial":
                fragment = new InterstitialFragment();
                break;
            case "epg":
                fragment = new EpgLayoutFragment();
                break;
            case "liveSimLiveSubSection":
                fragment = new VideoFragment();
                // This uses the tab's sectionIdentifier field under the key "section_identifier".
                args.putInt("section_identifier", sectionIdentifier);
                args.putBoolean("liveSimLiveSubSection", true);
                break;
            case "edge":
            case "list":
            case "text":
            case "cards":
            case "mosaic":
            case "bigcards":
            case "fullTile":
            case "coverList":
            case "videoGrid":
                fragment = new RecyclerFragment();
                break;
            // Any name not listed above, including "" for a missing layout, gives the detail
            // theme.
            default:
                fragment = new DetailViewFragment();
        }
        fragment.setArguments(args);
        // A list added while the tab is hidden starts hidden too, which matches the pager's hint
        // for the tab.
        if (!getUserVisibleHint()) fragment.setUserVisibleHint(false);
        FragmentManager children = getChildFragmentManager();
        // Whether the container already holds a fragment decides between first and nested. The
        // first call, made from onViewCreated, is not put on the back stack, so back can never
        // remove the section list; every later call is pushed under its title, and the listener
        // shows that title.
        boolean isNested = children.findFragmentById(R.id.fragment_container) != null;
        FragmentTransaction transaction = children.beginTransaction().replace(R.id.fragment_container, fragment);
        if (isNested) transaction.addToBackStack(title);
        // This commits even after the state was saved, and such a transaction may be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
