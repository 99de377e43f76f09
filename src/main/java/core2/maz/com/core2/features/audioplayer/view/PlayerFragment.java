/*
 * Shows the current audio as a small player bar that a bottom sheet can expand into a large
 * player. Playback commands go to AudioPlayerService as startService intents carrying an integer
 * "key_player" code plus extras. onCreate binds the service. Once connected, the fragment
 * registers itself as the service's callbacks and sends the start command, then 500 ms later reads
 * the ExoPlayer from the binder to fill the time fields and start a one-second progress timer. The
 * service calls back through methods such as setAudioModel, getPlayerState and lockPlayer to
 * update both views. Sliding the sheet cross-fades the two players and moves a separate logo image
 * between the small and large logo positions; closing animates the root view down, then asks the
 * host activity to remove the fragment.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.torritra.customLayouts.image.CacheStrategy;
import com.torritra.customLayouts.image.ImageLoaderCallbacks;
import com.torritra.customLayouts.image.ImageOptions;
import com.torritra.customLayouts.image.MazImageView;
import com.torritra.customLayouts.image.Priority;
import com.torritra.customLayouts.image.TransformImage;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.AudioPlayerService;
import core2.maz.com.core2.features.audioplayer.AudioServiceCallbacks;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.GlobalPlayerManager;
import core2.maz.com.core2.features.audioplayer.audioutils.SettingsContentObserver;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;
import core2.maz.com.core2.features.audioplayer.model.PlayBack;
import core2.maz.com.core2.features.audioplayer.model.PlayerConfig;
import core2.maz.com.core2.features.audioplayer.model.PlayerState;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.ui.activities.ImageViewActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PdfViewerActivity;
import core2.maz.com.core2.ui.activities.SearchActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio player fragment with a small and a full (bottom sheet) player view.
 * Use the {@link PlayerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlayerFragment extends Fragment implements PlayBack, AudioServiceCallbacks {

    /**
     * Bundle keys under which newInstance stores the arguments that onCreate reads back.
     */
    private static final String ARG_MENU_IDENTIFIER = "identifier";
    private static final String ARG_MENU_POSITION = "position";
    private static final String ARG_SAVE_SEARCH_KEY = "saveSearchKey";
    private static final String ARG_MAZ_ID_FEED_KEY = "mazIdFeedKey";
    public static final String TAG = "PlayerFragment";
    private static final String ARG_SELECTED_TAB = "selectedTab";
    private static final String ARG_SHOW_GLOBAL_CTA = "showGlobalCta";
    /**
     * Slide offsets from 0.80 to 1 show the collapse drawable on the large player's collapse icon;
     * lower offsets show the flat one (see playerTransition).
     */
    public static final double BOUNDARY_LOW = 0.80;
    public static final int BOUNDARY_HIGH = 1;
    /**
     * Differences in width, height, top and left between the moving logo and the large logo,
     * measured once in generateAnimateValues and scaled by the slide offset in imageTransition.
     */
    private float totalWidth, totalHeight, totalTop, totalLeft;
    /**
     * Position of ivTranslate at slide offset 0, the start point of the logo interpolation.
     */
    private float currentLeft, currentTop;
    /**
     * Alpha threshold for the small player: below it the small player is hidden and set FULL,
     * above it shown and set SMALL; exactly 0.20 changes nothing.
     */
    public static final double BOUNDARY_ALPHA = 0.20;
    /**
     * Duration in milliseconds of the slide-down animation in closePlayerAnimation.
     */
    public static final int ANIM_SLIDE_DOWN_DURATION = 400;
    /**
     * Delay in milliseconds before setUpViews auto-expands the sheet when an identifier was given.
     */
    public static final int DEFAULT_FULL_PLAYER_VIEW_DELAY = 250;

    @BindView(R.id.btnCLose)
    Button   btnClose;
    @BindView(R.id.ivTranslate)
    public MazImageView ivTranslate;
    @BindView(R.id.swipeLayout)
    SwipeLayout     swipeLayout;
    @BindView(R.id.cpvsPlayerLarge)
    public CustomPlayerViewLarge cpvsPlayerLarge;
    @BindView(R.id.cpvsPlayerSmall)
    public CustomPlayerViewSmall cpvsPlayerSmall;
    @BindView(R.id.bottom_sheet)
    RelativeLayout bottomSheet;

    @BindView(R.id.clCanvas)
    CoordinatorLayout clCanvas;
    @BindView(R.id.bottom_wrapper)
    FrameLayout       bottomWrapper;

    /**
     * Created in setUpViews, so hideFullPlayerView, isFullPlayerView, toggleBottomSheet and
     * lockPlayer need the view to have been created.
     */
    BottomSheetBehavior sheetBehavior;

    private OnFragmentInteractionListener mListener;

    /**
     * When non-null, the service connection sends the start command with this item and the sheet
     * auto-expands; when null, code 108 is sent instead and the sheet stays collapsed.
     * updatePlaylist replaces it.
     */
    private String mIdentifier;
    /**
     * The value "isSave" (case-insensitive) stops updateViewMetering and setTime from calling
     * MainActivity.handleCta.
     */
    private String mSaveSearchKey = "";
    private String mazIdFeedIdentifier = "";
    private AudioManager audioManager = null;
    /**
     * Null until onServiceConnected; bindAudioService binds only while it is null, and setTime
     * reads the ExoPlayer instance from it.
     */
    private AudioPlayerService.AudioServiceBinder audioServiceBinder = null;
    Unbinder                        unbinder;
    /**
     * Single intent reused by most playback commands. Each command overwrites "key_player" and its
     * own extras, so extras put by earlier commands stay attached. It is created in setUpViews.
     */
    private Intent                  audioIntent;
    private boolean isSwipeOpen = false;
    private float sX = -1;
    private float sY = -1;
    /**
     * Set by the service through setAudioModel; if it arrives before the views exist, setUpViews
     * applies it once they are bound.
     */
    private CurrentAudio currentAudio = null;
    /**
     * Cleared in landscape (onCreateView) and by lockPlayer. While false, the sheet callback
     * forces every state back to collapsed, and toggleBottomSheet only acts for a locked menu.
     */
    public boolean enableFullPlayer = true;
    /**
     * Set by updatePlaylist so the next play() skips its play broadcast once; play() clears it
     * again.
     */
    private boolean isPlayListUpdate = false;

    //full view image
    private int wFinal, wCurrent;
    private float hCurrent;
    /**
     * Computed as wFinal / wCurrent with int operands before widening, so widths 300 and 120 give
     * 2.0.
     */
    private float scaleFactor;
    private ImageView ivLogoLarge;

    /**
     * Forwarded to the service as "key_position" in the start command.
     */
    private int mPosition;
    private int mSelectedTabPosition;
    private boolean showGlobalCta;
    /**
     * Taken from the binder in setTime. Until then it is null, so isPlaying returns false and both
     * progress getters return 0.
     */
    private SimpleExoPlayer simpleExoPlayer;
    /**
     * Captured once in onCreate and used as the context for GlobalPlayerManager calls.
     */
    private Activity activity;
    /**
     * Set by lockPlayer and cleared when the service connects or when play() finds it no longer
     * locked. While set, play() and toggleBottomSheet close the player instead of playing or
     * expanding.
     */
    private Menu lockedMenu;
    /**
     * Button color from the cached app feed, resolved in constructPlayerConfig.
     */
    private int tintColor;
    /**
     * The current progress timer; startProgressTimer cancels it before scheduling a replacement.
     */
    private Timer mProgressTimer;

    /**
     * Root view of the fragment, translated downward by closePlayerAnimation.
     */
    private View      inflate;

    public PlayerFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param identifier identifier of the audio item.
     * @return A new instance of fragment
     */
    public static PlayerFragment newInstance(String identifier, int position, String saveSearchKey, int selectedTab, String mazIdFeedKey, boolean showGlobalCta) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MENU_IDENTIFIER, identifier);
        args.putInt(ARG_MENU_POSITION, position);
        args.putString(ARG_SAVE_SEARCH_KEY, saveSearchKey);
        args.putString(ARG_MAZ_ID_FEED_KEY, mazIdFeedKey);
        args.putInt(ARG_SELECTED_TAB, selectedTab);
        args.putBoolean(ARG_SHOW_GLOBAL_CTA, showGlobalCta);
        fragment.setArguments(args);
        // Clears the global lock flag for each new player, since lockPlayer may have set it for an
        // earlier item.
        MyApplication.setIsLocked(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mIdentifier stays null, so the service gets code 108 and the sheet is
        // not auto-expanded.
        if (getArguments() != null) {
            mIdentifier = getArguments().getString(ARG_MENU_IDENTIFIER);
            mPosition = getArguments().getInt(ARG_MENU_POSITION);
            mSaveSearchKey = getArguments().getString(ARG_SAVE_SEARCH_KEY);
            mazIdFeedIdentifier = getArguments().getString(ARG_MAZ_ID_FEED_KEY);
            mSelectedTabPosition = getArguments().getInt(ARG_SELECTED_TAB);
            showGlobalCta = getArguments().getBoolean(ARG_SHOW_GLOBAL_CTA, false);
        }
        activity = getActivity();
        // Binding starts before the views exist; the connection callback later sends the start
        // command and schedules setTime, which touches the large player view.
        bindAudioService();
    }

    /**
     * Binds the Audio Service.
     */
    private void bindAudioService() {
        // Binds only while no binder has been received, so a connected fragment does not bind a
        // second time.
        if (null == audioServiceBinder) {
            Intent intent = new Intent(getActivity(), AudioPlayerService.class);
            // Binds through the application context with BIND_AUTO_CREATE, which creates the
            // service if it is not running and ties the binding to the application rather than to
            // the activity.
            activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Detaches this fragment from the Audio Service callbacks.
     */
    private void unBoundAudioService() {
        if (null != audioServiceBinder) {
            // Clears the service's callback reference so the service stops calling into this
            // fragment.
            service.setCallbacks(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflate = inflater.inflate(R.layout.fragment_player, container, false);
        // Landscape disables the expanded player for this view's lifetime.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enableFullPlayer = false;
        }
        // Must run after inflation because it binds the view fields with ButterKnife and reads
        // their sizes.
        setUpViews(inflate);
        return inflate;
    }

    public void onButtonPressed(Uri uri) {
        // The listener is optional; onDetach sets it back to null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    //Service Part
    public void releasePlayer() {
        // Clears the audio identifier held by MainActivity, sends code 107 to the service and then
        // detaches the callbacks. It relies on audioIntent, so it needs the view to have been
        // created.
        MainActivity.audioIdentifier = "";

        audioIntent.putExtra("key_player", 107);
        MyApplication.getAppContext().startService(audioIntent);

        unBoundAudioService();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, which is why callbacks check
        // ifViewsAvailable or null before touching views.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister the ContentObserver
        getContext().getContentResolver().unregisterContentObserver(mSettingsContentObserver);
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        getContext().getContentResolver().
                registerContentObserver(Settings.System.CONTENT_URI, true,
                        mSettingsContentObserver);
        registerReceiver();
        // Re-reads the volume because it may have changed while the fragment was paused.
        onVolumeChanged();
        checkMarginOnConfigurationChange();
    }

    private void checkMarginOnConfigurationChange() {
        if (getActivity() != null) {
            // Uses player_margin_top when hosted by MainActivity and player_margin_top_activity
            // for any other host.
            handleTopMargin((int) getActivity().getResources().getDimension(getActivity() instanceof MainActivity ? R.dimen.player_margin_top : R.dimen.player_margin_top_activity));
        }
    }

    private void handleTopMargin(int topMargin) {
        // Non-phone devices ignore the given dimension and use a share of the screen height;
        // phones apply it directly.
        if (!AppUtils.isSmartPhone(getActivity())) {
            calcTopMargin();
        } else {
            setTopMargin(topMargin);
        }
    }

    private void setTopMargin(int topMargin) {
        // The cast requires clCanvas's parent to supply margin-capable layout params.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)
                clCanvas.getLayoutParams();
        p.setMargins(0, topMargin, 0, 0);
        clCanvas.setLayoutParams(p);
    }

    private void calcTopMargin() {
        DisplayMetrics displayMetrics = AppUtils.getDisplayMetrics(getActivity());
        // Worked example: with heightPixels 2000, the top margin is 800 px (40%), or 700 px (35%)
        // when AppConstants.isAmazon is true.
        int screen_percentage = AppConstants.isAmazon ? 35 : 40;
        int contentHeight = displayMetrics.heightPixels;
        int top = (contentHeight * screen_percentage) / 100;
        setTopMargin(top);
    }

    /**
     * Registered in onResume on Settings.System.CONTENT_URI with descendants included; its Handler
     * uses the looper of the thread that creates the fragment.
     */
    SettingsContentObserver mSettingsContentObserver = new SettingsContentObserver(new Handler());

    /**
     * Handles only the local "player_volume" broadcast, by refreshing the large player's volume
     * control.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null)
                switch (action) {

                    case "player_volume":
                        onVolumeChanged();
                        break;
                }
        }
    };

    private void onVolumeChanged() {
        // cpvsPlayerLarge is null after unbind; audioManager comes from setUpViews, so this needs
        // the view to have been created.
        if (cpvsPlayerLarge != null)
            cpvsPlayerLarge.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("player_volume");
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(receiver, filter);
    }

    //Service connection
    private AudioPlayerService service;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            if (binder != null) {
                // The cast assumes the service returns its AudioServiceBinder, which exposes the
                // service object and its ExoPlayer.
                audioServiceBinder = (AudioPlayerService.AudioServiceBinder) binder;
                service = audioServiceBinder.getService();
                service.setCallbacks(PlayerFragment.this);
                service.setActivity(getActivity());
                Intent audioPlayerIntent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);
                // With an identifier, code 105 asks the service to load that item with its
                // position, save-search and feed keys; without one, code 108 is sent with no item
                // extras.
                if (mIdentifier != null) {
                    audioPlayerIntent.putExtra("key_player", 105);
                    audioPlayerIntent.putExtra("key_identifier", mIdentifier);
                    audioPlayerIntent.putExtra("key_position", mPosition);
                    audioPlayerIntent.putExtra("key_save_search", mSaveSearchKey);
                    audioPlayerIntent.putExtra("key_maz_id_feed", mazIdFeedIdentifier);
                } else {
                    audioPlayerIntent.putExtra("key_player", 108);
                }
                // A fresh connection starts unlocked; lockPlayer sets the menu again if the
                // service locks the item.
                lockedMenu = null;
                MyApplication.getAppContext().startService(audioPlayerIntent);
                // Waits 500 ms before reading the ExoPlayer from the binder, giving the start
                // command time to reach the service.
                updateAudioTime();
            }
        }

        // Leaves audioServiceBinder and service pointing at the old objects after a disconnect.
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    @Override
    public void setAudioModel(CurrentAudio audioModel) {
        this.currentAudio = audioModel;
        // setAudioFields does nothing while the views are unbound, but currentAudio is kept so
        // setUpViews can apply it later.
        setAudioFields(audioModel);
        GlobalPlayerManager.sendPlayPlayer(activity, audioModel.getIdentifier());
    }

    @Override
    public boolean isPlaying() {
        // Uses playWhenReady, so it reports true once play is requested, even while the player is
        // still buffering.
        return simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady();
    }

    @Override
    public boolean setDataSource(String filePath) {
        // Returns false without acting; items reach the service as identifiers in the start
        // command instead.
        return false;
    }

    @Override
    public boolean play(boolean restart) {
        // If the locked menu is still locked, play does not start and the tap is treated as a
        // toggle, which closes the player when the sheet is collapsed.
        if (lockedMenu != null && AudioUtil.isLocked(lockedMenu.getIdentifier())) {
            toggleBottomSheet();
        } else {
            lockedMenu = null;
            if (ifViewsAvailable()) {
                // Suppresses the play broadcast once after updatePlaylist, since that path reports
                // the new item separately.
                if (!isPlayListUpdate && currentAudio != null) {
                    GlobalPlayerManager.sendPlayPlayer(activity, currentAudio.getIdentifier());
                }
                isPlayListUpdate = false;
                cpvsPlayerSmall.setPlayerState(PlayerState.UNLOCKED);
                cpvsPlayerLarge.setPauseIcon();
                cpvsPlayerSmall.setPauseIcon();
                // Code 100 starts playback; "key_restart" tells the service whether to restart.
                audioIntent.putExtra("key_player", 100);
                audioIntent.putExtra("key_restart", restart);
                MyApplication.getAppContext().startService(audioIntent);
            }
        }

        // Returns false whether or not a command was sent.
        return false;
    }

    @Override
    public boolean pause(boolean restart) {
        // Icons and the command are only sent while the player views are bound.
        if (ifViewsAvailable()) {
            GlobalPlayerManager.sendPausePlayer(activity);
            cpvsPlayerLarge.setPlayIcon();
            cpvsPlayerSmall.setPlayIcon();
            audioIntent.putExtra("key_player", 101);
            audioIntent.putExtra("key_restart", restart);
            MyApplication.getAppContext().startService(audioIntent);
        }
        return false;
    }

    @Override
    public void speed(float value) {
        // Code 103 sets the playback speed carried in "key_speed".
        audioIntent.putExtra("key_player", 103);
        audioIntent.putExtra("key_speed", value);
        MyApplication.getAppContext().startService(audioIntent);
    }

    @Override
    public void forward(int value) {
        // Code 102 skips by the amount in "key_skip".
        audioIntent.putExtra("key_player", 102);
        audioIntent.putExtra("key_skip", value);
        MyApplication.getAppContext().startService(audioIntent);
    }

    @Override
    public void seek(int value) {
        // Code 104 seeks to the value in "key_seek".
        audioIntent.putExtra("key_player", 104);
        audioIntent.putExtra("key_seek", value);
        MyApplication.getAppContext().startService(audioIntent);
    }

    @Override
    public void playNext(String audiIdentifier) {
        // Code 109 moves to the next item; the identifier argument is not put into the intent.
        audioIntent.putExtra("key_player", 109);
        MyApplication.getAppContext().startService(audioIntent);
    }

    @Override
    public boolean setVolume(int progress) {
        // Changes the music stream volume directly, with flags 0 so no system volume panel is
        // shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        return false;
    }

    private void updateAudioTime() {
        // The Handler posts to the looper of the calling thread; both callers (the connection
        // callback and updatePlaylist) expect it to run on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTime();
            }
        }, 500);
    }

    @Override
    public void updateViewMetering(Menu menu) {
        // Only MainActivity hosts get CTA handling, based on the parent menu of the reported item.
        if (menu != null && getActivity() != null && getActivity() instanceof MainActivity) {
            Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
            if (!"isSave".equalsIgnoreCase(mSaveSearchKey)) {
                ((MainActivity) getActivity()).handleCta(parentMenu, mSelectedTabPosition, true, showGlobalCta);
            }
        }
    }

    @Override
    public void completeItemProgress(String identifier) {
        // Forwards the completion of an item to other screens through GlobalPlayerManager.
        GlobalPlayerManager.sendItemComplete(activity, identifier);
    }

    @Override
    public void getPlayerState(boolean state) {
        // True means the service is playing, so both players show the pause icon; false shows the
        // play icon.
        if (cpvsPlayerLarge != null && cpvsPlayerSmall != null) {
            if (state) {
                cpvsPlayerLarge.setPauseIcon();
                cpvsPlayerSmall.setPauseIcon();
            } else {
                cpvsPlayerLarge.setPlayIcon();
                cpvsPlayerSmall.setPlayIcon();
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    public void hideFullPlayerView() {
        // Collapses only from the expanded state; other states are left untouched.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public boolean isFullPlayerView() {
        return sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    /**
     * Binds the views and sets up the bottom sheet and swipe behavior.
     */
    public void setUpViews(View view) {
        // The order matters: constructPlayerConfig reads audioManager, and generateAnimateValues'
        // listener reads ivLogoLarge, so both are assigned first.
        unbinder = ButterKnife.bind(this, view);

        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audioIntent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);

        constructPlayerConfig();
        ivLogoLarge = cpvsPlayerLarge.ivLogoLarge;
        generateAnimateValues();

        if (currentAudio != null) {
            setAudioFields(currentAudio);
        }

        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // With the expanded player disabled or the views unbound, any state change is
                // pushed back to collapsed.
                if (!enableFullPlayer || !ifViewsAvailable()) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    return;
                }
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED:
                        // When expanded, the large player's own logo replaces the moving copy.
                        cpvsPlayerLarge.ivLogoLarge.setVisibility(View.VISIBLE);
                        ivTranslate.setVisibility(View.INVISIBLE);
                        cpvsPlayerSmall.handleViewClick(false);
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // When collapsed, the small logo replaces the moving copy and the small
                        // player accepts clicks again.
                        cpvsPlayerSmall.setPlayerState(PlayerState.SMALL);
                        ivTranslate.setVisibility(View.INVISIBLE);
                        cpvsPlayerSmall.ivLogoSmall.setVisibility(View.VISIBLE);
                        cpvsPlayerSmall.handleViewClick(true);
                        break;
                    case BottomSheetBehavior.STATE_DRAGGING:

                        // Only the moving logo is shown while dragging
                        swipeLayout.animateReset();
                        ivTranslate.setVisibility(View.VISIBLE);
                        cpvsPlayerSmall.ivLogoSmall.setVisibility(View.INVISIBLE);
                        cpvsPlayerLarge.ivLogoLarge.setVisibility(View.INVISIBLE);

                        // A disabled small player cannot be dragged open; the sheet snaps back to
                        // collapsed.
                        if (!cpvsPlayerSmall.isEnabled()) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        break;
                    default:
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded and drives both the
                // fade and the logo movement.
                if (ifViewsAvailable()) {
                    playerTransition(slideOffset);
                    imageTransition(slideOffset);
                }
            }
        });

        // Open
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Auto-expands 250 ms after setup only when an item identifier was supplied.
                if (mIdentifier != null) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        }, DEFAULT_FULL_PLAYER_VIEW_DELAY);
        // Any exception from wiring the close button and swipe listener is printed so view setup
        // still completes.
        try {
            setSwipeBehavior();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void constructPlayerConfig() {
        Feed feed = CachingManager.getAppFeed();
        // Both players share one PlayerConfig holding the music stream's maximum and current
        // volume.
        PlayerConfig playerConfig = new PlayerConfig(PlayerFragment.this, feed);
        playerConfig.setMaxVolume(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        playerConfig.setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        cpvsPlayerSmall.setPlayerConfig(playerConfig);
        cpvsPlayerLarge.setPlayerConfig(playerConfig);
        // Needs the cached feed to be non-null, since its button color is read here.
        tintColor = CachingManager.getColor(feed.getButtonColor());
    }

    private void closePlayerAnimation() {
        // Slides the root view down by swipeLayout's height over 400 ms with accelerating motion.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(inflate, View.TRANSLATION_Y, swipeLayout.getHeight());
        ObjectAnimator duration = translateY.setDuration(ANIM_SLIDE_DOWN_DURATION);
        duration.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Passes false so the host activity stays open after the player is removed.
                removePlayerView(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }
        });
        duration.setInterpolator(new AccelerateInterpolator());
        duration.start();
    }

    /**
     * Remove player view
     */
    @Override
    public void removePlayerView(boolean shouldExit) {
        // Removal depends on the host type. MainActivity also moves to the current item, using
        // lockedMenu, and hides the CTA for feed items of the MazId type. The other listed
        // activities also go back when shouldExit is true. Any other host is left unchanged.
        if (getActivity() != null) {
            if (getActivity() instanceof MainActivity) {
                // lockedMenu may be null here when the player was not locked.
                AudioUtil.moveToCurrentItem((MainActivity) getActivity(), lockedMenu);
                MyApplication.setAudioPlay(false);
                ((MainActivity) getActivity()).removePlayerFragment();
                if (MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdFeedIdentifier), false)) {
                    ((MainActivity) getActivity()).hideCta();
                }
            } else if (getActivity() instanceof WebViewActivity) {
                MyApplication.setAudioPlay(false);
                // Remove the fragment from the activity's container
                ((WebViewActivity) getActivity()).removePlayerFragment();
                // shouldExit is true when a locked player is tapped (toggleBottomSheet) and false
                // after the close animation.
                if (shouldExit) {
                    getActivity().onBackPressed();
                }
            } else if (getActivity() instanceof ImageViewActivity) {
                MyApplication.setAudioPlay(false);
                ((ImageViewActivity) getActivity()).removePlayerFragment();
                if (shouldExit) {
                    getActivity().onBackPressed();
                }
            } else if (getActivity() instanceof PdfViewerActivity) {
                MyApplication.setAudioPlay(false);
                ((PdfViewerActivity) getActivity()).removePlayerFragment();
                if (shouldExit) {
                    getActivity().onBackPressed();
                }
            } else if (getActivity() instanceof SearchActivity) {
                MyApplication.setAudioPlay(false);
                ((SearchActivity) getActivity()).removePlayerFragment();
                if (shouldExit) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * Sets swipe behavior.
     */
    private void setSwipeBehavior() {
        // The close button is wired only when the swipe layout is bound; otherwise the player is
        // removed at once.
        if (swipeLayout != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closePlayerAnimation();
                }
            });
        } else {
            removePlayerView(false);
        }

        swipeLayout.setOnSwipeListener(new SwipeLayout.OnSwipeListener() {
            @Override
            public void onBeginSwipe(SwipeLayout layout, boolean moveToRight) {

            }

            @Override
            public void onFirstSwipeClampReached(SwipeLayout layout, boolean finalOpen) {
                // The first clamp toggles the right view's clamp between -1 and -2: at -1 it
                // becomes -2 and the close animation starts; any other value is reset to -1
                // without closing.
                SwipeLayout.LayoutParams layoutParams;
                layoutParams = ((SwipeLayout.LayoutParams) layout.getRightView().getLayoutParams());
                if (layoutParams.clamp == -1) {
                    layoutParams.clamp = -2;
                    closePlayerAnimation();
                } else {
                    layoutParams.clamp = -1;
                }
                layout.getRightView().setLayoutParams(layoutParams);

            }

            @Override
            public void onSecondSwipeClampReached(SwipeLayout layout, boolean finalOpen) {
                // Reaching the second clamp always closes the player.
                closePlayerAnimation();
            }


            @Override
            public void onLeftStickyEdge(SwipeLayout layout, boolean moveToRight) {

            }

            @Override
            public void onRightStickyEdge(SwipeLayout layout, boolean moveToRight) {

            }
        });
    }


    /**
     * Start progress timer.
     */
    private void startProgressTimer() {
        // Runs every 1000 ms from time zero. The timer cancels itself only once the fragment has
        // no activity. Each call to setTime cancels the previous timer before starting a new one.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }
        // The task keeps this local reference so it can cancel its own timer even after
        // mProgressTimer has been replaced.
        final Timer progressTimer = new Timer();
        mProgressTimer = progressTimer;
        progressTimer.schedule(new TimerTask() {
            public void run() {


                // check if activity is null?
                if (!AppUtils.isEmpty(getActivity())) {

                    // Timer tasks run on a background thread, so the view update is posted to the
                    // UI thread.
                    Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The large player is null after unbind, when the timer may still be
                            // running.
                            if (cpvsPlayerLarge != null) {
                                setPlayerProgress();
                            }
                        }
                    });
                } else {
                    progressTimer.cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * Sets the player progress.
     */
    private void setPlayerProgress() {

        // Both values are milliseconds from ExoPlayer, cast to int.
        int currentPosition = getCurrentAudioPosition();
        int totalDuration = getTotalAudioDuration();

        int percentage = 0;
        // A duration of zero or less leaves the percentage at 0 instead of dividing by it.
        if (totalDuration > 0) {
            // Worked example: position 30000 and duration 120000 give 3000000 / 120000 = 25
            // percent and a remaining duration of 90000.
            percentage = (currentPosition * 100 / totalDuration);
        }
        int remainingDuration = totalDuration - currentPosition;
        cpvsPlayerLarge.setCurrentPosition(currentPosition);
        // Once the position passes the duration (percentage over 100), the remaining time would be
        // negative, so it is not updated.
        if (percentage <= 100) {
            cpvsPlayerLarge.setRemainingDuration(remainingDuration);
        }
        cpvsPlayerLarge.setAudioProgress(percentage);
        // Progress is broadcast only while an item is known and playing, so a paused player sends
        // no updates.
        if (currentAudio != null && isPlaying()) {
            GlobalPlayerManager.sendPlayerProgress(activity, currentAudio.getIdentifier(), percentage, remainingDuration);
        }
    }

    /**
     * generate animation
     */
    public void generateAnimateValues() {
        // Sizes and positions are only valid after layout, so they are read in a global-layout
        // callback, which removes itself after the first pass where both views are bound.
        ivTranslate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ifTransitionViewsAvailable()) {
                    wCurrent = ivTranslate.getWidth();
                    wFinal = ivLogoLarge.getWidth();
                    hCurrent = ivTranslate.getHeight();
                    float hFinal = ivLogoLarge.getHeight();
                    currentLeft = ivTranslate.getX();
                    float finalLeft = ivLogoLarge.getX();
                    // Worked example: ivTranslate at x 16 with width 48 and the large logo at x
                    // 100 with width 200 give totalLeft 84 and totalWidth 152; imageTransition at
                    // offset 0.5 then places it at x 58 with width 124.
                    totalLeft = finalLeft - currentLeft;
                    currentTop = ivTranslate.getY();
                    float finalTop = ivLogoLarge.getY();
                    totalTop = finalTop - currentTop;
                    scaleFactor = wFinal / wCurrent;
                    totalWidth = wFinal - wCurrent;
                    totalHeight = hFinal - hCurrent;
                    ivTranslate.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
    }

    @Override
    public int duration() {
        return 0;
    }

    @Override
    public int position() {
        return 0;
    }

    public boolean isPlayerLocked() {
        // True from lockPlayer until a new connection or an unlocked play clears lockedMenu.
        return lockedMenu != null;
    }

    @Override
    public void lockPlayer(Menu menu) {
        // The menu is always recorded and playback always paused; the collapse-and-lock handling
        // applies only in MainActivity when its CTA is the same.
        lockedMenu = menu;
        if (getActivity() instanceof MainActivity && getActivity() != null && ((MainActivity) getActivity()).isCtaSame()) {
            MyApplication.setIsLocked(true);
            enableFullPlayer = false;
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
            // 500 ms later the small logo is shown again and the LOCKED state is applied a second
            // time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cpvsPlayerSmall.ivLogoSmall.setVisibility(View.VISIBLE);
                    cpvsPlayerSmall.setPlayerState(PlayerState.LOCKED);
                }
            }, 500);
        }
        // Pauses through the normal path, which also broadcasts the pause and updates both icons.
        pause(false);
    }

    @Override
    public void release() {

    }

    @Override
    public void stop() {

    }


    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Sets audio fields.
     *
     * @param audioModel the audio model
     */
    private void setAudioFields(CurrentAudio audioModel) {
        // swipeLayout serves as the check that the views are bound; without it the model is not
        // shown.
        if (swipeLayout != null) {
            swipeLayout.animateReset();
            cpvsPlayerSmall.setAudioModel(audioModel);
            cpvsPlayerLarge.setAudioModel(audioModel);
            String url = audioModel.getLogoUrl();
            if (AppUtils.isNotEmpty(url)) {
                ivTranslate.setContentDescription(audioModel.getLogoAltTag());
                // Loads the logo at high priority with center crop, caching the source image on
                // disk.
                ImageOptions imageOptions = new ImageOptions(Priority.HIGH, TransformImage.CENTER_CROP);
                imageOptions.setDiskStrategy(CacheStrategy.SOURCE);
                ivTranslate.loadImage(url, imageOptions, new ImageLoaderCallbacks() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // A failed load, like an empty URL, leaves a white background instead of a
                        // logo.
                        loadDefaultImage(ivTranslate);
                    }
                });
            } else {
                loadDefaultImage(ivTranslate);
            }
        }
    }

    private void loadDefaultImage(MazImageView ivImage) {
        ivImage.setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * Sets the time.
     */
    private void setTime() {

        // Requires the service to be connected, since the ExoPlayer instance comes from the
        // binder.
        simpleExoPlayer = audioServiceBinder.getExoPlayerInstance();
        if (simpleExoPlayer != null) {
            cpvsPlayerLarge.setCurrentPosition((int) simpleExoPlayer.getCurrentPosition());
            // At start the remaining duration shown is the full duration; the progress timer then
            // keeps it current.
            cpvsPlayerLarge.setRemainingDuration((int) simpleExoPlayer.getDuration());
            cpvsPlayerLarge.setDefaultSpeed();
            startProgressTimer();
            MyApplication.setAudioPlay(true);

            // The parent menu is looked up from mIdentifier, falling back to the current audio's
            // identifier in MainActivity when that finds nothing.
            Menu parentMenu = AppFeedManager.getParent(mIdentifier);

            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    handleTopMargin((int) getActivity().getResources().getDimension(R.dimen.player_margin_top));
                    ((MainActivity) getActivity()).cancelFeedLockedCounter();

                    if(parentMenu == null && currentAudio != null) {
                        parentMenu = AppFeedManager.getParent(currentAudio.getIdentifier());
                    }

                    // The CTA is refreshed only when MainActivity reports the same CTA for this
                    // parent and the item was not opened from saved items.
                    if (((MainActivity) getActivity()).isCtaSame(parentMenu) && !"isSave".equalsIgnoreCase(mSaveSearchKey)) {
                        ((MainActivity) getActivity()).handleCta(parentMenu, mSelectedTabPosition, true, showGlobalCta);
                    }
                } else {
                    handleTopMargin((int) getActivity().getResources().getDimension(R.dimen.player_margin_top_activity));
                }
            }
        }
    }

    /**
     * Gets total audio duration.
     *
     * @return the total audio duration
     */
    private int getTotalAudioDuration() {
        // Returns 0 until setTime has obtained the player.
        if (simpleExoPlayer != null) {
            return (int) simpleExoPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Gets current audio position.
     *
     * @return the current audio position
     */
    private int getCurrentAudioPosition() {
        // Returns 0 until setTime has obtained the player.
        if (simpleExoPlayer != null) {
            return (int) simpleExoPlayer.getCurrentPosition();
        }
        return 0;
    }


    @Override
    public boolean setAudioSessionId(int audioSessionId) {
        // Returns false without storing the session id.
        return false;
    }

    @OnClick({R.id.ivLogoSmall, R.id.bottom_sheet})
    public void toggleBottomSheet() {
        if (enableFullPlayer) {
            // Opens only from a non-expanded state with an enabled small player. A locked item
            // closes the player and leaves the activity instead of expanding.
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED && cpvsPlayerSmall.isEnabled()) {
                if (lockedMenu != null) {
                    removePlayerView(true);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    ivTranslate.setVisibility(View.VISIBLE);
                    cpvsPlayerSmall.ivLogoSmall.setVisibility(View.INVISIBLE);
                }

            } else {
                // Any other case collapses the sheet, including a disabled small player that is
                // not expanded.
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                cpvsPlayerLarge.ivLogoLarge.setVisibility(View.INVISIBLE);
            }
        } else {
            // With the expanded player disabled, a tap only acts for a locked item, by closing the
            // player.
            if (lockedMenu != null) {
                removePlayerView(true);
            }
        }
    }

    public void updatePlaylist(String identifier, int position, String saveSearchKey, int selectedTabPosition, String mazIdFeedIdentifier) {
        // Reuses the running service: code 105 loads the new item. Only mIdentifier and
        // mSelectedTabPosition are stored; the position, save-search key and feed key go into the
        // intent only.
        isPlayListUpdate = true;
        Intent audioPlayerIntent = new Intent(MyApplication.getAppContext(), AudioPlayerService.class);
        audioPlayerIntent.putExtra("key_player", 105);
        audioPlayerIntent.putExtra("key_identifier", identifier);
        this.mIdentifier = identifier;
        audioPlayerIntent.putExtra("key_position", position);
        audioPlayerIntent.putExtra("key_save_search", saveSearchKey);
        audioPlayerIntent.putExtra("key_maz_id_feed", mazIdFeedIdentifier);
        mSelectedTabPosition = selectedTabPosition;
        MyApplication.getAppContext().startService(audioPlayerIntent);
        // Clears the global lock flag so the new item starts unlocked, then schedules setTime to
        // restart the progress timer.
        MyApplication.setIsLocked(false);
        updateAudioTime();
    }

    @Override
    public void collapseFullPlayerView() {
        // Collapses the expanded sheet when the service asks for it, through hideFullPlayerView.
        hideFullPlayerView();
    }

    /**
     * Check of views that are needed for transition in player.
     *
     * @return true if all are not null and false if any one view is missing
     */
    private boolean ifTransitionViewsAvailable() {
        // ivLogoLarge is taken from the large player in setUpViews, so both checks fail before the
        // view is set up.
        return ivTranslate != null && ivLogoLarge != null;
    }

    /**
     * Checks player views while closing(dragging) using {@link com.google.android.material.bottomsheet.BottomSheetBehavior}
     *
     * @return true if all are not null and false if any one view is missing
     */
    private boolean ifViewsAvailable() {
        // All three are null after unbind, so sheet callbacks that arrive later are skipped.
        return swipeLayout != null && cpvsPlayerLarge != null && cpvsPlayerSmall != null;
    }

    /**
     * Transition of player from large to small view and vice versa
     *
     * @param val offset from bottom
     */
    private void playerTransition(float val) {
        // Worked example: offset 0.3 gives the swipe layout alpha 0.7 and the large player alpha
        // 0.3.
        swipeLayout.setAlpha(1 - val);
        cpvsPlayerLarge.setAlpha(val);
        // The small player's state follows its own alpha against BOUNDARY_ALPHA.
        if (cpvsPlayerSmall.getAlpha() < BOUNDARY_ALPHA) {
            cpvsPlayerSmall.setPlayerState(PlayerState.FULL);
            cpvsPlayerSmall.setVisibility(View.INVISIBLE);
        } else if (cpvsPlayerSmall.getAlpha() > BOUNDARY_ALPHA) {
            cpvsPlayerSmall.setPlayerState(PlayerState.SMALL);
            cpvsPlayerSmall.setVisibility(View.VISIBLE);
        }
        // Worked example: offset 0.85 shows the collapse drawable, 0.5 the flat one.
        if (val >= BOUNDARY_LOW && val <= BOUNDARY_HIGH) {
            cpvsPlayerLarge.ivCollapse.setImageResource(R.drawable.collapse);
        } else {
            cpvsPlayerLarge.ivCollapse.setImageResource(R.drawable.collapse_flat);
        }
    }

    /**
     * transition of image from small to large image
     * or vice versa
     *
     * @param val offset from bottom slide(dragging)
     */
    private void imageTransition(float val) {
        // Linear interpolation from the small position at offset 0 to the large logo's position at
        // offset 1.
        ivTranslate.setX((int) (currentLeft + (totalLeft * val)));
        ivTranslate.setY(currentTop + (totalTop * val));
        ivTranslate.getLayoutParams().width = (int) (wCurrent + (totalWidth * val));
        ivTranslate.getLayoutParams().height = (int) (hCurrent + (totalHeight * val));
        // Changing layout params does not re-lay out the view by itself, so a layout pass is
        // requested.
        ivTranslate.requestLayout();
    }

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void syncRememberSpot() {
        // Runs only while the fragment is added; sends code 106 through the shared audioIntent.
        if(isAdded()) {
            audioIntent.putExtra("key_player", 106);
            MyApplication.getAppContext().startService(audioIntent);
        }
    }
}
