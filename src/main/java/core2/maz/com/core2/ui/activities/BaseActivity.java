/*
 * Subclasses call handleClickEvent to open an item. It resolves the Menu from the passed list or
 * the whole feed and applies the metering or timed-access gate; launchActivity then picks the
 * screen from viewType. The bar must be bound with initialiseCtaVariable before showCta or
 * fillCta, because they use its views without null checks. fillCta, the countdown timer and
 * stopTimedAccess share mCtaMenu, timedIdentifier and remainingAccess, and the time left is stored
 * per locked node so it survives leaving the screen.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.Metering;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.apprate.AppRate;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

/**
 * Shared base of the content screens: opens an item on the screen of its kind once the lock,
 * metering and timed-access rules let it, runs the paywall bar (CTA) with its offers, and sends
 * the user to login with the action to replay (request 60).
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Shared instance set in onCreate; every access check, price and purchase below goes through
     * it, so none may run before onCreate.
     */
    public PurchaseHelper mPurchaseHelper;
    /**
     * Taken once at creation; colour and subscription lookups read the cache again, so they can
     * see a newer feed than this field.
     */
    protected Feed mFeed;
    /**
     * Menu the bar currently offers, null for the metering bar; the click listeners read it at tap
     * time and hideCta clears it.
     */
    protected Menu mCtaMenu;
    protected View mRootCtaLayout, time_view_layout, iap_layout, subscriptionFirstLayout, subscriptionSecondLayout;
    protected TextView tv_time_view_left, tv_time_view_right, tv_time_view_price_text, tv_iap_left, tv_iap_right, tv_iap_price_text,
            tv_subscriptionFirst_left, tv_subscriptionFirst_right, tv_subscriptionFirst_price_text,
            tv_subscriptionSecond_left, tv_subscriptionSecond_right, tv_subscriptionSecond_price_text;
    /**
     * Non-null only while a countdown runs; stopTimedAccess uses that to decide whether there is a
     * time to save.
     */
    private CountDownTimer accessTimer;
    private String timedIdentifier;
    /**
     * Milliseconds left, updated on every tick so stopTimedAccess can store the current value
     * under timedIdentifier.
     */
    private long remainingAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
    }

    @Override
    protected void onDestroy() {
        // Cancels any countdown and stores its time left before the screen goes, so the next visit
        // resumes from it.
        stopTimedAccess();
        super.onDestroy();
    }

    /** Purchase results go to PurchaseHelper, which tells every screen through "purchase-success". */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PurchaseHelper returns true when it consumed the result; anything else, such as the
        // login result under request 60, goes to super.
        if (!mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false))
            super.onActivityResult(requestCode, resultCode, data);
    }

    // ---- Opening items ----

    /**
     * viewType: 10 article-like, 20 pdf, 30 video, 40 image, 70 audio. key ("isSave", "isSearch" or
     * "") is passed to the screen with isKeyOn as its value. A locked item opens only while metering
     * allows it or, without metering, while its timed access runs.
     */
    public void handleClickEvent(String identifier, Activity activity, ArrayList<Menu> menus, int position, int viewType, String key,
                                 boolean isKeyOn, boolean isModule, boolean isSingleSection, ArrayList<ItemNAd> itemNAds,
                                 String eventType, boolean isDeepLink, String mazIdIdentifier, boolean isNested,
                                 String epgElapsed, String epgSeek) {
        // Only a found, locked item is gated; an unknown identifier skips the checks, and
        // launchActivity then opens nothing.
        Menu item = findItem(identifier, listOf(menus, itemNAds));
        if (item != null && isLocked(item)) {
            // With metering on, only the view count decides and timed access is ignored; on
            // refusal isMeteringConditionVerify has already shown login or the locked message.
            if (MeteringManager.isMeteringExist()) {
                // The save flag is true only for key "isSave" with isKeyOn true; for example
                // "isSearch" with true gives false.
                if (!isMeteringConditionVerify(null, identifier, position, item.getType(), eventType, "", "isSave".equals(key) && isKeyOn))
                    return;
            } else if (isExpired(lockedNode(item))) {
                CtaUtils.handleLockedItemClickMessage(this, lockedNode(item));
                return;
            }
        }
        launchActivity(identifier, menus, position, viewType, key, isKeyOn, isModule, isSingleSection, mazIdIdentifier, isNested, itemNAds, epgElapsed, epgSeek);
    }

    /** Opens the item's screen without the access checks (the caller made them). */
    public void launchActivity(String identifier, ArrayList<Menu> menus, int position, int viewType, String key, boolean isKeyOn,
                               boolean isModule, boolean isSingleSection, String mazIdIdentifier, boolean isNested,
                               ArrayList<ItemNAd> itemNAds, String epgElapsed, String epgSeek) {
        // The same list is used for the lookup and passed to the screen, so that screen can page
        // through the item's neighbours.
        ArrayList<Menu> list = listOf(menus, itemNAds);
        Menu item = findItem(identifier, list);
        if (item == null) return;
        // Audio is checked first and never starts a screen.
        if (viewType == 70) {
            playAudio(identifier, position, key, mazIdIdentifier);
            return;
        }
        Intent intent;
        // Only pdf gets the extra "Menu" and hpub gets "menu1", on top of the common "menu" extra
        // added below.
        if (viewType == 20) intent = new Intent(this, PdfViewerActivity.class).putExtra("Menu", item);
        else if (viewType == 30) intent = new Intent(this, VideoActivity.class);
        else if (viewType == 40) intent = new Intent(this, ImageViewActivity.class);
        else if ("hpub".equalsIgnoreCase(item.getType())) intent = new Intent(this, CoverActivity.class).putExtra("menu1", item);
        else intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("menu", item).putExtra("identifier", identifier).putExtra("menus", list)
                .putExtra("position", Math.max(0, AppUtils.getPositionByIdentifierForMenus(list, identifier)))
                .putExtra("mazIdFeedIdentifier", mazIdIdentifier);
        // key names a boolean extra: key "isSave" with isKeyOn true adds isSave=true, and an empty
        // key adds nothing.
        if (!TextUtils.isEmpty(key)) intent.putExtra(key, isKeyOn);
        if (epgSeek != null) intent.putExtra("epgVideoPlayTime", epgSeek);
        startActivity(intent);
    }

    /** Audio plays in the host's player bar. */
    protected void playAudio(String identifier, int position, String saveSearchKey, String mazIdIdentifier) {
        loadPlayerFragment(identifier, position, saveSearchKey);
    }

    /**
     * Does nothing here, so audio items play only in a subclass that overrides this.
     */
    public void loadPlayerFragment(String identifier, int position, String saveSearchKey) {
    }

    private static ArrayList<Menu> listOf(ArrayList<Menu> menus, ArrayList<ItemNAd> itemNAds) {
        // A given menus list wins even when it is empty. Otherwise only the Menu entries of
        // itemNAds are kept, and two nulls give an empty list.
        if (menus != null) return menus;
        ArrayList<Menu> list = new ArrayList<>();
        if (itemNAds != null) for (ItemNAd itemNAd : itemNAds) if (itemNAd instanceof Menu) list.add((Menu) itemNAd);
        return list;
    }

    private static Menu findItem(String identifier, ArrayList<Menu> list) {
        // The first identifier match wins. A null identifier matches nothing in the list and falls
        // through to the feed-wide lookup, which can also return null.
        for (Menu menu : list) if (menu.getIdentifier() != null && menu.getIdentifier().equals(identifier)) return menu;
        return AppFeedManager.getItem(identifier);
    }

    /**
     * The node whose access settings apply: the nearest locked one (the item or a parent) that has
     * them, else the nearest locked one (items of a locked section are marked locked too).
     */
    protected static Menu lockedNode(Menu menu) {
        Menu locked = null;
        // Walks up through parents until there are none. Example: an unlocked article in locked
        // section S1 without settings, inside locked S0 with settings, gives S0; without S0's
        // settings it gives S1.
        for (Menu node = menu; node != null; node = AppFeedManager.getParent(node.getIdentifier())) {
            if (node.isLocked() && node.getMenuAccess() != null) return node;
            if (node.isLocked() && locked == null) locked = node;
        }
        // When no ancestor is locked, the item itself is returned; a null menu returns null, which
        // fillCta checks for.
        return locked != null ? locked : menu;
    }

    // ---- Access ----

    public boolean isLocked(Menu menu) {
        return mPurchaseHelper.isLocked(menu);
    }

    /** Locked and outside a running timed access. */
    public boolean isExpired(Menu menu) {
        // Example: locked with no timed allowance gives true, locked with time still running gives
        // false, and unlocked gives false whatever the time.
        return isLocked(menu) && (!AppUtils.isTimeAccess(menu) || AppUtils.isExpired(menu, mPurchaseHelper));
    }

    public boolean checkIAPExistAndPruchasedBoth(Menu menu) {
        return CtaUtils.checkIAPExistAndPruchasedBoth(menu);
    }

    /**
     * Whether metering lets the locked item open. When the free views are used up, a signed-out user
     * is sent to login (the event is replayed on return), others are told the item is locked.
     */
    public boolean isMeteringConditionVerify(Fragment fragment, String identifier, int position, String type, String eventType,
                                             String deepLinkUrl, boolean isSave) {
        if (MeteringManager.isViewAllowed(identifier)) return true;
        // A refused view goes to login only when user sync is on and the user is not signed in;
        // everyone else gets the locked message.
        if (AppUtils.isUserSyncOn() && !PersistentManager.isUserAuthenticationDone())
            launchLoginActivity(position, eventType, identifier, deepLinkUrl);
        else
            CtaUtils.handleLockedItemClickMessage(this, lockedNode(AppFeedManager.getItem(identifier)));
        return false;
    }

    /** Whether free views are left in this period. */
    public boolean isMeteringConditionVerify() {
        // Without metering, views are unlimited; otherwise a remaining count of 0 or less means
        // none are left.
        return !MeteringManager.isMeteringExist() || MeteringManager.getRemainingViews() > 0;
    }

    /** Counts a view of a locked item under metering. */
    public void incrementViewCount(Menu menu, String identifier) {
        // Unlocked items and apps without metering never use a view; updateViewCounter below
        // counts with no checks.
        if (MeteringManager.isMeteringExist() && isLocked(menu)) MeteringManager.updateViewCount(identifier);
    }

    public void updateViewCounter(String identifier) {
        MeteringManager.updateViewCount(identifier);
    }

    public void launchLoginActivity(String eventType, String identifier, String deepLinkUrl) {
        launchLoginActivity(0, eventType, identifier, deepLinkUrl);
    }

    /** LoginActivity returns these extras (and "is_skipped_pressed") so the action can be replayed. */
    public void launchLoginActivity(int position, String eventType, String identifier, String deepLinkUrl) {
        // isFirstSave is true only when eventType is "shave_click".
        Intent intent = new Intent(this, LoginActivity.class).putExtra("position", position).putExtra("event_type", eventType)
                .putExtra("identifier", identifier).putExtra("deep_link_content_url", deepLinkUrl)
                .putExtra("isFirstSave", "shave_click".equals(eventType));
        // A subclass must match 60 in onActivityResult to replay the action; PurchaseHelper sees
        // the result first and passes it on.
        startActivityForResult(intent, 60);
    }

    // ---- Paywall bar (CTA) ----

    /** Binds the bar; a layout without one gets it added at the bottom of the screen. */
    public void initialiseCtaVariable() {
        mRootCtaLayout = findViewById(R.id.rootCtaLayout);
        // An inflated bar uses the content frame only for its layout params and is then added as
        // its last child, so it draws above the screen's own views.
        if (mRootCtaLayout == null) {
            ViewGroup content = findViewById(android.R.id.content);
            mRootCtaLayout = getLayoutInflater().inflate(R.layout.base_activity_cta, content, false);
            content.addView(mRootCtaLayout);
        }
        time_view_layout = mRootCtaLayout.findViewById(R.id.time_view_layout);
        iap_layout = mRootCtaLayout.findViewById(R.id.iap_layout);
        subscriptionFirstLayout = mRootCtaLayout.findViewById(R.id.subscriptionFirstLayout);
        subscriptionSecondLayout = mRootCtaLayout.findViewById(R.id.subscriptionSecondLayout);
        tv_time_view_left = mRootCtaLayout.findViewById(R.id.tv_time_view_left);
        tv_time_view_right = mRootCtaLayout.findViewById(R.id.tv_time_view_right);
        tv_time_view_price_text = mRootCtaLayout.findViewById(R.id.tv_time_view_price_text);
        tv_iap_left = mRootCtaLayout.findViewById(R.id.tv_iap_left);
        tv_iap_right = mRootCtaLayout.findViewById(R.id.tv_iap_right);
        tv_iap_price_text = mRootCtaLayout.findViewById(R.id.tv_iap_price_text);
        tv_subscriptionFirst_left = mRootCtaLayout.findViewById(R.id.tv_subscriptionFirst_left);
        tv_subscriptionFirst_right = mRootCtaLayout.findViewById(R.id.tv_subscriptionFirst_right);
        tv_subscriptionFirst_price_text = mRootCtaLayout.findViewById(R.id.tv_subscriptionFirst_price_text);
        tv_subscriptionSecond_left = mRootCtaLayout.findViewById(R.id.tv_subscriptionSecond_left);
        tv_subscriptionSecond_right = mRootCtaLayout.findViewById(R.id.tv_subscriptionSecond_right);
        tv_subscriptionSecond_price_text = mRootCtaLayout.findViewById(R.id.tv_subscriptionSecond_price_text);
        // The listeners read mCtaMenu at tap time, not at binding, so they act on whatever fillCta
        // set last; the timed row gets no listener.
        tv_iap_price_text.setOnClickListener(v -> performIapAction(v, mCtaMenu));
        tv_subscriptionFirst_price_text.setOnClickListener(v -> performFirstSubscriptionAction(this, v, mCtaMenu));
        tv_subscriptionSecond_price_text.setOnClickListener(v -> performSecondSubscriptionAction(this, v, mCtaMenu));
    }

    public void showCta() {
        // Needs initialiseCtaVariable to have run first; the bar is dereferenced with no null
        // check here.
        mRootCtaLayout.setVisibility(View.VISIBLE);
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
    }

    public void hideCta() {
        // Stopping comes first so the countdown's time left is saved before the menu is forgotten.
        stopTimedAccess();
        mCtaMenu = null;
        if (mRootCtaLayout != null) mRootCtaLayout.setVisibility(View.GONE);
    }

    /** The bar shown once metering's free views are used up: the count and the subscription offer. */
    public void showCtaForSaveSection() {
        // Null means no locked node. With metering the count and the second subscription show;
        // without it lockedNode(null) is null, so the bar stays visible with every row hidden.
        fillCta(null);
    }

    /** Shows the offers for a locked menu: metering count or timed access, its purchase, the subscriptions. */
    protected void fillCta(Menu menu) {
        // The previous node's countdown is stopped and saved before a new one can start, so two
        // timers never run at once.
        stopTimedAccess();
        mCtaMenu = menu;
        showCta();
        // Every row is hidden first and each step below shows only the rows that apply, so a
        // refill leaves no stale offer.
        for (View row : new View[]{time_view_layout, iap_layout, subscriptionFirstLayout, subscriptionSecondLayout})
            row.setVisibility(View.GONE);
        if (MeteringManager.isMeteringExist()) {
            // Under metering, timed access and the single-item purchase are not offered, only the
            // count and the second subscription.
            handleViewCount(CachingManager.getAppFeed().getCtaModel().getMetering());
            populateSubscriptionSecondDetail(menu);
            return;
        }
        Menu node = lockedNode(menu);
        if (node == null) return;
        startTimedAccess(node);
        populateInAppPurchaseDetail(node);
        // Special items outside a register wall are sold only one by one.
        if (!node.isSpecial() || node.isRegisterWall()) populateSubscriptionFirstDetail(node);
    }

    public void handleViewCount(Metering metering) {
        // Shows the remaining views, for example 3, between the template's text on either side of
        // "^".
        fillRow(time_view_layout, tv_time_view_left, tv_time_view_price_text, tv_time_view_right,
                getString(R.string.cta_metering_text), String.valueOf(MeteringManager.getRemainingViews()));
        // fillRow colours only the side texts, so each caller sets the value's colour itself.
        tv_time_view_price_text.setTextColor(getCtaTextColor());
    }

    /**
     * Timed free access: the first view stores the allowance (MenuAccess.timed seconds, as ms), then
     * the stored remaining time counts down while the bar shows and ends as "Expired". Without a
     * timed allowance the item is stored as "Locked".
     */
    private void startTimedAccess(Menu menu) {
        timedIdentifier = menu.getIdentifier();
        // The stored string is a millisecond count, "Locked" or "Expired"; an empty one means this
        // node's offer was never shown before.
        String stored = PersistentManager.getFeedUnLockedTime(timedIdentifier);
        if (TextUtils.isEmpty(stored)) {
            // Example: timed 300 seconds is stored as "300000".
            stored = AppUtils.isTimeAccess(menu) ? String.valueOf(menu.getMenuAccess().getTimed() * 1000) : "Locked";
            PersistentManager.setFeedUnLockedTime(timedIdentifier, stored);
        }
        // A node without a timed allowance shows no timed row.
        if ("Locked".equals(stored)) return;
        if ("Expired".equals(stored)) {
            fillRow(time_view_layout, tv_time_view_left, tv_time_view_price_text, tv_time_view_right, null, getCompleteText());
            tv_time_view_price_text.setTextColor(getCtaTextColor());
            return;
        }
        // Any other stored value must be a whole number of milliseconds, because parseLong throws
        // on anything else.
        remainingAccess = Long.parseLong(stored);
        fillRow(time_view_layout, tv_time_view_left, tv_time_view_price_text, tv_time_view_right,
                getString(R.string.cta_time_text), AppUtils.convertSecondsToMinutes(remainingAccess));
        // Under a minute, 60000 ms, the time turns red: 45000 is red and 61000 keeps the normal
        // colour.
        tv_time_view_price_text.setTextColor(remainingAccess <= 60000 ? Color.RED : getCtaTextColor());
        // Ticks every second from the stored remainder, so leaving and coming back resumes the
        // countdown instead of restarting it.
        accessTimer = new CountDownTimer(remainingAccess, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingAccess = millisUntilFinished;
                tv_time_view_price_text.setText(AppUtils.convertSecondsToMinutes(millisUntilFinished));
                tv_time_view_price_text.setTextColor(millisUntilFinished <= 60000 ? Color.RED : getCtaTextColor());
            }

            @Override
            public void onFinish() {
                // Cleared before "Expired" is stored, so the stopTimedAccess inside fillCta
                // returns early and does not overwrite "Expired" with the last tick's time.
                accessTimer = null;
                PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menu);
                // Redraws the bar; the stored "Expired" now makes startTimedAccess show the
                // expired text instead of a timer.
                fillCta(mCtaMenu);
            }
        }.start();
        GoogleAnalyaticHandler.meteringStartLogEvent(menu, menu);
    }

    /** Stops the timed access countdown and keeps the time left for the next view. */
    protected void stopTimedAccess() {
        // Returning when no timer runs keeps a stored "Expired" or "Locked" from being replaced by
        // a leftover remainingAccess.
        if (accessTimer == null) return;
        accessTimer.cancel();
        accessTimer = null;
        PersistentManager.setFeedUnLockedTime(timedIdentifier, String.valueOf(remainingAccess));
    }

    public void populateInAppPurchaseDetail(Menu menu) {
        // The row shows only when the node sells a single-item purchase, priced by that purchase's
        // SKU.
        if (menu != null && AppFeedManager.isIapAvail(menu))
            fillOffer(iap_layout, tv_iap_left, tv_iap_price_text, tv_iap_right, R.string.cta_iap_text, menu.getMenuAccess().getIap().getIdentifier());
    }

    public void populateSubscriptionFirstDetail(Menu menu) {
        Subscriptions subscription = firstSubscription();
        if (subscription != null)
            fillOffer(subscriptionFirstLayout, tv_subscriptionFirst_left, tv_subscriptionFirst_price_text, tv_subscriptionFirst_right,
                    R.string.cta_subscription_text, subscription.getIap().getIdentifier());
    }

    public void populateSubscriptionSecondDetail(Menu menu) {
        Subscriptions subscription = secondSubscription();
        if (subscription != null)
            fillOffer(subscriptionSecondLayout, tv_subscriptionSecond_left, tv_subscriptionSecond_price_text, tv_subscriptionSecond_right,
                    R.string.cta_subscription_text, subscription.getIap().getIdentifier());
    }

    public void performIapAction(View view, Menu menu) {
        Menu node = lockedNode(menu);
        if (node != null && AppFeedManager.isIapAvail(node))
            mPurchaseHelper.purchase(this, node.getMenuAccess().getIap().getIdentifier(), false);
    }

    public void performFirstSubscriptionAction(Context context, View view, Menu menu) {
        Subscriptions subscription = firstSubscription();
        if (subscription != null) mPurchaseHelper.purchase(this, subscription.getIap().getIdentifier(), true);
    }

    public void performSecondSubscriptionAction(Context context, View view, Menu menu) {
        Subscriptions subscription = secondSubscription();
        if (subscription != null) mPurchaseHelper.purchase(this, subscription.getIap().getIdentifier(), true);
    }

    /** The best value (default) subscription of the feed. */
    private static Subscriptions firstSubscription() {
        Subscriptions best = AppUtils.getBestValue(subscriptions());
        // A subscription without an iap counts as absent, because both the price and the purchase
        // need its SKU.
        return best != null && best.getIap() != null ? best : null;
    }

    /** The feed's other subscription. */
    private static Subscriptions secondSubscription() {
        Subscriptions best = firstSubscription();
        // Compared by reference: the first subscription with an iap that is not the best-value
        // one. Example: [A best, B, C] gives B, and A alone gives null, so the second row stays
        // hidden.
        for (Subscriptions subscription : subscriptions())
            if (subscription != best && subscription.getIap() != null) return subscription;
        return null;
    }

    private static ArrayList<Subscriptions> subscriptions() {
        Feed feed = CachingManager.getAppFeed();
        // No cached feed or no subscriptions gives an empty list, so the callers loop over nothing
        // instead of null.
        return feed == null || feed.getSubscriptions() == null ? new ArrayList<>() : feed.getSubscriptions();
    }

    private void fillOffer(View row, TextView left, TextView price, TextView right, int template, String sku) {
        String value = mPurchaseHelper.getPrice(sku);
        // With no price for the SKU from PurchaseHelper, the generic buy label shows instead.
        fillRow(row, left, price, right, getString(template), value == null ? getString(R.string.cta_buy) : value);
        // The price text takes the bar's background colour on a button filled with the bar's text
        // colour, which reverses the bar's scheme.
        price.setTextColor(getCtaBackGroundColor());
        AppUtils.setCTAColorForTap(price);
        setStrokeColor(price);
    }

    /** Fills a row: the template's text around "^" on both sides of the value. */
    private void fillRow(View row, TextView left, TextView value, TextView right, String template, String text) {
        SplitterBean bean = split(template);
        left.setText(bean.getLeftContentPart());
        right.setText(bean.getRightContentPart());
        left.setVisibility(TextUtils.isEmpty(bean.getLeftContentPart()) ? View.GONE : View.VISIBLE);
        right.setVisibility(TextUtils.isEmpty(bean.getRightContentPart()) ? View.GONE : View.VISIBLE);
        left.setTextColor(getCtaTextColor());
        right.setTextColor(getCtaTextColor());
        value.setText(text);
        value.setVisibility(View.VISIBLE);
        row.setVisibility(View.VISIBLE);
        setContentDescription(row, value, left, right);
    }

    private static SplitterBean split(String template) {
        // Only the first "^" splits the template. Example: "Only ^ left" gives "Only" and "left",
        // while null or a template without "^" gives empty sides, so only the value shows.
        int at = template == null ? -1 : template.indexOf('^');
        if (at < 0) return new SplitterBean("", "", false);
        return new SplitterBean(template.substring(0, at).trim(), template.substring(at + 1).trim(), true);
    }

    /** The timed-access text around the remaining time. */
    public SplitterBean getRemainingTextData() {
        return split(getString(R.string.cta_time_text));
    }

    /** The text once timed access is over. */
    public String getCompleteText() {
        return getString(R.string.access_expired_msg);
    }

    public int getCtaBackGroundColor() {
        Feed feed = CachingManager.getAppFeed();
        if (feed == null) return ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);
        // A non-empty bgColor in the CTA model wins, then the feed's secondary colour; the theme
        // colour is used only when no feed is cached.
        return feed.getCtaModel() != null && !TextUtils.isEmpty(feed.getCtaModel().getBgColor())
                ? CachingManager.getColor(feed.getCtaModel().getBgColor()) : CachingManager.getSecondaryColor(feed, this);
    }

    public int getCtaTextColor() {
        return contrastColor(getCtaBackGroundColor());
    }

    protected static int contrastColor(int color) {
        // Example: white (luminance 1.0) gets black text, dark navy gets white, and exactly 0.5
        // also gets white.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** Makes the value a button: filled and outlined with the bar's text colour. */
    public void setStrokeColor(TextView textView) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getCtaTextColor());
        // The stroke is 2 pixels, not dp, while the 4 dp corner radius is converted to pixels.
        drawable.setStroke(2, getCtaTextColor());
        drawable.setCornerRadius(AppUtils.dipToPixels(this, 4));
        textView.setBackground(drawable);
    }

    public void setContentDescription(View layout, TextView price, TextView left, TextView right) {
        // Reads the views' current text, so it must run after they are filled; an empty side adds
        // only a space, which trim removes at the ends.
        layout.setContentDescription((left.getText() + " " + price.getText() + " " + right.getText()).trim());
    }

    // ---- Other ----

    public void callRateUsDialog() {
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /** Asks the screen below to offer the rate-us dialog once this one closes. */
    public void callRateUsBroadCastIntent() {
        // A local broadcast, so only receivers registered in this process for that event get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constant.RATE_US_DIALOG_BROADCAST_EVENT));
    }

    /** That publisher offers its subscription on every screen to users who have none. */
    public void specialHandlingInCaseOfBloomberg() {
        // Shows the metering-style bar whenever the publisher flag is set and no subscription is
        // active, whatever item is shown; the bar must already be bound.
        if (AppConstants.isBloomberg() && !mPurchaseHelper.isSubscribed()) showCtaForSaveSection();
    }

    /** Stops the audio player shown in this screen's player slot and takes it away. */
    public void removePlayerFragment() {
        // The cast assumes the player slot holds only a PlayerFragment.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            // The player is released even while the screen finishes; only the removal is skipped
            // then, and commitAllowingStateLoss lets it run after state is saved.
            playerFragment.releasePlayer();
            if (!isFinishing())
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commitAllowingStateLoss();
        }
    }
}
