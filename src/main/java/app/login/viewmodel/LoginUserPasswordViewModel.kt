/*
 * Drives a login screen. It validates typed credentials, checks that the service is reachable,
 * runs the login use case and turns each outcome into a LoginMessage posted on one
 * MutableLiveData, which the view reads through a derived LiveData. Navigation to home, the coms
 * web page, registration, the D2P screen or plain URLs is handed to StartupNavigator, and its
 * events are re-exposed unchanged. Both a successful login and a profile-selection initialization
 * state end in onSessionRequestSuccess, which resets session preferences and then chooses between
 * home and the coms page. pendingUsername and pendingUrl carry state from a login attempt to the
 * recovery dialog it may raise and to a later recover-URL click.
 */
package app.login.viewmodel

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.swrve.SwrveEvent
import app.analytics.swrve.SwrveEventType
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.channel3.canShowText
import app.channel3.hasConsent
import app.config2.GvpConfigFacade
import com.usercentrics.sdk.Usercentrics
import app.format.LiveEvent
import app.livedata.toSingleEvent
import app.login2.AuthTokenUseCase
import app.login2.ComsContentUseCase
import app.login2.InitializationUseCase
import app.login2.LoginUserPasswordUseCase
import app.login2.Outcome
import app.login2.ProfileState
import app.login2.UsernameCheckUseCase
import app.login2.isFailure
import app.login2.isSuccess
import app.login3.LoginCallback
import app.resources.getStringWithParams
import app.result.Result
import app.session3.ResetInitChecksUseCase
import app.session4.AppPreferences
import app.swrve.SwrveManager
import app.usecase.user.GetUserRightsUseCase
import app.util.DeviceUtils
import app.error.GVPClientException
import app.viewmodel2.BaseViewModel
import com.melvero.mca.go.R
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import connection.ServiceReachabilityChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.get
import util.log.PayTvLog

/**
 * Feature switches and the template id arrive as lambdas, so each call reads the value current at
 * that moment rather than one fixed at construction. isPictureLoaded and swrveManager are used
 * only inside init.
 */
class LoginUserPasswordViewModel(
    private val analytics: LoginCallback,
    isPictureLoaded: Boolean,
    private val isLoginOidcEnabled: () -> Boolean,
    private val isComsMfeEnabled: () -> Boolean,
    private val userCentricsTemplateId: () -> String,
    private val isUserCentricsEnabled: () -> Boolean,
    private val loginUserPasswordUseCase: LoginUserPasswordUseCase,
    private val logoutSessionUseCase: ResetInitChecksUseCase,
    private val getComsUrlAndCheckConsentsFtuUseCase: ComsContentUseCase,
    private val initiation: InitializationUseCase,
    private val analyticsGlobal: AnalyticsGlobal,
    private val navigator: StartupNavigator,
    private val getUserRightsUseCase: GetUserRightsUseCase,
    private val isConnectedToNetworkAndServiceUseCase: ServiceReachabilityChecker,
    swrveManager: SwrveManager
) : BaseViewModel(Dispatchers.Main), NavigationEventSource {

    companion object {}

    /**
     * Both use cases are resolved lazily through Koin's get() the first time recoverPassword or
     * startInAppRegister needs them, not through the constructor.
     */
    private val recoverPasswordUseCase: UsernameCheckUseCase by lazy { get() }
    private val registerUrlUseCase: AuthTokenUseCase by lazy { get() }

    private val mutableViewState = MutableLiveData<LoginMessage>()
    /**
     * Every screen message is written to mutableViewState, but the view only ever receives this
     * derived LiveData, handed out by getViewStateLiveData.
     */
    private val viewState = mutableViewState.toSingleEvent()

    /**
     * Set only in the link-method branch of restoreRememberState and passed to checkUserExists; it
     * stays false otherwise.
     */
    private var rememberPassword = false
    /**
     * Written by showRecoveryUrl and read by onRecoverUrlClick; nothing resets it, so a later
     * click reopens the last URL stored.
     */
    private var pendingUrl: String? = null
    /**
     * Assigned in onLoginClick only after all three input checks pass; showRecoveryUrl needs it to
     * build the username dialog.
     */
    private var pendingUsername: String? = null

    /**
     * onInitialize runs first, so the OIDC navigation or LoginLoading is issued before the Swrve
     * event is tracked. When a picture is loaded and fast login is on, showProfiles may then
     * replace LoginLoading with the landing-image list.
     */
    init {
        PayTvLog.d("LoginViewModel created")
        onInitialize()
        swrveManager.trackUserEvent(SwrveEvent(SwrveEventType.LOGIN_SCREEN_START))
        if (isPictureLoaded && GvpConfigFacade.isAutoLoginEnabled()) {
            showProfiles()
        }
    }

    /**
     * If the link method is enabled, shows it together with the remember password flag from config.
     * Otherwise the remember password URLs from config are handled.
     */
    private fun restoreRememberState() {
        if(GvpConfigFacade.isLinkMethodEnabled() == true){
            rememberPassword = GvpConfigFacade.isRememberPasswordEnabled() ?: false
            mutableViewState.value = LoginMessage.LoginLinkMethod(rememberPassword)
        } else {
            handleRememberUrls(GvpConfigFacade.getInAppRememberPasswordUrl(), GvpConfigFacade.getDeviceRegistrationUrl() ?: "")
        }
    }

    /**
     * If the url from configuration is valid, it opens the browser and destroys the fragment.
     * If url is not valid, an error dialog is shown.
     */
    private fun openRememberPasswordUrl() {
        val url = GvpConfigFacade.getRememberPasswordUrl()
        if (DeviceUtils.isValidUrl(url)) {
            navigator.goToUrl(url!!)
            mutableViewState.value = LoginMessage.LoginDone
        } else {
            mutableViewState.value = LoginMessage.RegistrationMessage(
                R.string.error_title_server,
                R.string.error_message_remember_password_url,
                url,
                "Login: Remember URL is not valid"
            )
        }
    }

    /**
     * resetSessionDefaults runs synchronously before the coroutine starts. Inside it, coms
     * disabled goes straight home. Otherwise consent is computed, and fetchComsContent(hasConsent,
     * false) decides the next step: a failure posts LoginClosed through showOnboarding, a success
     * with redirectComs opens the coms URL, and any other success goes home. The selector is
     * forwarded in both navigation cases.
     */
    private fun onSessionRequestSuccess(selector: ProfileSelector?) {
        PayTvLog.d("Login init success. Reset session defaults")
        AppPreferences.instance.resetSessionDefaults()
        launch {
            PayTvLog.d("Coms MFE? ${isComsMfeEnabled()}")
            if (!isComsMfeEnabled()) {
                navigator.goHome(profileSelector = selector)
                return@launch
            }

            // Consent depends on both the user-centrics switch and the template id; each lambda is
            // called again for the log lines below.
            val hasConsent = Usercentrics.hasConsent(isUserCentricsEnabled(), userCentricsTemplateId())
            PayTvLog.d("User Centrics Entry? ${isUserCentricsEnabled()}")
            PayTvLog.d("User Centrics TemplateId? ${userCentricsTemplateId()}")
            PayTvLog.d("User has consents? $hasConsent")

            when (val result = getComsUrlAndCheckConsentsFtuUseCase.fetchComsContent(hasConsent, false)) {
                is Result.Failure -> {
                    PayTvLog.e("showing default onboarding. Could not fetch ComsUrl: ${result.exception.message}")
                    showOnboarding()
                }
                is Result.Success -> {
                    val coms = result.value
                    PayTvLog.d("showing ComsUrlScreen. have Onboarding = $coms")
                    if (coms.redirectComs) {
                        navigator.goToComsWeb(coms.comsUrl, profileSelector = selector)
                    } else {
                        navigator.goHome(profileSelector = selector)
                    }
                }
            }
        }
    }

    /**
     * LoginReady is posted before the asynchronous check. A true result leads to
     * showRememberPasswordError, false to the generic server error, and a failure goes through the
     * error-code mapping in handleLoginError.
     */
    private fun recoverPassword(username: String) {
        mutableViewState.value = LoginMessage.LoginReady
        launch {
            when (val result = getRecoverPasswordUseCase().checkUserExists(username, rememberPassword)) {
                is Result.Success -> handleRecoverPasswordResult(result.value)
                is Result.Failure -> handleLoginError(result.exception)
            }
        }
    }

    /**
     * Shared by onResume and onRetry; it posts LoginReady, then maps whatever initialize returns
     * through handleInitializationState.
     */
    private fun reloadInitialization() {
        mutableViewState.value = LoginMessage.LoginReady
        viewModelScope.launch { handleInitializationState(initiation.initialize()) }
    }

    /**
     * A failure outcome with an exception reports it twice, to onLoginFailure and to onLoadError
     * with the code as a string. A success with a user calls onInit, then fetches the user rights
     * asynchronously (an empty list when null) before onLoginSuccess. onLoadSuccess fires for
     * every success, with or without a user. Any other outcome sends nothing.
     */
    private fun sendAnalytics(state: Outcome) {
        when {
            state.isFailure() -> {
                state.exception?.also { exception ->
                    analytics.onLoginFailure(exception)
                    analytics.onLoadError(
                        exception.throwableCode.toString(),
                        exception.throwableMessage
                    )
                }

            }
            state.isSuccess() -> {
                state.user?.let { user ->
                    analytics.onInit()
                    launch {
                        analytics.onLoginSuccess(user, getUserRightsUseCase.getUserRights() ?: listOf())
                    }
                }
                analytics.onLoadSuccess()
            }
        }
    }

    /**
     * Each of these three helpers posts one fixed message. Callers choose them by result: a coms
     * fetch failure, then Cancelled or SuccessGeoBlocked, then Empty or SuccessD2P.
     */
    private fun showOnboarding() {
        mutableViewState.value = LoginMessage.LoginClosed
    }

    private fun showNoInternet() {
        mutableViewState.value = LoginMessage.LoginCleared
    }

    private fun showSessionExpired() {
        mutableViewState.value = LoginMessage.LoginRetrying
    }

    private fun showErrorMessage(@StringRes title: Int, message: String) {
        showErrorAlert(title, message)
    }

    /**
     * A null flag, which the extension at the end of the file returns, fails the == true test and
     * selects the no-accounts-linked dialog.
     */
    private fun showRememberPasswordError() {
        if(GvpConfigFacade.isRememberPasswordEnabled() == true){
            showDialog(R.string.playback_nopin_dialog_title, R.string.login_remind_sent_again)
        } else {
            showDialog(R.string.error_title_recover_password, R.string.error_message_no_accounts_linked)
        }
    }

    private fun showDialog(@StringRes title: Int, @StringRes message: Int) {
        mutableViewState.value = LoginMessage.TitleWarning(title, message)
    }

    private fun showDialogNeedCheck(title: Int, message: String, isNeedToCheck: Boolean) {
        mutableViewState.value = LoginMessage.ErrorMessageWithCheck(title, message, isNeedToCheck)
    }

    /**
     * Posts the landing-image list only when it is non-empty; with no images, nothing is posted
     * and the current message stays.
     */
    private fun showProfiles() {
        GvpConfigFacade.getUrlList().takeIf { it.isNotEmpty() }
            ?.let { mutableViewState.value = LoginMessage.UrlList(it) }
    }

    /**
     * The URL is stored even when no username is pending. The dialog is shown only if a login
     * attempt has set pendingUsername; otherwise the case is only logged.
     */
    private fun showRecoveryUrl(@StringRes title: Int, @StringRes message: Int, url: String?) {
        pendingUrl = url
        pendingUsername?.also {
            mutableViewState.value = LoginMessage.UsernameMessage(title, message, it)
        } ?: PayTvLog.e(
            "LoginFragment.onRecoverPassword(Cancelled state): state does not contain url")
    }

    /**
     * A null title yields a plain ErrorString. Otherwise the two-argument ErrorMessageWithCheck is
     * posted, unlike showDialogNeedCheck, which passes the check flag explicitly.
     */
    private fun showErrorAlert(@StringRes title: Int?, message: String) {
        mutableViewState.value = if(title == null) LoginMessage.ErrorString(message) else LoginMessage.ErrorMessageWithCheck(title, message)
    }
    private fun showMessage(message: String?) {
        mutableViewState.value = LoginMessage.ErrorText(message)
    }

    /**
     * The auth-token result is used directly as the URL to open. A failure shows the exception
     * message, or the generic server text. An empty string shows the generic text. Both error
     * dialogs pass false as the check flag, and only a non-empty URL opens the in-app web view and
     * posts LoginDone.
     */
    private fun startInAppRegister() {
        launch {
            val genericMsg = getStringWithParams(R.string.error_message_server)
            when(val result = getRegisterUrlUseCase().fetchAuthToken()) {
                is Result.Failure -> {
                    val message = result.exception.messageOrDefault(genericMsg)
                    showDialogNeedCheck(R.string.error_title_server, message ?: genericMsg, false)
                }
                is Result.Success -> {
                    val url = result.value
                    if (url.isEmpty()) {
                        showDialogNeedCheck(R.string.error_title_server, genericMsg, false)
                    } else {
                        navigator.goToInAppWeb(url, LoginInAppWebActivity.LoginOperation.REGISTER_AUTOLOGIN)
                        mutableViewState.value = LoginMessage.LoginDone
                    }
                }
            }
        }
    }

    /**
     * The JvmName gives this function a JVM name distinct from the get-prefixed accessor that the
     * delegated property generates, so both can exist in the class.
     */
    @JvmName("recoverPasswordUseCase")
    private fun getRecoverPasswordUseCase(): UsernameCheckUseCase {
        return recoverPasswordUseCase
    }

    @JvmName("registerUrlUseCase")
    private fun getRegisterUrlUseCase(): AuthTokenUseCase {
        return registerUrlUseCase
    }

    // Re-applies the current GVP configuration, if there is one
    private fun clearPendingSession() {
        // Runs from onResume just before reloadInitialization; a missing configuration is only
        // logged.
        GvpConfigFacade.getGvpConfiguration().also {
            if (it != null) {
                PayTvLog.d("LoginViewModel.onResume(): Resetting GVP Configuration $it")
                GvpConfigFacade.setGvpConfiguration(it)
            } else {
                PayTvLog.e("LoginViewModel.onResume(): Can't reset GVP Configuration")
            }
        }
    }

    /**
     * NoSessionError loops back to onInitialize, leading again to OIDC navigation or LoginLoading.
     * Message errors use the check flag true, which differs from the register errors. Unlisted
     * states are only logged.
     */
    private fun handleInitializationState(initializationState: ProfileState) {
        PayTvLog.d("handleInitializationState: $initializationState")
        when (initializationState) {
            is ProfileState.ProfileMessageError -> showDialogNeedCheck(initializationState.title, initializationState.message,true)
            is ProfileState.NoSessionError -> onInitialize()
            is ProfileState.ProfileSelection -> onSessionRequestSuccess(initializationState.selector)
            is ProfileState.SuccessD2P -> showSessionExpired()
            is ProfileState.SuccessGeoBlocked -> showNoInternet()
            else -> PayTvLog.e("Unhandled initialization state: $initializationState")
        }
    }

    /**
     * Analytics are sent before the UI mapping, for every outcome. A ResourceMessage opens the
     * recovery dialog and keeps its URL, and unlisted outcomes change nothing on screen.
     */
    private fun handleState(loginUserPasswordState: Outcome) {
        PayTvLog.d("handleState $loginUserPasswordState")
        sendAnalytics(loginUserPasswordState)
        when (loginUserPasswordState) {
            is Outcome.TitledMessage -> {
                showErrorAlert(loginUserPasswordState.title, loginUserPasswordState.message)
            }
            is Outcome.ResourceMessage -> {
                showRecoveryUrl(
                    loginUserPasswordState.title,
                    loginUserPasswordState.message,
                    loginUserPasswordState.url
                )
            }
            is Outcome.ProfileChoice -> onSessionRequestSuccess(loginUserPasswordState.selector)
            is Outcome.TextMessage -> showMessage(loginUserPasswordState.message)
            is Outcome.Empty -> showSessionExpired()
            is Outcome.Cancelled -> showNoInternet()
            else -> Unit
        }
    }

    /**
     * Reached from init and again whenever initialization reports NoSessionError.
     */
    private fun onInitialize() {
        if (isLoginOidcEnabled()) {
            navigator.goToLoginScreen()
        } else
            mutableViewState.value = LoginMessage.LoginLoading
    }

    /**
     * LoginReady is posted before the reachability check. When the service is unreachable, a
     * TitledMessage is built locally and given the same analytics and alert treatment that
     * handleState gives a TitledMessage, without calling the use case.
     */
    private fun loginUser(username: String, password: String) {
        mutableViewState.value = LoginMessage.LoginReady
        viewModelScope.launch {
            if (isConnectedToNetworkAndServiceUseCase.isServiceReachable()) {
                handleState(loginUserPasswordUseCase.invoke(username, password))
            } else {
                val state = Outcome.TitledMessage(
                    GVPClientException("No connection to service"),
                    R.string.error_message_service_timeout,
                    message = getStringWithParams(R.string.error_no_internet_message_login)
                )
                sendAnalytics(state)
                showErrorAlert(state.title, state.message)
            }
        }
    }

    /**
     * A null exception falls into the else branch and shows the server message. For example, code
     * -100002 shows error_message_generic_loin, -100000 shows error_message_server, and any other
     * code shows the exception's own message, defaulting to error_message_server.
     */
    private fun handleLoginError(exception: GVPClientException?) {
        PayTvLog.d("Error message = ${exception?.message}")
        when (exception?.throwableCode) {
            -100001, -100002 ->
                showErrorMessage(R.string.error_title_server, getStringWithParams(R.string.error_message_generic_loin))
            -100000 ->
                showErrorMessage(R.string.error_title_server, getStringWithParams(R.string.error_message_server))
            else ->
                showErrorMessage(
                    R.string.error_title_server, exception
                        ?.messageOrDefault(getStringWithParams(R.string.error_message_server))
                        ?: getStringWithParams(R.string.error_message_server)
                )
        }
    }

    /**
     * A valid in-app URL opens the registration web view for REMEMBER_PASSWORD and posts
     * LoginDone. Otherwise an internal-error message carries the device registration URL, which is
     * an empty string when the config has none.
     */
    private fun handleRememberUrls(inAppRememberPasswordUrl: String, deviceRegistrationUrl: String) {
        if(DeviceUtils.isValidUrl(inAppRememberPasswordUrl))
        {
            navigator.goToRegistration(inAppRememberPasswordUrl, LoginInAppWebActivity.LoginOperation.REMEMBER_PASSWORD)
            mutableViewState.value = LoginMessage.LoginDone
        }
        else
        {
            mutableViewState.value = LoginMessage.TitledUrlMessage(R.string.error_title_internal, R.string.error_internal_remember_password, deviceRegistrationUrl)
        }
    }

    private fun handleRecoverPasswordResult(userSubscribed: Boolean) {
        PayTvLog.d("handleRecoverPasswordResult: $userSubscribed")
        if (userSubscribed) {
            showRememberPasswordError()
        } else {
            showErrorMessage(
                R.string.error_title_server,
                getStringWithParams(R.string.error_message_server)
            )
        }
    }

    /**
     * Registration analytics are tracked on every path, labelled in_app or web_view. The reported
     * URL is read from config again, so the in-app path reports the configured registration URL
     * too. With an invalid URL, a non-empty registration phone selects the message variant that
     * includes the phone.
     */
    fun onRegisterClick() {
        // If InAppRegister is Enabled get the request token and then perform the login in the WebView
        val msgGoToWeb: String
        if (GvpConfigFacade.isInAppRegisterEnabled()) {
            startInAppRegister()
            msgGoToWeb = "in_app"
        } else {
            // Redirect to the web configured for registration
            val registrationUrl: String? = GvpConfigFacade.getRegistrationUrl()
            if (DeviceUtils.isValidUrl(registrationUrl)) {
                navigator.goToRegistration(registrationUrl ?: "", LoginInAppWebActivity.LoginOperation.REGISTER)
                mutableViewState.value = LoginMessage.LoginDone
            } else {
                // Show dialog for URL not valid for Register if URL is not valid
                val registrationPhone = GvpConfigFacade.getRegistrationPhone()
                if (registrationPhone?.isNotEmpty() == true) {
                    mutableViewState.value = LoginMessage.RegistrationMessage(
                        R.string.error_title_server,
                        R.string.error_message_registration_url,
                        registrationUrl,
                        "Registration URL is not valid",
                        registrationPhone
                    )
                } else {
                    mutableViewState.value = LoginMessage.RegistrationMessage(
                        R.string.error_title_server,
                        R.string.error_message_registration_url_no_phone,
                        registrationUrl,
                        "Registration URL is not valid"
                    )
                }
            }
            msgGoToWeb = "web_view"
        }
        analyticsGlobal.track(
            AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.REGISTRATION)
                .setRegistration(msgGoToWeb, GvpConfigFacade.getRegistrationUrl() ?: "")
                .build()
        )
    }

    /**
     * The checks run in order and stop at the first failure, each sending a bare onLoadError after
     * onLoadStart. For example, an empty username with password x shows login_message_password
     * without checking the password. A username for which canShowText is true is rejected as
     * invalid.
     */
    fun onLoginClick(username: String, password: String) {
        analytics.onLoadStart()
        if (username.isEmpty()) {
            analytics.onLoadError()
            mutableViewState.value = LoginMessage.ErrorResource(R.string.login_message_password)
            return
        }
        if (username.canShowText()) {
            analytics.onLoadError()
            mutableViewState.value = LoginMessage.ErrorMessageResource(R.string.login_message_invalid_username)
            return
        }
        if (password.isEmpty()) {
            analytics.onLoadError()
            mutableViewState.value = LoginMessage.ErrorRes(R.string.generic_error_empty_general_field)
            return
        }
        pendingUsername = username

        loginUser(username, password)
    }

    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> = navigator.navigationEvents()

    /**
     * Replaces whatever message is current with LoginEmpty.
     */
    fun onDismissDialog() {
        mutableViewState.value = LoginMessage.LoginEmpty
    }

    fun getViewStateLiveData(): LiveData<LoginMessage> = viewState

    /**
     * LoginReady is posted inside the coroutine. Success posts LoginDismiss. A failure with code
     * -100001 posts LoginHidden, and any other failure also posts LoginDismiss.
     */
    fun logout() {
        PayTvLog.d("LoginViewModel: logout on M3 Users")
        launch {
            mutableViewState.value = LoginMessage.LoginReady
            when (val result = logoutSessionUseCase()) {
                is Result.Success -> {
                    PayTvLog.d("LoginViewModel.logout(success): ${result.value}")
                    mutableViewState.value = LoginMessage.LoginDismiss
                }
                is Result.Failure -> {
                    val error = result.exception
                    PayTvLog.w("LoginViewModel.logout(Error): $error")

                    if (error.throwableCode == -100001) {
                        mutableViewState.value = LoginMessage.LoginHidden
                    } else {
                        mutableViewState.value = LoginMessage.LoginDismiss
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no recovery URL has been stored, and keeps the URL afterwards.
     */
    fun onRecoverUrlClick() {
        pendingUrl?.also {
            navigator.goToUrl(it)
            mutableViewState.value = LoginMessage.LoginDone
        }
    }


    fun onResume() {
        PayTvLog.i("LoginViewModel.onResume()")
        clearPendingSession()
        reloadInitialization()
    }

    /**
     * Same reload as onResume, but without re-applying the GVP configuration.
     */
    fun onRetry() {
        reloadInitialization()
    }

    fun navigateBack() {
        navigator.goToD2P()
    }

    /**
     * Only emptiness is checked here, with none of onLoginClick's other validation, and
     * pendingUsername is not updated.
     */
    fun onRecoverPasswordClick(username: String) {
        if (username.isEmpty()) {
            mutableViewState.value = LoginMessage.ErrorResource(R.string.login_message_password)
            return
        }
        recoverPassword(username)
    }

    /**
     * Analytics are tracked first. A non-empty in-app remember URL sends the flow to
     * openRememberPasswordUrl, which reads the plain remember-password URL; otherwise
     * restoreRememberState is used.
     */
    fun onResetCredentialsClick() {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.RESET_CREDENTIALS)
                .setCredentialReset("reset_password")
                .build()
        )
        if (GvpConfigFacade.isRememberPasswordInWebView()) {
            openRememberPasswordUrl()
        } else {
            restoreRememberState()
        }
    }
}

// The login screen's options, as this version's key values give them.
private fun GvpConfigFacade.isAutoLoginEnabled(): Boolean = isFastLoginEnabled()

/**
 * Landing images become an array because UrlList takes one.
 */
private fun GvpConfigFacade.getUrlList(): Array<String> = getLandingImages().toTypedArray()

/** The remember-password page opens in the in-app web view when the key values name one. */
private fun GvpConfigFacade.isRememberPasswordInWebView(): Boolean = getInAppRememberPasswordUrl().isNotEmpty()

/** Recovery by link and its remember flag: no key value of this version sets them (null: the URL way). */
private fun GvpConfigFacade.isLinkMethodEnabled(): Boolean? = null

/**
 * Returning null leaves rememberPassword false and makes showRememberPasswordError choose the
 * no-accounts dialog.
 */
private fun GvpConfigFacade.isRememberPasswordEnabled(): Boolean? = null
