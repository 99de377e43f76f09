/*
 * Plays a list of feed items one after another in a single ExoPlayer instance, and adds ads,
 * metered access, analytics and picture-in-picture around it. onCreate builds `menus` and
 * `currentItem` from the launching intent and narrows the list with one of three filter methods.
 * onResume calls initializePlayer, which runs the lock and metering checks, and initPlayer then
 * builds the player and the MediaItem and passes them to checkForAd. checkForAd either prepares
 * the content at once or goes through the ad-tag loader or the SpotX manager first. When an item
 * ends or fails, `currentItem` advances and nextVideo rebuilds the player, while releasePlayer and
 * stopPlayer tear it down and keep what restoreState needs. Most of the shared state sits in
 * fields plus global flags in AppConstants such as isPauseFromAd and currVideoNum.
 */
package core2.maz.com.core2.ui.activities;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.spotxchange.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.offline.OfflineCacheUtil;
import core2.maz.com.core2.features.pip.PipHelper;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Besides player events, it takes ad callbacks through AdHelper and OnAdLoaderListener (onSkip,
 * onComplete, onError, onLoadedAds, onPlay, onEnded, onGroupComplete), so the ad managers hand
 * control back here when an ad finishes or fails.
 */
public class VideoActivity extends BaseActivity implements Player.EventListener, PlayerControlView.VisibilityListener,
        AdHelper, ExoPlayerManager.OnAdLoaderListener, StyledPlayerControlView.VisibilityListener {

    private static final String TAG = "VideoActivity";
    /**
     * Extra keys on the PiP play/pause broadcast that getPIPActions builds; the receiver in
     * onPictureInPictureModeChanged reads only the action, not these extras.
     */
    private static final String VIDEO_URL = "video_url";
    private static final String EXTRA_CONTROL_TYPE = "extra_control_type";
    /**
     * Used both as the action of the PendingIntent behind the PiP button and as the IntentFilter
     * of the PiP receiver, so the two always match.
     */
    public static final String ACTION_PIP_PLAY_PAUSE = "play_pause";
    public static final String EMPTY = "";
    /**
     * Sentinel values stored per feed by PersistentManager.setFeedUnLockedTime; any other stored
     * value is read as the remaining unlocked milliseconds.
     */
    public static final String EXPIRED = "Expired";
    public static final String LOCKED = "Locked";
    public static final int CONST_1000 = 1000;
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    /**
     * Control-type extra values: PLAY goes with the play icon shown while paused, and PAUSE goes
     * with the pause icon shown while playing.
     */
    private static final int PIP_ACTION_PLAY = 1;
    private static final int PIP_ACTION_PAUSE = 0;

    /**
     * Index into `menus` of the item now playing. Every change is mirrored into
     * spotxManager.setCurrentItem so the ad manager targets the same item.
     */
    private int currentItem = 0;
    /**
     * Index, after filtering, of the item the user opened; it is passed to isAutoPlayCheck so
     * analytics can tell the opened item from auto-advanced ones.
     */
    int defaultPosition = 0;
    /**
     * Bundle given to onCreate. When it is non-null, onResume restores the saved item and position
     * instead of starting fresh.
     */
    private Bundle saveState = null;
    public static final String CURRENT_ITEM = "currentItem";
    public static final String PLAYER_POSITION = "playerPosition";
    public static final String PLAYER_WINDOW = "playerWindow";
    public static final String RESTORE_POSITION = "restorePosition";
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private SpotxManager spotxManager;


    private String currentIdentifier;
    private String mazIdIdentifier;

    private Menu currentMenu;
    /**
     * Set in onBackPressed; onLoadedAds checks it so an ad that finishes loading after the user
     * has left is not started.
     */
    private boolean isBack =false;

    private BroadcastReceiver mReceiver;

    private boolean isComeFromSaved = false;
    private boolean isComeFromSearch = false;
    /**
     * Set when PiP is entered; onBackPressed then restarts MainActivity in a new task instead of a
     * plain finish, because the PiP activity can be left alone in its task.
     */
    private boolean mBackstackLost = false;
    private String mPlay = "Play";
    private String mPause = "Pause";
    /**
     * PiP aspect ratio cached by getPipRatio.
     */
    private Rational rational = null;

    /**
     * Mirrors the player through onPlayWhenReadyChanged. It picks the PiP button icon and decides
     * whether a PiP tap pauses or plays.
     */
    private boolean playWhenReady = true;

    /**
     * EPG start offset in milliseconds. nextVideo resets it to 0, so only the first EPG item seeks
     * to it.
     */
    private int mPlayTime = 0;
    private RelativeLayout mProgressContainer;
    private int playPosition = 0;
    /**
     * EPG slot length in seconds from the intent. getTotalDuration reduces it to the time left for
     * the last item, and the polling runnable compares the position in whole seconds against it.
     */
    private long playDuration = 0;
    private boolean isEPG = false;
    /**
     * Remaining unlocked milliseconds from the last FeedCountDown tick;
     * persistTimeOnSharedPreference saves it so the countdown resumes from there.
     */
    private long mPersistTime;
    private boolean isLocked;
    /**
     * Saved by checkForAd before an ad loads, so onSkip and onComplete can rebuild the player for
     * the same content if it was released while the ad played.
     */
    private CaptionModel captionModel = null;
    private String currUrl;
    /**
     * Index of the first EPG item that does not fit in the slot, or -1. getTotalDuration sets it
     * only while it is still -1.
     */
    private int lastIndex = -1;

    private SimpleExoPlayer mPlayer;
    private ExoPlayerManager exoPlayerManager;
    /**
     * Set true each time initPlayer builds a player, so the media item is always filled in for a
     * new player.
     */
    private boolean playerNeedsSource;
    private Handler mainHandler;
    private AdsLoader adsLoader;

    private MergingMediaSource mergedSource;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;

    /**
     * Play and restore state carried across releasePlayer and initPlayer: mShouldAutoPlay keeps
     * the play/pause state, and the others say whether and where to seek back.
     */
    private boolean mShouldAutoPlay;
    private boolean mShouldRestorePosition;
    private int playerWindow;
    private long playerPosition;
    private ArrayList<Menu> menus;
    /**
     * Time-based unlock countdown. It is cancelled and nulled on pause and rebuilt by
     * showCounterForLockedFeed.
     */
    private FeedCountDown feedCountDown;
    private DataSource.Factory dataSourceFactory;
    private StyledPlayerView simpleExoPlayerView;
    private View blurView;
    /**
     * Ad tag URI the current adsLoader was built for; getAdsLoader compares it to decide whether
     * the loader can be reused.
     */
    private Uri loadedAdTagUri;

    /**
     * Built at field initialisation, so it posts to the looper of the thread that creates the
     * activity, which is the main thread.
     */
    Handler taskHandler = new Handler();
    /**
     * A one-element array so the anonymous runnable below can write the value; it holds the
     * playback position in whole seconds.
     */
    final long[] videoWatchedTime = new long[]{0};
    /**
     * In the case of EPG only
     */
    Runnable repeatativeTaskRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run turns the position from milliseconds into whole seconds and leaves through
            // onBackPressed once it passes playDuration. For example, with a playDuration of 30, a
            // position of 31000 ms gives 31 and ends playback.
            try {
                if (mPlayer != null) {
                    videoWatchedTime[0] = mPlayer.getCurrentPosition() / 1000;
                    if (videoWatchedTime[0] > playDuration) {
                        onBackPressed();
                    }
                }
            } finally {
                // Rescheduled in finally, so the one-second polling goes on even if the body
                // throws. Only stopHandler removes it.
                taskHandler.postDelayed(repeatativeTaskRunnable, 1000);
            }
        }
    };


    /**
     * Local broadcast sent under "close_pip". It is registered in onResume and unregistered in
     * onDestroy and when PiP is left.
     */
    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null action throws here, and the NullPointerException is caught below, so such
                // broadcasts are ignored.
                if (intent.getAction().equals("close_pip")) {
                    if (exoPlayerManager != null && mPlayer != null) {
                        exoPlayerManager.pausePlayer(mPlayer);
                    }
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity, not only the player.
                    finishAffinity();
                }
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.video_activity);
        // Keeps the display on while the video screen exists; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppUtils.setStatusBarColor(this);
        blurView = findViewById(R.id.videoBackground);
        // The blur overlay stays hidden until initializePlayer finds a locked live or fake item
        // under view metering.
        blurView.setVisibility(View.GONE);

        exoPlayerManager = new ExoPlayerManager(this);
        Intent data = getIntent();
        // The EPG start time comes as a string of seconds and is kept in milliseconds, so "90"
        // becomes 90000. A non-numeric value makes parseInt throw.
        if (data.hasExtra("epgVideoPlayTime")) {
            isEPG = true;
            //Convert in to MilliSeconds. (Will be provided in seconds)
            mPlayTime = Integer.parseInt(data.getStringExtra("epgVideoPlayTime"));
            mPlayTime = mPlayTime * 1000;
            playPosition = data.getIntExtra("position", 0);
        }
        // Slot length in seconds; it is also reread in getTotalDuration, and a non-zero value
        // makes onDestroy stop the polling runnable.
        if (getIntent().hasExtra("epg_video_duration")) {
            playDuration = getIntent().getLongExtra("epg_video_duration", 0);
        }


        // A "fake" menu supplies its own children as the playlist. Any other menu plays with its
        // siblings, the children of its parent.
        if (data != null && !AppUtils.isEmpty(data.getSerializableExtra("menu"))) {
            Menu singleMenu = (Menu) data.getSerializableExtra("menu");
            if ("fake".equalsIgnoreCase((singleMenu).getType())) {
                menus = AppFeedManager.getMenus((singleMenu).getIdentifier());
            } else {
                Menu parent = AppFeedManager.getParent((singleMenu).getIdentifier());
                if (!AppUtils.isEmpty(parent)) {
                    menus = AppFeedManager.getMenus(parent.getIdentifier());
                }
            }
        }
        // Created before the list is final; setCurrentMenu further down passes the filtered list
        // once it exists.
        spotxManager = new SpotxManager(VideoActivity.this, this, menus);
        currentMenu = (Menu) data.getSerializableExtra("menu");
        currentIdentifier = data.getStringExtra("identifier");
        // This position indexes the unfiltered list; the filter methods below move it to the
        // matching index in the filtered list.
        currentItem = data.getIntExtra("position", 0);
        mPurchaseHelper = PurchaseHelper.getInstance();

        if (data != null && data.getExtras() != null) {
            mazIdIdentifier = data.getExtras().getString("mazIdFeedIdentifier");
            isComeFromSaved = data.getExtras().getBoolean("isSave", false);
            isComeFromSearch = data.hasExtra("isSearch");
        }

        // Saved items replace the feed list. Unless the launch is also a search, the list then
        // goes through the MazId or vid filters below.
        if (isComeFromSaved) {
            menus = CachingManager.getSaveItemList();
        }
        if (isComeFromSearch) {
            menus = CachingManager.getSearchResult();
            if (!AppUtils.isEmpty(menus)) {
                searchOnlyVidMenu();
            }
        } else {
            // A MazId feed supplies its own items, and those are filtered like search results,
            // including the lock rules.
            Menu feedMenu = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(feedMenu, false)) {
                menus = MazIdUtils.getMazIdFeedItems(feedMenu);
                if (!AppUtils.isEmpty(menus)) {
                    searchOnlyVidMenu();
                }
            } else {
                if (!AppUtils.isEmpty(menus)) {
                    // Without a connection, only items already downloaded to device storage are
                    // kept, because streaming would fail.
                    if (!AppUtils.isInternetAvailableOnDevice())
                        onlyCachedVidMenu();
                    else onlyVidMenu();
                }
            }
        }

        // Upstream factory for the DefaultMediaSourceFactory that initPlayer builds for each new
        // player.
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(this);

        // Built once and applied to every player that initPlayer creates.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        simpleExoPlayerView = (StyledPlayerView) findViewById(R.id.player_view);
        mProgressContainer = findViewById(R.id.progressBarLayout);
        simpleExoPlayerView.requestFocus();

        simpleExoPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));
        mShouldAutoPlay = true;
        this.saveState = bundle;

        // Ad visibility and lock state come from the parent feed of the opening item.
        // AppConstants.showAd is global and defaults to true when there is no parent.
        if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
            Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            AppConstants.showAd = true;
            if (parent != null) {
                AppConstants.showAd = parent.isShowVideoAd();
            }
            AppConstants.isResumedFromAd = false;
            isLocked = mPurchaseHelper.isLocked(parent);
            // With view-based metering, opening a locked feed's item counts one view right away.
            if (isLocked) {
                if (MeteringManager.isMeteringExist()) {
                    updateViewCounter(menus.get(currentItem).getIdentifier());
                }
            }
            // The first play from a feed that is configured as locked but is not locked for this
            // user sends one internal event. The feed identifier is then appended to a
            // comma-joined list, and membership is tested with String.contains on that string.
            if (parent != null && parent.isLocked() && !isLocked &&
                    !(PersistentManager.getConsumedFeed().contains(parent.getIdentifier()))) {
                GoogleAnalyaticHandler.sendMazInternalEvent(parent);
                String string = PersistentManager.getConsumedFeed();

                PersistentManager.setConsumedFeed(string + "," + parent.getIdentifier());
            }
        }
        // Passes the filtered list and index to the ad manager so its ad targeting matches the
        // item that plays.
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            spotxManager.setCurrentMenu(menus);
            spotxManager.setCurrentItem(currentItem);
        }
    }

    /**
     * Filters `menus` in place to non-ad items of type vid, live or fake, then moves currentItem
     * to the item the user opened. The target is the feed item for currentIdentifier, else the
     * intent's menu, else the item at the old index. For example, [vid A, article B, vid C] with C
     * opened becomes [A, C] with currentItem 1. If the target was filtered out, currentItem keeps
     * its old value, which callers guard with currentItem < menus.size().
     */
    private void onlyVidMenu() {
        // A copy is taken first because `menus` is cleared and refilled from it.
        ArrayList<Menu> mMenus = new ArrayList<>(menus);
        // An out-of-range position falls back to 0 so the fallback lookup below can index the
        // list.
        if (currentItem > menus.size() - 1) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu menu;
        if ((AppUtils.isEmpty((AppFeedManager.getItem(currentIdentifier))))) {
            if (AppUtils.isEmpty(currentMenu)) {
                menu = menus.get(currentItem);
            } else {
                menu = currentMenu;
            }
        } else {
            menu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();

        for (int i = 0; i < mMenus.size(); i++) {
            if (!mMenus.get(i).isDfpAd()) {
                if ("vid".equalsIgnoreCase(mMenus.get(i).getType())
                        || "live".equalsIgnoreCase(mMenus.get(i).getType())
                        || "fake".equalsIgnoreCase(mMenus.get(i).getType())) {
                    menus.add(mMenus.get(i));
                }
            }
        }
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(menu.getIdentifier())) {
                currentItem = i;
                spotxManager.setCurrentItem(currentItem);
                defaultPosition = i;
                break;
            }
        }
    }


    /**
     * Offline variant that keeps only vid items whose downloaded file exists as
     * ".Videos/<identifier>.<extension>". The extension is the text after the last dot with any
     * query removed, so "clip.mp4?t=1" gives "mp4". This naming matches getOfflineFile, so every
     * kept item can be opened there.
     */
    private void onlyCachedVidMenu() {
        ArrayList<Menu> mMenus = new ArrayList<>(menus);
        if (currentItem > menus.size() - 1) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }
        Menu menu;
        if ((AppUtils.isEmpty((AppFeedManager.getItem(currentIdentifier))))) {
            if (AppUtils.isEmpty(currentMenu)) {
                menu = menus.get(currentItem);
            } else {
                menu = currentMenu;
            }
        } else {
            menu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();

        for (int i = 0; i < mMenus.size(); i++) {
            Menu mMenu = mMenus.get(i);
            if (!AppUtils.isEmpty(mMenu) && !mMenu.isDfpAd()) {
                if ("vid".equalsIgnoreCase(mMenu.getType())) {
                    if (!AppUtils.isEmpty(mMenu.getContentUrl())) {
                        String contentUrl = mMenu.getContentUrl();
                        // With no dot in the URL, lastIndexOf returns -1 and the whole URL becomes
                        // the extension, so such a file is found only if it was saved under that
                        // name.
                        String url = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
                        if (!AppUtils.isEmpty(url)) {
                            if (url.contains("?")) {
                                String[] split = url.split("\\?");
                                url = split[0];
                            }
                        }
                        String destFolder = ".Videos" + File.separator + mMenu.getIdentifier() + "." + url;
                        if (FileManager.checkIfFolderExistsOnExternalDirectory(destFolder)) {
                            menus.add(mMenu);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getIdentifier().equals(menu.getIdentifier())) {
                currentItem = i;
                spotxManager.setCurrentItem(currentItem);
                defaultPosition = i;
                break;
            }
        }
    }

    /**
     * Filter for search and MazId lists. If the opened item's feed is locked and not expired, the
     * list becomes just that item at index 0, so auto-advance has nothing else to play. Otherwise
     * it keeps vid items whose own parent feed is not locked and moves currentItem to the opened
     * item.
     */
    private void searchOnlyVidMenu() {
        ArrayList<Menu> mMenus = new ArrayList<Menu>(menus);
        if (currentItem > menus.size() - 1) {
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
        }

        Menu menu;
        if (AppUtils.isEmpty(AppFeedManager.getItem(currentIdentifier))) {
            if (AppUtils.isEmpty(currentMenu)) {
                menu = menus.get(currentItem);
            } else {
                menu = currentMenu;
            }
        } else {
            menu = AppFeedManager.getItem(currentIdentifier);
        }
        menus.clear();
        Menu parent = AppFeedManager.getParent(menu.getIdentifier());
        // Local lock flags for the opened item's feed; they shadow the isLocked field, which stays
        // unchanged here.
        final boolean isLocked = mPurchaseHelper.isLocked(parent);
        final boolean isExpired = AppUtils.isExpired(parent, mPurchaseHelper);

        if (isLocked && !isExpired) {
            menus.add(menu);
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            defaultPosition = 0;
        } else {
            for (int i = 0; i < mMenus.size(); i++) {
                Menu parents = AppFeedManager.getParent(mMenus.get(i).getIdentifier());
                boolean locked = mPurchaseHelper.isLocked(parents);
                // Each candidate's lock is checked against its own parent, because search results
                // can come from different feeds.
                if (mMenus.get(i).getType().equalsIgnoreCase("vid") && !locked) {
                    menus.add(mMenus.get(i));
                }
            }

            for (int i = 0; i < menus.size(); i++) {
                if (menus.get(i).getIdentifier().equals(menu.getIdentifier())) {
                    currentItem = i;
                    spotxManager.setCurrentItem(currentItem);
                    defaultPosition = i;
                    break;
                }
            }
        }

    }


    /**
     * The decor view is measured once and cached. Width is the numerator and height the
     * denominator. PiP rejects ratios outside its allowed range, and a view that has not been laid
     * out gives 0.
     */
    public Rational getPipRatio() {
        if (rational == null) {
            int width = getWindow().getDecorView().getWidth();
            int height = getWindow().getDecorView().getHeight();
            rational = new Rational(width, height);
        }
        return rational;
    }

    @Override
    public void onUserLeaveHint() {
        // This runs on every user leave and returns early when there is no current item.
        if (menus == null || currentItem >= menus.size()) {
            return;
        }
        Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
        // PiP is entered only when the parent feed allows it and on API 26 or later, where
        // PictureInPictureParams exists.
        if (parent != null && PipHelper.INSTANCE.pipModeAllowed(parent)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // While playing, the button shows pause, otherwise play. The receiver toggles on
                // playWhenReady and ignores the control-type extra.
                ArrayList<RemoteAction> actions = getPIPActions(R.drawable.podcast_play, mPlay, PIP_ACTION_PLAY);
                if (playWhenReady)
                    actions = getPIPActions(R.drawable.podcast_pause, mPause, PIP_ACTION_PAUSE);
                enterPictureInPictureMode(new PictureInPictureParams.Builder()
                        .setAspectRatio(getPipRatio())
                        .setActions(actions)
                        .build());

            }
        }

    }

    /**
     * PiP action Build
     */
    private ArrayList<RemoteAction> getPIPActions(int drawable, String videoTitle, int mode) {
        // The request code is the URL's hashCode, so each video gets its own PendingIntent. With
        // FLAG_ONE_SHOT each one fires once, so every toggle builds a new action through
        // updatePictureInPictureActions.
        String videoUrl = menus.get(currentItem).getContentUrl();
        ArrayList<RemoteAction> actions = new ArrayList<>();
        int reqCode = videoUrl.hashCode();
        Intent intent = new Intent(VideoActivity.ACTION_PIP_PLAY_PAUSE).putExtra(VideoActivity.VIDEO_URL, videoUrl).putExtra(EXTRA_CONTROL_TYPE, mode);
        PendingIntent pi = PendingIntent.getBroadcast(VideoActivity.this,
                reqCode, intent, PendingIntent.FLAG_ONE_SHOT);
        final Icon icon = Icon.createWithResource(VideoActivity.this, drawable);

        // Create the action
        final RemoteAction remoteAction = new RemoteAction(icon, videoTitle, videoTitle, pi);
        actions.add(remoteAction);
        return actions;
    }

    /**
     * Swaps the PiP button only while PiP is showing; outside PiP nothing is changed.
     */
    private void updatePictureInPictureActions(int iconResId, String title, int controlType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (isInPictureInPictureMode()) {
                ArrayList<RemoteAction> actions = getPIPActions(iconResId, title, controlType);

                setPictureInPictureParams(new PictureInPictureParams.Builder()
                        .setAspectRatio(getPipRatio())
                        .setActions(actions)
                        .build());

            }
        }
    }


    @Override
    public void onPictureInPictureModeChanged(boolean state, Configuration newConfig) {
        super.onPictureInPictureModeChanged(state);
        // Entering PiP: controls are hidden because the window is too small, and a receiver is
        // registered for the PiP buttons.
        if (state) {
            mBackstackLost = true;
            simpleExoPlayerView.hideController();
            simpleExoPlayerView.setUseController(false);
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null
                            || !ACTION_PIP_PLAY_PAUSE.equals(intent.getAction())) {
                        return;
                    }
                    if (playWhenReady) {
                        exoPlayerManager.pausePlayer(mPlayer);
                        updatePictureInPictureActions(R.drawable.podcast_play,
                                mPlay, PIP_ACTION_PLAY);
                    } else {
                        exoPlayerManager.playPlayer(mPlayer);
                        updatePictureInPictureActions(R.drawable.podcast_pause,
                                mPause, PIP_ACTION_PAUSE);
                    }
                }
            };


            // Registered with the context rather than LocalBroadcastManager, because the
            // PendingIntent from getPIPActions is sent as a system broadcast.
            registerReceiver(mReceiver, new IntentFilter(ACTION_PIP_PLAY_PAUSE));
        } else {
            // Leaving PiP: controls come back except for EPG, which stays without controls as in
            // initializePlayer.
            simpleExoPlayerView.showController();
            if (!isEPG) {
                simpleExoPlayerView.setUseController(true);
            }

            // The local close receiver is also removed here and registered again on the next
            // onResume.
            unregisterReceiver(mReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
            mReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result for request code 60 closes the player; other results are ignored.
        if (requestCode == 60) {
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first item decides whether the list belongs to a fake feed. For such lists the start
        // event is logged here, and initializePlayer skips it under the opposite condition.
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(0);
            if (!AppUtils.isEmpty(menu)) {
                if ("fake".equalsIgnoreCase(menu.getType()) ||
                        (!AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) &&
                                "fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) {
                    GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem),
                            currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first stops duplicate registration, because onResume runs on every return
        // to the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCloseReceiver,
                new IntentFilter("close_pip"));

        // Restarts or resumes the time-based unlock countdown on each resume;
        // persistTimeOnSharedPreference cancelled it on pause.
        startMeteringCounter();
        // saveState is assigned only in onCreate, so after a recreate every onResume restores from
        // that same bundle.
        if ((saveState == null)) {
            // Starts playing the video automatically here when video starts from begining
            if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                Menu menu = menus.get(currentItem);
                // Only the first closed-caption track is used.
                initializePlayer(menu.getContentUrl(),
                        menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);
                // The time-in-feed start event is sent only when no mParticle metering category is
                // stored.
                if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo())) {

                    if (menus.get(currentItem) != null) {
                        Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                        final boolean isLocked = mPurchaseHelper.isLocked(parent);
                        String eventName = "Time in Feed " + (isLocked ? "(locked)" : "(unlocked)");
                        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(parent, eventName);
                    }

                }
            }

        } else {
            restoreState(saveState);
        }
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause so the remaining unlock time is stored and the countdown
        // cancelled whenever the screen loses focus.
        persistTimeOnSharedPreference();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_ITEM, currentItem);
        // Always true, so restoreState makes initPlayer seek back to the saved window and
        // position.
        outState.putBoolean(RESTORE_POSITION, true);
        outState.putInt(PLAYER_WINDOW, playerWindow);
        outState.putLong(PLAYER_POSITION, playerPosition);

    }

    @Override
    public void onStop() {
        if (AppUtils.isApplicationSentToBackground()) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
        }

        // When an ad caused the stop, which the SpotX path in loadAd marks with isPauseFromAd, the
        // player is kept and only the flag is reset. Otherwise the spot is remembered and the
        // player released.
        if (!AppConstants.isPauseFromAd) {
            setRememberSpot(currentItem);
            releasePlayer();
        } else {
            AppConstants.isPauseFromAd = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(TAG, "onStop: " + isInPictureInPictureMode());
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e(getClass().getName(),"onDestroy event occured");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
        // Detaches the view from any player left before the activity goes away.
        simpleExoPlayerView.setPlayer(null);
        callRateUsBroadCastIntent();
        PersistentManager.setItemTitle("");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A non-zero playDuration means the intent carried an EPG duration, so the polling
        // runnable may be scheduled and is removed.
        if (playDuration != 0) {
            stopHandler();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // isBack stops a pending ad from starting; the spot and analytics are recorded before the
        // player is released.
        isBack = true;
        setRememberSpot(currentItem);
        releasePlayer();
        // When this screen was reached from a deeplink marked last-viewed, the deeplink URL for
        // the current item is stored under the deeplink's identifier plus "url". commit writes it
        // synchronously before the screen closes.
        if (AppConstants.currDeeplinkMenu != null && AppConstants.isDeeplinkAccessed && AppConstants.currDeeplinkMenu.isLastViewed()) {
            String deeplinkUrl = menus.get(currentItem).getIdentifier();
            SharedPreferences sharedPreferences = getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(AppConstants.currDeeplinkMenu.getIdentifier() + "url", AppUtils.getDeeplinkUrl(AppConstants.currDeeplinkMenu.getCustomUrl(), deeplinkUrl));
            editor.commit();
            AppConstants.isDeeplinkAccessed = false;
        }
        // After PiP the back stack is gone, so the task is finished and MainActivity started fresh
        // with extras naming the parent feed to open.
        if (mBackstackLost) {

            stopPlayer();
            releaseSpotX();
            finishAndRemoveTask();

            Intent startNew = Intent.makeRestartActivityTask(new ComponentName(this, MainActivity.class));
            startNew.putExtra("extra_Action_pip", true);
            startNew.putExtra("actionId", AppFeedManager.getParent(menus.get(currentItem).getIdentifier()).getIdentifier());
            startActivity(startNew);
        } else {

            finish();
        }
    }

    @Override
    public void finish() {
        releaseSpotX();
        stopPlayer();
        super.finish();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Log.d(TAG, "onPlayWhenReadyChanged: "+playWhenReady+" Reason: "+reason);
        // Kept in sync so the PiP toggle and onUserLeaveHint know whether playback is running.
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void onVisibilityChange(int visibility) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Player.TimelineChangeReason int reason) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Log.d(TAG, "onIsPlayingChanged: ");
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d("onPlayerError", "onPlayerError: ");
        // A failing item is skipped. The listener is removed first so later events from the
        // released player do not reach this activity.
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            stopPlayer();
            currentItem++;
            nextVideo();
        }
    }

    @Override
    public void onSkip() {
        // Ad callbacks can arrive off the main thread, and the player is driven from the main
        // thread, so the work is posted to the main looper. If the player was released during the
        // ad, it is rebuilt from currUrl and captionModel.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(currUrl, captionModel);
                }
                GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Skip");
            }
        });
    }

    @Override
    public void onError(Exception exception) {
        onComplete();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        playWhenReady = playWhenReady;
        switch (state) {
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            case Player.STATE_BUFFERING:
                // The progress overlay shows while buffering and hides once playback is ready.
                mProgressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                mProgressContainer.setVisibility(View.GONE);

                break;
            case Player.STATE_ENDED:
                // video is finished playing
                if (menus.size() > 0 && currentItem < menus.size()) {
                    Menu menus1 = menus.get(0);
                    if (!AppUtils.isEmpty(menus1)) {
                        if (!"fake".equalsIgnoreCase(menus1.getType()) &&
                                (!AppUtils.isEmpty(AppFeedManager.getParent(menus1.getIdentifier()))) &&
                                !"fake".equalsIgnoreCase(AppFeedManager.getParent(menus1.getIdentifier()).getType())) {
                            GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem),
                                    currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                        }

                    }
                }
                String title = isComeFromSaved || isComeFromSearch ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem))
                        : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem));
                GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(title, 100);

                currentItem++;
                nextVideo();
                break;
        }
    }

    @Override
    public void onPlay() {
        // Content (re)start from the ad flow saves the remaining unlock time and cancels the
        // countdown.
        persistTimeOnSharedPreference();
    }


    /**
     * resetDate runs first. The time-based countdown starts only when view-based metering is not
     * configured and the current item's feed is locked.
     */
    private void startMeteringCounter() {
        MeteringManager.resetDate(this);
        if (!(MeteringManager.isMeteringExist())) {
            if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if (PurchaseHelper.getInstance().isLocked(parent)) {
                    showCounterForLockedFeed(parent);
                }
            }
        }
    }

    /**
     * This method will be called if menu is locked.
     */
    private void showCounterForLockedFeed(Menu menu) {
        // Handles four stored states. An empty or LOCKED value starts a first unlock: menuAccess
        // timed seconds become milliseconds, so 300 becomes 300000, which is stored and counted
        // down, while 0 marks the feed LOCKED. A numeric value resumes the countdown from that
        // many milliseconds. EXPIRED does nothing.
        if (AppUtils.isEmpty(menu)) {
            return;
        }
        String expiredTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess menuAccess = menu.getMenuAccess();
        long timedLong;
        if (expiredTime.equals(EMPTY) || expiredTime.equals(LOCKED)) {
            /*Unlocking at First Time*/
            if (menuAccess != null) {
                long timedMillis = menuAccess.getTimed() * 1000;
                if (timedMillis != 0) {
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timedMillis));
                    // An existing timer is restarted with the length it was built with, not with
                    // the newly stored value.
                    if (feedCountDown == null) {
                        feedCountDown = new FeedCountDown(timedMillis, 1000);
                    }
                    feedCountDown.start();
                } else {
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), LOCKED);
                }
            }
            return;
        } else if (!(expiredTime.equals(EXPIRED))) {
            GoogleAnalyaticHandler.meteringStartLogEvent(menu, menus.get(currentItem));
            // Long.valueOf throws if the stored value is neither a sentinel nor a number.
            timedLong = Long.valueOf(expiredTime);
        } else {
            return;
        }
        if (feedCountDown == null)
            feedCountDown = new FeedCountDown(timedLong, 1000);
        feedCountDown.start();

    }

    /**
     * Stores position and duration in seconds for the item. Nothing is stored when playback has
     * not moved past 0 or the index is outside the list.
     */
    private void setRememberSpot(int itemPosition) {
        if (mPlayer != null && mPlayer.getCurrentPosition() > 0 && itemPosition < menus.size()) {
            float duration = (float) mPlayer.getDuration() / 1000;
            float currentPosition = (float) mPlayer.getCurrentPosition() / 1000;
            RememberSpot.getInstance(this).setRememberSpotForItem(
                    menus.get(itemPosition), currentPosition, duration, null);
        }
    }

    /**
     * This walks the list and takes each full video's length off the EPG slot until one video no
     * longer fits. That video becomes lastIndex and playDuration holds what is left of it. For
     * example, a slot of 100 s with videos of 30, 40 and 50 s leaves playDuration at 30 and
     * lastIndex at 2. If no video overflows, lastIndex stays -1, and the runnable gate then
     * treats it as unset.
     */
    public void getTotalDuration() {
        playDuration = getIntent().getLongExtra("epg_video_duration", 0);
        for (int i = 0; i < menus.size(); i++) {
            long videoDuration = AppUtils.getTimeInSeconds(menus.get(i).getDuration(), true);
            if (videoDuration < playDuration) {
                playDuration = playDuration - AppUtils.getTimeInSeconds(menus.get(i).getDuration(), true);
            } else {
                if (lastIndex == -1)
                    lastIndex = i;
                break;
            }
        }
    }

    public void stopHandler() {
        taskHandler.removeCallbacks(repeatativeTaskRunnable);
    }

    /**
     * Called after currentItem has been incremented, so currentItem - 1 is the item that just
     * ended and gets its spot remembered. In PiP, playback stops and the activity finishes instead
     * of moving on.
     */
    private void nextVideo() {
        mPlayTime = 0;
        setRememberSpot(currentItem - 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isInPictureInPictureMode()) {
            if (mPlayer != null)
                stopPlayer();
            finish();
        } else {
            // The old player must be stopped first, because initializePlayer and initPlayer build
            // a player only when mPlayer is null.
            if (currentItem < menus.size()) {
                if (mPlayer != null) {
                    stopPlayer();
                }
                Menu menus1 = menus.get(currentItem);
                initializePlayer(menus1.getContentUrl(),
                        menus1.getClosedCaptions() != null ? menus1.getClosedCaptions().get(0) : null);
            } else {
                // Past the end, the list wraps to item 0 only when it belongs to a fake feed, so
                // that feed loops; any other list finishes. For example, with three items, ending
                // item 2 gives index 3 and then either a loop or finish.
                if (mPlayer != null) {
                    stopPlayer();
                }
                currentItem = 0;
                spotxManager.setCurrentItem(currentItem);
                Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if (parent != null && "fake".equalsIgnoreCase(parent.getType())) {
                    Menu menu = menus.get(currentItem);
                    initializePlayer(menu.getContentUrl(),
                            menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Reads what onSaveInstanceState stored. mShouldRestorePosition becomes true, so initPlayer
     * seeks to the saved window and position and preparePlayer keeps that position when setting
     * the item.
     */
    private void restoreState(Bundle bundle) {
        currentItem = bundle.getInt(CURRENT_ITEM);
        spotxManager.setCurrentItem(currentItem);
        mShouldRestorePosition = bundle.getBoolean(RESTORE_POSITION);
        playerWindow = bundle.getInt(PLAYER_WINDOW);
        playerPosition = bundle.getLong(PLAYER_POSITION);
        Menu menu = menus.get(currentItem);
        initializePlayer(menu.getContentUrl(),
                menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null);

    }

    /**
     * Cancels the countdown so it does not tick while paused, then stores the last remaining
     * milliseconds unless the feed has expired. For example, a timer at 120000 ms is stored as
     * "120000" and resumed with two minutes. parent.isLocked() is the feed's configured lock, not
     * the purchase check.
     */
    private void persistTimeOnSharedPreference() {
        if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
            final Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            if (parent != null && parent.isLocked()) {
                if (feedCountDown != null) {
                    feedCountDown.cancel();
                    feedCountDown = null;
                }
                if (!(AppUtils.isExpired(parent, mPurchaseHelper))) {
                    PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(mPersistTime));

                }
            }
        }
    }

    private int getDefaultInitialPosition() {
        return defaultPosition;
    }

    /**
     * @{link isBack } variable is used to identify the user back pressed, if user back pressed user not able to listen
     * audio or play the video, so in onPrepared listener calling video ad play. so that on back pressed before the ad
     * it shoud not be played
     */
    @Override
    public void onLoadedAds(SpotXAdPlayer player, Exception exception) {
        if (!isBack) {
            // Content is paused before the SpotX ad starts; onComplete, onSkip or onError resumes
            // it.
            exoPlayerManager.pausePlayer(mPlayer);
            GoogleAnalyaticHandler.logEventToGA("Ads", "Video Ad Play");
            player.start();
        }

    }

    @Override
    public void onComplete() {
        // Runs on the main looper. The player resumes, or is rebuilt if released, and then
        // metering applies: view counting when metering exists, otherwise the time countdown.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(currUrl, captionModel);
                }
                if (menus != null && !menus.isEmpty() && currentItem < menus.size()) {
                    final Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    if (isLocked) {
                        if (MeteringManager.isMeteringExist()) {
                            updateViewCounter(menus.get(currentItem).getIdentifier());
                        } else {
                            showCounterForLockedFeed(parent);
                        }
                    }
                }

            }
        });


    }

    @Override
    public void onEnded() {
        // After an ad ends, the unlock countdown is restarted through the same checks as onResume.
        startMeteringCounter();
    }

    @Override
    public void onGroupComplete() {
        // Resumes content once an ad group from the ads loader has finished.
        exoPlayerManager.playPlayer(mPlayer);
    }

    /**
     * Private class for Error Messages.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null codecInfo means no decoder was chosen, so the text separates a failed
                    // decoder query, a missing secure decoder and a missing decoder. A non-null
                    // codecInfo means a decoder was found but could not be created.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder);
                        } else {
                            errorString = getString(R.string.error_no_decoder);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /*Counts down the remaining unlocked time of a metered feed */
    private class FeedCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the unlock time runs out, the feed is marked EXPIRED so
            // showCounterForLockedFeed skips it later, and the player closes.
            if (menus != null && !menus.isEmpty() && menus.size() > currentItem) {
                Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(currentItem));
            }
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Keeps the remaining milliseconds so a pause can store the exact time left.
            mPersistTime = millisUntilFinished;
            AppUtils.convertSecondsToMinutes(millisUntilFinished);

        }
    }

    private void initializePlayer(String videoUrl, CaptionModel captionModel) {
        // Live, fake and EPG content plays without the control bar.
        if (isLiveFake() || ( isEPG)) {
            simpleExoPlayerView.setUseController(false);
        }

        // Setup for a new player: title, lock state, analytics and screen view. For non-fake lists
        // the start event is logged here, while onStart logs it for fake lists.
        if (mPlayer == null) {
            clearAdSurface();
            PersistentManager.setItemTitle(menus.get(currentItem).getTitle());
            Menu parent = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
            isLocked = mPurchaseHelper.isLocked(parent);
            Menu m = menus.get(currentItem);
            if (!AppUtils.isEmpty(m)) {
                if (!"fake".equalsIgnoreCase(m.getType()) && (!AppUtils.isEmpty(AppFeedManager.getParent(m.getIdentifier()))) &&
                        !"fake".equalsIgnoreCase(AppFeedManager.getParent(m.getIdentifier()).getType())) {
                    GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem),
                            currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                }
            }
            if (!isComeFromSaved && !isComeFromSearch) {
                GoogleAnalyaticHandler.screenNameLogEvent(menus.get(currentItem), isLocked);
            } else {
                String searchScreenLabel = Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem));
                GoogleAnalyaticHandler.logScreenView(searchScreenLabel, EMPTY);

            }

            // Under view-based metering a locked live or fake item shows the blur overlay. If
            // isMeteringConditionVerify returns false, no player is built; otherwise one view is
            // counted.
            if (isLocked && MeteringManager.isMeteringExist()) {
                if (isLiveFake())
                    blurView.setVisibility(View.VISIBLE);
                if (!isMeteringConditionVerify(null, menus.get(currentItem).getIdentifier(), currentItem, menus.get(currentItem).getType(),
                        "row_click", EMPTY, isComeFromSaved)) {
                    return;
                }
                updateViewCounter(menus.get(currentItem).getIdentifier());
            }
        }
        // initPlayer also checks for a null player, so with a live player this call changes at
        // most the controller setting above.
        initPlayer(videoUrl, captionModel);
    }

    private void initPlayer(String videoUrl, CaptionModel captionModel) {
        if (mPlayer == null) {
            // For EPG, the slot is recomputed each time a player is built, and lastIndex is fixed
            // on the first pass.
            if (isEPG) {
                getTotalDuration();
            }
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, adaptiveTrackSelectionFactory);
            RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(this, false);
            // When a MediaItem carries an ad tag URI, the media source factory asks getAdsLoader
            // for a loader and shows ad UI in the player view.
            DefaultMediaSourceFactory  defaultMediaSourceFactory = new DefaultMediaSourceFactory (dataSourceFactory)
                    .setAdsLoaderProvider(c -> getAdsLoader(c.adTagUri))
                    .setAdViewProvider(simpleExoPlayerView);
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectorParameters);
            mPlayer = new SimpleExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(defaultMediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .build();
            mPlayer.addListener(this);
            // The true flag makes the player handle audio focus itself.
            mPlayer.setAudioAttributes(AudioAttributes.DEFAULT, true);
            simpleExoPlayerView.setPlayer(mPlayer);
            // Restores the play/pause state captured by releasePlayer; it starts as true in
            // onCreate.
            mPlayer.setPlayWhenReady(mShouldAutoPlay);
            playerNeedsSource = true;
            // Live and svideo items are not seeked. EPG seeks to its offset, and a restore seeks
            // to the saved window, or to its default position when the saved position is
            // C.TIME_UNSET.
            if (!isLiveContent()) {

                if (isEPG) {
                    mPlayer.seekTo(mPlayTime);
                } else if (mShouldRestorePosition) {
                    if (playerPosition == C.TIME_UNSET) {
                        mPlayer.seekToDefaultPosition(playerWindow);
                    } else {
                        mPlayer.seekTo(playerWindow, playerPosition);
                    }
                }
            }

            int videoIndex = currentItem;
            Menu menu = menus.get(videoIndex);

            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
            /*Loading the media and the caption */
            if (playerNeedsSource) {
                // Offline playback reuses the MediaItem of the downloaded file's progressive
                // source; if the file is missing, the screen closes.
                if (videoUrl != null) {
                    if (!AppUtils.isInternetAvailableOnDevice()) {
                        MediaSource mMediaSource = getOfflineFile(this, videoUrl, menu);
                        if (mMediaSource != null) {
                            mediaItemBuilder = mMediaSource.getMediaItem().buildUpon();
                        } else {
                            finish();
                            return;
                        }
                    } else {
                        Uri uri = Uri.parse(videoUrl);
                        mergedSource = null;
                        // An invalid URI is reported with a toast and the screen closes instead of
                        // preparing a broken item.
                        try {
                            mediaItemBuilder.setUri(uri);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toast.makeText(MyApplication.getAppContext(), "Unable to play this video", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        // Side-loaded captions apply only online and only when the user enabled
                        // them. The MIME type is SubRip unless the URL ends in "vtt" in any case,
                        // so "subs/en.vtt" gives WebVTT. A missing language becomes "en".
                        if (Utils.isCaptionEnabled(this) && !AppUtils.isEmpty(captionModel) && !AppUtils.isEmpty(captionModel.getUrl())) {
                            String url = captionModel.getUrl();
                            String ext = url.substring(url.lastIndexOf(".") + 1);
                            String mapType = MimeTypes.APPLICATION_SUBRIP;
                            if (!AppUtils.isEmpty(ext) && ext.equalsIgnoreCase("vtt")) {
                                mapType = MimeTypes.TEXT_VTT;
                            }
                            String Lang = captionModel.getLang();
                            Lang = AppUtils.isEmpty(Lang) ? "en" : Lang;
                            MediaItem.Subtitle subtitle = new MediaItem.Subtitle((Uri.parse(url)), mapType, Lang, -1);
                            mediaItemBuilder.setSubtitles(Collections.singletonList(subtitle));
                        }
                    }
                }
            }

            // The polling runnable runs only for the item getTotalDuration marked as overflowing;
            // with lastIndex at -1 it does not start.
            if (isEPG && lastIndex != -1 && lastIndex == currentItem) {
                long videoDuration = AppUtils.getTimeInSeconds(menus.get(currentItem).getDuration(), true);
                if (videoDuration > playDuration && playDuration != 0) {
                    // The runnable is started on the last EPG item, when that video is
                    // longer than the remaining slot. Running it directly also schedules the next
                    // tick, so any pending tick is removed first to keep a single polling chain.
                    taskHandler.removeCallbacks(repeatativeTaskRunnable);
                    repeatativeTaskRunnable.run();
                }
            }
            Log.d(TAG, "initializePlayer: checkForAd");
            // Caption and URL come from the current menu, and checkForAd keeps them for rebuilding
            // the player after an ad.
            checkForAd(menu.getContentUrl(), menu.getClosedCaptions() != null ? menu.getClosedCaptions().get(0) : null,mediaItemBuilder);
        }
    }

    /**
     * Removes the ad view that ExoPlayerManager added to the player view, so a new item starts on
     * a clean surface.
     */
    private void clearAdSurface() {
        if (simpleExoPlayerView != null && exoPlayerManager != null) {
            exoPlayerManager.removeAdView(simpleExoPlayerView);
        }
    }


    /**
     * True for fake or live items and for items under a fake parent. The item type "fake" is
     * matched case-sensitively, while "live" ignores case.
     */
    private boolean isLiveFake() {
        boolean isLive = false;
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(currentItem);
            if (menu != null && menu.getType() != null) {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                if (("fake".equals(menu.getType()) || "live".equalsIgnoreCase(menu.getType())) ||
                        (parent != null && "fake".equals(parent.getType()))) {
                    isLive = true;
                }
            }
        }
        return isLive;
    }

    /**
     * Live and svideo items count as live, and the prepare methods do not seek them.
     */
    private boolean isLiveContent() {
        boolean isLive = false;
        if (menus != null && menus.size() > 0 && currentItem < menus.size()) {
            Menu menu = menus.get(currentItem);
            if (menu != null && menu.getType() != null) {
                if ("live".equalsIgnoreCase(menu.getType()) || "svideo".equalsIgnoreCase(menu.getType())) {
                    isLive = true;
                }
            }
        }
        return isLive;
    }

    /**
     * Gives the start offset in milliseconds: the EPG offset when non-zero, else the remembered
     * spot. A percentage of 1 or more counts as fully watched and restarts at 0, while a stored
     * 42.5 s below that gives 42500.
     */
    private int seekTo() {
        if (isEPG) {
            if (mPlayTime != 0) {
                return mPlayTime;
            }
        }
        RememberSpot rememberSpot = RememberSpot.getInstance(this);
        float currentTime = rememberSpot.getCurrentTimeInSeconds(menus.get(currentItem));
        double percentage = rememberSpot.getPercentage(menus.get(currentItem));
        if (percentage >= 1) {
            currentTime = 0;
        }
        int episodeStart = 0;
        if (currentTime > 0) {
            episodeStart = (int) (currentTime * 1000);
        }

        return episodeStart;
    }

    /**
     * Opens the downloaded file at ".Videos/<identifier>.<extension>", with the extension taken as
     * in onlyCachedVidMenu, through a cache-backed data source. It returns null when the file is
     * not there, and initPlayer then finishes.
     */
    private MediaSource getOfflineFile(Context context, String videoUrl, Menu menu) {

        // The final true allows redirects that switch between HTTP and HTTPS.
        DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(
                Util.getUserAgent(this, getString(R.string.kAppName)),
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true
        );

        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(context, defaultHttpDataSourceFactory);
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(OfflineCacheUtil.getCache(context))
                .setCacheReadDataSourceFactory(defaultDataSourceFactory);
        String videoExtension = videoUrl.substring(videoUrl.lastIndexOf(".") + 1);
        if (!AppUtils.isEmpty(videoExtension)) {
            if (videoExtension.contains("?")) {
                String[] split = videoExtension.split("\\?");
                videoExtension = split[0];
            }
        }
        String localFileName = menu.getIdentifier() + "." + videoExtension;
        String fileName = ".Videos" + File.separator + localFileName;
        File fileOnExternalDirectory = FileManager.getFileOnExternalDirectory(fileName);

        if (fileOnExternalDirectory != null) {
            // initPlayer uses only this source's MediaItem; the player's own media source factory
            // builds the source again.
            return new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.fromFile(fileOnExternalDirectory)));

        }
        return null;
    }

    private AdsLoader getAdsLoader(Uri adTagUri) {
        // The ads loader is reused for multiple playbacks, so that ad playback can resume.
        if (!adTagUri.equals(loadedAdTagUri)) {
            releaseAdsLoader();
            loadedAdTagUri = adTagUri;
        }
        if (adsLoader == null) {
            adsLoader = exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView,this);

        }
        // The player is attached on every call, because stopPlayer detaches it before release and
        // a rebuilt player is a new instance.
        adsLoader.setPlayer(mPlayer);
        return adsLoader;
    }

    /**
     * Items opened from saved lists are prepared without an ad tag; all others get one.
     */
    private void playerBasedOnType(MediaItem.Builder mediaItemBuilder){
        if(!isComeFromSaved){
            prepareImaPlayer(mediaItemBuilder);
        } else {
            preparePlayer(mediaItemBuilder);
        }
    }

    private  void preparePlayer(MediaItem.Builder mediaItemBuilder){
        MediaItem mediaItem = mediaItemBuilder.build();
        // resetPosition is false when restoring, so the window and position already sought in
        // initPlayer are kept.
        mPlayer.setMediaItem(mediaItem,!mShouldRestorePosition);
        mPlayer.prepare();
        if (isEPG) {
            mPlayer.seekTo(mPlayTime);
        } else if(!isLiveContent()) {
            mPlayer.seekTo(seekTo());
        }
    }

    private void prepareImaPlayer(MediaItem.Builder mediaItemBuilder){
        // Cleared so onStop releases the player normally; ads in this path play inside the player,
        // not through SpotX.
        AppConstants.isPauseFromAd = false;
        // Setting an ad tag makes the media source factory call getAdsLoader when the player is
        // prepared.
        mediaItemBuilder.setAdTagUri(exoPlayerManager.getAdUri(menus.get(currentItem)));
        MediaItem mediaItem = mediaItemBuilder.build();
        mPlayer.setMediaItem(mediaItem,!mShouldRestorePosition);
        mPlayer.prepare();
        if (!isLiveContent()) {
            mPlayer.seekTo(seekTo());
        }
    }

    /**
     * Ad spacing uses the global counter currVideoNum. An ad plays when (currVideoNum - first
     * index) is a multiple of the interval and currVideoNum has reached the first index. For
     * example, with first 2 and interval 3, videos 2, 5 and 8 get ads. The second check is needed
     * because, with first 3, video 0 also gives a remainder of 0.
     */
    private void checkForAd(String currUrl, CaptionModel captionModel, MediaItem.Builder mediaItemBuilder) {
        if (AppUtils.isInternetAvailableOnDevice() && AppUtils.playAd()) {
            int firstVideoAdIndex = CachingManager.getAppFeed().getFirstVideoAdIndex();
            if ((AppConstants.currVideoNum - firstVideoAdIndex) % AppUtils.getSpotXAdInterval() == 0) {
                if (AppConstants.currVideoNum >= firstVideoAdIndex) {
                    this.currUrl = currUrl;
                    this.captionModel = captionModel;
                    loadAd(mediaItemBuilder);
                }  else {
                    preparePlayer(mediaItemBuilder);
                }
            } else {
                preparePlayer(mediaItemBuilder);
            }
            // The counter moves only when online and ads are enabled, so offline plays do not
            // shift the spacing.
            AppConstants.currVideoNum++;
        } else {
            preparePlayer(mediaItemBuilder);
        }
    }

    /**
     * With a cached ad tag URL, the ad plays inside the player. Without one, content is prepared
     * and then paused for the SpotX ad, and the flags tell onStop to keep the player while that ad
     * runs.
     */
    private void loadAd(MediaItem.Builder mediaItemBuilder) {
        String adTagUrl = CachingManager.getAdTagUrl();
        if (adTagUrl != null) {
            playerBasedOnType(mediaItemBuilder);
        } else {
            preparePlayer(mediaItemBuilder);
            AppConstants.isPauseFromAd = true;
            AppConstants.isResumedFromAd = true;
            spotxManager.initializeSpotXPlayer();
        }
    }


    /**
     * These methods are called when activity goes to background or the
     * activity release the player when the activity is going to paused.
     * If User complete the playback when activity paused User will be loss un-watched
     */

    private void releasePlayer() {

        // End analytics use position over duration, so 30000 of 120000 ms gives 25 percent.
        // Autoplay state and restore data are captured before stopPlayer releases everything.
        if (mPlayer != null) {
            if (currentItem < menus.size()) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem),
                        currentItem, isComeFromSaved, exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch);
                if (mPlayer != null) {
                    int percentagePlayed = (int) (((float) mPlayer.getCurrentPosition() / mPlayer.getDuration()) * 100);
                    String title = isComeFromSaved || isComeFromSearch ? Utils.getSearchScreenLabel(isComeFromSaved, isLocked, menus.get(currentItem))
                            : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem));
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(title, percentagePlayed);

                }
            }
            trackSelector = null;
            mShouldAutoPlay = mPlayer.getPlayWhenReady();
            mShouldRestorePosition = true;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentWindowIndex();
                // Window and position are kept only for windows after the first that are not
                // dynamic. With a single item the index is 0, so playerPosition keeps its previous
                // value.
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    if (!window.isDynamic) {
                        mShouldRestorePosition = true;
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }
                }
            }
            clearAdSurface();
            stopPlayer();
        }
    }

    /**
     * Setting mPlayer to null is what lets initPlayer build a new player. The ads loader is
     * detached and released even when no player exists.
     */
    private void stopPlayer() {
        if (mPlayer != null) {
            //Stop the player and release it.
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            trackSelector = null;
        }
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
        releaseAdsLoader();
    }

    /**
     * Clears loadedAdTagUri so the next getAdsLoader builds a new loader, and removes any ad views
     * left in the overlay.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            loadedAdTagUri = null;
            if (simpleExoPlayerView != null && simpleExoPlayerView.getOverlayFrameLayout() != null) {
                simpleExoPlayerView.getOverlayFrameLayout().removeAllViews();
            }
        }
    }

    /**
     * Unregisters the SpotX player; finish and the PiP back path both call it.
     */
    private void releaseSpotX() {
        if (spotxManager != null) {
            spotxManager.unRegisterSpotXPlayer();
        }
    }


}
