/*
 * Runs the startup screen's decision flow, from permission check and session initialization
 * through to a login, landing, communications page or home destination. Construction may clear
 * pay-TV session data, then either reports missing runtime permissions or starts initialization,
 * whose ProfileState picks an error state or a path through the Usercentrics consent check. Every
 * onward navigation first goes through checkVersion, which can stop the flow with a blocking
 * update state. The UI watches viewState as single events and sessionEvents for consent dialogs,
 * while StartupNavigator emits navigation. The stored functionAfterConsents continuation ties
 * checkUserCentrics to onConsentsSelectedByUser, so it must be set before consents are applied.
 */
package app.login.viewmodel

import android.Manifest
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.user.UserManager
import app.swrve.SwrveManager
import app.usecase.user.GetUserRightsUseCase
import app.viewmodel2.BaseViewModel
import app.config.hasAnAccessToken
import app.config2.GvpConfigFacade
import consent.ConsentHandler
import consent.CheckFastConsentsAndUpdateTimestampUseCase as FastConsentsTimestampUpdater
import consent.CheckFastConsentsAndCheckIfTimestampIsExpiredUseCase as TimestampExpiryChecker
import app.drm2.CheckDRMRootUseCase as DrmRootCheckUseCase
import app.format.LiveEvent
import app.livedata.toSingleEvent
import app.login2.ComsContentUseCase
import app.login2.InitializationUseCase
import app.login2.LandingUCState
import app.login2.LandingUseCase
import app.login2.ProfileState
import app.login2.ProfileState.GenericProfileError
import app.login2.ProfileState.InvalidProfileError
import app.login2.ProfileState.NoSessionError
import app.login2.ProfileState.ProfileMessageError
import app.login2.ProfileState.ProfileSelection
import app.login2.ProfileState.LoginTrustedDeviceError
import app.login2.ProfileState.SuccessD2P
import app.login2.ProfileState.SuccessGeoBlocked
import app.login2.ProfileState.SwitchProfileError
import app.login2.VersionUseCase
import app.login3.cleanSessionPayTVData
import notifications.register.NotificationRegisterDelegate
import app.permission.PermissionHandler
import app.result.Result.Failure as ResultFailure
import app.result.Result.Success as ResultSuccess
import app.session3.GetSessionStateUseCase
import app.session3.ResetInitChecksUseCase
import app.channel3.enableFirebaseAnalytics
import app.channel3.hasConsent
import com.usercentrics.sdk.Usercentrics
import app.channel3.shouldInitUserCentrics
import usercentrics.ui.UsercentricsEntry
import app.version.VersionUpgradeStatus
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.usercentrics.sdk.UsercentricsServiceConsent
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * The function-typed parameters are invoked at each use, so feature flags and the template id are
 * read when a step runs, not fixed at construction.
 */
class SplashViewModel(
    logout: Boolean,
    private val navigator: StartupNavigator,
    private val isComsMfeEnabled: () -> Boolean,
    private val getComsUrlAndCheckConsentsFtuUseCase: ComsContentUseCase,
    private val initializationUseCase: InitializationUseCase,
    private val landingUseCase: LandingUseCase,
    private val getVersionUseCase: VersionUseCase,
    private val logoutSessionUseCase: ResetInitChecksUseCase,
    private val getLocalSessionUseCase: GetSessionStateUseCase,
    private val checkDRMRootUseCase: DrmRootCheckUseCase,
    private val swrveManager: SwrveManager,
    private val notificationRegisterDelegate: NotificationRegisterDelegate,
    private val userRepository: UserManager,
    private val getUserRightsUseCase: GetUserRightsUseCase,
    private val userCentricsTemplateId: () -> String,
    private val isUserCentricsEnabled: () -> Boolean,
    private val applyUserCentricsConsents: ConsentHandler,
    private val tcsFastConsentEnabled: () -> Boolean,
    private val checkFastConsentsAndCheckIfTimestampIsExpiredUseCase: TimestampExpiryChecker,
    private val checkFastConsentsAndUpdateTimestampUseCase: FastConsentsTimestampUpdater
) : BaseViewModel(), NavigationEventSource {

    /**
     * Resolved through Koin on first access, which happens inside init when
     * collectMissingPermissions runs.
     */
    private val permissionsChecker: PermissionHandler by inject()

    private val viewState = MutableLiveData<SplashState>()
    /**
     * Wrapped once, so every caller of getViewState shares the same single-event LiveData.
     */
    private val viewStateFlow = viewState.toSingleEvent()
    private val sessionEvents = MutableLiveData<DialogEvent>()
    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> = navigator.navigationEvents()

    /**
     * Cleanup of pay-TV data is launched and does not block, while the config reset runs
     * synchronously before the permission check.
     */
    init {
        if (logout) {
            viewModelScope.launch { cleanSessionPayTVData() }
            logoutOnStart()
        }
        val missing = collectMissingPermissions()
        if (missing.isNotEmpty()) {
            // Initialization does not start here; the UI has to request the listed permissions and
            // then call startSplashFlow.
            viewState.value = SplashState.PermissionsRequired(missing)
        } else {
            startSplashFlow()
        }
    }

    private suspend fun getComsUrlAndCheckConsentsFtu(
        showVersionUpdate: Boolean,
        profile: ProfileSelector?
    ) {
        // The consent result is passed as the token flag to the coms lookup.
        val enableToken = Usercentrics.hasConsent(isUserCentricsEnabled(), userCentricsTemplateId())
        when (val comsResult = getComsUrlAndCheckConsentsFtuUseCase.fetchComsContent(enableToken, false)) {
            is ResultSuccess -> {
                val comsContent = comsResult.value
                // A redirect flag sends the user to the coms web page with the same update flag
                // and profile, otherwise straight home; a failed lookup shows ComsError and
                // navigates nowhere.
                if (comsContent.redirectComs) {
                    navigator.goToComsWeb(comsContent.comsUrl, showVersionUpdate, profile)
                } else {
                    navigateToHome(showVersionUpdate, profile)
                }
            }
            is ResultFailure -> {
                showComsError()
            }
        }
    }

    /**
     * Exposed on the JVM under the name permissionsChecker and simply returns the injected
     * handler.
     */
    @JvmName("permissionsChecker")
    private fun getPermissionsChecker(): PermissionHandler = permissionsChecker

    private fun collectMissingPermissions(): List<String> {
        val missing = mutableListOf<String>()
        val handler = getPermissionsChecker()

        // Phone state is only requested on API 28 and below, notifications only on API 33 and
        // above; on an API 30 device neither branch can add anything, so the list is empty and the
        // flow starts immediately.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !handler.hasPhoneStatePermission()) {
            missing.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !handler.hasNotificationPermission()) {
            missing.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        return missing
    }

    private suspend fun navigateToHome(
        showVersionUpdate: Boolean,
        profile: ProfileSelector?
    ) {
        navigator.goHome(
            showVersionUpdate,
            profile
        )
    }

    /**
     * Only NoSessionError and ProfileSelection continue through the consent check; every other
     * state maps directly to a screen state.
     */
    private fun handleInitializationState(initializationState: ProfileState) {
        when (initializationState) {
            is ProfileMessageError -> {
                showInitializationError(initializationState.title, initializationState.message)
            }
            is NoSessionError -> checkUserCentrics(::showLogin)
            is ProfileSelection -> checkUserCentrics {
                continueAfterUserCentricsChecked(initializationState)
            }
            is SuccessD2P -> showDrmError()
            is SuccessGeoBlocked -> showNoInternet()
            LoginTrustedDeviceError -> showLoginRequired()
            is GenericProfileError -> showServerUnavailable()
            InvalidProfileError -> showInvalidProfileError()
            is SwitchProfileError -> showNoSession()
        }
    }

    private fun handleLandingState(landingState: LandingUCState) {
        GvpConfigFacade.isCustomOidcAuth
        // Landing is only reached if the version check does not block.
        checkVersion { showVersionUpdate ->
            launchLandingHandler(landingState, showVersionUpdate)
        }
    }

    private fun launchLandingHandler(landingState: LandingUCState,
                                     showVersionUpdate: Boolean) {
        viewModelScope.launch {
            // The first argument is true only when the landing use case returned
            // LandingUCStateSuccess.
            navigator.goToLandingAfterSplash(landingState == LandingUCState.LandingUCStateSuccess,
                showVersionUpdate)
        }
    }

    private suspend fun identifyAndSendLoginCompleteEventInSwrve() {
        // With no stored user no Swrve event is sent; missing rights are sent as an empty list.
        val user = userRepository.getUser() ?: return
        val userRights = getUserRightsUseCase.getUserRights().orEmpty()
        swrveManager.onLoginComplete(user, userRights)
    }

    private fun registerNotifications() {
        notificationRegisterDelegate.registerCurrentToken()
    }

    private fun showLogin() {
        // With fast login the landing use case runs first and its result goes through the version
        // check; without it landing is opened with false after the version check.
        if (GvpConfigFacade.isFastLoginEnabled()) {
            launch {
                viewState.postValue(SplashState.Loading2)
                val landingState = landingUseCase()
                handleLandingState(landingState)
            }
        } else {
            checkVersion { showVersionUpdate ->
                viewModelScope.launch {
                    navigator.goToLandingAfterSplash(false, showVersionUpdate)
                }
            }
        }
    }

    fun initGVP() {
        // Loading2 is set synchronously, so this must be called on the main thread.
        viewState.value = SplashState.Loading2
        viewModelScope.launch {
            val state = initializationUseCase.initialize()

            // The DRM check runs after initialization, and a compromised result resets the session
            // and shows DrmInvalid whatever state initialization returned.
            val isDRMCompromised = checkDRMRootUseCase()

            if (isDRMCompromised)  {
                logoutSessionUseCase.invoke()
                viewState.value = SplashState.DrmInvalid
            } else {
                handleInitializationState(state)
            }
        }
    }

    fun logout() {
        launch {
            viewState.postValue(SplashState.Loading2)
            // Under custom OIDC with no access token in the local session, LogoutOidc is posted
            // without calling the reset use case.
            if (GvpConfigFacade.isCustomOidcAuth && !getLocalSessionUseCase.getSessionState().hasAnAccessToken() ) {
                viewState.postValue(SplashState.LogoutOidc)
            } else {
                val result = logoutSessionUseCase.invoke()
                // Success posts Logout; a failure whose throwableCode is -100001 posts Offline,
                // and any other failure still posts Logout.
                if (result is ResultSuccess) viewState.postValue(SplashState.Logout) else {
                    val error = (result as ResultFailure).value
                    if (error.throwableCode == -100001) viewState.postValue(SplashState.Offline) else viewState.postValue(SplashState.Logout)
                }
            }
        }
    }

    // UI actions
    fun showLoginFromUi() {
        showLogin()
    }

    /**
     * Order matters: the fast-consent timestamp is updated, consents are applied, then the
     * continuation stored by checkUserCentrics runs.
     */
    fun onConsentsSelectedByUser(consents: List<UsercentricsServiceConsent>) {
        launch {
            checkFastConsentsAndUpdateTimestampUseCase()
            applyUserCentricsConsents.handleConsents(consents)
            functionAfterConsents()
        }
    }

    fun onCheckVersionConfirm() {
        // After a non-blocking version check the D2P screen is opened with the optional-update
        // flag.
        checkVersion { showVersionUpdate ->
            navigator.goToD2P(showVersionUpdate)
        }
    }

    fun onInvalidProfileErrorConfirm() {
        // Retries only profile initialization, without the DRM check, and feeds the result through
        // the same state mapping.
        viewModelScope.launch {
            val result = initializationUseCase.initializeProfile()
            handleInitializationState(result)
        }
    }

    fun onLoginComplete() {
        checkVersionAndGoHomeOrComsWeb()
    }

    // Helpers for error states
    private fun showComsError() {
        // Uses postValue, so it can be called from a background coroutine; the helpers below that
        // assign value must run on the main thread.
        viewState.postValue(SplashState.ComsError)
    }

    private fun showInitializationError(title: Int, message: String) {
        viewState.value = SplashState.ErrorMessage(title, message)
    }

    private fun showServerUnavailable() {
        viewState.postValue(SplashState.ShowProfilesError)
    }

    private fun showNoInternet() {
        viewState.value = SplashState.ShowGeoBlockedWarning
    }

    private fun showNoSession() {
        viewState.postValue(SplashState.ShowSwitchProfileError)
    }

    private fun showInvalidProfileError() {
        viewState.postValue(SplashState.ShowInvalidProfileError)
    }

    private fun showLoginRequired() {
        viewState.value = SplashState.LoginRetry
    }

    private fun showDrmError() {
        viewState.value = SplashState.ShowD2PWarning
    }

    private fun showAccessDenied() {
        viewState.postValue(SplashState.IncompatibleVersion)
    }

    private fun showMandatoryUpdate() {
        viewState.postValue(SplashState.MandatoryUpdateVersion)
    }

    // Version checks
    private fun checkVersion(onOkCallback: (Boolean) -> Unit): Job {
        // The callback runs inside the launched coroutine. UPDATE passes true and any non-blocking
        // status passes false. INCOMPATIBLE or MANDATORY_UPDATE post their state and cancel
        // viewModelScope, after which later viewModelScope.launch calls in this view model do not
        // run.
        return launch {
            when (val status = getVersionUseCase.fetchVersion()) {
                VersionUpgradeStatus.INCOMPATIBLE -> {
                    showAccessDenied()
                    viewModelScope.cancel()
                }
                VersionUpgradeStatus.MANDATORY_UPDATE -> {
                    showMandatoryUpdate()
                    viewModelScope.cancel()
                }
                VersionUpgradeStatus.UPDATE -> {
                    onOkCallback(true)
                }
                else -> onOkCallback(false)
            }
        }
    }

    /**
     * Profile defaults to null when called from the UI after login.
     */
    fun checkVersionAndGoHomeOrComsWeb(profile: ProfileSelector? = null) {
        checkVersion { showVersionUpdate ->
            onVersionChecked(profile, showVersionUpdate)
        }
    }

    private fun onVersionChecked(
        profile: ProfileSelector?,
        showVersionUpdate: Boolean
    ) {
        launch {
            // The coms flag is read at this point, after the version check has passed.
            if (isComsMfeEnabled()) {
                getComsUrlAndCheckConsentsFtu(
                    showVersionUpdate = showVersionUpdate,
                    profile = profile
                )
            } else {
                navigateToHome(
                    showVersionUpdate = showVersionUpdate,
                    profile = profile
                )
            }
        }
    }

    private fun continueAfterUserCentricsChecked(profileSelection: ProfileSelection) {
        // Notification registration and the Swrve login event complete before the version check
        // and navigation start, with the selected profile passed on.
        launch {
            registerNotifications()
            identifyAndSendLoginCompleteEventInSwrve()
            checkVersionAndGoHomeOrComsWeb(profileSelection.selector)
        }
    }

    // UserCentrics
    private fun checkUserCentrics(nextFunction: () -> Unit) {
        // On success the continuation is stored first; a dialog is shown when consent must be
        // collected or when fast consent is enabled and its timestamp check says so, otherwise the
        // existing consents are applied at once. A failed status fetch, or Usercentrics not being
        // initialized, enables Firebase analytics and continues without a dialog.
        if (shouldInitUserCentrics(isUserCentricsEnabled())) {
            UsercentricsEntry.fetchReadyStatus(
                onSuccess = { status ->
                    functionAfterConsents = { nextFunction() }
                    if (status.shouldCollectConsent) {
                        sessionEvents.value = DialogEvent.ShowUserCentricsFirstLayerDialog
                    } else if(tcsFastConsentEnabled()) {
                        viewModelScope.launch {
                            // Fast-consent timestamp check runs in a coroutine, and its result
                            // chooses between showing the first-layer dialog again and reusing the
                            // current consents.
                            val shouldShowFirstLayerAgain = checkFastConsentsAndCheckIfTimestampIsExpiredUseCase.invoke()
                            if(shouldShowFirstLayerAgain) {
                                sessionEvents.value = DialogEvent.ShowUserCentricsFirstLayerDialog
                            } else {
                                onConsentsSelectedByUser(status.consents)
                            }
                        }
                    } else {
                        onConsentsSelectedByUser(status.consents)
                    }
                },
                onFailure = { _ ->
                    runOrSkipUserCentrics(nextFunction)
                }
            )
        } else {
            runOrSkipUserCentrics(nextFunction)
        }
    }

    private fun runOrSkipUserCentrics(nextFunction: () -> Unit) {
        // Analytics is enabled before the continuation runs, without waiting for any consent
        // decision.
        enableFirebaseAnalytics()
        nextFunction()
    }

    // Runs once the user's consents have been applied
    private lateinit var functionAfterConsents: () -> Unit

    private fun logoutOnStart() {
        // Writes the current config back through setConfig when one exists; with no config nothing
        // happens.
        GvpConfigFacade.getConfig()?.let {
            GvpConfigFacade.setConfig(it)
        }
    }

    fun getViewState(): LiveData<SplashState> = viewStateFlow

    /**
     * A new single-event wrapper is created on each call, unlike getViewState.
     */
    fun getSessionEvents(): LiveData<DialogEvent> = sessionEvents.toSingleEvent()

    /**
     * Entry point the UI calls after permissions are granted; it is also called from init when
     * none are missing.
     */
    fun startSplashFlow() {
        initGVP()
    }
}
