/*
 * Hosts a sign-in page in a WebView whose address comes from the fragment arguments, after
 * clearing cache, history and, on newer devices, cookies. While a page loads, a shimmer loader
 * replaces the content container. Once progress reaches 75, the container comes back. The fragment
 * fills two top-level properties in onCreateView, and both web clients read them, so no client
 * callback may run before onCreateView has set mContentView.
 */
package core2.maz.com.core2.ui.login

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.util.Util

import core2.maz.com.core2.R

// Shared between the fragment and its web clients to swap the loader and the content.
lateinit var mContentView: LinearLayout
/**
 * Nullable, and every use goes through ?., so a layout without the loader just skips the loader
 * steps.
 */
var loadingContainer: ShimmerFrameLayout? = null

class WebFragment : Fragment() {

    private lateinit var webView: WebView
    private var webViewChromeClient: WebViewChromeClient? = null
    private var webClient: WebClient? = null
    /**
     * Read from the "key_sign_in_url" argument; if it is null, no page is loaded.
     */
    var url: String? = null

    private fun setWebViewProperties(url: String?) {
        webView.isFocusableInTouchMode = true
        webView.isFocusable = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setDisplayZoomControls(false)
        webView.settings.setSupportZoom(true)
        webView.settings.setNeedInitialFocus(true)
        webView.settings.builtInZoomControls = true
        webView.settings.setAppCacheEnabled(false)
        webView.settings.domStorageEnabled = true
        webView.settings.pluginState = WebSettings.PluginState.ON
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        webViewChromeClient = WebViewChromeClient()
        webView.webChromeClient = webViewChromeClient
        webClient = WebClient()
        webView.webViewClient = webClient as WebClient
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        if (url != null) webView.loadUrl(url)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_web, container, false)
        url = arguments?.getString("key_sign_in_url")
        // The !! throws at once if the layout has no view with this id.
        webView = view.findViewById<WebView>(R.id.webView)!!
        loadingContainer = view.findViewById(R.id.webLoader)
        mContentView = view.findViewById<LinearLayout>(R.id.rel)!!
        loadingContainer?.setBaseAlpha(0.8f)
        webView.clearCache(true)
        webView.clearHistory()
        // On API levels below 22 the cookies are left as they are, so an earlier session's cookies
        // can remain.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        }
        // Runs last, after both shared views are assigned, because the clients it installs use
        // them in their callbacks.
        setWebViewProperties(url)
        return view
    }

    inner class WebClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Keeps every link inside this WebView; returning true tells the WebView the app has
            // handled the navigation itself.
            view.loadUrl(url)
            view.settings.userAgentString = activity?.let { Util.getUserAgent(it, "Webview") }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            mContentView.visibility = View.GONE
            loadingContainer?.visibility = View.VISIBLE
        }

        // Shows the local error page when the failing request belongs to the current page.
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            // Matches only when the failing address contains the current page address, for example
            // that address with a query added; a failing address that doesn't contain it leaves
            // the page as it is.
            if (webView != null && webView.url != null && failingUrl.contains(webView.url!!)) webView.loadUrl(
                "file:///android_asset/myerrorpage.html"
            )
            super.onReceivedError(view, errorCode, description, failingUrl)
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // Same check for the request-based callback, which the system uses from API 23; the
            // older overload above covers earlier devices.
            if (webView.url != null && request.url.toString().contains(webView.url!!)) webView.loadUrl(
                "file:///android_asset/myerrorpage.html"
            )
            super.onReceivedError(view, request, error)
        }

    }

    /**
     * Nested but not inner, so it reaches the loader and content views only through the top-level
     * properties.
     */
    private class WebViewChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Shows the content before loading finishes: a progress of 74 keeps the loader, 75 or
            // more swaps it out, and later calls repeat the same swap.
            if (newProgress >= 75) {
                loadingContainer?.stopShimmerAnimation()
                mContentView.visibility = View.VISIBLE
                loadingContainer?.visibility = View.GONE
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}
