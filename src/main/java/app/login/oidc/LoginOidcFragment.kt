/*
 * Hosts the OIDC login page in a WebView and passes what happens there on to shared view models. A
 * fragment-scoped view model drives the page. It gets the WebView in onViewCreated and is observed
 * only between onStart and onStop. It emits LoginEvent values, and onHandleState turns each into a
 * page load, a one-time code fill, a dialog or a call on the activity-scoped login and reset-PIN
 * view models. A URL event registers an SMS receiver, and each finished page sets the receiver's
 * message from its URL through getHostName. The first SMS received is then handed to the view
 * model together with that message.
 */
package app.login.oidc

import app.alert.AlertHelper
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Telephony
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ui.grid.BaseBindingFragment
import app.ui.binding.LoadingWebViewBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import app.login.events.AccessTokenEvent
import app.login.events.AutologinStatusEvent
import app.login.events.CodeEvent
import app.login.events.ErrorMessageEvent
import app.login.events.ExceptionEvent
import app.login.events.LoginOidcViewModel
import app.login.events.LoginEvent
import app.login.events.LoginOidcWebViewViewModel
import app.login.events.MessageEvent
import app.login.events.RedirectUrlEvent
import app.login.events.RegisterClose as RegisterCloseEvent
import app.login.events.SuccessD2P as SuccessD2PEvent
import app.login.events.UrlEvent
import app.login.events.UserNameSubmitted
import app.login.events.UserProfileEvent
import app.di.ResetPinModule.viewModelQualifier as resetPinQualifier
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import pin.reset.ResetPinViewModel
import sms.SmsReceiver
import app.ui.toolbar.ToolbarBuilder
import app.util.getHostName
import util.unregisterReceiverSafely
import app.channel3.makeGone
import app.alert.AlertHelper.showMessageDialog

class LoginOidcFragment : BaseBindingFragment<LoadingWebViewBinding>(), LoginOidcWebView.WebViewListener {

    companion object Factory {

        /**
         * Both flags go into the fragment arguments under the same keys that createViewModelArgs
         * and getToolbarColor read back.
         */
        fun newInstance(isResetPinActivity: Boolean, isSecondPartitionEnabled: Boolean): LoginOidcFragment = LoginOidcFragment().apply {
            arguments = Bundle().apply {
                putBoolean("IS_RESET_PIN", isResetPinActivity)
                putBoolean("IS_SECOND_PARTITION_ENABLED", isSecondPartitionEnabled)
            }
        }
    }

    /**
     * Scoped to this fragment and built from the two argument flags, so each fragment instance
     * gets its own view model configured by newInstance.
     */
    private val loginViewModel: LoginOidcWebViewViewModel by viewModel {
        createViewModelArgs()
    }
    /**
     * Activity-scoped, so user name, profile, autologin and error events forwarded here reach
     * observers outside this fragment.
     */
    private val actionViewModel: LoginOidcViewModel by activityViewModel()
    /**
     * Shares the activity's reset-PIN view model chosen by its qualifier; it receives the access
     * token and error messages coming from the page.
     */
    private val otpViewModel: ResetPinViewModel by activityViewModel(qualifier = resetPinQualifier)
    /**
     * Kept in a field so onStop can unregister it, and replaced each time a URL event registers a
     * new receiver.
     */
    private var smsReceiver: SmsReceiver? = null

    /**
     * Null means there is no callback to wait on for the removal.
     */
    private fun clearCookies() = CookieManager.getInstance().removeAllCookies(null)

    /**
     * Missing arguments or a missing flag read as false, so the toolbar falls back to the theme
     * green color.
     */
    private fun getToolbarColor(): Int = if (arguments?.getBoolean("IS_RESET_PIN") == true) {
        R.color.grey_666666
    } else R.color.theme_green

    /**
     * Sets up the host activity's toolbar with the log-in title and the color from
     * getToolbarColor; the cast throws if the activity is null or is not an AppCompatActivity.
     */
    @UiThread
    private fun showResultDialog() = ToolbarBuilder()
        .withTitle(R.string.log_in)
        .withActivity(activity as AppCompatActivity)
        .withColor(getToolbarColor())
        .resolveAction()
        .run()

    // Fills the page's one-time code input and enables its submit button
    private fun fillOtpCode(code: String) = binding?.webView?.evaluateJavascript("document.querySelector(\'input[autocomplete=\"one-time-code\"]\').value = ${JSONObject.quote(code)};" +
            "document.getElementById(\'mfa-otp-submit-button\').disabled = false; ", null)

    /**
     * Each event maps to exactly one action. The object cases match by equality and the rest match
     * by type.
     */
    private fun onHandleState(state: LoginEvent) {
        when (state) {
            is UrlEvent -> {
                // The toolbar is set up first, then the page loads, then the receiver is
                // registered so an SMS that arrives during login is caught.
                showResultDialog()
                binding?.webView?.loadUrl(state.url)
                registerSmsReceiver()
            }
            is CodeEvent -> fillOtpCode(state.code)
            is AccessTokenEvent -> state.accessToken?.let { otpViewModel.setAccessToken(it) }
            is MessageEvent -> showMessage(state.message)
            SuccessD2PEvent -> showErrorDialog()
            is ErrorMessageEvent -> otpViewModel.showError(state.errorMsg)
            is UserNameSubmitted -> actionViewModel.emitUserName(state.userName)
            is UserProfileEvent -> actionViewModel.checkInit(state.user, state.profileSelector)
            is AutologinStatusEvent -> actionViewModel.emitAutologinError(state.status)
            is ExceptionEvent -> actionViewModel.emitErrorState(state.exception)
            is RedirectUrlEvent -> actionViewModel.showLoading()
            // Redirect and close only show loading and leave the WebView as it is.
            RegisterCloseEvent -> actionViewModel.showLoading()
        }
    }

    /**
     * The listener passes the SMS on with the receiver's message, which is last set in
     * onPageFinished, and then the receiver unregisters itself after this first SMS.
     */
    private fun registerSmsReceiver() {
        smsReceiver = SmsReceiver().apply {
            onSmsListener = {
                loginViewModel.onSmsReceived(message, it)
                activity?.unregisterReceiverSafely(this)
            }
        }.also {
            // Registered on the fragment's context; requireContext throws if the fragment is not
            // attached.
            ContextCompat.registerReceiver(requireContext(), it, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION), ContextCompat.RECEIVER_EXPORTED)
        }
    }

    /**
     * The dialog cannot be cancelled, so the close button, which calls goBack on the
     * activity-scoped view model, is the only way out.
     */
    @MainThread
    private fun showErrorDialog() = AlertHelper.showTitledDialog(activity, R.string.dialog_title_warning, R.string.rcn_fail, R.string.close, { _, _ ->
        actionViewModel.goBack()
    }, cancelable = false)

    @MainThread
    private fun showMessage(message: Int) {
        // Skipped without notice when the fragment has no activity.
        activity?.let { showMessageDialog(it, message) }
    }

    private fun unregisterSmsReceiver() {
        // Only the most recent receiver is tracked, and a null receiver is passed to
        // unregisterReceiverSafely as it is.
        activity?.unregisterReceiverSafely(smsReceiver)
    }

    private fun createViewModelArgs(): ParametersHolder {
        // These are null when there are no arguments at all, and false when the bundle exists but
        // the key is missing.
        val isResetPin: Boolean? = arguments?.getBoolean("IS_RESET_PIN")
        val isSecondPartitionEnabled: Boolean? = arguments?.getBoolean("IS_SECOND_PARTITION_ENABLED")
        return parametersOf(isResetPin, isSecondPartitionEnabled)
    }

    /**
     * Called by the WebView listener when a page finishes loading; a null URL becomes an empty
     * string before getHostName.
     */
    override fun onPageFinished(url: String?) {
        binding?.loadingView?.makeGone()
        smsReceiver?.message = url.orEmpty().getHostName()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view and WebView exist, so the view model gets the WebView only later in
        // onViewCreated.
        loginViewModel.onCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LoadingWebViewBinding.inflate(inflater, container, false).run {
            // Hands the binding to the base class, and the view it returns becomes the fragment's
            // view.
            onCreateViewBinding(this)
        }

    override fun onDestroyView() {
        // The listener is cleared before the base class tears down the view, so the WebView stops
        // calling back into this fragment.
        binding?.webView?.setWebViewListener(null)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopObserving in onStop.
        loginViewModel.startObserving()
    }

    override fun onStop() {
        loginViewModel.stopObserving()
        // Runs whenever the fragment leaves the started state, so no SMS is read while it is
        // stopped.
        unregisterSmsReceiver()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes stored cookies before any page is loaded into this view.
        clearCookies()
        // Attached before the state is observed, so the view model already holds the WebView when
        // the first event is handled.
        binding?.webView?.let { loginViewModel.attachWebView(it) }
        loginViewModel.state.observe(viewLifecycleOwner, ::onHandleState)
        // Set last; page-finished callbacks reach this fragment only from here on.
        binding?.webView?.setWebViewListener(this)
    }
}
