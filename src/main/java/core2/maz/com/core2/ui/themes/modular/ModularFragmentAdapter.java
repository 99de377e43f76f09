/*
 * Builds a RecyclerView list of themed content modules and ad slots, where each module row holds a
 * stack of story views built at bind time. getItemViewType sorts each entry into one of three view
 * types: regular modules, modules whose first story belongs to an "ad" or "extra" menu, and DFP ad
 * slots. onCreateViewHolder inflates a matching layout for each type. A module row inflates one
 * child view per story, picking a 2-up, feature or news layout from the story's type, and every
 * child takes its colours from the module's "black" or other theme. A tap on a story goes through
 * handleArticleClick, which opens the item through the hosting MainActivity when the device is
 * online or the item is cached.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torritra.customLayouts.image.Dimensions;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.modular.flowtextview.FlowTextView;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * All nested holders are inner classes, so they read the adapter's shared context, activity,
 * typeface, width fields and helper methods directly.
 */
public class ModularFragmentAdapter extends RecyclerView.Adapter<ModularFragmentAdapter.MainViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any value
     * other than AD or DFP_AD gets the module layout.
     */
    private final int ARTICLE = 1;
    private final int AD = 2;
    private final int DFP_AD = 3;
    /**
     * Used for colour lookups; the constructor casts the same object to Activity, so the adapter
     * must be created with an Activity context.
     */
    private Context context;
    private Activity activity;
    /**
     * The list being shown; entries are either DFP ad markers or ModuleResponseModel instances,
     * and notifyAdapter swaps it for a new list.
     */
    private ArrayList<ModuleAd> modularList;
    /**
     * Menus passed on to MainActivity when a story is tapped; getPosition finds the tapped story's
     * index in this list.
     */
    private ArrayList<Menu> menuList;
    private ModularFragment modularFragment;
    private int sectionIdentifier;
    private int contentType;
    /**
     * Pixel widths for feature images, news images, news summary images and 2-up pair images. Each
     * sets the width of its LayoutParams and is also handed to ImageCoverHandler.getBestImageUrl
     * to pick a source size.
     */
    private int featureWidth;
    private int newsWidth;
    private int upPairWidth;
    private int newsSummaryWidth;
    /**
     * Passed unchanged to MainActivity.handleClickEvent on every story tap.
     */
    private String mazIdIdentifier;
    /**
     * Asset path of the font loaded once in the constructor and applied to the titles, summaries,
     * bylines and time stamps of every holder.
     */
    private String fontName = "BWHaasHead-55Roman.otf";
    /**
     * Stays null when the context is empty or the asset fails to load; TextView.setTypeface(null)
     * then keeps the platform default face.
     */
    private Typeface typeface = null;


    /**
     * Only stores the arguments and loads the typeface; no views are touched until RecyclerView
     * asks for holders.
     */
    public ModularFragmentAdapter(Context context, ArrayList<ModuleAd> modularList,
                                  ArrayList<Menu> menuList, int sectionIdentifier, ModularFragment modularFragment,
                                  int contentType, int featureWidth, int newsWidth,
                                  int newsSummaryWidth, int upPairWidth, String mazIdIdentifier) {

        this.context = context;
        // Fails with ClassCastException if context is not an Activity; handleArticleClick later
        // casts it further to MainActivity.
        activity = (Activity) context;
        this.modularList = modularList;
        this.menuList = menuList;
        this.modularFragment = modularFragment;
        this.sectionIdentifier = sectionIdentifier;
        this.contentType = contentType;
        this.featureWidth = featureWidth;
        this.newsWidth = newsWidth;
        this.newsSummaryWidth = newsSummaryWidth;
        this.upPairWidth = upPairWidth;
        this.mazIdIdentifier = mazIdIdentifier;
        if (!AppUtils.isEmpty(context)) {
            try {
                // Loading is wrapped in try/catch so a missing or bad font asset only logs a stack
                // trace and leaves typeface null, rather than stopping the adapter from being
                // built.
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear, case-insensitive search by identifier that stops at the first match. It returns 0
     * both when the first menu matches and when nothing matches. For example, identifiers [a, b,
     * c] with "B" give 1, and "x" gives 0.
     */
    private int getPosition(ArrayList<Menu> menus, String identifier) {
        int position = 0;
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equalsIgnoreCase(identifier)) {
                position = i;
                break;
            }
        }
        // The caller treats 0 as a valid index, so an unknown identifier opens the first menu
        // whenever the list is non-empty.
        return position;
    }

    /**
     * Builds the small date label shown above a story. A non-null tag label wins outright, even
     * when empty. Otherwise the label comes from the published value, read as epoch seconds. An
     * empty published value gives "", which callers treat as "hide the time stamp row".
     */
    private String getTimeStampLabel(StoryResponseModel storyList) {

        if (storyList == null) {
            return null;
        }
        String published = storyList.getPublished();
        String lbl = storyList.getTagLabel();
        // An empty tag label is returned as is, so the published time is never used for that story
        // and the row stays hidden.
        if (lbl != null) {
            return lbl;
        } else {
            if (TextUtils.isEmpty(published)) {
                return "";
            } else {
                Long now = System.currentTimeMillis();
                // Published is epoch seconds; for example "1700000000" becomes 1700000000000 ms.
                Long yourmilliseconds = Long.parseLong(published) * 1000L;
                long diff = now - yourmilliseconds;
                // Despite the variable name, this is whole days elapsed, truncated toward zero.
                // For example, 30 hours gives 1 and 23 hours gives 0. A published time in the
                // future gives a negative value and takes the first branch.
                long hours = TimeUnit.MILLISECONDS.toDays(diff);
                // Under one full day, the label is "Today" only when both instants fall on the
                // same weekday in the device's default time zone. A story posted 20 hours ago on
                // the previous evening shows that weekday's English name instead.
                if (hours < 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
                    String currentDay = sdf.format(new Date(now));
                    String day = sdf.format(new Date(yourmilliseconds));
                    if (currentDay.equalsIgnoreCase(day)) {
                        return "Today";
                    } else {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE", Locale.US);
                        Date netDate1 = (new Date(yourmilliseconds));
                        return sdf1.format(netDate1);
                    }
                } else if (hours >= 1 && hours < 7) {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE", Locale.US);
                    Date netDate1 = (new Date(yourmilliseconds));
                    return sdf1.format(netDate1);
                } else {
                    // Seven or more days: full English month name, two-digit day and four-digit
                    // year.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
                    Date netDate1 = (new Date(yourmilliseconds));
                    return sdf1.format(netDate1);
                }
            }
        }
    }

    /**
     * Opens a tapped story through the hosting MainActivity. Navigation needs either a network
     * connection or an auto-cached copy of the item from AppFeedManager; without either, a short
     * toast is shown instead.
     */
    private void handleArticleClick(String identifier) {
        int position = getPosition(menuList, identifier);
        // With an empty menu list getPosition returns 0, which fails the size check, so nothing
        // happens on tap.
        if (position < menuList.size() && position >= 0) {
            if (AppUtils.isInternetAvailableOnDevice() || AutoCacheUtils.isAutoCacheAvailable(AppFeedManager.getItem(identifier), false)) {
                ((MainActivity) activity).handleClickEvent(identifier, (MainActivity) context, menuList,
                        position, 10, "", false, true, true,
                        null, "row_click", false, mazIdIdentifier,
                        false, null, null);
            } else {
                // The application context is used for the toast, and the activity context only for
                // the string lookup.
                Toast.makeText(MyApplication.getAppContext(), context.getString(R.string.no_internet_msg),
                        Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Recolours a background drawable in place, handling the three drawable kinds the layouts can
     * use. Any other background type is left unchanged. The news holder's circle view uses the
     * same logic.
     */
    private void setSquareBackgroundColor(View squareView, int color) {
        Drawable background = squareView.getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(color);
        }
    }

    /**
     * A null list counts as empty, so the adapter shows no rows until notifyAdapter supplies one.
     */
    @Override
    public int getItemCount() {
        if (modularList != null && modularList.size() > 0) {
            return modularList.size();
        } else {
            return 0;
        }
    }

    /**
     * Item ids are the positions themselves, so an id follows the slot, not the module, when the
     * list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * DFP markers are decided by the entry's own flag. Every other entry is cast to
     * ModuleResponseModel and classified by the parent menu of its first story. An "ad" or "extra"
     * parent gives AD. No stories, a null first story or no parent menu all give ARTICLE.
     */
    @Override
    public int getItemViewType(int position) {
        ModuleAd moduleAd = modularList.get(position);
        if (moduleAd.isModuleDfpAd()) {
            return DFP_AD;
        } else {
            ModuleResponseModel moduleData = (ModuleResponseModel) moduleAd;
            if (!AppUtils.isEmpty(moduleData.getStories()) && !AppUtils.isEmpty(moduleData.getStories().get(0))) {
                Menu menu = AppFeedManager.getParent(moduleData.getStories().get(0).getIdentifier());
                if (menu != null) {
                    // The comparison is case-insensitive, so "Ad" or "EXTRA" also map to the plain
                    // ad layout.
                    if ("ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType())) {
                        return AD;
                    } else {
                        return ARTICLE;
                    }
                }
            }
            return ARTICLE;
        }
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, and redraws every row. Later
     * changes the caller makes to that list show only after another notify.
     */
    public void notifyAdapter(ArrayList<ModuleAd> list) {
        modularList = list;
        notifyDataSetChanged();
    }

    /**
     * Collects what each holder needs from its neighbours. A module row needs the theme of the
     * next entry, which decides whether its last story shows a separator. A DFP row needs whether
     * the entries before and after it have the "white" theme.
     */
    @Override
    public void onBindViewHolder(final MainViewHolder mainViewHolder, int position) {
        ModuleResponseModel moduleResponseModel = null;
        // Stays "" when this is the last entry or the next entry is a DFP ad, so the last story of
        // this module hides its separator.
        String nextTheme = "";
        boolean nextIsWhite = true, previousIsWhite = true;
        if (!modularList.get(position).isModuleDfpAd()) {
            moduleResponseModel = ((ModuleResponseModel) modularList.get(position));
            if (position < modularList.size() - 1 && !modularList.get(position + 1).isModuleDfpAd()) {
                nextTheme = (((ModuleResponseModel) modularList.get(position + 1)).getTheme());
            }
        } else {
            // A DFP slot reads the entries directly before and after it and casts both to
            // ModuleResponseModel.
            nextIsWhite = "white".equalsIgnoreCase(((ModuleResponseModel) modularList.get(position + 1)).getTheme());
            previousIsWhite = "white".equalsIgnoreCase(((ModuleResponseModel) modularList.get(position - 1)).getTheme());
        }
        if (mainViewHolder instanceof ModularViewHolder) {
            // Module rows append story views to linLay_module on every bind and never remove them.
            // Turning off recycling keeps a reused row from showing stories twice.
            mainViewHolder.setIsRecyclable(false);
            ((ModularViewHolder) mainViewHolder).setData(moduleResponseModel, nextTheme);
        } else if (mainViewHolder instanceof DfpAdViewHolder) {
            ((DfpAdViewHolder) mainViewHolder).setData(nextIsWhite, previousIsWhite);
        } else if (mainViewHolder instanceof AdViewHolder) {
            //Nothing to bind when ad downloaded
        }
    }

    /**
     * Each holder binds its views through ButterKnife in its constructor, so the layout inflated
     * here must contain every id that holder declares.
     */
    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        MainViewHolder recyclerViewHolder = null;
        if (type == AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.ad, parent, false);
            recyclerViewHolder = new AdViewHolder(view);
        } else if (type == DFP_AD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dfp_ad_layout_modular, parent, false);
            recyclerViewHolder = new DfpAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.modular_item_layout, parent, false);
            recyclerViewHolder = new ModularViewHolder(view);
        }
        return recyclerViewHolder;
    }

    /**
     * Common base type, so one adapter can hold the module, story, ad and DFP holders.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One module row: an optional title bar plus a vertical LinearLayout that receives one
     * inflated child per story in the module.
     */
    public class ModularViewHolder extends MainViewHolder {
        @BindView(R.id.linLay_module)
        LinearLayout linLay_module;
        @BindView(R.id.tv_title)
        TextView tv_title;

        public ModularViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Adds a 2-up row, which places the story and its paired story side by side, to the module
         * container.
         */
        private void set2UpData(String theme, StoryResponseModel data, LayoutInflater layoutInflater, boolean isLastItem) {
            View view = layoutInflater.inflate(R.layout.modular_2up_item_layout, linLay_module, false);
            Modular2UpViewHolder viewHolder = new Modular2UpViewHolder(view);
            viewHolder.setData(theme, data, layoutInflater, isLastItem);
            linLay_module.addView(view);
        }

        /**
         * Chooses the child layout from the story's type string; the match is case-sensitive. A
         * null type or any value other than "2up", "feature" or "news" adds nothing for that
         * story.
         */
        private void setDataType(String theme, String type, StoryResponseModel data, boolean isLastItem) {
            LayoutInflater layoutInflater = LayoutInflater.from(itemView.getContext());

            if(type == null){
                return;
            }
            switch (type) {
                case "2up":
                    set2UpData(theme, data, layoutInflater, isLastItem);
                    break;
                case "feature":
                    setFeatureData(theme, data, layoutInflater, isLastItem);
                    break;
                case "news":
                    setNewsData(theme, data, layoutInflater, isLastItem);
                    break;
            }

        }

        /**
         * Inflates against linLay_module with attachToRoot false so the container's layout params
         * apply, then adds the view explicitly after binding.
         */
        private void setFeatureData(String theme, StoryResponseModel data, LayoutInflater layoutInflater, boolean isLastItem) {
            View view = layoutInflater.inflate(R.layout.modular_feature_item_layout, linLay_module, false);
            ModularFeatureViewHolder viewHolder = new ModularFeatureViewHolder(view);
            viewHolder.setData(theme, data, isLastItem);
            linLay_module.addView(view);
        }

        private void setNewsData(String theme, StoryResponseModel data, LayoutInflater layoutInflater, boolean isLastItem) {
            View view = layoutInflater.inflate(R.layout.modular_news_item_layout, linLay_module, false);
            ModularNewsViewHolder viewHolder = new ModularNewsViewHolder(view);
            viewHolder.setData(theme, data, isLastItem);
            linLay_module.addView(view);
        }

        /**
         * Only "black", in any case, picks the dark colours; every other theme string, including
         * an unknown one, gets the white colours.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_title.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeColor));
            } else {
                tv_title.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_title.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor));
            }
        }

        // The separator under the last story is hidden unless the next module has the same theme
        public void setData(ModuleResponseModel data, String nextTheme) {
            // Theme colours are set before the title visibility so a hidden title still carries
            // the right colours if a later bind shows it.
            setThemeColor(data.getTheme());
            if (!TextUtils.isEmpty(data.getTitle())) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(data.getTitle());
                tv_title.setTypeface(typeface);
            } else {
                tv_title.setVisibility(View.GONE);
            }

            if (data.getStories() != null && data.getStories().size() > 0) {
                // Computed once per module. For example, a "white" module followed by a "black"
                // one with three stories passes isLastItem true only for the third story, hiding
                // its separator.
                boolean nextIsSameTheme = nextTheme.equalsIgnoreCase(data.getTheme());
                for (int i = 0; i < data.getStories().size(); i++) {
                    StoryResponseModel story = data.getStories().get(i);
                    boolean isLastIndex = i == data.getStories().size() - 1;
                    setDataType(data.getTheme(), story.getaType(), story, isLastIndex && !nextIsSameTheme);
                }
            }
        }
    }


    /**
     * Holds one 2-up row: the main story in linLay_2up_item and its pair in linLay_2up_pair_item,
     * each built by a Modular2UpPairViewHolder.
     */
    public class Modular2UpViewHolder extends MainViewHolder {
        @BindView(R.id.linLay_2up_item)
        LinearLayout linLay_2up_item;
        @BindView(R.id.linLay_2up_pair_item)
        LinearLayout linLay_2up_pair_item;
        @BindView(R.id.view)
        View view;
        @BindView(R.id.linLay_module_2up_item)
        LinearLayout linLay_module_2up_item;
        @BindView(R.id.view_line)
        View view_line;


        public Modular2UpViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

        /**
         * Recolours the row background, the divider view and the bottom line together, using the
         * same "black"-or-other rule as the module title.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                linLay_module_2up_item.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeColor));
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
            } else {
                linLay_module_2up_item.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor));
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
            }
        }


        /**
         * Each call inflates two fresh pair views, so this holder must be bound only once; the
         * module row that creates it does exactly that.
         */
        public void setData(String theme, StoryResponseModel data, LayoutInflater layoutInflater, boolean isLastItem) {
            setThemeColor(theme);
            // The main story uses the same pair layout and binder as its partner, so both halves
            // look and behave alike.
            View view = layoutInflater.inflate(R.layout.modular_2up_item_pair_layout, linLay_2up_item, false);
            Modular2UpPairViewHolder viewHolder = new Modular2UpPairViewHolder(view);
            viewHolder.setData(theme, data);
            linLay_2up_item.addView(view);

            View view_11 = layoutInflater.inflate(R.layout.modular_2up_item_pair_layout, linLay_2up_pair_item, false);
            Modular2UpPairViewHolder viewHolder_11 = new Modular2UpPairViewHolder(view_11);
            // The pair may be null; the pair view then hides every part and takes no clicks.
            viewHolder_11.setData(theme, data.getPair());
            linLay_2up_pair_item.addView(view_11);

            // The bottom line is hidden only for the module's last story when the next module's
            // theme differs.
            if (isLastItem) {
                view_line.setVisibility(View.GONE);
            } else
                view_line.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Feature story: a large cover image scaled to featureWidth, with heading, summary, byline,
     * time stamp and in-issue marker; the whole item is tappable.
     */
    public class ModularFeatureViewHolder extends MainViewHolder implements View.OnClickListener{
        @BindView(R.id.linLay_feature_item)
        LinearLayout linLay_feature_item;
        @BindView(R.id.tv_heading)
        TextView tv_heading;
        @BindView(R.id.tv_description)
        TextView tv_description;
        @BindView(R.id.tv_by_feature)
        TextView tv_by_feature;
        @BindView(R.id.iv_feature)
        MazImageView iv_feature;
        @BindView(R.id.view_line)
        View view_line;
        @BindView(R.id.linLay_feature_timeStamp)
        LinearLayout linLay_feature_timeStamp;
        @BindView(R.id.tv_timeStamp)
        TextView tv_timeStamp;
        @BindView(R.id.bookView)
        ImageView bookView;
        @BindView(R.id.tv_inIssue)
        TextView tv_inIssue;
        @BindView(R.id.linLay_feature_issue)
        LinearLayout linLay_feature_issue;
        @BindView(R.id.squareView)
        View squareView;

        public ModularFeatureViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);

        }

        /**
         * The in-issue icon switches between a white and a normal drawable so it stays visible on
         * the dark and light backgrounds.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                linLay_feature_item.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeColor));
                tv_timeStamp.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_inIssue.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_heading.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_description.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_by_feature.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                setSquareBackgroundColor(squareView, ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
            } else {
                linLay_feature_item.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor));
                tv_timeStamp.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_inIssue.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_heading.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_description.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_by_feature.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                setSquareBackgroundColor(squareView, ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
            }

        }

        /**
         * Each optional field is shown only when it has content and set to GONE otherwise, so
         * empty fields leave no gap in the layout.
         */
        public void setData(String theme, StoryResponseModel data, boolean isLastItem) {
            setThemeColor(theme);
            tv_timeStamp.setTypeface(typeface);
            tv_heading.setTypeface(typeface);
            tv_description.setTypeface(typeface);
            tv_by_feature.setTypeface(typeface);


            // Uses the tag label or the published time as described in getTimeStampLabel; null or
            // "" hides the whole time stamp row.
            String timeStampLbl = getTimeStampLabel(data);

            if (!TextUtils.isEmpty(timeStampLbl)) {
                linLay_feature_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timeStampLbl);
            } else {
                linLay_feature_timeStamp.setVisibility(View.GONE);
            }

            if (data.isInIssue()) {
                linLay_feature_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_feature_issue.setVisibility(View.GONE);
            }

            // The image is shown only when the cover exists and has a non-empty URL; a cover
            // without a URL hides the image.
            if (data.getArticleCoverModel() != null && (!TextUtils.isEmpty(data.getArticleCoverModel().getUrl()))) {
                iv_feature.setVisibility(View.VISIBLE);
                int[] hw = AppUtils.getHeightAndWidth(
                        data.getArticleCoverModel().getWidth(), data.getArticleCoverModel().getHeight());
                // The height keeps the cover's aspect ratio at the fixed width. For example,
                // featureWidth 1000 with hw {1600, 900} gives 1000 * 900 / 1600 = 562, since
                // integer division drops the fraction.
                LinearLayout.LayoutParams relLayHighlight_layoutParams = new LinearLayout.LayoutParams(
                        featureWidth,
                        featureWidth * hw[1] / hw[0]);
                iv_feature.setLayoutParams(relLayHighlight_layoutParams);

                // Picks a source size fitted to the displayed width from the cover's available
                // sizes, with the original URL passed as well for loadImage.
                String resizedUrl = ImageCoverHandler.getBestImageUrl(data.getArticleCoverModel().getSizes(),
                        featureWidth, data.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(data.getArticleCoverModel().getUrl(), resizedUrl, iv_feature);
            } else {
                iv_feature.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getTitle())) {
                tv_heading.setVisibility(View.VISIBLE);
                tv_heading.setText(data.getTitle());
            } else {
                tv_heading.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getSummary())) {
                tv_description.setVisibility(View.VISIBLE);
                tv_description.setText(data.getSummary());
            } else {
                tv_description.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(data.getByLine())) {
                tv_by_feature.setVisibility(View.VISIBLE);
                // The byline is wrapped in a format string resource rather than shown raw.
                tv_by_feature.setText(activity.getString(R.string.txt_by_modular, data.getByLine()));
            } else {
                tv_by_feature.setVisibility(View.GONE);
            }
            if (isLastItem) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            // The story identifier travels on the view's tag so the shared onClick can look it up
            // without keeping the story object.
            linLay_feature_item.setTag(data.getIdentifier());
            linLay_feature_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            handleArticleClick(view.getTag().toString());
        }
    }

    /**
     * News story: heading and summary in FlowTextViews, an optional cover image, a title image,
     * and an optional summary image that replaces the plain summary text.
     */
    public class ModularNewsViewHolder extends MainViewHolder implements View.OnClickListener {

        @BindView(R.id.linLay_module_news_item)
        LinearLayout linLay_module_news_item;
        @BindView(R.id.tv_heading)
        FlowTextView tv_heading;
        @BindView(R.id.tv_description)
        FlowTextView tv_description;
        @BindView(R.id.linLay_desc_image)
        LinearLayout linLay_desc_image;
        @BindView(R.id.tv_description_image)
        TextView tv_description_image;
        @BindView(R.id.iv_description)
        MazImageView iv_description;
        @BindView(R.id.tv_by_txt)
        TextView tv_by_txt;
        @BindView(R.id.iv_news_image)
        MazImageView iv_news_image;
        @BindView(R.id.view_line)
        View view_line;
        @BindView(R.id.iv_view_heading)
        MazImageView iv_view_heading;
        @BindView(R.id.linLay_news_timeStamp)
        LinearLayout linLay_news_timeStamp;
        @BindView(R.id.tv_timeStamp)
        TextView tv_timeStamp;
        @BindView(R.id.bookView)
        ImageView bookView;
        @BindView(R.id.tv_inIssue)
        TextView tv_inIssue;
        @BindView(R.id.linLay_new_issue)
        LinearLayout linLay_new_issue;
        @BindView(R.id.circleView)
        ImageView circleView;
        @BindView(R.id.squareView)
        View squareView;


        public ModularNewsViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

        /**
         * A square screen counts as portrait, because only width strictly greater than height
         * returns true.
         */
        private boolean isOrientationLandscape() {
            DisplayMetrics metrics = AppUtils.getDisplayMetrics(activity);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            return width > height;
        }

        private void setCircleBackgroundColor(int color) {
            Drawable background = circleView.getBackground();
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable)background).getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                ((GradientDrawable)background).setColor(color);
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable)background).setColor(color);
            }
        }

        /**
         * Sets the view's existing layout params to the dp468 dimension, converted to pixels, and
         * reapplies them so the change takes effect.
         */
        private void setMaxWidth(FlowTextView view) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) activity.getResources().getDimension(R.dimen.dp468);
            view.setLayoutParams(layoutParams);
        }

        /**
         * Unlike the feature item, this also recolours the summary-beside-image text and the
         * circle marker.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                linLay_module_news_item.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeColor));
                tv_timeStamp.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_inIssue.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_heading.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_description.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_description_image.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                tv_by_txt.setTextColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                setCircleBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                setSquareBackgroundColor(squareView, ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor));
            } else {
                linLay_module_news_item.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor));
                tv_timeStamp.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_inIssue.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_heading.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_description.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_description_image.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                tv_by_txt.setTextColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                setCircleBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                setSquareBackgroundColor(squareView, ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
                view_line.setBackgroundColor(ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor));
            }

        }


        public void setData(String theme, StoryResponseModel data, boolean isLastItem) {
            setThemeColor(theme);
            tv_heading.setTypeface(typeface);
            tv_description.setTypeface(typeface);
            tv_by_txt.setTypeface(typeface);
            // On non-phone devices or in landscape, heading and summary get the fixed dp468 width,
            // and the time stamp gets the custom typeface only in this case.
            if (!AppUtils.isSmartPhone(activity) || isOrientationLandscape()) {
                setMaxWidth(tv_heading);
                setMaxWidth(tv_description);
                tv_timeStamp.setTypeface(typeface);
            }
            String timeStampLbl = getTimeStampLabel(data);

            if (!TextUtils.isEmpty(timeStampLbl)) {
                linLay_news_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timeStampLbl);
            } else {
                linLay_news_timeStamp.setVisibility(View.GONE);
            }


            if (data.isInIssue()) {
                linLay_new_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_new_issue.setVisibility(View.GONE);
            }
            if (data.getArticleCoverModel() != null && (!TextUtils.isEmpty(data.getArticleCoverModel().getUrl()))) {
                iv_news_image.setVisibility(View.VISIBLE);
                int[] hw = AppUtils.getHeightAndWidth(
                        data.getArticleCoverModel().getWidth(), data.getArticleCoverModel().getHeight());
                // The image view is made dp15 taller than the scaled image, leaving that much
                // extra room below it.
                int paddingBottom = (int) context.getResources().getDimension(R.dimen.dp15);
                // Same aspect rule as the feature image. For example, newsWidth 600 with hw {800,
                // 600} gives 450, plus the dp15 pixels.
                int imageHeight = newsWidth * hw[1] / hw[0];
                LinearLayout.LayoutParams relLayHighlight_layoutParams = new LinearLayout.LayoutParams(
                        newsWidth,
                        imageHeight + paddingBottom);
                iv_news_image.setLayoutParams(relLayHighlight_layoutParams);

                String resizedUrl = ImageCoverHandler.getBestImageUrl(data.getArticleCoverModel().getSizes(),
                        newsWidth, data.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(data.getArticleCoverModel().getUrl(), resizedUrl, iv_news_image);
            } else {
                iv_news_image.setVisibility(View.GONE);
            }

            // The title image is loaded straight into the view with a placeholder drawable, no
            // transform, and dimensions taken from the title cover, not through ImageCoverHandler.
            if (data.getTitleCover() != null && !TextUtils.isEmpty(data.getTitleCover().getUrl())) {
                iv_view_heading.setVisibility(View.VISIBLE);
                int[] hwt = AppUtils.getHeightAndWidth(
                        data.getTitleCover().getWidth(), data.getTitleCover().getHeight());
                ImageOptions options = new ImageOptions(R.drawable.iv_background,
                        TransformImage.NONE, null);
                options.setDimensions(new Dimensions(hwt[0], hwt[1]));
                iv_view_heading.loadImage(data.getTitleCover().getUrl(),
                        options
                );
            } else {
                iv_view_heading.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getTitle())) {
                tv_heading.setVisibility(View.VISIBLE);
                tv_heading.setText(data.getTitle());
                tv_heading.invalidate();
            } else {
                tv_heading.setVisibility(View.GONE);
            }

            // A summary image takes priority: the plain summary is hidden and the summary text is
            // shown beside the image instead. Plain summary text is used only when there is no
            // summary image.
            if (data.getSummaryCover() != null && !TextUtils.isEmpty(data.getSummaryCover().getUrl())) {
                tv_description.setVisibility(View.GONE);
                linLay_desc_image.setVisibility(View.VISIBLE);
                // The summary image box is always 4:3 at newsSummaryWidth; for example, 400 gives
                // 400 * 3 / 4 = 300.
                LinearLayout.LayoutParams relLayHighlight_layoutParams = new LinearLayout.LayoutParams(
                        newsSummaryWidth,
                        newsSummaryWidth * 3 / 4);
                iv_description.setLayoutParams(relLayHighlight_layoutParams);

                AppUtils.getHeightAndWidth(
                        data.getSummaryCover().getWidth(), data.getSummaryCover().getHeight());
                String resizedUrl = ImageCoverHandler.getBestImageUrl(data.getSummaryCover().getSizes(),
                        newsSummaryWidth, data.getSummaryCover().getUrl());
                ImageCoverHandler.loadImage(data.getSummaryCover().getUrl(), resizedUrl, iv_description);
                // In the image case the text is set even when the summary is empty, so the label
                // beside the image may be blank.
                tv_description_image.setText(data.getSummary());
            } else if (!TextUtils.isEmpty(data.getSummary())) {
                tv_description.setVisibility(View.VISIBLE);
                linLay_desc_image.setVisibility(View.GONE);
                tv_description.setText(data.getSummary());
                // The dimension is read in pixels and then passed to the FlowTextView, followed by
                // invalidate so the custom view redraws with the new text and size.
                tv_description.setTextSize(activity.getResources().getDimension(R.dimen.sp18));
                tv_description.invalidate();
            } else {
                tv_description.setVisibility(View.GONE);
                linLay_desc_image.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.getByLine())) {
                tv_by_txt.setVisibility(View.VISIBLE);
                tv_by_txt.setText(activity.getString(R.string.txt_by_modular, data.getByLine()));
            } else {
                tv_by_txt.setVisibility(View.GONE);
            }
            if (isLastItem) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            // Tapping anywhere on the news item opens the story through handleArticleClick, using
            // the identifier stored in the tag.
            linLay_module_news_item.setTag(data.getIdentifier());
            linLay_module_news_item.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            handleArticleClick(view.getTag().toString());
        }
    }

    /**
     * Binds one half of a 2-up row. It accepts a null story, as the pair slot does, and then hides
     * the image, title, time stamp and issue marker.
     */
    public class Modular2UpPairViewHolder extends MainViewHolder implements View.OnClickListener {

        @BindView(R.id.linLay_module_2up_item_pair)
        LinearLayout linLay_module_2up_item_pair;
        @BindView(R.id.iv_2up_pair)
        MazImageView iv_2up_pair;
        @BindView(R.id.tv_2up_pair_text)
        TextView tv_2up_pair_text;
        @BindView(R.id.tv_timeStamp)
        TextView tv_timeStamp;
        @BindView(R.id.linLay_2up_timeStamp)
        LinearLayout linLay_2up_timeStamp;
        @BindView(R.id.bookView)
        ImageView bookView;
        @BindView(R.id.linLay_issue)
        LinearLayout linLay_issue;
        @BindView(R.id.squareView)
        View squareView;


        public Modular2UpPairViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }

        /**
         * Background and text colours are looked up once per call and reused for the time stamp,
         * the title and the square marker.
         */
        private void setThemeColor(String theme) {
            if (theme.equalsIgnoreCase("black")) {
                int bgColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeColor);
                int textColor = ContextCompat.getColor(context, R.color.kModuleDarkThemeTextColor);
                linLay_module_2up_item_pair.setBackgroundColor(bgColor);
                tv_timeStamp.setTextColor(textColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue_white));
                tv_2up_pair_text.setTextColor(textColor);
                setSquareBackgroundColor(squareView, textColor);
            } else {
                int bgColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeColor);
                int textColor = ContextCompat.getColor(context, R.color.kModuleWhiteThemeTextColor);
                linLay_module_2up_item_pair.setBackgroundColor(bgColor);
                tv_timeStamp.setTextColor(textColor);
                bookView.setBackground(activity.getDrawable(R.drawable.in_issue));
                tv_2up_pair_text.setTextColor(textColor);
                setSquareBackgroundColor(squareView, textColor);
            }

        }

        /**
         * Each null check below guards against the missing-pair case, so no story field is read
         * when data is null.
         */
        public void setData(String theme, StoryResponseModel data) {
            setThemeColor(theme);
            tv_timeStamp.setTypeface(typeface);
            tv_2up_pair_text.setTypeface(typeface);
            // Starts as "" so a missing pair falls into the hide branch for the time stamp row.
            String timeStampLbl = "";
            if (data != null) {
                timeStampLbl = getTimeStampLabel(data);
            }
            if (!TextUtils.isEmpty(timeStampLbl)) {
                linLay_2up_timeStamp.setVisibility(View.VISIBLE);
                tv_timeStamp.setText(timeStampLbl);
            } else {
                linLay_2up_timeStamp.setVisibility(View.GONE);
            }

            if (data != null && data.isInIssue()) {
                linLay_issue.setVisibility(View.VISIBLE);
            } else {
                linLay_issue.setVisibility(View.GONE);
            }

            // The image height follows the same width-times-ratio rule at upPairWidth; for
            // example, 300 with hw {4, 3} gives 225.
            if (data != null && data.getArticleCoverModel() != null
                    && (!TextUtils.isEmpty(data.getArticleCoverModel().getUrl()))) {
                iv_2up_pair.setVisibility(View.VISIBLE);
                int[] hw = AppUtils.getHeightAndWidth(
                        data.getArticleCoverModel().getWidth(), data.getArticleCoverModel().getHeight());
                LinearLayout.LayoutParams relLayHighlight_layoutParams = new LinearLayout.LayoutParams(
                        upPairWidth,
                        upPairWidth * hw[1] / hw[0]);
                iv_2up_pair.setLayoutParams(relLayHighlight_layoutParams);

                String resizedUrl = ImageCoverHandler.getBestImageUrl(data.getArticleCoverModel().getSizes(),
                        upPairWidth, data.getArticleCoverModel().getUrl());
                ImageCoverHandler.loadImage(data.getArticleCoverModel().getUrl(), resizedUrl, iv_2up_pair);
            } else {
                iv_2up_pair.setVisibility(View.GONE);
            }

            if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                tv_2up_pair_text.setVisibility(View.VISIBLE);
                tv_2up_pair_text.setText(data.getTitle());
            } else {
                tv_2up_pair_text.setVisibility(View.GONE);
            }
            // With no pair data the view keeps no tag and takes no clicks.
            if (data != null) {
                linLay_module_2up_item_pair.setTag(data.getIdentifier());
                linLay_module_2up_item_pair.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            handleArticleClick(view.getTag().toString());
        }
    }

    /**
     * Holder for the plain ad layout; it binds nothing because that layout needs no data from the
     * module.
     */
    public class AdViewHolder extends MainViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for a DFP ad slot; it also controls separator lines above and below the ad according
     * to the neighbouring modules' themes.
     */
    public class DfpAdViewHolder extends MainViewHolder {
        @BindView(R.id.publisherAdView)
        PublisherAdView publisherAdView;
        @BindView(R.id.view_line_top)
        View view_line_top;
        @BindView(R.id.view_line_bottom)
        View view_line_bottom;

        public DfpAdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The tag stores the ad's display status between binds, starting at 0, and DfpAdUtils
            // reads it back on each bind.
            publisherAdView.setTag(0);
        }

        /**
         * Each bind passes the stored status and the current adapter position to
         * DfpAdUtils.displayDfpAd, then stores the status it returns. A second bind of the same
         * holder therefore sees the result of the first.
         */
        private void setData(boolean nextIsWhite, boolean previousIsWhite) {
            int currentStatus = DfpAdUtils.displayDfpAd(publisherAdView, (Integer) publisherAdView.getTag(), view_line_top, view_line_bottom, getAdapterPosition());
            publisherAdView.setTag(currentStatus);
            // Set after displayDfpAd runs, so the neighbour themes decide the final line
            // visibility for this bind: each line is shown when its neighbour is "white" and
            // hidden otherwise.
            if (previousIsWhite) {
                view_line_top.setVisibility(View.VISIBLE);
            } else {
                view_line_top.setVisibility(View.GONE);
            }
            if (nextIsWhite) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.GONE);
            }
        }
    }
}
