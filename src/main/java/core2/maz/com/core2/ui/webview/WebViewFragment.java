/*
 * Shows one feed item in a WebView and tracks how far the reader has scrolled. onCreateView picks
 * the source first: a remote URL in mOriginalUrl, then a local file in fileUrl, which overrides it
 * when an hpub, book chapter, archived or auto-cached copy applies. For image links mOriginalUrl
 * instead holds HTML markup that wraps the image. initializeView then configures the WebView,
 * wires the clients and listeners, and loads the page. Scroll callbacks keep currentPercentage,
 * which sizes the rememberSpot bar, is saved through RememberSpot when the page pauses or is
 * hidden, and is restored once loading reaches 100%. Gesture callbacks, the zoom callback and the
 * JavaScript bridge switch the host pager's paging and scroll flags so that swipes inside the page
 * don't also turn pages.
 */
package core2.maz.com.core2.ui.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.facebook.shimmer.ShimmerFrameLayout;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.ui.activities.DefaultBrowserActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;
import core2.maz.com.core2.utills.customviews.CustomViewPager;
import core2.maz.com.core2.utills.customviews.ObservableWebView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both gesture listener interfaces so that the GestureDetectorCompat created in
 * onCreateView can report down and double-tap events, which the web view's touch listener forwards
 * to it.
 */
public class WebViewFragment extends Fragment implements GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener {

    public static boolean webViewCanScroll = false;
    /**
     * Set in onCreateView, so it always refers to whichever instance most recently created its
     * view, not necessarily the page on screen.
     */
    static WebViewFragment webviewFag;
    ShimmerFrameLayout container;
    Activity activity;
    /**
     * Container of menu, looked up by identifier in onCreateView. A null value changes the bottom
     * margin, the progress bar's visibility and whether load errors show the bundled error page.
     */
    Menu parent;
    /**
     * Thin bar whose width follows reading progress; its colour comes from the feed's secondary
     * colour.
     */
    public View rememberSpot;

    Context context = null;
    private Menu menu;
    public ObservableWebView webView;
    private boolean isVisibleToUser = false;
    private FrameLayout mFrameLayout;
    private LinearLayout mContentView;
    private LinearLayout mBottomLayout;
    /**
     * Fraction of the scrollable range already scrolled, recomputed on every scroll and read by
     * setRememberSpot and by the analytics sent when the page is hidden.
     */
    private float currentPercentage = 0;
    private WebViewChromeClient webViewChromeClient;
    private WebClient webClient;
    private String fileUrl;
    private Book book;
    /**
     * True when a "web" item's URL ends in an image extension. mOriginalUrl then holds HTML and is
     * loaded with loadData.
     */
    private boolean isImage = false;
    /**
     * zoomed and initScale are maintained by WebClient.onScaleChanged. firstRun marks that no
     * scale change has been seen yet.
     */
    private boolean zoomed = false;
    private boolean firstRun = true;
    private float initScale = 1;
    private String mazIdIdentifier;
    /**
     * Remote address of the item, or generated HTML markup when isImage is true.
     */
    private String mOriginalUrl;
    private GestureDetectorCompat gestureDetector;
    private int position;
    /**
     * Set in onStop and read in onResume, so returning from the background sends the analytics
     * view events again.
     */
    private boolean isStop = false;

    /**
     * getContentHeight is in CSS pixels, so it is multiplied by density to match getScrollY and
     * getHeight. Example: content 2000 CSS px at density 2 gives 4000 px; with a 1000 px view and
     * top 0 the range is 3000, so scrollY 1500 yields 0.5.
     */
    private float calculateProgression() {
        final float top = webView.getTop();
        final float dist = webView.getScrollY() - top;
        return dist / (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density - webView.getHeight());
    }

    /**
     * Opens url in DefaultBrowserActivity, passing the given menu under "menu" and flagging that
     * the link came from an article click.
     */
    private void callWebActivity(String url, Menu parent) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", parent);
        Intent intent = new Intent(context, DefaultBrowserActivity.class);
        intent.putExtra("web_url_key", url);
        intent.putExtra("is_link_open_on_article_click", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Runs only while visible. It waits for the next layout pass so that heights are measured, and
     * the listener removes itself after that one pass. If all the content fits in the view, no
     * scroll event will ever report progress, so 100% is sent directly.
     */
    private void checkNoScrollableContent() {
        if (isVisibleToUser)
            webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // An "extra" item whose content height is still zero is switched back from the
                    // WRAP_CONTENT set in initializeView to MATCH_PARENT, so that it takes up the
                    // full area.
                    if (webView.getContentHeight() == 0) {
                        if ((menu != null) && (menu.getType().equalsIgnoreCase("extra"))) {
                            LinearLayout.LayoutParams
                                    params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                            webView.setLayoutParams(params);
                        }
                    }

                    if (webView.getHeight() >= webView.getContentHeight()) {

                        // Save and search origins count only when the page is hosted in
                        // WebViewActivity and not embedded as a section.
                        boolean isComefromSave = (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment);
                        boolean isComefromSearch = (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch);
                        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, 100, isComefromSave, isComefromSearch);
                    }
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
    }

    /**
     * For non-web, non-image pages in WebViewActivity, pager swiping is turned off for webreader
     * URLs on that host, so horizontal gestures reach the page. For any other URL it is turned
     * back on.
     */
    private void checkWebReader(String url) {
        if (AppUtils.isEmpty(url))
            return;

        if (menu != null && !menu.getType().equals("web") && !isImage && getActivity() != null
                && getActivity() instanceof WebViewActivity) {
            if (url.startsWith("http://www.publisher.example") &&
                    url.contains("/webreader/")) {
                ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
            } else {
                ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
            }
        }
    }

    public static WebViewFragment getInstanse() {
        return webviewFag;
    }

    /**
     * Inverse of calculateProgression. A stored fraction of 1 or more, meaning finished, restarts
     * at the top. Otherwise the target is range * cp + top, where range is content px − height −
     * top. Example: range 3000, top 0, cp 0.25 gives 750. A computed target of 0 causes no scroll.
     */
    private void getRememberSpot() {
        if (getActivity() == null) return;
        float cp = RememberSpot.getInstance(getActivity()).getPercentage(menu);
        if (cp >= 1) {
            webView.scrollTo(0, 0);
        } else {
            float contentHeight = (webView.getContentHeight() * webView.getResources().getDisplayMetrics().density - (float) webView.getHeight() - (float) webView.getTop());
            int h = Math.round((contentHeight * cp) + (float) webView.getTop());
            if (h != 0) {
                webView.scrollTo(0, h);
            }
        }
    }

    /**
     * Save takes precedence over locked. Example: saved and locked gives "Saved | " plus the
     * title; locked from search gives "Search | Locked | " plus the title.
     */
    private String getSearchScreenLabel(boolean isComefromSave, boolean isLocked, Menu menu) {
        if (isComefromSave)
            return "Saved | " + Utils.getTitleForAnalytics(menu);
        if (isLocked)
            return "Search | Locked | " + Utils.getTitleForAnalytics(menu);

        return "Search | " + Utils.getTitleForAnalytics(menu);
    }

    /**
     * Requires menu, parent, mazIdIdentifier, fileUrl, mOriginalUrl, isImage, context and
     * gestureDetector to be set already, which onCreateView does before calling it.
     * webBottomContainer is looked up in the activity and may be null.
     */
    private void initializeView(View view) {
        webView = (ObservableWebView) view.findViewById(R.id.webView);

        mBottomLayout = getActivity().findViewById(R.id.webBottomContainer);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.customViewContainer);
        mContentView = (LinearLayout) view.findViewById(R.id.rel);
        rememberSpot = view.findViewById(R.id.webRememberSpot);
        container = (ShimmerFrameLayout) view.findViewById(R.id.webLoader);
        if (container != null)
            container.setBaseAlpha(0.8f);

        if (CachingManager.getAppFeed() != null) {
            rememberSpot.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getSecondaryColor()));
        }
        // Applied after the feed colour, so when this flag is set it overrides the secondary
        // colour.
        if (AppConstants.isBloomberg()) {
            rememberSpot.setBackgroundColor(Color.parseColor("#000000"));
        }
        // "web" items never show the progress bar at first. The scroll callback may show it again
        // later.
        if (menu.getType().equals("web")) rememberSpot.setVisibility(View.GONE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(true);
        // Top-level items outside MazId feeds allow mixed content (mode 0 is
        // WebSettings.MIXED_CONTENT_ALWAYS_ALLOW) and get a 56dp bottom margin.
        if (parent == null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP
                && (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false))) {
            webView.getSettings().setMixedContentMode(0);
            setWebviewBottomMargin(Math.round(AppUtils.dipToPixels(context, 56)));
        }
        webViewChromeClient = new WebViewChromeClient();
        webView.setWebChromeClient(webViewChromeClient);
        webClient = new WebClient();
        webView.setWebViewClient(webClient);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        Log.d("Parent value check  ", "" + parent);


        // When online, pages always come from the network. When offline, cached copies are used
        // where present.
        if (AppUtils.isInternetAvailableOnDevice()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        // Returns false so the WebView still receives every touch for its own scrolling and
        // zooming. The detector only observes.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                return false;
            }
        });

        // fileUrl wins over mOriginalUrl. "extra" items wrap their height and centre vertically.
        // Image markup goes through loadData because it is HTML, not an address.
        if (fileUrl != null) {
            webView.loadUrl(fileUrl);
        } else if (mOriginalUrl != null) {
            if (!isImage) {
                if (menu != null && menu.getType().equalsIgnoreCase("extra")) {
                    mContentView.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams
                            params = (LinearLayout.LayoutParams) webView.getLayoutParams();
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    webView.setLayoutParams(params);
                }
                webView.loadUrl(mOriginalUrl);
            } else {
                webView.loadData(mOriginalUrl, "text/html", "UTF-8");
            }
        }
        // Checks mOriginalUrl even when a local file was loaded, so paging follows the remote
        // address.
        checkWebReader(mOriginalUrl);

        // Exposes JavaScriptInterface to page scripts as the global object Android.
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "Android");

        // On key-down, Back first walks the WebView history and only then asks the host activity
        // to go back. MainActivity is tried first; a ClassCastException falls back to
        // WebViewActivity. Other keys on key-down return false, and every non-down event is
        // consumed.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                try {
                                    ((MainActivity) getActivity()).onBackPressed();
                                } catch (ClassCastException e) {
                                    ((WebViewActivity) getActivity()).onBackPressed();
                                }
                            }
                            return true;
                    }
                    return false;
                }
                return true;
            }
        });

        webView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int x, int y) {
                // Bar width is the measured width times the fraction, 2dp high. Example: 1080 px
                // wide at 0.25 gives 270 px. It is visible when the item has a parent or belongs
                // to a MazId feed, and hidden at or above the top.
                currentPercentage = calculateProgression();
                if (currentPercentage > 0) {
                    if (isAdded()) {
                        int measuredWidth = (int) (webView.getMeasuredWidth() * currentPercentage);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(measuredWidth, (int) AppUtils
                                .dipToPixels(context, 2));
                        rememberSpot.setLayoutParams(params);
                        if (parent == null)
                            if (!MazIdUtils.isMazIdFeedType(AppFeedManager.getItem(mazIdIdentifier), false))
                                rememberSpot.setVisibility(View.GONE);
                            else
                                rememberSpot.setVisibility(View.VISIBLE);
                        else
                            rememberSpot.setVisibility(View.VISIBLE);
                    }
                } else {
                    rememberSpot.setVisibility(View.GONE);
                }

            }
        });
        // The detector is created in onCreateView, so it exists by this point.
        gestureDetector.setOnDoubleTapListener(this);
    }

    /**
     * Runs a script that updates the page's viewport meta tag, or creates one in head, with
     * width=device-width, initial-scale=1 and maximum-scale=5, so pinch zoom can reach 5x.
     * WebClient calls it on every resource load, on commit and on finish, so the tag is applied
     * again after the page changes it.
     */
    private void injectCSS() {
        try {
            webView.loadUrl("javascript:(function(scale){ var content = 'width=device-width, initial-scale=1"
                    + ", maximum-scale=" + 5 + "';" + "var viewport = "
                    + "document.querySelector('meta[name=viewport]');" + "if (viewport){" + "viewport" + "" + ".content = content} else { "
                    + "viewport = document.createElement('meta');" + "viewport.name = 'viewport"
                    + "'; viewport.content = content;"
                    + "document.getElementsByTagName('head')[0].appendChild(viewport);}})" + "("
                    + 5 + ");");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The "is_section_key" argument marks a page embedded as a section of MainActivity rather than
     * a page in WebViewActivity's pager.
     */
    private boolean isContentAsSectionFragment() {
        return getArguments() != null && getArguments().getBoolean("is_section_key");
    }

    /**
     * True only when both menu and parent exist and parent has an hpub URL. In that case external
     * http(s) links open in DefaultBrowserActivity.
     */
    private boolean isHpubCondition() {

        if ((menu != null && this.parent != null) &&
                (this.parent.getHpubUrl() != null)) {
            return true;
        }
        return false;

    }

    /**
     * Compares the host case-insensitively against the two template hosts. Any parse failure,
     * including a null url, yields false.
     */
    private boolean isMAZTemplateUrl(String url) {
        boolean isMAZtemplateUrl = false;
        try {
            URL url1 = new URL(url);
            String host = url1.getHost();

            if (host.equalsIgnoreCase("resources.publisher.example") || host.equalsIgnoreCase("cloud.publisher.example"))
                isMAZtemplateUrl = true;

        } catch (Exception e) {
        }
        return isMAZtemplateUrl;
    }

    /**
     * Sends the start-of-view and screen events. When the page is not a section, the host is
     * assumed to be WebViewActivity for the locked flag. Visits from save or search get a custom
     * screen label, and swiped-to articles also get the fits-on-screen 100% check.
     */
    private void sendEventToGA() {
        boolean isFromSection = isContentAsSectionFragment();

        boolean isComefromSave = (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment);
        boolean isComefromSearch = (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch);
        boolean isFromArticleSwipe = (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isArticleSwipe);

        boolean isLocked = false;
        if (isFromSection)
            isLocked = PurchaseHelper.getInstance().isLocked(menu);
        else
            isLocked = ((WebViewActivity) getActivity()).isLocked;

        GoogleAnalyaticHandler.setArticleViewStartTimeEvent(isLocked, menu, isComefromSave, isComefromSearch, isFromArticleSwipe);

        if (isComefromSave || isComefromSearch) {
            GoogleAnalyaticHandler.logScreenView(getSearchScreenLabel(isComefromSave, isLocked, menu), "");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        }

        if (isFromArticleSwipe) {
            checkNoScrollableContent();
        }
    }

    private void setBottomPaddingOFViewPager() {
        if (mBottomLayout != null) {

            mBottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int bottomNavigationHeight = mBottomLayout.getMeasuredHeight();
                    setWebviewBottomMargin(bottomNavigationHeight);
                }
            });
        } else {

            setWebviewBottomMargin(isImage ? 0 : 100);
        }

    }

    /**
     * Progress is truncated to a whole percent (0.456 gives 45) for analytics, while the raw
     * fraction is stored with RememberSpot.
     */
    private void setRememberSpot() {
        int progress = (int) (currentPercentage * 100);
        boolean isComefromSave = (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment);
        boolean isComefromSearch = (!isContentAsSectionFragment() && getActivity() != null && getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSearch);

        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, progress, isComefromSave, isComefromSearch);
        if (getActivity() != null) {
            RememberSpot.getInstance(getActivity()).setRememberSpotForItem(menu, currentPercentage, 1.0f, null);
        }
    }

    /**
     * Assumes the web view's layout params are margin params, which the cast requires.
     */
    private void setWebviewBottomMargin(int layoutParam) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        lp.bottomMargin = layoutParam;
        webView.setLayoutParams(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        webviewFag = this;
        View view = inflater.inflate(R.layout.webview_fragment_layout, viewGroup, false);
        ButterKnife.bind(this, view);
        // The "menu" argument is required; every later step dereferences it.
        menu = (Menu) getArguments().getSerializable("menu");
        mazIdIdentifier = getArguments().getString("mazIdIdentifier");
        parent = AppFeedManager.getParent(menu.getIdentifier());
        gestureDetector = new GestureDetectorCompat(getContext(), this);

        position = getArguments().getInt("position");
        // Non-web items assume a WebViewActivity host and take the book being read from it.
        if (!menu.getType().equals("web"))
            book = ((WebViewActivity) getActivity()).book;

        // With a non-hpub parent, isWebViewDefault prefers the source URL and falls back to the
        // content URL; otherwise the content URL comes first. Without a parent, or with an hpub
        // parent, the content URL is used.
        if (parent != null && parent.getHpubUrl() == null) {
            mOriginalUrl = parent.isWebViewDefault() ? TextUtils.isEmpty(menu.getSourceUrl()) ? menu.getContentUrl()
                    : menu.getSourceUrl() : TextUtils.isEmpty(menu.getContentUrl()) ? menu.getSourceUrl() : menu.getContentUrl();
        } else {
            mOriginalUrl = menu.getContentUrl();
        }

        // A downloaded hpub folder Hpubs/<parent id> with any files supplies <menu id>.html when
        // that file exists.
        if (parent != null && FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + parent.getIdentifier()).listFiles().length != 0) {
            String dirPath = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + parent.getIdentifier()).getAbsolutePath();
            File inputFile = new File(dirPath + File.separator + menu.getIdentifier() + ".html");
            if (inputFile != null) {
                if (inputFile.exists()) {
                    fileUrl = "file://" + inputFile.getAbsolutePath();
                }
            }
        }
        // A book chapter at this pager position replaces any file chosen above. Errors such as an
        // out-of-range position are logged and leave fileUrl unchanged.
        if (book != null) {
            try {
                Chapter chapter = book.getChapters().get(position);
                String subMetaData = chapter.getUrl();
                String dirPath = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + parent.getIdentifier()).getAbsolutePath();
                File inputFile = new File(dirPath + File.separator + subMetaData);
                if (inputFile != null) {
                    if (inputFile.exists()) {
                        fileUrl = "file://" + inputFile.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (menu.getType().equalsIgnoreCase("web")) {
            mOriginalUrl = menu.getContentUrl();
            if (!mOriginalUrl.startsWith("http")) {
                mOriginalUrl = "https://" + mOriginalUrl;
            }
            String lowerCase = mOriginalUrl.toLowerCase();
            if (lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg") ||
                    lowerCase.endsWith(".png") || lowerCase.endsWith(".gif") ||
                    lowerCase.endsWith(".bmp") || lowerCase.endsWith(".tiff")) {
                isImage = true;
                mOriginalUrl = "<!doctype html> <html lang=\"en\"> <head> <meta charset=\"UTF-8\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"> <title>Centered Align</title> <style type=\"text/css\"> html,body,.mediaBox {width:100%;height:100%;margin:0;padding:0;background-color:#000;} .mediaBox {display:-webkit-box; display:-ms-flexbox; display:-webkit-flex; display:flex; -webkit-box-pack:center; -ms-flex-pack:center; -webkit-justify-content:center; justify-content:center; -webkit-box-align:center; -ms-flex-align:center; -webkit-align-items:center; align-items:center;} .mediaBox img {max-width:100%; max-height:100%;} </style> </head> <body> <div class=\"mediaBox\"><img src=\"" + mOriginalUrl + "\"/></div> </body> </html>";
            }
            ((MainActivity) getActivity()).hideBanner(999);

        }

        activity = getActivity();

        boolean isPageExist = false;

        // Offline and opened from the saved list: hpubs use Hpubs/<menu id>/output.html, and other
        // types use Archive/<menu id>.html, which also marks the page as found.
        if (!menu.getType().equals("web"))
            if (((WebViewActivity) getActivity()).isComeFromSaveFragment && !AppUtils.isInternetAvailableOnDevice()) {

                if (menu.getType().equalsIgnoreCase("hpub")) {

                    String folderPath = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + menu.getIdentifier()).getAbsolutePath();
                    File inputFile = new File(folderPath + File.separator + "output.html");

                    if (inputFile != null) {
                        if (inputFile.exists()) {
                            fileUrl = "file://" + inputFile.getAbsolutePath();
                        }

                    }
                } else {
                    try {
                        String folderPath = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
                        File inputFile = new File(folderPath + File.separator + menu.getIdentifier() + ".html");
                        if (inputFile.exists()) {
                            fileUrl = "file://" + inputFile.getAbsolutePath();
                            isPageExist = true;

                        }

                    } catch (Exception e) {
                        Log.e("morgan", e.getStackTrace().toString());
                    }

                }
            }

        // Offline items in the save list use their archived HTML even when not opened from the
        // saved list.
        if ((CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty())
                && (!AppUtils.isInternetAvailableOnDevice())) {
            String id = menu.getIdentifier();
            if (CachingManager.getSaveList().contains(id)) {
                String folderPath = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
                File inputFile = new File(folderPath + File.separator + menu.getIdentifier() + ".html");
                if (inputFile != null) {
                    if (inputFile.exists()) {
                        fileUrl = "file://" + inputFile.getAbsolutePath();
                        isPageExist = true;
                    }
                }
            }
        }
        // Auto-cached copies are used only when offline and no archived page was found. Later
        // steps in this sequence override earlier ones.
        if (!AppUtils.isInternetAvailableOnDevice() && !isPageExist) {
            File inputFile = AppUtils.getAutoCachedArticleFile(menu);
            if (inputFile != null) {
                if (inputFile.exists()) {
                    fileUrl = "file://" + inputFile.getAbsolutePath();
                }
            }
        }
        // Must be set before initializeView, which uses context for dp conversion and link
        // handling.
        context = getActivity();

        initializeView(view);

        // setUserVisibleHint can run before the view exists, so the visible case is handled here
        // too: the section title is set for search and save origins, and analytics are sent.
        if (isVisibleToUser) {
            if (!isImage && getActivity() != null && menu != null && !menu.getType().equals("web") && getActivity() instanceof WebViewActivity) {
                if (((WebViewActivity) getActivity()).isComeFromSearch)
                    AppFeedManager.sectionTitle = "Search";
                if (((WebViewActivity) getActivity()).isComeFromSaveFragment)
                    AppFeedManager.sectionTitle = "Saved";
            }

            if (menu != null) sendEventToGA();
        }

        return view;
    }

    /**
     * Destroys the WebView when the fragment detaches; a failure is only logged.
     */
    @Override
    public void onDetach() {
        try {
            webView.removeAllViews();

            webView.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {

        // When zooming articles is enabled and zoomIn reports that no further zoom in is possible,
        // zoomBy(0.1f) scales down to a tenth. Returning false leaves the event to other handlers.
        if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle) && !webView.zoomIn()) {
            webView.zoomBy(0.1f);

        }
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {


        // While zoomed, both directions are marked scrollable before the asynchronous script
        // answers, so the pager doesn't take the swipe in the meantime.
        if (zoomed && getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).viewPager.webViewCanScrollLeft = true;
            ((WebViewActivity) getActivity()).viewPager.webViewCanScrollRight = true;
        }
        // Touch coordinates are divided by density to turn screen pixels into the CSS pixels that
        // elementFromPoint expects.
        float scaling = getResources().getDisplayMetrics().density;
        // Asks the page whether the touched element can still scroll horizontally to the left or right
        String script = "(function(x, y) { var elem = document.elementFromPoint(x, y); while (elem != null && elem.tagName != 'HTML') { var parent = elem.parentElement; if (parent == null) break;  if (elem.scrollWidth > elem.clientWidth) { var css = window.getComputedStyle(elem); if (css != null && css['overflow-x'] == 'scroll') { return { 'left': (elem.scrollLeft > 0), 'right': ((elem.scrollWidth - elem.scrollLeft) > elem.clientWidth) }; } } elem = parent; } return { 'left': false, 'right': false }; })(" + (event.getX() / scaling) + ", " + (event.getY() / scaling) + ");";
        android.webkit.ValueCallback<String> callback = new android.webkit.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {


                try {
                    // The script's booleans come back as JSON, and optString turns them into
                    // "true" or "false". If parsing fails, the previous flags stay in place.
                    JSONObject objects = new JSONObject(value);
                    String left = objects.optString("left");
                    String right = objects.optString("right");
                    Log.e("Hello casey", left + right);
                    if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                        ((WebViewActivity) getActivity()).viewPager.webViewCanScrollLeft = left.equalsIgnoreCase("true");
                        ((WebViewActivity) getActivity()).viewPager.webViewCanScrollRight = right.equalsIgnoreCase("true");
                    }
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
            }
        };
        webView.evaluateJavascript(script, callback);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public void onPause() {
        if (isVisibleToUser) {
            // Progress is saved only for the page the user is looking at, so off-screen pages in
            // the pager don't overwrite it.
            setRememberSpot();
        }

        super.onPause();
        webView.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // With metering active, each return to a page opened from the saved list counts as a view
        // for the parent.
        if (MeteringManager.isMeteringExist()) {
            boolean isComeFromSaveFragment = (!isContentAsSectionFragment() && getActivity() != null &&
                    getActivity() instanceof WebViewActivity && ((WebViewActivity) getActivity()).isComeFromSaveFragment);
            if (isComeFromSaveFragment) {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                    ((WebViewActivity) getActivity()).incrementViewCount(parent, menu.getIdentifier());
                }
            }
        }
        webView.onResume();

        if (isVisibleToUser) {
            // Embedded sections also log the parent's screen. After onStop has run once, the
            // item's events are sent again on every later resume.
            if (isContentAsSectionFragment()) {
                boolean isLocked = PurchaseHelper.getInstance().isLocked(menu);
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                if (parent != null)
                    GoogleAnalyaticHandler.screenNameLogEvent(parent, isLocked);
            }
            if (menu != null) {
                if (isStop)
                    sendEventToGA();
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    /**
     * this is used to reload web view
     */
    public void refreshWebView() {
        // Reloads only when online, so an offline page keeps its cached or local content.
        if (AppUtils.isInternetAvailableOnDevice())
            webView.reload();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (!AppUtils.isInternetAvailableOnDevice()) return;

        if (isVisibleToUser) {
            if (menu != null) {
                sendEventToGA();

                // Embedded sections tell MainActivity which section and item are current so it can
                // handle its back button.
                if (getArguments() != null && getArguments().getBoolean("is_section_key")) {
                    int identifier = getArguments().getInt("sectionIdentifier");
                    ArrayList<Menu> extraMenu = new ArrayList<>();
                    extraMenu.add(menu);
                    ((MainActivity) getActivity()).handleBackButton(identifier, extraMenu);
                }
            }

        } else {

            if (webView != null) {

                if (isContentAsSectionFragment() && webView != null) {

                    // Content that fits in the view counts as fully read; otherwise the last
                    // scroll fraction is reported. The page is then reloaded, and progress is
                    // saved from currentPercentage, which the reload call doesn't change.
                    if (webView.getHeight() >= webView.getContentHeight()) {
                        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, 100, false, false);
                    } else {
                        int progress = (int) (currentPercentage * 100);
                        GoogleAnalyaticHandler.sendArticleViewInPercentageEvent(menu, progress, false, false);
                    }

                }
                webView.reload();
                setRememberSpot();

            }

        }
    }

    public void setValue(int newValue) {

    }

    /**
     * Page scripts call these methods off the UI thread, so each posts its view changes to the UI
     * thread. Gallery mode also collapses the toolbar, blacks out the background and locks the
     * web_pager found in the activity layout. Lightbox mode only locks paging and hides the bar
     * for non-web items.
     */
    public class JavaScriptInterface {
        private Activity activity;

        public JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void closeGallery() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                            ((WebViewActivity) getActivity()).expandToolbar();
                        }
                    }
                    mContentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    ((CustomViewPager) getActivity().findViewById(R.id.web_pager)).setPagingEnabled(true);
                    rememberSpot.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void closeLightBox() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity)
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(true);
                        rememberSpot.setVisibility(View.VISIBLE);

                    }
                }
            });
        }

        @JavascriptInterface
        public boolean hasLightBox() {
            // Always reports true, so scripts treat lightbox support as present.
            return true;
        }

        @JavascriptInterface
        public void openGallery() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!menu.getType().equals("web")) {
                        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                            ((WebViewActivity) getActivity()).collapseToolBar();
                        }

                    }
                    mContentView.setBackgroundColor(Color.BLACK);
                    ((CustomViewPager) getActivity().findViewById(R.id.web_pager)).setPagingEnabled(false);
                    rememberSpot.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void openLightBox() {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!menu.getType().equals("web")) {

                        if (getActivity() != null && getActivity() instanceof WebViewActivity)
                            ((WebViewActivity) getActivity()).viewPager.setPagingEnabled(false);
                        rememberSpot.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * Handles fullscreen custom views and load progress. COMPLETED is the progress value at which
     * the saved position is restored.
     */
    private class WebViewChromeClient extends WebChromeClient {
        public static final int COMPLETED = 100;
        public static final int DELAY_MILLIS = 50;

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (!menu.getType().equals("web")) {
                if (getActivity() != null && getActivity() instanceof WebViewActivity)
                    ((WebViewActivity) getActivity()).expandToolbar();
                mBottomLayout.setVisibility(View.VISIBLE);
            }

            mContentView.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // The shimmer placeholder is replaced by content from 75% progress onward, before
            // loading finishes.
            if (newProgress >= 75) {
                container.stopShimmerAnimation();
                mContentView.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);

            }

            if (newProgress == COMPLETED) {
                // Restoring the position is posted DELAY_MILLIS later rather than run inside this
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRememberSpot();
                    }
                }, DELAY_MILLIS);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            if (!menu.getType().equals("web")) {
                if (getActivity() != null && getActivity() instanceof WebViewActivity)
                    ((WebViewActivity) getActivity()).collapseToolBar();
                mBottomLayout.setVisibility(View.GONE);
            }

            mContentView.setVisibility(View.GONE);

            mFrameLayout.setVisibility(View.VISIBLE);
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.setBackgroundColor(Color.BLACK);
            mFrameLayout.setBackgroundColor(Color.BLACK);
            mFrameLayout.addView(view);

        }

    }

    /**
     * Applies the zoom viewport, toggles the loading placeholder, shows the error page, tracks
     * zoom state and routes links away from the WebView.
     */
    private class WebClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle))
                injectCSS();
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);

            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle))
                injectCSS();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once loaded, checks whether the content fits so that 100% can be reported when no
            // scroll will occur.
            checkNoScrollableContent();

            if (isAdded() && getResources().getBoolean(R.bool.kZoomableArticle))
                injectCSS();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each navigation shows the shimmer placeholder again until onProgressChanged passes
            // 75%.
            mContentView.setVisibility(View.GONE);

            container.setVisibility(View.VISIBLE);
        }

        /**
         * Older-API overload. For items with a parent, the bundled error page replaces the page
         * only when the failing URL contains the current page URL.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            if (parent != null) {
                if (webView != null) {
                    if (webView.getUrl() != null) {

                        if (failingUrl.contains(webView.getUrl())) {

                            webView.loadUrl("file:///android_asset/" + "myerrorpage.html");
                        }
                    }
                }
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            // Newer-API overload with the same rule, so an error is handled the same way on every
            // API level.
            if (parent != null) {
                if (webView != null) {
                    if (webView.getUrl() != null) {

                        if (request.getUrl().toString().contains(webView.getUrl())) {

                            webView.loadUrl("file:///android_asset/" + "myerrorpage.html");
                        }
                    }
                }
            }

            super.onReceivedError(view, request, error);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {

            // The first reported scale becomes the baseline and marks the page zoomed. After that,
            // growth sets zoomed and dropping below the baseline clears it; other shrinks keep the
            // state. Example: baseline 2.0; 2.0→3.0 zoomed, 3.0→2.5 still zoomed, 2.5→1.9 not
            // zoomed.
            if (firstRun) {
                initScale = newScale;
                firstRun = false;
                zoomed = true;
                if (getActivity() != null && getActivity() instanceof WebViewActivity)
                    ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = true;
            } else {
                if (newScale > oldScale) {
                    zoomed = true;
                    if (getActivity() != null && getActivity() instanceof WebViewActivity)
                        ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = true;
                } else if (newScale < initScale) {
                    zoomed = false;
                    if (getActivity() != null && getActivity() instanceof WebViewActivity)
                        ((WebViewActivity) getActivity()).viewPager.isWebViewZoomed = false;
                }
            }
            super.onScaleChanged(view, oldScale, newScale);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Offline, every navigation is blocked by returning true.
            if (!AppUtils.isInternetAvailableOnDevice())
                return true;

            // articleref links jump to a chapter in the same pager and are ignored for saved
            // items. A numeric last segment is joined to the segment before it with "-" and
            // matched against chapter sub-metadata; example: ".../intro/3" gives "intro-3".
            // Otherwise, or if there is no match, the segment is matched against chapter metadata
            // identifiers. An unmatched link is still consumed.
            if (url.contains("articleref://")) {

                boolean isComeFromSaveFragment = ((WebViewActivity) getActivity()).isComeFromSaveFragment;
                if (isComeFromSaveFragment)
                    return true;
                if (book != null) {

                    if (!book.getChapters().isEmpty()) {
                        int lastIndex = url.lastIndexOf("/");
                        String substring = url.substring(lastIndex + 1);
                        boolean matches = substring.matches("^[0-9]*$");
                        String subMetaData = substring;
                        if (matches) {

                            ArrayList<Chapter> chapters = book.getChapters();
                            String modifiedUrl = url.substring(0, lastIndex) + "-" + url.substring(lastIndex + 1, url.length());
                            String oldChapterIdentifier = modifiedUrl.substring(modifiedUrl.lastIndexOf("/") + 1, modifiedUrl.length());
                            subMetaData = oldChapterIdentifier;
                            int chapterIndex = 0;
                            for (Chapter chapter : chapters) {
                                if (chapter.getSubMetaData().equalsIgnoreCase(oldChapterIdentifier)) {

                                    if (getActivity() != null && getActivity() instanceof WebViewActivity)
                                        ((WebViewActivity) getActivity()).viewPager.setCurrentItem(chapterIndex);

                                    return true;
                                }
                                chapterIndex = chapterIndex + 1;
                            }
                        }
                        int counter = 0;
                        for (Chapter chapter : book.getChapters()) {
                            String currentChapterIdentifier = chapter.getMetadata().getIdentifier();
                            if (currentChapterIdentifier.equalsIgnoreCase(subMetaData)) {

                                if (getActivity() != null && getActivity() instanceof WebViewActivity)
                                    ((WebViewActivity) getActivity()).viewPager.setCurrentItem(counter);

                                return true;
                            }
                            counter = counter + 1;
                        }

                    }
                    return true;
                }

            } else if (url.contains("intent://")) {
                // intent links are started only when some activity resolves them, and are always
                // consumed so the WebView never loads them.
                List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
                if (activities != null && activities.size() > 0) {

                    Intent myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    context.startActivity(myIntent);
                }
            } else if (url.contains("http://") || url.contains("https://")) {

                // Conditions are checked with contains, so http(s) wins over "tel:". Hpub pages
                // send links to DefaultBrowserActivity. A null origin lets the WebView load the
                // link. A template-host page linking to another host opens externally. Anything
                // else loads in place.
                if (isHpubCondition()) {

                    callWebActivity(url , menu);

                }
                else if (mOriginalUrl == null) {
                    // current page have null CP url so return false
                    return false;
                } else if (isMAZTemplateUrl(mOriginalUrl) && !isMAZTemplateUrl(url)) {
                    callWebActivity(url, menu);
                }
                else {
                    return false;
                }
            } else if (url.contains("tel:")) {
                // Opens the dialer with the number. A missing dialer or a security failure is only
                // logged.
                Uri number = Uri.parse(url);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                try {
                    startActivity(callIntent);
                } catch (SecurityException se) {
                    Log.d("SecurityException", se.getMessage());
                } catch (ActivityNotFoundException e) {
                    Log.d("ActivityNotFound", "" + e.getMessage());
                }


            }


            // Anything not handled above, and any branch that ends without its own return, is
            // consumed here, so the WebView does not navigate.
            return true;
        }
    }
}
