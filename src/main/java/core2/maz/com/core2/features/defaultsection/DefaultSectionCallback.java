/*
 * A theme implements this so DefaultSectionUtils can hand it the default item to open.
 */
package core2.maz.com.core2.features.defaultsection;

import core2.maz.com.core2.data.model.Menu;

/**
 * A theme that opens its default item: the item and its position in the theme's list.
 */
public interface DefaultSectionCallback {
    void openDefaultSection(Menu menu, int position);
}
