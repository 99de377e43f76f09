/*
 * Builds the purchase prompt of a locked grid row on each setCtaData call. The call picks either
 * the row's own product or the feed's best-value subscription, colours the bar, and writes a label
 * with a price on the action text. The chosen menu and CtaBehavior are kept in fields. A later
 * tap, handled by onClick, then reports both to the listener, so setCtaData must run before a tap
 * can mean anything.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.ui.themes.recycler.adapters.VideoGridFragmentAdapter;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * The purchase prompt above a locked video-grid row: a message and one offer, the row's own
 * product when it has one, otherwise the feed's best-value subscription. A tap on the offer goes
 * to the listener, which starts the purchase.
 */
public class CtaHeader extends LinearLayout implements View.OnClickListener {
    private final TextView tvCtaAction;
    private Menu menu;
    private CtaBehavior ctaBehavior;
    private VideoGridFragmentAdapter.CtaClickedInterface listener;

    public CtaHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) AppUtils.dipToPixels(context, 10);
        setPadding(padding, padding, padding, padding);
        inflate(context, R.layout.cta_header, this);
        tvCtaAction = findViewById(R.id.tvCtaAction);
        tvCtaAction.setOnClickListener(this);
    }

    public void setCtaData(Menu menu, VideoGridFragmentAdapter.CtaClickedInterface listener) {
        this.menu = menu;
        this.listener = listener;
        Feed feed = CachingManager.getAppFeed();
        IAP product;
        if (AppFeedManager.isIapAvail(menu)) {
            ctaBehavior = CtaBehavior.IAP;
            product = menu.getMenuAccess().getIap();
        } else {
            ArrayList<Subscriptions> subscriptions = feed.getSubscriptions();
            Subscriptions bestValue = AppUtils.getBestValue(subscriptions);
            // With no plan, or a plan that has no product, the header is hidden and the method
            // returns before the colour, label or ctaBehavior are set.
            if (bestValue == null || bestValue.getIap() == null) {
                setVisibility(GONE);
                return;
            }
            // indexOf compares with equals, so the first matching entry decides; a best value at
            // index 2 or beyond is still reported as SUB_TWO.
            ctaBehavior = subscriptions.indexOf(bestValue) == 0 ? CtaBehavior.SUB_ONE : CtaBehavior.SUB_TWO;
            product = bestValue.getIap();
        }
        // A background colour set in the feed's CTA model wins over the feed's secondary colour.
        if (feed.getCtaModel() != null && !TextUtils.isEmpty(feed.getCtaModel().getBgColor()))
            setBackgroundColor(CachingManager.getColor(feed.getCtaModel().getBgColor()));
        else
            setBackgroundColor(CachingManager.getSecondaryColor(feed, getContext()));
        // Own-product offers read as buy and subscription offers read as subscribe.
        String label = getContext().getString(ctaBehavior == CtaBehavior.IAP ? R.string.txt_cta_buy : R.string.txt_subscribe);
        // The store's price, else the feed's.
        String price = PurchaseHelper.getInstance().getPrice(product.getIdentifier());
        if (TextUtils.isEmpty(price)) price = product.getPrice();
        // With no price from either source the label stands alone, without a trailing space.
        tvCtaAction.setText(TextUtils.isEmpty(price) ? label : label + " " + price);
    }

    /** The offer's view, handed to the purchase actions. */
    public TextView getTvCtaAction() {
        return tvCtaAction;
    }

    @Override
    public void onClick(View v) {
        // Taps before setCtaData, or with a null listener, are dropped.
        if (listener != null) listener.onCtaClicked(menu, ctaBehavior);
    }
}
