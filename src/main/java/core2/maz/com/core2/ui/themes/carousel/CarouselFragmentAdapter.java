/*
 * Supplies ItemPagerAdapter with the key "menus" and a CarouselItemFragment for each page; the
 * paging itself is done in ItemPagerAdapter.
 */
package core2.maz.com.core2.ui.themes.carousel;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.themes.utilities.ItemPagerAdapter;

import java.util.ArrayList;

/** The carousel's pages: one CarouselItemFragment per item, which the carousel scales while swiping. */
public class CarouselFragmentAdapter extends ItemPagerAdapter {

    public CarouselFragmentAdapter(Activity activity, ArrayList<Menu> menus, int sectionIdentifier, FragmentManager fragmentManager, boolean isComingFromSave, String mazIdIdentifier) {
        // The activity is not passed on; everything else goes to ItemPagerAdapter unchanged.
        super("menus", menus, sectionIdentifier, fragmentManager, isComingFromSave, mazIdIdentifier);
    }

    @Override
    protected Fragment newPage() {
        // Returns a new page instance on every call.
        return new CarouselItemFragment();
    }
}
