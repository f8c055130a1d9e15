/*
 * Hosts a web page for registration, password reminder or autologin registration, chosen by the
 * operation extra. onCreate sets up the toolbar and the web view with the login JS actions,
 * subscribes to the view model's AutologinEvent state and navigation events, attaches the web view
 * and picks registrationUrl. The URL is loaded only when an AutologinCompleted event arrives, not
 * in onCreate. The view model's broadcaster is attached only between onResume and onPause. Once
 * the contact dialog has opened an external URL, returnedFromExternal makes the next onResume
 * close the screen.
 */
package com.melvero.mca.go.login.activities

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebView
import android.widget.TextView
import app.alert.AlertHelper
import app.channel3.disableWindowAutofill
import app.channel3.handleNavigationUiState
import app.channel3.startInitFlow
import app.config2.GvpConfigFacade
import app.format.LambdaObserver
import app.format.formatWithArgs
import app.resources.TextParamKey
import app.resources.getString as localizedString
import app.resources.getStringWithParams
import app.security.isNotEmpty
import app.security.launchAndCollect
import app.ui.binding.LoadingWebBinding
import app.ui.toolbar.ToolbarBuilder
import app.util.DeviceUtils
import analytics.browse.AnalyticsTracker
import com.melvero.hybridge.HybridgeWebChromeClient
import com.melvero.hybridge.HybridgeWebViewClient
import com.melvero.hybridge.JsAction
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.go.login.activities.hybridge.actions.JsActionImplLogin
import app.login.viewmodel.AutologinEvent
import app.login.viewmodel.LoginInAppWebViewModel
import util.log.PayTvLog
import app.webview.configureWebView
import org.json.JSONObject
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoginInAppWebActivity : ScopeActivity() {

    private lateinit var binding: LoadingWebBinding
    private val viewModel by viewModel<LoginInAppWebViewModel>()
    private var registrationUrl: String? = null
    /**
     * Set only by the contact dialog just before opening an external URL; onResume checks it to
     * finish the activity on return.
     */
    private var returnedFromExternal = false

    private fun closeScreen() {
        finish()
    }

    /**
     * Skipped while finishing. The button opens the configured phone value externally when it
     * matches the URL pattern, and otherwise just closes the screen.
     */
    private fun showContactDialog() {
        if (isFinishing.not()) {
            val phone = GvpConfigFacade.getRegistrationPhone()

            AlertHelper.showMessageDialog(this,
                R.string.go_activation_error_not_available_title,
                localizedString(R.string.go_activation_error_not_available_msg).formatWithArgs(""),
                R.string.go_common_action_contact,
                DialogInterface.OnClickListener { _, _ ->
                    if (DeviceUtils.urlPattern().matcher(phone).matches()) {
                        // Set before leaving the app so that the onResume after returning closes
                        // this screen.
                        returnedFromExternal = true
                        DeviceUtils.openExternalUrl(this, phone)
                    } else {
                        closeScreen()
                    }
                },
                false
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        PayTvLog.d()
        super.onCreate(savedInstanceState)
        binding = LoadingWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The operation extra is required: a missing extra makes !! throw, and a name that is not
        // a LoginOperation makes valueOf throw. createBundle always writes it.
        val operation = LoginOperation.valueOf(intent.getStringExtra(OPERATION)!!)

        window.disableWindowAutofill()

        val toolbarBuilder = ToolbarBuilder().withActivity(this)

        // Only the password reminder gets its own title and dark toolbar colour; the other
        // operations keep the builder defaults.
        if (operation === LoginOperation.REMEMBER_PASSWORD) {
            toolbarBuilder.withTitle(R.string.go_password_reminder_dialog_title)
            toolbarBuilder.withColor(R.color.tools_toolbar_dark_color)
        }

        toolbarBuilder.resolveAction().run()

        // Both clients receive every JsActionImplLogin value as their action set.
        with(binding.web) {
            this.configureWebView()
            webViewClient = createWebViewClient()
            webChromeClient = createChromeClient()
        }

        launchAndCollect(viewModel.state) { handleUiState(it) }
        viewModel.navigationEvents().observe(this, LambdaObserver(this::handleNavigationUiState))
        viewModel.attachWebView(binding.web)

        // The when covers all three operations. For REGISTER_AUTOLOGIN the URL is null when
        // createBundle was given no URL, and then AutologinCompleted loads nothing.
        registrationUrl = when (operation) {
            LoginOperation.REGISTER -> GvpConfigFacade.getRegistrationUrl()
            LoginOperation.REMEMBER_PASSWORD -> GvpConfigFacade.getInAppRememberPasswordUrl()
            LoginOperation.REGISTER_AUTOLOGIN -> intent.getStringExtra(REGISTRATION_AUTOLOGIN_URL)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with attachBroadcaster in onResume, so the view model only broadcasts while the
        // screen is in the foreground.
        viewModel.detachBroadcaster()
    }

    override fun onResume() {
        super.onResume()
        // The activity starts finishing here, but the broadcaster is still attached below.
        if (returnedFromExternal) {
            closeScreen()
        }
        viewModel.attachBroadcaster()
    }

    /**
     * The enum values array is cast to Array<JsAction>, and the cast is unchecked, hence the
     * suppression.
     */
    @Suppress("UNCHECKED_CAST")
    private fun createChromeClient() = ConsoleLoggingChromeClient(JsActionImplLogin.values() as Array<JsAction>)
    @Suppress("UNCHECKED_CAST")
    private fun createWebViewClient() = ErrorHandlingWebViewClient(JsActionImplLogin.values() as Array<JsAction>)

    /**
     * Maps each autologin event to a UI reaction. Completed loads registrationUrl if set, TimedOut
     * only reveals the progress bar, Pending offers a retry, and NotAvailable restarts the init
     * flow as a logout.
     */
    private fun handleUiState(data: AutologinEvent) {
        when (data) {
            is AutologinEvent.AutologinCancelled -> closeScreen()
            is AutologinEvent.AutologinDisabled -> AlertHelper.showPinLocked(this)
            is AutologinEvent.AutologinStatusChanged -> showAutologinError(data.status)
            is AutologinEvent.AutologinCredentials -> showWelcome(data)
            is AutologinEvent.AutologinCompleted -> registrationUrl?.let { binding.web.loadUrl(it) }
            is AutologinEvent.AutologinTimedOut -> showProgress()
            is AutologinEvent.AutologinPending -> showRetryDialog()
            is AutologinEvent.AutologinNotAvailable -> startInitFlow(isLogout = true)
        }
    }

    private fun showErrorMessage(message: Int) {
        AlertHelper.showMessageDialog(this,
            R.string.go_alert_title_error,
            localizedString(message),
            R.string.go_common_action_close,
            DialogInterface.OnClickListener { _, _ -> closeScreen() },
            false
        )
    }

    /**
     * Confirming the dialog re-enables analytics tracking and then asks the view model to log out.
     */
    private fun showRetryDialog() {
        AlertHelper.showSimpleCallbackDialog(this) {
            AnalyticsTracker.enableTracking()
            viewModel.logout()
        }
    }

    /**
     * A suspended user sees a message filled with the brand call-centre phone,
     * service-not-available opens the contact dialog, and roaming gets its own message. Any other
     * status shows the generic login error, and the close button ends the screen.
     */
    private fun showAutologinError(status: AutologinStatus) {
        when (status) {
            AutologinStatus.ERROR_USER_SUSPENDED -> AlertHelper.showMessageDialog(this,
                R.string.go_alert_title_error,
                getStringWithParams(R.string.go_error_user_suspended_message, TextParamKey.BRAND_CALL_CENTER_PHONE),
                R.string.go_common_action_close,
                DialogInterface.OnClickListener { _, _ -> closeScreen() },
                false
            )
            AutologinStatus.ERROR_SERVICE_TV_NOT_AVAILABLE -> showContactDialog()
            AutologinStatus.ERROR_USER_TRYING_ROAMING -> showErrorMessage(R.string.go_error_service_tv_user_trying_roaming)
            else -> showErrorMessage(R.string.go_error_service_login)
        }
    }

    private fun showProgress() {
        findViewById<View>(R.id.view_loading_web_progress_bar).visibility = View.VISIBLE
    }

    /**
     * Each non-null pin is passed to showPin, the username and button are set, and then the
     * welcome panel is shown and the pin-entry panel hidden. The button acts like the back key.
     */
    private fun showWelcome(data: AutologinEvent.AutologinCredentials) {
        data.parentalPin?.let {
            showPin(R.id.activity_activation_enter_pin_parental_pin, R.string.go_detail_pin_parental, it)
        }
        data.purchasePin?.let {
            showPin(R.id.activity_activation_enter_pin_purchase_pin, R.string.go_detail_pin_purchase, it)
        }

        findViewById<TextView>(R.id.view_activation_success_text_username).text = data.userName
        findViewById<ButtonLayout>(R.id.common_button_layout).setText(R.string.go_activation_enter_pin_button_go_to_my_account)
        findViewById<ButtonLayout>(R.id.common_button_layout).setOnClickListener { onBackPressed() }

        findViewById<View>(R.id.view_welcome).visibility = View.VISIBLE
        findViewById<View>(R.id.activity_activation_enter_pin).visibility = View.GONE
    }

    /**
     * An empty pin leaves its view and the separator untouched. A non-empty pin makes the view
     * visible with the localized label formatted with the pin, for example "1234".
     */
    private fun showPin(pinId: Int, strId: Int, pin: String) {
        val strPin = pin
        if (strPin.isNotEmpty()) {
            findViewById<TextView>(pinId).apply {
                visibility = View.VISIBLE
                text = localizedString(strId).formatWithArgs(strPin)
            }
            findViewById<View>(R.id.activity_activation_enter_pin_parental_pin_separator).visibility = View.VISIBLE
        }
    }

    /**
     * [LoginInAppWebActivity] operation to execute.
     */
    enum class LoginOperation {
        REGISTER, REMEMBER_PASSWORD, REGISTER_AUTOLOGIN
    }

    /**
     * Javascript console logger.
     */
    private class ConsoleLoggingChromeClient(actions: Array<JsAction>) : HybridgeWebChromeClient(actions) {
        /**
         * Returning true marks the message as handled after it has been logged.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            PayTvLog.d(consoleMessage.message(), consoleMessage.sourceId())
            return true
        }
    }

    /**
     * Page load errors logger.
     */
    private class ErrorHandlingWebViewClient(actions: Array<JsAction>) : HybridgeWebViewClient(actions, JSONObject()) {
        /**
         * Logs the error code, description and URL, and does not call the superclass handler.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            PayTvLog.e("onReceivedError: %d %s %s", errorCode, description, failingUrl)
        }
    }

    companion object {

        private const val OPERATION = "operation"
        private const val REGISTRATION_AUTOLOGIN_URL = "registration_autologin_url"

        /**
         * The autologin URL is only written when non-null, so getStringExtra later returns null
         * for it.
         */
        fun createBundle(operation: LoginOperation, registrationAutologinURL: String?): Bundle {
            return Bundle().apply {
                putString(OPERATION, operation.name)

                if (registrationAutologinURL != null) {
                    putString(REGISTRATION_AUTOLOGIN_URL, registrationAutologinURL)
                }
            }
        }

    }

}
