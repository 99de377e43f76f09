/*
 * Shows a vertical list in which each Menu item is either a bold header row or a grid row that
 * holds a horizontal RecyclerView of that item's children, looked up by identifier through
 * AppFeedManager. Header color and case settings and the cached app feed are read in the
 * constructor and used by every bind. The fragment must implement ChildClickedInterface and is
 * handed, with that interface, to each VideoGridChildAdapter. CTA clicks on grid rows are routed
 * to the context, which must be a MainActivity. scrollToPosition stores a row and a child index;
 * when that row is rebound, its child list scrolls to the stored index.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.ui.themes.videogrid.CtaBehavior;
import core2.maz.com.core2.ui.themes.videogrid.CtaHeader;
import core2.maz.com.core2.ui.themes.videogrid.VideoGridChildAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

import java.util.ArrayList;

public class VideoGridFragmentAdapter extends RecyclerView.Adapter<VideoGridFragmentAdapter.MainViewHolder> {

    private Context context;
    private Fragment fragment;
    private Feed feed;
    private ArrayList<Menu> menus;
    /**
     * allowedPos marks the row whose child list should scroll to childPosition. Both start at 0,
     * so before any scrollToPosition call, row 0 scrolls its children to index 0.
     */
    private int sectionIdentifier, childPosition = 0, allowedPos;
    private boolean isContentMenu;
    private Menu parent;
    private final ChildClickedInterface childClickedInterface;
    /**
     * custom header color name.
     */
    private String headerColorName;

    /**
     * to show header in caps.
     */
    private boolean isHeaderCaps;
    /**
     * header type face.
     */
    private Typeface headerTypeFace, typeface;

    public VideoGridFragmentAdapter(Context context, ArrayList<Menu> menus, Fragment fragment,
                                    int sectionIdentifier, Menu parent, boolean isContentMenu) {
        this.context = context;
        this.menus = menus;
        this.fragment = fragment;
        this.sectionIdentifier = sectionIdentifier;
        this.parent = parent;
        // The cast throws ClassCastException at construction if the fragment does not implement
        // ChildClickedInterface.
        this.childClickedInterface = (ChildClickedInterface) fragment;
        this.isContentMenu = isContentMenu;
        // The feed is taken once here, and setData reads the grid title color from it.
        feed = CachingManager.getAppFeed();
        if (AppUtils.isEmpty(context)) {
            return;
        }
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
    public int getItemCount() {
        if (menus != null && menus.size() > 0) {
            return menus.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Menu menuItem = menus.get(position);
        // Here the header check ignores case. Ad and extra items get type 2, and every other item
        // gets 101.
        if ("header".equalsIgnoreCase(menuItem.getType()))
            return 1;
        else if ("ad".equalsIgnoreCase(menuItem.getType()) || "extra".equalsIgnoreCase(menuItem.getType()))
            return 2;
        else
            return 101;
    }

    @Override
    public void onBindViewHolder(@NonNull final MainViewHolder holder, final int position) {
        Menu menu = menus.get(position);
        if (holder instanceof VideoGridViewHolder) {
            // The CTA header is requested when checkIAPExistAndPruchasedBoth returns false; that
            // value is passed as setData's isIAPExist flag.
            boolean isIAPNotExist = !CtaUtils.checkIAPExistAndPruchasedBoth(menu);
            ((VideoGridViewHolder) holder).setData(menu, isIAPNotExist, position);
        } else if (holder instanceof CustomViewHolder) {
            ((CustomViewHolder) holder).setData(menu);
        }
    }

    @NonNull
    @Override
    public VideoGridFragmentAdapter.MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 101 and 2 both inflate the grid layout, so ad and extra items are bound as grid
        // rows too.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_header_video, parent, false);
            return new CustomViewHolder(view);
        } else if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, parent, false);
            return new VideoGridViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, parent, false);
            return new VideoGridViewHolder(view);
        }
    }

    /**
     * indexOf matches by equals. For a menu that is not in the list it gives -1, which no bound
     * position equals, so no child list scrolls.
     */
    public void scrollToPosition(Menu menu, int childPosition) {
        this.childPosition = childPosition;
        allowedPos = menus.indexOf(menu);
        notifyItemChanged(allowedPos);
    }

    public void setUpdatedMazIdItems(ArrayList<Menu> responseSchedule) {
        // Lists of a content menu are never replaced here, and no change notification is sent.
        if (menus != null && responseSchedule != null && !isContentMenu) {
            menus.clear();
            menus.addAll(responseSchedule);
        }
    }

    public class VideoGridViewHolder extends MainViewHolder implements CtaClickedInterface {
        @BindView(R.id.rvItems)
        RecyclerView rvItems;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.ctaHeader)
        CtaHeader ctaHeader;
        private VideoGridChildAdapter adapter;
        private LinearLayoutManager linearLayoutManager;
        private int position;

        private VideoGridViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The CTA header is hidden first to reset a recycled row; an empty menu returns early and
         * leaves the title and child list as they were.
         */
        private void setData(Menu menu, boolean isIAPExist, int position) {
            this.position = position;
            ctaHeader.setVisibility(View.GONE);
            if (AppUtils.isEmpty(menu))
                return;
            // Children are fetched on every bind by the item's identifier.
            ArrayList<Menu> array = AppFeedManager.getMenus(menu.getIdentifier());
            if (isIAPExist) {
                ctaHeader.setVisibility(View.VISIBLE);
                setCta(menu);
            } else
                ctaHeader.setVisibility(View.GONE);
            setTitle(menu);
            setChildItems(menu, array);
            // The title uses the feed's video grid text color when one is set, parsed with
            // Color.parseColor, and black otherwise.
            if (AppUtils.isEmpty(feed.getVideoGridTextColor()))
                tvTitle.setTextColor(context.getResources().getColor(R.color.black));
            else
                tvTitle.setTextColor(Color.parseColor(feed.getVideoGridTextColor()));
        }

        private void setTitle(Menu menu) {
            String title = menu.getTitle();
            if (!AppUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.VISIBLE);
                String currentTitle = menu.getFeedTitle();
                if (!AppUtils.isEmpty(currentTitle))
                    tvTitle.setText(currentTitle);
                else
                    tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        }

        /**
         * The CTA is shown only when the menu has access settings and PurchaseHelper reports it
         * locked with the second argument false.
         */
        private void setCta(Menu menu) {
            if (menu.getMenuAccess() != null) {
                ctaHeader.setVisibility(View.VISIBLE);
                if (PurchaseHelper.getInstance().isLocked(menu, false)) {
                    ctaHeader.setCtaData(menu, this);
                } else
                    ctaHeader.setVisibility(View.GONE);

            } else
                ctaHeader.setVisibility(View.GONE);
        }

        private void setChildItems(Menu menu, ArrayList<Menu> array) {
            // Each bind builds a new child adapter and a horizontal layout manager, so the child
            // list starts from the first item unless the scroll below applies.
            adapter = new VideoGridChildAdapter(context, menu, array, fragment, menu.isLandscape(parent), childClickedInterface);
            linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            rvItems.setLayoutManager(linearLayoutManager);
            rvItems.setAdapter(adapter);
            // The stored child index is used only when this row's position equals allowedPos.
            if (position == allowedPos)
                rvItems.scrollToPosition(childPosition);
        }

        @Override
        public void onCtaClicked(Menu menu, CtaBehavior ctaBehavior) {
            // Each behavior calls the matching MainActivity action with the CTA's action view; any
            // other behavior does nothing.
            switch (ctaBehavior) {
                case IAP:
                    ((MainActivity) context).performIapAction(ctaHeader.getTvCtaAction(), menu);
                    break;
                case SUB_ONE:
                    ((MainActivity) context).performFirstSubscriptionAction(context, ctaHeader.getTvCtaAction(), menu);
                    break;
                case SUB_TWO:
                    ((MainActivity) context).performSecondSubscriptionAction(context, ctaHeader.getTvCtaAction(), menu);
                    break;
            }
        }
    }

    public class CustomViewHolder extends MainViewHolder {

        @BindView(R.id.tvHeader)
        TextView tvHeader;

        private CustomViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        private void setData(Menu menu) {
            if (!AppUtils.isEmpty(headerColorName))
                tvHeader.setTextColor(CachingManager.getColor(headerColorName));
            if (isHeaderCaps) {
                tvHeader.setText(menu.getTitle().toUpperCase());
            } else
                tvHeader.setText(menu.getTitle());
            // Header rows always use the default bold typeface, whatever header font was
            // configured.
            Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
            tvHeader.setTypeface(typeface);
        }
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        private MainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by VideoGridViewHolder, which passes itself to CtaHeader.setCtaData to receive
     * CTA clicks.
     */
    public interface CtaClickedInterface {
        void onCtaClicked(Menu menu, CtaBehavior ctaBehavior);
    }
}
