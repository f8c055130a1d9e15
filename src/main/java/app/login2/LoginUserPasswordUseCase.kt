/*
 * Signs a user in with username and password and turns the result into an Outcome. After a
 * successful sign-in it asks the connection status provider whether a network is available. With a
 * network, it loads the stored user, runs post-login setup and then resolves a profile; without
 * one, it only syncs downloads. A failed sign-in goes to mapLoginError, which picks an Outcome
 * variant by the exception's throwableCode. For one code, mapLoginError instead reads the locally
 * stored user status and marks the config as geo-blocked.
 */
package app.login2

import app.config.Session
import app.config2.GvpConfigFacade
import app.connection2.ConnectionStateMonitor
import app.downloads.DownloadRepository
import app.error.GVPClientException
import app.profiles2.ProfileRepository
import app.profiles2.ProfileSelectionResult
import app.resources.getString
import app.session4.AppPreferences
import app.swrve.SwrveManager
import app.usecase.user.GetUserRightsUseCase
import app.user.UserManager
import authentication.repository.AuthenticationRepository
import authentication.repository.toAuthResult
import com.melvero.mca.go.R
import com.melvero.mca.go.usecases.ConnectionStatus
import com.melvero.mca.go.usecases.ConnectionStatusProvider
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.getUserType
import notifications.register.NotificationRegisterDelegate
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog
import app.result.Result

/**
 * isPanicModeEnabled is a function, so it is evaluated on every call; DownloadRepository is not a
 * constructor argument but is resolved through Koin when downloads are synced.
 */
class LoginUserPasswordUseCase(
    private val manage: ConnectionStatusProvider,
    private val profileRepository: ProfileRepository,
    private val userRepository: UserManager,
    private val authenticationRepository: AuthenticationRepository,
    private val homeZoneAndConnectionStateMonitor: ConnectionStateMonitor,
    private val isPanicModeEnabled: () -> Boolean,
    private val getUserRightsUseCase: GetUserRightsUseCase,
    private val swrveManager: SwrveManager,
    private val notificationRegisterDelegate: NotificationRegisterDelegate,
) : KoinComponent {
    /**
     * A failure to read the connection status after a successful sign-in still yields the generic
     * error; for example, a NoNetwork status with isDtp true starts downloads for its userId and
     * returns Outcome.Empty.
     */
    suspend operator fun invoke(username: String, password: String): Outcome =
        when (val result = getGVPSessionUserPassword(username, password)) {
            is Result.Success -> {
                PayTvLog.d("LoginUserPasswordUseCase ${result.value}")
                when (val status = manage.getConnectionStatus()) {
                    is Result.Success -> when (val connectionStatus = status.value) {
                        is ConnectionStatus.Success -> sendSuccess(connectionStatus.isDtp)
                        is ConnectionStatus.NoNetwork -> sendSuccessWithoutNetwork(
                            connectionStatus.isDtp,
                            connectionStatus.userId
                        )
                    }

                    is Result.Failure -> createGenericError(status.value)
                }
            }

            is Result.Failure -> {
                PayTvLog.d(result.value.message.orEmpty())
                mapLoginError(result.value)
            }
        }

    /**
     * toAuthResult turns the repository response into a Result, so invoke can match on Success and
     * Failure.
     */
    private suspend fun getGVPSessionUserPassword(
        username: String,
        password: String,
    ): Result<GVPClientException, Session> =
        authenticationRepository.signIn(username, password).toAuthResult()

    /**
     * Requires a stored user; if getUserRights returns null, Swrve receives an empty value through
     * orEmpty.
     */
    private suspend fun sendSuccess(isD2pEnabled: Boolean): Outcome {
        val user = userRepository.getUser()
        return if (user != null) {
            PayTvLog.d("sendSuccess Result.Success")
            AppPreferences.instance.resetExternalUserFlag()

            // The suspend setup steps run one after another, and all of them finish before the
            // Outcome is chosen.
            homeZoneAndConnectionStateMonitor.startListening()

            syncD2pData(user.id, isD2pEnabled)

            notificationRegisterDelegate.registerCurrentToken()

            swrveManager.onUserRightsRefreshed(
                user,
                getUserRightsUseCase.getUserRights().orEmpty()
            )

            saveUserType(user)
            PayTvLog.d("sendSuccess isPanicModeEnabled=${isPanicModeEnabled()}")
            // In panic mode the profile repository is skipped and ProfileChoice carries only the
            // user; isPanicModeEnabled is invoked again here, so the logged value and the value
            // used come from separate calls.
            if (isPanicModeEnabled()) Outcome.ProfileChoice(user)
            else initializeProfile(user)
        } else {
            PayTvLog.d("sendSuccess user is null")
            // A signed-in session without a stored user is reported as the generic error, built
            // around a new exception.
            createGenericError(GVPClientException(""))
        }
    }

    /**
     * This offline path does no user lookup or setup and only syncs downloads for the userId the
     * status provider reported.
     */
    private suspend fun sendSuccessWithoutNetwork(isD2pEnabled: Boolean, userId: Long): Outcome {
        syncD2pData(userId, isD2pEnabled)
        return Outcome.Empty()
    }

    /**
     * Only mapLoginError calls this; it sets the global geo-blocked flag before syncing and
     * returns Cancelled, which isSuccess counts as a success.
     */
    private suspend fun sendSuccessGeoBlocked(isD2pEnabled: Boolean, userId: Long): Outcome {
        GvpConfigFacade.setGeoBlocked(true)
        syncD2pData(userId, isD2pEnabled)
        return Outcome.Cancelled()
    }

    private fun saveUserType(user: User) {
        AppPreferences.instance.setUserType(user.getUserType().intValue)
    }

    /**
     * Downloads start only when the D2p flag is true.
     */
    private suspend fun syncD2pData(userId: Long, isD2pEnabled: Boolean) {
        if (isD2pEnabled) {
            get<DownloadRepository>().startDownloadById(userId)
        }
    }

    /**
     * A selection Error becomes Outcome.Failure and a selection Failure becomes
     * Outcome.ExceptionOnly; isFailure counts both as failures.
     */
    private suspend fun initializeProfile(user: User): Outcome =
        when (val result = profileRepository.getSelectionResult()) {
            is ProfileSelectionResult.Error -> Outcome.Failure(result.exception)
            is ProfileSelectionResult.Failure -> Outcome.ExceptionOnly(result.exception)
            is ProfileSelectionResult.Selected -> Outcome.ProfileChoice(
                user,
                result.selector
            )
        }

    /**
     * A null exception is replaced by a new unknown-error exception, the title is always the modal
     * error title, and a null third argument becomes an empty string.
     */
    private fun createErrorWithCode(ex: GVPClientException?, errorCode: String?): Outcome =
        Outcome.TitledMessage(ex ?: createUnknownError(), R.string.modal_error_title, errorCode.orEmpty())

    /**
     * A null or blank message falls back to the unknown error result, so this path never builds a
     * TitledMessage with an empty message.
     */
    private fun createErrorWithMessage(ex: GVPClientException, message: String?): Outcome {
        return if (!message.isNullOrBlank()) createMessageError(ex, message)
        else createUnknownErrorResult()
    }

    private fun createMessageError(ex: GVPClientException, message: String?) =
        Outcome.TitledMessage(ex, message = message.orEmpty())

    private fun createRawError(ex: GVPClientException, message: String?) =
        Outcome.TextMessage(ex, message)

    /**
     * For example, code -100000 ends here and gives a TitledMessage with the modal error title and
     * the no-internet string as its third argument.
     */
    private fun createUnknownErrorResult(): Outcome =
        createErrorWithCode(createUnknownError(), getString(R.string.error_noInternetError))

    /**
     * The URL passed along is the config's base URL, through the extension at the end of this
     * file.
     */
    private fun createUnavailableError(ex: GVPClientException): Outcome =
        Outcome.ResourceMessage(
            ex,
            R.string.error_service_title,
            R.string.error_service_message,
            GvpConfigFacade.getLoginErrorUrl()
        )

    private fun createUnknownError(): GVPClientException = GVPClientException("Unknown error")

    /**
     * Unmatched codes, status-provider failures and a missing user all end here, so their message
     * is always the no-internet string.
     */
    private fun createGenericError(ex: GVPClientException): Outcome =
        createMessageError(ex, getString(R.string.error_noInternetError))

    // Maps the error code of a failed login to the outcome shown to the user
    private suspend fun mapLoginError(exception: GVPClientException) = when (exception.throwableCode) {
        // Example: code 95 with a readable local status of isDtp true and userId 7 sets
        // geo-blocked, starts downloads for 7 and returns Cancelled; if the status can't be read,
        // the exception's own message is used instead.
        95 -> {
            when (val userStatus = manage.getLocalUserStatus()) {
                is Result.Success -> sendSuccessGeoBlocked(
                    userStatus.value.isDtp,
                    userStatus.value.userId
                )

                is Result.Failure -> createErrorWithMessage(
                    exception,
                    exception.message
                )
            }
        }

        // Codes 50, 9 and 12 share this handling: the exception's message when it isn't blank,
        // otherwise the unknown error result.
        50 -> createErrorWithMessage(
            exception,
            exception.message
        )

        -100000 -> createUnknownErrorResult()
        -100001 -> createErrorWithCode(
            exception,
            getString(R.string.error_noConnectionError_title)
        )

        -100002 -> createErrorWithCode(
            exception,
            getString(R.string.error_noConnectionError_message)
        )

        // Code 288 pairs fixed service title and message resources with the base URL.
        288 -> createUnavailableError(exception)
        9,
        12,
        -> createErrorWithMessage(
            exception,
            exception.message
        )

        // Code 10 keeps the message as it is, even when null or blank, inside a TextMessage.
        10 -> createRawError(exception, exception.message)

        else -> createGenericError(exception)
    }


}

/** The monitor's listening, as this use case starts it after a sign-in. */
private fun ConnectionStateMonitor.startListening() = startListeningConnectionChanges()

/** The page offered when the service can't sign in: the web client. */
private fun GvpConfigFacade.getLoginErrorUrl(): String = getBaseUrl()
