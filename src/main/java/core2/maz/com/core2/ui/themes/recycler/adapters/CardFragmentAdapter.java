/*
 * Binds a mixed list of feed items and DFP ad entries to a RecyclerView of cards. getItemViewType
 * picks a row kind for each position, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it. Fonts, header styling and the card width are read once in the
 * constructor and reused for every bind. Whether the list counts as saved (opened from the saved
 * screen, or a MazId feed of the save type) decides four things: whether offline and download
 * state is checked, which icons show, what the save icon does and where a card tap goes. Clicks
 * are handled in the article holder, which reads its item from the shared list at the current
 * adapter position.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the cards theme: each item is a card with its cover at the cover's
 * proportions, title, summary, save, share and download icons and the read strip; "header" items
 * give header rows, "ad" and "extra" items hidden rows, and DFP entries ad rows, as in the edge theme.
 */
public class CardFragmentAdapter extends RecyclerView.Adapter<CardFragmentAdapter.MainViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any code
     * other than ARTICLE, AD and DFP_AD, CUSTOM_FEED included, gets a header holder.
     */
    private final int CUSTOM_FEED = 1;
    private final int ARTICLE = 2;
    private final int AD = 3;
    private final int DFP_AD = 4;
    private Activity activity;
    /**
     * Held by reference, not copied, so the caller's list, the saved-list removal helper and
     * setUpdatedMazIdItems all act on one object; a save-icon click in a saved list may replace it
     * with the list the helper returns.
     */
    private ArrayList<ItemNAd> menus;
    private Fragment fragment;
    private boolean isComingFromSave;
    /**
     * Fixed at construction: true when the feed item found for mazIdIdentifier is a MazId feed of
     * the save type; with isComingFromSave it makes the list a saved list everywhere below.
     */
    private final boolean mazIdFeedTypeSave;
    /** The cards share a column as wide as the screen's short side, less their margins. */
    private final int cardWidth;
    private Typeface typeface;
    private Typeface headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;

    /**
     * The saved screen passes its items as a list of Menu, the themes as a list with ads; both are
     * kept as the same list object, so the caller's list is the one shown.
     */
    @SuppressWarnings("unchecked")
    public CardFragmentAdapter(Activity activity, ArrayList<? extends ItemNAd> menus, Fragment fragment, int sectionIdentifier, boolean isComingFromSave, String mazIdIdentifier) {
        this.activity = activity;
        // The unchecked cast is what lets both list kinds in, but every position not flagged as a
        // DFP ad is later cast to Menu, so such entries must be Menu instances.
        this.menus = (ArrayList<ItemNAd>) menus;
        this.fragment = fragment;
        this.isComingFromSave = isComingFromSave;
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
        // Using the shorter side keeps the width the same in both orientations. Example: on a 1080
        // by 1920 px screen at density 3, 1080 less 16 dp (48 px) gives 1032 px for every card.
        cardWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) - (int) AppUtils.dipToPixels(activity, 16);
        // All four lookups share one guard: if one throws, the stack trace is printed and the
        // fields not yet assigned keep their defaults (null or false), so headers are not
        // upper-cased and titles keep the layout's font.
        try {
            headerColorName = FontManger.getHeaderColor(activity);
            isHeaderCaps = FontManger.isHeaderCaps(activity);
            headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(activity));
            typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each view type gets its own layout; AD rows use the bare MainViewHolder with no bound
        // views, and onBindViewHolder hides them.
        if (viewType == ARTICLE) {
            return new ArticleViewHolder(inflater.inflate(R.layout.card_fragment_adapter_item, parent, false));
        } else if (viewType == AD) {
            return new MainViewHolder(inflater.inflate(R.layout.ad, parent, false));
        } else if (viewType == DFP_AD) {
            return new DfpAdViewHolder(inflater.inflate(R.layout.dfp_ad_layout, parent, false));
        }
        return new CustomViewHolder(inflater.inflate(R.layout.customfeed_layout_listview, parent, false));
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // DFP rows return before the Menu cast below. The ad view's tag holds an Integer that
        // displayDfpAd receives and whose result replaces it, so that value carries over when the
        // same view is bound again.
        if (holder instanceof DfpAdViewHolder) {
            PublisherAdView publisherAdView = ((DfpAdViewHolder) holder).publisherAdView;
            publisherAdView.setTag(DfpAdUtils.displayDfpAd(publisherAdView, (Integer) publisherAdView.getTag(), null, null, position));
            return;
        }
        // From here on every entry is read as a Menu; header rows use only its title, and AD rows
        // use nothing from it.
        Menu menu = (Menu) menus.get(position);
        if (holder instanceof ArticleViewHolder) {
            bindArticle((ArticleViewHolder) holder, menu);
        } else if (holder instanceof CustomViewHolder) {
            TextView textViewHeader = ((CustomViewHolder) holder).textViewHeader;
            if (!AppUtils.isEmpty(headerTypeFace))
                textViewHeader.setTypeface(headerTypeFace);
            if (!AppUtils.isEmpty(headerColorName))
                textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            // With header caps on, the title must be non-null because toUpperCase is called on it
            // directly; the conversion uses the default locale.
            textViewHeader.setText(isHeaderCaps ? menu.getTitle().toUpperCase() : menu.getTitle());
        } else {
            // Only AD rows reach this branch; the view stays in the list but takes no space.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a card from its item. Each visibility is set on both branches because holders are
     * recycled and would otherwise keep the state of the item bound before.
     */
    private void bindArticle(ArticleViewHolder holder, Menu menu) {
        boolean isSaveList = isComingFromSave || mazIdFeedTypeSave;
        String type = menu.getType();
        // Offline state and the download, progress and offline-marker views are evaluated only
        // outside saved lists.
        if (!isSaveList) {
            ThemeUtils.checkForOffline(menu.getIdentifier(), type, holder.root, holder.itemView, holder.imageViewShare, holder.imageViewSave, null);
            DownloadUtils.handleDownloadIcon(menu, holder.progressBar, holder.imageViewShare, holder.imageViewSave, holder.imageViewDownload, holder.offlineAvail, holder.downloading, activity, false);
        }
        if (typeface != null) {
            holder.textViewTitle.setTypeface(typeface);
            holder.textViewSummary.setTypeface(typeface);
        }
        holder.textViewTitle.setText(menu.getTitle());
        holder.textViewSummary.setText(menu.getSummary());
        holder.textViewSummary.setVisibility(AppUtils.isEmpty(menu.getSummary()) ? View.GONE : View.VISIBLE);
        // The image height keeps the ratio of the two returned values at the card width, with
        // size[0] as the divisor, so that value must be non-zero. Example: for {1200, 800} on a
        // 1032 px card, 1032 * 800 / 1200 = 688 px. Multiplying before dividing keeps small ratios
        // from truncating to zero.
        int[] size = AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());
        ViewGroup.LayoutParams imageParams = holder.imageViewCard.getLayoutParams();
        imageParams.height = cardWidth * size[1] / size[0];
        holder.imageViewCard.setLayoutParams(imageParams);
        // The URL is chosen from the item's sizes for the card width, and the alt tag becomes the
        // content description; both steps happen only when the item has an image.
        if (menu.getImage() != null) {
            ImageCoverHandler.loadImage(menu.getImage(), ImageCoverHandler.getBestImageUrl(menu.getSizes(), cardWidth, menu.getImage()), holder.imageViewCard);
            holder.imageViewCard.setContentDescription(menu.getImageAltTag());
        }
        // The play overlay shows for vid and audio items only, matched without regard to case.
        holder.imageViewPlayVideo.setVisibility("vid".equalsIgnoreCase(type) || "audio".equalsIgnoreCase(type) ? View.VISIBLE : View.GONE);
        // The read strip is the card width times the read share, 2 dp high; "menu" items get none.
        if (!"menu".equalsIgnoreCase(type)) {
            // The strip's parent must be a RelativeLayout, since RelativeLayout params aligned to
            // the parent's bottom are set on it. Example: a share of 0.25 on a 1032 px card gives
            // a 258 px strip; the cast truncates.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (cardWidth * RememberSpot.getInstance(activity).getPercentage(menu)), (int) AppUtils.dipToPixels(activity, 2));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            holder.rememberSpot.setLayoutParams(params);
            holder.rememberSpot.setVisibility(View.VISIBLE);
        } else {
            holder.rememberSpot.setVisibility(View.GONE);
        }
        // Items of type menu, pdf, deeplink or live get no save icon; the visibility is set before
        // the two save helpers below so that they act on it afterwards.
        if ("menu".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type) || "deeplink".equalsIgnoreCase(type) || "live".equalsIgnoreCase(type))
            holder.imageViewSave.setVisibility(View.GONE);
        else
            holder.imageViewSave.setVisibility(View.VISIBLE);
        SaveDeleteUtils.setSaveStatus(menu, holder.imageViewSave, activity, isSaveList);
        // As in the edge theme, saved lists always show share.
        if (!isSaveList && ("menu".equalsIgnoreCase(type) || "pdf".equalsIgnoreCase(type)))
            holder.imageViewShare.setVisibility(View.GONE);
        else
            holder.imageViewShare.setVisibility(View.VISIBLE);
        // Runs last, after setSaveStatus, so whatever it decides about the save icon is what
        // shows.
        SaveUtils.hideSaveIcon(holder.imageViewSave);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return AppUtils.isEmpty(menus) ? 0 : menus.size();
    }

    @Override
    public int getItemViewType(int position) {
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
     * Looks up a card's views once and routes all of its clicks through one listener.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        private RelativeLayout root;
        private MazImageView imageViewCard;
        private ImageView imageViewPlayVideo, imageViewSave, imageViewShare, imageViewDownload;
        private TextView textViewTitle, textViewSummary, downloading;
        private LinearLayout offlineAvail;
        private ProgressBar progressBar;
        private View rememberSpot;

        public ArticleViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.relativeLayoutCardItem);
            imageViewCard = view.findViewById(R.id.imageViewCardItem);
            imageViewPlayVideo = view.findViewById(R.id.imageViewCardItemPlayVideo);
            textViewTitle = view.findViewById(R.id.textViewCardItemTitle);
            textViewSummary = view.findViewById(R.id.textViewCardItemSummary);
            imageViewSave = view.findViewById(R.id.imageViewCardItemSave);
            imageViewShare = view.findViewById(R.id.imageViewCardItemShare);
            imageViewDownload = view.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = view.findViewById(R.id.offlineAvail);
            downloading = view.findViewById(R.id.downloading);
            progressBar = view.findViewById(R.id.progressBar);
            rememberSpot = view.findViewById(R.id.rememberSpot);
            // The read strip and the download progress take the feed's secondary colour (black on
            // the Bloomberg build).
            int color = AppConstants.isBloomberg() ? Color.BLACK : CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot.setBackgroundColor(color);
            progressBar.setProgressTintList(ColorStateList.valueOf(color));
            // One listener serves the card and its four controls; onClick tells them apart by view
            // id, and any other id counts as a tap on the card itself.
            view.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Read at click time, so it follows inserts and removals made since the bind;
            // NO_POSITION (-1) and indices past the end of the list are ignored.
            int position = getAdapterPosition();
            if (position < 0 || position >= menus.size())
                return;
            Menu menu = (Menu) menus.get(position);
            boolean isSaveList = isComingFromSave || mazIdFeedTypeSave;
            int id = v.getId();
            // In a normal list the save click is passed on only when the host is a
            // RecyclerFragment; with any other host it does nothing.
            if (id == R.id.imageViewCardItemSave) {
                if (isSaveList) {
                    // In saved lists the icon removes the item; the helper returns the list to show.
                    menus = SaveDeleteUtils.onSavedIconClickEvent(position, activity, fragment, menus, CardFragmentAdapter.this);
                } else if (fragment instanceof RecyclerFragment) {
                    SaveUtils.onSavedIconClickEvent(activity, fragment, new SaveActionItem(menu, position, false, false, false, false));
                }
            } else if (id == R.id.imageViewCardItemShare) {
                ShareUtils.shareItem(activity, menu, isSaveList);
            } else if (id == R.id.imageViewCardItemDownload) {
                // When the helper reports that a download started, the icon is swapped for the
                // downloading label at once, without waiting for a rebind.
                if (DownloadUtils.handleDownLoadAction(menu, activity, false)) {
                    downloading.setVisibility(View.VISIBLE);
                    imageViewDownload.setVisibility(View.GONE);
                }
            } else if (id == R.id.offlineAvail) {
                // Tapping the offline marker deletes this item's downloaded file; the marker and
                // the download icon are handed to the helper.
                DownloadUtils.deleteDownloadedFile(menu, offlineAvail, imageViewDownload, activity);
            } else if (isComingFromSave) {
                ThemeClickUtils.onRowClickedEvent(activity, menu, position, null, menus, true, false, false, "", 0, null, false, false);
            } else {
                ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);
            }
        }
    }

    /**
     * Holder for header rows; only the title text is bound.
     */
    public class CustomViewHolder extends MainViewHolder {
        private TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = itemView.findViewById(R.id.textViewHeader);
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
     * Replaces the cards in place with the section's new items; the caller notifies the adapter.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {
        // Nothing changes when either list is null. Because the stored list is refilled rather
        // than replaced, the caller that passed it in sees the new items too.
        if (this.menus != null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);
        }
    }
}
