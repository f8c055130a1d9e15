package webview

import android.webkit.JavascriptInterface
import util.log.PayTvLog

class JsBridge(private val function: (String) -> Unit) {

    /**
     * Called from the page's JavaScript; forwards the first message.
     */
    @JavascriptInterface
    fun postMFEMessage(message: String, secondMessage: String) {
        PayTvLog.i("secondMessage $secondMessage")
        // The second message is only logged; the callback receives the first one alone.
        function(message)
    }
}
