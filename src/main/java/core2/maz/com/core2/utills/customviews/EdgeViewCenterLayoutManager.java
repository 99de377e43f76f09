/*
 * Layout manager that sizes one item from the screen width and reports equal left and right
 * padding so the item sits centered. Item width, padding and a 100:114 image height are worked out
 * once in the constructor from the current orientation and device type; a new instance is needed
 * after rotation.
 */
package core2.maz.com.core2.utills.customviews;

import android.app.Activity;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;

import core2.maz.com.core2.utills.AppUtils;

public class EdgeViewCenterLayoutManager extends LinearLayoutManager {

    /**
     * Left and right padding that centers the item view.
     */

    private int padding;

    /**
     * holds the width of the single item view
     */

    private int widthOfItemView;

    /**
     * this contains the height of the image view to be displayed
     */

    private int heightOfImageView;


    /**
     * Parametrized constructor
     * @param activity context activity
     */
    public EdgeViewCenterLayoutManager(Activity activity) {
        super(activity);


        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        boolean isSmartPhone = AppUtils.isSmartPhone(activity);


        // Phones in portrait use the full width with no padding; tablets in portrait use three
        // quarters of the width, and landscape uses half.
        if (AppUtils.isDeviceInPortraitView()) {

            if (isSmartPhone) {
                widthOfItemView = (width);
                padding = 0;
                heightOfImageView = widthOfItemView * 100 / 114;
            } else {

                int maxWidth = (width);
                // For a 1200 px tablet portrait width the item is 900 px, padding 150 px and image
                // height 900*100/114 = 789 px after integer truncation.
                widthOfItemView = maxWidth - maxWidth/4;
                padding = (maxWidth - widthOfItemView)/2;

                heightOfImageView = widthOfItemView * 100 / 114;
            }
        } else {
            int maxWidth = width;
            // For a 1920 px landscape width the item is 960 px with 480 px padding on each side.
            widthOfItemView = maxWidth/2;
            padding = (maxWidth -widthOfItemView)/2;
            heightOfImageView = widthOfItemView * 100 / 114;
        }



    }

    public int getHeightOfImageView() {
        return heightOfImageView;
    }

    /**
     * These overrides replace the RecyclerView's own padding with the computed value, and the top
     * padding is always 0.
     */
    @Override
    public int getPaddingLeft() {
        return padding;
    }

    @Override
    public int getPaddingRight() {
        return padding;
    }

    @Override
    public int getPaddingTop() {
        return 0;
    }

    public int getWidthOfItemView() {
        return widthOfItemView;
    }
}
