/*
 * Extension functions for WebView. One sends popup-window requests to an external ACTION_VIEW
 * intent. The other enables JavaScript, DOM storage, wide-viewport layout and mixed-content
 * compatibility, accepts third-party cookies and applies the user agent.
 */
package app.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import app.format.applyUserAgent
import util.log.PayTvLog

fun WebView.enablePopupWindows() {
    // onCreateWindow is only invoked when multiple-window support is on. Assigning webChromeClient
    // replaces any client set earlier.
    this.settings.setSupportMultipleWindows(true)
    this.webChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // If the hit-test result has no extra, the request is declined and nothing is started.
            val url = view?.hitTestResult?.extra ?: return false
            val browserIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // The activity starts from the host WebView's context, so the URL opens outside the
            // WebView.
            this@enablePopupWindows.context.startActivity(browserIntent)
            return true
        }
    }
}
/**
 * The lint suppression covers the warning raised by enabling JavaScript below.
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.configureWebView() {
    isHorizontalScrollBarEnabled = false
    settings.apply {
        javaScriptEnabled = true
        domStorageEnabled = true
        loadsImagesAutomatically = true
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null)
        // Together with useWideViewPort, pages lay out at their viewport width and are zoomed out
        // to fit the view.
        loadWithOverviewMode = true
        useWideViewPort = true
        supportZoom()
    }

    // Any exception from the cookie setup is caught, so the user agent is still applied.
    try {
        // Third-party cookies are accepted for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
    } catch (e: Exception) {
        PayTvLog.run { e.message }
    }

    applyUserAgent()


}
