/*
 * RecyclerView adapter that shows each Menu as a tappable image row with an optional title, either
 * at a given fixed height or stretched so the rows split the parent's height when the whole list
 * fits on screen. onCreateViewHolder builds an ImageViewHolder whose constructor sets the row
 * height, and onBindViewHolder calls setData, which applies margins, loads the image and fits the
 * title to the row after layout. Taps go back to the fragment through onRowClickedEvent. Holders
 * read and overwrite the adapter's rowHeight, fixedHeight, maxLines and isHideTitle, so values set
 * while handling one row carry over to rows handled later.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class ImageChooserAdapter extends RecyclerView.Adapter<ImageChooserAdapter.ChooserViewHolder> {
    private ArrayList<Menu> menus;
    private Context context;
    private ImageChooserFragment recyclerFragment;
    private int screenWidth;
    private int fillScreenCount;
    private int bottomMargin;
    private int fixedHeight;
    private int rowHeight;
    private LayoutInflater inflater;
    /**
     * -1 means no line limit has been worked out yet; the first layout pass sets it and rows bound
     * afterwards reuse it.
     */
    private int maxLines = -1;
    private int sectionIdentifier;
    /**
     * Once any bound row hides its title this stays true, so every row bound after it also shows
     * no title.
     */
    private boolean isHideTitle = false;
    private Typeface typeface;

    public ImageChooserAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier,
                        ImageChooserFragment recyclerFragment, int screenWidth, int fillScreenCount, int fixedHeight) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.recyclerFragment = recyclerFragment;
        this.screenWidth = screenWidth;
        this.fillScreenCount = fillScreenCount;
        this.fixedHeight = fixedHeight;
        // rowHeight is the height left for title text, the row height minus 50dp; for example a
        // 300px row at density 2 leaves 300 - 100 = 200px.
        rowHeight = fixedHeight - Math.round(AppUtils.dipToPixels(context, 50));
        bottomMargin = Math.round(AppUtils.dipToPixels(context, 2));
        inflater = LayoutInflater.from(context);
        if (!AppUtils.isEmpty(context))
            try {
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        if (AppUtils.isEmpty(this.menus) || this.menus.size() <= 0)
            return 0;
        else
            return this.menus.size();
    }

    @Override
    public void onBindViewHolder(ChooserViewHolder holder, int position) {
        // isLast is true only for the final position, which gets no bottom margin and may make the
        // fragment fix its layout.
        if (holder instanceof ImageViewHolder) {
            Menu v = menus.get(position);
            ((ImageViewHolder) holder).setData(v, (getItemCount() - 1) == position);
        }
    }

    @Override
    public ChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Only the default branch exists, so every sectionIdentifier inflates the same item
        // layout.
        switch (sectionIdentifier) {

            default:
                v = inflater.inflate(R.layout.image_chooser_item, parent, false);
                return new ImageViewHolder(v,parent);
        }
    }

    public class ChooserViewHolder extends RecyclerView.ViewHolder {
        public ChooserViewHolder(View v) {
            super(v);
        }
    }

    public class ImageViewHolder extends ChooserViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_chooser)
        TextView tv_chooser;

        @BindView(R.id.iv_chooser)
        MazImageView iv_chooser;

        @BindView(R.id.linLay_img_chooser)
        LinearLayout linLay_img_chooser;

        @BindView(R.id.rel_img_chooser)
        RelativeLayout rel_img_chooser;



        public ImageViewHolder(View v, ViewGroup parent) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(this);
            tv_chooser.setOnClickListener(this);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rel_img_chooser.getLayoutParams();

            // When all menus fit, each row takes an equal share of the parent height less 2dp
            // gaps; for example a 1000px parent, 3 menus and density 2 give gaps of 8px,
            // fixedHeight (1000 - 8) / 3 = 330 and rowHeight 1000 / 3 - 100 = 233.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount) {
                rowHeight = (parent.getHeight() / menus.size()) - Math.round(AppUtils.dipToPixels(context, 50));
                fixedHeight = (parent.getHeight() - Math.round(AppUtils.dipToPixels(context, (menus.size() - 1) * 2))) / menus.size();

                params.height = fixedHeight;
                rel_img_chooser.setLayoutParams(params);
            } else {
                params.height = fixedHeight;
                rel_img_chooser.setLayoutParams(params);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns -1 while the adapter is updating, and the bounds check
            // drops such taps.
            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);

                recyclerFragment.onRowClickedEvent(menu, position, false);
            }
        }

        public void setData(Menu menu, boolean isLast) {
            // check offline
            ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), linLay_img_chooser, itemView, null, null, null);

            // A list that fits pins the recycler and coordinator layout once its last row binds;
            // on non-phones a list with exactly one more menu than fits pins the toolbar instead.
            if (!AppUtils.isEmpty(menus) && menus.size() <= fillScreenCount && isLast) {
                recyclerFragment.fixedRecyclerView();
                recyclerFragment.fixedCoordinatorLayout(false);
            } else if (!AppUtils.isSmartPhone(context) && !AppUtils.isEmpty(menus) && menus.size() == fillScreenCount + 1) {
                recyclerFragment.fixToolbar();
                recyclerFragment.fixedCoordinatorLayout(false);
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) linLay_img_chooser.getLayoutParams();
            params.setMargins(0, 0, 0, isLast ? 0 : bottomMargin);
            linLay_img_chooser.setLayoutParams(params);

            // The image URL is picked from the menu's sizes for the screen width and loaded into a
            // box of the current fixedHeight.
            String bestUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), screenWidth, menu.getImage());
            ImageCoverHandler.loadImage(menu.getImage(), bestUrl, iv_chooser, screenWidth, fixedHeight);

            iv_chooser.setContentDescription(menu.getImageAltTag());
            tv_chooser.setContentDescription(menu.getImageAltTag());

            Menu sectionMenu = AppFeedManager.getParent(menu.getIdentifier());
            // The title shows only if titles are not already hidden and the parent section does
            // not hide them.
            if (!isHideTitle && (sectionMenu == null || !sectionMenu.isHideTitle())) {


                if (!AppUtils.isEmpty(typeface))
                    tv_chooser.setTypeface(typeface);

                if (!AppUtils.isEmpty(menu.getTitle()))
                    tv_chooser.setText(menu.getTitle());

                if (maxLines != -1) {
                    tv_chooser.setMaxLines(maxLines);
                }

                // Line height is only known after layout, so this listener works out how many
                // lines fit in rowHeight and removes itself so it runs once per bind; for example
                // 200px over a 48px line height gives 4 lines.
                tv_chooser.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tv_chooser.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        final float lineHeight = tv_chooser.getLineHeight();

                        maxLines = (int) (((float) rowHeight) / lineHeight);

                        int leftPadding = Math.round(AppUtils.dipToPixels(context, 25));
                        int rightPadding = Math.round(AppUtils.dipToPixels(context, 5));

                        // If not even one line fits, padding is added and the limit is raised to a
                        // single line.
                        if (maxLines == 0) {
                            tv_chooser.setPadding(leftPadding, rightPadding, leftPadding, rightPadding);
                            maxLines = 1;
                        }

                        if (tv_chooser.getLineCount() != maxLines) {
                            // Posting the change defers it until after the current layout pass
                            // instead of altering the view mid-layout.
                            new Handler().post(
                                    () -> tv_chooser.setMaxLines(maxLines));
                        }
                        if (maxLines == 1) {
                            new Handler().post(
                                    () -> tv_chooser.setSingleLine());
                        }
                    }
                });

                // Text past the line limit ends with an ellipsis.
                tv_chooser.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                // Clearing the text stops a recycled holder from showing the previous row's title.
                tv_chooser.setText("");
                isHideTitle = true;
            }

        }
    }
}
