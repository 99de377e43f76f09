/*
 * Shows a horizontal RecyclerView row of feed entries: article and video cards, section header
 * labels, hidden placeholder ads and DFP banner ads. getItemViewType sorts each ItemNAd into one
 * of four view types, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * it from the Menu behind that position. Two flags fixed at construction, isComingFromSave and
 * mazIdFeedTypeSave, switch the cards into saved-list mode. In that mode the offline and download
 * handling is skipped, and save clicks delete items through SaveDeleteUtils, which may replace the
 * backing list. The screen width used by the reading-progress bar is read when each article holder
 * is built, which always happens before that holder is bound.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.Display;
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

public class EdgeViewAdapter extends RecyclerView.Adapter<EdgeViewAdapter.MainViewHolder> {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder. Any code other than
     * ARTICLE, AD or DFP_AD falls to the header layout, so CUSTOM_FEED is also the fallback.
     */
    private final int CUSTOM_FEED = 1;
    private final int ARTICLE = 2;
    private final int AD = 3;
    private final int DFP_AD = 4;
    /**
     * Screen width in pixels, set by setScreenWidth from each ArticleViewHolder constructor and
     * used to size the progress strip in onBindViewHolder.
     */
    private int maxWidth;
    Context context;
    private ArrayList<ItemNAd> menus;
    private int heightOfItemView;
    private int widthOfItemView;
    private Fragment fragment;
    private int sectionIdentifier;
    private Activity activity;
    private boolean isComingFromSave;
    private String mazIdIdentifier;
    /**
     * Computed once from the feed item for mazIdIdentifier, so the adapter keeps treating a
     * saved-type feed as saved even if the feed changes later.
     */
    private final boolean mazIdFeedTypeSave;
    private Typeface typeface;
    private Typeface headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;

    public EdgeViewAdapter(Context context, ArrayList<ItemNAd> menus, int widthOfItemView, int heightOfItemView, Fragment fragment, int sectionIdentifier, boolean isComingFromSave, String mazIdIdentifier) {
        this.context = context;
        this.menus = menus;
        this.heightOfItemView = heightOfItemView;
        this.widthOfItemView = widthOfItemView;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        // The cast needs the context to be an Activity, because setScreenWidth and the row-click
        // path both use it as one.
        activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // Font and header settings are read inside a try block. If any call throws, the fields it
        // has not reached stay null or false, and binding then keeps the layout's own typeface,
        // colour and case.
        if (!AppUtils.isEmpty(context)) {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder viewHolder = null;
        View view;
        // The layout choice follows the code from getItemViewType. An unknown code gets the header
        // layout and CustomViewHolder.
        if (viewType == ARTICLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.edge_view_items, parent, false);
            viewHolder = new ArticleViewHolder(view);
        } else if (viewType == AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            viewHolder = new AdViewHolder(view);
        } else if (viewType == DFP_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            viewHolder = new DfpAdViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            viewHolder = new CustomViewHolder(view);
        }
        return viewHolder;
    }

    private void handleDownloading(ArticleViewHolder holder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, holder.progressBar, holder.imageViewEdgeItemShare, holder.imageViewEdgeItemSave, holder.imageViewDownload, holder.offlineAvail, holder.downloading, activity, false);
    }

    @Override
    public void onBindViewHolder(final MainViewHolder holder, final int position) {
        // DFP ad entries are not Menu objects, so menu stays null for them. Only the article
        // branch checks for null; the header branch assumes a Menu is present.
        Menu menu = null;
        if (!menus.get(position).isDfpAd())
            menu = (Menu) menus.get(position);
        if (holder instanceof ArticleViewHolder) {
            if (menu == null)
                return;
            final ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;

            // In saved or saved-type feeds the offline check and the download icon handling are
            // both skipped, and the card keeps whatever those views show by default.
            if (!isComingFromSave && !mazIdFeedTypeSave)
                ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.relativeLayoutEdgeViewRootContainer, articleViewHolder.itemView, articleViewHolder.imageViewEdgeItemSave, articleViewHolder.imageViewEdgeItemShare, null);

            if (!isComingFromSave && !mazIdFeedTypeSave)
                handleDownloading(articleViewHolder, menu);

            if (typeface != null) {
                articleViewHolder.textViewEdgeitemArticle.setTypeface(typeface);
            }

            articleViewHolder.textViewEdgeitemArticle.setText(menu.getTitle());
            if (menu.getImage() != null) {
                // getBestImageUrl picks a URL from the item's size list using the fixed width
                // argument, and it is passed to loadImage with the raw image value. When there is
                // no image, the previous bind's picture is not cleared.
                String url = ImageCoverHandler.getBestImageUrl(menu.getSizes(), 414, menu.getImage());
                ImageCoverHandler.loadImage(menu.getImage(), url, articleViewHolder.imageViewEdgeItemArticle);
                articleViewHolder.imageViewEdgeItemArticle.setContentDescription(menu.getImageAltTag());
            }
            // Every type except "menu" gets a 2dp strip along the bottom whose width is the read
            // fraction of the screen. For example, with maxWidth 1080 and a stored percentage of
            // 0.25, the strip is 270 px wide.
            if (!menu.getType().equalsIgnoreCase("menu")) {
                float usagePercentage = RememberSpot.getInstance(context).getPercentage(menu);
                int widthUsed = (int) (maxWidth * usagePercentage);
                articleViewHolder.rememberSpot.setVisibility(View.VISIBLE);
                articleViewHolder.rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                // On the Bloomberg build, black overrides the secondary colour set just above.
                if (AppConstants.isBloomberg()) {
                    articleViewHolder.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthUsed, (int) AppUtils.dipToPixels(context, 2));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                articleViewHolder.rememberSpot.setLayoutParams(params);
            } else {
                articleViewHolder.rememberSpot.setVisibility(View.GONE);
            }
            // These four types cannot be saved, so their save icon is hidden. Every other type
            // shows it before setSaveStatus sets its state.
            if (menu.getType().equalsIgnoreCase("menu") || menu.getType().equalsIgnoreCase("pdf") || menu.getType().equalsIgnoreCase("deeplink") || menu.getType().equalsIgnoreCase("live")) {
                articleViewHolder.imageViewEdgeItemSave.setVisibility(View.GONE);
            } else {
                articleViewHolder.imageViewEdgeItemSave.setVisibility(View.VISIBLE);
            }
            // Both "vid" and "audio" show the play overlay, and the type match ignores case.
            if (menu.getType().equalsIgnoreCase("vid") || "audio".equalsIgnoreCase(menu.getType())) {
                articleViewHolder.imageViewEdgeItemPlayVideo.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.imageViewEdgeItemPlayVideo.setVisibility(View.GONE);
            }
            // The last argument tells setSaveStatus whether the list is a saved list, covering
            // both the saved screen and saved-type feeds.
            SaveDeleteUtils.setSaveStatus(menu, articleViewHolder.imageViewEdgeItemSave, context, isComingFromSave || mazIdFeedTypeSave);

            // Share is hidden for "menu" and "pdf" only outside saved contexts; in saved lists
            // share always stays visible.
            if (!isComingFromSave && !mazIdFeedTypeSave && ("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()))) {
                articleViewHolder.imageViewEdgeItemShare.setVisibility(View.GONE);
            } else
                articleViewHolder.imageViewEdgeItemShare.setVisibility(View.VISIBLE);

            // hideSaveIcon runs after the type-based visibility, so any change it makes to the
            // save icon is the one that remains.
            SaveUtils.hideSaveIcon(articleViewHolder.imageViewEdgeItemSave);
        } else if (holder instanceof CustomViewHolder) {
            CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            if (!AppUtils.isEmpty(headerTypeFace))
                customViewHolder.textViewHeader.setTypeface(headerTypeFace);
            if (!AppUtils.isEmpty(headerColorName))
                customViewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            // With the header-caps setting, the title is upper-cased using the default locale;
            // otherwise it is shown as given.
            if (isHeaderCaps)
                customViewHolder.textViewHeader.setText(menu.getTitle().toUpperCase());
            else
                customViewHolder.textViewHeader.setText(menu.getTitle());
        } else if (holder instanceof DfpAdViewHolder) {
            DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            // The constructor starts the tag at 0. Each bind passes the stored value and position
            // to displayDfpAd and keeps the value it returns, so the state carries over when the
            // holder is reused.
            Integer dfpTagValue = (Integer) dfpAdViewHolder.publisherAdView.getTag();
            int dfpNewTagValue = DfpAdUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, dfpTagValue, null, null, position);
            dfpAdViewHolder.publisherAdView.setTag(dfpNewTagValue);
        } else {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Entries of type "ad" or "extra" (the latter only outside saved contexts) are bound
            // as hidden views that occupy no visible content.
            adViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the default display's size in pixels and keeps the width in maxWidth. It is called
     * from each article holder constructor, so it runs before any article is bound.
     */
    private void setScreenWidth() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxWidth = size.x;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives a count of 0 instead of failing on size().
        if (!AppUtils.isEmpty(menus) && menus.size() > 0)
            return menus.size();
        else
            return 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the article card's views and resizes them to the adapter's item width and height. One
     * click listener serves the card, title, save, share, download and offline views, and it
     * dispatches on the clicked view's id.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {
        private RelativeLayout relativeLayoutEdgeViewRootContainer;
        private MazImageView imageViewEdgeItemArticle;
        private ImageView imageViewEdgeItemArticleShadow;
        private ImageView imageViewEdgeItemPlayVideo;
        private TextView textViewEdgeitemArticle;
        private View viewEdgeBackground;
        private ImageView imageViewEdgeItemShare;
        private ImageView imageViewEdgeItemSave;
        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;
        public View rememberSpot;
        private RelativeLayout relativeLayout;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            relativeLayoutEdgeViewRootContainer = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutEdgeViewRootContainer);
            imageViewEdgeItemArticle = (MazImageView) itemView.findViewById(R.id.imageViewEdgeItemArticle);
            imageViewEdgeItemArticleShadow = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemArticleShadow);
            imageViewEdgeItemPlayVideo = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemPlayVideo);
            textViewEdgeitemArticle = (TextView) itemView.findViewById(R.id.textViewEdgeItemArticle);
            viewEdgeBackground = itemView.findViewById(R.id.viewEdgeBackground);
            imageViewEdgeItemShare = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemShare);
            imageViewEdgeItemSave = (ImageView) itemView.findViewById(R.id.imageViewEdgeItemSave);
            imageViewDownload = (ImageView) itemView.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = (LinearLayout) itemView.findViewById(R.id.offlineAvail);
            downloading = (TextView) itemView.findViewById(R.id.downloading);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayoutEdgeViewRootContainer);
            // The image and its shadow share one LayoutParams, so both are exactly
            // heightOfItemView tall and match the parent width.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightOfItemView);
            imageViewEdgeItemArticle.setLayoutParams(imageParams);
            imageViewEdgeItemArticleShadow.setLayoutParams(imageParams);
            // The background block is half the item height; for example, 400 px gives 200.
            RelativeLayout.LayoutParams viewEdgeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightOfItemView / 2);
            viewEdgeBackground.setLayoutParams(viewEdgeParams);
            // relativeLayout is looked up with the same id as relativeLayoutEdgeViewRootContainer.
            // Setting the card width here fixes every card in the row to widthOfItemView.
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(widthOfItemView, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(rootParams);
            itemView.setOnClickListener(this);
            textViewEdgeitemArticle.setOnClickListener(this);
            imageViewEdgeItemSave.setOnClickListener(this);
            imageViewEdgeItemShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The secondary feed colour tints both the progress strip and the download progress
            // bar. Bind sets the strip colour again each time.
            int mColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot = itemView.findViewById(R.id.rememberSpot);
            rememberSpot.setBackgroundColor(mColor);
            progressBar.setProgressTintList(ColorStateList.valueOf(mColor));
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                // MULTIPLY with black darkens the save icon for the Bloomberg build.
                imageViewEdgeItemSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewEdgeItemShare.setOnClickListener(this);
            }

            setScreenWidth();
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1), or beyond the end after items were
            // removed. The range check drops such clicks instead of indexing out of bounds.
            int position = getAdapterPosition();
            if (position < menus.size() && position >= 0) {
                Menu menu = (Menu) menus.get(position);
                switch (v.getId()) {
                    case R.id.imageViewEdgeItemSave:
                        if (isComingFromSave || mazIdFeedTypeSave) {
                            // In saved lists a save tap deletes the item. The helper returns the
                            // list the adapter should keep, and that list replaces menus.
                            menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, fragment, menus, EdgeViewAdapter.this);
                        } else {
                            // Outside saved lists, a save tap only acts when the host fragment is
                            // a RecyclerFragment.
                            if (fragment instanceof RecyclerFragment) {
                                SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(menu, position, false, false, false, false));
                            }
                        }
                        break;
                    case R.id.imageViewEdgeItemShare:
                        // The flag tells ShareUtils whether the item comes from a saved list.
                        ShareUtils.shareItem(context, menu, isComingFromSave || mazIdFeedTypeSave ? true : false);
                        break;
                    case R.id.imageViewCardItemDownload:
                        // Only when the download helper returns true does the card switch from the
                        // download icon to the downloading label.
                        if (DownloadUtils.handleDownLoadAction(menu, context, false)) {
                            downloading.setVisibility(View.VISIBLE);
                            imageViewDownload.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.offlineAvail:
                        DownloadUtils.deleteDownloadedFile(menu, offlineAvail, imageViewDownload, context);
                        break;
                    default:
                        // Taps on the card or the title open the item. From the saved screen the
                        // open goes through ThemeClickUtils with the Activity. Otherwise the
                        // fragment is cast to RecyclerFragment, so it must be one; this branch
                        // checks isComingFromSave alone, not mazIdFeedTypeSave.
                        if (isComingFromSave) {
                            ThemeClickUtils.onRowClickedEvent(activity, menu, position, null, menus, isComingFromSave, false, false, "", 0, null, false, false);
                        } else {
                            ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);
                        }
                        break;
                }
            }
        }
    }

    public class CustomViewHolder extends MainViewHolder {

        public TextView textViewHeader;

        public CustomViewHolder(View itemView) {
            super(itemView);
            textViewHeader = (TextView) itemView.findViewById(R.id.textViewHeader);
        }
    }

    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * DFP entries are checked first, because only non-DFP entries can be cast to Menu. "header"
     * maps to CUSTOM_FEED. "ad" always maps to AD, while "extra" maps to AD only outside saved
     * contexts. Every other type, including "extra" in a saved list, maps to ARTICLE.
     */
    @Override
    public int getItemViewType(int position) {
        ItemNAd item = menus.get(position);
        if (item.isDfpAd()) {
            return DFP_AD;
        } else {
            Menu menu = (Menu) menus.get(position);
            if (menu.getType().equalsIgnoreCase("header"))
                return CUSTOM_FEED;
            else if (menu.getType().equalsIgnoreCase("ad") || (menu.getType().equalsIgnoreCase("extra") && !isComingFromSave && !mazIdFeedTypeSave))
                return AD;
            else
                return ARTICLE;
        }
    }

    public class DfpAdViewHolder extends MainViewHolder {
        PublisherAdView publisherAdView;

        public DfpAdViewHolder(View view) {
            super(view);
            publisherAdView = view.findViewById(R.id.publisherAdView);
            // The tag starts at 0 so the first bind passes a non-null Integer into displayDfpAd.
            publisherAdView.setTag(0);
        }
    }

    /**
     * Replaces the contents of the existing list in place, keeping the same list object. If either
     * list is null, nothing changes. No change notification is sent here, so the views refresh
     * only when a notify call follows.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {
        if (this.menus != null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);
        }
    }

}
