/*
 * Shows one content item's web page in a WebView, with toolbar icons to share, save, or clip the
 * page. onCreate reads the URL and identifier from the intent, resolves the item's Menu, computes
 * its lock state, tints the icons and starts loading. Clipping runs as a chain: onClick calls
 * cropArticle, which screenshots the WebView and starts a square crop. A successful crop comes
 * back through onActivityResult and opens a CustomDialog that gets this activity as its
 * OnSaveCroppedImage listener. saveImage needs storage permission under request code 411, and
 * onRequestPermissionsResult calls it again once that permission is granted. The menu field is
 * shared by the share, save, crop-dialog and analytics paths and may stay null.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.soundcloud.android.crop.Crop;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.ItemNotification;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.actionitems.share.ShareUtils;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PermissionManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.customviews.CustomDialog;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;

public class WebActivity extends BaseActivity implements View.OnClickListener, CustomDialog.OnSaveCroppedImage {

    /**
     * Cached app feed, used only for colors; when it is null the theme color resources are used
     * instead.
     */
    protected Feed feed;
    private RelativeLayout progressContainer;
    private ImageView mWebViewBack;
    private LinearLayout mLinearInnerTabLayout;
    public ObservableWebView mWebView;
    private ImageView mImageViewShareArticle, mImageViewCrop, mImageViewSaveArticle;
    /**
     * Set once in onCreate from the resolved menu; onClick reads it only when metering is not
     * active.
     */
    public boolean isLocked;
    private RelativeLayout mRelativeLayoutShareIconContainer;
    private Toolbar mToolbar;
    /**
     * Item shown on this screen; it stays null when none of the three lookups in onCreate finds
     * it.
     */
    private Menu parent, menu;
    /**
     * Page to load; when the intent carries no URL, startWebView is never called and the WebView
     * stays empty.
     */
    private String fileUrl;
    /**
     * Stays "" when the intent has no extras, so the lookups below receive an empty identifier.
     */
    private String identifier = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        // The save layout starts hidden; SaveUtils decides later whether the save feature shows.
        SaveUtils.hideSaveLayout(findViewById(R.id._rootLayout_save));
        if (getIntent() != null && getIntent().getExtras() != null) {
            fileUrl = getIntent().getExtras().getString("web_url_key");
            identifier = getIntent().getExtras().getString("identifier");
        }
        setTitle("");
        // Resolution order: direct feed lookup first, then the parent's modular menu list, then
        // the stored notification payload.
        menu = AppFeedManager.getItem(identifier);
        if (menu == null) {
            Menu parent = AppFeedManager.getParent(identifier);
            if (parent != null) {
                // The loop has no break, so if several items match case-insensitively, the last
                // one wins.
                for (Menu item : AppFeedManager.getModularMenuList(parent.getIdentifier())) {
                    if (identifier.equalsIgnoreCase(item.getIdentifier())) {
                        menu = item;
                    }
                }
            }
        }
        if (menu == null) {
            // Fallback builds a minimal Menu with only identifier, title, type and content URL, so
            // any other Menu field stays at its default.
            ItemNotification itemNotification = PersistentManager.getItemNotificationPayLoad(this);
            if (itemNotification != null) {
                menu = new Menu();
                menu.setIdentifier(itemNotification.getIdentifier());
                menu.setTitle(itemNotification.getTitle());
                menu.setType(itemNotification.getType());
                menu.setContentUrl(itemNotification.getContentUrl());
            }
        }
        // Computed after resolution, so it reflects whichever source supplied menu, possibly none.
        isLocked = PurchaseHelper.getInstance().isLocked(menu);

        feed = CachingManager.getAppFeed();
        mToolbar = findViewById(R.id.toolbar);
        mWebViewBack = findViewById(R.id.webViewBack);
        progressContainer = findViewById(R.id.progressBarDialog);
        mRelativeLayoutShareIconContainer = findViewById(R.id.relativeLayoutShareIconContainer);
        mLinearInnerTabLayout = findViewById(R.id.linearInnerTabLayout);
        mImageViewShareArticle = findViewById(R.id.imageViewShareArticle);
        mImageViewCrop = findViewById(R.id.imageViewCrop);
        mImageViewSaveArticle = findViewById(R.id.imageViewSaveArticle);
        // The feed's secondary color is parsed as a color string when present; otherwise the
        // theme's secondary color resource applies.
        int secondary;
        if (feed != null && !TextUtils.isEmpty(feed.getSecondaryColor())) {
            secondary = Color.parseColor(feed.getSecondaryColor());
        } else {
            secondary = ContextCompat.getColor(this, R.color.kSecondaryAppThemeColor);
        }

        // The Bloomberg build tints all three icons white, and the release branches in the touch
        // listeners restore the same color.
        if (AppConstants.isBloomberg()) {
            mImageViewShareArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            mImageViewShareArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewCrop.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
            mImageViewSaveArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
        }
        // Pressed feedback: the icon turns gray on ACTION_DOWN and gets its normal tint back on
        // ACTION_UP or ACTION_CANCEL. Returning false leaves the event unconsumed, so the click
        // listener below still fires.
        mImageViewCrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        mImageViewCrop.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewCrop.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewCrop.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });
        // Same pressed-state handling as the crop icon, applied to the share icon.
        mImageViewShareArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        mImageViewShareArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewShareArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewShareArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });

        // Same pressed-state handling, applied to the save icon.
        mImageViewSaveArticle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        mImageViewSaveArticle.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        if (AppConstants.isBloomberg()) {
                            mImageViewSaveArticle.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        } else {
                            mImageViewSaveArticle.setColorFilter(secondary, PorterDuff.Mode.MULTIPLY);
                        }
                        view.invalidate();
                        break;
                    }
                }

                return false;
            }
        });
        mImageViewCrop.setOnClickListener(this);
        mImageViewShareArticle.setOnClickListener(this);
        mImageViewSaveArticle.setOnClickListener(this);
        // Sets the save icon's initial state for the resolved menu, which may be null here.
        SaveUtils.handleSaveStatus(menu, mImageViewSaveArticle, this);
        mWebViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AppUtils.setToolBarAndStatusBarColor(mToolbar, this);

        setSupportActionBar(mToolbar);
        mWebView = findViewById(R.id.webView);
        // JavaScript is enabled here and again in startWebView before the load.
        mWebView.getSettings().setJavaScriptEnabled(true);

        // The tab bar color comes from the feed only when a feed is cached; otherwise the layout's
        // own background remains.
        if (feed != null)
            mLinearInnerTabLayout.setBackgroundColor(CachingManager.getColor(feed.getTabBarColor()));
        if (fileUrl != null) {
            startWebView(fileUrl);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 411 is the request code saveImage passes to PermissionManager. A grant retries the save;
        // a denial or empty result does nothing.
        if (requestCode == 411) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            }
        }
    }

    /**
     * handle crop, save and share icon click events
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageViewShareArticle) {
            ShareUtils.shareFeature(menu, this, true);
        } else if (id == R.id.imageViewCrop) {
            // The analytics event is logged on every tap, before knowing whether the crop is
            // allowed.
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings (Scissors) Button");
            // When metering exists, its decision replaces the isLocked check entirely; isLocked is
            // consulted only without metering.
            if (MeteringManager.isMeteringExist()) {
                // Falls back to the intent identifier when no Menu was resolved.
                if (MeteringManager.isAllowedSavedAndSharingInCaseOfMetereing(false, menu != null ? menu.getIdentifier() : identifier)) {
                    cropArticle(mWebView);
                } else {
                    UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
                }
            } else if(isLocked)
                UiUtil.showAlertDialog(this, getString(R.string.msg_for_unable_to_crop), false);
            else
                cropArticle(mWebView);
        } else if (id == R.id.imageViewSaveArticle) {
            // Saving requires a resolved menu whose type is neither "ad" nor "header"; otherwise
            // the tap is ignored silently.
            if (menu != null && !menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("header")) {
                SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, 0, false, false, true, false));
            }
        }
    }

    private void cropArticle(View view) {
        // A null file means the screenshot failed, and the user sees the generic error toast.
        File file = takeScreenshot(view);
        if (file != null) {
            performCrop(file);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG).show();
        }
    }

    private void performCrop(File file) {
        try {
            // The same URI is used as crop input and output, so the cropped image overwrites the
            // screenshot file. asSquare forces a 1:1 crop, and Crop.REQUEST_CROP identifies the
            // result in onActivityResult.
            Uri outputFileUri = Uri.fromFile(file);
            Crop.of(outputFileUri, outputFileUri).asSquare().start(this);
        } catch (ActivityNotFoundException anfe) {
            // Thrown when no activity on the device can handle the crop intent.
            Toast toast = Toast.makeText(this, "This device doesn't support the crop action!", Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * save the crop image for later sharing
     */
    @Override
    public void saveImage() {
        // Nothing is saved until permission is granted. The same code 411 is checked in
        // onRequestPermissionsResult, which calls this method again after a grant.
        if (PermissionManager.isStoragePermissionGranted(this, 411)) {
            FileManager.saveCropImageInGallery(this);
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(menu));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful crop opens the clipping dialog with the item's URL and title. Without a
        // resolved menu, the crop result is dropped.
        if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == RESULT_OK && menu != null) {
                showDialog(menu.getContentUrl(), menu.getTitle());
            }
        } else if (requestCode == 60 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null
                    && "shave_click".equalsIgnoreCase(data.getExtras().getString("event_type"))) {
                if (menu != null) {
                    SaveUtils.onSavedIconClickEvent(this, null, new SaveActionItem(menu, 0, false, false, true, false));
                }
            }
        }
    }

    private void showDialog(String url, String title) {
        CustomDialog alert = new CustomDialog(WebActivity.this, url, menu, title, WebActivity.this);
        // Showing a dialog on a finishing activity would fail to attach a window, so the show is
        // skipped then.
        if (!WebActivity.this.isFinishing()) {
            alert.show();
        }
    }

    private void startWebView(String url) {
        // The spinner shows on every page start and hides on finish or error, including for the
        // bundled error page load.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs after the error page finishes, so the spinner stays hidden once that
                // page is up.
                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressContainer.setVisibility(View.VISIBLE);
            }

            // This older overload serves older API levels. The WebResourceRequest overload below
            // is used from API 23 on. Both replace the content with the bundled error page, the
            // newer one only when the main frame fails.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressContainer.setVisibility(View.GONE);
                mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Failures of sub-resources such as images or scripts are ignored; only a
                // main-frame failure swaps in the error page.
                if (req.isForMainFrame()) {
                    progressContainer.setVisibility(View.GONE);
                    mWebView.loadUrl("file:///android_asset/myerrorpage.html");
                }
                super.onReceivedError(view, req, rerr);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }
        });
        // Enabled before loadUrl so the first page already runs with JavaScript.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);
    }

    private File takeScreenshot(View view) {
        try {
            // The drawing cache holds the view's current rendering. createBitmap copies it, so
            // turning the cache off afterwards does not affect the copy.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            return FileManager.saveImageInTempFile(bitmap, "screenshot");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * handle save for later on when single item can be save
     *
     * @param menu
     */
    public void handleSaveAction(final Menu menu) {
        // Refreshes the save icon for the given item through SaveUtils, which receives this
        // activity as its context.
        SaveUtils.handleSaveAction(menu, mImageViewSaveArticle, this);

    }
}
