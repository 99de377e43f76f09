/*
 * Adapter that shows a list of ItemNAd entries as big image or text cards, section headers and ad
 * slots in a RecyclerView. getItemViewType gives each entry a numeric type: 3 for DFP ads, 1 for
 * headers, 2 for "ad" or "extra" rows, and otherwise whatever ThemeUtils picks from the layout
 * pattern. onCreateViewHolder inflates the layout for that type, and onBindViewHolder hands the
 * entry to that holder's setData. Header styling and the body typeface are read once in the
 * constructor and shared by every holder. The list is kept by reference, and card clicks go to the
 * owning fragment.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.DfpAdUtils;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.themes.recycler.RecyclerFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ImageCoverHandler;

import java.util.ArrayList;

public class BigCardsFragmentAdapter extends RecyclerView.Adapter<BigCardsFragmentAdapter.MainViewHolder> {
	private Context context;
	private ArrayList<ItemNAd> menus;
	/**
	 * Used as the cover image's layout width and as the target width when choosing which image
	 * size to load.
	 */
	private int cardWidth;
	private Fragment fragment;
	private String[] layoutPattern;
	private Typeface typeface;
	private Typeface headerTypeFace;
	private String headerColorName;
	private boolean isHeaderCaps;
	private int sectionIdentifier;

	public BigCardsFragmentAdapter(Context context, ArrayList<ItemNAd> menus, Fragment fragment, String[] layoutPattern, int cardWidth, int sectionIdentifier) {
		this.context = context;
		this.layoutPattern = layoutPattern;
		this.cardWidth = cardWidth;
		this.menus = menus;
		this.fragment = fragment;
		this.sectionIdentifier = sectionIdentifier;
		// Styling is only loaded when a context is given, and any exception leaves these fields
		// unset, so the holders then skip the typeface and colour calls.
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
	public int getItemCount() {
		// A null or empty list counts as zero rows.
		return menus != null && menus.size() > 0 ? menus.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}

	// View types: 1 header, 2 ad/extra, 3 DFP ad, 4 image only, 5 text only, 6 image with text
	@Override
	public int getItemViewType(int position) {
		ItemNAd itemNAd = menus.get(position);
		if (itemNAd.isDfpAd()) {
			return 3;
		}
		// Every entry that is not a DFP ad is assumed to be a Menu; any other subtype would throw
		// ClassCastException here.
		Menu menuItem = (Menu) itemNAd;
		if ("header".equalsIgnoreCase(menuItem.getType())) {
			return 1;
		} else if ("ad".equalsIgnoreCase(menuItem.getType()) || "extra".equalsIgnoreCase(menuItem.getType())) {
			return 2;
		} else {
			return ThemeUtils.getViewType(menuItem, layoutPattern, sectionIdentifier);
		}
	}

	@Override
	public void onBindViewHolder(MainViewHolder holder, int position) {
		Menu menuItem = null;
		// For DFP entries menuItem stays null, which is fine because DfpAdViewHolder only needs
		// the position.
		if (!menus.get(position).isDfpAd()) {
			menuItem = (Menu) menus.get(position);
		}

		// The holder's class decides which setData runs; the last branch is the "ad"/"extra"
		// holder, whose row is collapsed to nothing.
		if (holder instanceof ViewType) {
			((ViewType) holder).setData(menuItem);
		} else if (holder instanceof CustomViewHolder) {
			((CustomViewHolder) holder).setData(menuItem, position);
		} else if (holder instanceof DfpAdViewHolder) {
			((DfpAdViewHolder) holder).setData(position);
		} else {
			((AdViewHolder) holder).itemView.setVisibility(View.GONE);
		}
	}

	@Override
	public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		MainViewHolder viewHolder = null;
		switch (viewType) {
			// The default branch handles type 1 and also any type from ThemeUtils other than 2 to
			// 6, so such entries are drawn as headers.
			default:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_header_tetris, parent, false);
				viewHolder = new CustomViewHolder(view);
				break;
			case 6:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_cards_img_text, parent, false);
				viewHolder = new ViewType(view, viewType);
				break;
			case 4:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_cards_image_only, parent, false);
				viewHolder = new ViewType(view, viewType);
				break;
			case 5:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_cards_text_only, parent, false);
				viewHolder = new ViewType(view, viewType);
				break;
			case 3:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dfp_ad_layout, parent, false);
				viewHolder = new DfpAdViewHolder(view);
				break;
			case 2:
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad, parent, false);
				viewHolder = new AdViewHolder(view);
				break;
		}
		return viewHolder;
	}

	/**
	 * Replaces the shared list's contents in place and keeps the old contents when either list is
	 * null; nothing is notified here, so the caller must refresh the RecyclerView itself.
	 */
	public void setUpdatedMazIdItems(ArrayList<Menu> items) {
		if (menus != null && items != null) {
			menus.clear();
			menus.addAll(items);
		}
	}


	public class DfpAdViewHolder extends MainViewHolder {
		@BindView(R.id.publisherAdView)
		PublisherAdView publisherAdView;

		private DfpAdViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// The tag starts at 0 and then holds whatever displayDfpAd returned, which is passed
			// back in on the next bind of this view.
			publisherAdView.setTag(0);

		}

		private void setData(int position) {
			publisherAdView.setTag(DfpAdUtils.displayDfpAd(publisherAdView, (Integer) publisherAdView.getTag(), null, null, position));
		}
	}

	public class AdViewHolder extends MainViewHolder {

		private AdViewHolder(View itemView) {
			super(itemView);
		}

	}

	public class ViewType extends MainViewHolder implements View.OnClickListener {

		@BindView(R.id.ivCover)
		MazImageView ivCover;
		@BindView(R.id.tvTitle)
		TextView tvTitle;
		@BindView(R.id.ivCoverPlayVideo)
		ImageView ivCoverPlayVideo;

		@BindView(R.id.cvRootContainer)
		CardView cvRootContainer;

		@BindView(R.id.rememberSpot)
		ProgressBar rememberSpot;

		private int viewType;

		private ViewType(View v, int viewType) {
			super(v);
			this.viewType = viewType;
			ButterKnife.bind(this, v);
			if (CachingManager.getAppFeed().getSecondaryColor() != null) {
				// The progress tint follows the feed's secondary colour when one is set.
				rememberSpot.setProgressTintList(ColorStateList.valueOf(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor())));
			}
			// This check runs after the secondary-colour tint, so when the flag is true black
			// always wins.
			if (AppConstants.isBloomberg()) {
				rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
			}
			itemView.setOnClickListener(this);

		}


		private void setData(Menu menuItem) {
			// Returns with nothing bound for null or empty items, such as the null passed for DFP
			// rows.
			if (AppUtils.isEmpty(menuItem)) {
				return;
			}

			ThemeUtils.checkForOffline(menuItem.getIdentifier(), menuItem.getType(), cvRootContainer, itemView, null, null, null);

			if (ivCover != null) {
				if (menuItem.getImage() != null) {
					int[] heightAndWidth = AppUtils.getHeightAndWidth(menuItem.getWidth(), menuItem.getHeight());
					// Keeps the image's aspect ratio at the card width: height = cardWidth ×
					// element 1 ÷ element 0. For example, width 1000 with elements 1600 and 900
					// gives 1000 × 900 / 1600 = 562 after integer division.
					ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(cardWidth, ((cardWidth * heightAndWidth[1]) / heightAndWidth[0]));
					ivCover.setLayoutParams(layoutParams);
				}
				String smallImgUrl = ImageCoverHandler.getBestImageUrl(menuItem.getSizes(), cardWidth, menuItem.getImage());
				// The view is cleared before loading so a recycled card does not keep showing the
				// previous item's image.
				ivCover.clear();
				ImageCoverHandler.loadImage(menuItem.getImage(), smallImgUrl, ivCover);

				ivCover.setContentDescription(menuItem.getImageAltTag());
				if (ivCoverPlayVideo != null) {
					// The play overlay is shown for both "vid" and "audio" items.
					if ("vid".equalsIgnoreCase(menuItem.getType()) || "audio".equalsIgnoreCase(menuItem.getType())) {
						ivCoverPlayVideo.setVisibility(View.VISIBLE);
					} else {
						ivCoverPlayVideo.setVisibility(View.GONE);
					}
				}

			}

			if (tvTitle != null) {
				if (typeface != null) {
					tvTitle.setTypeface(typeface);
				}
				tvTitle.setText(menuItem.getTitle());
			}

			// "menu" entries never show a progress bar; every other type shows the saved reading
			// progress.
			if (!"menu".equalsIgnoreCase(menuItem.getType())) {
				setRememberSpot(menuItem);
			} else {
				rememberSpot.setVisibility(View.GONE);
			}
		}

		private void setRememberSpot(Menu menuItem) {
			float percentage = RememberSpot.getInstance(context).getPercentage(menuItem);
			rememberSpot.setVisibility(View.VISIBLE);
			// The stored fraction is scaled to whole percent and truncated, so 0.375 becomes 37.
			rememberSpot.setProgress((int) (percentage * 100));
		}

		@Override
		public void onClick(View v) {
			int adapterPosition = getAdapterPosition();
			// Skips NO_POSITION (-1) and any position past the end, which can happen while the
			// list is changing.
			if (adapterPosition < menus.size() && adapterPosition >= 0) {
				// Assumes the owning fragment is a RecyclerFragment; any other fragment would
				// throw here.
				Menu menuItemClicked = (Menu) menus.get(adapterPosition);
				((RecyclerFragment) fragment).onRowClickedEvent(menuItemClicked, adapterPosition, null, false, null, false);
			}
		}
	}

	public class CustomViewHolder extends MainViewHolder {

		@BindView(R.id.viewTop)
		View viewTop;
		@BindView(R.id.tvHeader)
		TextView tvHeader;

		private CustomViewHolder(View v) {
			super(v);
			ButterKnife.bind(this, v);
		}

		private void setData(Menu menuItem, int position) {
			// The top spacer is hidden only on the first row, so a header at the top of the list
			// has no gap above it.
			if (position == 0) {
				viewTop.setVisibility(View.GONE);
			} else {
				viewTop.setVisibility(View.VISIBLE);
			}

			if (!AppUtils.isEmpty(headerTypeFace)) {
				tvHeader.setTypeface(headerTypeFace);
			}

			if (!AppUtils.isEmpty(headerColorName)) {
				tvHeader.setTextColor(CachingManager.getColor(headerColorName));
			}

			if (isHeaderCaps) {
				// toUpperCase uses the device's default locale, so the result can differ between
				// languages.
				tvHeader.setText(menuItem.getTitle().toUpperCase());
			} else {
				tvHeader.setText(menuItem.getTitle());
			}

		}
	}

	/**
	 * Common base type, so onCreateViewHolder can return any of the holders above as a single
	 * type.
	 */
	public class MainViewHolder extends RecyclerView.ViewHolder {

		private MainViewHolder(View v) {
			super(v);
		}
	}
}
