/*
 * Builds the tabbed home screen from CachingManager's sections and acts as the host that section
 * fragments call back into. Here a "sectionIdentifier" is a tab position. Most callbacks act only
 * when isTabSelectedIsSame confirms that tab is the one shown, so hidden tabs cannot change the
 * shared toolbar, paywall bar or banner. onSectionSelected refreshes that shared chrome on page
 * change, on onResume and on purchase broadcasts. Back presses, results and audio go to whatever
 * the shown tab or the single PlayerFragment in playerFrameLayout holds.
 */
package core2.maz.com.core2.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.EventClickUtils;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.autocache.AutoCacheUtils;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.fragments.BaseFragment;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.fragments.VideoFragment;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;

/**
 * The main screen: one tab per feed section (plus the Saved tab when the feed has one), the default
 * section selected, the paywall bar of the shown section, banners and the audio player bar.
 */
public class MainActivity extends BaseActivity {
    /**
     * Identifier of the audio being played; isCtaSame looks up its parent. It starts empty.
     */
    public static String audioIdentifier = "";
    public static boolean wasCtaVisibleInLastSection;
    /**
     * Screen size in pixels, rewritten in every onCreate and readable from other classes.
     */
    public static int widthparent, heightParent;
    private static final String SAVED = "saved";
    private static final int ITEM_SEARCH = 1, ITEM_SETTINGS = 2;
    /**
     * Last carousel index stored per identifier, kept for the life of this activity.
     */
    private final HashMap<String, Integer> carouselPositions = new HashMap<>();
    private ArrayList<Menu> sections;
    private ViewPager viewPager;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private FrameLayout bannerContainer;

    /**
     * A purchase may unlock the shown section, so its paywall bar is evaluated again.
     */
    private final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSectionSelected(viewPager.getCurrentItem());
        }
    };
    private final BroadcastReceiver rateUsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callRateUsDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics metrics = AppUtils.getDisplayMetrics(this);
        widthparent = metrics.widthPixels;
        heightParent = metrics.heightPixels;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtils.setToolBarAndStatusBarColor(toolbar, this);
        appBar = findViewById(R.id.appBar);
        bannerContainer = findViewById(R.id.bannerContainer);
        viewPager = findViewById(R.id.viewpager);
        initialiseCtaVariable();
        sections = CachingManager.getSections();
        viewPager.setAdapter(new SectionsAdapter(getSupportFragmentManager()));
        TabLayout tabs = findViewById(R.id.tabLayout);
        tabs.setupWithViewPager(viewPager);
        // Without a loaded feed, the default colour is used and the tab indicator takes the
        // contrast colour.
        int barColor = mFeed != null ? CachingManager.getPrimaryColor(mFeed, this) : CachingManager.getMazDefaultColor(this);
        toolbar.setTitleTextColor(contrastColor(barColor));
        tabs.setBackgroundColor(barColor);
        // The mask keeps the RGB bits and cuts the alpha of unselected tab text to at most 0xAA
        // (170 of 255). For example, 0xFFFFFFFF becomes 0xAAFFFFFF, a dimmer shade of the selected
        // colour.
        tabs.setTabTextColors(contrastColor(barColor) & 0xAAFFFFFF, contrastColor(barColor));
        tabs.setSelectedTabIndicatorColor(mFeed != null ? CachingManager.getSecondaryColor(mFeed, this) : contrastColor(barColor));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onSectionSelected(position);
            }
        });
        // Jumps without animation. onResume then runs onSectionSelected for the current tab, so
        // the default tab gets its title and bar.
        viewPager.setCurrentItem(defaultSection(), false);
        // Only a fresh start handles the launch intent and starts caching, so a recreated activity
        // does not replay a notification or deep link.
        if (savedInstanceState == null) {
            // Posted so it runs after the pager has set up its tabs, which the picture-in-picture
            // case needs in order to select one.
            viewPager.post(() -> handleIntent(getIntent()));
            AutoCacheUtils.autoCacheFeed(AppFeedManager.autoCacheFeedList);
            SaveUtils.handlingCheckSavedOrUnSavedImageDownloadHandling(this);
        }
    }

    /**
     * Picks the first section flagged as default for this form factor: isDefault on phones,
     * isTabletDefault otherwise. Returns 0 when none is flagged.
     */
    private int defaultSection() {
        for (int i = 0; i < sections.size(); i++) {
            if (AppUtils.isSmartPhone(this) ? sections.get(i).isDefault() : sections.get(i).isTabletDefault()) return i;
        }
        return 0;
    }

    /** A tab was shown: its paywall bar, banner, title and back arrow. */
    private void onSectionSelected(int position) {
        // Guards an empty or shrunken section list; for example, with no sections the current item
        // is 0 and nothing is touched.
        if (position >= sections.size()) return;
        Menu section = sections.get(position);
        hideBanner(position);
        handleCta(section, position, false, false);
        setTitle(section.getTitle(), position);
        handleBackButton(position, null);
        // Rebuilds the options menu so the cast button follows the new section's content.
        invalidateOptionsMenu();
    }

    /**
     * Onboarding deep link, push notification, or the section to show again after picture-in-picture;
     * run once the tabs exist.
     */
    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("deeplinkAction", false) && !TextUtils.isEmpty(intent.getStringExtra("actionUrl")))
            DeepLinkUtils.handleDeeplink(this, intent.getStringExtra("actionUrl"));
        if (intent.getBooleanExtra("notification", false)) {
            String id = intent.getStringExtra("articleId");
            Menu item = AppFeedManager.getItem(id);
            Menu parent = AppFeedManager.getParent(id);
            // A link in the notification takes precedence. Otherwise a known item is opened as a
            // row click. Only an unknown item with a content URL falls back to WebActivity, after
            // its payload is stored.
            if (!TextUtils.isEmpty(intent.getStringExtra("notification_lurl")))
                DeepLinkUtils.handleDeeplink(this, intent.getStringExtra("notification_lurl"));
            else if (item != null)
                handleClickEvent(id, this, parent == null ? null : AppFeedManager.getMenus(parent.getIdentifier()), 0, ThemeUtils.getMenuType(item),
                        "", false, false, false, null, "row_click", true, "", false, null, null);
            else if (!TextUtils.isEmpty(intent.getStringExtra("content_url"))) {
                PersistentManager.setItemPayLoadObject(new ItemNotification(id, "article", intent.getStringExtra("content_url")));
                callInternalWebActivity(intent.getStringExtra("content_url"), this, id);
            }
        }
        if (intent.getBooleanExtra("extra_Action_pip", false)) {
            Menu node = AppFeedManager.getItem(intent.getStringExtra("actionId"));
            while (node != null && AppFeedManager.getParent(node.getIdentifier()) != null) node = AppFeedManager.getParent(node.getIdentifier());
            // The loop above walks up the parent chain to the top-level menu, which is the only
            // kind that can be a tab. contains and indexOf compare with equals, and a node that is
            // not a section leaves the tab unchanged.
            if (node != null && sections.contains(node)) viewPager.setCurrentItem(sections.indexOf(node));
        }
    }

    /** The shown section's bar is shown again (a purchase or login may have changed it). */
    @Override
    protected void onResume() {
        super.onResume();
        onSectionSelected(viewPager.getCurrentItem());
        // Receivers live only while the screen is resumed and are unregistered in onPause, so no
        // broadcast reaches a paused screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseReceiver, new IntentFilter("purchase-success"));
        LocalBroadcastManager.getInstance(this).registerReceiver(rateUsReceiver, new IntentFilter(Constant.RATE_US_DIALOG_BROADCAST_EVENT));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rateUsReceiver);
        persistTimeOnSharedPreference();
        super.onPause();
    }

    /** A login (60) or interstitial (95) result replays the action on the shown section's fragments. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores anything except a successful login or interstitial result that carries extras.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null || (requestCode != 60 && requestCode != 95)) return;
        // Interstitial results carry no event type of their own and are always replayed as a row
        // click.
        String eventType = requestCode == 95 ? "row_click" : data.getStringExtra("event_type");
        Fragment tab = tabAt(viewPager.getCurrentItem());
        // A Saved tab replays the row click itself, using the identifier from the result. Every
        // other case goes to EventClickUtils with the fragments found below the shown tab.
        if (requestCode == 95 && tab instanceof SaveFragment)
            ((SaveFragment) tab).onClickMenuItem(this, ((SaveFragment) tab).sectionIdentifier, data.getStringExtra("identifier"), true);
        else if (eventType != null)
            EventClickUtils.INSTANCE.handleClickEvents(this, data, data.getExtras(), shownFragments(), eventType, requestCode == 95);
    }

    /**
     * Collects the shown tab's child fragments and, for each added child, that child's own
     * children, two levels in all. Returns an empty list when the tab is absent or detached.
     */
    private List<Fragment> shownFragments() {
        List<Fragment> list = new ArrayList<>();
        Fragment tab = tabAt(viewPager.getCurrentItem());
        if (tab == null || !tab.isAdded()) return list;
        for (Fragment child : tab.getChildFragmentManager().getFragments()) {
            list.add(child);
            if (child.isAdded()) list.addAll(child.getChildFragmentManager().getFragments());
        }
        return list;
    }

    private Fragment tabAt(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". This
        // lookup therefore finds only pages already created and returns null for the rest.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /**
     * Depth of the nested list inside a tab; 0 when that tab has no added fragment.
     */
    private int backStackCount(int sectionIdentifier) {
        Fragment tab = tabAt(sectionIdentifier);
        return tab != null && tab.isAdded() ? tab.getChildFragmentManager().getBackStackEntryCount() : 0;
    }

    @Override
    public void onBackPressed() {
        // Back closes an expanded player first, then pops one nested level in the shown tab, and
        // leaves the activity only at the top level.
        PlayerFragment player = player();
        if (player != null && player.isFullPlayerView()) {
            player.hideFullPlayerView();
        } else if (backStackCount(viewPager.getCurrentItem()) > 0) {
            tabAt(viewPager.getCurrentItem()).getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The cast button shows only when casting is set up and the shown section's items call for
        // it. Settings is always added; search is added only when AppUtils allows it.
        if (viewPager.getCurrentItem() < sections.size() && CastingManager.getInstance().hasCasting() && AppUtils.showChromeCastButton(sections.get(viewPager.getCurrentItem()).getMenus()))
            CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item).setVisible(true);
        if (AppUtils.hasSearch())
            menu.add(0, ITEM_SEARCH, 0, R.string.txt_search_hint).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, ITEM_SETTINGS, 0, R.string.txt_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The home arrow, shown while a tab is nested, behaves like Back.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        else if (item.getItemId() == ITEM_SEARCH) startActivity(new Intent(this, SearchActivity.class));
        else if (item.getItemId() == ITEM_SETTINGS) startActivity(new Intent(this, SettingActivity.class));
        else return super.onOptionsItemSelected(item);
        return true;
    }

    // ---- Sections ----

    public boolean isTabSelectedIsSame(int sectionIdentifier) {
        return viewPager != null && viewPager.getCurrentItem() == sectionIdentifier;
    }

    public void setTitle(String title, int sectionIdentifier) {
        // Ignored for a tab that is not shown, so pages loading in the background cannot overwrite
        // the title.
        if (isTabSelectedIsSame(sectionIdentifier)) toolbar.setTitle(title);
    }

    /** The back arrow shows while the section shows a nested list. */
    public void handleBackButton(int sectionIdentifier, ArrayList<Menu> menus) {
        if (isTabSelectedIsSame(sectionIdentifier) && getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(backStackCount(sectionIdentifier) > 0);
    }

    public void expandToolbar(int sectionIdentifier) {
        if (isTabSelectedIsSame(sectionIdentifier)) appBar.setExpanded(true, true);
    }

    public void collapseToolBar() {
        appBar.setExpanded(false, true);
    }

    /** Full-screen video in landscape hides the bars. */
    public void hideTop(int sectionIdentifier) {
        if (isTabSelectedIsSame(sectionIdentifier)) appBar.setVisibility(View.GONE);
    }

    public void showTop() {
        appBar.setVisibility(View.VISIBLE);
    }

    public void UpdateCarouselPosition(String identifier, int position) {
        carouselPositions.put(identifier, position);
    }

    public int getCarouselFragmentPosition(String identifier) {
        // Returns 0 for an identifier that was never stored.
        Integer position = carouselPositions.get(identifier);
        return position == null ? 0 : position;
    }

    public static void callInternalWebActivity(String url, MainActivity activity, String identifier) {
        activity.startActivity(new Intent(activity, WebActivity.class).putExtra("web_url_key", url).putExtra("identifier", identifier));
    }

    /** A "deeplink" item opens its link. */
    public void deepLinkHandlingForHPub(Menu menu, int position, Context context) {
        // customUrl is used when it is set, contentUrl otherwise.
        DeepLinkUtils.handleDeeplink(this, TextUtils.isEmpty(menu.getCustomUrl()) ? menu.getContentUrl() : menu.getCustomUrl());
    }

    /** A custom URL that asks the user to register first. */
    public boolean isRegisterTypeCustomUrl(Menu menu) {
        // A case-insensitive substring match; for example, a custom URL ending in "/Register"
        // counts.
        return menu != null && menu.getCustomUrl() != null && menu.getCustomUrl().toLowerCase().contains("register");
    }

    /** Play from the interstitial shown inside a section. */
    public void handleInterstitialPlay(String identifier, int position) {
        Menu parent = AppFeedManager.getParent(identifier);
        // Plays with the parent's child list as the playlist, starting at the given position.
        handleClickEvent(identifier, this, parent == null ? null : AppFeedManager.getMenus(parent.getIdentifier()), position, 30,
                "", false, false, false, null, "row_click", false, "", false, null, null);
    }

    // ---- Paywall bar ----

    /** Shows the bar for a locked menu of the shown section, hides it otherwise. */
    public void handleCta(Menu menu, int sectionIdentifier, boolean isFromAudio, boolean showGlobalCta) {
        if (!isTabSelectedIsSame(sectionIdentifier)) return;
        // A null or unlocked menu hides the bar.
        if (menu != null && isLocked(menu)) fillCta(menu);
        else hideCta();
    }

    public void hideCta(int sectionIdentifier) {
        if (isTabSelectedIsSame(sectionIdentifier)) hideCta();
    }

    public boolean isCtaVisible() {
        return mRootCtaLayout.getVisibility() == View.VISIBLE;
    }

    /** Whether the bar shows for the feed of the audio playing. */
    public boolean isCtaSame() {
        return isCtaSame(AppFeedManager.getParent(audioIdentifier));
    }

    public boolean isCtaSame(Menu menu) {
        // True only while the bar is showing and its menu has the same identifier as the one
        // given. A null menu, or no menu on the bar, gives false.
        return isCtaVisible() && menu != null && mCtaMenu != null && menu.getIdentifier().equals(mCtaMenu.getIdentifier());
    }

    public void showCounterForLiveFeed(Menu cta, int sectionIdentifier, Menu menu) {
        // Fills the bar with the given menu only when it is locked and its tab is shown; in every
        // other case the bar is left as it is.
        if (isTabSelectedIsSame(sectionIdentifier) && isLocked(cta)) fillCta(cta);
    }

    /** Stops the timed-access countdown, keeping the time left. */
    public void persistTimeOnSharedPreference() {
        stopTimedAccess();
    }

    /** The audio player counts the timed access while it plays. */
    public void cancelFeedLockedCounter() {
        stopTimedAccess();
    }

    // ---- Analytics ----

    public void screenLogEvent(Menu menu, int sectionIdentifier) {
        if (isTabSelectedIsSame(sectionIdentifier)) GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked(menu));
    }

    public void logFeedOpenedEvent(Menu menu, int sectionIdentifier) {
        // The lock state picks which of the two timing event names is logged.
        if (isTabSelectedIsSame(sectionIdentifier))
            GoogleAnalyaticHandler.TimeInFeedStartLogEvent(menu, isLocked(menu) ? "Time in Feed (locked)" : "Time in Feed (unlocked)");
    }

    public void logScreenView(String screenName, int sectionIdentifier) {
        if (isTabSelectedIsSame(sectionIdentifier)) GoogleAnalyaticHandler.logScreenView(screenName, "");
    }

    // ---- Banner ----

    public void showBanner(int sectionIdentifier, Menu menu) {
        // Only the shown tab, with a menu that has a banner id, gets an ad. The container is
        // emptied first so ads never stack.
        if (!isTabSelectedIsSame(sectionIdentifier) || menu == null || TextUtils.isEmpty(menu.getBannerId())) return;
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdUnitId(menu.getBannerId());
        adView.setAdSizes(AdSize.BANNER);
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);
        bannerContainer.setVisibility(View.VISIBLE);
        adView.loadAd(new PublisherAdRequest.Builder().build());
    }

    public void hideBanner(int sectionIdentifier) {
        // The value 999 skips the shown-tab check and always clears the banner.
        if (sectionIdentifier != 999 && !isTabSelectedIsSame(sectionIdentifier)) return;
        bannerContainer.removeAllViews();
        bannerContainer.setVisibility(View.GONE);
    }

    // ---- Audio ----

    @Override
    protected void playAudio(String identifier, int position, String saveSearchKey, String mazIdIdentifier) {
        // The first play creates the player bar with the shown tab's index. Later plays update the
        // existing player's playlist instead of replacing the player.
        PlayerFragment player = player();
        if (player == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, PlayerFragment.newInstance(identifier, position,
                    saveSearchKey, viewPager.getCurrentItem(), mazIdIdentifier, false)).commitAllowingStateLoss();
        else
            player.updatePlaylist(identifier, position, saveSearchKey, viewPager.getCurrentItem(), mazIdIdentifier);
    }

    public void handlePlayPause(String identifier, boolean isPlaying) {
        PlayerFragment player = player();
        // isPlaying is the current state, so a playing item is paused and a stopped one is played.
        // Without a player nothing happens.
        if (player != null && !isPlaying) player.play(false);
        else if (player != null) player.pause(false);
    }

    private PlayerFragment player() {
        return (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
    }

    /** This device's first non-loopback address (IPv4 or IPv6), "" when it has none. */
    public static String getIPAddress(boolean useIPv4) {
        // Any failure while listing interfaces ends the search and yields "".
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    String host = address.getHostAddress();
                    // IPv6 text contains colons, so a host with no ':' is IPv4.
                    boolean isIPv4 = host != null && host.indexOf(':') < 0;
                    // IPv6 hosts drop the "%" scope suffix and are uppercased; for example,
                    // "fe80::1%wlan0" becomes "FE80::1".
                    if (!address.isLoopbackAddress() && host != null && isIPv4 == useIPv4)
                        return isIPv4 ? host : host.split("%")[0].toUpperCase();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** One tab per section: the Saved list, a live or simulated-live player, or the section's theme. */
    private class SectionsAdapter extends FragmentPagerAdapter {
        SectionsAdapter(FragmentManager fragmentManager) {
            // With this behaviour, pages are told about visibility through setUserVisibleHint, and
            // pages kept off screen still reach the resumed state.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Menu section = sections.get(position);
            String type = section.getType();
            Bundle args = new Bundle();
            Fragment fragment;
            // The section type decides the page: "saved" matched exactly; live, svideo or fake
            // matched ignoring case; anything else gets the theme-driven BaseFragment.
            if (SAVED.equals(type)) {
                fragment = new SaveFragment();
            } else if ("live".equalsIgnoreCase(type) || "svideo".equalsIgnoreCase(type) || "fake".equalsIgnoreCase(type)) {
                fragment = new VideoFragment();
                // "fake" sections play their child list. Live and svideo sections play the section
                // itself as a one-item list.
                args.putSerializable("list", "fake".equalsIgnoreCase(type) ? AppFeedManager.getMenus(section.getIdentifier())
                        : new ArrayList<>(Collections.singletonList(section)));
                args.putInt("section_identifier", position);
            } else {
                fragment = new BaseFragment();
            }
            // Every page is given its tab position, which is the sectionIdentifier it passes back
            // to this activity.
            args.putInt("sectionIdentifier", position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sections.get(position).getTitle();
        }
    }
}
