/*
 * Holds the app's purchase state and answers lock questions from it. Store purchases (from
 * PlayBilling) and account purchases (from PurchaseSynUtils, also saved as JSON) are two lists.
 * Each list is replaced whole, and owned() merges them into a copy for every check. Every change
 * runs purchasesChanged, which keeps the issue nearest an ended subscription open and broadcasts
 * "purchase-success". A store read that records sends what it found to the account, and the
 * account's answer comes back through setAccountPurchases. Print-subscription dates are kept in a
 * small SQLite table.
 */
package core2.maz.com.core2.features.purchases;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PrintSubCredentialModel;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.secretunlock.SecretUnlock;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.asynctasks.FetchAllPurchase;
import core2.maz.com.core2.utills.asynctasks.FillNearestIssueToDuration;
import stubs.billing.PlayBilling;

/**
 * Purchases and the lock decision. A locked item, or an item under a locked parent, stays locked
 * unless a purchase of its product, a subscription (not for special items), an all-access print
 * subscription, the secret code, or a back issue kept after a subscription ended opens it. Timed
 * free access and metering are separate rules (AppUtils, MeteringManager). Purchases come from the
 * store (Google Play) and from the signed-in account (PurchaseSynUtils).
 */
public class PurchaseHelper {
    /**
     * Request codes passed to the store's purchase flow and matched again in
     * handleActivityResultForGoogle.
     */
    public static final int REQUEST_IAP = 1001, REQUEST_SUBSCRIPTION = 1002;
    private static final String PRINT_SUB_TABLE = "print_subscription";
    private static PurchaseHelper instance;

    private final Context context = MyApplication.getAppContext();
    /**
     * Version 1 only; the table is created the first time the database is opened for writing.
     */
    private final SQLiteOpenHelper printSubDb = new SQLiteOpenHelper(context, "purchases.db", null, 1) {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + PRINT_SUB_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, start_date TEXT, end_date TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    };
    /**
     * Maps SKU to price text, filled by getSkuDetail. Entries are added or overwritten, never
     * removed.
     */
    private final Map<String, String> prices = new HashMap<>();
    /**
     * Both lists are replaced, never changed in place, and are read only through owned(), so each
     * check works on a consistent copy.
     */
    private List<PurchaseBean> storePurchases = new ArrayList<>();
    private List<PurchaseBean> accountPurchases = new ArrayList<>();

    /** The first call also starts reading the store's purchases in the background. */
    public static synchronized PurchaseHelper getInstance() {
        // Synchronized, so the instance and its background fetch are each made once.
        if (instance == null) {
            instance = new PurchaseHelper();
            new FetchAllPurchase(instance).execute();
        }
        return instance;
    }

    private PurchaseHelper() {
        // Restores the account purchases that setAccountPurchases saved, so locks hold before the
        // account answers again. With nothing saved, the list stays empty.
        PurchaseBean[] saved = new Gson().fromJson(PersistentManager.getPurchaseEndDateData(), PurchaseBean[].class);
        if (saved != null) accountPurchases.addAll(Arrays.asList(saved));
    }

    public boolean isLocked(Menu menu) {
        return isLocked(menu, true);
    }

    /** withParents: the item's parents are checked as well as the item itself. */
    public synchronized boolean isLocked(Menu menu, boolean withParents) {
        // A null item counts as open, and full access opens everything before any node is looked
        // at.
        if (menu == null || hasFullAccess()) return false;
        // Walks from the item up through AppFeedManager.getParent until there is no parent; with
        // withParents false only the item is checked. Example: an open article under a locked
        // issue, with no subscription, is locked with parents and open without them.
        for (Menu node = menu; node != null; node = withParents ? AppFeedManager.getParent(node.getIdentifier()) : null) {
            // Any locked node that nothing covers locks the item; open nodes are passed over.
            if (node.isLocked() && !isCovered(node)) return true;
        }
        return false;
    }

    private boolean isCovered(Menu node) {
        // The stored identifiers are comma-separated and matched exactly, so "a,b" covers nodes a
        // and b only.
        if (Arrays.asList(PersistentManager.getNearestUnlockFeedIdentifiers().split(",")).contains(node.getIdentifier())) return true;
        // The node's own product counts only when the feed offers it as an in-app purchase.
        if (AppFeedManager.isIapAvail(node) && isPurchased(node.getMenuAccess().getIap().getIdentifier())) return true;
        // A special node is opened only by its own purchase or the stored identifiers, never by a
        // subscription.
        return !node.isSpecial() && hasSubscription();
    }

    /** All content is open: an all-access print subscription or purchase, or the secret code. */
    private boolean hasFullAccess() {
        if (PersistentManager.getPrintSubAllAccessValue() || !TextUtils.isEmpty(SecretUnlock.getInstance(context).getSecretCode()))
            return true;
        for (PurchaseBean purchase : owned()) {
            // Only active purchases flagged all-access open everything.
            if (isActive(purchase) && purchase.isAllAccess()) return true;
        }
        return false;
    }

    private boolean hasSubscription() {
        for (PurchaseBean purchase : owned()) {
            // Any active purchase that is not an in-app item counts as a subscription.
            if (isActive(purchase) && !purchase.isIap()) return true;
        }
        return false;
    }

    /** A subscription or full access opens all content that is not special. */
    public synchronized boolean isSubscribed() {
        return hasFullAccess() || hasSubscription();
    }

    public synchronized boolean isPurchased(String sku) {
        for (PurchaseBean purchase : owned()) {
            // A null sku never matches.
            if (isActive(purchase) && sku != null && sku.equals(purchase.getSkuCode())) return true;
        }
        return false;
    }

    private synchronized List<PurchaseBean> owned() {
        // The copy lets callers loop without the lock while other threads replace the lists.
        List<PurchaseBean> owned = new ArrayList<>(storePurchases);
        owned.addAll(accountPurchases);
        return owned;
    }

    private static boolean isActive(PurchaseBean purchase) {
        // An expiry of 0 means no end; otherwise the purchase lasts until that time in
        // milliseconds has passed. Example: an expiry one minute ago gives false even with the
        // active flag set.
        return purchase.isActive() && (purchase.getExpiracyDateTime() == 0 || purchase.getExpiracyDateTime() > System.currentTimeMillis());
    }

    /** Asks the store for the products' prices (any element is taken as its SKU text). */
    public synchronized void getSkuDetail(List<?> skus) {
        List<String> list = new ArrayList<>();
        // Each element is turned into its String.valueOf text, so lists of other types can be
        // passed.
        for (Object sku : skus) list.add(String.valueOf(sku));
        // The store query runs while the lock is held, so getPrice and the lock checks wait until
        // it returns.
        for (PlayBilling.Product product : PlayBilling.queryProducts(list)) prices.put(product.sku, product.price);
    }

    /** Asks the store for the prices of the feed's subscriptions. */
    public void getSubDetail() {
        List<String> skus = new ArrayList<>();
        for (Subscriptions subscription : getSubscriptions()) skus.add(subscription.getIap().getIdentifier());
        // An empty list makes no store query.
        if (!skus.isEmpty()) getSkuDetail(skus);
    }

    /** The store's price of the product, null until getSkuDetail or getSubDetail found it. */
    public synchronized String getPrice(String sku) {
        return prices.get(sku);
    }

    private static List<Subscriptions> getSubscriptions() {
        List<Subscriptions> subscriptions = new ArrayList<>();
        Feed feed = CachingManager.getAppFeed();
        if (feed != null && feed.getSubscriptions() != null) {
            for (Subscriptions subscription : feed.getSubscriptions()) {
                // Entries without a product identifier are left out, which lets isSubscriptionSku
                // call getIdentifier with no null check.
                if (subscription.getIap() != null && subscription.getIap().getIdentifier() != null) subscriptions.add(subscription);
            }
        }
        return subscriptions;
    }

    /** Starts buying; the store answers in onActivityResult with request 1001 (item) or 1002 (subscription). */
    public void purchase(Activity activity, String sku, boolean isSubscription) {
        // The request code follows isSubscription. Any launch result other than OK only shows the
        // toast.
        if (PlayBilling.launchPurchaseFlow(activity, sku, isSubscription, isSubscription ? REQUEST_SUBSCRIPTION : REQUEST_IAP) != PlayBilling.OK)
            Toast.makeText(activity, "Purchases are not available.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Takes the result of a purchase request: the store's purchases are read again, so only what the
     * store owns opens anything. Returns false for other requests.
     */
    public boolean handleActivityResultForGoogle(int requestCode, int resultCode, Intent data, Activity activity, boolean isFromSubscription) {
        // Only the two purchase request codes are taken. The result is true even when the user
        // cancelled.
        if (requestCode != REQUEST_IAP && requestCode != REQUEST_SUBSCRIPTION) return false;
        // Only a successful result reads the store again, and that read also records to the
        // account.
        if (resultCode == Activity.RESULT_OK) readStorePurchases(true);
        return true;
    }

    /** Reads the store's purchases again (restore). isRestore also records them to the signed-in account. */
    public void fetchAllPurchases(String screenName, boolean isRestore) {
        // The screen name is stored before the read, so it is in place when recording starts.
        if (isRestore) PersistentManager.setRestorePurchaseFromScreenName(screenName);
        readStorePurchases(isRestore);
    }

    private void readStorePurchases(boolean isRecordToAccount) {
        List<PurchaseBean> found = new ArrayList<>();
        synchronized (this) {
            // Every purchase the store returns is taken as active. It counts as an item or a
            // subscription by whether its SKU is among the feed's subscriptions.
            for (PlayBilling.Purchase purchase : PlayBilling.queryPurchases()) {
                PurchaseBean bean = new PurchaseBean();
                bean.setSkuCode(purchase.sku);
                bean.setIap(!isSubscriptionSku(purchase.sku));
                bean.setPurchaseDateTime(purchase.purchaseTime);
                bean.setActive(true);
                found.add(bean);
            }
            // Replaced inside the lock; the account call and the broadcast below run outside it.
            storePurchases = found;
        }
        // An empty store result sends nothing. Otherwise the account's answer later replaces
        // accountPurchases through setAccountPurchases.
        if (isRecordToAccount && !found.isEmpty()) PurchaseSynUtils.savePurchasesRecord(found);
        purchasesChanged();
    }

    private static boolean isSubscriptionSku(String sku) {
        for (Subscriptions subscription : getSubscriptions()) {
            if (subscription.getIap().getIdentifier().equals(sku)) return true;
        }
        return false;
    }

    /** Keeps the purchases of the signed-in account; null forgets them. */
    public void setAccountPurchases(List<PurchaseBean> purchases) {
        synchronized (this) {
            // Copied so later changes to the caller's list cannot reach the lock checks.
            accountPurchases = purchases == null ? new ArrayList<PurchaseBean>() : new ArrayList<>(purchases);
        }
        // Saved so the constructor can restore the list on the next start.
        PersistentManager.setPurchaseEndDateData(purchases == null ? "" : new Gson().toJson(purchases));
        purchasesChanged();
    }

    /** An ended subscription keeps the issue nearest its end open; screens redraw their CTA. */
    private void purchasesChanged() {
        // Runs after both store and account changes, on the calling thread.
        for (PurchaseBean purchase : owned()) {
            long end = purchase.getExpiracyDateTime();
            // An ended subscription is a purchase that is not an item, with an expiry that has
            // passed; an expiry of 0 never ends. The fill work runs right here, not in the
            // background.
            if (!purchase.isIap() && end > 0 && end <= System.currentTimeMillis()) new FillNearestIssueToDuration(end).doInBackground();
        }
        // Sent on every call, whether or not anything changed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("purchase-success"));
    }

    public void insertPrintSubscription(String startDate, String endDate) {
        ContentValues values = new ContentValues();
        values.put("start_date", startDate);
        values.put("end_date", endDate);
        // Dates are stored as the text given; no format is checked.
        printSubDb.getWritableDatabase().insert(PRINT_SUB_TABLE, null, values);
    }

    /** Keeps the validated print-subscriber credentials and the subscription's current dates. */
    public void updatePrintSubInfo(PrintSubCredentialModel credentials, String startDate, String endDate) {
        PersistentManager.setPrintSubUserInfo(credentials);
        // Deleted before the insert, so after this call the table holds only the new dates.
        deleteAllRecordFromPrintSubTable();
        insertPrintSubscription(startDate, endDate);
    }

    public void deleteAllRecordFromPrintSubTable() {
        // A null where clause deletes every row.
        printSubDb.getWritableDatabase().delete(PRINT_SUB_TABLE, null, null);
    }
}
