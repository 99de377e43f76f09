/*
 * Supplies one page fragment per list item to a ViewPager. Each page receives the whole list under
 * the subclass's key, plus its position and flags, as arguments. instantiateItem records the pages
 * the pager creates by position and destroyItem drops them, so getRegisteredFragment sees only the
 * pages that exist now. Subclasses choose the page kind through newPage.
 */
package core2.maz.com.core2.ui.themes.utilities;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import core2.maz.com.core2.data.model.Menu;

import java.util.ArrayList;

/**
 * A pager of one item page per item of a list (carousel, detail). Pages that exist are kept by
 * position, so the host can hand clicks, save state and progress to the page shown.
 */
public abstract class ItemPagerAdapter extends FragmentStatePagerAdapter {
    private final String listKey;
    private final ArrayList<Menu> menus;
    private final int sectionIdentifier;
    private final boolean isComingFromSave;
    private final String mazIdIdentifier;
    /**
     * Holds only pages between instantiateItem and destroyItem for their position.
     */
    private final SparseArray<Fragment> registeredFragments = new SparseArray<>();

    /** listKey: the argument under which the page reads the list. */
    protected ItemPagerAdapter(String listKey, ArrayList<Menu> menus, int sectionIdentifier, FragmentManager fragmentManager, boolean isComingFromSave, String mazIdIdentifier) {
        super(fragmentManager);
        this.listKey = listKey;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
    }

    /** The page at the position: the one that exists, or a new one. */
    @Override
    public Fragment getItem(int position) {
        // A page that already exists is returned without new arguments.
        Fragment registered = registeredFragments.get(position);
        if (registered != null) return registered;
        Bundle arguments = new Bundle();
        // Every page gets the same list and finds its own item through the position argument.
        arguments.putSerializable(listKey, menus);
        arguments.putInt("position", position);
        arguments.putInt("sectionIdentifier", sectionIdentifier);
        arguments.putString("mazIdFeedIdentifier", mazIdIdentifier);
        arguments.putBoolean("isComingFromSave", isComingFromSave);
        Fragment fragment = newPage();
        fragment.setArguments(arguments);
        return fragment;
    }

    /** A new, empty page of the pager's kind. */
    protected abstract Fragment newPage();

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    /** Pages are built again after a change, as an item may have been removed from a saved list. */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged discard and recreate
        // all current pages, unchanged ones included.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The pager may hand back a restored page rather than one from getItem; recording the
        // returned object keeps the map pointing at the page actually shown.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for positions whose page does not exist at the moment.
     */
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
