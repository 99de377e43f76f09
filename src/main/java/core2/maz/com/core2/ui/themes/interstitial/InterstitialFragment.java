package core2.maz.com.core2.ui.themes.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torritra.customLayouts.image.CacheStrategy;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.Priority;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Role;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.ParentBaseFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;

/**
 * Detail page for one menu item: header image, title, info, cast, genre, summary, and play, save
 * and share buttons. It can be hosted by InterstitialActivity or by a parent fragment inside
 * MainActivity, and play and save behave differently for each host.
 */
public class InterstitialFragment extends ParentBaseFragment implements View.OnClickListener {

    @BindView(R.id.ivInterstitialHeader)
    MazImageView ivInterstitialHeader;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvCopyright)
    TextView tvCopyright;
    @BindView(R.id.tvGenre)
    TextView tvGenre;
    @BindView(R.id.tvGenreName)
    TextView tvGenreName;
    @BindView(R.id.tvRating)
    TextView tvRating;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.linLayInfo)
    LinearLayout linLayInfo;
    @BindView(R.id.tvDirector)
    TextView tvDirector;
    @BindView(R.id.tvDirectorName)
    TextView tvDirectorName;
    @BindView(R.id.tvCastActors)
    TextView tvCastActors;
    @BindView(R.id.linLayDirector)
    LinearLayout linLayDirector;
    @BindView(R.id.linLayGenre)
    LinearLayout linLayGenre;
    @BindView(R.id.linLayCast)
    LinearLayout linLayCast;
    @BindView(R.id.linLayRoles)
    LinearLayout linLayRoles;
    @BindView(R.id.linLayPlay)
    LinearLayout linLayPlay;
    @BindView(R.id.tvPlay)
    TextView tvPlay;
    @BindView(R.id.tvDetailSummary)
    TextView tvDetailSummary;
    @BindView(R.id.linLaySave)
    LinearLayout linLaySave;
    @BindView(R.id.ivPlay)
    ImageView ivPlay;
    @BindView(R.id.relLayPlay)
    RelativeLayout relLayPlay;
    @BindView(R.id.ivSave)
    ImageView ivSave;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    private int position;

    private Menu menu = null;

    private ArrayList<Menu> menus;

    private Typeface typeface;

    private int sectionIdentifier;

    private Activity mContext;

    private View view;

    /**
     * method to get intent object to send with result
     */
    private Intent getIntentObjectSendToPreviousActivity() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putInt("position", position);
        extras.putString("identifier", menu.getIdentifier());
        intent.putExtras(extras);
        return intent;
    }

    /**
     * method called to set colors on the views
     */
    private void setColors() {
        // Runs before onViewCreated makes the save icon visible again and applies its real status,
        // so this order decides the final state.
        SaveUtils.hideSaveIcon(ivSave);
        // get primary color from cache manager to set on the general views
        @ColorInt int mColor = Color.parseColor(CachingManager.getAppFeed().getPrimaryColor());

        // get audio button color from cache manager to set on the the audio button views
        @ColorInt int buttonColor = CachingManager.getColor(AudioUtil.getButtonColor());

        // Both backgrounds must be GradientDrawable shapes, otherwise these casts throw
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) relLayPlay.getBackground();
        drawable.setColor(mColor);

        drawable = (GradientDrawable) linLayPlay.getBackground();
        drawable.setColor(mColor);

        tvPlay.setTextColor(buttonColor);
        ivPlay.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
        ivSave.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
        ivShare.setColorFilter(buttonColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Method to set all data on the views
     *
     * @param mMenu menu whose data is shown
     */
    private void setData(Menu mMenu) {

        DisplayMetrics mDisplayMetrics = AppUtils.getDisplayMetrics(getActivity());
        int width = mDisplayMetrics.widthPixels; //get device width
        int height = mDisplayMetrics.heightPixels; //get device height

        if (mMenu.getImage() != null) {
            // Height follows width at 16:9 with integer division. A 1080 px phone gives 1080 x
            // 607. A 2048 px-wide tablet in landscape gives 1024 x 576.
            int[] aspectRatio = {16, 9};
            //tablets in landscape show the header image at half the screen width
            int imageWidth = width;
            // Halved whenever width is at least height, so a square screen also halves the image.
            if (!(AppUtils.isSmartPhone(getActivity())) && (height <= width)) {
                imageWidth = width / 2;
            }
            LinearLayout.LayoutParams ivInterstitialHeaderParam = (LinearLayout.LayoutParams) ivInterstitialHeader.getLayoutParams();
            ivInterstitialHeaderParam.width = imageWidth;
            ivInterstitialHeaderParam.height = (imageWidth * aspectRatio[1]) / aspectRatio[0];
            ivInterstitialHeader.setLayoutParams(ivInterstitialHeaderParam);

            // The image size is chosen for the displayed width, not the device width.
            String imageUrl = ImageCoverHandler.getBestImageUrl(mMenu.getSizes(), imageWidth, mMenu.getImage());
            ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
            imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
            ivInterstitialHeader.loadImage(imageUrl, imageOptions);
            //set image content description ie alt tag
            ivInterstitialHeader.setContentDescription(mMenu.getImageAltTag());
        }
        tvTitle.setText(mMenu.getTitle());

        // Only when width strictly exceeds height. Here the play row gets half the screen width.
        if (!(AppUtils.isSmartPhone(getActivity())) && (height < width)) {
            LinearLayout.LayoutParams relLayPlayParam = (LinearLayout.LayoutParams) relLayPlay.getLayoutParams();
            relLayPlayParam.width = width / 2;
            relLayPlay.setLayoutParams(relLayPlayParam);
        }

        if (!AppUtils.isEmpty(mMenu.getCopyright()) || !AppUtils.isEmpty(mMenu.getDuration()) || !AppUtils.isEmpty(mMenu.getRating())) {
            linLayInfo.setVisibility(View.VISIBLE);
            if (!AppUtils.isEmpty(mMenu.getCopyright())) {
                tvCopyright.setVisibility(View.VISIBLE);
                tvCopyright.setText(mMenu.getCopyright());
            }
            if (!AppUtils.isEmpty(mMenu.getDuration())) {
                tvDuration.setVisibility(View.VISIBLE);
                tvDuration.setText(AppUtils.formatDuration(mMenu.getDuration()));
            }
            if (!AppUtils.isEmpty(mMenu.getRating())) {
                tvRating.setVisibility(View.VISIBLE);
                tvRating.setText(mMenu.getRating());
            }
        }

        Role role = mMenu.getRole();
        // Genre alone can open this block, so role is null-checked again below.
        if ((!AppUtils.isEmpty(role) && (!AppUtils.isEmpty(role.getActor()) || !AppUtils.isEmpty(role.getDirector()))) || !AppUtils.isEmpty(mMenu.getGenre())) {
            linLayRoles.setVisibility(View.VISIBLE);
            if (role != null && !AppUtils.isEmpty(role.getActor())) {
                linLayCast.setVisibility(View.VISIBLE);
                tvCastActors.setText(role.getActor());
            }
            if (role != null && !AppUtils.isEmpty(role.getDirector())) {
                linLayDirector.setVisibility(View.VISIBLE);
                // A comma switches to the plural label, so "A, B" shows the directors text.
                if (!role.getDirector().contains(",")) {
                    tvDirector.setText(getActivity().getResources().getString(R.string.txt_director));
                } else {
                    tvDirector.setText(getActivity().getResources().getString(R.string.txt_directors));
                }
                tvDirectorName.setText(role.getDirector());
            }
            if (!AppUtils.isEmpty(mMenu.getGenre())) {
                linLayGenre.setVisibility(View.VISIBLE);
                if (!mMenu.getGenre().contains(",")) {
                    tvGenre.setText(getActivity().getResources().getString(R.string.txt_genre));
                } else {
                    tvGenre.setText(getActivity().getResources().getString(R.string.txt_genres));
                }
                tvGenreName.setText(mMenu.getGenre());
            }
        }

        setDescriptionData(mMenu);

        setDynamicFonts();
    }

    /**
     * Method to set description data with listener
     */
    private void setDescriptionData(Menu mMenu) {
        String description = mMenu.getSummary();
        // A null summary leaves the text view unchanged. The legacy mode on API 24+ matches the
        // one-argument form used below that level. LinkMovementMethod makes links in the HTML
        // clickable.
        if (description != null) {
            //handling html data
            Spanned detailsText;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                detailsText = Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY);
            } else {
                detailsText = Html.fromHtml(description);
            }
            tvDetailSummary.setText(detailsText);
            tvDetailSummary.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * method called to set the fonts on the title
     */
    private void setDynamicFonts() {
        // check availability of the fonts
        if (!AppUtils.isEmpty(typeface)) {
            tvTitle.setTypeface(typeface);
        }
    }

    /**
     * method used to update save icon
     *
     * @param menu menu to get status
     */
    public void handleSaveStatus(Menu menu) {
        SaveUtils.handleSaveStatus(menu, ivSave, mContext);
    }

    /**
     * method called to handle click action on play, save and share icons
     *
     * @param view view that is clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relLayPlay:
                //click event on play icon
                if (AppUtils.isInternetAvailableOnDevice() || AppUtils.isItemAvailableOffline(menu)) {
                    if (getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.handleInterstitialPlay(menu.getIdentifier(), position);
                    } else if (getActivity() instanceof InterstitialActivity) {
                        Intent intent = getIntentObjectSendToPreviousActivity();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                } else {
                    UiUtil.showAlertDialog(mContext, mContext.getString(R.string.no_internet_msg), false);
                }
                break;
            case R.id.ivSave:
                // Inside InterstitialActivity no listener is passed. That activity's
                // onActivityResult calls onSaveMenuItemClick instead.
                if (getActivity() instanceof InterstitialActivity) {
                    //handle save action
                    SaveUtils.onSavedIconClickEvent(mContext, null, new SaveActionItem(menu, position, false, false, false, false));
                } else {
                    SaveUtils.onSavedIconClickEvent(mContext, this, new SaveActionItem(menu, position, false, false, false, false));
                }
                break;
            case R.id.ivShare:
                //handle share action
                ShareUtils.shareItem(mContext, menu, false);
                break;
            default:
                break;
        }
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup, Bundle).
     * <br><br>
     * Note that this can be called while the fragment's activity is still in the process of being created.  As such, you can not rely on things like the activity's content view hierarchy being initialized at this point.  If you want to do work once the activity itself is created, see onActivityCreated(Bundle).
     * <br><br>
     * Any restored child fragments will be created before the base Fragment.onCreate method returns.
     *
     * @param savedInstanceState saved data bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate, so the first layout pass is already
        // portrait.
        if (getActivity() != null) {
            if (AppUtils.isSmartPhone(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (!AppUtils.isEmpty(mContext)) {
            // getting font manager object and creating font with name
            try {
                // Any font failure is swallowed, and the title keeps the layout font.
                typeface = FontManger.getTypeface(FontManger.getPrimaryFontName(mContext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null.
     * This will be called between onCreate(Bundle) and onViewStateRestored(Bundle)
     * <br><br>
     * A default View can be returned by calling Fragment(int) in your constructor.  Otherwise, this method returns null.
     * <br><br>
     * It is recommended to only inflate the layout in this method and move logic that operates on the returned View to onViewCreated(View, Bundle).
     * <br><br>
     * If you return a View from here, you will later be called in onDestroyView() when the view is being released.
     *
     * @param inflater           LayoutInflater object that can be used to inflate views in the fragment
     * @param container          container - if non-null, this is the parent view that the fragment's UI should be attached to.  The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view
     * @param savedInstanceState savedInstanceState - if non-null, this fragment is being re-constructed from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so later calls return the same view. ButterKnife.bind still
        // runs each time to refresh the fields.
        if (view == null)
            view = inflater.inflate(R.layout.layout_fragment_interstitial, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        // Releases the portrait lock on leaving: full sensor rotation if system auto-rotate is on,
        // otherwise portrait.
        if (getActivity() != null) {
            if (Utils.isAutoRotateEnable(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onPause();
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally tied to Activity.onResume of the containing Activity's lifecycle.
     */
    @Override
    public void onResume() {
        if (getActivity() != null) {
            if (AppUtils.isSmartPhone(getActivity())) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onResume();
        // Assumes a parent fragment's activity is MainActivity. Under InterstitialActivity there
        // is no parent fragment, so this is skipped.
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
        }
        // The CTA is handled only inside MainActivity with a non-empty list. It shows only when
        // the grandparent's layout is "videoGrid" and showGlobalCta allows it. The grandparent's
        // layout must be non-null.
        if (menus != null && !menus.isEmpty() && menu != null && getActivity() instanceof MainActivity) {
            Menu parentItem = AppFeedManager.getParent(menu.getIdentifier());
            Menu audioParentItem = null;
            boolean showCtaIfAvailable = false;
            if (!AppUtils.isEmpty(parentItem)) {
                audioParentItem = AppFeedManager.getParent(parentItem.getIdentifier());
                if (!AppUtils.isEmpty(audioParentItem)) {
                    if (audioParentItem.getLayout().equalsIgnoreCase("videoGrid")) {
                        if (CachingManager.showGlobalCta(audioParentItem)) {
                            showCtaIfAvailable = true;
                        }
                    }
                }
            }
            displayCtaHandling(menus, parentItem, sectionIdentifier, true, showCtaIfAvailable);
        }
    }

    /**
     * method called to perform the save action for the current menu
     *
     * @param position menu position whose status need to be updated
     */
    @Override
    public void onSaveMenuItemClick(int position, String menuIdentifier, boolean skipToggleValue) {
        // Negative positions are ignored. The save always applies to the menu field.
        if (position > -1) {
            //Method used to perform action on click event of save icon.
            SaveUtils.onSavedIconClickEvent(mContext, this,
                    new SaveActionItem(menu, position, skipToggleValue, false, false, false));

        }
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once they know their view hierarchy has been completely created.  The fragment's view hierarchy is not however attached to its parent at this point.
     *
     * @param view               returned view from onCreateView method
     * @param savedInstanceState saved data bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This list is replaced below when the selected item resolves.
        menus = (ArrayList<Menu>) getArguments().getSerializable("list");

        //get position of the selected item
        position = getArguments().getInt("position");

        //get selected item object
        menu = AppFeedManager.getItem(getArguments().getString("parentId"));

        if (menu != null) {

            //get menus
            Menu parent = AppFeedManager.getParent(menu.getIdentifier());
            // Uses the item's siblings under its parent, which must exist in the feed.
            menus = AppFeedManager.getMenus(parent.getIdentifier());
        }
        if (getParentFragment() != null) {
            // Stays 0 without a parent fragment. A parent must be a BaseFragment.
            sectionIdentifier = ((BaseFragment) getParentFragment()).sectionIdentifier;
        }
        setColors();
        if (menu == null) {
            return;
        }
        setData(menu);
        // handleSaveStatus can hide the icon again, so the visibility check below depends on this
        // order.
        ivSave.setVisibility(View.VISIBLE);
        SaveUtils.handleSaveStatus(menu, ivSave, mContext);
        ivSave.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        relLayPlay.setOnClickListener(this);

        // A hidden save icon keeps no weight, so the remaining buttons share the row.
        if (ivSave.getVisibility() == View.GONE) {
            LinearLayout.LayoutParams linLaySaveParams = (LinearLayout.LayoutParams) linLaySave.getLayoutParams();
            linLaySaveParams.weight = 0;
            linLaySave.setLayoutParams(linLaySaveParams);
        }
    }

    /**
     * Called when the visibility of this fragment to the user changes; hides the banner and updates the requested orientation.
     *
     * @param isVisibleToUser True If this fragment's UI is currently visible to the user (default), false if it is not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before the fragment is attached, when getActivity() is null. In that
        // case nothing is changed.
        if (getActivity() != null) {

            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                ((MainActivity) getParentFragment().getActivity()).hideBanner(sectionIdentifier);
            }
            // Visible pages lock phones to portrait. Hidden pages release the lock the same way
            // onPause does.
            if (isVisibleToUser) {
                if (AppUtils.isSmartPhone(getActivity())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                if (Utils.isAutoRotateEnable(getActivity())) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }
    }
}
