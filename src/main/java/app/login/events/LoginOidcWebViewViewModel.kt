/*
 * Runs an OIDC login inside a web view and reports each outcome as a LoginEvent on state. onCreate
 * checks that the service is reachable, asks the login use case for an auth URL and nonce, and
 * posts a UrlEvent for the view to load. Once attachWebView and then startObserving have run,
 * messages from the page reach update through the HybridgeBroadcaster and are routed by their
 * "action" field. A good token becomes a session, and a connection-status check then picks the
 * full post-login path or the offline download path. In reset-PIN mode errors become text
 * messages, and a valid token is returned as an AccessTokenEvent without opening a session.
 */
package app.login.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import app.analytics2.AnalyticsGlobal
import authentication.repository.toAuthResult
import com.melvero.hybridge.HybridgeBroadcaster
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.webview.LoginOidcWebView
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.go.usecases.ConnectionStatus
import com.melvero.mca.go.usecases.ConnectionStatusProvider
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.getUserType
import app.connection2.ConnectionStateMonitor
import app.downloads.DownloadRepository
import app.error.GVPClientException
import analytics2.AnalyticsEventBuilder
import app.login2.AuthResponseState
import app.login2.ErrorState2
import app.login2.ExceptionState
import app.login2.LoginOidcUseCase
import app.login2.LoginState
import connection.ServiceReachabilityChecker
import notifications.register.NotificationRegisterDelegate
import org.json.JSONException
import org.json.JSONObject
import app.session4.AppPreferences
import app.profiles2.ProfileRepository
import app.profiles2.ProfileSelectionResult
import app.resources.TextParamKey
import app.resources.getString
import app.resources.getStringWithParams
import app.result.Result
import app.usecase.user.GetUserRightsUseCase
import app.session3.GetSessionFromAccessTokenUseCase
import app.swrve.SwrveManager
import analytics.browse.AnalyticsTracker
import user.usecases.GetLocalUserUseCase
import app.viewmodel2.BaseViewModel
import java.util.Observable
import java.util.Observer

/**
 * Implements java.util.Observer so it can register itself with the broadcaster; isPanicModeEnabled
 * is a function, so panic mode is read afresh each time it is called.
 */
class LoginOidcWebViewViewModel(
        private val isResetPinActivity: Boolean,
        private val isSecondPartitionEnabled: Boolean,
        private val loginOidcUseCase: LoginOidcUseCase,
        private val getLocalUserUseCase: GetLocalUserUseCase,
        private val getUserRightsUseCase: GetUserRightsUseCase,
        private val getSessionFromAccessTokenUseCase: GetSessionFromAccessTokenUseCase,
        private val manage: ConnectionStatusProvider,
        private val homeZoneAndConnectionStateMonitor: ConnectionStateMonitor,
        private val profileRepository: ProfileRepository,
        private val analyticsGlobal: AnalyticsGlobal,
        private val isPanicModeEnabled: () -> Boolean,
        private val swrveManager: SwrveManager,
        private val notificationRegisterDelegate: NotificationRegisterDelegate,
        private val isConnectedToNetworkAndServiceUseCase: ServiceReachabilityChecker
) : BaseViewModel(),
        Observer {

    /**
     * Set from the latest auth response and sent with the login and redirect analytics; it stays
     * null until the login use case returns an AuthResponseState.
     */
    private var nonce: String? = null

    /**
     * Also reused by openRegistrationPage as the redirect target, so registration posts nothing
     * while this is null.
     */
    private var authUrl: String? = null

    /**
     * Stays null until attachWebView runs; until then startObserving and stopObserving do nothing.
     */
    private var hybridgeBroadcaster: HybridgeBroadcaster? = null

    /**
     * Written with postValue so coroutines on any thread can publish; LiveData delivers only the
     * latest value, so events posted in quick succession may reach observers as just the last one.
     */
    private val stateMutable = MutableLiveData<LoginEvent>()
    val state: LiveData<LoginEvent> = stateMutable

    /**
     * A null or blank URL is reported as ERROR_UNKNOWN instead of loading an empty page.
     */
    private fun openLoginPage() {
        if (!authUrl.isNullOrBlank()) {
            AnalyticsTracker.sendLoginOidc(nonce)
            // The elvis fallback is only there because a mutable property cannot be smart-cast;
            // the check above already ensures the URL is not blank.
            postState(UrlEvent(authUrl ?: ""))
            return
        }
        showError(AutologinStatus.ERROR_UNKNOWN)
    }

    /**
     * Only the suspended case fills in the call-center phone parameter; every status other than
     * suspended and roaming gets the same generic text.
     */
    private fun errorMessageFor(errorStatus: AutologinStatus): String = when (errorStatus) {
        AutologinStatus.ERROR_USER_SUSPENDED ->
            getStringWithParams(R.string.login_error_user_suspended, TextParamKey.BRAND_CALL_CENTER_PHONE)
        AutologinStatus.ERROR_USER_TRYING_ROAMING ->
            getString(R.string.login_error_user_trying_roaming)
        AutologinStatus.ERROR_UNKNOWN ->
            getString(R.string.login_error_other_reason)
        else ->
            getString(R.string.login_error_other_reason)
    }

    /**
     * Downloads start only when the d2p flag is true; the repository is looked up from scope at
     * call time.
     */
    private suspend fun syncD2pSession(userId: Long, isD2pEnabled: Boolean) {
        if (isD2pEnabled) {
            val downloadRepository = scope.get<DownloadRepository>()
            downloadRepository.startDownloadById(userId)
        }
    }

    /**
     * Failure and Error both give an event without a selector; only Selected passes
     * result.selector on.
     */
    private suspend fun initializeProfile(user: User): UserProfileEvent =
            when (val result = profileRepository.getSelectionResult()) {
                is ProfileSelectionResult.Failure -> UserProfileEvent(user)
                is ProfileSelectionResult.Selected -> UserProfileEvent(user, result.selector)
                is ProfileSelectionResult.Error -> UserProfileEvent(user)
            }

    /**
     * getString and getLong throw JSONException when "token" or "expiration" is missing, and
     * onRegisterOrLoginAction turns that into ERROR_UNKNOWN.
     */
    private suspend fun onLoginOidcSuccess(json: JSONObject) {
        val accessTokenId = json.getString("token")
        val expirationDate = json.getLong("expiration")
        // An expiration of 0 or below is rejected before any session work, for example expiration
        // 0 leads to an unknown error.
        if (expirationDate <= 0) {
            if (isResetPinActivity) {
                postState(ErrorMessageEvent(errorMessageFor(AutologinStatus.ERROR_UNKNOWN)))
                return
            }
            showError(AutologinStatus.ERROR_UNKNOWN)
            return
        }

        // Reset-PIN mode only needs the token, so it skips session creation, connection checks and
        // redirect analytics.
        if (isResetPinActivity) {
            postState(AccessTokenEvent(AccessToken(accessTokenId, expirationDate)))
            return
        }
        val accessToken = AccessToken(accessTokenId, expirationDate)
        when (val session = getSessionFromAccessTokenUseCase(accessToken).toAuthResult()) {
            is Result.Success -> {
                // Runs only after the session has been obtained: Success continues the full
                // post-login path with its isDtp flag, while NoNetwork only syncs downloads and
                // posts SuccessD2P.
                val connectionStatusResponse = manage.getConnectionStatus()
                when (connectionStatusResponse) {
                    is Result.Success -> {
                        when (val connectionStatus = connectionStatusResponse.value) {
                            is ConnectionStatus.Success -> {
                                with(AppPreferences) {
                                    // Session defaults are reset on both branches, before either
                                    // the online or the offline continuation runs.
                                    resetSessionDefaults()
                                    onSessionRequestSuccess(connectionStatus.isDtp)
                                }
                            }
                            is ConnectionStatus.NoNetwork -> {
                                with(AppPreferences) {
                                    resetSessionDefaults()
                                    sendSuccessWithoutNetwork(connectionStatus.isDtp, connectionStatus.userId)
                                }
                            }
                        }
                    }
                    is Result.Failure -> {
                        // A failed connection-status lookup posts a message but sends no LOGIN_KO
                        // analytics.
                        postState(MessageEvent(R.string.login_error_retrieve_config))
                    }
                }
            }

            is Result.Failure -> {
                onLoginFailed()
            }
        }
        // Reached after every session outcome, success or failure, but not after the early returns
        // above.
        AnalyticsTracker.sendRedirectOidc(nonce)
    }

    private suspend fun onRegisterOrLoginAction(json: JSONObject) {
        try {
            // The integer status picks the path: OK handles the token, REGISTRATION opens
            // registration, and any other status is shown as an error.
            val autologinStatus = AutologinStatus.fromInt(json.getInt("status"))
            when (autologinStatus) {
                AutologinStatus.OK -> {
                    onLoginOidcSuccess(json)
                }
                AutologinStatus.REGISTRATION -> {
                    openRegistrationPage()
                }
                else -> {
                    showError(autologinStatus!!)
                }
            }
        } catch (e: JSONException) {
            e.message
            showError(AutologinStatus.ERROR_UNKNOWN)
        }
    }

    private fun onLoginFailed() {
        showError(AutologinStatus.ERROR_UNKNOWN)
    }

    /**
     * A missing local user ends the flow with UserProfileEvent(null). Otherwise the order is:
     * register the notification token, fetch rights and send login analytics, clear the
     * external-user flag, start connection listening, sync downloads, store the user type, and
     * finally post the profile event.
     */
    private suspend fun onSessionRequestSuccess(isD2pEnabled: Boolean) {
        val user = getLocalUserUseCase.fetchUser()
        if (user == null) {
            postState(UserProfileEvent(null))
            return
        }
        notificationRegisterDelegate.registerCurrentToken()
        val userRights = getUserRightsUseCase.getUserRights()
        onLoginSuccess(user, userRights)
        AppPreferences.resetExternalUserFlag()
        homeZoneAndConnectionStateMonitor.startListeningConnectionChanges()
        syncD2pSession(user.id, isD2pEnabled)
        reportUserType(user)
        isPanicModeEnabled().toString()
        // Panic mode skips profile selection and posts the user without a selector.
        val userProfileEvent = if (isPanicModeEnabled()) UserProfileEvent(user) else initializeProfile(user)
        postState(userProfileEvent)
    }

    /**
     * Reset-PIN mode shows the text message and sends no analytics; otherwise the status is posted
     * as an event and tracked as LOGIN_KO.
     */
    private fun showError(errorStatus: AutologinStatus) {
        if (isResetPinActivity) {
            postState(ErrorMessageEvent(errorMessageFor(errorStatus)))
            return
        }
        postState(AutologinStatusEvent(errorStatus))
        trackLoginError(errorStatus)
    }

    /**
     * Maps each use-case result: ErrorState2 becomes an unknown error, ExceptionState is passed
     * on, and AuthResponseState stores the URL and nonce and opens the login page.
     */
    private fun onAuthStateChanged(state: LoginState) {
        when (state) {
            is ErrorState2 -> showError(AutologinStatus.ERROR_UNKNOWN)
            is ExceptionState -> postException(state.exception)
            is AuthResponseState -> storeAuthResponse(state.response)
        }
    }

    private fun storeAuthResponse(response: BuildOidcAuthResponse) {
        authUrl = response.authUrl
        nonce = response.nonce
        openLoginPage()
    }

    /**
     * Registration reuses the stored auth URL as its redirect.
     */
    private fun openRegistrationPage() {
        authUrl?.let {
            postState(RedirectUrlEvent(it))
        }
    }

    private fun reportUserType(user: User) {
        val userType = user.getUserType().intValue
        AppPreferences.setUserType(userType)
    }

    private fun trackLoginError(errorStatus: AutologinStatus) {
        val event = AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.LOGIN_KO)
                .setAutoLoginStatus(errorStatus)
        analyticsGlobal.track(event.build())
    }

    /**
     * Null rights are treated as an empty list. Two analytics events are sent: LOGIN_OK with the
     * login user and properties, then USER_PROPERTIES.
     */
    private fun onLoginSuccess(user: User, userRights: List<UserRight>?) {
        val rights = userRights ?: emptyList()
        swrveManager.onUserRightsRefreshed(user, rights)
        val loginOkAnalyticsEvent = AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.LOGIN_OK)
                .setLoginUser(user)
                .setUserProperties(user)
                .build()
        analyticsGlobal.track(loginOkAnalyticsEvent)

        val userPropertiesAnalyticsEvent = AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.USER_PROPERTIES)
                .setUserProperties(user)
                .build()
        analyticsGlobal.track(userPropertiesAnalyticsEvent)
    }

    /**
     * Offline continuation: no user fetch or analytics, only the download sync and the SuccessD2P
     * event.
     */
    private suspend fun sendSuccessWithoutNetwork(isD2pEnabled: Boolean, userId: Long) {
        syncD2pSession(userId, isD2pEnabled)
        postState(SuccessD2P)
    }

    private fun postState(state: LoginEvent) {
        state.toString()
        stateMutable.postValue(state)
    }

    private fun postException(exception: GVPClientException?) {
        postState(ExceptionEvent(exception))
    }

    fun attachWebView(webView: LoginOidcWebView) {
        hybridgeBroadcaster = HybridgeBroadcaster.getInstance(webView)
    }

    /**
     * An unreachable service posts an ExceptionEvent with code -100001 and skips the auth request.
     */
    fun onCreate() {
        launch {
            if (!isConnectedToNetworkAndServiceUseCase.isServiceReachable()) {
                postException(GVPClientException("No connection to service", -100001))
                return@launch
            }
            val state = loginOidcUseCase(isSecondPartitionEnabled)
            onAuthStateChanged(state)
        }
    }

    fun onSmsReceived(host: String, sms: String) {
        extractSmsCode(host, sms)?.let {
            // Posts straight to stateMutable, which gives the same result as postState.
            stateMutable.postValue(CodeEvent(it))
        }
    }

    fun startObserving() {
        hybridgeBroadcaster?.addObserver(this)
    }

    fun stopObserving() {
        hybridgeBroadcaster?.deleteObserver(this)
    }

    fun extractSmsCode(host: String, sms: String): String? {
        if (host.isNotEmpty() && sms.contains("@$host")) {
            val smsAndroidHash = sms.substringAfter("@$host").replace("#", "").trim().toString()
            return if (smsAndroidHash.isNotEmpty()) {
                smsAndroidHash
            } else {
                null
            }
        }
        return null
    }

    /**
     * Handling runs in a coroutine so the suspend login steps can be called. "login_oidc" and
     * "register_autologin" share one handler in which the status field decides the path, and
     * unknown actions post nothing.
     */
    override fun update(observable: Observable?, data: Any?) {
        data.toString()
        launch {
            val json = data as JSONObject
            when (json.getString("action")) {
                "login_oidc" -> {
                    onRegisterOrLoginAction(json)
                }
                "register_autologin" -> {
                    onRegisterOrLoginAction(json)
                }
                "register_close" -> {
                    postState(RegisterClose)
                }
                "register_welcome" -> {
                    // The welcome step carries the user name entered on the registration page.
                    postState(UserNameSubmitted(json.getString("register_user_name")))
                }
            }
        }
    }

    companion object
}
