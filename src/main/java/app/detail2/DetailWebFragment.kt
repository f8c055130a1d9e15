/*
 * Detail screen that shows a web page whose URL is passed in the fragment arguments. newInstance
 * stores the URL. onViewCreated fetches the web view and loading indicator from the binding,
 * configures the web view, hides the indicator when a page finishes, and then loads the URL. The
 * three screen hooks do nothing, and the web view is destroyed before the base view teardown.
 */
package app.detail2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.channel3.makeGone
import app.ui.binding.WebViewBinding
import com.melvero.mca.go.common.widgets.images.LoadingView
import app.webview.configureWebView

class DetailWebFragment : BaseDetailFragment<WebViewBinding>() {
    private var webView: WebView? = null
    private var loadingView: LoadingView? = null

    companion object {
        private const val SUBSCRIPTION_URL = "subscription_url"

        /**
         * The factory stores the URL under a private key that loadSubscriptionUrl reads back.
         */
        fun newInstance(url: String): DetailWebFragment {
            return DetailWebFragment().apply {
                arguments = Bundle().apply {
                    putString(SUBSCRIPTION_URL, url)
                }
            }
        }
    }

    override fun onEnterScreen() {
        //nothing to do
    }

    override fun onResumeScreen() {
        //nothing to do
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = WebViewBinding.inflate(inflater, container, false)

        // The binding is handed to onCreateViewBinding, whose result becomes the fragment's view.
        return onCreateViewBinding(binding)
    }

    override fun onLeaveScreen() {
        //nothing to do
    }

    override fun onDestroyView() {
        // Releases the web view before the base class handles view teardown.
        webView?.destroy()
        super.onDestroyView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run first, otherwise webView and loadingView are still null and both the
        // configuration block and the load are skipped.
        initViewComponents()

        webView?.apply {
            configureWebView()

            webViewClient =
                object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String) {
                        // A page can finish loading after the fragment has lost its activity, and
                        // in that case the indicator is left alone.
                        if (activity == null) return

                        // isAttachedToWindow resolves to the web view from the enclosing apply,
                        // since WebViewClient has no such member.
                        if (isAttachedToWindow) loadingView?.makeGone()
                    }
                }
        }
        loadSubscriptionUrl()
    }

    private fun initViewComponents() {
        webView = binding?.webView
        loadingView = binding?.loadingIndicator
    }

    /**
     * Load the subscription url in the [webView].
     * The url will be extracted from the [arguments].
     */
    private fun loadSubscriptionUrl() {
        // Nothing loads when the argument is missing.
        arguments?.getString(SUBSCRIPTION_URL)?.let { url ->
            webView?.loadUrl(url)
        }
    }
}
