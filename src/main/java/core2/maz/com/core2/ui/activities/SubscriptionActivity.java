/*
 * Builds one button per feed subscription that has an IAP entry. The buttons are rebuilt after
 * every purchase result the PurchaseHelper handles. close() decides where the user goes next:
 * MainActivity when the screen came from onboarding, otherwise back to the caller.
 */
package core2.maz.com.core2.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The feed's subscriptions, each bought through the store (request 1002). Opened from Settings
 * ("isSettings") or from onboarding ("from_react"), where closing, when "allow_skip" lets it, or
 * subscribing continues to the main screen.
 */
public class SubscriptionActivity extends AppCompatActivity {
    /**
     * The shared PurchaseHelper instance. It supplies the prices, the purchase state and the
     * purchase flow, and it is also asked to handle the activity results.
     */
    private PurchaseHelper purchaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        purchaseHelper = PurchaseHelper.getInstance();
        Toolbar toolbar = findViewById(R.id.toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        // The close icon is hidden only when the screen was opened from onboarding without
        // "allow_skip". For example, with from_react=true and allow_skip=false the toolbar offers
        // no way out, so only a subscription reaches close().
        if (!getIntent().getBooleanExtra("from_react", false) || getIntent().getBooleanExtra("allow_skip", false)) {
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(v -> close());
        }
        showSubscriptions();
    }

    private void showSubscriptions() {
        LinearLayout list = findViewById(R.id.subscriptionList);
        // Existing buttons are cleared first because this method runs again after each purchase
        // result; without this the buttons would be duplicated.
        list.removeAllViews();
        Feed feed = CachingManager.getAppFeed();
        // With no feed or no subscriptions the list simply stays empty.
        if (feed == null || feed.getSubscriptions() == null) return;
        for (Subscriptions subscription : feed.getSubscriptions()) {
            // Subscriptions without an IAP entry have no SKU, so they get no button.
            if (subscription.getIap() == null) continue;
            String sku = subscription.getIap().getIdentifier();
            TextView button = (TextView) LayoutInflater.from(this).inflate(R.layout.activity_subscription_button, list, false);
            String price = purchaseHelper.getPrice(sku);
            // A purchased SKU shows "subscribed". Otherwise the button shows the store price, or
            // the raw SKU when the helper has no price for it yet.
            button.setText(purchaseHelper.isPurchased(sku) ? getString(R.string.txt_subscribed)
                    : getString(R.string.txt_subscribe_for, price == null ? sku : price));
            // Purchased items keep this listener too, so tapping one starts the purchase flow
            // again.
            button.setOnClickListener(v -> purchaseHelper.purchase(this, sku, true));
            list.addView(button);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the helper does not handle go to super. A handled result closes the screen
        // once the user is subscribed; otherwise the list is rebuilt to show the new purchase
        // state.
        if (!purchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, true)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (purchaseHelper.isSubscribed()) {
            close();
        } else {
            showSubscriptions();
        }
    }

    private void close() {
        // Only a screen opened from onboarding continues to MainActivity, passing on actionUrl and
        // deeplinkAction. Opened from Settings, it just finishes.
        if (getIntent().getBooleanExtra("from_react", false))
            startActivity(new Intent(this, MainActivity.class).putExtra("actionUrl", getIntent().getStringExtra("actionUrl"))
                    .putExtra("deeplinkAction", getIntent().getBooleanExtra("deeplinkAction", false)));
        finish();
    }
}
