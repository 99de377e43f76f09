/*
 * A RecyclerView adapter over a list of Menu items. Items of type header, ad or extra get the AD
 * view type and are hidden on bind; all others are bound by GridViewHolder with sizes the caller
 * supplies, and position 0 uses the single size. The holder handles the download, save, share and
 * offline taps itself; a tap on the cover or the title opens the item through ThemeClickUtils. In
 * a save list a save tap may swap the menus list for the one SaveDeleteUtils returns.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid theme's cells: a cover with its title and the save, share and download icons. The first
 * item spans both columns and shows its cover at the single size; the others use the regular size. "header", "ad" and "extra" items give hidden cells.
 */
public class GridFragmentAdapter extends RecyclerView.Adapter<GridFragmentAdapter.MainViewHolder> {
    /**
     * View types: AD gives a hidden cell and COVER a grid cell.
     */
    private static final int AD = 0, COVER = 1;
    private final Context context;
    private final Activity activity;
    /**
     * Pixel sizes come from the caller: single for position 0, regular for every other cell.
     */
    private final int regularWidth, regularHeight, singleWidth, singleHeight, sectionIdentifier;
    /**
     * Not final, because deleting from a save list replaces it with the list SaveDeleteUtils
     * returns.
     */
    private ArrayList<Menu> menus;
    private final GridFragment gridFragment;
    /**
     * True when the Maz ID feed item is of the save type. That feed is then treated like the saved
     * screen for save status, save taps and sharing.
     */
    private final boolean isComingFromSave, mazIdFeedTypeSave;
    private final String mazIdIdentifier;

    public GridFragmentAdapter(Context context, int regularWidth, int regularHeight, int singleWidth, int singleHeight, ArrayList<Menu> menus,
                               int sectionIdentifier, GridFragment gridFragment, int contentType, GridLayoutManager gridLayoutManager,
                               RecyclerView recyclerView, boolean isComingFromSave, String mazIdIdentifier) {
        this.context = context;
        this.activity = (Activity) context;
        this.regularWidth = regularWidth;
        this.regularHeight = regularHeight;
        this.singleWidth = singleWidth;
        this.singleHeight = singleHeight;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.gridFragment = gridFragment;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazIdIdentifier;
        // This is worked out once at construction, so a later change to that feed item does not
        // reach this adapter.
        mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero cells.
        return menus == null ? 0 : menus.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = menus.get(position).getType();
        // The match ignores case, so "AD" or "Header" is hidden as well.
        return "header".equalsIgnoreCase(type) || "ad".equalsIgnoreCase(type) || "extra".equalsIgnoreCase(type) ? AD : COVER;
    }

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD)
            return new MainViewHolder(inflater.inflate(R.layout.ad, parent, false));
        return new GridViewHolder(inflater.inflate(R.layout.cover_list_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        // Hidden cells are set to GONE on every bind, because holders of that type hold no data to
        // bind.
        if (holder instanceof GridViewHolder)
            ((GridViewHolder) holder).setData(menus.get(position), position);
        else
            holder.itemView.setVisibility(View.GONE);
    }

    /** A payload (sent while a download runs) only updates the cell's download state. */
    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list, or a payload for a hidden cell, falls back to a full bind.
        if (!payloads.isEmpty() && holder instanceof GridViewHolder)
            ((GridViewHolder) holder).handleDownloading(menus.get(position));
        else
            onBindViewHolder(holder, position);
    }

    /** Opens the first, full-width item. */
    public void singleViewClickEvent(Menu menu, int position, boolean isFromAd) {
        // Opens the item the same way regularViewClickEvent does; only the name differs.
        openItem(menu, position, isFromAd);
    }

    /** Opens an item of the two columns. */
    public void regularViewClickEvent(Menu menu, int position, boolean isFromAd) {
        openItem(menu, position, isFromAd);
    }

    /** As the other saved lists, the saved screen opens items without a host fragment. */
    private void openItem(Menu menu, int position, boolean isFromAd) {
        // In the saved screen no host fragment is passed; otherwise the grid fragment's parent is
        // passed. isFromAd is passed through as it comes, and the holder always sends false.
        ThemeClickUtils.onRowClickedEvent(activity, menu, position, menus, null, isComingFromSave, false, false, mazIdIdentifier,
                sectionIdentifier, isComingFromSave ? null : gridFragment.getParentFragment(), false, isFromAd);
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class GridViewHolder extends MainViewHolder implements View.OnClickListener {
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

        public GridViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The cell fills its column (both columns for the first item) with the cover centred.
            view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            ((LinearLayout) view).setGravity(Gravity.CENTER_HORIZONTAL);
            // The six views share one listener, and onClick tells them apart by view id.
            coverItemImage.setOnClickListener(this);
            coverListItemTitle.setOnClickListener(this);
            download.setOnClickListener(this);
            save.setOnClickListener(this);
            share.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
        }

        private void setData(Menu item, int position) {
            // Only index 0 is single, whatever its type. If item 0 is a header it is hidden, and
            // no cover uses the single size.
            boolean isSingle = position == 0;
            int width = isSingle ? singleWidth : regularWidth;
            coverItemImage.setLayoutParams(new RelativeLayout.LayoutParams(width, isSingle ? singleHeight : regularHeight));
            progressBar.getLayoutParams().width = width;
            coverListItemTitle.getLayoutParams().width = width;
            // The image URL is picked from the item's sizes for this cell's width, with the plain
            // image also passed in.
            ImageCoverHandler.loadImage(item.getImage(), ImageCoverHandler.getBestImageUrl(item.getSizes(), width, item.getImage()), coverItemImage);
            coverItemImage.setContentDescription(item.getImageAltTag());
            coverListItemTitle.setText(item.getTitle());
            // Only a null title hides the view; an empty title still takes its place.
            coverListItemTitle.setVisibility(item.getTitle() == null ? View.GONE : View.VISIBLE);
            // The play icon shows for "vid" and "audio" items only.
            imageViewCoverPlayVideo.setVisibility("vid".equalsIgnoreCase(item.getType()) || "audio".equalsIgnoreCase(item.getType()) ? View.VISIBLE : View.GONE);
            // These calls run in this order, and each may change the icon visibility set by the
            // ones before it. SaveDeleteUtils runs after handleSaveStatus and is told whether this
            // is a save list.
            ThemeUtils.checkForOffline(item.getIdentifier(), item.getType(), itemView, coverItemImage, share, save, null);
            SaveUtils.handleSaveStatus(item, save, context);
            handleDownloading(item);
            SaveDeleteUtils.setSaveStatus(item, save, context, isComingFromSave || mazIdFeedTypeSave);
            // Menus are not shared; this is set last, so it decides.
            share.setVisibility("menu".equalsIgnoreCase(item.getType()) ? View.GONE : View.VISIBLE);
        }

        private void handleDownloading(Menu item) {
            DownloadUtils.handleDownloadIcon(item, progressBar, share, save, download, offlineAvail, downloading, activity, false);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives -1 while a change is pending. The range check also covers a
            // list that a save-list delete has just shortened.
            int position = getAdapterPosition();
            if (position < 0 || position >= menus.size())
                return;
            Menu item = menus.get(position);
            int id = v.getId();
            if (id == R.id.download) {
                // The icon switches to "downloading" only when handleDownLoadAction returns true.
                if (DownloadUtils.handleDownLoadAction(item, context, false)) {
                    download.setVisibility(View.GONE);
                    downloading.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.offlineAvail) {
                DownloadUtils.deleteDownloadedFile(item, offlineAvail, download, context);
            } else if (id == R.id.save) {
                // In a save list the tap deletes the item, and the adapter keeps the list that
                // SaveDeleteUtils returns. Elsewhere the save state is toggled through SaveUtils
                // with a SaveActionItem for this position.
                if (isComingFromSave || mazIdFeedTypeSave)
                    menus = SaveDeleteUtils.onSavedIconClickEvent(context, position, gridFragment, menus, GridFragmentAdapter.this);
                else
                    SaveUtils.onSavedIconClickEvent(context, gridFragment, new SaveActionItem(item, position, false, false, false, false));
            } else if (id == R.id.share) {
                ShareUtils.shareItem(context, item, isComingFromSave || mazIdFeedTypeSave);
            } else if (position == 0) {
                singleViewClickEvent(item, position, false);
            } else {
                regularViewClickEvent(item, position, false);
            }
        }
    }
}
