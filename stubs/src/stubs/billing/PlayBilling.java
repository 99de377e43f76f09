// Stands in for Google Play billing: nothing is owned or restorable, products carry the feed's listed prices, and only a test's own addTestPurchase call makes a product owned.
package stubs.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.Subscriptions;

/** The store side of purchases, as PurchaseHelper uses it. */
public final class PlayBilling {
    public static final int OK = 0, UNAVAILABLE = 3;

    /** A product of the store with its display price (null when the feed lists none). */
    public static final class Product {
        public final String sku, price;

        Product(String sku, String price) {
            this.sku = sku;
            this.price = price;
        }
    }

    /** A product the user owns. */
    public static final class Purchase {
        public final String sku;
        public final long purchaseTime;

        Purchase(String sku, long purchaseTime) {
            this.sku = sku;
            this.purchaseTime = purchaseTime;
        }
    }

    private static final List<Purchase> owned = new ArrayList<>();

    private PlayBilling() {
    }

    /** Tests only: makes the product owned, as a completed purchase would. */
    public static synchronized void addTestPurchase(String sku) {
        owned.add(new Purchase(sku, System.currentTimeMillis()));
    }

    /** Tests only: forgets the test purchases. */
    public static synchronized void clearTestPurchases() {
        owned.clear();
    }

    /** The products the user owns: none, unless a test added one. */
    public static synchronized List<Purchase> queryPurchases() {
        return new ArrayList<>(owned);
    }

    /** The asked products that the feed lists, with the feed's price. */
    public static List<Product> queryProducts(List<String> skus) {
        Map<String, String> listed = new HashMap<>();
        for (Menu menu : new ArrayList<>(AppFeedManager.myMap.values())) {
            if (AppFeedManager.isIapAvail(menu)) put(listed, menu.getMenuAccess().getIap());
        }
        Feed feed = CachingManager.getAppFeed();
        if (feed != null && feed.getSubscriptions() != null) {
            for (Subscriptions subscription : feed.getSubscriptions()) put(listed, subscription.getIap());
        }
        List<Product> products = new ArrayList<>();
        for (String sku : skus) {
            if (listed.containsKey(sku)) products.add(new Product(sku, listed.get(sku)));
        }
        return products;
    }

    private static void put(Map<String, String> listed, IAP iap) {
        if (iap != null && iap.getIdentifier() != null) listed.put(iap.getIdentifier(), iap.getPrice());
    }

    /** Buying needs the store's screen, which the stand-in has not: nothing is bought. */
    public static int launchPurchaseFlow(Activity activity, String sku, boolean subscription, int requestCode) {
        return UNAVAILABLE;
    }
}
