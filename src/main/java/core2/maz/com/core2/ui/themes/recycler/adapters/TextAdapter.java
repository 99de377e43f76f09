/*
 * Shows a list of Menu items as three kinds of row: title rows, styled header rows, and ad or
 * extra rows that stay hidden. getItemViewType maps each item's type string to a row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the same
 * shared menus list. Header styling is read once in the constructor and reused on every header
 * bind. Title rows pass clicks to the hosting fragment, which must be a RecyclerFragment. Whether
 * a title row can be clicked depends on whether its pdf, apdf or hpub content can be opened
 * offline.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.customviews.LetterSpacingTextView;

import java.io.File;
import java.util.ArrayList;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.MainViewHolder> {

    /**
     * The view type constants only need to differ from each other, because onCreateViewHolder and
     * getItemViewType compare them directly.
     */
    private final int ARTICLE = 1;
    private final int AD = 2;
    private final int CUSTOM_FEED = 3;
    int sectionIdentifier;
    ArrayList<Menu> menus;
    Context context;
    Fragment fragment;
    private Typeface headerTypeFace, typeface;
    private String headerColorName;
    private boolean isHeaderCaps;

    public TextAdapter(Context context, ArrayList<Menu> menus, int sectionIdentifier, Fragment fragment) {
        this.context = context;
        this.menus = menus;
        this.sectionIdentifier = sectionIdentifier;
        this.fragment = fragment;
        // With an empty context the font lookups are skipped, so the header fields stay null or
        // false and header rows keep the layout's own font, color and case.
        if (AppUtils.isEmpty(context)) {
            return;
        }
        // Any failure while loading fonts is only printed, and the fields set before the failure
        // keep their values.
        try {
            headerColorName = FontManger.getHeaderColor(context);
            isHeaderCaps = FontManger.isHeaderCaps(context);
            headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
            typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ad and extra checks ignore case, but the header check is exact, so an item typed
        // "Header" is shown as a title row.
        if (menus.get(position).getType().equalsIgnoreCase("ad") || menus.get(position).getType().equalsIgnoreCase("extra")) {
            return AD;
        } else if ("header".equals(menus.get(position).getType())) {
            return CUSTOM_FEED;
        } else
            return ARTICLE;
    }

    @Override
    public TextAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ARTICLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view_items, parent, false);
            return new ArticleViewHolder(view);
        } else if (viewType == CUSTOM_FEED) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            return new CustomViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(TextAdapter.MainViewHolder holder, int position) {
        Menu menuItem = menus.get(position);
        if (holder instanceof ArticleViewHolder) {
            String type = menuItem.getType();
            final ArticleViewHolder recyclerViewHolder = (ArticleViewHolder) holder;
            // Clickability is set on every bind because holders are recycled, and a row made
            // non-clickable for one item must be reset for the next.
            checkOfflinestatus(type, recyclerViewHolder, menuItem.getIdentifier());
            recyclerViewHolder.textViewFeedTitle.setText(menuItem.getTitle());
            // The lock label appears only for "menu" items that PurchaseHelper reports as locked;
            // it is hidden explicitly otherwise so that a recycled row does not keep it.
            if ("menu".equalsIgnoreCase(menuItem.getType()) && PurchaseHelper.getInstance().isLocked(menuItem))
                recyclerViewHolder.tvLocked.setVisibility(View.VISIBLE);
            else
                recyclerViewHolder.tvLocked.setVisibility(View.GONE);
        } else {
            // Any row that is not a title row is either a header or an ad or extra row, and the
            // latter is bound only by hiding its view.
            if (holder instanceof CustomViewHolder) {
                CustomViewHolder viewHolder = (CustomViewHolder) holder;
                // Font and color are applied only when they were loaded in the constructor;
                // otherwise the layout defaults stay.
                if (!AppUtils.isEmpty(headerTypeFace))
                    viewHolder.textViewHeader.setTypeface(headerTypeFace);
                if (!AppUtils.isEmpty(headerColorName))
                    viewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
                if (isHeaderCaps) {
                    viewHolder.textViewHeader.setText(menuItem.getTitle().toUpperCase());
                } else
                    viewHolder.textViewHeader.setText(menuItem.getTitle());
            } else {
                ((TextAdapter.AdViewHolder) holder).itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This method will send callback to on row click.
     */
    class ArticleViewHolder extends MainViewHolder implements View.OnClickListener {

        public TextView textViewFeedTitle, tvLocked;

        public ArticleViewHolder(View v) {
            super(v);
            textViewFeedTitle = (TextView) v.findViewById(R.id.textViewFeedTitle);
            tvLocked = (TextView) v.findViewById(R.id.tvLocked);
            // Under a light color theme the row gets a white background, the tint color for the
            // title, and a shadow color for the lock label.
            if (ColorUtils.isLightColorTheme()) {
                v.setBackgroundColor(context.getResources().getColor(R.color.white));
                textViewFeedTitle.setTextColor(ColorUtils.getTintColor());
                tvLocked.setTextColor(context.getResources().getColor(R.color.color_text_shadow_image));
            }
            // Registering the listener makes the row clickable; a later setClickable(false) in
            // checkOfflinestatus stops touches from reaching it.
            v.setOnClickListener(this);
        }

        /**
         * This method will call when user click on any row item
         */
        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the holder is not bound, and the range check
            // drops such clicks as well as indexes beyond a shrunken list.
            int position = getAdapterPosition();
            if (position < menus.size() && position >= 0) {
                Menu menu = menus.get(position);
                ((RecyclerFragment) fragment).onRowClickedEvent(menu, position, null, false, null, false);
            }
        }
    }

    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View v) {
            super(v);
        }
    }

    public class CustomViewHolder extends MainViewHolder {

        public LetterSpacingTextView textViewHeader;

        public CustomViewHolder(View v) {
            super(v);
            textViewHeader = (LetterSpacingTextView) v.findViewById(R.id.textViewHeader);
            // Header text is drawn with letter spacing 3.
            textViewHeader.setSpacing(3);
        }
    }

    /**
     * Replaces the adapter data with the given list.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> responseSchedule) {
        // The list is refilled in place, so it stays the same object the caller passed in; this
        // method sends no change notification.
        if (menus != null && responseSchedule != null) {
            menus.clear();
            menus.addAll(responseSchedule);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives a count of 0.
        if (AppUtils.isEmpty(menus))
            return 0;
        if (menus.size() > 0)
            return menus.size();
        else
            return 0;
    }


    /**
     * Common base type so that the adapter's type parameter covers all three holder kinds.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Enables or disables row clicks depending on whether pdf and hpub content is available offline.
     */
    private void checkOfflinestatus(String type, ArticleViewHolder recyclerViewHolder,
                                    String mazId) {
        // For pdf and apdf rows, the row stays clickable while online; offline it is clickable
        // only if the Pdfs folder holds "<identifier>.pdf", for example Pdfs/42.pdf for identifier
        // 42.
        if ("pdf".equalsIgnoreCase(type) || "apdf".equalsIgnoreCase(type)) {
            if (!AppUtils.isInternetAvailableOnDevice()) {
                String folderName = "Pdfs";
                String filePath = FileManager.getFolderOnExternalDirectory(folderName).getAbsolutePath();
                File existingFileOnStorage = new File(filePath,
                        "/" + mazId + ".pdf");
                if (existingFileOnStorage.exists()) {
                    recyclerViewHolder.itemView.setClickable(true);
                } else {
                    recyclerViewHolder.itemView.setClickable(false);
                }
            } else {
                recyclerViewHolder.itemView.setClickable(true);
            }
        } else if ("menu".equalsIgnoreCase(type)) {
            // Menu rows, and any type not matched here, are always clickable.
            recyclerViewHolder.itemView.setClickable(true);
        } else if ("hpub".equalsIgnoreCase(type)) {
            // Hpub rows stored locally are clickable whether or not the device is online.
            boolean isAvail = AppUtils.isHpubAvailLocally(mazId);
            if (isAvail) {
                recyclerViewHolder.itemView.setClickable(true);
            } else {
                // When the hpub is not stored locally, the row is clickable only while online.
                recyclerViewHolder.itemView.setClickable(AppUtils.isInternetAvailableOnDevice());
            }
        } else {
            recyclerViewHolder.itemView.setClickable(true);
        }
    }
}
