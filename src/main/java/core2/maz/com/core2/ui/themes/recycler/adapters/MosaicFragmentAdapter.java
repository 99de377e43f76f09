/*
 * Binds a mixed list of feed rows to a RecyclerView: rows with one large article card, rows with
 * two side-by-side cards, ad slots and section headers, each picked by the view type stored in its
 * MosaicArticleModel. Each row model carries the Menu articles it shows, plus indexes back into
 * the shared menus list. Click handlers use those indexes to fetch the Menu they act on. Binding
 * first resets a recycled holder, then sets save, share, play and download controls by article
 * type and sizes a RememberSpot progress bar under each card. Clicks go to saving, sharing,
 * downloading, or to selectItemForDoubleItem, which opens the item by type through MainActivity or
 * by swapping the parent fragment.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveDeleteUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeClickUtils;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

/**
 * Holds two parallel lists: menus, the feed entries that click handlers index into, and
 * mosaicModelList, one model per adapter row. The inner holder classes read and reassign both
 * through the enclosing instance, so after a saved-feed removal mosaicModelList is rebuilt from
 * the new menus before the adapter is notified.
 */
public class MosaicFragmentAdapter extends RecyclerView.Adapter<MosaicFragmentAdapter.MainViewHolder> {

    /*********Holder Class For Single Items *****************/
    public class MosaicViewHolderSingleItem extends MainViewHolder implements View.OnClickListener {


        public TextView textViewArticleText;
        public MazImageView imageViewCover;
        public ImageView imageViewMosaicSinglePlayVideo;
        public ImageView imageViewSave, imageViewShare;
        /**
         * showView resets these two on every bind: the gradient is made visible and the header
         * text hidden.
         */
        public ImageView imageViewGradient;
        public TextView textViewHeader;
        /**
         * Download controls for this card. onClick toggles downloading and imageViewDownload
         * directly, while binding hands all four of them to DownloadUtils.handleDownloadIcon.
         */
        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;
        /**
         * Root container passed to ThemeUtils.checkForOffline together with the item view during
         * binding.
         */
        public RelativeLayout relaytiveLayoutRootContainerSingleItem;
        /**
         * Thin bar along the bottom of the card; onBindViewHolder sets its width from the
         * RememberSpot percentage of the article.
         */
        public View rememberSpot;

        /**
         * Constructor to configure view behaviour
         */
        public MosaicViewHolderSingleItem(View view) {
            super(view);
            textViewArticleText = view.findViewById(R.id.textViewArticleText);
            imageViewCover = view.findViewById(R.id.imageViewCover);
            imageViewMosaicSinglePlayVideo = view.findViewById(R.id.imageViewMosaicSinglePlayVideo);
            imageViewSave = view.findViewById(R.id.imageViewSave);
            imageViewShare = view.findViewById(R.id.imageViewShare);
            imageViewGradient = view.findViewById(R.id.imageViewGradient);
            textViewHeader = view.findViewById(R.id.textViewHeader);
            // The download icon uses the id imageViewCardItemDownload, and that is the id onClick
            // switches on for this holder.
            imageViewDownload = view.findViewById(R.id.imageViewCardItemDownload);
            offlineAvail = view.findViewById(R.id.offlineAvail);
            downloading = view.findViewById(R.id.downloading);
            progressBar = view.findViewById(R.id.progressBar);
            relaytiveLayoutRootContainerSingleItem = view.findViewById(R.id.relaytiveLayoutRootContainerSingleItem);

            // The whole card, the title and each action view share this one listener. onClick
            // tells them apart by view id, and any id without its own case, such as the card or
            // the title, falls to the open-item default.
            view.setOnClickListener(this);
            textViewArticleText.setOnClickListener(this);
            imageViewSave.setOnClickListener(this);
            imageViewShare.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            // The secondary color from the cached app feed tints both the remember-spot bar and
            // the progress bar; onBindViewHolder sets the bar color again on every bind.
            int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot = view.findViewById(R.id.rememberSpot);
            rememberSpot.setBackgroundColor(color);

            progressBar.setProgressTintList(ColorStateList.valueOf(color));
            // When this AppConstants check passes, the bar is painted black instead, overriding
            // the color set just above, so these two calls must stay in this order.
            if (AppConstants.isBloomberg()) {
                rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
            }
            // Stores the display width in the adapter's maxWidth, which binding multiplies by the
            // remember-spot percentage; running it here means the width is set before any row of
            // this holder binds.
            setScreenWidth();
        }

        /**
         * Propagates click event on views
         */
        @Override
        public void onClick(View view) {
            // The adapter row maps to a model, and the model's getPosition gives the article's
            // index in menus. A double row holds two menus entries, so the row index and the menus
            // index generally differ.
            int postion;
            int modelPos = getAdapterPosition();
            MosaicArticleModel mosaicArticleModel = mosaicModelList.get(modelPos);
            postion = mosaicArticleModel.getPosition();
            // An index outside menus, for example -1 or menus.size(), ends the click silently
            // instead of throwing on the lookup below.
            if (postion >= menus.size() || postion < 0)
                return;
            Menu menu = (Menu) menus.get(postion);
            switch (view.getId()) {
                case R.id.imageViewSave:
                    // In a saved-items feed, tapping save removes the item. SaveDeleteUtils
                    // returns the new menus list, the row models are rebuilt from it with
                    // AppUtils.prepareModel, and the whole list is redrawn, because one removal
                    // can shift every later row.
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(postion, context, fragment, menus, MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        notifyDataSetChanged();
                    } else {
                        // Outside a saved feed, saving goes through SaveUtils only when the host
                        // is a RecyclerFragment; in any other fragment the tap has no effect here.
                        if (fragment instanceof RecyclerFragment) {
                            SaveActionItem saveActionItem = new SaveActionItem(menu, postion, false, false, false, false);
                            SaveUtils.onSavedIconClickEvent(context, fragment, saveActionItem);
                        }
                    }
                    break;
                case R.id.imageViewShare:
                    // isFromSaved is true when the adapter was opened from saves or when the feed
                    // found under mazIdIdentifier is a save-type feed.
                    boolean isFromSaved = isComingFromSave || mazIdFeedTypeSave;
                    ShareUtils.shareItem(context, menu, isFromSaved);
                    break;
                case R.id.imageViewCardItemDownload:
                    // handleDownLoadAction returns true when a download started. Only then does
                    // the icon swap for the downloading label; otherwise both views keep their
                    // state.
                    boolean isDownloanding = DownloadUtils.handleDownLoadAction(menu, context, false);
                    if (isDownloanding) {
                        downloading.setVisibility(View.VISIBLE);
                        imageViewDownload.setVisibility(View.GONE);
                    }
                    break;
                case R.id.offlineAvail:
                    // Tapping the offline-available badge deletes the downloaded copy; this card's
                    // badge and download icon are handed to DownloadUtils along with the item.
                    DownloadUtils.deleteDownloadedFile((Menu) menus.get(postion), offlineAvail, imageViewDownload, context);
                    break;
                default:
                    // Card and title taps open the item through the hosting RecyclerFragment when
                    // there is one. Otherwise they go through ThemeClickUtils with the full menus
                    // list and the saved-feed flag.
                    if (fragment instanceof RecyclerFragment) {
                        ((RecyclerFragment) fragment).onRowClickedEvent(menu, postion, null, false, null, false);
                    } else {
                        ThemeClickUtils.onRowClickedEvent(activity, menu, postion, null, menus, isComingFromSave, false, false, "", 0, null, false, false);
                    }
                    break;
            }
        }
    }

    /*********Holder Class For Double Items *****************/
    public class MosaicViewHolderDoubleItem extends MainViewHolder implements View.OnClickListener {

        /**
         * Fields ending in 1 belong to the left card and fields ending in 2 to the right card. The
         * download group below is the exception.
         */
        public TextView textViewArticleText1, textViewArticleText2;
        public MazImageView imageViewCover1, imageViewCover2;
        public ImageView imageViewMosaicDoublePlayVideo1, imageViewMosaicDoublePlayVideo2;
        public ImageView imageViewSave1, imageViewShare1;
        public ImageView imageViewSave2, imageViewShare2;
        public ImageView imageViewGradient1;
        public TextView textViewHeader1;
        public ImageView imageViewGradient2;
        public TextView textViewHeader2;
        /**
         * Cover containers of the two cards. They are the click targets for opening each article
         * and the views that checkForOffline receives.
         */
        public RelativeLayout relativeLayoutimageViewCove1, relativeLayoutimageViewCove2;
        /**
         * Unsuffixed download views serve the first article (getPosition) in both binding and
         * onClick.
         */
        private ImageView imageViewDownload;
        private LinearLayout offlineAvail;
        private TextView downloading;
        private ProgressBar progressBar;
        /**
         * Download views ending in 1 serve the second article (getSecondPosition), not the first.
         */
        private ImageView imageViewDownload1;
        private LinearLayout offlineAvail1;
        private TextView downloading1;
        private ProgressBar progressBar1;

        /**
         * Progress bars under the left and right cards; binding sizes each one to half the display
         * width times that article's percentage.
         */
        public View rememberSpot1, rememberSpot2;


        /**
         * Constructor to configure view behaviour
         */
        public MosaicViewHolderDoubleItem(View view) {
            super(view);

            textViewArticleText1 = view.findViewById(R.id.textViewArticleText1);
            imageViewCover1 = view.findViewById(R.id.imageViewCover1);
            imageViewMosaicDoublePlayVideo1 = view.findViewById(R.id.imageViewMosaicDoublePlayVideo1);
            imageViewSave1 = view.findViewById(R.id.imageViewSave1);
            imageViewShare1 = view.findViewById(R.id.imageViewShare1);
            textViewArticleText2 = view.findViewById(R.id.textViewArticleText2);
            imageViewCover2 = view.findViewById(R.id.imageViewCove2);
            imageViewMosaicDoublePlayVideo2 = view.findViewById(R.id.imageViewMosaicDoublePlayVideo2);
            imageViewSave2 = view.findViewById(R.id.imageViewSave2);
            imageViewShare2 = view.findViewById(R.id.imageViewShare2);
            imageViewGradient1 = view.findViewById(R.id.imageViewGradient1);
            textViewHeader1 = view.findViewById(R.id.textViewHeader1);
            imageViewGradient2 = view.findViewById(R.id.imageViewGradient2);
            textViewHeader2 = view.findViewById(R.id.textViewHeader2);
            relativeLayoutimageViewCove1 = view.findViewById(R.id.relativeLayoutimageViewCove1);
            relativeLayoutimageViewCove2 = view.findViewById(R.id.relativeLayoutimageViewCove2);
            imageViewDownload = view.findViewById(R.id.imageViewDownload);
            offlineAvail = view.findViewById(R.id.offlineAvail);
            downloading = view.findViewById(R.id.downloading);
            progressBar = view.findViewById(R.id.progressBar);

            imageViewDownload1 = view.findViewById(R.id.imageViewDownload1);
            offlineAvail1 = view.findViewById(R.id.offlineAvail1);
            downloading1 = view.findViewById(R.id.downloading1);
            progressBar1 = view.findViewById(R.id.progressBar1);

            // Covers and titles lead to the open-item cases in onClick; the remaining listeners
            // cover save, share, download and delete for each half.
            relativeLayoutimageViewCove1.setOnClickListener(this);
            relativeLayoutimageViewCove2.setOnClickListener(this);
            textViewArticleText1.setOnClickListener(this);
            textViewArticleText2.setOnClickListener(this);
            imageViewSave2.setOnClickListener(this);
            imageViewSave1.setOnClickListener(this);
            imageViewShare1.setOnClickListener(this);
            imageViewShare2.setOnClickListener(this);
            offlineAvail.setOnClickListener(this);
            offlineAvail1.setOnClickListener(this);
            imageViewDownload.setOnClickListener(this);
            imageViewDownload1.setOnClickListener(this);

            // Both bars and both progress bars take the secondary color. The same AppConstants
            // check as in the single holder then turns each bar black.
            int color = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
            rememberSpot1 = view.findViewById(R.id.rememberSpot1);
            rememberSpot2 = view.findViewById(R.id.rememberSpot2);
            rememberSpot1.setBackgroundColor(color);
            if (AppConstants.isBloomberg()) {
                rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
            }
            rememberSpot2.setBackgroundColor(color);
            if (AppConstants.isBloomberg()) {
                rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
            }
            progressBar.setProgressTintList(ColorStateList.valueOf(color));
            progressBar1.setProgressTintList(ColorStateList.valueOf(color));
            // Sets maxWidth for this holder type as well, so whichever holder type is created
            // first supplies the width used by binding.
            setScreenWidth();
        }

        @Override
        public void onClick(View view) {
            // The left card resolves its Menu through getPosition and the right card through
            // getSecondPosition; each case below picks one of the two.
            int modelPosition = getAdapterPosition();
            int postion = 0;
            MosaicArticleModel mosaicArticleModel = mosaicModelList.get(modelPosition);
            switch (view.getId()) {
                case R.id.relativeLayoutimageViewCove1:
                case R.id.textViewArticleText1:
                    postion = mosaicArticleModel.getPosition();
                    // Menus of type deeplink go to MainActivity.deepLinkHandlingForHPub and the
                    // click ends there, skipping the custom-URL check and the type dispatch.
                    Menu currDeeplinkMenu = (Menu) menus.get(postion);
                    if ("deeplink".equals(currDeeplinkMenu.getType())) {
                        ((MainActivity) context).deepLinkHandlingForHPub(currDeeplinkMenu,postion, context);
                        return;
                    }
                    // Items whose register type uses a custom URL open that URL as a deeplink
                    // while the user is not yet authenticated and user sync is on. Once the user
                    // is authenticated, or with sync off, they open like any other item.
                    if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
                        if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                            DeepLinkUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());
                        } else {
                            selectItemForDoubleItem(currDeeplinkMenu, postion);
                        }
                    } else {
                        // Every other item goes through handelItemClick, which opens it only when
                        // it has no custom URL.
                        handelItemClick(currDeeplinkMenu, postion);
                    }
                    break;
                case R.id.relativeLayoutimageViewCove2:
                case R.id.textViewArticleText2:
                    // Same routing as the left card, applied to the Menu at the second index.
                    postion = mosaicArticleModel.getSecondPosition();
                    currDeeplinkMenu = (Menu) menus.get(postion);
                    if ("deeplink".equals(currDeeplinkMenu.getType())) {
                        ((MainActivity) context).deepLinkHandlingForHPub(currDeeplinkMenu,postion,context);
                        return;
                    }
                    if (((MainActivity) activity).isRegisterTypeCustomUrl(currDeeplinkMenu)) {
                        if (!PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {
                            DeepLinkUtils.handleDeeplink((MainActivity) activity, currDeeplinkMenu.getCustomUrl());
                        } else {
                            selectItemForDoubleItem(currDeeplinkMenu, postion);
                        }
                    } else {
                        handelItemClick(currDeeplinkMenu, postion);
                    }
                    break;
                case R.id.imageViewSave1:
                    // Saving mirrors the single holder: remove and rebuild in a saved feed,
                    // otherwise SaveUtils when the host is a RecyclerFragment.
                    postion = mosaicArticleModel.getPosition();
                    Menu selectedArticle = (Menu) menus.get(mosaicArticleModel.getPosition());
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(postion, context, fragment, menus, MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        notifyDataSetChanged();
                    } else {
                        if (fragment instanceof RecyclerFragment) {
                            SaveActionItem saveActionItem = new SaveActionItem(selectedArticle, postion, false, false, false, false);
                            SaveUtils.onSavedIconClickEvent(context, fragment, saveActionItem);
                        }
                    }
                    break;
                case R.id.imageViewShare1:
                    postion = mosaicArticleModel.getPosition();
                    Menu selectedShareMenu = (Menu) menus.get(mosaicArticleModel.getPosition());
                    // Double rows share through ShareUtils.shareFeature with false, not through
                    // shareItem with the saved flag as single rows do.
                    ShareUtils.shareFeature(selectedShareMenu, context, false);
                    break;
                case R.id.imageViewSave2:
                    postion = mosaicArticleModel.getSecondPosition();
                    Menu selectedArticle1 = (Menu) menus.get(mosaicArticleModel.getSecondPosition());
                    if (isComingFromSave || mazIdFeedTypeSave) {
                        menus = SaveDeleteUtils.onSavedIconClickEvent(postion, context, fragment, menus, MosaicFragmentAdapter.this);
                        mosaicModelList = AppUtils.prepareModel(menus);
                        notifyDataSetChanged();
                    } else {
                        if (fragment instanceof RecyclerFragment) {
                            SaveActionItem saveActionItem = new SaveActionItem(selectedArticle1, postion, false, false, false, false);
                            SaveUtils.onSavedIconClickEvent(context, fragment, saveActionItem);
                        }
                    }
                    break;
                case R.id.imageViewShare2:
                    postion = mosaicArticleModel.getSecondPosition();
                    Menu selectedShareMenu1 = (Menu) menus.get(mosaicArticleModel.getSecondPosition());
                    ShareUtils.shareFeature(selectedShareMenu1, context, false);
                    break;
                // The unsuffixed download views belong to the first article, so this case reads
                // getPosition.
                case R.id.imageViewDownload:
                    boolean isDownloading = DownloadUtils.handleDownLoadAction((Menu) menus.get(mosaicArticleModel.getPosition()), context, false);
                    if (isDownloading) {
                        downloading.setVisibility(View.VISIBLE);
                        imageViewDownload.setVisibility(View.GONE);
                    }
                    break;
                // The download views ending in 1 belong to the second article, so this case reads
                // getSecondPosition.
                case R.id.imageViewDownload1:
                    postion = mosaicArticleModel.getSecondPosition();
                    boolean isDownloading1 = DownloadUtils.handleDownLoadAction((Menu) menus.get(postion), context, false);
                    if (isDownloading1) {
                        imageViewDownload1.setVisibility(View.GONE);
                        downloading1.setVisibility(View.VISIBLE);
                    }
                    break;
                // Delete for the first article uses the unsuffixed badge and icon; the next case
                // does the same for the second article with the views ending in 1.
                case R.id.offlineAvail:
                    DownloadUtils.deleteDownloadedFile((Menu) menus.get(mosaicArticleModel.getPosition()), offlineAvail, imageViewDownload, context);
                    break;
                case R.id.offlineAvail1:
                    postion = mosaicArticleModel.getSecondPosition();
                    DownloadUtils.deleteDownloadedFile((Menu) menus.get(postion), offlineAvail1, imageViewDownload1, context);
                    break;
            }
        }
    }

    /**
     * Opens the item through selectItemForDoubleItem only when getCustomUrl is null; a Menu with a
     * custom URL that reaches here is not opened.
     */
    private void handelItemClick(Menu currDeeplinkMenu, int postion) {
        if (currDeeplinkMenu.getCustomUrl() == null) {
            selectItemForDoubleItem(currDeeplinkMenu, postion);
        }
    }

    private int height;
    /**
     * Feed entries that clicks index into. A saved-feed removal replaces the list wholesale, and
     * setUpdatedMazIdItems clears and refills it in place.
     */
    private ArrayList<ItemNAd> menus;
    /**
     * One model per adapter row, giving the view type, the articles shown and the indexes into
     * menus; getItemCount and getItemViewType read it directly.
     */
    private ArrayList<MosaicArticleModel> mosaicModelList;
    Context context;
    /**
     * Passed on when the parent fragment is replaced for a menu item and when live or fake items
     * are handled.
     */
    private int sectionIdentifier;
    private Fragment fragment;

    private Activity activity;
    /**
     * Set by the caller. Together with mazIdFeedTypeSave it turns the save icon into a remove
     * action and marks shares and row clicks as coming from saves.
     */
    private boolean isComingFromSave;
    private String mazIdIdentifier;
    /**
     * Computed once in the constructor from the feed found under mazIdIdentifier, so later changes
     * to that feed do not affect it.
     */
    private final boolean mazIdFeedTypeSave;
    /**
     * Header color, caps flag and both typefaces are read once from FontManger. Any that stay
     * null, because the context was empty or an exception was thrown, are skipped during binding.
     */
    private String headerColorName;
    private boolean isHeaderCaps;
    private Typeface headerTypeFace;
    private Typeface typeface;

    /**
     * The two lists are kept by reference, so the caller and the adapter work on the same list
     * objects.
     */
    public MosaicFragmentAdapter(Context context, ArrayList<ItemNAd> menus, ArrayList<MosaicArticleModel> mosaicModelList, int sectionIdentifier, int height, Fragment fragment, boolean isComingFromSave, String mazId) {
        this.menus = menus;
        this.mosaicModelList = mosaicModelList;
        this.context = context;
        this.sectionIdentifier = sectionIdentifier;
        this.height = height;
        this.fragment = fragment;
        // context is cast to Activity here and to MainActivity below and in many handlers, so it
        // has to be a MainActivity.
        this.activity = (Activity) context;
        this.isComingFromSave = isComingFromSave;
        this.mazIdIdentifier = mazId;
        // The feed item looked up by mazId decides whether this list behaves as a saved-items
        // feed.
        Menu appFeed = AppFeedManager.getItem(mazIdIdentifier);
        this.mazIdFeedTypeSave = MazIdUtils.isMazIdFeedTypeSave(appFeed);
        // Font settings are read only for a non-empty context and inside try, so a failure leaves
        // them null instead of stopping construction.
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
        // singleViewWidth is the display width in pixels. It drives both the image URL choice and
        // the single-card height: 1080 gives a 675-pixel cover.
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics((MainActivity) context);

        singleViewWidth = displayMetrics.widthPixels;

    }

    /**
     * Cover height at a 1.6 width-to-height ratio, truncated to int: 1080 gives 675 and 720 gives
     * 450.
     */
    private int getHeightOfView(int singleViewWidth) {
        return (int) (singleViewWidth / 1.6);
    }

    /**
     * Provides view type for different feed items
     */
    @Override
    public int getItemViewType(int position) {
        // The row model decides its own layout. onCreateViewHolder maps 1 to a single row, 2 to a
        // double row, 7 to a DFP ad, 6 to the hidden ad and any other value to a header.
        return mosaicModelList.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        // Holders are recycled, so showView first restores the placeholders and visibilities that
        // an earlier bind may have hidden; every later step starts from that reset state.
        showView(holder);
        MosaicArticleModel mosaicArticleModel = mosaicModelList.get(position);
        if (holder instanceof MosaicViewHolderSingleItem) {
            Menu article1;
            article1 = (Menu) mosaicArticleModel.getArticle1();
            // A single row whose model has no Menu keeps its reset state and is not bound further.
            if(article1==null){
                return;
            }
            MosaicViewHolderSingleItem mosaicViewHolderSingleItem = (MosaicViewHolderSingleItem) holder;
            // Runs for every single row with an article, header types included, before any type
            // check.
            ThemeUtils.checkForOffline(article1.getIdentifier(), article1.getType(), mosaicViewHolderSingleItem.relaytiveLayoutRootContainerSingleItem,
                    mosaicViewHolderSingleItem.itemView, mosaicViewHolderSingleItem.imageViewSave, mosaicViewHolderSingleItem.imageViewShare, null);
            // Rows of type header skip the download state, image, progress bar and title, and only
            // get a gray cover background.
            if (!"header".equalsIgnoreCase(article1.getType())) {
                handleDownloading(mosaicViewHolderSingleItem, article1);

                // requestLayout schedules a layout pass that runs after this bind, by which time
                // the new height set below is in place.
                mosaicViewHolderSingleItem.imageViewCover.requestLayout();
                mosaicViewHolderSingleItem.imageViewCover.getLayoutParams().height = getHeightOfView(singleViewWidth);
                // ImageCoverHandler picks a URL from the article's sizes for the screen width,
                // with the plain image as the other choice; loadImage then gets the same width and
                // height as the cover.
                String bestUrl = ImageCoverHandler.getBestImageUrl(article1.getSizes(), singleViewWidth, article1.getImage());
                String image = article1.getImage();
                MazImageView imageView = mosaicViewHolderSingleItem.imageViewCover;
                int width = singleViewWidth;
                int height = getHeightOfView(singleViewWidth);

                ImageCoverHandler.loadImage(image, bestUrl, imageView, width, height);
                mosaicViewHolderSingleItem.imageViewCover.setContentDescription(article1.getImageAltTag());
                // Menu-type items show no reading progress, so their bar is hidden.
                if (!"menu".equalsIgnoreCase(article1.getType())) {
                    RememberSpot rememberSpot = RememberSpot.getInstance(context);

                    // The bar width is the display width times the RememberSpot percentage,
                    // truncated: maxWidth 1080 and 0.25 give 270 pixels. The bar height is 2 dp
                    // converted to pixels.
                    float remberSpotPercentage = rememberSpot.getPercentage(article1);
                    int rememberWidth = (int) (maxWidth * remberSpotPercentage);
                    mosaicViewHolderSingleItem.rememberSpot.setVisibility(View.VISIBLE);
                    // The color is set again on each bind, then overridden to black under the same
                    // AppConstants check as in the holder constructor.
                    mosaicViewHolderSingleItem.rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if (AppConstants.isBloomberg()) {
                        mosaicViewHolderSingleItem.rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
                    }
                    // New layout params are built on every bind and aligned to the parent bottom,
                    // so the bar sits on the lower edge of the card.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rememberWidth, (int) AppUtils.dipToPixels(context, 2));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mosaicViewHolderSingleItem.rememberSpot.setLayoutParams(layoutParams);
                } else {
                    mosaicViewHolderSingleItem.rememberSpot.setVisibility(View.GONE);
                }
                // The primary typeface is applied only when the constructor managed to load it.
                if (!AppUtils.isEmpty(typeface)) {
                    mosaicViewHolderSingleItem.textViewArticleText.setTypeface(typeface);
                }
                mosaicViewHolderSingleItem.textViewArticleText.setText(article1.getTitle());
            } else {
                mosaicViewHolderSingleItem.imageViewCover.setBackgroundColor(Color.GRAY);
            }
            // Save is hidden for menu, pdf, apdf, deeplink and live items, with case ignored. The
            // test sits outside the header check, so header rows get it too.
            boolean isSaveVisible = !"menu".equalsIgnoreCase(article1.getType())
                    && !"pdf".equalsIgnoreCase(article1.getType()) && !"apdf".equalsIgnoreCase(article1.getType())
                    && !"deeplink".equalsIgnoreCase(article1.getType()) && !"live".equalsIgnoreCase(article1.getType());

            if (isSaveVisible) {
                mosaicViewHolderSingleItem.imageViewSave.setVisibility(View.VISIBLE);
                SaveUtils.handleSaveStatus(article1, mosaicViewHolderSingleItem.imageViewSave, context);
            } else {
                mosaicViewHolderSingleItem.imageViewSave.setVisibility(View.GONE);
            }
            // The play badge stays only for vid and audio items; every other type hides the badge
            // that showView made visible.
            if ("vid".equalsIgnoreCase(article1.getType())
                    || "audio".equalsIgnoreCase(article1.getType())) {
                mosaicViewHolderSingleItem.imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            } else {
                mosaicViewHolderSingleItem.imageViewMosaicSinglePlayVideo.setVisibility(View.GONE);
            }
            // Share is hidden only for menu and pdf, so apdf, deeplink and live items keep share
            // even though they lose save.
            mosaicViewHolderSingleItem.imageViewShare.setVisibility(!"menu".equalsIgnoreCase(article1.getType())
                    && !"pdf".equalsIgnoreCase(article1.getType()) ? View.VISIBLE : View.GONE);
            // In a saved feed, SaveDeleteUtils sets the icon last, overriding whatever SaveUtils
            // set above.
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(article1, mosaicViewHolderSingleItem.imageViewSave, context, isComingFromSave || mazIdFeedTypeSave);
            }
        } else if (holder instanceof MosaicViewHolderDoubleItem) {
            Menu article1;
            Menu article2;
            // Both articles are used below without a null check, so a double row needs both Menus
            // present.
            article1 = (Menu) mosaicArticleModel.getArticle1();
            article2 = (Menu) mosaicArticleModel.getArticle2();
            MosaicViewHolderDoubleItem mosaicViewHolderDoubleItem = (MosaicViewHolderDoubleItem) holder;
            // Each half gets its own offline check, with its cover container passed both as the
            // container and as the item view.
            ThemeUtils.checkForOffline(article1.getIdentifier(), article1.getType(), mosaicViewHolderDoubleItem.relativeLayoutimageViewCove1,
                    mosaicViewHolderDoubleItem.relativeLayoutimageViewCove1, mosaicViewHolderDoubleItem.imageViewSave1, mosaicViewHolderDoubleItem.imageViewShare1, null);

            ThemeUtils.checkForOffline(article2.getIdentifier(), article2.getType(), mosaicViewHolderDoubleItem.relativeLayoutimageViewCove2,
                    mosaicViewHolderDoubleItem.relativeLayoutimageViewCove2, mosaicViewHolderDoubleItem.imageViewSave2, mosaicViewHolderDoubleItem.imageViewShare2, null);
            // Each half is bound on its own, and a header-type half keeps the state showView gave
            // it.
            if (!"header".equalsIgnoreCase(article1.getType())) {
                handleDownloadingForFirst(mosaicViewHolderDoubleItem, article1);
                // The URL choice uses the full singleViewWidth, and this loadImage overload takes
                // no target size.
                String bestUrl = ImageCoverHandler.getBestImageUrl(article1.getSizes(), singleViewWidth, article1.getImage());
                ImageCoverHandler.loadImage(article1.getImage(), bestUrl, mosaicViewHolderDoubleItem.imageViewCover1);

                mosaicViewHolderDoubleItem.imageViewCover1.setContentDescription(article1.getImageAltTag());
                if (!"menu".equalsIgnoreCase(article1.getType())) {
                    RememberSpot rememberSpot1 = RememberSpot.getInstance(context);
                    float perc = rememberSpot1.getPercentage(article1);
                    // maxWidth / 2 is integer division done before the float multiply: maxWidth
                    // 1081 gives 540, and 540 × 0.5 gives 270 pixels.
                    int rWidth = (int) (maxWidth / 2 * perc);
                    mosaicViewHolderDoubleItem.rememberSpot1.setVisibility(View.VISIBLE);
                    mosaicViewHolderDoubleItem.rememberSpot1.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if (AppConstants.isBloomberg()) {
                        mosaicViewHolderDoubleItem.rememberSpot1.setBackgroundColor(Color.parseColor("#000000"));
                        // Under the AppConstants check, this half's save and share icons are also
                        // tinted black, as showView already did.
                        mosaicViewHolderDoubleItem.imageViewSave1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        mosaicViewHolderDoubleItem.imageViewShare1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    }
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rWidth, (int) AppUtils.dipToPixels(context, 2));
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mosaicViewHolderDoubleItem.rememberSpot1.setLayoutParams(lp);
                } else {
                    mosaicViewHolderDoubleItem.rememberSpot1.setVisibility(View.GONE);
                }

                if ("vid".equalsIgnoreCase(article1.getType())
                        || "audio".equalsIgnoreCase(article1.getType())) {
                    mosaicViewHolderDoubleItem.imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
                } else {
                    mosaicViewHolderDoubleItem.imageViewMosaicDoublePlayVideo1.setVisibility(View.GONE);
                }
                if (!AppUtils.isEmpty(typeface)) {
                    mosaicViewHolderDoubleItem.textViewArticleText1.setTypeface(typeface);
                }
                mosaicViewHolderDoubleItem.textViewArticleText1.setText(article1.getTitle());
                // Same visibility rules as the single card: no save for menu, pdf, apdf, deeplink
                // or live, and no share for menu or pdf.
                boolean isSaveVisible = !"menu".equalsIgnoreCase(article1.getType()) && !"pdf".equalsIgnoreCase(article1.getType()) && !"apdf".equalsIgnoreCase(article1.getType())
                        && !"deeplink".equalsIgnoreCase(article1.getType()) && !"live".equalsIgnoreCase(article1.getType());
                if (isSaveVisible) {
                    mosaicViewHolderDoubleItem.imageViewSave1.setVisibility(View.VISIBLE);
                    SaveUtils.handleSaveStatus(article1, mosaicViewHolderDoubleItem.imageViewSave1, context);
                } else {
                    mosaicViewHolderDoubleItem.imageViewSave1.setVisibility(View.GONE);
                }
                mosaicViewHolderDoubleItem.imageViewShare1.setVisibility(!"menu".equalsIgnoreCase(article1.getType())
                        && !"pdf".equalsIgnoreCase(article1.getType()) ? View.VISIBLE : View.GONE);
            }

            if (!"header".equalsIgnoreCase(article2.getType())) {
                // The second half uses the download views ending in 1, through
                // handleDownloadingForSecond.
                handleDownloadingForSecond(mosaicViewHolderDoubleItem, article2);
                String bestUrl1 = ImageCoverHandler.getBestImageUrl(article2.getSizes(), singleViewWidth, article2.getImage());
                ImageCoverHandler.loadImage(article2.getImage(), bestUrl1, mosaicViewHolderDoubleItem.imageViewCover2);
                mosaicViewHolderDoubleItem.imageViewCover2.setContentDescription(article2.getImageAltTag());
                if (!"menu".equalsIgnoreCase(article2.getType())) {
                    RememberSpot rememberSpot2 = RememberSpot.getInstance(context);
                    float perc2 = rememberSpot2.getPercentage(article2);
                    // Same bar arithmetic as the first half, from the second article's percentage.
                    int rWidth2 = (int) (maxWidth / 2 * perc2);
                    mosaicViewHolderDoubleItem.rememberSpot2.setVisibility(View.VISIBLE);
                    mosaicViewHolderDoubleItem.rememberSpot2.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
                    if (AppConstants.isBloomberg()) {
                        mosaicViewHolderDoubleItem.rememberSpot2.setBackgroundColor(Color.parseColor("#000000"));
                        mosaicViewHolderDoubleItem.imageViewSave2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                        mosaicViewHolderDoubleItem.imageViewShare2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    }
                    RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rWidth2, (int) AppUtils.dipToPixels(context, 2));
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mosaicViewHolderDoubleItem.rememberSpot2.setLayoutParams(lp2);
                } else {
                    mosaicViewHolderDoubleItem.rememberSpot2.setVisibility(View.GONE);
                }

                if ("vid".equalsIgnoreCase(article2.getType())
                        || "audio".equalsIgnoreCase(article2.getType())) {
                    mosaicViewHolderDoubleItem.imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
                } else {
                    mosaicViewHolderDoubleItem.imageViewMosaicDoublePlayVideo2.setVisibility(View.GONE);
                }
                if (!AppUtils.isEmpty(typeface)) {
                    mosaicViewHolderDoubleItem.textViewArticleText2.setTypeface(typeface);
                }
                mosaicViewHolderDoubleItem.textViewArticleText2.setText(article2.getTitle());
                boolean isSaveVisible2 = !"menu".equalsIgnoreCase(article2.getType()) && !"pdf".equalsIgnoreCase(article2.getType()) && !"apdf".equalsIgnoreCase(article2.getType())
                        && !"deeplink".equalsIgnoreCase(article2.getType()) && !"live".equalsIgnoreCase(article2.getType());
                if (isSaveVisible2) {
                    mosaicViewHolderDoubleItem.imageViewSave2.setVisibility(View.VISIBLE);
                    SaveUtils.handleSaveStatus(article2, mosaicViewHolderDoubleItem.imageViewSave2, context);
                } else {
                    mosaicViewHolderDoubleItem.imageViewSave2.setVisibility(View.GONE);
                }
                mosaicViewHolderDoubleItem.imageViewShare2.setVisibility(!"menu".equalsIgnoreCase(article2.getType())
                        && !"pdf".equalsIgnoreCase(article2.getType()) ? View.VISIBLE : View.GONE);
            }

            // Saved-feed status is set for each half even when that half is a header.
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(article1, mosaicViewHolderDoubleItem.imageViewSave1, context, isComingFromSave || mazIdFeedTypeSave);
            }
            if (isComingFromSave || mazIdFeedTypeSave) {
                SaveDeleteUtils.setSaveStatus(article2, mosaicViewHolderDoubleItem.imageViewSave2, context, isComingFromSave || mazIdFeedTypeSave);
            }

        } else if (holder instanceof DfpAdViewHolder) {
            DfpAdViewHolder dfpAdViewHolder = (DfpAdViewHolder) holder;
            // The tag holds an int from the moment DfpAdViewHolder is built, so this unboxing cast
            // always finds a value.
            int prevPageIndex = (int) dfpAdViewHolder.publisherAdView.getTag();
            // DfpAdUtils receives the last stored index and this row's position, and the index it
            // returns is stored back on the view for the next bind.
            int errPosition = DfpAdUtils.displayDfpAd(dfpAdViewHolder.publisherAdView, prevPageIndex, null, null, position);
            dfpAdViewHolder.publisherAdView.setTag(errPosition);
        } else if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).itemView.setVisibility(View.GONE);
        } else {
            // Any other holder is a header row whose title comes from article1, styled with the
            // header typeface, color and caps setting read in the constructor.
            CustomViewHolder customViewHolder = ((CustomViewHolder) holder);
            MosaicArticleModel model= mosaicModelList.get(position);
            Menu menu= (Menu) model.getArticle1();
            if(!AppUtils.isEmpty(headerTypeFace)){
                customViewHolder.textViewHeader.setTypeface(headerTypeFace);
            }
            if(!AppUtils.isEmpty(headerColorName)) {
                customViewHolder.textViewHeader.setTextColor(CachingManager.getColor(headerColorName));
            }
            // Caps uses String.toUpperCase with the default locale.
            if(isHeaderCaps){
                customViewHolder.textViewHeader.setText(menu.getTitle().toUpperCase());
            }else {
                customViewHolder.textViewHeader.setText(menu.getTitle());
            }
        }
    }

    /**
     * A single card passes its progress bar, share, save, download icon, offline badge and
     * downloading label to DownloadUtils with this activity.
     */
    private void handleDownloading(MosaicViewHolderSingleItem mosaicViewHolderSingleItem, Menu article1) {
        DownloadUtils.handleDownloadIcon(article1, mosaicViewHolderSingleItem.progressBar, mosaicViewHolderSingleItem.imageViewShare,
                mosaicViewHolderSingleItem.imageViewSave, mosaicViewHolderSingleItem.imageViewDownload,
                mosaicViewHolderSingleItem.offlineAvail, mosaicViewHolderSingleItem.downloading, activity, false);
    }

    /**
     * First half of a double row: the unsuffixed download views and progressBar, together with
     * save1 and share1.
     */
    private void handleDownloadingForFirst(MosaicViewHolderDoubleItem mosaicViewHolderSingleItem, Menu article1) {
        DownloadUtils.handleDownloadIcon(article1, mosaicViewHolderSingleItem.progressBar, mosaicViewHolderSingleItem.imageViewShare1,
                mosaicViewHolderSingleItem.imageViewSave1, mosaicViewHolderSingleItem.imageViewDownload,
                mosaicViewHolderSingleItem.offlineAvail, mosaicViewHolderSingleItem.downloading, activity, false);
    }

    /**
     * Second half of a double row: the download views ending in 1 with save2 and share2, despite
     * the parameter name.
     */
    private void handleDownloadingForSecond(MosaicViewHolderDoubleItem mosaicViewHolderSingleItem, Menu article1) {
        DownloadUtils.handleDownloadIcon(article1, mosaicViewHolderSingleItem.progressBar1, mosaicViewHolderSingleItem.imageViewShare2,
                mosaicViewHolderSingleItem.imageViewSave2, mosaicViewHolderSingleItem.imageViewDownload1,
                mosaicViewHolderSingleItem.offlineAvail1, mosaicViewHolderSingleItem.downloading1, activity, false);
    }

    /**
     * Inflates by view type: 1 and 2 are the mosaic rows, 7 and 6 are ads, and every other value,
     * unknown ones included, becomes a header row.
     */
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder holder = null;
        // attachToRoot is false because RecyclerView attaches the view itself.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_single_items, parent, false);
            holder = new MosaicViewHolderSingleItem(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosaic_view_double_items, parent, false);
            holder = new MosaicViewHolderDoubleItem(v);
        } else if (viewType == 7) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
            holder = new DfpAdViewHolder(v);
        } else if (viewType == 6) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
            holder = new AdViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customfeed_layout_listview, parent, false);
            holder = new CustomViewHolder(v);
        }
        return holder;
    }

    /**
     * Provide feed size
     */
    @Override
    public int getItemCount() {

        // A null or empty model list gives zero rows; otherwise there is one row per model,
        // however many menus there are.
        if (AppUtils.isEmpty(mosaicModelList) == true || mosaicModelList.size() <= 0) {
            return 0;
        }
        return mosaicModelList.size();
    }

    /**
     * Opens the clicked item according to its type
     */
    private void selectItemForDoubleItem(Menu currDeeplinkMenu, int postion) {
        // Dispatches on the Menu type. gallery, video, hpub, menu, vid and image match exact case,
        // while article, pdf, apdf, audio, live and fake ignore case; a type matching no branch
        // does nothing.
        String deepLinkTitle = currDeeplinkMenu.getTitle();
        String identifier = currDeeplinkMenu.getIdentifier();

        String deepLinkLayout = currDeeplinkMenu.getLayout();
        // For most types, expiry is judged on the item's parent from AppFeedManager. It is
        // computed once up front, even for types that never use it.
        Menu parent = AppFeedManager.getParent(currDeeplinkMenu.getIdentifier());
        boolean isExpired = ((MainActivity) context).isExpired(parent);
        if ("gallery".equals(currDeeplinkMenu.getType()) || "article".equalsIgnoreCase(currDeeplinkMenu.getType())
                || "video".equals(currDeeplinkMenu.getType()) || "hpub".equals(currDeeplinkMenu.getType())) {

            // With metering on, an unlocked item always opens and a locked item opens only if
            // isMeteringConditionVerify passes; otherwise the click does nothing here.
            if (MeteringManager.isMeteringExist()) {

                boolean isRelatedMenuCreate = ((MainActivity) context).isLocked(currDeeplinkMenu);
                if (isRelatedMenuCreate && ((MainActivity) activity).isMeteringConditionVerify()) {

                    ((MainActivity) context).launchActivity(identifier, null, postion, 10,
                            "", false, false, false, "", false, menus, null, null);
                } else if (!isRelatedMenuCreate) {

                    ((MainActivity) context).launchActivity(identifier, null, postion, 10,
                            "", false, false, false, "", false, menus, null, null);

                }
            } else {

                // Without metering, the parent's expiry decides between opening the item and
                // showing the locked-item message.
                if (!isExpired) {
                    ((MainActivity) context).launchActivity(identifier, null, postion, 10,
                            "", false, false, false, "", false, menus, null, null);
                } else {
                    CtaUtils.handleLockedItemClickMessage(activity, currDeeplinkMenu);
                }
            }

        } else if ("menu".equals(currDeeplinkMenu.getType())) {
            if (currDeeplinkMenu.isLastViewed()) {
                // The menu is stored on AppConstants before the last-viewed lookup.
                AppConstants.currDeeplinkMenu = currDeeplinkMenu;
                // A last-viewed menu with a stored URL jumps there as a deeplink and returns;
                // without a URL it falls through and opens the menu normally.
                String lastViewedUrl = AppUtils.getLastViewedUrl(activity, currDeeplinkMenu.getIdentifier());
                if (lastViewedUrl != null) {
                    DeepLinkUtils.handleDeeplink((MainActivity) activity, lastViewedUrl);
                    return;
                }
            }
            // Child menus go to the parent fragment, which has to be a BaseFragment. Module
            // layouts pass the Menu and the activity; other layouts pass the identifier instead.
            ArrayList<Menu> subList = AppFeedManager.getMenus(identifier);
            if (currDeeplinkMenu.getLayout().equalsIgnoreCase("module")) {
                ((BaseFragment) fragment.getParentFragment()).replaceFragment
                        (deepLinkTitle, sectionIdentifier, subList, deepLinkLayout, null, null, currDeeplinkMenu, (MainActivity) context, null, null);
            } else {
                ((BaseFragment) fragment.getParentFragment()).replaceFragment(deepLinkTitle, sectionIdentifier, subList, deepLinkLayout, currDeeplinkMenu.getIdentifier(), null, null, null, null, null);
            }
        } else if ("pdf".equalsIgnoreCase(currDeeplinkMenu.getType())
                || "apdf".equalsIgnoreCase(currDeeplinkMenu.getType())) {

            // pdf and apdf check expiry on the item itself rather than on its parent, and metering
            // plays no part.
            if (!((MainActivity) context).isExpired(currDeeplinkMenu)) {
                ((MainActivity) context).launchActivity(identifier, null, postion, 20,
                        "", false, false, false, "", false, menus, null, null);

            } else {
                CtaUtils.handleLockedItemClickMessage(activity, currDeeplinkMenu);

            }
        } else if ("vid".equals(currDeeplinkMenu.getType()) || "audio".equalsIgnoreCase(currDeeplinkMenu.getType())) {

            // Same metering and expiry rules as articles, with the launch code picked by type:
            // audio passes 70 and vid passes 30.
            if (MeteringManager.isMeteringExist()) {
                boolean isRelatedMenuCreate = ((MainActivity) context).isLocked(currDeeplinkMenu);
                if (isRelatedMenuCreate && ((MainActivity) activity).isMeteringConditionVerify()) {
                    ((MainActivity) context)
                            .launchActivity(identifier, null, postion, "audio".equalsIgnoreCase(currDeeplinkMenu.getType()) ?
                                    70 : 30, "", false, false, false, "", false, menus, null, null);
                } else if (!isRelatedMenuCreate) {
                    ((MainActivity) context)
                            .launchActivity(identifier, null, postion, "audio".equalsIgnoreCase(currDeeplinkMenu.getType()) ?
                                    70 : 30, "", false, false, false, "", false, menus, null, null);
                }
            } else {
                if (!isExpired) {
                    ((MainActivity) context)
                            .launchActivity(identifier, null, postion, "audio".equalsIgnoreCase(currDeeplinkMenu.getType()) ?
                                    70 : 30, "", false, false, false, "", false, menus, null, null);
                } else {
                    CtaUtils.handleLockedItemClickMessage(activity, currDeeplinkMenu);
                }
            }

        } else if ("live".equalsIgnoreCase(currDeeplinkMenu.getType()) ||
                "fake".equalsIgnoreCase(currDeeplinkMenu.getType())) {
            // Live and fake items are handed entirely to ThemeClickUtils, with the section id and
            // the parent fragment.
            ThemeClickUtils.handleLiveSimLiveClick(activity, currDeeplinkMenu, sectionIdentifier, (BaseFragment) fragment.getParentFragment());

        } else if ("image".equals(currDeeplinkMenu.getType())) {
            // image items follow the article rules, with launch code 40.
            if (MeteringManager.isMeteringExist()) {

                boolean isRelatedMenuCreate = ((MainActivity) context).isLocked(currDeeplinkMenu);
                if (isRelatedMenuCreate && ((MainActivity) activity).isMeteringConditionVerify()) {

                    ((MainActivity) context).launchActivity(identifier, null, postion, 40,
                            "", false, false, false, "", false, menus, null, null);
                } else if (!isRelatedMenuCreate) {

                    ((MainActivity) context).launchActivity(identifier, null, postion, 40,
                            "", false, false, false, "", false, menus, null, null);

                }
            } else {

                if (!isExpired) {
                    ((MainActivity) context).launchActivity(identifier, null, postion, 40,
                            "", false, false, false, "", false, menus, null, null);
                } else {
                    CtaUtils.handleLockedItemClickMessage(activity, currDeeplinkMenu);
                }
            }

        }

    }

    /**
     * Width of the window's default display, set by setScreenWidth whenever a mosaic holder is
     * built; it sizes the remember-spot bars.
     */
    private int maxWidth;
    /**
     * Width from the constructor's display metrics; it picks image URLs and sets the single-card
     * height.
     */
    private int singleViewWidth;

    /**
     * Called from both mosaic holder constructors, so maxWidth is refreshed each time a new holder
     * is created.
     */
    private void setScreenWidth() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        maxWidth = size.x;
    }

    /***********
     * Class to define dfp banner block
     *****/
    public class DfpAdViewHolder extends MainViewHolder {
        /**
         * Its view tag holds the index returned by the last DfpAdUtils.displayDfpAd call.
         */
        PublisherAdView publisherAdView;

        public DfpAdViewHolder(View dfpLayout) {
            super(dfpLayout);
            publisherAdView = dfpLayout.findViewById(R.id.publisherAdView);
            // Seeded with 0 so the first bind has an index to pass.
            publisherAdView.setTag(0);

        }
    }

    /**
     * Main view holder
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {


        /**
         * Common base type, so onCreateViewHolder and onBindViewHolder can return and accept any
         * of the row holders.
         */
        public MainViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Holder for view type 6; binding hides its item view.
     */
    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View ctnAdLayout) {
            super(ctnAdLayout);
        }
    }

    /**
     * Header row holder; of the inflated layout, only the header text view is looked up.
     */
    public class CustomViewHolder extends MainViewHolder {
        public TextView textViewHeader;

        public CustomViewHolder(View dfpLayout) {
            super(dfpLayout);
            textViewHeader = dfpLayout.findViewById(R.id.textViewHeader);

        }
    }

    /**
     * Resets everything a bind may hide or change. Covers get the placeholder; save, share, play
     * badge, title and gradient become visible; the per-card header text is hidden.
     */
    private void showView(MainViewHolder mainViewHolder) {

        if (mainViewHolder instanceof MosaicViewHolderSingleItem) {
            MosaicViewHolderSingleItem mosaicViewHolderSingleItem = (MosaicViewHolderSingleItem) mainViewHolder;
            (mosaicViewHolderSingleItem.imageViewCover).setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            (mosaicViewHolderSingleItem.imageViewShare).setVisibility(View.VISIBLE);
            (mosaicViewHolderSingleItem.imageViewSave).setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) mainViewHolder).imageViewMosaicSinglePlayVideo.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) mainViewHolder).textViewArticleText.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) mainViewHolder).imageViewGradient.setVisibility(View.VISIBLE);
            ((MosaicViewHolderSingleItem) mainViewHolder).textViewHeader.setVisibility(View.GONE);
            // Under the AppConstants check, the action icons get a black multiply tint. Nothing in
            // this adapter clears that tint, so it stays on the holder once applied.
            if (AppConstants.isBloomberg()) {
                ((MosaicViewHolderSingleItem) mainViewHolder).imageViewShare.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ((MosaicViewHolderSingleItem) mainViewHolder).imageViewSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }

        } else if (mainViewHolder instanceof MosaicViewHolderDoubleItem) {
            MosaicViewHolderDoubleItem mosaicViewHolderDoubleItem = (MosaicViewHolderDoubleItem) mainViewHolder;
            mosaicViewHolderDoubleItem.imageViewCover1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            (mosaicViewHolderDoubleItem.imageViewSave1).setVisibility(View.VISIBLE);
            (mosaicViewHolderDoubleItem.imageViewShare1).setVisibility(View.VISIBLE);
            mosaicViewHolderDoubleItem.imageViewMosaicDoublePlayVideo1.setVisibility(View.VISIBLE);
            mosaicViewHolderDoubleItem.textViewArticleText1.setVisibility(View.VISIBLE);
            mosaicViewHolderDoubleItem.imageViewGradient1.setVisibility(View.VISIBLE);
            mosaicViewHolderDoubleItem.textViewHeader1.setVisibility(View.GONE);

            mosaicViewHolderDoubleItem.imageViewCover2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_placeholder));
            (mosaicViewHolderDoubleItem.imageViewSave2).setVisibility(View.VISIBLE);
            (mosaicViewHolderDoubleItem.imageViewShare2).setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) mainViewHolder).imageViewMosaicDoublePlayVideo2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) mainViewHolder).textViewArticleText2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) mainViewHolder).imageViewGradient2.setVisibility(View.VISIBLE);
            ((MosaicViewHolderDoubleItem) mainViewHolder).textViewHeader2.setVisibility(View.GONE);
            if (AppConstants.isBloomberg()) {
                ((MosaicViewHolderDoubleItem) mainViewHolder).imageViewSave1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ((MosaicViewHolderDoubleItem) mainViewHolder).imageViewShare1.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ((MosaicViewHolderDoubleItem) mainViewHolder).imageViewSave2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                ((MosaicViewHolderDoubleItem) mainViewHolder).imageViewShare2.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Replaces the list contents in place with clear and addAll, so the list objects given to the
     * constructor stay in use. A null on either side leaves that list untouched, and no change
     * notification is sent here, so the caller has to trigger the redraw.
     */
    public void setUpdatedMazIdItems(ArrayList<Menu> updatedMenuList, ArrayList<MosaicArticleModel> updatedMosaicArticleList) {
        if (menus != null && updatedMenuList != null) {
            menus.clear();
            menus.addAll(updatedMenuList);
        }
        if (mosaicModelList != null && updatedMosaicArticleList != null) {
            mosaicModelList.clear();
            mosaicModelList.addAll(updatedMosaicArticleList);
        }
    }
}
