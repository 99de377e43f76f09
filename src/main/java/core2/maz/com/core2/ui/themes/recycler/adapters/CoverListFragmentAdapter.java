/*
 * RecyclerView adapter that shows a list of Menu items as cover rows. Items typed header, ad or
 * extra get a hidden placeholder row; every other item gets a cover image, title, play marker and
 * save, share and download controls. The constructor works out once whether the maz-id feed is a
 * save-type feed; that flag or isComingFromSave switches save and share to saved-list behaviour.
 * Clicks on a row's controls all go through handleClickEvent, keyed by view id and the holder's
 * adapter position. The cover width is shared by all rows: when it starts at zero, the first
 * setData computes it and later rows reuse it.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class CoverListFragmentAdapter extends RecyclerView.Adapter<CoverListFragmentAdapter.MainViewHolder> {

    private Context context;
    private ArrayList<Menu> coverList;
    private Activity activity;
    private int sectionIdentifier;
    /**
     * Cover width in pixels, also used for the progress bar width. Zero means setData derives it
     * from the screen on first bind and stores it here.
     */
    private int width;
    private int contentType;
    private Fragment fragment;
    private boolean isComingFromSave;
    private Typeface typeface;
    private String fontName = "BWHaasHead-55Roman.otf";
    private String mazIdIdentifier;
    /**
     * True when the feed looked up by mazIdIdentifier is a save-type feed; it then makes the save
     * and share controls act as they do in the saved list.
     */
    private boolean mazIdFeedTypeSave;

    public CoverListFragmentAdapter(Context context, ArrayList<Menu> coverList,
                                    int sectionIdentifier, Fragment fragment, int contentType,
                                    int identifierWidth, boolean isComingFromSave, String mazIdIdentifier) {
        this.context = context;
        // The context must be an Activity, or this cast throws; the activity is used for click
        // routing, display metrics and download icons.
        this.activity = (Activity) context;
        this.coverList = coverList;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.contentType = contentType;
        this.width = identifierWidth;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
        // If the font asset fails to load, typeface stays null and setData keeps the default font.
        if(!AppUtils.isEmpty(context)) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so getItemViewType and onBindViewHolder are never
        // reached with a null list.
        return (null != coverList && coverList.size() > 0? coverList.size(): 0);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for header, ad and extra items and 1 for everything else; onCreateViewHolder
        // relies on these two values to pick the layout.
        Menu item = coverList.get(position);
        int layoutId = 1;
        if ("header".equalsIgnoreCase(item.getType())||"ad".equalsIgnoreCase(item.getType())||"extra".equalsIgnoreCase(item.getType())) {
            layoutId = 0;
        }
        return layoutId;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Placeholder rows are bound as GONE, so header, ad and extra items take no visible space.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder)holder).itemView.setVisibility(View.GONE);
        }else {
            CoverListViewHolder viewHolder = (CoverListViewHolder) holder;
            viewHolder.setData(coverList.get(position));
        }
    }
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder viewHolder = null;
        // View type 0 inflates the ad layout with a bare AdViewHolder; any other type gets a full
        // cover row.
        if(viewType==0) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            viewHolder = new AdViewHolder(layout);
        }else {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cover_list_item_layout, parent, false);
            viewHolder = new CoverListViewHolder(layout);
        }
        return viewHolder;
    }

    public class CoverListViewHolder extends MainViewHolder implements View.OnClickListener {
        @BindView(R.id.coverItemImage)
        MazImageView coverItemImage;
        @BindView(R.id.coverListItemTitle)
        TextView coverListItemTitle;
        @BindView(R.id.imageViewCoverPlayVideo)
        ImageView imageViewCoverPlayVideo;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;
        @BindView(R.id.download)
        ImageView download;
        @BindView(R.id.save)
        ImageView save;
        @BindView(R.id.share)
        ImageView share;
        @BindView(R.id.offlineAvail)
        LinearLayout offlineAvail;


        @BindView(R.id.downloading)
        TextView downloading;
        public CoverListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The progress bar is 2dp tall and as wide as the cover. It takes whatever width holds
            // when the holder is created.
            int size = Math.round(AppUtils.dipToPixels(context, 2));
            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = size;
            progressBar.setLayoutParams(layoutParams);
            download.setTag(getAdapterPosition());
            progressBar.setTag(getAdapterPosition());

            // All controls share one listener, so handleClickEvent must tell them apart by view
            // id.
            coverItemImage.setOnClickListener(this);
            download.setOnClickListener(this);
            save.setOnClickListener(this);
            share.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            save.setOnClickListener(this);
            share.setOnClickListener(this);
            // Bloomberg builds tint the save and share icons black. Other builds tint them with
            // the secondary colour from the cached app feed.
            if(AppConstants.isBloomberg()) {
                save.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                share.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }else{
                Feed appFeed = CachingManager.getAppFeed();
                save.setColorFilter(CachingManager.getSecondaryColor(appFeed
                                , context), PorterDuff.Mode.MULTIPLY);
                share.setColorFilter(CachingManager.getSecondaryColor(appFeed
                        ,context), PorterDuff.Mode.MULTIPLY);
            }
            // The save icon starts hidden; setData decides per item whether it shows.
            SaveUtils.hideSaveIcon(save);
        }


        public void handleClickEvent(View v, int position) {
            // Rejects positions outside the list, including the -1 that getAdapterPosition returns
            // for a holder that is no longer bound.
            if(position>=coverList.size() || position < 0) {
                return;
            }
            Menu currentItem = coverList.get(position);
            switch (v.getId()) {
                case R.id.coverItemImage: {
                    // A RecyclerFragment handles the row click itself. Any other host goes through
                    // ThemeClickUtils, which also receives the whole list and the saved-list flag.
                    if (fragment instanceof RecyclerFragment) {
                        ((RecyclerFragment) fragment).onRowClickedEvent(currentItem, position, null, false, null, false);
                    }else{
                        ThemeClickUtils.onRowClickedEvent(activity, currentItem, position, coverList, null, isComingFromSave, true, false, "", 0, null, false, false);
                    }
                    break;
                }
                case R.id.download: {
                    // The icon swap happens only when a download actually starts, which is when
                    // handleDownLoadAction returns true.
                    boolean status = DownloadUtils.handleDownLoadAction(currentItem, context, false);
                    if(status) {
                        // show progress
                        download.setVisibility(View.GONE);
                        downloading.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case R.id.offlineAvail: {
                    // Tapping the offline badge removes the downloaded copy; the badge and
                    // download views are passed along so their state can change.
                    DownloadUtils.deleteDownloadedFile(currentItem, offlineAvail, download, context);
                    break;
                }
                case R.id.save: {
                    // In a saved list, the item is removed through SaveDeleteUtils. Its returned
                    // list replaces coverList, and it gets this adapter so it can update the rows.
                    if(isComingFromSave || mazIdFeedTypeSave) {
                        coverList = SaveDeleteUtils.onSavedIconClickEvent(context, position, fragment, coverList, CoverListFragmentAdapter.this);
                    }else {
                        // Outside a saved list, saving only happens when the host fragment is a
                        // RecyclerFragment; otherwise the tap does nothing.
                        if (fragment instanceof RecyclerFragment) {
                            SaveUtils.onSavedIconClickEvent(context, fragment, new SaveActionItem(currentItem, position, false, false, false, false));
                        }
                    }
                    break;
                }
                case R.id.share: {
                    // The boolean tells ShareUtils whether the item comes from a saved-list
                    // context.
                    ShareUtils.shareItem(context, currentItem, (isComingFromSave || mazIdFeedTypeSave) ? true: false);
                    break;
                }
            }
        }


        @Override
        public void onClick(View v) {
            handleClickEvent(v, getAdapterPosition());
        }

        public void setData(Menu item) {
            if(AppConstants.isBloomberg() && typeface!=null) {
                coverListItemTitle.setTypeface(typeface);
            }
            coverListItemTitle.setText(item.getTitle());
            int[] imageSize = AppUtils.getHeightAndWidth(item.getWidth(), item.getHeight());
            // Worked example: a 1080x1920 screen gives minWidth 1080 and a width of 756, which is
            // 70% of the shorter side. Because width is a field, every later row reuses 756.
            if(width==0) {
                DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(activity);
                int height = displayMetrics.heightPixels;
                int minWidth = (height>displayMetrics.widthPixels? displayMetrics.widthPixels :height);
                width = (minWidth * 70) / 100;
            }
            // Height keeps the item's aspect ratio as width * imageSize[1] / imageSize[0]. With
            // imageSize {600, 800} and width 756, that is 756*800/600 = 1008. imageSize[0] must be
            // non-zero.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (width * imageSize[1]) / imageSize[0]);

            coverItemImage.setLayoutParams(layoutParams);
            // The URL is picked from the item's size variants to suit the cover width, falling
            // back on the item's own image.
            String storedValue = ImageCoverHandler.getBestImageUrl(item.getSizes(), width, item.getImage());
            // When progressMap has entries, the cover image is not reloaded for an item whose
            // identifier is in it. With a null or empty map, every row loads its image.
            if(AppFeedManager.progressMap!=null && !AppFeedManager.progressMap.isEmpty()) {
                if(!AppFeedManager.progressMap.containsKey(item.getIdentifier())) {
                    ImageCoverHandler.loadImage(item.getImage(), storedValue, coverItemImage);
                }
            }else{
                ImageCoverHandler.loadImage(item.getImage(), storedValue, coverItemImage);
            }
            coverItemImage.setContentDescription(item.getImageAltTag());
            // The play marker shows only for vid and audio items.
            if ("vid".equalsIgnoreCase(item.getType()) || "audio".equalsIgnoreCase(item.getType())) {
                imageViewCoverPlayVideo.setVisibility(View.VISIBLE);
            } else {
                imageViewCoverPlayVideo.setVisibility(View.GONE);
            }

            // These three helpers set save and download state in this order. Share visibility is
            // set last, so menu items hide share whatever the earlier calls did to it.
            SaveUtils.handleSaveStatus(item, save, context);
            DownloadUtils.handleDownloadIcon(item, progressBar, share, save, download, offlineAvail, downloading, activity, false);
            SaveDeleteUtils.setSaveStatus(item, save, context, (isComingFromSave || mazIdFeedTypeSave? true : false));
            share.setVisibility("menu".equalsIgnoreCase(item.getType()) ? View.GONE : View.VISIBLE);

        }
    }

    public class AdViewHolder extends MainViewHolder {
        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Common base type that lets onCreateViewHolder return either the cover row or the ad
     * placeholder.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the contents of the existing list in place, so other holders of that list see the
     * change. Nothing happens if either list is null. The adapter is not notified here, so a
     * redraw must be requested by the caller.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> coverList) {
        if(null!=this.coverList && null!=coverList) {
            this.coverList.clear();
            this.coverList.addAll(coverList);
        }
    }
}
