/*
 * Runs audio playback as an Android service around one ExoPlayer instance at a time. A start
 * command that asks for a queue builds a list of Menu items, turns their content URLs (or,
 * offline, files already downloaded to the Audios folder) into media items and starts playing;
 * later start commands play, pause, seek, skip, change speed or stop. Bound clients reach the
 * service through AudioServiceBinder and register AudioServiceCallbacks to learn the current item,
 * the play state and metering updates, and to be told when to hide or lock the player view. The
 * menus list and the player's window index are read together throughout, so the listeners, the
 * notification adapter and the broadcast receiver all look up menus at the current window. Player
 * events save resume spots through RememberSpot, log start and end analytics, skip items dropped
 * from the save list and apply metering, while a countdown limits playback time for locked feeds.
 */
package core2.maz.com.core2.features.audioplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioEventLogger;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DownloadUtil;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.player.ExoplayerUtil;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener of the player built in prepareAudioPlayer, so the
 * Player.EventListener overrides below fire only between that build and releasePlayer removing the
 * listener.
 */
public class AudioPlayerService extends Service implements Player.EventListener {
    public static final String TAG = "AudioPlayerService";
    /**
     * Besides a millisecond count, PersistentManager stores one of these strings per parent feed;
     * showCounterForLockedFeed switches on them and parses any other stored string as a number.
     */
    public static final String LOCKED = "Locked";
    public static final String EXPIRED = "Expired";
    public static final String EMPTY = "";
    private Context context;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DefaultTrackSelector trackSelector;
    /**
     * Queue in the same order as the player's media items; indexes from
     * player.getCurrentWindowIndex() are used directly against it, so it is replaced on each queue
     * build together with the player's items.
     */
    private ArrayList<Menu> menus;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private PlayerNotificationManager playerNotificationManager;
    private boolean isMazIdFeedSaveType;
    private String saveSearchValue;
    private String mazIdIdentifier;
    /**
     * Milliseconds left on the locked-feed countdown, refreshed on each tick;
     * persistTimeOnSharedPreference writes it back so the remaining time survives a release of the
     * player.
     */
    private long mPersistTime;
    private AudioServiceCallbacks audioServiceCallbacks;
    private AudioServiceBinder audioServiceBinder = new AudioServiceBinder();
    /**
     * Last notification id and notification posted by PlayerNotificationManager; start commands
     * reuse them with startForeground so the service re-enters the foreground without building a
     * new notification. They hold 0 and null until the first post.
     */
    private int notificationIdGlobal;
    private Notification notificationGlobal;
    /**
     * Cached large icon for the current item; getCurrentLargeIcon starts a Glide load only while
     * this is null, and onTracksChanged clears it so the next item loads its own image.
     */
    private Bitmap notificationBackground;
    private MediaSessionConnector mediaSessionConnector;
    private boolean isRestart = false;
    private MediaSessionCompat mediaSession;
    /**
     * Activity given by setActivity and passed to the metering check in onTracksChanged; onDestroy
     * clears it so the service holds no reference to it after teardown.
     */
    private Activity mActivity;
    /**
     * Countdown for the unlocked time of a locked feed; cancelFeedCountTimer nulls it and
     * showCounterForLockedFeed creates one only when it is null.
     */
    private FeedCountDown feedCountDown;

    /**
     * Returned from onBind so bound clients can reach the service and its current player;
     * getExoPlayerInstance returns null after releasePlayer and until the next queue build.
     */
    public class AudioServiceBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }

        public SimpleExoPlayer getExoPlayerInstance() {
            return player;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return audioServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is its own context here; it is used for Glide, RememberSpot, metering reset
        // and the offline download cache.
        context = this;
    }

    /**
     * Tears playback down: refreshes the notification, unregisters the receiver, releases the
     * player with end-of-play logging, stops the countdown, clears the app-wide audio flag, leaves
     * the foreground and cancels the app's notifications. It is also called directly from
     * onUnbind, onTaskRemoved, the kill broadcast, start command 107 and onTracksChanged, so it
     * can run more than once on the same instance; releasePlayer skips its player work once player
     * is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Runs while playerNotificationManager still exists, since releasePlayer sets it to null a
        // few steps later.
        updateNotification();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        releasePlayer(true);
        cancelFeedCountTimer();
        MyApplication.setAudioPlay(false);
        stopForeground(true);
        stopSelf();
        NotificationManager nMgr = (NotificationManager) getApplicationContext()
                .getSystemService(NOTIFICATION_SERVICE);
        // Removes the playback notification even if PlayerNotificationManager did not cancel it,
        // together with any other notification this app has posted.
        nMgr.cancelAll();
        if (notificationBackground != null)
            notificationBackground = null;
        mActivity = null;
    }

    /**
     * Uses the value AudioUtil.getTimeRemaining derives from the item's declared duration when the
     * Menu has one, otherwise the player's own duration in milliseconds; setRememberSpot divides
     * the result by 1000 and stores it as both position and length to mark an item finished.
     */
    private long getFullDurationTime(Menu menu) {
        if (!AppUtils.isEmpty(menu) && !AppUtils.isEmpty(menu.getDuration()))
            return AudioUtil.getTimeRemaining(menu.getDuration());
        return player.getDuration();
    }

    /**
     * Calls onDestroy directly when clients unbind, so unbinding stops playback and removes the
     * notification instead of leaving the player running on its own.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        onDestroy();
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Removing the app's task from recents also tears playback down through onDestroy.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        onDestroy();
    }

    /**
     * Builds the queue in menus, a new track selector and player over it, the notification and the
     * media session, then starts playing. saveSearchValue picks the source: empty means the tapped
     * item's feed (or a MazId feed's items), "isSave" the saved list, "isSearch" the search
     * results; any other value leaves menus as it was. onStartCommand calls releasePlayer before
     * this, so the previous player is gone when the field is reassigned.
     */
    private void prepareAudioPlayer(Context context, String identifier, int position, String saveSearchValue) {
        // A null identifier or an item with no parent returns here, before any player is created.
        if (AppUtils.isEmpty(saveSearchValue)) {
            if (identifier == null)
                return;
            Menu menu = AppFeedManager.getParent(identifier);
            if (menu == null)
                return;
            // mazIdIdentifier comes from the start intent; when it names a MazId feed, that feed's
            // items are used instead of the parent's children and position is recomputed from the
            // identifier.
            Menu mazIdFeed = AppFeedManager.getItem(mazIdIdentifier);
            if (MazIdUtils.isMazIdFeedType(mazIdFeed, false)) {
                menus = MazIdUtils.getMazIdFeedItems(mazIdFeed);
                if (!AppUtils.isEmpty(menus)) {
                    // The tapped item's index replaces the passed position; if no identifier
                    // matches, the passed position is kept.
                    for (int j = 0; j < menus.size(); j++) {
                        Menu m = menus.get(j);
                        if (m.getIdentifier().equals(identifier)) {
                            position = j;
                            break;
                        }
                    }
                    menus = AudioUtil.getSaveAudioMenus(menus, position);
                }
            } else {
                menus = AppFeedManager.getMenus(menu.getIdentifier());
                if (!AppUtils.isEmpty(menus)) {
                    for (int j = 0; j < menus.size(); j++) {
                        Menu m = menus.get(j);
                        if (m.getIdentifier().equals(identifier)) {
                            position = j;
                            break;
                        }
                    }
                    // Trims the queue to start at the tapped item: with children A, B, C, D and
                    // identifier C, position becomes 2 and menus becomes C, D, so window 0 is C.
                    List<Menu> slice = menus.subList(position, menus.size());
                    menus = new ArrayList<>(slice);
                }
            }
        } else if ("isSave".equalsIgnoreCase(saveSearchValue)) {
            menus = CachingManager.getSaveItemList();
            if (!AppUtils.isEmpty(menus)) {
                menus = AudioUtil.getSaveAudioMenus(menus, position);
            }
        } else if ("isSearch".equalsIgnoreCase(saveSearchValue)) {
            menus = CachingManager.getSearchResult();
            if (!AppUtils.isEmpty(menus)) {
                menus = AudioUtil.getSearchAudioMenus(menus, position);
            }
        }

        // A fresh track selector and player are built for every queue; dataSourceFactory is also
        // reused as the reader behind the download cache in the offline branch.
        RenderersFactory renderersFactory =
                ExoplayerUtil.buildRenderersFactory(this, false);
        dataSourceFactory = ExoplayerUtil.getDataSourceFactory(this);
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();

        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(
                dataSourceFactory);
        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectorParameters);
        player = new SimpleExoPlayer.Builder(this, renderersFactory)
                .setMediaSourceFactory(defaultMediaSourceFactory)
                .setTrackSelector(trackSelector)
                .build();

        List<MediaItem> mediaItems = new ArrayList<>();
        // Online, each item with a content URL becomes a MediaItem that the player resolves
        // through defaultMediaSourceFactory.
        if (AppUtils.isInternetAvailableOnDevice()) {
            if (!AppUtils.isEmpty(menus)) {
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        MediaItem.Builder builder = new MediaItem.Builder();
                        builder.setUri(Uri.parse(menu.getContentUrl()));
                        MediaItem mediaItem = builder.build();
                        mediaItems.add(mediaItem);
                    }
                }
            }
        } else {
            if (!AppUtils.isEmpty(menus)) {

                // The cache-backed factory only wraps each local file in a ProgressiveMediaSource
                // whose MediaItem is taken back out; setMediaItems below resolves that item again
                // through the player's own media source factory.
                CacheDataSource.Factory factory = new CacheDataSource.Factory();
                factory.setCache(DownloadUtil.getCache(context)).setCacheReadDataSourceFactory(dataSourceFactory);
                ArrayList<Menu> playableMenus = new ArrayList<>();
                // Offline: play the previously downloaded files
                for (Menu menu : menus) {
                    if (!AppUtils.isEmpty(menu.getContentUrl())) {
                        String downloadUrl = menu.getContentUrl();
                        // The extension is the text after the last dot of the URL, or after its
                        // last slash where that comes later, as DownloadAudio names the file.
                        String extension = downloadUrl.substring(Math.max(downloadUrl.lastIndexOf("."), downloadUrl.lastIndexOf("/")) + 1);
                        // Looks up Audios/<identifier>.<extension> on external storage: a URL
                        // ending in /ep.mp3 for identifier 42 gives Audios/42.mp3.
                        File externalDirectory = FileManager.getFileOnExternalDirectory("Audios" + File.separator + menu.getIdentifier() + "." + extension);
                        if (externalDirectory != null) {
                            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(factory)
                                    .createMediaSource(MediaItem.fromUri(Uri.fromFile(externalDirectory)));
                            // Items whose file is missing are skipped; menus is narrowed to the
                            // queued items below so window indexes line up with menu positions.
                            mediaItems.add(mediaSource.getMediaItem());
                            playableMenus.add(menu);
                        }
                    }
                }
                // If no item has a downloaded file, menus keeps its full list while the player
                // receives no items.
                if (!playableMenus.isEmpty())
                    menus = playableMenus;
            }
        }

        // Passing true to setAudioAttributes makes the player handle audio focus itself, pausing
        // when another app takes focus.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build();
        player.setAudioAttributes(audioAttributes, true);
        player.setMediaItems(mediaItems);
        player.prepare();
        // Seeds the state read by onPlayWhenReadyChanged, which can fire before this new player's
        // first onPlaybackStateChanged.
        playbackStat = Player.STATE_IDLE;
        player.addListener(this);
        player.setPlayWhenReady(true);
        // App-wide flags tell other screens that audio is active; pauseAudio, playAudio and
        // onDestroy update them later.
        MyApplication.setIsAudioPlaying(true);
        MyApplication.setAudioPlay(true);

        // The first queue item decides the locked flag, is logged, counts a metered view and may
        // start the locked-feed countdown.
        if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
            MyApplication.setIsLockedAudioPlaying(AudioUtil.isLocked(menus.get(0).getIdentifier()));
            AudioEventLogger.logMazInternalEvent(menus.get(0));
            updateViewCounter(menus.get(0));
            startTimeMetering(menus.get(0));
        }
        notificationBackground = null;
        // Uses channel playback_channel named after the app and notification id 1; the adapter
        // reads title, text, icon and tap intent from menus at the player's current window index.
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(context,
                "playback_channel", R.string.app_name, 0, 1,
                new PlayerNotificationManager.MediaDescriptionAdapter() {

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        if (!AudioUtil.isLocked(menus.get(0).getIdentifier())) {
                            MyApplication.setIsAudioPlaying(player.getPlayWhenReady());
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.putExtra("notificationIdentifier", menus.get(player.getCurrentWindowIndex()).getIdentifier());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Request code 0 with FLAG_UPDATE_CURRENT makes each rebuild replace
                            // the extras of the same pending intent, so it carries the latest
                            // identifier.
                            return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        return null;
                    }

                    @Override
                    public String getCurrentContentText(Player player) {
                        return menus.get(player.getCurrentWindowIndex()).getSummary();
                    }

                    @Override
                    public String getCurrentContentTitle(Player player) {
                        Menu menu = menus.get(player.getCurrentWindowIndex());
                        return menu != null ? menu.getTitle() : "";
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        if (notificationBackground == null) {
                            Menu menu = menus.get(player.getCurrentWindowIndex());
                            if (audioServiceCallbacks != null && menu != null) {
                                audioServiceCallbacks.setAudioModel(new CurrentAudio(menu.getIdentifier(), menu.getTitle(), menu.getImage(), menu.getImageAltTag(), AudioUtil.getDateLabel(menu)));
                            }
                            // Bounds and empty checks guard the image lookup; the placeholder is
                            // shown while loading and on load failure.
                            if (menus != null && player.getCurrentWindowIndex() < menus.size() && AppUtils.isNotEmpty(menus.get(player.getCurrentWindowIndex()).getImage())) {
                                Glide.with(context).asBitmap()
                                        .load(menus.get(player.getCurrentWindowIndex()).getImage())
                                        .apply(new RequestOptions().override(600, 200).placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL))
                                        .into(new CustomTarget<Bitmap>(600, 200) {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                notificationBackground = resource;
                                                callback.onBitmap(notificationBackground);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }
                                        });

                            }
                        }
                        return notificationBackground;
                    }
                }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
                Log.d(TAG, "onNotificationCancelled: ");
                startForeground(notificationIdGlobal, notificationGlobal);
                stopSelf();
            }

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
                // Remembers each posted notification and promotes the service to the foreground
                // with it, keeping playback alive while the app is in the background.
                notificationIdGlobal = notificationId;
                notificationGlobal = notification;
                startForeground(notificationIdGlobal, notificationGlobal);
            }
        });
        // Must follow creation of playerNotificationManager, since settingNotificationControls
        // attaches the player and media session to it; the receiver registered next is
        // unregistered in releasePlayer.
        settingNotificationControls();
        registerReciever();
    }

    /**
     * Counts a view only when metering is configured, then lets the callbacks refresh their
     * metering display for that item.
     */
    private void updateViewCounter(Menu menu) {
        if (MeteringManager.isMeteringExist()) {
            MeteringManager.updateViewCount(menu.getIdentifier());
            if (audioServiceCallbacks != null)
                audioServiceCallbacks.updateViewMetering(menu);
        }
    }

    public void setCallbacks(AudioServiceCallbacks callback) {
        audioServiceCallbacks = callback;
    }

    /**
     * Registers on the app's LocalBroadcastManager, so only broadcasts sent inside this process
     * reach the receiver.
     */
    private void registerReciever() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("player_pause");
        intentFilter.addAction("player_kill");
        intentFilter.addAction("player_resume");
        intentFilter.addAction("player_state");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "player_pause":
                        MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                        pauseAudio();
                        if (audioServiceCallbacks != null)
                            audioServiceCallbacks.getPlayerState(false);
                        break;
                    case "player_kill":
                        String identifier = intent.getStringExtra("keyIdentifier");
                        if (AppUtils.isEmpty(identifier)) {
                            if (audioServiceCallbacks != null)
                                audioServiceCallbacks.removePlayerView(false);
                            onDestroy();
                        } else {
                            // An identifier naming any other item leaves playback running.
                            Menu mMenu = menus.get(player.getCurrentWindowIndex());
                            if (identifier.equalsIgnoreCase(mMenu.getIdentifier())) {
                                if (audioServiceCallbacks != null)
                                    audioServiceCallbacks.removePlayerView(false);
                                onDestroy();
                            }
                        }
                        break;
                    case "player_state":
                        if (player != null)
                            MyApplication.setIsToBeResumed(player.getPlayWhenReady());
                        break;
                }
            }
        }
    };

    /**
     * Saves the resume spot, releases the media session and persists remaining locked time; with
     * isRestart true it also logs end and percent-played events for the current item. It then
     * stops, releases and nulls the player. onPlaybackStateChanged passes false because it has
     * already logged the finished item. The receiver and notification are detached only when a
     * player exists.
     */
    private void releasePlayer(boolean isRestart) {
        // Runs before player.stop so the current position is still readable.
        setRememberSpot(false, null);
        if (null != mediaSession)
            mediaSession.release();
        if (player != null) {
            int index = player.getCurrentWindowIndex();
            persistTimeOnSharedPreference(index);
            if (isRestart) {
                Menu menu = menus.get(player.getCurrentWindowIndex());
                // The third argument is true for queues of more than one item.
                AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentWindowIndex(), !(menus.size() == 1), saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, getPercentage(), saveSearchValue, isMazIdFeedSaveType);
            }
            player.setPlayWhenReady(false);
            // Removing the listener first means stop and release report no further events to this
            // service.
            player.removeListener(this);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            if (playerNotificationManager != null) {
                // Detaching the player lets the notification manager drop it; a new manager is
                // created by the next prepareAudioPlayer.
                playerNotificationManager.setPlayer(null);
                playerNotificationManager = null;
            }

            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Current position as a whole percentage of the duration, truncated: 90000 ms into a 240000 ms
     * item gives 37.5, stored as 37.
     */
    private int getPercentage() {
        return player != null ? (int) (((float) player.getCurrentPosition() / (float) player.getDuration()) * 100) : 0;
    }

    /**
     * For an item whose parent feed is locked, stops the countdown and, unless access has expired,
     * stores the milliseconds left so showCounterForLockedFeed resumes from that amount next time.
     */
    private void persistTimeOnSharedPreference(int index) {
        if (menus != null && !menus.isEmpty() && index < menus.size()) {
            Menu item = AppFeedManager.getParent(menus.get(index).getIdentifier());
            if (item != null && item.isLocked()) {
                cancelFeedCountTimer();
                if (!AppUtils.isExpired(item, PurchaseHelper.getInstance()))
                    PersistentManager.setFeedUnLockedTime(item.getIdentifier(), String.valueOf(mPersistTime));
            }
        }
    }

    /**
     * Dispatches on the int extra key_player; a missing extra gives -1 and matches no case.
     * START_STICKY asks the system to recreate the service after it is killed, redelivering with a
     * null intent, hence the null check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            int actionCode = intent.getIntExtra("key_player", -1);
            switch (actionCode) {
                // Loads a new queue: reads the target item, position, source and MazId feed,
                // releases the current player with end logging, builds the new one, and refreshes
                // the notification after a one-second delay on the main thread's looper.
                case 105:
                    String identifier = intent.getStringExtra("key_identifier");
                    int position = intent.getIntExtra("key_position", 0);
                    saveSearchValue = intent.getStringExtra("key_save_search");
                    mazIdIdentifier = intent.getStringExtra("key_maz_id_feed");
                    isMazIdFeedSaveType = MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier));
                    releasePlayer(true);
                    prepareAudioPlayer(context, identifier, position, saveSearchValue);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNotification();
                        }
                    }, 1000);
                    break;
                // Play and pause first re-promote the service with the last posted notification.
                case 100:
                    isRestart = intent.getBooleanExtra("key_restart", false);
                    startForeground(notificationIdGlobal, notificationGlobal);
                    playAudio();
                    break;
                case 101:
                    isRestart = intent.getBooleanExtra("key_restart", false);
                    startForeground(notificationIdGlobal, notificationGlobal);
                    pauseAudio();
                    break;
                case 104:
                    // key_seek is a percentage of the duration: 25 on a 200000 ms item seeks to
                    // 50000 ms.
                    int seekValue = intent.getIntExtra("key_seek", 0);
                    if (player != null) {
                        seekAudio(player.getDuration() * seekValue / 100);
                    }
                    break;
                case 102:
                    // key_skip is a signed offset in milliseconds from the current position, so
                    // -15000 rewinds 15 seconds.
                    int swipeSeekValue = intent.getIntExtra("key_skip", 0);
                    if (player != null) {
                        seekAudio(player.getCurrentPosition() + swipeSeekValue);
                    }
                    break;
                case 103:
                    // key_speed defaults to normal speed 1.0; the single-argument
                    // PlaybackParameters keeps pitch at 1.
                    float speed = intent.getFloatExtra("key_speed", 1.0f);
                    speedAudio(speed);
                    break;
                case 106:
                    isRestart = false;
                    break;

                case 107:
                    // Stop command: re-enters the foreground, then tears everything down through
                    // onDestroy.
                    startForeground(notificationIdGlobal, notificationGlobal);
                    onDestroy();
                    break;
                case 108:
                    startForeground(notificationIdGlobal, notificationGlobal);
                    // Pushes the current item's details to the callbacks when both a client and a
                    // player are present.
                    isRestart = true;
                    if (audioServiceCallbacks != null && player != null) {
                        // Assumes a loaded queue; sent before a queue exists this
                        // throws.
                        Menu menu = menus.get(player.getCurrentWindowIndex());
                        audioServiceCallbacks.setAudioModel(new CurrentAudio(menu.getIdentifier(), menu.getTitle(), menu.getImage(), menu.getImageAltTag(), AudioUtil.getDateLabel(menu)));
                    }
                    break;
                case 109:
                    // Jumps to the start of the next queue item; on the last item
                    // getNextWindowIndex returns C.INDEX_UNSET (-1), so nothing happens.
                    if (player != null && (player.getNextWindowIndex() != -1))
                        player.seekTo(player.getNextWindowIndex(), 0L);
                    break;
            }
        }

        return START_STICKY;
    }

    /**
     * invalidate makes PlayerNotificationManager rebuild the notification, which queries the
     * description adapter again.
     */
    private void updateNotification() {
        if (playerNotificationManager != null)
            playerNotificationManager.invalidate();
    }

    private void speedAudio(float speed) {
        if (player != null) {
            PlaybackParameters parameters = new PlaybackParameters(speed);
            player.setPlaybackParameters(parameters);
        }
    }

    /**
     * Records a resume point in seconds for menu, or for the current item when menu is null. With
     * isFullProgress the item's full duration is stored as both position and length so it reads as
     * finished, and the callbacks are told the item completed; otherwise the current position and
     * player duration are stored, so 45000 ms of 180000 ms becomes 45.0 of 180.0. Nothing is saved
     * at position 0 or when the window index is outside menus.
     */
    private void setRememberSpot(boolean isFullProgress, Menu menu) {
        if (player != null && player.getCurrentPosition() > 0 && player.getCurrentWindowIndex() < menus.size()) {
            if (menu == null)
                menu = menus.get(player.getCurrentWindowIndex());
            RememberSpot instance = RememberSpot.getInstance(context);
            instance.setRememberSpotForItem(menu, isFullProgress ? getFullDurationTime(menu) / 1000f : (float) player.getCurrentPosition() / 1000f,
                    isFullProgress ? getFullDurationTime(menu) / 1000f : (float) player.getDuration() / 1000f,
                    menu.getIdentifier());
            if (isFullProgress && audioServiceCallbacks != null)
                audioServiceCallbacks.completeItemProgress(menu.getIdentifier());
        }
    }
    /**
     * Only clears playWhenReady, so the player keeps its position and the STATE_READY handling in
     * onPlayWhenReadyChanged updates callbacks and foreground state.
     */
    private void pauseAudio() {
        if (player != null) {
            player.setPlayWhenReady(false);
            MyApplication.setIsAudioPlaying(false);
            updateNotification();
        }

    }

    /**
     * Sets playWhenReady and the app-wide flag; the listener then reports the resumed state to the
     * callbacks.
     */
    private void playAudio() {
        if (player != null) {
            player.setPlayWhenReady(true);
            MyApplication.setIsAudioPlaying(true);
            updateNotification();
        }
    }

    private void seekAudio(long value) {
        if (player != null)
            player.seekTo(value);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    /**
     * Last values seen by the two listener callbacks; each callback reads the other's value
     * because play intent and playback state arrive separately.
     */
    boolean playWhenReady = false;
    int playbackStat = 0;

    /**
     * On STATE_ENDED the whole queue has finished, so the last item is marked complete, logged at
     * 100 percent, the player is released without further logging and the view is removed. On
     * STATE_READY the callbacks get the play intent; while paused the service leaves the
     * foreground but keeps its notification.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        playbackStat = playbackState;
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_ENDED: {
                // menus.size() - 1 names the last item, index 3 in a four-item queue; the
                // multi-item flag is false only for a single-item queue.
                Menu menu = menus.get(menus.size() - 1);
                setRememberSpot(true, null);
                AudioEventLogger.logAudioEndTimedEvent(menu, menus.size() - 1, !(menus.size() == 1), saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                // Passing false keeps releasePlayer from logging the end events a second time for
                // the same item.
                releasePlayer(false);
                if (audioServiceCallbacks != null)
                    audioServiceCallbacks.removePlayerView(false);
                break;
            }
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                if (audioServiceCallbacks != null)
                    audioServiceCallbacks.getPlayerState(playWhenReady);
                if (!playWhenReady) {
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();
                }

                if (player != null)
                    MyApplication.setIsToBeResumed(playWhenReady);
                break;
        }
    }

    /**
     * Stores the new play intent and repeats the state handling of onPlaybackStateChanged using
     * the last seen state, so pausing or resuming while ready updates callbacks, foreground status
     * and the notification.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        this.playWhenReady = playWhenReady;
        switch (playbackStat) {
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_ENDED: {
                Menu menu = menus.get(menus.size() - 1);
                setRememberSpot(true, null);
                AudioEventLogger.logAudioEndTimedEvent(menu, menus.size() - 1, !(menus.size() == 1), saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                releasePlayer(false);
                if (audioServiceCallbacks != null)
                    audioServiceCallbacks.removePlayerView(false);
                break;
            }
            case Player.STATE_IDLE:
                break;
            case Player.STATE_READY:
                if (audioServiceCallbacks != null)
                    audioServiceCallbacks.getPlayerState(playWhenReady);
                if (!playWhenReady) {
                    stopForeground(false);
                    updateNotification();
                } else {
                    updateNotification();
                }

                if (player != null)
                    MyApplication.setIsToBeResumed(playWhenReady);
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "onPlayerError: ", error);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    /**
     * Serves as the item-change hook: seeks the new item to its remembered spot, clears the cached
     * icon, marks the previous item complete, skips items no longer saved, applies metering to
     * locked items and logs the start of the new item. Returns early when there is no queue or no
     * player.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.d(TAG, "onTracksChanged: ");
        if (this.menus == null || player == null) {
            return;
        }

        // Resumes from the saved spot before any completion is recorded for the new item.
        getRememberSpot();
        notificationBackground = null;
        Log.d("AudioSessionList", "onTracksChanged: " + player.getCurrentWindowIndex());
        // Reaching window n greater than 0 means window n - 1 played out or was skipped, so it is
        // recorded as complete and logged at 100 percent; for a save queue only while it is still
        // in the save list.
        if (player.getCurrentWindowIndex() > 0) {
            Menu lastMenu = menus.get(player.getCurrentWindowIndex() - 1);
            Log.d("AudioSessionList", "Menu: " + lastMenu.getTitle());
            boolean isSafe = true;
            // isSafe stays true when the save list is empty, so the previous item is still
            // recorded.
            if (("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType)) {
                ArrayList<String> saveList = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(saveList)) {
                    isSafe = saveList.contains(lastMenu.getIdentifier());
                }
            }
            if (isSafe) {
                setRememberSpot(true, lastMenu);
                AudioEventLogger.logAudioEndTimedEvent(lastMenu, player.getCurrentWindowIndex() - 1, !((player.getCurrentWindowIndex() - 1) == 0), saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logAudioPlayedInPercentageEvent(lastMenu, 100, saveSearchValue, isMazIdFeedSaveType);
            }
        }

        // Skip items that were removed from the save list meanwhile
        if ("isSave".equalsIgnoreCase(saveSearchValue) || MazIdUtils.isMazIdFeedTypeSave(AppFeedManager.getItem(mazIdIdentifier))) {
            // An empty save list skips nothing; otherwise a current item no longer saved is jumped
            // over after recording the saved item before it, and on the last item playback is torn
            // down instead.
            ArrayList<String> saveList = CachingManager.getSaveList();
            if (!AppUtils.isEmpty(saveList) && !saveList.contains(menus.get(player.getCurrentWindowIndex()).getIdentifier())) {
                if (player.getNextWindowIndex() != -1) {
                    Menu menu = player.getCurrentWindowIndex() > 0 ? menus.get(player.getCurrentWindowIndex() - 1) : null;
                    if (menu != null && !AppUtils.isEmpty(saveList) && saveList.contains(menu.getIdentifier())) {
                        setRememberSpot(true, menu);
                        AudioEventLogger.logAudioEndTimedEvent(menu, player.getCurrentWindowIndex() - 1, !((player.getCurrentWindowIndex() - 1) == 0), saveSearchValue, isMazIdFeedSaveType);
                        AudioEventLogger.logAudioPlayedInPercentageEvent(menu, 100, saveSearchValue, isMazIdFeedSaveType);
                    }
                    // Each skip moves to the start of the next window.
                    player.seekTo(player.getNextWindowIndex(), 0L);
                } else {
                    if (audioServiceCallbacks != null)
                        audioServiceCallbacks.removePlayerView(false);
                    onDestroy();
                    return;
                }
            }
        }

        // Metering checks and start logging run only while a client has registered callbacks.
        if (audioServiceCallbacks != null) {
            Menu menu = menus.get(player.getCurrentWindowIndex());
            // A locked item under metering that fails AudioUtil.isMeteringConditionVerify is
            // paused and the full player collapsed, and no start event is logged for it.
            if (AudioUtil.isLocked(menu.getIdentifier()) && MeteringManager.isMeteringExist()) {
                if (!AudioUtil.isMeteringConditionVerify(mActivity, menu.getIdentifier(), player.getCurrentWindowIndex(), menu.getType())) {
                    pauseAudio();
                    if (audioServiceCallbacks != null)
                        audioServiceCallbacks.collapseFullPlayerView();
                    return;
                }
            }
            audioServiceCallbacks.setAudioModel(new CurrentAudio(menu.getIdentifier(), menu.getTitle(), menu.getImage(), menu.getImageAltTag(), AudioUtil.getDateLabel(menu)));
            // Save queues log and count views only for items that are still saved.
            if (!("isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType)) {
                AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentWindowIndex(), player.getCurrentWindowIndex() != 0, saveSearchValue, isMazIdFeedSaveType);
                AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                updateViewCounter(menu);
            } else {
                ArrayList<String> saveList = CachingManager.getSaveList();
                if (!AppUtils.isEmpty(saveList) && saveList.contains(menu.getIdentifier())) {
                    AudioEventLogger.logAudioStartTimedEvent(menu, player.getCurrentWindowIndex(), player.getCurrentWindowIndex() != 0, saveSearchValue, isMazIdFeedSaveType);
                    AudioEventLogger.logScreenEvents(menu, saveSearchValue, isMazIdFeedSaveType);
                    updateViewCounter(menu);
                }
            }

        }
    }

    /**
     * Reads the saved seconds and fraction for the current item; a fraction of 1 or more means it
     * was finished, so it restarts from 0, while 42.5 s saved at 0.3 seeks to 42500 ms.
     */
    private void getRememberSpot() {
        if (player != null) {
            RememberSpot mRememberSpot = RememberSpot.getInstance(context);
            Menu menu = menus.get(player.getCurrentWindowIndex());
            float seek = mRememberSpot.getCurrentTimeInSeconds(menu);
            float perc = mRememberSpot.getPercentage(menu);
            if (perc >= 1) {
                seek = 0;
            }
            if (seek > 0)
                seekAudio((long) (seek * 1000));
        }
    }

    /**
     * Attaches the player to the notification and creates an active media session whose token the
     * notification carries; a MediaSessionConnector mirroring the player into the session is set
     * up only on Android 11 (API 30) and newer. An empty queue returns early with no controls or
     * session attached.
     */
    private void settingNotificationControls() {
        if (menus == null || menus.size() == 0) {
            return;
        }
        hideNotificationControllers(AudioUtil.isLocked(menus.get(0).getIdentifier()));
        playerNotificationManager.setPlayer(player);
        mediaSession = new MediaSessionCompat(context, "audio_player");
        mediaSession.setActive(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mediaSessionConnector = new MediaSessionConnector(mediaSession);
            mediaSessionConnector.setPlayer(player);
        }
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());
    }

    /**
     * Locked content gets no next, previous or play/pause buttons; the stop button is hidden in
     * both cases.
     */
    private void hideNotificationControllers(boolean isLocked) {
        if (playerNotificationManager != null) {
            playerNotificationManager.setUseNextAction(!isLocked);
            playerNotificationManager.setUsePreviousAction(!isLocked);
            playerNotificationManager.setUseStopAction(false);
            playerNotificationManager.setUsePlayPauseActions(!isLocked);
        }
    }

    /**
     * Needed before metering checks in onTracksChanged, which pass this activity on.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;

    }

    /**
     * Counts down the unlocked time of a locked feed in one-second ticks; when it runs out it
     * marks the feed expired, pauses, saves the spot and locks the player view.
     */
    private class FeedCountDown extends CountDownTimer {

        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            cancelFeedCountTimer();
            // index stays 0 when the player or queue is unavailable.
            int index = 0;
            if (player != null && menus != null && !menus.isEmpty() && menus.size() > player.getCurrentWindowIndex()) {
                index = player.getCurrentWindowIndex();
                // Storing EXPIRED makes showCounterForLockedFeed start no timer for this feed
                // afterwards.
                PersistentManager.setFeedUnLockedTime(AppFeedManager.getParent(menus.get(index).getIdentifier()).getIdentifier(), EXPIRED);
                GoogleAnalyaticHandler.meteringExpiredLogEvent(menus.get(index));
            }
            pauseAudio();
            setRememberSpot(false, null);
            if(audioServiceCallbacks != null){
                audioServiceCallbacks.collapseFullPlayerView();
                audioServiceCallbacks.lockPlayer(menus.get(index));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Kept so releasePlayer can persist the remaining time, about 45000 fifteen seconds
            // into a 60000 ms countdown.
            mPersistTime = millisUntilFinished;
        }
    }

    /**
     * Nulling after cancel lets showCounterForLockedFeed create a new timer with a new duration.
     */
    private void cancelFeedCountTimer() {
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
        }
    }

    /**
     * Resets metering's date state, then starts the unlocked-time countdown only for a locked item
     * when no metering is configured, so metering and the timed unlock do not both run.
     */
    private void startTimeMetering(Menu menu) {
        MeteringManager.resetDate(context);
        if (AudioUtil.isLocked(menu.getIdentifier()) && !MeteringManager.isMeteringExist()) {
            showCounterForLockedFeed(AppFeedManager.getParent(menu.getIdentifier()));
        }
    }

    /**
     * Drives the timed unlock from the per-feed stored string: LOCKED or empty starts a fresh
     * countdown of MenuAccess.getTimed() seconds stored as milliseconds, or stores LOCKED when
     * that value is 0; EXPIRED does nothing; any other value resumes a countdown from that many
     * milliseconds. A timed value of 300 stores and counts down 300000.
     */
    private void showCounterForLockedFeed(Menu parent) {
        if (AppUtils.isEmpty(parent))
            return;
        String lock = PersistentManager.getFeedUnLockedTime(parent.getIdentifier());
        MenuAccess menuAccess = parent.getMenuAccess();
        long timed;
        switch (lock) {
            case LOCKED:
            case EMPTY:
                if (menuAccess != null) {
                    timed = (menuAccess.getTimed()) * 1000;
                    if (timed != 0) {
                        PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), String.valueOf(timed));
                        if (feedCountDown == null)
                            feedCountDown = new FeedCountDown(timed, 1000);
                        // A timer that already exists is restarted with its original duration
                        // rather than replaced.
                        feedCountDown.start();
                    } else {
                        PersistentManager.setFeedUnLockedTime(parent.getIdentifier(), LOCKED);
                    }
                }
                break;
            case EXPIRED:
                break;
            default:
                // The stored value is the remaining unlocked time in milliseconds
                if (player != null && menus != null)
                    GoogleAnalyaticHandler.meteringStartLogEvent(parent, menus.get(player.getCurrentWindowIndex()));
                // Long.valueOf throws NumberFormatException for a stored string that is not a
                // number.
                timed = Long.valueOf(lock);
                if (feedCountDown == null)
                    feedCountDown = new FeedCountDown(timed, 1000);
                feedCountDown.start();
                break;
        }
    }

}
