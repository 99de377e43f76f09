/*
 * Binds search results into RecyclerView rows showing a title, a thumbnail, save and share icons,
 * and a play marker for video and audio items. The list holds ItemNAd entries, and only entries
 * that are not ads are treated as Menu items. The constructor reads fonts once, and
 * onBindViewHolder applies them and sizes the thumbnail after the row's inner layout is measured.
 * Row, title, save and share taps go through ArticleViewHolder.onClick: save and share go to their
 * utilities, and everything else goes to onRowClickedEvent. That method turns the item type into a
 * numeric click code for the hosting SearchActivity, or opens an interstitial or shows a message
 * instead. The context must be an Activity, and row clicks need it to be a SearchActivity.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.themes.interstitial.InterstitialActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

public class SearchListViewAdapter extends RecyclerView.Adapter<SearchListViewAdapter.MyViewHolder> {
    /**
     * Used for fonts, resources and dialogs, and cast to Activity in the constructor, so passing
     * any other Context throws there.
     */
    Context context;
    /**
     * Sent to analytics on every row click, including clicks that end early.
     */
    private String lastQuery;
    /**
     * The only view type getItemViewType returns, so every row uses the same layout and
     * ArticleViewHolder.
     */
    private final int ARTICLE = 2;
    private ArrayList<ItemNAd> menus;
    private Activity activity;
    /**
     * Target width passed to ImageCoverHandler when choosing a thumbnail URL.
     * setDynamicHeightOfImage does not use it, because its local variable of the same name hides
     * this field.
     */
    private final int listImageWidth = 150;
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;
    /**
     * Primary font, applied to titles only when non-null. It stays null if the list was empty at
     * construction or if FontManger threw.
     */
    private Typeface typeface;
    /**
     * Shared PurchaseHelper instance used for the lock and expiry checks.
     */
    private PurchaseHelper helper;

    public SearchListViewAdapter(ArrayList<ItemNAd> menus,
                                 Context context,  String lastQuery) {
        this.menus = menus;
        this.context = context;
        activity = (Activity) context;
        helper = PurchaseHelper.getInstance();
        this.lastQuery = lastQuery;
        // Fonts are looked up only when there is something to show. Any exception is printed, and
        // the affected fields keep their defaults.
        if(menus != null && !menus.isEmpty() && !AppUtils.isEmpty(context))
        {
            try {
                headerColorName = FontManger.getHeaderColor(context);
                isHeaderCaps = FontManger.isHeaderCaps(context);
                headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(context));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, or 0 when AppUtils.isEmpty reports the list empty, so a null list
        // shows no rows.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            return menus.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ARTICLE;
    }

    /**
     * Whether or not the identifier is in the save list, only this row is re-bound, with the menu
     * as payload. A null or empty save list refreshes the whole adapter instead.
     */
    public void handleSaveAction(Menu menu, int position){
        if(CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()){
            if(!CachingManager.getSaveList().contains(menu.getIdentifier())){
                notifyItemChanged(position,menu);
            }else{
                notifyItemChanged(position,menu);
            }
        }else{
            notifyDataSetChanged();
        }
    }

    public boolean isExpired(Menu menu) {
        return AppUtils.isExpired(menu,helper);
    }

    public boolean isLocked(Menu menu) {
        return helper.isLocked(menu);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Ad entries return without binding, so a recycled row keeps whatever it showed for its
        // previous item.
        ItemNAd dfpItem = menus.get(position);
        Menu menu = null;
        if (!dfpItem.isDfpAd()) {
            menu = (Menu) menus.get(position);
        }

        if(menu == null)
            return;
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
        ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), articleViewHolder.outerLayout,  articleViewHolder.itemView, articleViewHolder.imageViewSave,  articleViewHolder.imageViewShare, null);

        // Folders and PDFs cannot be saved. INVISIBLE rather than GONE keeps the icon's space, so
        // titles line up across rows.
        if("menu".equalsIgnoreCase(menu.getType()) || "pdf".equalsIgnoreCase(menu.getType())|| "apdf".equalsIgnoreCase(menu.getType())){
            articleViewHolder.imageViewSave.setVisibility(View.INVISIBLE);
        }else {
            // check save state.
            articleViewHolder.imageViewSave.setVisibility(View.VISIBLE);
            SaveUtils.handleSaveStatus(menu, articleViewHolder.imageViewSave, context);
        }

        if(typeface!=null) {
            articleViewHolder.textViewArticleText.setTypeface(typeface);
        }
        articleViewHolder.textViewArticleText.setText(menu.getTitle());
        // Accessibility text counts from 1. For example, position 2 with title "Budget" reads
        // "Item 3 is Budget".
        articleViewHolder.textViewArticleText.setContentDescription("Item "+ (position + 1) +" is "+ menu.getTitle());

        // The listener removes itself on its first call, so it runs once per bind, after the inner
        // layout has its measured height. Sizing the image before that point would use a height of
        // 0.
        ViewTreeObserver vto = articleViewHolder.innerLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                articleViewHolder.innerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = articleViewHolder.innerLayout.getHeight();
                setDynamicHeightOfImage(articleViewHolder,height);
            }
        });
        AppUtils.getHeightAndWidth(menu.getWidth(), menu.getHeight());
        if (menu.getImage() != null) {
            articleViewHolder.imageViewArticle.setVisibility(View.VISIBLE);
            // Picks a URL from the item's size variants for a width of 150, with the main image
            // also passed to the helper.
            final String thumbUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), listImageWidth, menu.getImage());
            ImageCoverHandler.loadImage(menu.getImage(),thumbUrl,articleViewHolder.imageViewArticle);
            articleViewHolder.imageViewArticle.setContentDescription("Item "+ (position + 1) +" is "+ menu.getImageAltTag());
        } else {
            articleViewHolder.imageViewArticle.setVisibility(View.INVISIBLE);
        }
        // Only "vid" and "audio" get the play overlay. The "video" type, which counts as
        // article-like on click, does not.
        if ("vid".equalsIgnoreCase(menu.getType())  ||
                "audio".equalsIgnoreCase(menu.getType())) {
            articleViewHolder.imageViewListPlayVideo.setVisibility(View.VISIBLE);
        } else {
            articleViewHolder.imageViewListPlayVideo.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_view_items, parent, false);
        return new ArticleViewHolder(v);
    }

    /**
     * Base holder type for the adapter's generic parameter. onBindViewHolder casts it to
     * ArticleViewHolder, which onCreateViewHolder always returns.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View view) {
            super(view);
        }
    }

    public class ArticleViewHolder extends MyViewHolder implements View.OnClickListener {
        public TextView textViewArticleText;
        public MazImageView imageViewArticle;
        public ImageView imageViewSave, imageViewShare,
                imageViewListPlayVideo;
        public RelativeLayout innerLayout,relativeLayoutPlayVideoIconContainer;
        private RelativeLayout bgLayout;
        public RelativeLayout outerLayout;

        public ArticleViewHolder(View view) {
            super(view);
            textViewArticleText = (TextView) view
                    .findViewById(R.id.textViewArticleText);
            imageViewArticle = (MazImageView) view.findViewById(R.id.imageViewArticle);
            imageViewListPlayVideo = (ImageView) view
                    .findViewById(R.id.imageViewListPlayVideo);
            imageViewSave = (ImageView) view.findViewById(R.id.imageViewSave);
            imageViewShare = (ImageView) view.findViewById(R.id.imageViewShare);
            innerLayout = (RelativeLayout) view.findViewById(R.id.innerLayout);
            outerLayout  = (RelativeLayout) view.findViewById(R.id.outerLayout);
            relativeLayoutPlayVideoIconContainer = (RelativeLayout) view.findViewById(R.id.relativeLayoutPlayVideoIconContainer);
            // Save, share, the title and the row itself all route to onClick, which tells them
            // apart by view id.
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            View bbLineView = view.findViewById(R.id.bbLine);
            bbLineView.setVisibility(View.INVISIBLE);
            bgLayout = (RelativeLayout)view.findViewById(R.id.listViewLayoutBG);
            // Default styling: 7 dp bottom padding and a hidden divider line. The Bloomberg branch
            // below removes the padding, shows the line and multiplies the back, share and save
            // icons to black.
            bgLayout.setPadding(0,0,0,(int)AppUtils.dipToPixels(context,7F));

            ImageView imageBackView = (ImageView)view.findViewById(R.id.imageBack);
            if(AppConstants.isBloomberg()){
                bgLayout.setPadding(0,0,0,0);
                bbLineView.setVisibility(View.VISIBLE);
                imageBackView.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewShare.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }else{
                bbLineView.setVisibility(View.INVISIBLE);
                bgLayout.setPadding(0,0,0,(int)AppUtils.dipToPixels(context,7F));
            }
            view.setOnClickListener(this);
            textViewArticleText.setOnClickListener(this);

        }

        @Override
        public void onClick(final View view) {
            final int pos = getAdapterPosition();
            // Taps on ad entries do nothing.
            if (menus.get(pos).isDfpAd()) {
                return;
            }
            final Menu menu = (Menu) menus.get(pos);
            int id = view.getId();
            if (id == R.id.imageViewSave) {
                // All four flags are false for a save started from search results.
                SaveUtils.onSavedIconClickEvent(context, null, new SaveActionItem(menu, pos, false, false,
                        false, false));
            } else if (id == R.id.imageViewShare) {
                ShareUtils.shareFeature(menu, context, false);
            } else {
                onRowClickedEvent(menu, pos, false);
            }
        }
    }

    public void onRowClickedEvent(Menu menu, int pos,boolean isInterstitialLaunched) {
        GoogleAnalyaticHandler.logEventToGA("Search", "Search Query", lastQuery);
        int clickedItem = -1;

        // Maps the type to a click code: 10 for gallery, article, video and hpub; 20 for pdf and
        // apdf; 40 for image; 30 for vid and live; 70 for audio. "article", "pdf", "apdf" and
        // "live" match ignoring case, while the rest must match exactly. Unknown types keep -1, so
        // nothing opens after the analytics event.
        if ("gallery".equals(menu.getType())
                || "article".equalsIgnoreCase(menu.getType())
                || "video".equals(menu.getType())
                || "hpub".equals(menu.getType())) {
            clickedItem = 10;
        } else if ("pdf".equalsIgnoreCase(menu.getType()) || "apdf".equalsIgnoreCase(menu.getType())) {
            clickedItem = 20;
        } else if ("image".equals(menu.getType())) {
            clickedItem = 40;
        } else if ("vid".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType())) {
            // A "vid" item opens InterstitialActivity first when its parent menu has
            // showInterstitial set to true. It passes the whole list, the item and the position,
            // with request code 90. A caller passing isInterstitialLaunched as true skips the
            // interstitial and gets code 30 directly.
            Menu video = AppFeedManager.getParent(menu.getIdentifier());
            if ("vid".equals(menu.getType())
                    && video != null &&
                    video.getShowInterstitial() != null &&
                    video.getShowInterstitial() &&
                    !isInterstitialLaunched) {
                Intent intent = new Intent(activity, InterstitialActivity.class);
                intent.putExtra("menus", menus);
                intent.putExtra("menu", menu);
                intent.putExtra("position", pos);
                activity.startActivityForResult(intent, 90);
                return;
            }
            clickedItem = 30;
        } else if ("audio".equals(menu.getType())) {
            // Audio needs a connection first. Offline, an alert is shown and nothing opens.
            // Online, the parent menu's lock state decides between code 70 and a locked-item
            // message.
            boolean connected = AppUtils.isInternetAvailableOnDevice();
            if (connected){
                Menu audio = AppFeedManager.getParent(menu.getIdentifier());
                boolean isLocked =  isLocked(audio);
                if(!isLocked){
                    clickedItem = 70;
                }else {
                    CtaUtils.handleLockedItemClickMessage(activity, audio);
                    return;
                }
            }else {
                UiUtil.showAlertDialog(activity, context.getString(R.string.no_internet_msg), false);
                return;
            }
        }

        // Only a resolved click code reaches SearchActivity, along with the full result list and
        // the "isSearch" and "row_click" markers.
        if (clickedItem != -1) {
            ((SearchActivity) activity).handleClickEvent(menu.getIdentifier(), (SearchActivity) context, null, pos, clickedItem,
                    "isSearch", true, false, false, menus, "row_click", false, "",false,null,null);
        }
    }

    /**
     * Gives the thumbnail and the play-icon container the same LayoutParams object, so the overlay
     * covers the image exactly. The width comes from the list_view_image_width dimension, and the
     * height is the measured height of the inner layout. For example, an inner layout measured at
     * 240 px gives both views that width by 240 px. The placeholder background and center crop
     * keep the box filled while the image loads or when its aspect ratio differs.
     */
    private void setDynamicHeightOfImage(ArticleViewHolder  articleViewHolder, int height) {
        int listImageWidth = (int) context.getResources().getDimension(R.dimen.list_view_image_width);
        RelativeLayout.LayoutParams dynamicRlp = new RelativeLayout.LayoutParams(listImageWidth, height);
        articleViewHolder.imageViewArticle.setLayoutParams(dynamicRlp);
        articleViewHolder.relativeLayoutPlayVideoIconContainer.setLayoutParams(dynamicRlp);
        articleViewHolder.imageViewArticle.setBackground(ContextCompat.getDrawable(context,
                R.drawable.img_placeholder));
        articleViewHolder.imageViewArticle.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
