/*
 * Runs a sign-out through a web view. On creation it asks a use case for a logout URL and nonce,
 * then loads that URL and listens for messages the page posts through a broadcaster. A
 * "logout_oidc" message with an OK status runs the local logout use case and restarts the init
 * flow. Other statuses, or a failure while building the request, show a blocking dialog that
 * closes the activity. The activity observes the broadcaster only between onResume and onPause, so
 * page messages that arrive while it is paused are not handled here.
 */
package com.melvero.mca.go.login.oidc.activities

import app.alert.AlertHelper
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import app.usecases.authentication.BuildOIDCLogoutUseCase as BuildOidcLogoutUseCase
import app.ui.binding.LoginWebViewBinding
import app.channel3.startInitFlow
import com.melvero.hybridge.HybridgeBroadcaster
import com.melvero.mca.go.R
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import kotlinx.coroutines.launch
import app.login3.LogoutListener
import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.scope.ScopeActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.resources.TextParamKey
import app.resources.getStringWithParams
import app.result.Result.Failure
import app.result.Result.Success
import app.session3.ResetInitChecksUseCase
import java.util.Observable
import java.util.Observer

internal class LogoutOidcActivity : ScopeActivity(), Observer, KoinComponent {
    private val analyticsTracker: LogoutListener by inject()
    private val buildOidcLogoutUseCase: BuildOidcLogoutUseCase by inject()
    private val logoutUseCase: ResetInitChecksUseCase by inject()

    private lateinit var activityBinding: LoginWebViewBinding
    private var broadcaster: HybridgeBroadcaster? = null
    private var logoutUrl: String? = null
    private var nonce: String? = null


    /**
     * Runs in lifecycleScope, so the work is cancelled with the activity. On success it stores the
     * URL and nonce before loading the page. On failure, error codes 8 and 302 go straight to the
     * local logout instead of the close dialog.
     */
    private fun buildOidcLogoutRequest() {
        lifecycleScope.launch {
            when (val result = buildOidcLogoutUseCase()) {
                is Success -> {
                    val responseBuild = result.value
                    logoutUrl = responseBuild.logoutUrl
                    nonce = responseBuild.nonce
                    loadLogoutUrl()
                }
                is Failure -> {
                    val exception = result.error
                    when (exception.throwableCode) {
                        8, 302 -> logout()
                        else -> showCloseDialog()
                    }
                }
            }
        }
    }

    private fun hideWebView() {
        activityBinding.webView.visibility = View.GONE
    }

    /**
     * A null or empty URL shows the close dialog instead of loading a blank page. The let re-reads
     * the mutable property, since a var cannot be smart-cast after the check.
     */
    private fun loadLogoutUrl() {
        if (logoutUrl.isNullOrEmpty()) {
            showCloseDialog()
        } else {
            logoutUrl?.let { url ->
                activityBinding.webView.loadUrl(url)
            }
        }
    }

    /**
     * Both branches end in startInitFlow(isLogout = true), so the user leaves this screen whether
     * or not the reset succeeded. Only the failure path passes the error code and message to the
     * listener.
     */
    private fun logout() {
        lifecycleScope.launch {
            when (val result = logoutUseCase()) {
                is Success -> {
                    analyticsTracker.onLogoutSuccess()
                    startInitFlow(isLogout = true)
                }
                is Failure -> {
                    val exception = result.error
                    analyticsTracker.onLogoutError(
                        errorInfo = "${exception.throwableCode}",
                        errorDescription = exception.throwableMessage
                    )
                    startInitFlow(isLogout = true)
                }
            }
        }
    }

    /**
     * Only a status that AutologinStatus.fromInt maps to OK leads to logout, and any other value
     * shows the close dialog. A missing or non-integer "status" throws JSONException; this shows
     * the generic error message through the else branch of showAutologinError and hides the web
     * view.
     */
    private fun handleAutologinStatus(jsonData: JSONObject) {
        try {
            val status = jsonData.getInt("status")
            val autologinStatus = AutologinStatus.fromInt(status)

            if (autologinStatus === AutologinStatus.OK) {
                logout()
            } else {
                showCloseDialog()
            }
        } catch (e1: JSONException) {
            showAutologinError(AutologinStatus.ERROR_UNKNOWN)
            hideWebView()
        }
    }

    /**
     * Resolves the string with an optional parameter key and shows it under the generic error
     * title.
     */
    private fun showMessage(
        @StringRes messageRes: Int,
        textParamKey: TextParamKey? = null,
    ) {
        val text = getStringWithParams(messageRes, textParamKey)
        AlertHelper.showDefaultDialog(this@LogoutOidcActivity, R.string.alert_title_error, text)
    }

    private fun showAutologinError(status: AutologinStatus) {
        when (status) {
            AutologinStatus.ERROR_USER_TRYING_ROAMING -> {
                showMessage(R.string.alert_no_roaming_message)
            }
            // The suspended message gets the brand call-centre phone filled in through
            // TextParamKey.
            AutologinStatus.ERROR_USER_SUSPENDED -> {
                showMessage(
                    messageRes = R.string.login_error_suspended_message,
                    textParamKey = TextParamKey.BRAND_CALL_CENTER_PHONE
                )
            }
            // Other errors
            else -> showMessage(R.string.alert_default_message)
        }
    }

    /**
     * The dialog is not cancelable, so its button, which finishes the activity, is the only way to
     * dismiss it.
     */
    private fun showCloseDialog() {
        AlertHelper.showTitledDialog(
            activity = this@LogoutOidcActivity,
            title = R.string.alert_generic_error_title,
            message = R.string.alert_unexpected_error_message,
            positiveButton = R.string.alert_unexpected_error_button,
            listener = { _: DialogInterface?, _: Int -> finish() },
            cancelable = false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set before buildOidcLogoutRequest, because its callbacks touch
        // activityBinding.webView, and an unset lateinit would throw.
        activityBinding = LoginWebViewBinding.inflate(layoutInflater)
        setContentView(activityBinding.root)
        buildOidcLogoutRequest()
        broadcaster = HybridgeBroadcaster.getInstance(activityBinding.webView)
    }

    override fun onPause() {
        broadcaster?.deleteObserver(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        broadcaster?.addObserver(this)
    }

    /**
     * Handling is posted with runOnUiThread because it touches views. Actions other than the two
     * listed are ignored. "register_close" only hides the web view and leaves the activity open.
     */
    override fun update(o: Observable?, data: Any?) {
        val jsonData = data as JSONObject
        runOnUiThread {
            when (jsonData.getString("action")) {
                "logout_oidc" -> handleAutologinStatus(jsonData = jsonData)
                "register_close" -> hideWebView()
            }
        }
    }
}
