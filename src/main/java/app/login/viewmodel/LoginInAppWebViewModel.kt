/*
 * Drives an in-app web login: messages from a WebView's hybrid bridge arrive through update, which
 * parses their JSON action and either publishes an AutologinEvent on state or, for a successful
 * autologin with a token, runs the session flow. That flow exchanges the token for a session and
 * checks the connection status. When connected, it registers notifications, sends analytics,
 * stores the user type, applies download settings, resolves a profile selector and navigates home
 * or to a coms web page. attachWebView has to run before attachBroadcaster, because the
 * broadcaster stays null until then. Every state change goes through the single mutableState flow,
 * which starts at AutologinCompleted.
 */
package app.login.viewmodel

import android.webkit.WebView
import androidx.lifecycle.LiveData
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.channel3.hasConsent
import app.downloads.DownloadRepository
import app.error.GVPClientException
import app.format.LiveEvent
import app.connection2.ConnectionStateMonitor
import util.log.PayTvLog
import app.login2.ComsContentUseCase
import app.pin4.GetDefaultOBPinsUseCase
import app.profiles2.ProfileRepository
import app.profiles2.ProfileSelectionResult
import app.session3.GetSessionFromAccessTokenUseCase
import app.session3.ResetInitChecksUseCase
import app.session4.AppPreferences
import app.swrve.SwrveManager
import app.usecase.user.GetUserRightsUseCase
import app.viewmodel2.BaseViewModel
import authentication.repository.toAuthResult
import app.result.Result
import com.melvero.hybridge.HybridgeBroadcaster
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.go.usecases.ConnectionStatus
import com.melvero.mca.go.usecases.ConnectionStatusProvider
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.getUserType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import notifications.register.NotificationRegisterDelegate
import org.json.JSONException
import org.json.JSONObject
import user.usecases.GetLocalUserUseCase
import com.usercentrics.sdk.Usercentrics
import java.util.Observable
import java.util.Observer

/**
 * Implements java.util.Observer so HybridgeBroadcaster can push bridge messages to it. The
 * function-typed constructor parameters are invoked on each use, so feature flags and the template
 * id are read at call time, not at construction.
 */
class LoginInAppWebViewModel(
    private val getSessionFromAccessTokenUseCase: GetSessionFromAccessTokenUseCase,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val getDefaultOBPinsUseCase: GetDefaultOBPinsUseCase,
    private val profileRepository: ProfileRepository,
    private val homeZoneAndConnectionStateMonitor: ConnectionStateMonitor,
    private val analyticsGlobal: AnalyticsGlobal,
    private val navigator: StartupNavigator,
    private val manage: ConnectionStatusProvider,
    private val isComsMfeEnabled: () -> Boolean,
    private val userCentricsTemplateId: () -> String,
    private val isUserCentricsEnabled: () -> Boolean,
    private val getComsUrlAndCheckConsentsFtuUseCase: ComsContentUseCase,
    private val logoutSessionUseCase: ResetInitChecksUseCase,
    private val isPanicModeEnabled: () -> Boolean,
    private val getUserRightsUseCase: GetUserRightsUseCase,
    private val swrveManager: SwrveManager,
    private val notificationRegisterDelegate: NotificationRegisterDelegate,
) : BaseViewModel(), NavigationEventSource, Observer {

    /**
     * Holds only the latest autologin event. As a StateFlow it does not re-emit a value equal to
     * the current one, so two equal consecutive events reach collectors once.
     */
    private val mutableState: MutableStateFlow<AutologinEvent> = MutableStateFlow(AutologinEvent.AutologinCompleted)
    /**
     * Read-only view for the UI; the cast only narrows the type of the same flow.
     */
    val state = mutableState as StateFlow<AutologinEvent>

    /**
     * Set by attachWebView. Every use is a safe call, so attaching or detaching the observer does
     * nothing while it is null.
     */
    private var hybridgeBroadcaster: HybridgeBroadcaster? = null

    /**
     * Runs the session flow for a bridge token. A session failure goes to handleLoginError, and a
     * success queries the connection status. A connected status resets the session defaults and
     * takes the full success path. NoNetwork also resets the defaults but only applies the
     * download settings, so no navigation follows. If the status query itself fails, nothing
     * further runs and state keeps the value set first.
     */
    private suspend fun goAppLogged(token: String, expirationDate: Long) {
        PayTvLog.d(TAG, "goAppLogged")

        // Published before the network call, so observers see a change while the session request
        // is pending.
        setState(AutologinEvent.AutologinTimedOut)

        when (val sessionResult = getSessionFromAccessTokenUseCase(AccessToken(token, expirationDate)).toAuthResult()) {
            is Result.Failure -> handleLoginError(sessionResult.exception)
            is Result.Success -> {
                when (val connectionStatusResult = manage.getConnectionStatus()) {
                    is Result.Failure -> Unit
                    is Result.Success -> when (val connectionStatus = connectionStatusResult.value) {
                        is ConnectionStatus.Success -> {
                            AppPreferences.instance.resetSessionDefaults()
                            onSessionRequestSuccess(connectionStatus.isDtp)
                        }

                        is ConnectionStatus.NoNetwork -> {
                            AppPreferences.instance.resetSessionDefaults()
                            handleSessionWithD2p(connectionStatus.isDtp, connectionStatus.userId)
                        }
                    }
                }
            }
        }
    }

    /**
     * DownloadRepository is resolved from scope at call time rather than injected. For example,
     * user 42 with isDtp true starts the download for id 42, while isDtp false does nothing.
     */
    private suspend fun applyD2pSettings(userId: Long, isDtp: Boolean) {
        if (isDtp) {
            val downloadRepository: DownloadRepository = scope.get()
            downloadRepository.startDownloadById(userId)
        }
    }

    /**
     * Only Selected yields a selector; Failure and Error both give null, which is passed on
     * unchanged to navigation.
     */
    private suspend fun initializeProfile(user: User): ProfileSelector? {
        return when (val result = profileRepository.getSelectionResult()) {
            is ProfileSelectionResult.Failure -> null
            is ProfileSelectionResult.Selected -> result.selector
            is ProfileSelectionResult.Error -> null
        }
    }

    /**
     * Whatever the exception, the UI only sees ERROR_UNKNOWN; the exception itself goes only into
     * the LOGIN_KO analytics event.
     */
    private fun handleLoginError(exception: GVPClientException) {
        PayTvLog.i(TAG, "sessionRequestListener: error accessToken")
        setState(AutologinEvent.AutologinStatusChanged(AutologinStatus.ERROR_UNKNOWN))
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.LOGIN_KO)
                .setLoginError(exception)
                .build()
        )
    }

    /**
     * Runs the post-login steps in a fixed order: token registration, analytics, the external-user
     * flag reset, connection listening, download settings and user type, then profile lookup and
     * navigation. In panic mode the profile lookup is skipped and navigation gets a null selector.
     */
    private suspend fun onSessionRequestSuccess(isDtp: Boolean) {
        PayTvLog.i(TAG, "sessionRequestListener")

        // Without a stored local user it returns before any side effect, so no navigation happens
        // and state keeps the value set by goAppLogged.
        val user = getLocalUserUseCase.fetchUser() ?: return

        notificationRegisterDelegate.registerCurrentToken()
        sendLoginSuccessAnalytics(user)
        AppPreferences.instance.resetExternalUserFlag()
        homeZoneAndConnectionStateMonitor.startListeningConnectionChanges()
        applyD2pSettings(user.id, isDtp)
        applyUserType(user)

        val selector = if (!isPanicModeEnabled()) {
            PayTvLog.i(TAG, "Initializing profile")
            initializeProfile(user)
        } else {
            null
        }

        startHomeActivityFromLoginInApp(selector)
    }

    /**
     * On NoNetwork only the download settings are applied; no analytics, profile or navigation
     * step follows.
     */
    private suspend fun handleSessionWithD2p(isDtp: Boolean, userId: Long) {
        applyD2pSettings(userId, isDtp)
    }

    /**
     * Stores the user type as its integer value in the shared preferences singleton.
     */
    private fun applyUserType(user: User) {
        AppPreferences.instance.setUserType(user.getUserType().intValue)
    }

    /**
     * Rights default to an empty list when the use case returns null, so the Swrve subscription
     * sync still runs. The LOGIN_OK event is tracked only after that sync returns.
     */
    private suspend fun sendLoginSuccessAnalytics(user: User) {
        val result = getUserRightsUseCase.getUserRights() ?: listOf()
        swrveManager.syncSubscriptions(user, result)
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.LOGIN_OK)
                .setLoginUser(user)
                .setUserProperties(user, null)
                .build()
        )
    }

    /**
     * Logs each change before publishing it. logout writes mutableState directly and so skips this
     * log.
     */
    private fun setState(state: AutologinEvent) {
        PayTvLog.i(TAG, "setState: $state")
        mutableState.value = state
    }

    /**
     * On success it publishes the user name with the default parental and purchase PINs. On
     * failure, a connection error gives AutologinDisabled and any other error gives ERROR_UNKNOWN.
     */
    private suspend fun showWelcome(userName: String) {
        when (val result = getDefaultOBPinsUseCase.execute()) {
            is Result.Success -> {
                setState(AutologinEvent.AutologinCredentials(userName, result.value.parentalPIN, result.value.purchasePin))
            }

            is Result.Failure -> {
                if (result.exception.isConnectionError()) {
                    setState(AutologinEvent.AutologinDisabled)
                } else {
                    setState(AutologinEvent.AutologinStatusChanged(AutologinStatus.ERROR_UNKNOWN))
                }
            }
        }
    }

    /**
     * Navigation runs in a new coroutine, so onSessionRequestSuccess returns before it finishes.
     * With the coms flag off it goes straight home. With the flag on, the Usercentrics consent
     * check sets isGAConsentGranted for the coms request. A failed request sets AutologinPending
     * and navigates nowhere. On success, redirectComs chooses between the coms web page and home,
     * and both receive the same selector.
     */
    private fun startHomeActivityFromLoginInApp(selector: ProfileSelector?) {
        launch {
            PayTvLog.i(TAG, "startHomeActivityFromLoginInApp: ${isComsMfeEnabled()}")
            if (!isComsMfeEnabled()) {
                navigator.goHome(false, selector)
            } else {
                val entry = getComsUrlAndCheckConsentsFtuUseCase.fetchComsContent(
                    isGAConsentGranted = Usercentrics.hasConsent(
                        isUserCentricsEnabled(),
                        userCentricsTemplateId()
                    ),
                    isFromSettings = false
                )
                when (entry) {
                    is Result.Failure -> {
                        PayTvLog.e(TAG, "startLoginOrRedirectionActivity: error obtain comsURL with ${entry.exception.message}")
                        setState(AutologinEvent.AutologinPending)
                        return@launch
                    }

                    is Result.Success -> {
                        PayTvLog.i(TAG, "startLoginOrRedirectionActivity: ${entry.value}")
                        if (entry.value.redirectComs) {
                            navigator.goToComsWeb(entry.value.comsUrl, profileSelector = selector)
                        } else {
                            navigator.goHome(false, selector)
                        }
                    }
                }
            }
        }
    }

    /**
     * Has to be called before attachBroadcaster, which otherwise has no broadcaster to register
     * with.
     */
    fun attachWebView(webView: WebView) {
        PayTvLog.d(TAG, "attachWebView")
        hybridgeBroadcaster = HybridgeBroadcaster.getInstance(webView)
    }

    /**
     * Sets AutologinTimedOut while the reset runs, then ends in AutologinNotAvailable on success
     * or on a failure with any other code.
     */
    fun logout() {
        PayTvLog.d(TAG, "logout")
        launch {
            mutableState.value = AutologinEvent.AutologinTimedOut
            when (val result = logoutSessionUseCase()) {
                is Result.Success -> {
                    PayTvLog.i(TAG, "logoutSessionUseCase. LOGOUT OK!")
                    mutableState.value = AutologinEvent.AutologinNotAvailable
                }
                is Result.Failure -> {
                    val exception = result.exception
                    PayTvLog.e(TAG, "logout error : $exception")
                    if (exception.throwableCode == DAY_NEVER_CONNECTED_ERROR_CODE) {
                        mutableState.value = AutologinEvent.AutologinDisabled
                    } else {
                        mutableState.value = AutologinEvent.AutologinNotAvailable
                    }
                }
            }
        }
    }

    /**
     * Forwards the navigator's events, so navigation triggered here reaches observers of this
     * source.
     */
    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> = navigator.navigationEvents()

    companion object {
        private const val TAG = "LoginInAppWebViewModel"

        // Error code for which the logout leaves autologin disabled
        private const val DAY_NEVER_CONNECTED_ERROR_CODE = -100001
    }

    /**
     * Stops bridge messages from reaching update; does nothing if no WebView was attached.
     */
    fun detachBroadcaster() {
        hybridgeBroadcaster?.deleteObserver(this)
    }

    /**
     * Until this runs with a broadcaster present, update is never called.
     */
    fun attachBroadcaster() {
        hybridgeBroadcaster?.addObserver(this)
    }

    /**
     * Called by the broadcaster with a JSONObject payload; parsing and handling run in a
     * coroutine. For register_autologin, REGISTRATION publishes AutologinCompleted, OK reads the
     * token and expiration, and any other status is published as is. Actions other than the three
     * listed are ignored.
     */
    override fun update(observable: Observable?, data: Any?) {
        launch {
            try {
                val json: JSONObject = data as JSONObject
                val action = json.getString("action")
                when (action) {
                    "register_autologin" -> {
                        val statusEnum = AutologinStatus.fromInt(json.getInt("status"))

                        when (statusEnum) {
                            AutologinStatus.REGISTRATION -> setState(AutologinEvent.AutologinCompleted)
                            AutologinStatus.OK -> {
                                val token = json.getString("token")
                                val expiration = json.getLong("expiration")
                                // A non-positive expiration counts as invalid. For example,
                                // expiration 0 publishes ERROR_UNKNOWN and no session request is
                                // made, while expiration 5 goes on to goAppLogged.
                                if (expiration <= 0L) {
                                    setState(AutologinEvent.AutologinStatusChanged(AutologinStatus.ERROR_UNKNOWN))
                                } else {
                                    goAppLogged(token, expiration)
                                }
                            }

                            else -> setState(AutologinEvent.AutologinStatusChanged(statusEnum!!))
                        }
                    }

                    "register_welcome" -> showWelcome(json.getString("register_user_name"))
                    "register_close" -> setState(AutologinEvent.AutologinCancelled)
                }
            } catch (e: JSONException) {
                // Missing keys or mismatched value types make the JSON getters throw
                // JSONException, which ends as ERROR_UNKNOWN. Exceptions of other types are not
                // caught here.
                PayTvLog.e(TAG, "Register: update error: ${e.message}")
                setState(AutologinEvent.AutologinStatusChanged(AutologinStatus.ERROR_UNKNOWN))
            }
        }
    }
}
