/*
 * Supplies ItemPagerAdapter with the key "menu" and a DetailViewItemFreagment for each page; the
 * paging itself is done in ItemPagerAdapter.
 */
package core2.maz.com.core2.ui.themes.detail;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.themes.utilities.ItemPagerAdapter;

import java.util.ArrayList;

/** The detail pager's pages: one DetailViewItemFreagment per item. */
public class DetailViewFragmentAdapter extends ItemPagerAdapter {

    public DetailViewFragmentAdapter(Activity activity, ArrayList<Menu> menus, int sectionIdentifier, FragmentManager fragmentManager,
                                     DetailViewFragment detailViewFragment, boolean isComingFromSave, String mazIdIdentifier) {
        // The activity and detailViewFragment are not passed on; the key "menu" differs from the
        // carousel's "menus".
        super("menu", menus, sectionIdentifier, fragmentManager, isComingFromSave, mazIdIdentifier);
    }

    @Override
    protected Fragment newPage() {
        // Returns a new page instance on every call.
        return new DetailViewItemFreagment();
    }
}
