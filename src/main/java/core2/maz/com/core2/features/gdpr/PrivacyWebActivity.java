/*
 * Opens the URL from the "url" extra in a full-screen WebView under a toolbar colored with the
 * feed's primary color. The WebView is configured and loaded only when that extra is non-empty;
 * otherwise the screen stays blank. A progress dialog held in a field is shown when a page starts
 * and dismissed when it finishes, and the cancel text acts as back.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

public class PrivacyWebActivity extends AppCompatActivity {
    public static final String TAG = PrintSubActivity.class.getSimpleName();
    /**
     * Shared with MyWebViewClient, which shows it on page start and dismisses it on page finish.
     */
    Dialog dialog;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolBarHeader)
    ImageView toolBarHeader;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    /**
     * Only tv_cancel is wired here; it closes the screen through the normal back handling.
     */
    @OnClick({R.id.tv_cancel})
    void cancelClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }

    }

    /**
     * JavaScript and DOM storage are turned on for the loaded page; overview mode with wide
     * viewport fits wide pages to the screen width.
     */
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Installing the client keeps link navigation inside this WebView and drives the progress
        // dialog.
        webView.setWebViewClient(new MyWebViewClient());
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (!AppUtils.isEmpty(CachingManager.getAppFeed())) {
            toolbar.setBackgroundColor(CachingManager.getColor(CachingManager.getAppFeed().getPrimaryColor()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        AppUtils.setStatusBarColor(this);
        setToolbar();

        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        String loadUrl = null;
        // The header logo is always hidden on this screen.
        toolBarHeader.setVisibility(View.GONE);
        if (bundle != null) {
            // A missing "url" key leaves loadUrl null, and the check below then skips loading.
            loadUrl = (String) bundle.get("url");
        }
        if (!AppUtils.isEmpty(loadUrl)) {
            initWebView();
            webView.loadUrl(loadUrl);

        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets this WebView load the new URL itself rather than passing it to
            // another app.
            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            UiUtil.dismissDialog(dialog);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new dialog is stored on each page start, replacing the reference the finish
            // callback will dismiss.
            dialog = UiUtil.showProgressDialog(PrivacyWebActivity.this);
        }
    }
}
