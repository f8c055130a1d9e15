/*
 * Blocks every in-page navigation by returning true while uiState reports payloadError; otherwise
 * the WebView's default handling decides.
 */
package app.coms.presentation

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import webview.ComsWebUiState

internal class ComsWebViewClient(
    private val uiState: ComsWebUiState
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        if (!uiState.payloadError) {
            return super.shouldOverrideUrlLoading(view, request)
        }
        return true
    }
}
