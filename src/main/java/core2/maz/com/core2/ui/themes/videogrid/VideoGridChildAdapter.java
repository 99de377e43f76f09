/*
 * Binds the child menus of one parent menu as cards in a RecyclerView and routes taps back to the
 * host fragment. The constructor caches the app feed and the header color, caps flag and fonts
 * from FontManger. onCreateViewHolder gives every view type a VideoGridChildViewHolder inflated
 * from item_video_grid_child. Its setData sizes the card from fixed dp values for the chosen
 * orientation, fills the card and title, and colors the title from the feed. A tap calls
 * onRowClickedEvent on the fragment, which must be a RecyclerFragment, and then reports the parent
 * and position through ChildClickedInterface.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

public class VideoGridChildAdapter extends RecyclerView.Adapter<VideoGridChildAdapter.MainViewHolder> {

    private Context context;
    private Menu parent;
    private ArrayList<Menu> menus;
    private Fragment fragment;
    private ChildClickedInterface childClickedInterface;
    /**
     * Picks the landscape or portrait dp pair in getImageDimen for every card in this adapter.
     */
    private boolean isLandscape;

    /**
     * The fixed width in dp
     */

    private int PORTRAIT_WIDTH = 150;
    /**
     * Values are in dp; setData turns them into pixels for the card's layout params, so a portrait
     * card asks for 150 by 200 dp.
     */
    private int PORTRAIT_HEIGHT = 200;
    private int LANDSCAPE_WIDTH = 170;
    private int LANDSCAPE_HEIGHT = 96;
    /**
     * Read once when the adapter is built; every bind reads its video grid text color from this
     * same snapshot.
     */
    private Feed feed;
    private Typeface typeface, secondaryTypeface, headerTypeFace;
    /**
     * Read in the constructor and used only by CustomViewHolder to color the header and choose
     * upper case.
     */
    private String headerColorName;
    private boolean isHeaderCaps;


    public VideoGridChildAdapter(Context context, Menu parent, ArrayList<Menu> menus, Fragment fragment, boolean isLandscape, ChildClickedInterface childClickedInterface) {
        this.context = context;
        this.parent = parent;
        this.menus = menus;
        this.fragment = fragment;
        this.isLandscape = isLandscape;
        this.childClickedInterface = childClickedInterface;
        this.feed = CachingManager.getAppFeed();

        // If the context is empty or a FontManger call throws, the fields not yet set stay null or
        // false, so headers keep the layout color and mixed case.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
                secondaryTypeface = FontManger.getTypeface(FontManger.getSecondaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so the other methods are never called with a
        // position.
        if (menus != null && menus.size() > 0)
            return menus.size();
        else return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot in the list rather than a particular menu.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad check runs first, so an ad row gets type 3 even if its type is "header"; headers
        // get 1 and all other rows get 102.
        ItemNAd itemNAd = this.menus.get(position);
        if (itemNAd.isDfpAd()) {
            return 3;
        }
        Menu menu = this.menus.get(position);
        if ("header".equalsIgnoreCase(menu.getType())) {
            return 1;
        }
        return 102;
    }


    @Override
    public void onBindViewHolder(MainViewHolder viewHolder, int position) {
        Menu item = null;

        // Ad rows leave item null, so setData gets null for them.
        if (!menus.get(position).isDfpAd()) {
            item = menus.get(position);
        }
        // Chooses the binding by holder class, since the view type alone does not decide which
        // holder was made.
        if (viewHolder instanceof VideoGridChildViewHolder)
            ((VideoGridChildViewHolder) viewHolder).setData(item);
        else if (viewHolder instanceof CustomViewHolder)
            ((CustomViewHolder) viewHolder).setData(item, position);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MainViewHolder viewHolder = null;
        View v;
        // Both branches inflate the same layout, so ad, header and plain rows all get a
        // VideoGridChildViewHolder.
        if (viewType != 102) {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_video_grid_child, viewGroup, false);
            viewHolder = new VideoGridChildAdapter.VideoGridChildViewHolder(v);
        } else {
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_video_grid_child, viewGroup, false);
            viewHolder = new VideoGridChildAdapter.VideoGridChildViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Shared base type that lets the adapter hold either holder class.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        private MainViewHolder(View view) {
            super(view);
        }
    }

    /**
     * VideoGridChildViewHolder class having UI elements
     */
    public class VideoGridChildViewHolder extends MainViewHolder implements View.OnClickListener {

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.mcvVideoGrid)
        MazCardView mazCardView;

        @BindView(R.id.cvVideoItemParent)
        ConstraintLayout cvVideoItemParent;

        private VideoGridChildViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Returns dp, not pixels; landscape gives (170, 96) and portrait gives (150, 200).
         */
        private PointF getImageDimen(boolean isLandscape) {
            PointF pointF = new PointF();
            if (isLandscape) {
                pointF.x = LANDSCAPE_WIDTH;
                pointF.y = LANDSCAPE_HEIGHT;
            } else {
                pointF.x = PORTRAIT_WIDTH;
                pointF.y = PORTRAIT_HEIGHT;
            }
            return pointF;
        }

        private void setData(Menu item) {

            if (AppUtils.isEmpty(item))
                return;

            // The whole card is clickable; setText adds the title as a second target when the
            // title is shown.
            cvVideoItemParent.setOnClickListener(this);

            ThemeUtils.checkForOffline(item.getIdentifier(), item.getType(), cvVideoItemParent,itemView,null,null,null);

            // setting the card view size
            PointF pointF = getImageDimen(isLandscape);
            ViewGroup.LayoutParams layoutParams = mazCardView.getLayoutParams();
            layoutParams.width = (int)AppUtils.dipToPixels(context, pointF.x);
            layoutParams.height = (int)AppUtils.dipToPixels(context, pointF.y);

            mazCardView.setLayoutParams(layoutParams);
            // The card gets the same dp pair that sized it, so its content can match the card
            // shape.
            mazCardView.setData(item, pointF);
            setText(item);
            // An empty feed color falls back to the black resource; Color.parseColor throws
            // IllegalArgumentException if the feed holds a string it cannot parse.
            if (AppUtils.isEmpty(feed.getVideoGridTextColor()))
                tvTitle.setTextColor(context.getResources().getColor(R.color.black));
            else
                tvTitle.setTextColor(Color.parseColor(feed.getVideoGridTextColor()));
        }


        private void setText(Menu item) {
            // The hide flag comes from the parent menu, so every child in the row shows or hides
            // its title together.
            if (parent.isHideTitle()) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setOnClickListener(this);
                tvTitle.setVisibility(View.VISIBLE);
                if (tvTitle != null)
                    tvTitle.setText(item.getTitle());
            }
        }


        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while an update is pending, and a stale position can
            // pass the end of the list; both cases are ignored.
            int position = getAdapterPosition();
            if (position >= menus.size() || position < 0) {
                return;
            }

            // The fragment gets the tapped menu plus the whole list prepared with the parent, then
            // the callback reports which child of which parent was tapped.
            Menu mItem = menus.get(position);
            ((RecyclerFragment) fragment).onRowClickedEvent(mItem, position, Utils.prepareListForAdapter(menus, parent), true, parent, false);
            childClickedInterface.childPosition(parent, position);
        }
    }


    public class CustomViewHolder extends MainViewHolder {

        @BindView(R.id.viewTop)
        View viewTop;

        @BindView(R.id.tvHeader)
        TextView tvHeader;

        private CustomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void setData(Menu menu, int position) {
            // The divider above a header is hidden only for the first row, so the list does not
            // start with a separator.
            if (position == 0) {
                viewTop.setVisibility(View.GONE);
            } else {
                viewTop.setVisibility(View.VISIBLE);
            }

            // With no header color name the text keeps the color from the layout.
            if (!AppUtils.isEmpty(headerColorName)) {
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            }

            if (isHeaderCaps) {
                // toUpperCase uses the device's default locale.
                tvHeader.setText(menu.getTitle().toUpperCase());
            } else {
                tvHeader.setText(menu.getTitle());
            }
        }
    }
}
