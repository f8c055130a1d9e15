/*
 * A WebView for the OIDC login page that installs Hybridge clients with the login JavaScript
 * actions each time it is attached to a window. Its inner client marks the page as loaded and
 * forwards each finished page to an optional WebViewListener, while the chrome client logs console
 * output. Set the listener before loading so that no onPageFinished call is missed.
 */
package com.melvero.mca.go.common.widgets.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.melvero.hybridge.HybridgeWebChromeClient
import com.melvero.hybridge.HybridgeWebViewClient
import com.melvero.hybridge.JsAction
import com.melvero.mca.go.login.activities.hybridge.actions.JsActionImplLogin
import util.log.PayTvLog
import org.json.JSONObject
import app.webview.configureWebView

class LoginOidcWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Set to true by LoginWebViewClient when a page finishes loading; nothing in this class sets
     * it back to false.
     */
    var mWebViewLoaded = false

    private var webViewListener: WebViewListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clients are set up here rather than in the constructor, so each reattach installs fresh
        // client instances.
        setupWebClients()
    }

    fun setWebViewListener(listener: WebViewListener?) {
        webViewListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    private fun setupWebClients() {
        this.configureWebView()
        this.webViewClient = LoginWebViewClient(JsActionImplLogin.values() as Array<JsAction>, JSONObject())
        this.webChromeClient = ConsoleChromeClient(JsActionImplLogin.values() as Array<JsAction>)
    }

    inner class ConsoleChromeClient(actions: Array<JsAction>) : HybridgeWebChromeClient(actions) {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            consoleMessage?.let {
                PayTvLog.i("OIDC ConsoleChromeClient", "${it.message()}, source ${it.sourceId()}")
            }
            // Returning true tells the WebView the message is handled, so it is not also written
            // to the default console log.
            return true
        }

    }

    inner class LoginWebViewClient(actions: Array<JsAction>, customData: JSONObject) :
        HybridgeWebViewClient(actions, customData) {
        override fun onPageFinished(view: WebView?, url: String?) {
            mWebViewLoaded = true
            webViewListener?.onPageFinished(url)
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            // Only the error code is logged, and it reads as null when error is null; the listener
            // is not told about the failure.
            PayTvLog.i("WebView Error", "${error?.errorCode}")
        }
    }

    interface WebViewListener {
        fun onPageFinished(url: String?)
    }
}
