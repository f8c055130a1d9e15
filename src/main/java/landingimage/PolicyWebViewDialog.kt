/*
 * Shows a policy web page full-screen inside a dialog, with a header bar and a loading screen. The
 * factory stores the URL, header text and header colour in the fragment arguments, and
 * onViewCreated reads them back. It styles the header, sets up the WebView and hands the URL to
 * the view model's openTerms. The WebView only loads a page when navigationEvents emits a
 * ContentUrl state. Both the header image and the Back key step back through the WebView history
 * before anything else happens.
 */
package landingimage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import app.channel3.findFragment
import app.channel3.makeGone
import app.dialog.ThemedBindingDialogFragment
import app.login.viewmodel.NavigationViewModel
import app.login.viewmodel.ContentUrlState
import app.navigation.NavigationDestination
import app.ui.binding.WebContentBinding
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.webview.configureWebView
import app.webview.enablePopupWindows

/**
 * A full-screen Dialog showing a policy page in a WebView with a loading screen and header bar.
 *
 * The page is loaded through a [NavigationViewModel] as a [ContentUrlState.ContentUrl].
 */
class PolicyWebViewDialog : ThemedBindingDialogFragment<WebContentBinding>() {

    /**
     * The view model is created lazily by Koin through the viewModel delegate.
     */
    private val viewModel: NavigationViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The view returned by the superclass is discarded; the view built from the binding below
        // is the one returned.
        super.onCreateView(inflater, container, savedInstanceState)

        val binding = WebContentBinding.inflate(inflater, container, false)
        return onCreateViewBinding(binding)
    }

    override fun onStart() {
        super.onStart()

        // Making the dialog window MATCH_PARENT in both directions makes it fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. It
        // is registered before openTerms is called below.
        viewModel.navigationEvents.observe(viewLifecycleOwner, ::loadPrivacyPolicyOnWebView)

        val headerText = arguments?.getString("header_text")

        headerText?.let { binding.titleView.text = headerText }

        // getInt returns 0 when the key is absent, so this value is null only when there are no
        // arguments at all.
        val headerColorRes = arguments?.getInt("header_color_res")

        val context = context

        if(headerColorRes != null && context != null) {
            binding.divider.setBackgroundColor(ContextCompat.getColor(context,headerColorRes))
        }

        // Pads the container by the system-bar insets so the content stays clear of the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.container, this::applyWindowInsetsPadding)

        val loadingView = binding.loadingView
        binding.imageView.setOnClickListener { onBackClicked() }

        val webView = binding.webView
        webView.configureWebView()
        webView.enablePopupWindows()

        // Hide the loading screen once the page has been loaded.
        webView.webViewClient = object : WebViewClient() {
            // This runs for every finished page, including later navigations, so hiding the
            // loading view is repeated each time.
            override fun onPageFinished(view: WebView, url: String) {
                loadingView.makeGone()
            }
        }

        webView.setOnKeyListener { key, keyCode, keyEvent -> onBackKey(key, keyCode, keyEvent) }

        val policyUrl = arguments?.getString("policy_url")

        policyUrl?.let {
            // The URL is not loaded here; the page appears only when navigationEvents delivers a
            // ContentUrl state.
            viewModel.openTerms(it)
        }
    }

    private fun applyWindowInsetsPadding(
        rootView: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

        rootView.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)

        // Return consumed to prevent further propagation.
        return WindowInsetsCompat.CONSUMED
    }


    // region Events

    private fun onBackClicked() {
        // The header back image goes one page back when there is history; otherwise it closes the
        // dialog.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
        } else {
            dismiss()
        }
    }

    /**
     * Navigates the [WebView] one page back when the Back key is released.
     */
    private fun onBackKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up event is acted on, so the matching key-down returns false and passes
        // through.
        if (KeyEvent.ACTION_UP == event.action) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    val webView = view as WebView

                    if (webView.canGoBack()) {
                        webView.goBack()
                        return true
                    }
                }
            }
        }

        // Returning false leaves the event to other handlers, for example Back with no history to
        // go back to.
        return false
    }

    // endregion Events

    // region State
    /**
     * Loads the page of a state from the view model.
     */
    private fun loadPrivacyPolicyOnWebView(state: ContentUrlState) {
        // Any state other than ContentUrl is ignored.
        when(state) {
            is ContentUrlState.ContentUrl -> binding.webView.loadUrl(state.contentUrl)
        }
    }
    // endregion State

    companion object Factory {

        fun newInstance(url: String?, headerText: String, headerColorRes: Int): PolicyWebViewDialog {
            val dialog = PolicyWebViewDialog()

            val arguments = Bundle()

            arguments.putString("policy_url",url)
            arguments.putString("header_text",headerText)
            arguments.putInt("header_color_res",headerColorRes)
            dialog.arguments = arguments

            return dialog
        }

        fun show(fragmentManager: FragmentManager, url: String?, headerText: String, headerColorRes: Int) {
            val dialog = newInstance(url, headerText, headerColorRes)
            // A new instance is built first, but it is shown only when findFragment returns null
            // for WEB_VIEW_DIALOG; otherwise it is simply dropped.
            val existingDialog = fragmentManager.findFragment(NavigationDestination.WEB_VIEW_DIALOG)

            if (existingDialog == null) {
                val tag = "WEB_VIEW_DIALOG"

                dialog.show(fragmentManager, tag)
            }
        }
    }
}
