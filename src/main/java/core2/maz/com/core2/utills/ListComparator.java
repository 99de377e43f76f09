/*
 * Sorts items with the newest cover date first by comparing the dates' millisecond values in
 * reverse.
 */
package core2.maz.com.core2.utills;

import java.util.Comparator;

import core2.maz.com.core2.data.model.Menu;

/** Orders items by cover date, newest first. */
public class ListComparator implements Comparator<Menu> {

    @Override
    public int compare(Menu first, Menu second) {
        // Comparing second with first reverses the natural order, and Long.compare avoids the
        // overflow an int cast of a subtraction could give.
        return Long.compare(AppUtils.getMilliSeconds(second.getCoverDate()), AppUtils.getMilliSeconds(first.getCoverDate()));
    }
}
