/*
 * Plays a section's list of video menu items one after another in a single ExoPlayer, and can hand
 * playback to a cast session. When the fragment becomes visible, setUserVisibleHint and onResume
 * pick the starting item and position from RememberSpot. initializePlayer then builds the player
 * and the MediaItem builder, and checkForAd chooses between an ad-tag ads loader, a SpotX ad and
 * plain preparation. Playback callbacks move to the next item when one ends or fails, and
 * live-channel callbacks restart the player when the live video id changes. State is shared with
 * other code through static AppConstants fields (currVideoNum, simulatedLiveVideoNum,
 * simulatedLiveLastVideoNum, isPauseFromAd, isResumedFromAd, showAd) and the static videoFragment.
 * The builder must be filled by initializePlayer before setPlayerSource or prepareImaPlayer builds
 * a MediaItem from it.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.torritra.customLayouts.image.MazImageView;
import com.spotxchange.v4.SpotXAdPlayer;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.CaptionModel;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.AdHelper;
import core2.maz.com.core2.features.ads.ExoPlayerManager;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelInterface;
import core2.maz.com.core2.features.livechannels.jwplayer.LiveChannelPresenter;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

/**
 * One fragment is the listener for player state, control visibility, ad callbacks (SpotX and the
 * ads loader) and live-channel polling results, so every callback below reads and writes the same
 * player, item index and position fields.
 */
public class VideoFragment extends Fragment implements Player.EventListener, PlayerControlView.VisibilityListener, AdHelper, ExoPlayerManager.OnAdLoaderListener, StyledPlayerControlView.VisibilityListener, LiveChannelInterface {
    public static final String TAG = "VideoFragment";
    public static final String FIRST_ITEM = "firstItem";
    /**
     * getInstance sets this only when it is null, and onResume overwrites it with whichever
     * instance resumed last.
     */
    public static VideoFragment videoFragment;
    /**
     * Purchase lock state of cta, recomputed in initializePlayer, onResume and on playback end,
     * and passed to every start and end analytics event.
     */
    private boolean isLocked;
    private LiveChannelPresenter liveChannelPresenter;
    private CastContext mCastContext;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastSession mCastSession;
    /**
     * Milliseconds to seek to when the next player is built; C.TIME_UNSET makes initializePlayer
     * seek to the window's default position instead.
     */
    private long playerPosition;
    private View videoBackground;
    private CastingManager.PlaybackLocation mLocation;
    /**
     * Becomes the new player's playWhenReady; set to true in onCreateView and copied back from the
     * old player in releasePlayer.
     */
    private boolean shouldAutoPlay;
    /**
     * Recreated on every initializePlayer call, so any subtitle or ad tag from the previous item
     * is dropped before the new URI is set.
     */
    MediaItem.Builder builder;
    /**
     * When true, the new player seeks to playerWindow/playerPosition and setMediaItem is called
     * without resetting the position.
     */
    private boolean shouldRestorePosition;
    private int playerWindow;
    private DataSource.Factory dataSourceFactory;
    private ExoPlayerManager exoPlayerManager;
    private RelativeLayout progressContainer;
    /**
     * Set by setUserVisibleHint and, on creation, also forced true by the "liveSimLiveSubSection"
     * argument; it gates player start, ad start and analytics.
     */
    private boolean isVisibleToUser;
    /**
     * True only between onResume and onPause; onLoadedAds starts a SpotX ad only while this and
     * isVisibleToUser are both true.
     */
    private boolean isResumed;
    /**
     * Kept so that onPause and the hidden branch of setUserVisibleHint can cancel the delayed ad
     * load before it fires.
     */
    private Runnable adRunnable;
    private Runnable playRunnable;

    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final CookieManager DEFAULT_COOKIE_MANAGER = new CookieManager();
    private int sectionIdentifier;
    private AdsLoader adsLoader;
    private Uri loadedAdTagUri;
    private MazImageView ivLiveChannelBackground;
    private RelativeLayout imageContainer;

    /**
     * Initializing Static Cookie Manager
     */
    static {
        // Cookies are accepted only when they come from the server that served the request.
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Current Menu item position
     */
    private int currentItem = 0;
    /**
     * Index of the item chosen when the fragment was shown or restored; passed with currentItem to
     * isAutoPlayCheck for analytics.
     */
    private int defaultPosition = 0;
    private StyledPlayerView simpleExoPlayerView;
    /**
     * Replaced with a new Handler each time checkForAd delays an ad, and set to null in onPause
     * and when the fragment is hidden.
     */
    Handler adHandler = new Handler();
    private SpotxManager spotxManager;
    /**
     * True until the first hide or the first delayed start; the first onResume start is delayed by
     * one second, and later starts happen at once.
     */
    private boolean isFirst = true;

    /**
     * Set to null on pause and hide, and recreated only when setUserVisibleHint makes the fragment
     * visible, so the delayed first start is posted only after that.
     */
    Handler playHandler = new Handler();
    private int getDefaultInitialPosition() {
        return defaultPosition;
    }

    private String userAgent;

    private MappingTrackSelector trackSelector;
    private Handler mainHandler;
    /**
     * Menu used for lock checks, title, call to action and remember-spot data: the section item
     * itself for "live" and "svideo" sections, otherwise the parent of the first item.
     */
    public Menu cta;


    /**
     * Comes from the "list" argument; index 0 decides the section type, and isNewItemAdded may
     * replace the list with a fresh one from AppFeedManager.
     */
    private ArrayList<Menu> menus;
    private RelativeLayout videoContainer;

    private SimpleExoPlayer mPlayer;

    private MergingMediaSource mergedSource;

    /**
     * Video id reported by the live-channel presenter; it replaces the literal text "channelId" in
     * the stream URL, and null means no live stream is active.
     */
    private String liveChannelId = null;

    /**
     * Creates an instance only if none is stored yet; otherwise returns the instance last stored
     * by this method or by onResume.
     */
    public static VideoFragment getInstance() {
        if (videoFragment == null) {
            videoFragment = new VideoFragment();
        }
        return videoFragment;
    }

    /**
     * Initialize ExoPlayer.
     */
    private void initializePlayer(boolean isCallAdLoader) {
        // A fresh builder for each call, so the later URI, subtitle and ad tag all belong to the
        // current item.
        builder = new MediaItem.Builder();
        // Everything that builds the player needs a current item; with a null or empty list no
        // player is created here.
        if (menus != null && !menus.isEmpty()) {
            Menu menu = menus.get(currentItem);
            String url = menu.getContentUrl();
            CaptionModel caption = null;
            if (menu.getClosedCaptions() != null) {
                // Only the first caption entry is ever used for subtitles.
                caption = menu.getClosedCaptions().get(0);
            }
            Menu parentMenu = menus.get(0);

            // Live sections keep rewind and fast-forward but hide previous/next, and whether any
            // controller shows comes from the AppConfig flag.
            if ("live".equalsIgnoreCase(parentMenu.getType())) {
                simpleExoPlayerView.setUseController(AppConfig.kEnableControlsLivePlayer);
                simpleExoPlayerView.setShowFastForwardButton(true);
                simpleExoPlayerView.setShowPreviousButton(false);
                simpleExoPlayerView.setShowNextButton(false);
                simpleExoPlayerView.setShowRewindButton(true);
                DefaultTimeBar progress = simpleExoPlayerView.findViewById(R.id.exo_progress);
                TextView duration = simpleExoPlayerView.findViewById(R.id.exo_duration);
                TextView position = simpleExoPlayerView.findViewById(R.id.exo_position);
            }
            // For "live" and "svideo" sections the first item is its own cta; other sections use
            // its parent from the feed.
            if ("live".equalsIgnoreCase(parentMenu.getType()) || "svideo".equalsIgnoreCase(parentMenu.getType())) {
                cta = parentMenu;

            } else {
                cta = AppFeedManager.getParent(parentMenu.getIdentifier());
            }
            Context context = getContext();
            if (context != null) {
                // The host is cast to MainActivity to reach its purchase helper, so the fragment
                // must be hosted by MainActivity.
                isLocked = ((MainActivity) context).mPurchaseHelper.isLocked(cta);
            }

            // Only a missing player is rebuilt; callers that switch items call stopPlayer first so
            // this branch runs and the builder gets the new URI.
            if (mPlayer == null) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory();
                RenderersFactory renderersFactory = ExoplayerUtil.buildRenderersFactory(getActivity(), false);
                // For each ad tag URI on a MediaItem, the source factory asks getAdsLoader for a
                // loader and uses the player view as the ad overlay.
                DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                        .setAdsLoaderProvider(c -> getAdsLoader(c.adTagUri))
                        .setAdViewProvider(simpleExoPlayerView);

                trackSelector = new DefaultTrackSelector(getActivity(), videoTrackSelectionFactory);
                if (context != null) {
                    mPlayer = new SimpleExoPlayer.Builder(getActivity(), renderersFactory).setMediaSourceFactory(defaultMediaSourceFactory)
                            .setTrackSelector(trackSelector).build();
                    mPlayer.addListener(this);
                    AudioAttributes audioAttributes = AudioAttributes.DEFAULT;
                    // Passing true lets the player manage audio focus itself.
                    mPlayer.setAudioAttributes(audioAttributes, true);

                    simpleExoPlayerView.setPlayer(mPlayer);

                    mPlayer.setPlayWhenReady(shouldAutoPlay);

                    // Ordinary items always restore position; "live" and "svideo" items restore
                    // only if the flag was already set, for example from saved state.
                    if (!"live".equalsIgnoreCase(menu.getType()) && !"svideo".equalsIgnoreCase(menu.getType())) {
                        shouldRestorePosition = true;
                    }
                    if (shouldRestorePosition) {
                        // TIME_UNSET is stored by releasePlayer for unseekable windows, so those
                        // start at the default position.
                        if (playerPosition == C.TIME_UNSET) {
                            mPlayer.seekToDefaultPosition(playerWindow);
                        } else {
                            mPlayer.seekTo(playerWindow, playerPosition);
                        }
                    }
                    // Start-time analytics fire only for items that are not "fake" and whose
                    // parent exists and is not "fake".
                    if (!"fake".equalsIgnoreCase(menu.getType()) && !AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier()))
                            && !"fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType())) {
                        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem,
                                isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch());
                    }
                    // For a live channel the URL is a template; with no id yet it is used
                    // unchanged.
                    if (isLiveChannel(parentMenu)) {
                        if (liveChannelId != null) {
                            url = url.replace("channelId", liveChannelId);
                        }
                    }
                    Uri uri = Uri.parse(url);
                    builder.setUri(uri);

                    // Subtitles are attached only to "fake" items or items whose parent is "fake",
                    // and only when captions are enabled in the app settings.
                    if (("fake".equalsIgnoreCase(menu.getType()) || !AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && ("fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType())))
                            && Utils.isCaptionEnabled(getActivity())) {
                        if (!AppUtils.isEmpty(caption) && !AppUtils.isEmpty(caption.getUrl())) {
                            String caption_url = caption.getUrl();
                            // The MIME type comes from the text after the last dot: "a/subs.vtt"
                            // gives "vtt" and text/vtt, "a/subs.srt" gives subrip, and a URL
                            // without a dot uses the whole string and also gets subrip.
                            String type = caption_url.substring(caption_url.lastIndexOf(".") + 1);
                            String type_url = "";
                            if (!AppUtils.isEmpty(type) && type.equalsIgnoreCase("vtt")) {
                                type_url = "text/vtt";
                            } else {
                                type_url = "application/x-subrip";
                            }
                            // If the caption URL cannot be parsed, a toast is shown, the activity
                            // is finished and no player source is set.
                            try {
                                Uri subtitleUri = Uri.parse(caption_url);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(MyApplication.getAppContext(), "Unable to play this video", Toast.LENGTH_LONG).show();
                                ((MainActivity) context).finish();
                                return;
                            }
                            // The language falls back to "en" when the caption has none.
                            MediaItem.Subtitle subtitle = new MediaItem.Subtitle(Uri.parse(caption_url), type_url, AppUtils.isEmpty(caption.getLang()) ? "en" : caption.getLang(), -1);
                            builder.setSubtitles(Collections.singletonList(subtitle));
                        }
                    }

                }
            }
            // Live channels with a provider URL start polling once, with no delay, after
            // cancelling any old timer; results arrive in liveStreamActive and liveStreamInActive.
            if (isLiveChannel(parentMenu) && !AppUtils.isEmpty(parentMenu.getLiveStreamProvider().getUrl()) && !liveChannelPresenter.isLiveChannelTimerInitialised()) {
                if (liveChannelPresenter != null) {
                    liveChannelPresenter.cancelLiveChannelTimer();
                    liveChannelPresenter.startLiveChannelPolling(parentMenu.getLiveStreamProvider(), 0);
                }
            }
        }
        // Callers pass false when they prepare the player themselves right after this call.
        if (isCallAdLoader) {
            checkForAd(true);
        }
    }

    /**
     * Argument flag that only changes the analytics labels and events.
     */
    private boolean isComeFromSaved() {
        if (getArguments() != null) {
            return getArguments().getBoolean("isSave", false);
        }
        return false;
    }

    private boolean isComeFromSearch() {
        if (getArguments() != null) {
            return getArguments().getBoolean("isSearch", false);
        }
        return false;
    }

    /**
     * A live section counts as a live channel only when it has a stream provider whose type string
     * is "jw_player".
     */
    private boolean isLiveChannel(Menu parentMenu) {
        return "live".equalsIgnoreCase(parentMenu.getType()) &&
                !AppUtils.isEmpty(parentMenu.getLiveStreamProvider()) && "jw_player".equalsIgnoreCase(parentMenu.getLiveStreamProvider().getType());
    }

    /**
     * Decides whether the current item gets an ad: an ad loads when ads are enabled and the
     * running video counter hits the interval, or the section is live; otherwise the player is
     * prepared without an ad. Live channels always skip ads.
     */
    private void checkForAd(boolean isLoadDelay) {
        // check ad is enabled for particular section or not
        if (!isLiveChannel(menus.get(0)) && AppUtils.playAd()) {
            // Index of the first video that may carry an ad, from the cached app feed.
            int countdown = CachingManager.getAppFeed().getFirstVideoAdIndex();
            // if the curr item is reach the ad interval
            if ((((AppConstants.currVideoNum - countdown) % AppUtils.getSpotXAdInterval()) == 0 && AppConstants.currVideoNum >= countdown) || "live".equalsIgnoreCase(menus.get(0).getType())) {
                // The 2000 ms delay goes through a stored runnable so onPause and hiding can
                // cancel it.
                if (isLoadDelay) {
                    adHandler = new Handler();
                    adRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loadAd();
                        }
                    };
                    adHandler.postDelayed(adRunnable, 2000);
                } else {
                    loadAd();
                }
            } else {
                preparePlayer();
            }
            // The counter advances only when the item is not the one recorded when the fragment
            // was last hidden, so showing the same item again does not move the ad schedule.
            if (AppUtils.playAd()) {
                if (AppConstants.simulatedLiveLastVideoNum != AppConstants.simulatedLiveVideoNum)
                    AppConstants.currVideoNum++;
            }
        } else {
            preparePlayer();
        }
    }

    /**
     * Reuses one loader per ad tag URI; a different URI releases the old loader before a new one
     * is created.
     */
    private AdsLoader getAdsLoader(Uri adTagUri) {
        if (!adTagUri.equals(loadedAdTagUri)) {
            releaseAdsLoader();
            loadedAdTagUri = adTagUri;
        }
        if (adsLoader == null) {
            adsLoader = exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, this);
        }

        // Set on every call so an existing loader follows the player built most recently.
        adsLoader.setPlayer(mPlayer);
        return adsLoader;
    }

    /**
     * Also clears the player overlay, which holds the old loader's ad views.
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
     * With a cached ad tag URL the ads-loader path runs; without one, content is prepared first
     * and then a SpotX ad starts unless the locked background covers the player.
     */
    private void loadAd() {
        if (CachingManager.getAdTagUrl() != null) {
            exoPlayerManager.createAdLoader(mPlayer, menus.get(currentItem), simpleExoPlayerView, this);
            playerBasedOnType();
        } else {
            preparePlayer();
            if (videoBackground.getVisibility() != View.VISIBLE) {
                // These flags let the next onPause keep the player and the next onResume skip
                // checkForAd while the ad is playing.
                AppConstants.isPauseFromAd = true;
                AppConstants.isResumedFromAd = true;
                spotxManager.initializeSpotXPlayer();
            }
        }
    }

    /**
     * A visible video background means the item is locked, so content is prepared without an ad
     * tag.
     */
    private void playerBasedOnType() {
        if (videoBackground.getVisibility() != View.VISIBLE) {
            prepareImaPlayer();
        } else {
            preparePlayer();
        }
    }

    /**
     * Prepare Media Source
     */
    private void prepareImaPlayer() {
        // Clears the pause-for-ad flag, so a pause during an ads-loader ad releases the player as
        // usual.
        AppConstants.isPauseFromAd = false;
        if (mPlayer != null) {
            Uri adTagUri = exoPlayerManager.getAdUri(menus.get(currentItem));
            // The ad tag goes on the builder already holding this item's URI; the media source
            // factory then calls getAdsLoader with it.
            builder.setAdTagUri(adTagUri);

            MediaItem mediaItem = builder.build();
            // The position is reset unless a restore was requested, so an earlier seekTo survives
            // only when shouldRestorePosition is true.
            mPlayer.setMediaItem(mediaItem, !shouldRestorePosition);
            mPlayer.prepare();
        }
    }

    /**
     * Builds the player first when none exists, without another ad check, and then sets the
     * source.
     */
    private void preparePlayer() {

        if (mPlayer != null) {
            setPlayerSource();

        } else {
            initializePlayer(false);
            setPlayerSource();

        }
    }

    /**
     * releasing exoplayer resource
     */
    private void releasePlayer() {
        // Stops live-channel polling, sends end-of-video analytics, saves the state needed to
        // rebuild the player, and then releases the player and ad manager.
        if (liveChannelPresenter != null) {
            liveChannelPresenter.cancelLiveChannelTimer();
        }
        if (mPlayer != null) {
            GoogleAnalyaticHandler.endTimeInFeedEvent();
            if (currentItem < menus.size()) {
                GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch());
                if (mPlayer != null) {
                    // Example: position 30000 ms and duration 120000 ms give 25 percent.
                    int percentage = (int) ((((float) mPlayer.getCurrentPosition() / (float) mPlayer.getDuration()) * 100));
                    String label = (isComeFromSaved() || isComeFromSearch()) ? Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem)) : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem));
                    GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(label, percentage);
                }
            }
            // The next player starts playing only if this one was set to play.
            shouldAutoPlay = mPlayer.getPlayWhenReady();
            shouldRestorePosition = false;
            Timeline timeline = mPlayer.getCurrentTimeline();
            if (timeline != null) {
                playerWindow = mPlayer.getCurrentWindowIndex();
                // Position is kept only for a window index above 0; at index 0
                // shouldRestorePosition stays false.
                if (playerWindow > 0) {
                    Timeline.Window window = timeline.getWindow(playerWindow, new Timeline.Window());
                    // Dynamic windows are never restored, and an unseekable static window restores
                    // to its default position via TIME_UNSET.
                    if (!window.isDynamic) {
                        shouldRestorePosition = true;
                        playerPosition = window.isSeekable ? mPlayer.getCurrentPosition() : C.TIME_UNSET;
                    }

                }

            }
            if (simpleExoPlayerView != null && exoPlayerManager != null) {
                exoPlayerManager.removeAdView(simpleExoPlayerView);
            }
            mPlayer.release();
            mPlayer = null;
            exoPlayerManager.release();
        }
    }

    /**
     * Builds from the builder filled by the last initializePlayer, so that method must have run
     * for the current item.
     */
    private void setPlayerSource() {
        if (mPlayer != null) {
            MediaItem mediaItem = builder.build();
            mPlayer.setMediaItem(mediaItem, !shouldRestorePosition);
            mPlayer.prepare();
        }
    }

    /**
     * Plays the item at currentItem, which callers have already advanced; past the end of the list
     * it wraps to item 0 and resets both simulated-live counters.
     */
    private void nextVideo() {
        if (currentItem >= menus.size()) {
            stopPlayer();
            currentItem = 0;
            spotxManager.setCurrentItem(currentItem);
            // The current index is published so checkForAd can compare it with the index recorded
            // on hide.
            AppConstants.simulatedLiveVideoNum = currentItem;
            AppConstants.simulatedLiveLastVideoNum = -1;
            initializePlayer(true);
        } else {
            stopPlayer();
            // Each new item starts from its beginning, not from the old item's position.
            playerPosition = 0;
            AppConstants.simulatedLiveVideoNum = currentItem;

            initializePlayer("svideo".equalsIgnoreCase(menus.get(0).getType()));
            // For non-svideo sections initializePlayer skips checkForAd, so it runs once here.
            if (!"svideo".equalsIgnoreCase(menus.get(0).getType()))
                checkForAd(true);
        }
    }

    /**
     * Stops and releases the player, drops the reference, and detaches the ads loader so it does
     * not drive a player that has been thrown away.
     */
    private void stopPlayer() {
        // The loader is detached even when the player is already null, so it never keeps a
        // released player.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
    }


    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    /**
     * Shows the progress overlay while buffering and hides it when ready; at the end of an item it
     * logs analytics and moves on.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        Menu menu = menus.get(0);
        switch (state) {
            case Player.STATE_IDLE:
                Log.d("STATE_IDLE", "onPlayerStateChanged: STATE_IDLE");
                break;
            case Player.STATE_READY:
                progressContainer.setVisibility(View.GONE);
                break;
            case Player.STATE_BUFFERING:
                progressContainer.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_ENDED:
                // Same cta rule as elsewhere, except "svideo" sections use the parent here.
                if (!menu.getType().equalsIgnoreCase("live")) {
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                } else {
                    cta = menu;
                }
                if (getActivity() != null) {
                    isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
                }
                // The end-time event uses the same "fake" filter as the start-time event in
                // initializePlayer.
                if (!"fake".equalsIgnoreCase(menu.getType()) && !AppUtils.isEmpty(AppFeedManager.getParent(menu.getIdentifier())) && (!"fake".equalsIgnoreCase(AppFeedManager.getParent(menu.getIdentifier()).getType()))) {
                    GoogleAnalyaticHandler.setVideoEndTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch());
                }
                String label2 = (isComeFromSaved() || isComeFromSearch()) ? Utils.getSearchScreenLabel(isComeFromSaved(), isLocked, menus.get(currentItem)) : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menus.get(currentItem));
                // A finished item is reported as played at 100 percent.
                GoogleAnalyaticHandler.sendVideoPlayedInPercentageEvent(label2, 100);
                // Example: with three items, finishing item 2 gives 3, and nextVideo wraps to item
                // 0.
                currentItem = currentItem + 1;
                nextVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    /**
     * The player is dropped; ordinary sections skip to the next item, and live channels keep the
     * spinner until the presenter reports a stream.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d("onPlayerError", "onPlayerError: ");
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            if (!isLiveChannel(menus.get(0))) {
                currentItem = currentItem + 1;
                nextVideo();
            } else {
                progressContainer.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onPositionDiscontinuity(int reason) {

    }


    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    public void onExperimentalOffloadSchedulingEnabledChanged(boolean offloadSchedulingEnabled) {

    }


    /**
     * Restore is always requested when a list exists, so a recreated fragment seeks back to the
     * saved window and position.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (menus != null && !menus.isEmpty()) {
            outState.putInt("currentItem", currentItem);
            outState.putBoolean("restorePosition", true);
            outState.putInt("playerWindow", playerWindow);
            outState.putLong("playerPosition", playerPosition);
        }
    }


    /**
     * While visible, landscape collapses the toolbar and gives the player the full area with no
     * margins; portrait shows the top bar and leaves a bottom margin of one action-bar height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isVisibleToUser) {
            if (!AppUtils.isDeviceInPortraitView()) {
                ((MainActivity) getActivity()).collapseToolBar();
                ((MainActivity) getActivity()).hideTop(sectionIdentifier);
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams1.setMargins(0, 0, 0, 0);
                simpleExoPlayerView.setLayoutParams(layoutParams1);
            } else {
                ((MainActivity) getActivity()).showTop();
                ((MainActivity) getActivity()).expandToolbar(sectionIdentifier);
                RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                TypedValue tv = new TypedValue();
                int actionBarHeight = 0;
                // If the theme has no action bar size, the margin stays 0.
                if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
                vp.setMargins(0, 0, 0, actionBarHeight);
                videoContainer.setLayoutParams(vp);
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Content is paused before the SpotX ad, but the ad starts only while the fragment is both
     * visible and resumed.
     */
    @Override
    public void onLoadedAds(SpotXAdPlayer adPlayer, Exception exception) {
        /** pause video content before the ad starts */
        exoPlayerManager.pausePlayer(mPlayer);
        if (isVisibleToUser && isResumed) {
            adPlayer.start();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * SpotX completion, an error and a skip all resume or rebuild content, only while the fragment
     * is visible.
     */
    @Override
    public void onComplete() {
        isVisiblePlayInit();
    }

    @Override
    public void onError(Exception exception) {
        onComplete();
    }


    /**
     * Reads the arguments, finds the views and creates the helpers that later calls need;
     * getArguments must not be null, and "list" must hold an ArrayList of Menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.video_fragment_layout, container,
                false);

        menus = (ArrayList<Menu>) getArguments().getSerializable("list");
        sectionIdentifier = getArguments().getInt("section_identifier");
        // An earlier setUserVisibleHint(true) is kept, and the argument can also force visibility.
        isVisibleToUser = isVisibleToUser || getArguments().getBoolean("liveSimLiveSubSection", false);
        simpleExoPlayerView = view.findViewById(R.id.player_view);
        ivLiveChannelBackground = view.findViewById(R.id.ivLiveChannelBackground);
        progressContainer = view.findViewById(R.id.progressBar);
        simpleExoPlayerView.requestFocus();
        simpleExoPlayerView.setBackgroundColor(Color.parseColor("#000000"));

        mainHandler = new Handler();

        userAgent = Util.getUserAgent(getActivity(), "ExoPlayerDemo");

        videoBackground = view.findViewById(R.id.videoBackground);
        videoContainer = view.findViewById(R.id.videoContainer);
        imageContainer = view.findViewById(R.id.imageContainer);

        // A new view always starts with autoplay on, whatever the old player had.
        shouldAutoPlay = true;
        simpleExoPlayerView
                .buildLayer();
        isFirst = true;


        // The presenter, data source factory, ad manager and SpotX manager are created before any
        // player work, since initializePlayer and the ad paths use them.
        liveChannelPresenter = new LiveChannelPresenter(this);
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(getActivity());
        exoPlayerManager = new ExoPlayerManager(getActivity());
        spotxManager = new SpotxManager(getActivity(), this, menus);
        // A fresh start works out cta and lock state when visible; a recreated fragment takes its
        // item and position from the saved bundle.
        if (savedInstanceState == null) {
            if (isVisibleToUser && menus != null && menus.size() > 0) {
                Menu menu = menus.get(0);
                if (!"live".equalsIgnoreCase(menu.getType()))
                    cta = AppFeedManager.getParent(menu.getIdentifier());
                else
                    cta = menu;
                if (getActivity() != null)
                    isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
            }
        } else {
            restoreState(savedInstanceState);
        }
        // The cast listener is built here but only registered in onResume, and removed in onPause.
        if (menus != null && CastingManager.getInstance().hasCasting()) {
            mCastContext = CastingManager.getInstance().getmCastContext(MyApplication.getAppContext());
            mCastSession = CastingManager.getInstance().getmCastSession();
            setupCastListener();
        }

        return view;
    }

    /**
     * Keys match those written by onSaveInstanceState; the restored item also becomes the default
     * position for analytics.
     */
    private void restoreState(Bundle savedInstanceState) {
        currentItem = savedInstanceState.getInt("currentItem");
        spotxManager.setCurrentItem(currentItem);
        defaultPosition = currentItem;
        shouldRestorePosition = savedInstanceState.getBoolean("restorePosition");
        playerWindow = savedInstanceState.getInt("playerWindow");
        playerPosition = savedInstanceState.getLong("playerPosition");

    }


    /**
     * Listens for cast session changes
     */
    private void setupCastListener() {

        // Session started or resumed counts as connected; ended, start failed or resume failed
        // counts as disconnected; the in-between events are ignored.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            // The session is also stored in CastingManager; playback moves to the remote device
            // only while a local player exists and the session is connected.
            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                CastingManager.getInstance().setmCastSession(castSession);
                if (menus.get(currentItem) == null) {
                    return;
                }
                if (mPlayer != null)
                    if (mCastSession != null && mCastSession.isConnected()) {

                        updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                    }
            }

            private void onApplicationDisconnected() {

                updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);

                mLocation = CastingManager.PlaybackLocation.LOCAL;

            }
        };
    }

    /**
     * Remote playback pauses the local player and sends the whole item list, starting at
     * currentItem, to the cast device unless the content is locked; local playback resumes the
     * local player.
     */
    private void updatePlaybackLocation(CastingManager.PlaybackLocation location) {
        mLocation = location;
        if (location == CastingManager.PlaybackLocation.REMOTE) {

            if (mPlayer != null && !isLocked) {
                mPlayer.setPlayWhenReady(false);

                ArrayList mediaItems = new ArrayList(menus);

                CastingManager.getInstance().loadRemoteMedia(0, mediaItems, currentItem, true);
            }
        } else {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(true);
            }
        }

    }


    /**
     * checking if the new live sim item is added to section
     */
    public void checkNewSimLiveItem() {
        boolean isNewItemAdded = false;
        if (isAdded() && menus != null && !menus.isEmpty() && !"live".equalsIgnoreCase(menus.get(0).getType())) {
            if (!"svideo".equalsIgnoreCase(menus.get(0).getType())) {
                if (cta == null)
                    cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                if (!AppUtils.isEmpty(cta)) {
                    menus = AppFeedManager.getMenus(cta.getIdentifier());
                    isNewItemAdded = isNewItemAdded();
                }
            }
            if (isNewItemAdded) {
                stopPlayer();
                currentItem = 0;
                playerPosition = 0;
                spotxManager.setCurrentItem(currentItem);
                AppConstants.simulatedLiveVideoNum = currentItem;
                AppConstants.simulatedLiveLastVideoNum = -1;
                initializePlayer(true);
            }
        }
    }


    /**
     * Tracks the section's first item id in the "fakeLive" preferences under FIRST_ITEM plus the
     * cta id, and also replaces menus with the feed's current list.
     */
    private boolean isNewItemAdded() {
        if (cta == null)
            cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());

        if (AppUtils.isEmpty(cta)) {
            return false;
        }

        menus = AppFeedManager.getMenus(cta.getIdentifier());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("fakeLive", Context.MODE_PRIVATE);
        String firstItemId = sharedPreferences.getString(FIRST_ITEM + cta.getIdentifier(), null);
        // The first check only records the id. Example: stored "a" and current first item "b"
        // gives true, stores "b" and clears the remembered spot; the next check with "b" gives
        // false.
        if (firstItemId == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(FIRST_ITEM + cta.getIdentifier(), menus.get(0).getIdentifier());
            editor.commit();
            return false;
        } else {
            if (!AppUtils.isEmpty(menus.get(0)) && (!menus.get(0).getIdentifier().equals(firstItemId))) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(FIRST_ITEM + cta.getIdentifier(), menus.get(0).getIdentifier());
                editor.commit();
                RememberSpot.getInstance(getActivity()).clearRememeberedData(cta);
                return true;
            }
            return false;
        }
    }

    /**
     * A live image fallback is hidden, or else the spinner is; the player is rebuilt only when the
     * reported id differs from the current one.
     */
    @Override
    public void liveStreamActive(String videoId) {
        Menu menu = menus.get(0);
        if (isLiveChannel(menu) && !AppUtils.isEmpty(menu.getLiveFeedImage())
                && !AppUtils.isEmpty(menu.getLiveFeedImage().getUrl())) {
            imageContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
        }
        boolean initializePlayer = (liveChannelId == null || !liveChannelId.equals(videoId));
        liveChannelId = videoId;
        if (initializePlayer) {
            stopPlayer();
            initializePlayer(true);
        }
    }

    /**
     * Drops the player and id; a live channel with a feed image shows it unless the locked
     * background is up, and otherwise the spinner stays visible.
     */
    @Override
    public void liveStreamInActive() {
        if (mPlayer != null) {
            mPlayer.removeListener(this);
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        liveChannelId = null;
        Menu menu = menus.get(0);
        if (isLiveChannel(menu) && !AppUtils.isEmpty(menu.getLiveFeedImage())
                && !AppUtils.isEmpty(menu.getLiveFeedImage().getUrl())) {
            if (videoBackground.getVisibility() != View.VISIBLE) {
                progressContainer.setVisibility(View.GONE);
                imageContainer.setVisibility(View.VISIBLE);
                ivLiveChannelBackground.loadImage(menu.getLiveFeedImage().getUrl());
                ivLiveChannelBackground.setContentDescription(menu.getImageAltTag());
            }
        } else {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The steps run in a set order: cancel pending ad and play callbacks, stop any SpotX ad and
     * step the ad counter back one, save time and the remembered spot while the player still
     * exists, then release the player unless the pause came from an ad.
     */
    @Override
    public void onPause() {
        isResumed = false;
        if (adHandler != null) {
            adHandler.removeCallbacks(adRunnable);
            adHandler = null;
        }
        if (spotxManager.getSpotxInstance() != null) {
            spotxManager.getSpotxInstance().stop();
            AppConstants.currVideoNum--;
        }
        if (playHandler != null)
            playHandler.removeCallbacks(playRunnable);
        playHandler = null;
        if (isVisibleToUser && getActivity() != null) {
            ((MainActivity) getActivity()).persistTimeOnSharedPreference();
        }
        setRememberSpot();
        // A pause caused by an ad keeps the player and clears the flag, so only one pause is
        // skipped.
        if (!AppConstants.isPauseFromAd) {
            releasePlayer();
        } else {
            AppConstants.isPauseFromAd = false;
        }

        if (AppUtils.isDeviceInPortraitView()) {
            ((MainActivity) getActivity()).showTop();
        }
        // Removes the listener that onResume adds while content is unlocked.
        if (mCastContext != null && mCastContext.getSessionManager() != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);

        super.onPause();
    }

    /**
     * Stores position and duration in seconds, keyed by the section item for "svideo" and by cta
     * otherwise. Example: 45000 ms of 90000 ms is saved as 45.0 and 90.0. Live sections and
     * players without a known duration save nothing.
     */
    private void setRememberSpot() {
        if (menus != null && menus.size() > 0 && !"live".equalsIgnoreCase(menus.get(0).getType())) {
            if (mPlayer != null && mPlayer.getCurrentPosition() >= 0 && mPlayer.getDuration() > 0) {
                if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                    RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menus.get(0), ((float) mPlayer.getCurrentPosition()) / 1000, ((float) mPlayer.getDuration()) / 1000, menus.get(currentItem).getIdentifier());
                } else {
                    if (cta == null)
                        cta = AppFeedManager.getParent(menus.get(currentItem).getIdentifier());
                    RememberSpot.getInstance(getActivity()).setRememberSpotForItem(cta, ((float) mPlayer.getCurrentPosition()) / 1000, ((float) mPlayer.getDuration()) / 1000, menus.get(currentItem).getIdentifier());
                }
            }
        }
    }

    /**
     * Sets the layout for the orientation, works out cta and lock state and shows or hides the
     * locked background, then, when visible and on the selected tab, logs analytics, restores the
     * remembered spot, starts the player and checks for ads and casting.
     */
    @Override
    public void onResume() {
        isResumed = true;
        if (!AppUtils.isDeviceInPortraitView()) {
            ((MainActivity) getActivity()).hideTop(sectionIdentifier);
            ((MainActivity) getActivity()).collapseToolBar();
        }

        if (!AppUtils.isDeviceInPortraitView()) {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams1.setMargins(0, 0, 0, 0);
            simpleExoPlayerView.setLayoutParams(layoutParams1);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
        } else {

            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (!AppUtils.isEmpty(getActivity()) && getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            vp.setMargins(0, 0, 0, actionBarHeight);
            videoContainer.setLayoutParams(vp);
        }
        if (getActivity() != null) {
            ((MainActivity) getActivity()).handleBackButton(sectionIdentifier, menus);
        }


        // The static instance always points to the fragment that resumed last.
        videoFragment = this;
        if (menus != null && !menus.isEmpty()) {
            ((MainActivity) getActivity()).hideBanner(sectionIdentifier);

            Menu menu = menus.get(0);
            if ("live".equalsIgnoreCase(menu.getType()) || "svideo".equalsIgnoreCase(menu.getType())) {
                cta = menu;
                ((MainActivity) getActivity()).handleCta(menu, sectionIdentifier, false, false);
            } else {
                cta = AppFeedManager.getParent(menu.getIdentifier());
                ((MainActivity) getActivity()).handleCta(cta, sectionIdentifier, false, false);
            }
            boolean locked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
            isLocked = locked;
            if (!MeteringManager.isMeteringExist() && locked) {
                ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu);
            }


            if (!AppUtils.isEmpty(cta))
                ((MainActivity) getActivity()).setTitle(cta.getTitle(), sectionIdentifier);


            // With metering, only "fake", "live" and "vid" items can be covered, and only when
            // locked; other types always show the player.
            if (MeteringManager.isMeteringExist()) {
                //Metering Flow

                if (!"fake".equals(menus.get(currentItem).getType()) && !"live".equalsIgnoreCase(menus.get(currentItem).getType()) && !"vid".equalsIgnoreCase(menus.get(currentItem).getType())) {
                    videoBackground.setVisibility(View.GONE);
                } else
                    //If content is locked then hide the player behind the video background.
                    if (locked) {
                        imageContainer.setVisibility(View.GONE);
                        videoBackground.setVisibility(View.VISIBLE);
                    } else {
                        videoBackground.setVisibility(View.GONE);
                    }
            } else if (!AppUtils.isEmpty(cta)) {
                // Without metering, the background covers the player only when the item is locked
                // and its unlock status is "Expired" or "Locked".
                String status = PersistentManager.getFeedUnLockedTime(cta.getIdentifier());
                if (locked && (status.equalsIgnoreCase("Expired") || status.equalsIgnoreCase("Locked"))) {
                    imageContainer.setVisibility(View.GONE);
                    videoBackground.setVisibility(View.VISIBLE);
                } else {
                    videoBackground.setVisibility(View.GONE);
                }
            } else
                videoBackground.setVisibility(View.GONE);


            // Analytics Entry
            if (isVisibleToUser) {
                FragmentActivity activity = getActivity();
                Objects.requireNonNull(activity);
                if (((MainActivity) activity).isTabSelectedIsSame(sectionIdentifier)) {
                    if (cta != null)
                        GoogleAnalyaticHandler.screenNameLogEvent(cta, locked);

                    String label = locked ? "Time in Feed (locked)" : "Time in Feed (unlocked)";

                    // Guards against an index left past the end after nextVideo advanced it.
                    if (currentItem >= menus.size()) {
                        currentItem = 0;
                    }
                    GoogleAnalyaticHandler.loggedTimeInFeedEventForContentAsSection(menus.get(currentItem), label, cta);
                    if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                        Menu parent;
                        if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                            parent = menus.get(0);
                        } else {
                            isNewItemAdded();
                            parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                            if (!AppUtils.isEmpty(parent))
                                AppConstants.showAd = parent.isShowVideoAd();
                        }
                        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                        // The remembered item and time replace the current ones. Example: a saved
                        // time of 12.5 seconds gives a start position of 12500 ms.
                        currentItem = rememberSpot.getCurrentItemPosition(menus, parent);
                        spotxManager.setCurrentItem(currentItem);
                        defaultPosition = currentItem;
                        float time = rememberSpot.getCurrentTimeInSeconds(parent);
                        // A stored percentage of 1 or more resets the time to 0, so the item
                        // starts from the beginning.
                        if (rememberSpot.getPercentage(parent) >= 1) {
                            time = 0;
                        }
                        playerPosition = time > 0 ? (int) (time * 1000) : 0;
                    }
                    // The first show waits one second before building the player; later shows
                    // build it at once, and only when no player exists.
                    if (isFirst) {
                        if (playHandler != null) {
                            playHandler.postDelayed(playRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    isVisibleInitializePlayer(isVisibleToUser && mPlayer == null);
                                    isFirst = false;
                                }
                            }, 1000);
                        }
                    } else {
                        isVisibleInitializePlayer(mPlayer == null && true);
                    }
                    Context context = getContext();
                    if (context != null) {
                        locked = ((MainActivity) context).mPurchaseHelper.isLocked(cta);
                    }
                    // Ad checks are skipped for "svideo" sections and right after an ad pause, and
                    // for live sections while the locked background is showing.
                    if (!"svideo".equalsIgnoreCase(menus.get(0).getType()) && (!AppConstants.isResumedFromAd && (!"live".equalsIgnoreCase(menus.get(0).getType()) || videoBackground.getVisibility() != View.VISIBLE))) {
                        checkForAd(false);
                    }
                    // Casting is set up only for unlocked content, using the session from
                    // CastingManager when none is held yet.
                    if (!locked) {

                        if (CastingManager.getInstance().hasCasting()) {
                            if (mCastContext != null)
                                mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
                            if (mCastSession == null) {
                                mCastSession = CastingManager.getInstance().getmCastSession();
                            }
                            if (mCastSession != null && mCastSession.isConnected()) {

                                updatePlaybackLocation(CastingManager.PlaybackLocation.REMOTE);
                            } else {
                                updatePlaybackLocation(CastingManager.PlaybackLocation.LOCAL);
                            }
                        }
                    }
                }

            }
        }
        if (liveChannelPresenter == null) {
            liveChannelPresenter = new LiveChannelPresenter(this);
        }

        super.onResume();
    }

    private void isVisibleInitializePlayer(boolean isVisible) {
        if (isVisible) {
            initializePlayer(true);
        }
    }

    public boolean isFragmentVisible() {
        return isVisibleToUser;
    }

    private void isVisiblePlayInit() {
        if (isVisibleToUser) {
            playInitPlayer();
        }
    }

    /**
     * Posted to the main looper, so it is safe to call from ad callbacks; it resumes an existing
     * player or builds one without another ad check.
     */
    private void playInitPlayer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.setPlayWhenReady(true);
                } else {
                    initializePlayer(false);
                    setPlayerSource();
                }
            }
        });
    }


    /**
     * Showing restores the remembered item and position (non-live) or runs the ad check when
     * unlocked (live); hiding stops ads and pending callbacks, saves time and spot, and releases
     * the player.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        boolean unlocked = true;
        // Ads default to on, and only a non-live section's parent can turn them off here.
        AppConstants.showAd = true;
        if (isVisibleToUser) {
            if (menus != null && menus.size() > 0) {

                // if content type is not live
                if (!"live".equalsIgnoreCase(menus.get(0).getType())) {
                    Menu parent = null;
                    if (!"svideo".equalsIgnoreCase(menus
                            .get(0).getType())) {
                        isNewItemAdded();
                        parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
                        if (parent != null) {
                            AppConstants.showAd = parent.isShowVideoAd();
                        }

                    } else {
                        parent = menus.get(0);
                    }
                    if (parent != null) {
                        RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
                        currentItem = rememberSpot.getCurrentItemPosition(menus, parent);
                        spotxManager.setCurrentItem(currentItem);
                        defaultPosition = currentItem;
                        float time = rememberSpot.getCurrentTimeInSeconds(parent);
                        if (rememberSpot.getPercentage(parent) >= 1) {
                            time = 0;
                        }
                        playerPosition = time > 0 ? (int) (time * 1000) : 0;
                    }

                } else {
                    // Live sections use the same lock rules as onResume, but for the current item
                    // rather than cta.
                    Menu curMenu = menus.get(currentItem);
                    boolean locked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(curMenu);
                    if (MeteringManager.isMeteringExist()) {
                        if (locked) {
                            unlocked = false;
                        }
                    } else if (!AppUtils.isEmpty(curMenu)) {
                        String status = PersistentManager.getFeedUnLockedTime(curMenu.getIdentifier());
                        if (locked && (status.equalsIgnoreCase("Expired") || status.equalsIgnoreCase("Locked"))) {
                            unlocked = false;
                        }
                    }
                    if (unlocked) {
                        AppConstants.showAd = curMenu.isShowVideoAd();
                        checkForAd(false);
                    }
                }
                if (menus.size() > 0) {
                    // Analytics Entry
                    Menu m = menus.get(0);
                    // Start-time analytics here cover only "fake" items or items whose parent is
                    // "fake", the group that initializePlayer leaves out.
                    if (!AppUtils.isEmpty(m) && ("fake".equalsIgnoreCase(m.getType()) || (!AppUtils.isEmpty(AppFeedManager.getParent(m.getIdentifier())) && ("fake".equalsIgnoreCase(AppFeedManager.getParent(m.getIdentifier()).getType()))))) {
                        GoogleAnalyaticHandler.setVideoStartTimeEvent(isLocked, menus.get(currentItem), currentItem, isComeFromSaved(), exoPlayerManager.isAutoPlayCheck(currentItem, getDefaultInitialPosition()), isComeFromSearch());
                    }
                }
                // Restores the handler that onPause or a previous hide set to null, so onResume
                // can post the delayed start.
                if (playHandler == null) {
                    playHandler = new Handler();
                }
            }

        } else {
            // Cleanup runs only when a player exists; the counter step-back matches the one in
            // onPause.
            if (mPlayer != null) {
                if (spotxManager.getSpotxInstance() != null) {
                    spotxManager.getSpotxInstance().stop();
                    AppConstants.currVideoNum--;
                }
                if (playHandler != null)
                    playHandler.removeCallbacks(playRunnable);
                playHandler = null;
                if (adHandler != null) {
                    adHandler.removeCallbacks(adRunnable);
                    adHandler = null;
                }
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).persistTimeOnSharedPreference();
                }
                setRememberSpot();
                releasePlayer();
                AppConstants.isPauseFromAd = false;
            }
            // The item shown when hidden is recorded so checkForAd does not advance the ad counter
            // when the same item is shown again.
            if (!AppConstants.isPauseFromAd && !isFirst) {
                AppConstants.simulatedLiveLastVideoNum = currentItem;
            }
            if (isFirst) {
                isFirst = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        simpleExoPlayerView.setPlayer(mPlayer);

        super.onDestroy();
    }

    /**
     * After an ad group finishes, content playback resumes on the current player.
     */
    @Override
    public void onGroupComplete() {
        exoPlayerManager.playPlayer(mPlayer);
    }

    @Override
    public void onPlay() {
        if (getActivity() != null) ((MainActivity) getActivity()).persistTimeOnSharedPreference();
    }

    @Override
    public void onEnded() {
        if (menus != null && !menus.isEmpty() && getActivity() != null) {
            Menu menu = menus.get(0);
            // This local value shadows the field and is read fresh from the purchase helper for
            // cta.
            boolean isLocked = ((MainActivity) getActivity()).mPurchaseHelper.isLocked(cta);
            if (!MeteringManager.isMeteringExist() && isLocked) {
                ((MainActivity) getActivity()).showCounterForLiveFeed(cta, sectionIdentifier, menu);
            }
        }
    }

    /**
     * Compares the remembered spot with the current state. Example: same item, playerPosition 5000
     * and remembered 5020 differ by more than 10 ms, so the player restarts at 5020; a different
     * item is adopted only while no player exists.
     */
    public void syncRememberSpot() {
        if (isAdded() && menus != null && !menus.isEmpty() && !"live".equalsIgnoreCase(menus.get(0).getType())) {
            Menu parent;
            if ("svideo".equalsIgnoreCase(menus.get(0).getType())) {
                parent = menus.get(0);
            } else {
                isNewItemAdded();
                parent = AppFeedManager.getParent(menus.get(0).getIdentifier());
            }
            RememberSpot rememberSpot = RememberSpot.getInstance(getActivity());
            int newCurrItem = rememberSpot.getCurrentItemPosition(menus, parent);
            float time = rememberSpot.getCurrentTimeInSeconds(parent);
            if (rememberSpot.getPercentage(parent) >= 1) {
                time = 0;
            }
            int position = time > 0 ? (int) (time * 1000) : 0;
            if (currentItem == newCurrItem) {
                if (Math.abs(playerPosition - position) > 10) {
                    playerPosition = position;
                    stopPlayer();
                    isVisibleInitializePlayer(isVisibleToUser);
                }
            } else if (mPlayer == null) {
                currentItem = newCurrItem;
                spotxManager.setCurrentItem(newCurrItem);
                playerPosition = position;
                isVisibleInitializePlayer(isVisibleToUser);
            }
        }
    }

    /**
     * A skipped ad resumes content the same way a finished ad does.
     */
    @Override
    public void onSkip() {
        if (isVisibleToUser)
            playInitPlayer();
    }

}
