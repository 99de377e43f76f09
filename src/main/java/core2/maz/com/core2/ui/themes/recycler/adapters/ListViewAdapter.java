/*
 * Binds a mixed list of feed items and DFP ad entries to a RecyclerView of rows. getItemViewType
 * picks a row kind for each position, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Header and title fonts are read once in the constructor. Whether the
 * list counts as saved (opened from the saved screen, or a MazId feed of the save type) decides
 * whether offline state is checked, which icons show, what the save icon does and where a row tap
 * goes. Clicks are handled in the article holder, which reads its item from the shared list at the
 * current adapter position.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the list theme: each item is a row with a thumbnail, its title and the
 * save and share icons; "header" items give header rows, "ad" and "extra" items hidden rows, and DFP
 * entries ad rows, as in the edge theme.
 */
public class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.MainViewHolder> {

    /**
     * View-type codes returned by getItemViewType; any code other than ARTICLE, AD and DFP_AD gets
     * a header holder.
     */
    private final int CUSTOM_FEED = 1;
    private final int ARTICLE = 2;
    private final int AD = 3;
    private final int DFP_AD = 4;
    /**
     * Held by reference, not copied; a save-icon click in a saved list may replace it with the
     * list the removal helper returns.
     */
    private ArrayList<ItemNAd> menus;
    private Activity activity;
    private Fragment fragment;
    private boolean isComingFromSave;
    /**
     * Fixed at construction from the feed item found for mazIdIdentifier; with isComingFromSave it
     * makes the list a saved list.
     */
    private final boolean mazIdFeedTypeSave;
    private Typeface typeface;
    private Typeface headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;

    /**
     * The saved screen passes its items as a list of Menu, the themes as a list with ads; both are
     * kept as the same list object, so the caller's list is the one shown.
     */
    @SuppressWarnings("unchecked")
    public ListViewAdapter(ArrayList<? extends ItemNAd> menus, Activity activity, Fragment fragment, int sectionIdentifier, boolean isComingFromSave, String mazIdIdentifier) {
        // Every position not flagged as a DFP ad is later cast to Menu, so such entries must be
        // Menu instances whatever list type the caller passed.
        this.menus = (ArrayList<ItemNAd>) menus;
        this.activity = activity;
        this.fragment = fragment;
        this.isComingFromSave = isComingFromSave;
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Styling is read only when an activity is given; otherwise, or if a lookup throws, the
        // remaining fields keep their defaults (null or false).
        if (!AppUtils.isEmpty(activity)) {
            try {
                headerColorName = FontManger.getHeaderColor(activity);
                isHeaderCaps = FontManger.isHeaderCaps(activity);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(activity));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(activity));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ARTICLE) {
            return new ArticleViewHolder(inflater.inflate(R.layout.list_view_items, parent, false));
        } else if (viewType == AD) {
            return new MainViewHolder(inflater.inflate(R.layout.ad, parent, false));
        } else if (viewType == DFP_AD) {
            return new DfpAdViewHolder(inflater.inflate(R.layout.dfp_ad_layout, parent, false));
        }
        return new CustomViewHolder(inflater.inflate(R.layout.customfeed_layout_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // DFP rows return before the Menu cast; the Integer in the ad view's tag goes into
        // displayDfpAd, and its result replaces it for the next bind.
        if (holder instanceof DfpAdViewHolder) {
            PublisherAdView publisherAdView = ((DfpAdViewHolder) holder).publisherAdView;
            publisherAdView.setTag(DfpAdUtils.displayDfpAd(publisherAdView, (Integer) publisherAdView.getTag(), null, null, position));
            return;
        }
        Menu menu = (Menu) menus.get(position);
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            boolean isSaveList = isComingFromSave || mazIdFeedTypeSave;
            // Offline state is checked only outside saved lists.
            if (!isSaveList)
                ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.outerLayout, articleViewHolder.itemView, articleViewHolder.imageViewShare, articleViewHolder.imageViewSave, null);
            if (typeface != null)
                articleViewHolder.textViewArticleText.setTypeface(typeface);
            articleViewHolder.textViewArticleText.setText(menu.getTitle());
            // Each branch sets the thumbnail's visibility, so a recycled row never keeps the
            // previous item's choice.
            if (menu.getImage() != null) {
                articleViewHolder.imageViewArticle.setVisibility(View.VISIBLE);
                // The width comes from a dimension resource and is used only to choose the best
                // image URL from the item's sizes.
                int width = (int) activity.getResources().getDimension(R.dimen.list_view_image_width);
                ImageCoverHandler.loadImage(menu.getImage(), ImageCoverHandler.getBestImageUrl(menu.getSizes(), width, menu.getImage()), articleViewHolder.imageViewArticle);
                articleViewHolder.imageViewArticle.setContentDescription(menu.getImageAltTag());
            } else {
                // INVISIBLE rather than GONE keeps the thumbnail's space, so titles stay aligned
                // whether or not a row has an image.
                articleViewHolder.imageViewArticle.setVisibility(View.INVISIBLE);
            }
            String type = menu.getType();
            articleViewHolder.imageViewListPlayVideo.setVisibility("vid".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type) ? View.VISIBLE : View.GONE);
            // Items of type menu, pdf, deeplink or live get no save icon; this runs before the two
            // save helpers so that they act on the icon afterwards.
            if ("menu".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type) || "deeplink".equalsIgnoreCase(type) || "live".equalsIgnoreCase(type)) {
                articleViewHolder.imageViewSave.setVisibility(View.GONE);
            } else {
                articleViewHolder.imageViewSave.setVisibility(View.VISIBLE);
            }
            SaveDeleteUtils.setSaveStatus(menu, articleViewHolder.imageViewSave, activity, isSaveList);
            // As in the edge theme, saved lists always show share.
            if (!isSaveList && ("menu".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type)))
                articleViewHolder.imageViewShare.setVisibility(View.GONE);
            else
                articleViewHolder.imageViewShare.setVisibility(View.VISIBLE);
            // Runs last, so whatever it decides about the save icon is what shows.
            SaveUtils.hideSaveIcon(articleViewHolder.imageViewSave);
        } else if (holder instanceof CustomViewHolder) {
            TextView textViewHeader = ((CustomViewHolder) holder).textViewHeader;
            if (!AppUtils.isEmpty(headerTypeFace))
                textViewHeader.setTypeface(headerTypeFace);
            if (!AppUtils.isEmpty(headerColorName))
                textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            // With header caps on, the title must be non-null, since toUpperCase is called on it
            // directly.
            textViewHeader.setText(isHeaderCaps ? menu.getTitle().toUpperCase() : menu.getTitle());
        } else {
            // Only AD rows reach this branch; they stay in the list but take no space.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return AppUtils.isEmpty(menus) ? 0 : menus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The DFP check comes first because only non-DFP entries may be cast to Menu. Example: an
        // extra item is hidden in a normal list but shown as a row in a saved list.
        ItemNAd item = menus.get(position);
        if (item.isDfpAd())
            return DFP_AD;
        String type = ((Menu) item).getType();
        if ("header".equalsIgnoreCase(type))
            return CUSTOM_FEED;
        if ("ad".equalsIgnoreCase(type) || ("extra".equalsIgnoreCase(type) && !isComingFromSave && !mazIdFeedTypeSave))
            return AD;
        return ARTICLE;
    }

    /**
     * Base holder, also used unchanged for the hidden AD rows.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up a row's views once and routes the row's clicks through one listener.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        private TextView textViewArticleText;
        private MazImageView imageViewArticle;
        private ImageView imageViewSave, imageViewShare, imageViewListPlayVideo;
        private RelativeLayout outerLayout;

        public ArticleViewHolder(View view) {
            super(view);
            textViewArticleText = (TextView) view.findViewById(R.id.textViewArticleText);
            imageViewArticle = (MazImageView) view.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = (ImageView) view.findViewById(R.id.imageViewListPlayVideo);
            imageViewSave = (ImageView) view.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) view.findViewById(R.id.imageViewShare);
            outerLayout = (RelativeLayout) view.findViewById(R.id.outerLayout);
            // The Bloomberg build separates the rows with a line and tints the icons black.
            if (AppConstants.isBloomberg()) {
                view.findViewById(R.id.bbLine).setVisibility(View.VISIBLE);
                imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewShare.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            } else {
                // Without the flag, rows are spaced by 7 dp of bottom padding in place of the
                // separator line.
                view.setPadding(0, 0, 0, (int) AppUtils.dipToPixels(activity, 7F));
            }
            view.setOnClickListener(this);
            // The title gets the same listener, so a tap on the text counts as a tap on the row
            // rather than being taken by the TextView.
            textViewArticleText.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so it follows changes made since the bind; NO_POSITION (-1) and
            // indices past the end of the list are ignored.
            int position = getAdapterPosition();
            if (position < 0 || position >= menus.size())
                return;
            Menu menu = (Menu) menus.get(position);
            boolean isSaveList = isComingFromSave || mazIdFeedTypeSave;
            // In a normal list the save click is passed on only when the host is a
            // RecyclerFragment; with any other host it does nothing.
            if (v.getId() == R.id.imageViewSave) {
                if (isSaveList) {
                    // In saved lists the icon removes the item; the helper returns the list to show.
                    menus = SaveDeleteUtils.onSavedIconClickEvent(position, activity, fragment, menus, ListViewAdapter.this);
                } else if (fragment instanceof RecyclerFragment) {
                    SaveUtils.onSavedIconClickEvent(activity, fragment, new SaveActionItem(menu, position, false, false, false, false));
                }
            } else if (v.getId() == R.id.imageViewShare) {
                ShareUtils.shareItem(activity, menu, isSaveList);
            } else if (isComingFromSave) {
                ThemeClickUtils.onRowClickedEvent(activity, menu, position, null, menus, true, false, false, "", 0, null, false, false);
            } else {
                ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);
            }
        }
    }

    public class CustomViewHolder extends MainViewHolder {
        private TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
        }
    }

    public class DfpAdViewHolder extends MainViewHolder {
        private PublisherAdView publisherAdView;

        public DfpAdViewHolder(View view) {
            super(view);
            publisherAdView = view.findViewById(R.id.publisherAdView);
            // Starts the tag at 0 so that the first bind can unbox it as an Integer.
            publisherAdView.setTag(0);
        }
    }

    /**
     * Replaces the rows in place with the section's new items; the caller notifies the adapter.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {
        // Nothing changes when either list is null; because the list is refilled rather than
        // replaced, the caller's own list changes too.
        if (this.menus != null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);
        }
    }
}
