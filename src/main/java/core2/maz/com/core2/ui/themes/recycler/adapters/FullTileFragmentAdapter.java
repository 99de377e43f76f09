/*
 * Shows a mixed list of ItemNAd entries as a single column of full-width tiles: article cards,
 * section headers, hidden ad slots and DFP ad views. getItemViewType picks the kind from isDfpAd
 * and the Menu type string, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. Fonts and header colour are read once in the constructor and shared by every later
 * bind. Article clicks are matched back to the list entry by adapter position and sent to the
 * fragment or to the save, share and download helpers. In save mode a save click can replace the
 * adapter's list with the one the helper returns.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class FullTileFragmentAdapter extends RecyclerView.Adapter<FullTileFragmentAdapter.MainViewHolder> {


    /**
     * View type codes returned by getItemViewType; CUSTOM_FEED marks header rows, and
     * onCreateViewHolder gives any code other than ARTICLE, AD or DFP_AD the header layout.
     */
    private final int CUSTOM_FEED = 1;
    private final int ARTICLE = 2;
    private final int AD = 3;
    private final int DFP_AD = 4;
    private Context context;
    private ArrayList<ItemNAd> menus;
    private Fragment fragment;
    private int sectionIdentifier;
    /**
     * Passed to AppUtils.getFullTileColumnWidth to get the pixel width that article images are
     * sized to.
     */
    private int noOfColumn = 1;
    private Typeface typeface;
    private Typeface headerTypeFace;
    private String headerColorName;
    private boolean isHeaderCaps;
    private boolean isComingFromSave;
    private Activity activity;
    private String mazIdIdentifier;
    /**
     * Computed once in the constructor from the feed item looked up by mazIdIdentifier; when true,
     * save and share calls behave as they do when isComingFromSave is set.
     */
    private final boolean mazIdFeedTypeSave;


    public FullTileFragmentAdapter(Context context, ArrayList<ItemNAd> menus, Fragment fragment, int sectionIdentifier, int noOfColumn, boolean isComingFromSave, String mazIdIdentifier) {

        this.context = context;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.menus = menus;
        this.noOfColumn = noOfColumn;
        // The context is cast to Activity, so building the adapter with a non-Activity context
        // throws ClassCastException; activity is later handed to the download icon helper and to
        // row clicks.
        activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));


        // Fonts and header styling load only when the list is non-empty at construction; an
        // adapter built with an empty list and filled later through setUpdatedMazIdItems keeps
        // null typefaces and colour, so binds skip those settings.
        if (menus != null && !menus.isEmpty()) {
            if (!AppUtils.isEmpty(context)) {
                // If a FontManger call throws, the fields assigned before it keep their values and
                // the rest stay null or false.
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

    }

    /**
     * Derives the image height that keeps the item's aspect ratio at the given width, e.g.
     * columnWidth 1080, width 800, height 600 gives 1080 * 600 / 800 = 810; integer division
     * truncates, and a zero width or height falls back to a square of columnWidth.
     */
    private int getViewHeight(int columnWidth, int width, int height) {
        if (width == 0 || height == 0)
            return columnWidth;
        return columnWidth * height / width;
    }

    private void handleDownloading(FullTileFragmentAdapter.ArticleViewHolder holder, Menu menu) {
        DownloadUtils.handleDownloadIcon(menu, holder.progressBar, holder.imageShare, holder.imageSave, holder.imageViewDownload, holder.offlineAvail, holder.downloading, activity, false);
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows.
        if (AppUtils.isEmpty(menus) || menus.size() <= 0) {
            return 0;
        }
        return menus.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The DFP check must come first because DFP entries are not Menu objects; only after it is
        // the entry cast. Type "header" maps to CUSTOM_FEED, "ad" or "extra" to AD, and every
        // other type, including null, to ARTICLE, since the literal's equalsIgnoreCase accepts
        // null.
        ItemNAd itemNAd = menus.get(position);
        if (itemNAd.isDfpAd()) {
            return DFP_AD;
        } else {
            Menu menuItem = (Menu) itemNAd;
            if ("header".equalsIgnoreCase(menuItem.getType())) {
                return CUSTOM_FEED;
            }
            return "ad".equalsIgnoreCase(menuItem.getType()) || "extra".equalsIgnoreCase(menuItem.getType()) ? AD : ARTICLE;
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {

        Menu menu = null;
        // menu stays null for DFP entries; only the article branch checks it, while header rows
        // never come from DFP entries.
        boolean isDfpAd = menus.get(position).isDfpAd();
            if (!isDfpAd)
                menu = (Menu) menus.get(position);

            if (holder instanceof FullTileFragmentAdapter.ArticleViewHolder) {

                if (menu != null) {

                    FullTileFragmentAdapter.ArticleViewHolder articleViewHolder = (FullTileFragmentAdapter.ArticleViewHolder) holder;
                    ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.fullTileContiner, articleViewHolder.fullTileContiner, articleViewHolder.imageSave, articleViewHolder.imageShare, null);


                    // For live, menu, pdf, apdf and deeplink items the save icon is hidden; for
                    // all other types it is shown and its state set by SaveUtils.handleSaveStatus.
                    if ("live".equalsIgnoreCase(menu.getType()) || "menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType()) || "deeplink".equalsIgnoreCase(menu.getType())) {
                        articleViewHolder.imageSave.setVisibility(View.GONE);
                    } else {
                        articleViewHolder.imageSave.setVisibility(View.VISIBLE);
                        SaveUtils.handleSaveStatus(menu, articleViewHolder.imageSave, context);

                    }

                    handleDownloading(articleViewHolder, menu);

                    if (typeface != null) {
                        articleViewHolder.tileTitle.setTypeface(typeface);
                    }

                    articleViewHolder.tileTitle.setText(menu.getTitle());
                    // The last row gets no bottom margin and every other row a 10dp gap; new
                    // layout params are set on each bind because a recycled holder may have been
                    // the last row before.
                    if (position == menus.size() - 1) {
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams.setMargins(0, 0, 0, 0);
                        articleViewHolder.mainContainer.setLayoutParams(relativeParams);
                    } else {
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams.setMargins(0, 0, 0, (int) AppUtils.dipToPixels(context, 10));
                        articleViewHolder.mainContainer.setLayoutParams(relativeParams);

                    }


                    // The play overlay appears only for vid and audio items and is cleared
                    // otherwise, since the holder may be reused from a video row.
                    if (menu.getType().equalsIgnoreCase("vid") || "audio".equalsIgnoreCase(menu.getType())) {
                        articleViewHolder.imageViewPlayVideo.setVisibility(View.VISIBLE);
                    } else {
                        articleViewHolder.imageViewPlayVideo.setVisibility(View.GONE);
                    }
                    // Without an image the whole image container is hidden; with one, the view is
                    // given the column width and the aspect-derived height before loading, and
                    // ImageCoverHandler picks the URL from the item's sizes using the column
                    // width.
                    if (menu.getImage() != null) {

                        articleViewHolder.imageContainer.setVisibility(View.VISIBLE);
                        int columnWidth = AppUtils.getFullTileColumnWidth(noOfColumn, (Activity) context);
                        int height = getViewHeight(columnWidth, menu.getWidth(), menu.getHeight());
                        articleViewHolder.tileImage.getLayoutParams().height = height;
                        articleViewHolder.tileImage.getLayoutParams().width = columnWidth;

                        String fileUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), columnWidth, menu.getImage());
                        ImageCoverHandler.loadImage(menu.getImage(), fileUrl, articleViewHolder.tileImage);
                        articleViewHolder.tileImage.setContentDescription(menu.getImageAltTag());
                    } else {
                        articleViewHolder.imageContainer.setVisibility(View.GONE);

                    }
                    // The flag is true on the saved-items screen or for a save-type MazId feed,
                    // which selects the save-screen behaviour in SaveDeleteUtils.
                    SaveDeleteUtils.setSaveStatus(menu, articleViewHolder.imageSave, context, isComingFromSave || mazIdFeedTypeSave);
//                handle share button visibility
                    articleViewHolder.imageShare.setVisibility("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType()) ? View.INVISIBLE : View.VISIBLE);
                    // Called at the end of every bind as well as in the holder constructor, so it
                    // is applied after all the save-icon handling above.
                    SaveUtils.hideSaveIcon(articleViewHolder.imageSave);

                }

            } else if (holder instanceof FullTileFragmentAdapter.CustomViewHolder) {
                FullTileFragmentAdapter.CustomViewHolder customViewHolder = (FullTileFragmentAdapter.CustomViewHolder) holder;
                // Header typeface and colour are applied only when the constructor managed to load
                // them; with caps enabled the title is upper-cased using the default locale.
                if (!AppUtils.isEmpty(headerTypeFace)) {
                    customViewHolder.textViewHeader.setTypeface(headerTypeFace);
                }
                if (!AppUtils.isEmpty(headerColorName)) {
                    customViewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
                }
                if (isHeaderCaps) {
                    customViewHolder.textViewHeader.setText(menu.getTitle().toUpperCase());
                } else {
                    customViewHolder.textViewHeader.setText(menu.getTitle());
                }

            } else if (holder instanceof FullTileFragmentAdapter.DfpAdViewHolder) {
                    FullTileFragmentAdapter.DfpAdViewHolder dfpAdViewHolder = (FullTileFragmentAdapter.DfpAdViewHolder) holder;
                    // The view's tag carries the status returned by the previous displayDfpAd call
                    // for this view, seeded with 0 by the holder constructor, and is passed back
                    // in so a recycled ad view's prior state reaches DfpAdUtils.
                    int status = DfpAdUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, (Integer) dfpAdViewHolder.publisherAdView.getTag(), null, null, position);
                    dfpAdViewHolder.publisherAdView.setTag(status);


            } else {
                // This is the fallback for any holder not matched above; ad and extra entries keep
                // their position in the list but their row is hidden.
                FullTileFragmentAdapter.AdViewHolder adViewHolder = (FullTileFragmentAdapter.AdViewHolder) holder;
                if (adViewHolder != null) {
                    adViewHolder.itemView.setVisibility(View.GONE);

                }
            }

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder itemViewHolder = null;
        // Maps the view type to its layout; CUSTOM_FEED and any unknown code get the header
        // layout.
        if (viewType == ARTICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_tile_layout_items, parent, false);
            itemViewHolder = new FullTileFragmentAdapter.ArticleViewHolder(view);

        } else if (viewType == AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            itemViewHolder = new FullTileFragmentAdapter.AdViewHolder(view);

        } else if (viewType == DFP_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            itemViewHolder = new FullTileFragmentAdapter.DfpAdViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            itemViewHolder = new FullTileFragmentAdapter.CustomViewHolder(view);
        }
        return itemViewHolder;
    }

    /**
     * Replaces the contents in place, so the same list object, shared with the caller that passed
     * it to the constructor, stays in use; nothing changes if either list is null.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> menus) {

        if (this.menus != null && menus != null) {
            this.menus.clear();
            this.menus.addAll(menus);

        }
    }


    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);

        }

    }

    /**
     * Holds the ad view for DFP entries and seeds its tag with 0, the starting status that
     * onBindViewHolder reads.
     */
    public class DfpAdViewHolder extends MainViewHolder {

        PublisherAdView publisherAdView;

        public DfpAdViewHolder(View itemView) {
            super(itemView);
            if (publisherAdView == null) {
                publisherAdView = (PublisherAdView) itemView.findViewById(R.id.publisherAdView);
            }
            publisherAdView.setTag(0);
        }
    }

    /**
     * Looks up all tile views once; the holder itself is the click listener for the row, the tile
     * body, save, share, download and offline views, and onClick tells them apart by view id.
     */
    public class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {


        private MazImageView tileImage;
        private TextView tileTitle;
        private LinearLayout fullTileContiner;
        private ImageView imageShare;
        private ImageView imageSave;
        public View rememberSpot;
        ImageView imageViewDownload;
        LinearLayout offlineAvail;
        TextView downloading;
        ProgressBar progressBar;
        ImageView imageViewPlayVideo;
        RelativeLayout imageContainer;
        RelativeLayout mainContainer;


        public ArticleViewHolder(View itemView) {
            super(itemView);
            mainContainer = (RelativeLayout) itemView.findViewById(R.id.fullTile_main_container);
            tileImage = (MazImageView) itemView.findViewById(R.id.iv_full_tile);
            tileTitle = (TextView) itemView.findViewById(R.id.tv_fullTile_title);
            fullTileContiner = (LinearLayout) itemView.findViewById(R.id.fullTile_parent);
            imageShare = (ImageView) itemView.findViewById(R.id.imageViewItemShare);
            imageSave = (ImageView) itemView.findViewById(R.id.imageViewItemSave);
            rememberSpot = itemView.findViewById(R.id.rememberSpot);
            imageViewDownload = (ImageView) itemView.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = (LinearLayout) itemView.findViewById(R.id.offlineAvail);
            downloading = (TextView) itemView.findViewById(R.id.downloading);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            imageViewPlayVideo = (ImageView) itemView.findViewById(R.id.imageViewPlayVideo);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.image_continer);
            itemView.setOnClickListener(this);
            imageSave.setOnClickListener(this);
            imageShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);


            // The remember-spot marker is tinted with the app feed's secondary colour when the
            // holder is created, not on each bind.
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));

            fullTileContiner.setOnClickListener(this);
            SaveUtils.hideSaveIcon(imageSave);
        }

        @Override
        public void onClick(View v) {


            // The position is read at click time because the holder may have been rebound;
            // NO_POSITION, seen while the list is changing, and positions past the list end are
            // ignored.
            int position = getAdapterPosition();

            if (position != RecyclerView.NO_POSITION && position < menus.size()) {

                Menu menu = (Menu) menus.get(position);
                switch (v.getId()) {
                    case R.id.fullTile_parent:

                        // Row clicks are handled by a RecyclerFragment itself or, from a
                        // SaveFragment, through ThemeClickUtils with the whole list; other
                        // fragment types do nothing.
                        if (fragment instanceof RecyclerFragment) {
                            ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);
                        } else if (fragment instanceof SaveFragment) {

                            ThemeClickUtils.onRowClickedEvent(activity, menu, position, null, menus, isComingFromSave, false, false, "", 0, null, false, false);
                        }

                        break;
                    case R.id.imageViewItemSave:

                        // In save mode SaveDeleteUtils gets the adapter and list and returns the
                        // list the adapter keeps using; otherwise saving runs only when hosted in
                        // a RecyclerFragment.
                        if (isComingFromSave || mazIdFeedTypeSave) {
                            menus = SaveDeleteUtils.onSavedIconClickEvent(position, context, fragment, menus, FullTileFragmentAdapter.this);
                        } else {

                            if (fragment instanceof RecyclerFragment) {
                                SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(menu, position, false, false, false, false));
                            }
                        }
                        break;
                    case R.id.imageViewItemShare:
                        ShareUtils.shareItem(context, menu, isComingFromSave || mazIdFeedTypeSave);
                        break;
                    case R.id.imageViewCardItemDownload:
                        // The download icon is swapped for the downloading label only when
                        // handleDownLoadAction reports that it started.
                        if (DownloadUtils.handleDownLoadAction(menu, context, false)) {
                            downloading.setVisibility(View.VISIBLE);
                            imageViewDownload.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.offlineAvail:
                        // Tapping the offline-available badge removes the downloaded file and
                        // passes the badge and download icon to the helper.
                        DownloadUtils.deleteDownloadedFile(menu, offlineAvail, imageViewDownload, context);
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

    /**
     * Common base type so onCreateViewHolder can return any of the four holder kinds and
     * onBindViewHolder can tell them apart with instanceof.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

}
