/*
 * Works out which ProfileState the app starts in by checking whether the service is reachable,
 * refreshing the session, and querying connection and user status. initialize is the entry point.
 * An unreachable service resumes from the remote user status, and so does a refresh failure with
 * code -100001. A successful refresh asks for the connection status and, when fully connected,
 * loads the user and picks a profile state. Other refresh failures are mapped by error code in
 * handleError. Every branch of initialize runs runCommonInitAsync before deciding, and side
 * effects go to analytics, preferences and downloads.
 */
package app.login2

import app.user.UserManager
import analytics.browse.AnalyticsTracker
import authentication.repository.AuthenticationRepository
import authentication.repository.toAuthResult
import app.breadcrumb.model.ConfigFactory
import com.melvero.mca.go.R
import com.melvero.mca.go.usecases.ConnectionStatus
import com.melvero.mca.go.usecases.ConnectionStatusProvider
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.getUserType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import app.config2.GvpConfigFacade
import connection.ServiceReachabilityChecker
import deviceinfo.BuildInfo
import app.downloads.DownloadRepository
import app.error.GVPClientException
import app.error.isRetryable
import analytics2.AnalyticsEventBuilder
import app.connection2.ConnectionStateMonitor
import app.resources.I18nUseCase
import app.resources.getStringWithParams
import location.LocationAccessController
import app.login2.ProfileState.GenericProfileError
import app.login2.ProfileState.InvalidProfileError
import app.login2.ProfileState.NoSessionError
import app.login2.ProfileState.ProfileMessageError
import app.login2.ProfileState.ProfileSelection
import app.login2.ProfileState.SuccessD2P
import app.login2.ProfileState.SuccessGeoBlocked
import app.login2.ProfileState.SwitchProfileError
import app.login2.ProfileState.LoginTrustedDeviceError
import org.koin.core.component.KoinComponent
import app.result.Result
import app.result.unwrap
import app.session4.AppPreferences
import app.profiles2.ProfileRepository
import app.profiles2.ProfileSelectionResult
import app.config.Session
import app.analytics2.AnalyticsGlobal
import java.util.WeakHashMap

/**
 * isPanicModeEnabled is a function rather than a value, so it is read each time sendSuccessAsync
 * runs, not once at construction.
 */
class InitializationUseCase constructor(
    private val connectionStatusProvider: ConnectionStatusProvider,
    private val authenticationRepository: AuthenticationRepository,
    private val userRepository: UserManager,
    private val profileRepository: ProfileRepository,
    private val downloadRepository: DownloadRepository,
    private val homeZoneAndConnectionStateMonitor: ConnectionStateMonitor,
    private val locationAccessDelegate: LocationAccessController,
    private val isPanicModeEnabled: () -> Boolean,
    private val isConnectedToNetworkAndServiceUseCase: ServiceReachabilityChecker,
    private val analyticsGlobal: AnalyticsGlobal,
    private val i18NUseCase: I18nUseCase,
) : KoinComponent {

    /**
     * The error state always pairs the drawer_logout resource with the given text. It is used for
     * codes -100000 and -100002, and for a failed remote status in resumeSession.
     */
    private fun createErrorState(errorText: String) = ProfileMessageError(R.string.drawer_logout, errorText)

    /**
     * Returns LoginTrustedDeviceError, the shared outcome for codes -100007 and -100006.
     */
    private fun createUnavailableState() = LoginTrustedDeviceError

    /**
     * Called only when loadStrings returns a non-null error text. It sends that text along with
     * device and client details as a BROWSE_TEXT_UPDATE_ERROR event.
     */
    private fun trackTextUpdateError(error: String) {
        val props: WeakHashMap<String, Any> = WeakHashMap()
        props["ERRORMESSAGE"] = error
        props["DEVICEMANUFACTURER"] = GvpConfigFacade.getManufacturer()
        props["DEVICEMODEL"] = GvpConfigFacade.getModel()
        props["DEVICEOPERATINGSYSTEM"] = BuildInfo.androidVersion
        props["CLIENTVERSION"] = "StreamApp 25.07.100.634.0"
        AnalyticsTracker.dispatchTracked(AnalyticsEventType.BROWSE_TEXT_UPDATE_ERROR, props)
    }

    /**
     * Null user and profile id are passed through unchanged. The paths that know no user send this
     * with both values null.
     */
    private fun sendUserProperties(user: User?, profileId: Long?) {
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.USER_PROPERTIES)
                .setUserProperties(user, profileId)
                .build()
        )
    }

    /**
     * Returns NoSessionError, the fallback for a missing user, a failed connection status, an
     * unlisted error code and a failed local user status.
     */
    private fun createCompletedState(): ProfileState {
        return NoSessionError
    }

    /**
     * The session refresh is converted by toAuthResult. A Failure carries a GVPClientException
     * whose throwableCode handleError switches on.
     */
    private suspend fun loginTrustedDeviceAsync(): Result<GVPClientException, Session> {
        return authenticationRepository.refreshSession().toAuthResult()
    }

    /**
     * Description method to initialize location and home zone useCases and utilities to verify if required for each flavor
     */
    private suspend fun runCommonInitAsync(setUserProperties: Boolean) {
        // Strings are loaded before anything else in the common init, so states built afterwards
        // with getStringWithParams can use them.
        initStringsAsync()
        // This is false only on the refresh-success path, where sendSuccessAsync sends properties
        // with the real user once the status is Success; the NoNetwork branch sends none.
        if (setUserProperties) sendUserProperties(null, null)
        releaseLocationAccess()
        stopHomeZoneMonitor()
    }

    private fun stopHomeZoneMonitor() {
        homeZoneAndConnectionStateMonitor.startListeningConnectionChanges()
    }

    private fun releaseLocationAccess() {
        locationAccessDelegate.stop()
    }

    /**
     * Description method to initialize analytics
     */
    private fun initAnalytics() {
        // Tracking is disabled before the login event is sent with manufacturer, model, OS version
        // and client version.
        AnalyticsTracker.disableTracking()
        AnalyticsTracker.sendLogin(
            GvpConfigFacade.getManufacturer(),
            GvpConfigFacade.getModel(),
            BuildInfo.androidVersion,
            "StreamApp 25.07.100.634.0"
        )
    }

    /**
     * Description method to apply user type on preferences.
     * @param user Is the current user.
     */
    private fun applyUserType(user: User) {
        // Stores the integer form of the user's type in the AppPreferences singleton.
        AppPreferences.instance.setUserType(user.getUserType().intValue)
    }

    /**
     * method to load any required strings for the ui, if it is forced to load strings manage the flag's logic
     */
    private suspend fun initStringsAsync() {
        // When the config asks for a forced reload, loadStrings receives true. A null return means
        // nothing is reported, and any string is treated as an error text.
        val forceReload = GvpConfigFacade.isForceStringsReload()
        i18NUseCase.loadStrings(forceReload)?.run { trackTextUpdateError(this) }
    }

    /**
     * Description method to request any required resources for an initial experience for D2P users
     * @param userId Is the current user id.
     * @param isDtp Boolean to identify if the user is D2P user.
     */
    private suspend fun prefetchForD2p(userId: Long, isDtp: Boolean) {
        // Downloads start only when isDtp is true, keyed by the user id.
        if (isDtp) downloadRepository.startDownloadById(userId)
    }

    private suspend fun sendSuccessWithoutNetworkAsync(
        isD2p: Boolean,
        userId: Long
    ): ProfileState {
        // Shared by resumeSession and the NoNetwork status. There is no analytics, user type or
        // profile work here, only the optional prefetch followed by SuccessD2P.
        prefetchForD2p(userId, isD2p)
        return SuccessD2P
    }

    private suspend fun sendSuccessGeoBlockedAsync(
        isD2p: Boolean,
        userId: Long
    ): ProfileState {
        // Only the geo-blocked path (code 95) sets this config flag, and it does so before the
        // prefetch.
        GvpConfigFacade.setFlag(true)
        prefetchForD2p(userId, isD2p)
        return SuccessGeoBlocked
    }

    /**
     * Description method to control the login flow when no errors were found, this is, that the refresh session success and the remote user
     * status was succeed.
     * @param isD2pEnabled whether the current user is a D2P user.
     */
    private suspend fun sendSuccessAsync(isD2pEnabled: Boolean): ProfileState {
        // The order is analytics, then user lookup, prefetch, user type, profile state and finally
        // user properties, so the properties can include the profile chosen in between.
        initAnalytics()
        val user = userRepository.getUser()
        // Without a user, prefetch, user type and profile selection are all skipped, and empty
        // properties are sent.
        if (user == null) {
            sendUserProperties(null, null)
            return createCompletedState()
        }
        prefetchForD2p(user.id, isD2pEnabled)
        applyUserType(user)
        // In panic mode the profile repository is not asked for a selection, and ProfileSelection
        // is built with its default arguments.
        val profileState =  if (isPanicModeEnabled()) ProfileSelection() else initializeProfileAsync()
        // The profile id is read after selection, so the properties carry the current profile. The
        // id is null when unwrap yields null.
        val selectedProfileId = profileRepository.getProfile().unwrap()?.id
        sendUserProperties(user, selectedProfileId)
        return profileState
    }
    /**
     * Description method to control and handle the app initialization
     * @return [ProfileState] related to the flow flavor state
     * @see ProfileState
     */
    suspend fun initialize(): ProfileState {
        // The resolved config is set before the reachability check and before any later
        // GvpConfigFacade reads.
        GvpConfigFacade.setConfig(ConfigFactory.resolveConfig())
        // No session refresh is tried when the service is unreachable; the flow goes straight to
        // resumeSession.
        return if (!isConnectedToNetworkAndServiceUseCase.isServiceReachable()) {
            runCommonInitAsync(setUserProperties = true)
            resumeSession()
        } else {
            when (val loginResult = loginTrustedDeviceAsync()) {
                is Result.Success -> {
                    // Empty user properties are skipped here, because sendSuccessAsync may send
                    // them with the real user.
                    runCommonInitAsync(setUserProperties = false)
                    // A failed status lookup ends as NoSessionError even though the session
                    // refresh succeeded.
                    when (val status = connectionStatusProvider.getConnectionStatus()) {
                        is Result.Success ->
                            when (val userStatus = status.value) {
                                is ConnectionStatus.Success -> sendSuccessAsync(userStatus.isDtp)
                                is ConnectionStatus.NoNetwork -> sendSuccessWithoutNetworkAsync(
                                    userStatus.isDtp,
                                    userStatus.userId
                                )
                            }
                        is Result.Failure -> createCompletedState()
                    }
                }
                is Result.Failure -> {
                    // A failed refresh still loads strings, so the error messages built in
                    // handleError can be localized.
                    runCommonInitAsync(setUserProperties = true)
                    handleError(error = loginResult.value)
                }
            }
        }
    }

    private suspend fun handleError(
        error: GVPClientException
    ): ProfileState {
        // Codes -100007 and -100006 both yield LoginTrustedDeviceError. Code -100001 takes the same
        // resume path as an unreachable service, and 95 takes the geo-blocked path. Any unlisted
        // code ends as NoSessionError.
        return when (error.throwableCode) {
            -100000 -> {
                // Codes -100000 and -100002 both produce a message error and differ only in which
                // text resource they use.
                createErrorState(getStringWithParams(R.string.error_code_100000))
            }
            -100007 -> {
                createUnavailableState()
            }
            -100006 -> {
                createUnavailableState()
            }
            -100001 -> {
                // Here the failed refresh is handled exactly like an unreachable service.
                resumeSession()
            }
            95 -> {
                // The geo-blocked outcome depends on the local user status, not on the remote one.
                handleBlockedCountry()
            }
            -100002 -> {
                createErrorState(getStringWithParams(R.string.expired_session_error))
            }
            else -> {
                createCompletedState()
            }
        }
    }

    suspend fun resumeSession(): ProfileState {
        // Reads the remote user status. Success goes to SuccessD2P with an optional prefetch,
        // while Failure becomes a network failure message error.
        return when (val userStatus = connectionStatusProvider.getRemoteUserStatus()) {
            is Result.Success -> sendSuccessWithoutNetworkAsync(
                userStatus.value.isDtp,
                userStatus.value.userId
            )
            is Result.Failure -> createErrorState(getStringWithParams(R.string.network_failure_label))
        }
    }


    private suspend fun handleBlockedCountry(): ProfileState {
        // Any result other than Success, not only Failure, ends as NoSessionError.
        return when (val userStatus = connectionStatusProvider.getLocalUserStatus()) {
            is Result.Success -> sendSuccessGeoBlockedAsync(userStatus.value.isDtp, userStatus.value.userId)
            else -> createCompletedState()
        }
    }

    private suspend fun initializeProfileAsync(): ProfileState {
        // Selected passes its selector into ProfileSelection. A Failure becomes
        // InvalidProfileError when its exception is retryable and GenericProfileError otherwise,
        // and Error becomes SwitchProfileError.
        return when (val result = profileRepository.getSelectionResult()) {
            is ProfileSelectionResult.Selected -> ProfileSelection(result.selector)
            is ProfileSelectionResult.Failure -> {
                when (result.exception.isRetryable()) {
                    true -> InvalidProfileError
                    false -> GenericProfileError
                }
            }
            is ProfileSelectionResult.Error -> SwitchProfileError
        }
    }

    /**
     * Runs profile selection and then sends user properties with the selected profile id. Unlike
     * sendSuccessAsync, it skips the panic mode check, analytics init and prefetch, and it sends
     * properties even when the user is null.
     */
    suspend fun initializeProfile(): ProfileState {
        val profileState = initializeProfileAsync()
        val user = userRepository.getUser()
        val selectedProfileId = profileRepository.getProfile().unwrap()?.id
        sendUserProperties(user, selectedProfileId)
        return profileState
    }
}
