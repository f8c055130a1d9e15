/*
 * Drives the screen shown after an OIDC login and decides where the user goes next. `checkInit`
 * either fetches communications content first, which may redirect to a web page, or goes straight
 * home. Going home carries a first-use check that can run the parental-PIN onboarding: fetch
 * default pins, request a parental PIN, then emit the user's name. One-shot actions reach the UI
 * through `mutableEvents` via `postValue`, so any coroutine can write them. `uiState` holds the
 * second-partition flag, which is recomputed whenever `onResume`'s connectivity watcher sees a
 * connection.
 */
package app.login.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics.swrve.SwrveEvent
import app.analytics.swrve.SwrveEventType
import app.analytics2.AnalyticsGlobal
import app.channel3.hasConsent
import app.error.GVPClientException
import app.format.LiveEvent
import app.livedata.toSingleEvent
import app.login.viewmodel.NavigationEvent
import app.login.viewmodel.NavigationEventSource
import app.login.viewmodel.StartupNavigator
import app.login2.ComsContentUseCase
import app.network.ConnectionType
import app.pin4.ChangePinFirstUseUseCase
import app.pin4.GetDefaultOBStatus
import app.pin4.GetDefaultOBPinsUseCase
import app.session3.GetSessionUseCase
import app.session3.ResetInitChecksUseCase
import app.swrve.SwrveManager
import app.viewmodel2.BaseViewModel
import app.result.Result
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.gvpclient.model.ComsContent
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.isFirstUse
import com.melvero.mca.gvpclient.model.type.PinType
import connection.ActiveConnectionGetter
import analytics2.AnalyticsEventBuilder
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.koin.core.component.inject
import com.usercentrics.sdk.Usercentrics
import app.logging.logDebug

/**
 * Feature flags and the template id are lambdas invoked at each use, so every check reads the
 * current value rather than one captured at construction.
 */
class LoginOidcViewModel(
    private val navigator: StartupNavigator,
    private val isSecondPartitionEnabled: () -> Boolean,
    private val isWelcomePageEnabled: () -> Boolean,
    private val isComsMfeEnabled: () -> Boolean,
    private val getComsUrlAndCheckConsentsFtuUseCase: ComsContentUseCase,
    private val logoutSessionUseCase: ResetInitChecksUseCase,
    analyticsGlobal: AnalyticsGlobal,
    private val isUserCentricsEnabled: () -> Boolean,
    private val userCentricsTemplateId: () -> String,
    mfaLoginEnabled: () -> Boolean,
    private val getConnectionTypeStateUseCase: ActiveConnectionGetter,
    swrveManager: SwrveManager
) : BaseViewModel(), NavigationEventSource {

    private val mutableEvents = MutableLiveData<LoginAction>()
    val events: LiveData<LoginAction> = mutableEvents.toSingleEvent()

    /**
     * Seeded once from the flag at construction; only `recoverSession` replaces it afterwards.
     */
    private val mutableUiState =
        MutableStateFlow<LoginState>(SecondPartitionState(isSecondPartitionEnabled()))
    val uiState: StateFlow<LoginState> = mutableUiState.asStateFlow()

    /**
     * Koin's `inject()` is a lazy delegate, so these three use cases are resolved on first access,
     * not when the view model is built.
     */
    private val obPinsUseCase: GetDefaultOBPinsUseCase by inject()

    private val pinManager: ChangePinFirstUseUseCase by inject()

    private val sessionUpdateUseCase: GetSessionUseCase by inject()

    /**
     * Kept so `onResume` can cancel the previous connectivity collection before starting a new
     * one.
     */
    private var connectionJob: Job? = null

    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> =
        navigator.navigationEvents()

    init {
        logDebug { "LoginOidcViewModel init" }
        swrveManager.trackUserEvent(SwrveEvent(SwrveEventType.LOGIN_SCREEN_START))
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.INIT)
                .build()
        )
        // The SMS permission request is posted only if the MFA flag is true at construction; it is
        // not re-checked later.
        if (mfaLoginEnabled()) {
            mutableEvents.postValue(RequestSmsPermission)
        }
    }

    /**
     * Hands `goHome` a block that runs the first-use check with the same user and profile.
     */
    private suspend fun navigateAfterLogin(profileSelector: ProfileSelector?, user: User?) {
        navigator.goHome(profileSelector = profileSelector, block = {
            checkFirstUseAndNavigate(user, profileSelector)
        })
    }

    /**
     * The welcome path needs all three conditions: a non-null user, first use of the
     * PARENTALCONTROL pin type, and the welcome flag on. Otherwise it calls `goHome` again with
     * the profile but without a block. Each branch launches its own coroutine because this
     * function does not suspend.
     */
    private fun checkFirstUseAndNavigate(user: User?, selectedProfile: ProfileSelector?) {
        if (user != null && user.isFirstUse(PinType.PARENTALCONTROL) && isWelcomePageEnabled()) {
            launch {
                setIsFirstUse(user)
            }
        } else {
            launch {
                navigator.goHome(profileSelector = selectedProfile)
            }
        }
    }

    private suspend fun getComsAndCheckFtu(profileSelector: ProfileSelector?, user: User?) {
        // Consent depends on the Usercentrics flag and template id. It is passed to
        // `fetchComsContent` together with a fixed `false`.
        val hasConsent = Usercentrics.hasConsent(
            isUserCentricsEnabled(), userCentricsTemplateId()
        )
        logV {
            "Coms hasConsent? $hasConsent, usercentricsEnabled: ${isUserCentricsEnabled()}, " +
                    "usercentricsTemplateId: ${userCentricsTemplateId()}"
        }

        when (val result = getComsUrlAndCheckConsentsFtuUseCase.fetchComsContent(hasConsent, false)) {
            is Result.Success -> {
                val comsContent: ComsContent = result.value
                logV { "comsContent: $comsContent" }
                // If `redirectComs` is true, the coms web page replaces the normal post-login
                // navigation; otherwise the flow continues exactly as when coms is disabled.
                if (comsContent.redirectComs) {
                    navigator.goToComsWeb(comsContent.comsUrl, profileSelector = profileSelector)
                } else {
                    navigateAfterLogin(profileSelector, user)
                }
            }
            is Result.Failure -> {
                val exception: GVPClientException = result.error
                logV { exception.message ?: "" }
                // A failed fetch ends the flow with `ShowComsError`; no navigation happens.
                emitNetworkError()
            }
        }
    }

    private suspend fun getDefaultObPins() {
        logV { "OB - getDefaultObPins()" }
        when (val result = obPinsUseCase.execute()) {
            is Result.Success -> {
                val status: GetDefaultOBStatus = result.value
                mutableEvents.postValue(PinsSubmitted(status.parentalPIN, status.purchasePin))
            }
            is Result.Failure -> {
                // Only connection errors get the no-connection dialog. Every other failure is
                // reported as `ERROR_UNKNOWN` through the autologin status action.
                if (result.error.isConnectionError()) {
                    mutableEvents.postValue(ShowNoConnectionDialog)
                } else {
                    emitAutologinError(AutologinStatus.ERROR_UNKNOWN)
                }
            }
        }
    }

    private suspend fun setIsFirstUse(user: User) {
        logV { "OB - setIsFirstUse(user: $user)" }
        // Steps run in order: default pins, then the parental PIN request, then the user-name
        // action. A failed pin fetch only posts an event and returns normally, so the later steps
        // still run.
        getDefaultObPins()
        requestParentalPin()
        // A null first name is sent as an empty string.
        mutableEvents.postValue(UserNameAction(user.firstName ?: ""))
    }

    private suspend fun requestParentalPin() {
        logV { "OB - requestParentalPin()" }
        pinManager.execute(PinType.PARENTALCONTROL, false)
    }

    private fun emitNetworkError() {
        mutableEvents.postValue(ShowComsError)
    }

    private suspend fun recoverSession() {
        // The session is refreshed first, so the partition flag is read after the update
        // completes.
        sessionUpdateUseCase()
        mutableUiState.value = SecondPartitionState(isSecondPartitionEnabled())
    }

    //EVENTS
    fun checkInit(user: User?, profileSelector: ProfileSelector?) {
        logD { "EXP HU checkInit user: $user, profileSelected: $profileSelector" }
        // The coms flag is read inside the coroutine, when it runs, not when `checkInit` is
        // called.
        launch {
            if (isComsMfeEnabled()) {
                getComsAndCheckFtu(profileSelector, user)
            } else {
                navigateAfterLogin(profileSelector, user)
            }
        }
    }

    fun showLoading() {
        logV { "EXP HU showLoading disabled by Oidc client" }
        // Despite the method name, the only effect is posting `CloseOIDC`.
        mutableEvents.postValue(CloseOIDC)
    }

    fun goBack() {
        navigator.goToD2P()
    }

    fun logout() {
        logD { "EXP HU logout" }
        launch {
            // Success posts `Logout` whatever the returned Boolean is.
            when (val result = logoutSessionUseCase()) {
                is Result.Success -> {
                    val success: Boolean = result.value
                    logV { "Logout success: $success" }
                    mutableEvents.postValue(Logout)
                }
                is Result.Failure -> {
                    val exception: GVPClientException = result.error
                    logV { "Logout error: $exception" }
                    // Only this specific `throwableCode` shows the no-connection dialog. Any other
                    // failure still posts `Logout`, just as success does.
                    if (exception.throwableCode == -100001) {
                        mutableEvents.postValue(ShowNoConnectionDialog)
                    } else {
                        mutableEvents.postValue(Logout)
                    }
                }
            }
        }
    }

    /**
     * Returns the launched `Job`; the body matches `onWelcomeRegistered`.
     */
    fun onBackFromWelcome() = launch {
        logD { "EXP HU onBackFromWelcome" }
        navigator.goHome()
    }

    fun hideNavigation() {
        logV { "EXP HU hideNavigation" }
        // `hideNavigation` and `showNavigation` differ only in the `reboot` flag: `false` here,
        // `true` below.
        navigator.goToSplashOrReboot(reboot = false)
    }

    fun showNavigation() {
        logV { "EXP HU showNavigation" }
        navigator.goToSplashOrReboot(reboot = true)
    }

    fun onPermissionResult(permissionResult: Int) {
    }

    fun onResume() {
        // Cancelling first means repeated resumes leave only one active collector.
        connectionJob?.cancel()
        connectionJob = launch {
            // Each call replaces the previous collection. Every emission other than NO_CONNECTED_TYPE
            // refreshes the session.
            getConnectionTypeStateUseCase.getActiveConnections().collect { activeConnectionType ->
                if (activeConnectionType != ConnectionType.NO_CONNECTED_TYPE) {
                    // `recoverSession` runs inside `collect`, so the next connection emission is
                    // handled only after the session update finishes.
                    recoverSession()
                }
            }
        }
    }

    fun onWelcomeRegistered() = launch {
        logD { "EXP HU onWelcomeRegistered" }
        navigator.goHome()
    }

    //ACTIONS
    fun emitAutologinError(status: AutologinStatus) {
        // This and the following public actions let the host screen push results into the same
        // `events` stream the view model uses internally.
        logV { "SETTING AutologinError status: $status" }
        mutableEvents.postValue(AutologinStatusAction(status))
    }

    fun emitErrorState(exception: GVPClientException?) {
        logV { "SETTING ErrorEvent exception: $exception" }
        // A null exception is wrapped unchanged in `ErrorEvent`.
        mutableEvents.postValue(ErrorEvent(exception))
    }

    fun emitUserName(userName: String) {
        logD { "EXP HU SETTING UserNameAction userName: $userName" }
        mutableEvents.postValue(UserNameAction(userName))
    }
}
