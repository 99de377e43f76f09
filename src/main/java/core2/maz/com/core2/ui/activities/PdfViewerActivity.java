/*
 * Displays a PDF menu item in a horizontally swiping viewer with a thumbnail strip. If no local
 * copy exists it downloads the file first. Locked items are gated behind a call-to-action panel or
 * a timed metering countdown. onCreate resolves the item and its parent, then initializeView does
 * one of three things: opens the cached file, starts a DownloadTask, or polls the shared
 * AppFeedManager.progressMap while another download of the same item finishes. The download is
 * handed this activity, whose Coroutine methods drive the progress dialog. setPDFView configures
 * the PDFView; after the first render it reveals the page and strip and calls handleCta, which
 * re-checks the lock. The current page is kept in activity preferences across pause, recreation
 * and later opens, and FeedCountDown tracks the metered time left for stopFeedCounter to save.
 */
package core2.maz.com.core2.ui.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.facebook.CallbackManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Coroutine;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioViewManager;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.pdfviewer.PdfUtils;
import core2.maz.com.core2.features.pdfviewer.RenderManager;
import core2.maz.com.core2.features.pdfviewer.ThumbnailAdapter;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FacebookManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.PageTapListener;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.asynctasks.DownloadTask;
import core2.maz.com.core2.utills.customviews.CenterLayoutManager;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as click listener for the back, share and CTA price buttons, as the tap callback that jumps
 * to a page, and as the Coroutine receiving download lifecycle calls. The CTA views, mFeed,
 * mPurchaseHelper and mCtaMenu used throughout are inherited fields.
 */
public class PdfViewerActivity extends BaseActivity implements View.OnClickListener, PageTapListener, Coroutine {
    // Variables
    String TAG = PdfViewerActivity.class.getSimpleName();
    /**
     * Created on every open by initializeView but executed only when no local file exists and no
     * other download is tracked. postExecute sets it to null after a successful download; the
     * progress dialog's cancel listener and onBackPressed cancel it while the download is
     * incomplete.
     */
    DownloadTask downloadTask = null;
    PDFView pdfView;
    Context context;
    LinearLayout webBottomContainer;
    /**
     * Lock state of the item getMenu returns, first taken in onCreate. handleCta only ever sets it
     * to true. It picks the tap behaviour, the analytics labels and the end-time event.
     */
    private boolean isLocked;
    /**
     * Milliseconds left on the metering countdown, refreshed on each FeedCountDown tick.
     * stopFeedCounter stores it as the item's unlock time, so the next open resumes from there.
     */
    private long mPersistTime;
    RecyclerView thumbnailRecyclerView;
    ImageButton mBackButton, mShareButton;
    RelativeLayout topBar, shareBar;
    ProgressDialog mProgressDialog;
    private PowerManager.WakeLock mWakeLock;
    CenterLayoutManager horizontalLayoutManagaer;
    private ThumbnailAdapter thumbnailAdapter;
    private Menu menu;
    private Menu parent;
    private File file;
    private RelativeLayout mPdfFrame;
    /**
     * Whether the top and share bars are on screen. hideView and showView flip it before
     * animating, so a repeated call in the same direction is ignored instead of starting a second
     * animation.
     */
    private boolean mBarsVisible = true;
    private boolean isComeFromSaved = false;
    private boolean isComeFromSearch = false;
    /**
     * Null whenever no metering countdown is active; stopFeedCounter cancels it and clears it
     * again.
     */
    private FeedCountDown feedCountDown;
    private String identifier = "";
    /**
     * Zero-based page the PDF opened at, from getLastPage. After the first render it also picks
     * the thumbnail to scroll to and is passed to PdfUtils.saveThumbnails.
     */
    private int defaultPage = 0;
    /**
     * Kept from onCreate so onResume can tell the activity was recreated and restore the page
     * saved under the file name.
     */
    private Bundle savedInstance;
    /**
     * True once a PDF view has been built from a finished file. onBackPressed cancels the download
     * and may delete the partial file only while this is false.
     */
    private boolean downloadComplete;
    private RenderManager renderManager;
    private Exception exception = null;
    private File newfile = null;
    private Boolean isCanceled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        savedInstance = savedInstanceState;
        AppUtils.setStatusBarColor(this);
        // Clears the shared flag that onActivityResult sets to 1 or 2 for request codes 65 and 85.
        // showAudioPlayer reads it on resume to decide whether to remove, resume or re-sync the
        // player.
        AppConstants.onActivityResult = 0;
        Intent intent = getIntent();
        // The caller must supply a serializable Menu under the key "Menu"; its identifier and
        // title are read directly below and in initializeView.
        menu = (Menu) intent.getSerializableExtra("Menu");
        mPurchaseHelper = PurchaseHelper.getInstance();
        mFeed = CachingManager.getAppFeed();
        // Saved origin comes from the boolean "isSave"; search origin only needs an "isSearch"
        // extra to be present, whatever its value.
        if (intent != null && intent.getExtras() != null) {
            isComeFromSaved = intent.getExtras().getBoolean("isSave", false);
            isComeFromSearch = intent.hasExtra("isSearch");
        }
        parent = AppFeedManager.getParent(menu.getIdentifier());
        // Runs before isLocked is assigned. The file-exists branch in initializeView therefore
        // sees false and shows the thumbnail strip; handleCta hides it again for locked items
        // after the first render.
        initializeView();
        // Uses getMenu, so an "apdf" item is judged by its parent's lock state rather than its
        // own.
        isLocked = mPurchaseHelper.isLocked(getMenu());
        GoogleAnalyaticHandler.setPdfStartTimeEvent(isLocked, menu);
        if (parent != null && !isLocked) {
            // Sends the internal consumption event once per identifier. Consumed ids are kept as
            // one comma-joined string: starting from an empty value, opening items x1 then x2
            // leaves ",x1,x2".
            if (checkIAPExistAndPruchasedBoth(menu)) {
                if (!PersistentManager.getConsumedFeed().contains(menu.getIdentifier())) {
                    GoogleAnalyaticHandler.sendMazInternalEvent(menu);
                    PersistentManager.setConsumedFeed(PersistentManager.getConsumedFeed() + "," + menu.getIdentifier());
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Android calls this only for changes the manifest lets the activity handle itself. The
        // audio view manager is told only when a player fragment is attached.
        if (isPlayerFragmentPresent()) {
            AudioViewManager.handleConfigurationChange(this);
        }
    }

    @Override
    protected void onResume() {
        // Attaches, resumes or removes the mini audio player according to playback state and the
        // result flag set by onActivityResult.
        showAudioPlayer();
        super.onResume();
        // Saved and search entries log a screen view with a composed label from
        // getSearchScreenLabel; other entries log the item's own screen name event.
        if (isComeFromSaved || isComeFromSearch)
            GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isComeFromSaved, isLocked, menu), "");
        else
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        // Starts the time-in-feed event only when no metering category info has been stored.
        if (TextUtils.isEmpty(PersistentManager.getMparticleMeteringCategoryInfo()))
            sendTimeInFeedEvenInCaseOfPurePdf();
        MeteringManager.resetDate(this);
        // Registered here and unregistered in onPause, so a "purchase-success" broadcast re-runs
        // handleCta only while the viewer is in the foreground.
        IntentFilter iff = new IntentFilter("purchase-success");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPurchaseUpdateReceiver, iff);
        if (pdfView != null) {

            // Only on recreation: reads the page stored under "page" plus the file name, which
            // onSaveInstanceState and onPause both write, defaulting to page 0.
            if (savedInstance != null && savedInstance.containsKey("FileName")) {
                SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
                pdfView.jumpTo(preferences.getInt("page" + savedInstance.getString("FileName"), 0));
            }
        }
        // Re-checks the lock once a PDF view exists, so a purchase completed on another screen
        // unlocks the item on return.
        if (pdfView != null) {
            handleCta(menu);
        }
        // If the strip is visible, the bar flag is forced to hidden so showView's guard passes and
        // both bars animate back in.
        if (thumbnailRecyclerView != null && thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            mBarsVisible = false;
            showView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the page under "page" plus file name, e.g. "pageabc.pdf" for identifier abc. This
        // is the key onResume reads and the one getLastPage builds from the identifier.
        if (file != null && pdfView != null) {
            outState.putString("FileName", file.getName());
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            editor.commit();
        }
    }

    @Override
    protected void onPause() {
        // Stops a running countdown and saves the time left before the page and remember-spot data
        // are written.
        persistTimeOnSharedPreference();
        // Runs on every pause, so the reading position is recorded even if the activity is never
        // destroyed.
        setRememberSpot();
        if (file != null && pdfView != null) {
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putInt("page" + file.getName(), pdfView.getCurrentPage());
            editor.commit();
        }
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPurchaseUpdateReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Closes the time-in-feed and PDF timing events opened in onResume and onCreate.
        GoogleAnalyaticHandler.endTimeInFeedEvent();
        GoogleAnalyaticHandler.setPdfEndTime(isLocked);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Repeats the countdown save done in onPause. It does nothing if onPause already cleared
        // feedCountDown.
        persistTimeOnSharedPreference();
        callRateUsBroadCastIntent();
        // Releases the PDF renderer's resources; the view is not used after this.
        if (pdfView != null) {
            pdfView.recycle();
        }
        super.onDestroy();
    }

    private void persistTimeOnSharedPreference() {
        Menu item = getMenu();
        // Only locked items run a countdown, so only those have remaining time to save. For an
        // "apdf" item the parent is checked, and a null parent skips the save.
        if (item != null && item.isLocked()) {
            stopFeedCounter(item);
        }
    }

    private void setRememberSpot() {
        if (pdfView != null) {
            // PDFView pages are zero-based but the remember-spot record takes a one-based
            // position. On the third page getCurrentPage() is 2, so 3 is stored with the total
            // page count.
            int pdfMetaDataPosition = pdfView.getCurrentPage() + 1;
            int totalPage = pdfView.getPageCount();
            RememberSpot.getInstance(this).setRememberSpotForItem(menu, pdfMetaDataPosition, totalPage, null);
        }
    }

    private void initializeView() {

        TextView mTitle = findViewById(R.id.title_text);
        mTitle.setText(menu.getTitle());
        topBar = findViewById(R.id.topBarPdf);
        // The primary colour is optional and falls back to the layout's own background. The tab
        // bar colour below is applied without that check.
        if (CachingManager.getAppFeed().getPrimaryColor() != null) {
            topBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }

        shareBar = findViewById(R.id.sharePdf);
        shareBar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getTabBarColor()));

        mPdfFrame = findViewById(R.id.pdfFrame);
        thumbnailRecyclerView = findViewById(R.id.thumbnailRecyclerView);
        mBackButton = findViewById(R.id.backButton);
        mShareButton = findViewById(R.id.shareButton);
        mBackButton.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        webBottomContainer = findViewById(R.id.webBottomContainer);
        ColorUtils.setLightThemeColors(mTitle, mBackButton, null, null);

        int stringColor = CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor());
        // Bloomberg builds tint the share icon white; others multiply it with the feed's secondary
        // colour.
        if (AppConstants.isBloomberg())
            mShareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        else
            mShareButton.setColorFilter(stringColor, PorterDuff.Mode.MULTIPLY);

        initialiseCtaVariable();

        // Shown here only by the polling branch below. preExecute builds and shows its own dialog
        // for a download this activity starts.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Downloading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        downloadTask = new DownloadTask(null, menu, this, true);
        horizontalLayoutManagaer = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        thumbnailRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        File dir = FileManager.getFolderOnExternalDirectory("Pdfs");
        // Local copy path is the Pdfs folder plus identifier and ".pdf", e.g. abc.pdf. The poll,
        // postExecute and onBackPressed rebuild the same path.
        file = new File(dir, menu.getIdentifier() + ".pdf");

        // Takes the open-or-download path when the map has no entry for this item or its entry
        // reads 100. With a map of {abc: 40}, item abc goes to the polling branch instead; with
        // {abc: 100} it opens directly.
        if (AppFeedManager.progressMap == null || AppFeedManager.progressMap.isEmpty() || !AppFeedManager.progressMap.containsKey(menu.getIdentifier()) || AppFeedManager.progressMap.get(menu.getIdentifier()) == 100) {
            // An existing file is taken as complete here, because no unfinished download for this
            // identifier is tracked.
            if (file.exists()) {
                if (isLocked) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                } else {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }
                setPDFView(file, savedInstance);
                downloadComplete = true;

            } else {
                // The strip stays hidden until the downloaded file has rendered. The request URL
                // is the content URL with the stored signature appended as is.
                thumbnailRecyclerView.setVisibility(View.GONE);
                String url = menu.getContentUrl() + PersistentManager.getSignature();
                downloadTask.execute(url);
            }
        } else {
            // a download for this item is already running elsewhere; poll its progress
            mProgressDialog.setIndeterminate(false);
            // Switches to a determinate 0–100 bar, matching the percentages the other download
            // writes into the map.
            mProgressDialog.setMax(100);
            mProgressDialog.show();
            // Polls the shared progress map every 2000 ms. A map without this identifier is taken
            // to mean the other download ended. The timer is cancelled only once the file exists, so it keeps
            // polling while the file is absent.
            Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {

                            if (AppFeedManager.progressMap != null && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                                // Only reached while this identifier is still in the map.
                                mProgressDialog.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
                            } else {
                                mProgressDialog.dismiss();
                                // The strip is shown here, but setPDFView makes it invisible again
                                // until the first render finishes.
                                thumbnailRecyclerView.setVisibility(View.VISIBLE);
                                File dir = FileManager.getFolderOnExternalDirectory("Pdfs");
                                File file = new File(dir, menu.getIdentifier() + ".pdf");
                                if (file.exists()) {
                                    setPDFView(file, savedInstance);
                                    downloadComplete = true;
                                    t.cancel();
                                }
                            }
                        }
                    });
                }
            }, 0, 2000);

        }

        // Attached to the dialog created above. Cancelling it stops any download task and marks
        // the download incomplete, so leaving can clean up the partial file.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (downloadTask != null)
                    downloadTask.cancel(true);
                downloadComplete = false;
            }
        });

        // Keeps the PDF frame's bottom margin equal to the bottom container's height, so whatever
        // the container holds never covers the page.
        webBottomContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                handleMargins(view.getHeight());
            }
        });


    }

    /**
     * Saved origin wins over search and ignores the lock. Saved gives "Saved | T", a locked search
     * gives "Search | Locked | T", and any other search gives "Search | T", where T comes from
     * Utils.getTitleForAnalytics.
     */
    private String getSearchScreenLabel(boolean isComeFromSaved, boolean isLocked, Menu menu) {
        String label = null;
        String title = Utils.getTitleForAnalytics(menu);
        if (isComeFromSaved) {
            label = "Saved | " + title;
        } else {
            if (isLocked) {
                label = "Search | " + "Locked | " + title;
            } else {
                label = "Search | " + title;
            }
        }
        return label;
    }

    public boolean isPlayerFragmentPresent() {
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        return playerFragment != null;
    }

    /**
     * Returns the item whose lock and metering rules apply. For type "apdf" (any case) that is the
     * parent from AppFeedManager, which can be null; otherwise it is the opened item itself.
     * Returns null when no item was passed.
     */
    private Menu getMenu() {
        Menu one = null;
        if (menu != null) {
            if ("apdf".equalsIgnoreCase(menu.getType())) {
                one = AppFeedManager.getParent(menu.getIdentifier());
            } else {
                one = menu;
            }

        }

        return one;
    }

    private void setPDFView(File file, Bundle savedInstance) {
        // A fresh RenderManager per load is shared by thumbnail saving and the thumbnail adapter,
        // and is shut down in onBackPressed.
        renderManager = new RenderManager();
        defaultPage = getLastPage();
        ProgressDialog pd = null;
        // A transparent spinner overlay covers loading only when thumbnails are already cached.
        // Otherwise the timed progress started after the first render covers that wait.
        if (PdfUtils.areThumbnailsPresent(menu.getIdentifier())) {
            pd = ProgressDialog.show(this, null, null, true, false);
            pd.setContentView(R.layout.progress_layout);
            pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        pdfView = (PDFView) findViewById(R.id.pdfView);
        // Page and strip stay invisible until onInitiallyRendered reveals them, so a half-rendered
        // document is never shown.
        pdfView.setVisibility(View.INVISIBLE);
        thumbnailRecyclerView.setVisibility(View.INVISIBLE);
        pdfView.useBestQuality(true);
        pdfView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        pdfView.enableRenderDuringScale(true);
        final ProgressDialog finalPd = pd;
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .enableDoubletap(false)
                .defaultPage(defaultPage)
                .enableAnnotationRendering(true)
                .password(null)
                .onTap(e -> {
                    // taps near the left or right edge turn the page
                    if (isLocked) {
                        // For locked items a tap never toggles the strip; it is hidden again on
                        // every tap.
                        thumbnailRecyclerView.setVisibility(View.GONE);
                        float x = e.getRawX();
                        // Tap position as a truncated percentage of the width
                        // AppUtils.getScreenWidthPDF reports. On a 1080-pixel width, a tap at x=60
                        // gives 5 and goes back a page, x=1020 gives 94 and goes forward, and
                        // anything from 7 to 93 falls through.
                        int percentScreen = (int) ((x / AppUtils.getScreenWidthPDF(this)) * 100);
                        if (percentScreen < 7) {
                            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                            return true;
                        } else if (percentScreen > 93) {
                            pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                            return true;

                        }
                    } else {
                        float x = e.getRawX();
                        int percentScreen = (int) ((x / AppUtils.getScreenWidthPDF(this)) * 100);
                        if (percentScreen < 7) {
                            pdfView.jumpTo(pdfView.getCurrentPage() - 1, true);
                            return true;

                        } else if (percentScreen > 93) {
                            pdfView.jumpTo(pdfView.getCurrentPage() + 1, true);
                            return true;
                        }
                        // A middle tap on an unlocked item slides the thumbnail strip in or out.
                        handleTouch();
                    }
                    // Edge taps return before this point, so only middle taps toggle the top and
                    // share bars.
                    if (!mBarsVisible)
                        showView();
                    else
                        hideView();
                    return false;
                })
                .onPageChange((page, pageCount) -> runOnUiThread(() -> {
                    // Refreshes the thumbnails at page-1, page and page+1 so the selection follows
                    // a swipe in either direction. It is posted to the UI thread because the
                    // adapter must be changed there.
                    if (thumbnailAdapter != null) {
                        thumbnailAdapter.notifyItemChanged(page + 1);
                        thumbnailAdapter.notifyItemChanged(page);
                        thumbnailAdapter.notifyItemChanged(page - 1);

                    }
                }))
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // Only the overlay is dismissed on error. The PDF view stays invisible
                        // because only onInitiallyRendered reveals it.
                        if (finalPd != null && !isFinishing())
                            finalPd.dismiss();
                    }
                })
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                .linkHandler(new DefaultLinkHandler(pdfView))
                .pageSnap(true) // snap pages to screen boundaries
                .autoSpacing(true)
                .pageFling(true) // make a fling change only a single page like ViewPager
                .nightMode(false)
                .onRender(new OnRenderListener() {
                    @Override
                    public void onInitiallyRendered(int nbPages) {
                        // First render of an item without cached thumbnails starts saving them
                        // from the loaded document.
                        if (!PdfUtils.areThumbnailsPresent(menu.getIdentifier()) && pdfView != null && menu != null
                                && PdfViewerActivity.this.file != null && renderManager != null)
                            PdfUtils.saveThumbnails(pdfView, menu, PdfViewerActivity.this.file, defaultPage,
                                    renderManager);
                        if (!PdfUtils.areThumbnailsPresent(menu.getIdentifier())) {
                            // Simulated second half of the progress bar, after the download filled
                            // 0–50. It starts at 50 and adds 1 every 500 ms, showing 51 through
                            // 100. The 51st tick, about 25 seconds after the first render, reveals
                            // the page and strip and cancels the timer.
                            final int[] downloadPercentage = {50};
                            final Timer t = new Timer();
                            t.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            downloadPercentage[0]++;
                                            if (downloadPercentage[0] <= 100) {
                                                mProgressDialog.setProgress(downloadPercentage[0]);
                                            } else {
                                                pdfView.setVisibility(View.VISIBLE);
                                                thumbnailRecyclerView.setVisibility(View.VISIBLE);
                                                setThumbnailAdapter(defaultPage);
                                                mProgressDialog.dismiss();
                                                t.cancel();
                                                // Called after the strip is made visible, so a
                                                // locked item hides it again and shows its CTA.
                                                handleCta(menu);
                                                if (finalPd != null && !isFinishing())
                                                    finalPd.dismiss();
                                            }
                                        }
                                    });
                                }
                            }, 0, 500);
                        } else {
                            // With thumbnails already cached, the page and strip are revealed at
                            // once, with no simulated progress.
                            pdfView.setVisibility(View.VISIBLE);
                            thumbnailRecyclerView.setVisibility(View.VISIBLE);
                            setThumbnailAdapter(defaultPage);
                            mProgressDialog.dismiss();
                            handleCta(menu);
                            if (finalPd != null && !isFinishing())
                                finalPd.dismiss();
                        }
                    }

                })
                .load();
    }

    private void setThumbnailAdapter(int position) {
        if (pdfView != null && renderManager != null) {
            thumbnailAdapter = new ThumbnailAdapter(this, this, file, pdfView, menu.getIdentifier(), renderManager);
            thumbnailRecyclerView.setAdapter(thumbnailAdapter);
            // Scrolls only to an index inside the document. A stored page 12 in a 10-page file
            // leaves the strip at its start.
            if (position < pdfView.getPageCount()) {
                horizontalLayoutManagaer.scrollToPosition(position);
            }
        }
    }

    //SHOW COUNTER------------------------>
    private void showCounterForLockedFeed(Menu item) {
        // The stored unlock value is read three ways. An empty string means first view and starts
        // a new countdown. "Expired" shows the completion text. Any other value is parsed as
        // milliseconds left.
        String unlockDate = PersistentManager.getFeedUnLockedTime(item.getIdentifier());
        MenuAccess menuAccess = item.getMenuAccess();
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        if (unlockDate.equals("")) {
            if (menuAccess != null) {
                // Timed access is given in seconds: 300 becomes 300000 ms, which is stored so
                // later opens resume from it. A value of 0 stores "Locked" and hides the timer.
                long timedInMillisec = (menuAccess.getTimed()) * 1000;
                if (timedInMillisec != 0) {
                    tv_time_view_price_text.setVisibility(View.VISIBLE);
                    SplitterBean mTimeBean = getRemainingTextData();
                    PersistentManager.setFeedUnLockedTime(item.getIdentifier(), String.valueOf(timedInMillisec));
                    String time = AppUtils.convertSecondsToMinutes(timedInMillisec);
                    tv_time_view_price_text.setText(time);
                    if (mTimeBean != null && mTimeBean.isDelimeterAvailable()) {
                        if (!TextUtils.isEmpty(mTimeBean.getLeftContentPart())) {
                            tv_time_view_left.setVisibility(View.VISIBLE);
                            tv_time_view_left.setText(mTimeBean.getLeftContentPart());
                        }
                        if (!TextUtils.isEmpty(mTimeBean.getRightContentPart())) {
                            tv_time_view_right.setVisibility(View.VISIBLE);
                            tv_time_view_right.setText(mTimeBean.getRightContentPart());
                        }
                    }

                    // A countdown object left from an earlier call is restarted with its original
                    // duration rather than rebuilt with this one.
                    if (feedCountDown == null) {
                        feedCountDown = new FeedCountDown(timedInMillisec, 1000L);
                    }
                    feedCountDown.start();
                    GoogleAnalyaticHandler.meteringStartLogEvent(item, item);
                } else {
                    PersistentManager.setFeedUnLockedTime(item.getIdentifier(), "Locked");
                    time_view_layout.setVisibility(View.GONE);
                    tv_time_view_left.setVisibility(View.GONE);
                    tv_time_view_right.setVisibility(View.GONE);
                    tv_time_view_price_text.setVisibility(View.GONE);
                }

            }
        } else if (unlockDate.equals("Expired")) {
            // An expired item shows only the completion text, with no left or right labels and no
            // running timer.
            tv_time_view_left.setVisibility(View.GONE);
            tv_time_view_right.setVisibility(View.GONE);
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            String completeText = getCompleteText();
            tv_time_view_price_text.setText(completeText);
        } else {
            // Resumes from the saved remainder, e.g. "90000" restarts a 90-second countdown.
            long timeBackgroundInlong = Long.valueOf(unlockDate);
            String time = AppUtils.convertSecondsToMinutes(timeBackgroundInlong);
            SplitterBean mTimeBean = getRemainingTextData();
            if (mTimeBean != null && mTimeBean.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(mTimeBean.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(mTimeBean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(mTimeBean.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(mTimeBean.getRightContentPart());
                }
            }
            tv_time_view_price_text.setVisibility(View.VISIBLE);
            tv_time_view_price_text.setText(time);

            if (feedCountDown == null) {
                feedCountDown = new FeedCountDown(timeBackgroundInlong, 1000L);
            }
            feedCountDown.start();
            GoogleAnalyaticHandler.meteringStartLogEvent(item, item);

            // Under a minute left, e.g. 45000 ms, the time is drawn in red and the labels keep the
            // CTA text colour.
            if (timeBackgroundInlong <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
        }
        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
    }

    private void stopFeedCounter(Menu item) {
        // Does nothing when no countdown runs. Otherwise it cancels the countdown and, unless
        // AppUtils reports the item expired, saves the last ticked remainder as the unlock time.
        if (feedCountDown != null) {
            feedCountDown.cancel();
            feedCountDown = null;
            if (!AppUtils.isExpired(item, mPurchaseHelper)) {
                PersistentManager.setFeedUnLockedTime(item.getIdentifier(), String.valueOf(mPersistTime));
            }
        }
    }

    public void handleCta(Menu item) {
        // The passed item's own type picks which item the subscription rows describe, while the
        // lock itself is judged on getMenu's result.
        boolean isPdf = "apdf".equalsIgnoreCase(item.getType());
        // This local shadows the field: here menu is the lock-bearing item and this.menu is the
        // opened one, whose identifier keys the view count below.
        Menu menu = getMenu();
        if (mPurchaseHelper.isLocked(menu)) {
            // Locking hides the strip and keeps the item in mCtaMenu, which the price buttons in
            // onClick act on.
            isLocked = true;
            thumbnailRecyclerView.setVisibility(View.GONE);
            mCtaMenu = menu;
            incrementViewCount(menu, this.menu.getIdentifier());
            // With metering configured the whole CTA panel is hidden. Otherwise every slot is
            // cleared and hidden first, so only the populate calls below decide what appears.
            if (MeteringManager.isMeteringExist()) {
                mRootCtaLayout.setVisibility(View.GONE);
            } else {
                showCta();
                mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
                time_view_layout.setVisibility(View.GONE);
                tv_time_view_left.setText("");
                tv_time_view_right.setText("");
                tv_time_view_price_text.setText("");
                tv_time_view_left.setVisibility(View.GONE);
                tv_time_view_right.setVisibility(View.GONE);
                tv_time_view_price_text.setVisibility(View.GONE);


                iap_layout.setVisibility(View.GONE);
                tv_iap_left.setText("");
                tv_iap_right.setText("");
                tv_iap_price_text.setText("");
                tv_iap_left.setVisibility(View.GONE);
                tv_iap_right.setVisibility(View.GONE);
                tv_iap_price_text.setVisibility(View.GONE);

                subscriptionFirstLayout.setVisibility(View.GONE);
                tv_subscriptionFirst_left.setText("");
                tv_subscriptionFirst_right.setText("");
                tv_subscriptionFirst_price_text.setText("");
                tv_subscriptionFirst_left.setVisibility(View.GONE);
                tv_subscriptionFirst_right.setVisibility(View.GONE);
                tv_subscriptionFirst_price_text.setVisibility(View.GONE);

                subscriptionSecondLayout.setVisibility(View.GONE);
                tv_subscriptionSecond_left.setText("");
                tv_subscriptionSecond_right.setText("");
                tv_subscriptionSecond_price_text.setText("");
                tv_subscriptionSecond_left.setVisibility(View.GONE);
                tv_subscriptionSecond_right.setVisibility(View.GONE);
                tv_subscriptionSecond_price_text.setVisibility(View.GONE);


                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);
                tv_time_view_price_text.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);

                tv_iap_left.setTextColor(getCtaTextColor());
                // Price buttons take the CTA background colour as text colour with a stroke
                // outline, reversing the plain labels' colours.
                AppUtils.setCTAColorForTap(tv_iap_price_text);
                tv_iap_price_text.setTextColor(getCtaBackGroundColor());
                tv_iap_right.setTextColor(getCtaTextColor());
                setStrokeColor(tv_iap_price_text);
                tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);

                tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
                AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
                tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
                tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
                setStrokeColor(tv_subscriptionFirst_price_text);
                tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);

                tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
                AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
                tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
                tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
                setStrokeColor(tv_subscriptionSecond_price_text);
                tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);

                // With metering, the subscription row reflects the view count. Without it, the
                // lock countdown is shown in the timer row.
                if (MeteringManager.isMeteringExist()) {
                    handleViewCount(mFeed.getCtaModel().getMetering());
                    Menu menu1 = isPdf ? menu : item;
                    populateSubscriptionSecondDetail(menu1);
                } else {
                    showCounterForLockedFeed(menu);
                }

                // Special items outside a register wall offer only the in-app purchase. Any other
                // item gets the first subscription row, plus the in-app purchase when one is
                // available or the item is special.
                if (menu.isSpecial() && !menu.isRegisterWall()) {
                    if (!MeteringManager.isMeteringExist()) {
                        populateInAppPurchaseDetail(menu);
                    }

                } else {
                    if ((AppFeedManager.isIapAvail(menu) || menu.isSpecial())) {
                        if (!MeteringManager.isMeteringExist()) {
                            populateInAppPurchaseDetail(menu);
                        }
                    }
                    // For an "apdf" item the subscription row describes the lock-bearing parent;
                    // otherwise it describes the item passed in.
                    Menu menu1 = isPdf ? menu : item;
                    populateSubscriptionFirstDetail(menu1);
                }
            }


        } else {
            // An unlocked item drops the CTA panel and brings the thumbnail strip back.
            mRootCtaLayout.setVisibility(View.GONE);
            thumbnailRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void sendTimeInFeedEvenInCaseOfPurePdf() {
        // The action name records the lock state as it stood when the event started.
        String actionName = isLocked ? "Time in Feed (locked)" : "Time in Feed (unlocked)";
        GoogleAnalyaticHandler.TimeInFeedStartLogEvent(menu, actionName);
    }

    private BroadcastReceiver mPurchaseUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the opened item so a successful purchase hides the CTA and restores the
            // strip.
            handleCta(menu);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1001 and 1002 are handled identically, and only on RESULT_OK. The Facebook
        // callback sees the result first, then PurchaseHelper; super runs only when PurchaseHelper
        // did not handle it.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (mPurchaseHelper == null) return;
                CallbackManager facebookManager = FacebookManager.getCallbackManager();
                if (facebookManager != null)
                    facebookManager.onActivityResult(requestCode, resultCode, data);
                if (!mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(this.getClass().getSimpleName(), "onActivityResult handled by GoogleIABHelper.");

                }
            }

        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                if (mPurchaseHelper == null) return;
                CallbackManager facebookManager = FacebookManager.getCallbackManager();
                if (facebookManager != null)
                    facebookManager.onActivityResult(requestCode, resultCode, data);
                if (!mPurchaseHelper.handleActivityResultForGoogle(requestCode, resultCode, data, this, false)) {
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    Log.d(getClass().getSimpleName(), "onActivityResult handled by GoogleIABHelper.");
                }
            }
        } else if (requestCode == 65 || requestCode == 85) {
            // Codes 65 and 85 only record success as 1 and anything else as 2; showAudioPlayer
            // acts on that flag at the next resume.
            if (resultCode == RESULT_OK) {
                AppConstants.onActivityResult = 1;
            } else {
                AppConstants.onActivityResult = 2;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded audio player consumes the back press by collapsing, and the viewer stays
        // open.
        PlayerFragment playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null && playerFragment.isFullPlayerView()) {
            playerFragment.hideFullPlayerView();
            return;
        }
        // Stops the render work queue before leaving. Failures are only printed, so back
        // navigation still proceeds.
        try {
            if (renderManager != null)
                renderManager.shutdownAndAwaitTermination();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Super runs before the cleanup below; the cleanup still needs menu and downloadTask,
        // which are untouched by it.
        super.onBackPressed();
        GoogleAnalyaticHandler.setPdfEndTime(isLocked);
        // An unfinished download is cancelled and its partial file deleted. The file is kept only
        // when the progress map still tracks this identifier. With {xyz: 30} in the map, item
        // abc's file is deleted.
        if (!downloadComplete && downloadTask != null) {
            downloadTask.cancel(true);
            if (AppFeedManager.progressMap == null || AppFeedManager.progressMap.isEmpty()) {
                File dir = FileManager.getFolderOnExternalDirectory("Pdfs");
                File file = new File(dir, menu.getIdentifier() + ".pdf");
                file.delete();
            } else if (!AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
                File dir = FileManager.getFolderOnExternalDirectory("Pdfs");
                File file = new File(dir, menu.getIdentifier() + ".pdf");
                file.delete();
            }
        }
        // Called explicitly after the cleanup, even though super.onBackPressed has already run.
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                exitView();
                break;
            case R.id.shareButton:
                ShareUtils.sharePDF(menu, this, mPurchaseHelper, true);
                break;
            // Price buttons act on mCtaMenu, which handleCta sets only for locked items.
            case R.id.tv_iap_price_text:
                performIapAction(v, mCtaMenu);
                break;
            case R.id.tv_subscriptionFirst_price_text:
                performFirstSubscriptionAction(v.getContext(), v, mCtaMenu);
                break;
            case R.id.tv_subscriptionSecond_price_text:
                performSecondSubscriptionAction(v.getContext(), v, mCtaMenu);
                break;


        }
    }

    /**
     * Returns the 0-based page to open at. A value stored in the shared PDF preference file is
     * copied into this activity's preferences first when it is positive, so that value wins. A
     * negative value opens page 0.
     */
    private int getLastPage() {
        if (menu != null && !TextUtils.isEmpty(menu.getIdentifier())) {
            SharedPreferences sharedPref1 = getSharedPreferences(AppConstants.PDF_SHARED_PREFERENC_KEY, Context.MODE_PRIVATE);
            int defaultValue = 0;
            int value = sharedPref1.getInt("page" + menu.getIdentifier() + ".pdf", defaultValue);
            if (value > 0) {
                SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
                editor.putInt("page" + menu.getIdentifier() + ".pdf", value);
                editor.commit();
            }
        }
        SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
        int defaultValue = 0;
        // The key "page" plus identifier plus ".pdf" equals "page" plus file.getName() as written
        // in onPause, so both paths share one entry per item.
        int pageNumber = sharedPref.getInt("page" + menu.getIdentifier() + ".pdf", defaultValue);
        if (pageNumber < 0)
            pageNumber = 0;
        return pageNumber;
    }

    private void handleTouch() {
        // A visible strip slides down by its own height and is hidden. A hidden one slides up from
        // that offset and is shown. Visibility is set at both animation start and end.
        if (thumbnailRecyclerView.getVisibility() == View.VISIBLE) {
            TranslateAnimation _tBottomBar = new TranslateAnimation(0, 0, 0, thumbnailRecyclerView.getHeight());
            _tBottomBar.setDuration(200);
            _tBottomBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            thumbnailRecyclerView.startAnimation(_tBottomBar);
        } else {
            TranslateAnimation _tBottomBar = new TranslateAnimation(0, 0, thumbnailRecyclerView.getHeight(), 0);
            _tBottomBar.setDuration(200);
            _tBottomBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbnailRecyclerView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            thumbnailRecyclerView.startAnimation(_tBottomBar);
        }
    }

    public void exitView() {
        onBackPressed();
    }

    private void addAudioPlayerMargin() {
        RelativeLayout coordinator_layout = findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) coordinator_layout.getLayoutParams();
        // Reserves 62 dp at the bottom of the layout for the mini player, converted to pixels and
        // rounded.
        mlp.setMargins(0, 0, 0, Math.round(AppUtils.dipToPixels(this, 62)));

        coordinator_layout.setLayoutParams(mlp);
        coordinator_layout.requestLayout();
    }

    private void removePlayerMargin() {
        RelativeLayout coordinator_layout = findViewById(R.id.coordinatorLayout);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) coordinator_layout.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);
        coordinator_layout.setLayoutParams(mlp);
        coordinator_layout.requestLayout();
    }

    private void showAudioPlayer() {
        // Three cases. Audio playing with no player attached adds one with a 300 ms slide-in.
        // Audio playing with a player attached syncs it. No audio playing removes the margin.
        if (!isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            addAudioPlayerMargin();
            PlayerFragment playerFragment = PlayerFragment.newInstance(null, 0, null, 0, "", false);
            Transition enterTransition = TransitionInflater.from(this).inflateTransition(android.R.transition.slide_bottom);
            enterTransition.setDuration(300);
            playerFragment.setEnterTransition(enterTransition);
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrameLayout, playerFragment).commitAllowingStateLoss();
        } else if (isPlayerFragmentPresent() && MyApplication.isAudioPlaying()) {
            final PlayerFragment finalPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
            // Flag 2 (request 65 or 85 without RESULT_OK) removes the player; flag 1 resumes it
            // without the argument-true form.
            if (AppConstants.onActivityResult == 2) {
                removePlayerFragment();
            } else if (AppConstants.onActivityResult == 1) {
                if (finalPlayerFragment != null)
                    finalPlayerFragment.play(false);
            } else {
                if (finalPlayerFragment != null) {
                    // With no recorded result, waits 500 ms and then plays or pauses according to
                    // MyApplication's playing and to-be-resumed flags.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!MyApplication.isIsAudioPlaying()) {
                                if (MyApplication.isIsToBeResumed())
                                    finalPlayerFragment.play(true);
                                else
                                    finalPlayerFragment.pause(true);
                            } else {
                                finalPlayerFragment.play(true);
                            }
                        }
                    }, 500);
                }
            }
        } else {
            removePlayerMargin();
        }
    }

    public void removePlayerFragment() {
        // Drops the margin first. The player is then released before its fragment is removed, and
        // the removal is skipped once the activity is finishing.
        removePlayerMargin();
        PlayerFragment audioPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.playerFrameLayout);
        if (audioPlayerFragment != null) {
            audioPlayerFragment.releasePlayer();
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().remove(audioPlayerFragment).commitAllowingStateLoss();
            }
        }
    }

    private void handleMargins(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                mPdfFrame.getLayoutParams();
        // Only the bottom margin is set; the other three are reset to zero.
        layoutParams.setMargins(0, 0, 0, height);
        mPdfFrame.setLayoutParams(layoutParams);
    }

    private void hideView() {
        // The top bar slides up by its height and is hidden at the end of the animation. The share
        // bar slides down and is hidden at both start and end.
        if (mBarsVisible) {
            mBarsVisible = false;
            TranslateAnimation _tBottomBar = new TranslateAnimation(0, 0, 0, -topBar.getHeight());
            _tBottomBar.setDuration(200);
            _tBottomBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topBar.startAnimation(_tBottomBar);
            TranslateAnimation _bBottomBar = new TranslateAnimation(0, 0, 0, shareBar.getHeight());
            _bBottomBar.setDuration(200);
            _bBottomBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    shareBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shareBar.startAnimation(_bBottomBar);

        }
    }

    private void showView() {
        if (!mBarsVisible) {
            mBarsVisible = true;
            // Mirrors hideView: both bars start off-screen by their own heights and slide back to
            // zero offset.
            TranslateAnimation _tBottomBar = new TranslateAnimation(0, 0, -topBar.getHeight(), 0);
            _tBottomBar.setDuration(200);
            _tBottomBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    topBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topBar.startAnimation(_tBottomBar);

            TranslateAnimation _bBottomBar = new TranslateAnimation(0, 0, shareBar.getHeight(), 0);
            _bBottomBar.setDuration(200);
            _bBottomBar.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    shareBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            shareBar.startAnimation(_bBottomBar);

        }
    }

    @Override
    public void pageTapCallback(int pageNumber) {
        // Jumps without animation, unlike the animated edge-tap page turns.
        pdfView.jumpTo(pageNumber);
    }

    @Override
    public String run(String... strings) {
        return null;
    }

    @Override
    public void preExecute() {
        // Holds a partial wake lock so the CPU keeps running during the download. postExecute
        // releases it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Downloading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    @Override
    public void progressUpdate(int progress) {
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        // The download fills only the first half of the bar: 80 percent downloaded shows 40, and
        // 79 shows 39 after integer division. The render timer in setPDFView fills 51 to 100.
        mProgressDialog.setProgress(progress / 2);
    }

    @Override
    public void postExecute(String result) {
        // Released before any branch, so every postExecute path frees the lock acquired in
        // preExecute.
        mWakeLock.release();
        // A write failure with the exact out-of-space message shows a dialog instead of opening
        // the file.
        if (exception != null && exception.getMessage().equalsIgnoreCase("write failed: ENOSPC (No space left on device)")) {
            UiUtil.showAlertDialog(this, "No space left on device, please delete downloaded issues from settings", true);
        } else if (result != null)
            Log.d(TAG, "onPostExecute: " + result);
        else {
            // A null result is treated as success: the file at the standard path is opened and the
            // task reference dropped.
            File dir = FileManager.getFolderOnExternalDirectory("Pdfs");
            File file = new File(dir, menu.getIdentifier() + ".pdf");
            setPDFView(file, savedInstance);
            downloadComplete = true;
            downloadTask = null;
        }
    }

    @Override
    public void cancleExecute() {
        // Only records the cancel.
        isCanceled = true;
    }

    /**
     * Counts down in one-second steps. Each tick stores the remaining milliseconds and refreshes
     * the timer text. When it finishes, the item is marked "Expired", the expiry is logged and the
     * viewer closes.
     */
    private class FeedCountDown extends CountDownTimer {
        public FeedCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Marks the opened item, not the lock-bearing parent that showCounterForLockedFeed
            // keyed its start value under.
            PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
            GoogleAnalyaticHandler.meteringExpiredLogEvent(menu);
            finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stored on every tick so stopFeedCounter can save how much time was left at pause or
            // destroy.
            mPersistTime = millisUntilFinished;
            String time = AppUtils.convertSecondsToMinutes(millisUntilFinished);
            SplitterBean mTimeBean = getRemainingTextData();
            if (mTimeBean != null && mTimeBean.isDelimeterAvailable()) {
                if (!TextUtils.isEmpty(mTimeBean.getLeftContentPart())) {
                    tv_time_view_left.setVisibility(View.VISIBLE);
                    tv_time_view_left.setText(mTimeBean.getLeftContentPart());
                }
                if (!TextUtils.isEmpty(mTimeBean.getRightContentPart())) {
                    tv_time_view_right.setVisibility(View.VISIBLE);
                    tv_time_view_right.setText(mTimeBean.getRightContentPart());
                }
            }
            tv_time_view_price_text.setText(time);
            if (millisUntilFinished <= 60000) {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(Color.RED);
            } else {
                tv_time_view_left.setTextColor(getCtaTextColor());
                tv_time_view_right.setTextColor(getCtaTextColor());
                tv_time_view_price_text.setTextColor(getCtaTextColor());
            }
            setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
        }
    }

}
