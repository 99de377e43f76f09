/*
 * Loads the URL from extra "web_url_key" in a WebView with JavaScript and DOM storage turned on.
 * The cancel view closes the screen, and Back walks the page history before leaving.
 */
package core2.maz.com.core2.ui.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;

/** A link followed from an article page (extra "web_url_key"), browsed inside the app. */
public class DefaultBrowserActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("web_url_key"));
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity only when no earlier page is left in the history.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
