package app.login2

import app.config.Session
import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.resources.getStringWithParams
import app.result.Result
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.BuildOidcAuthResponse
import util.log.PayTvLog
import com.melvero.mca.go.R

/**
 * Use case to handle OIDC login authentication.
 *
 * This class encapsulates the logic required to build the OIDC authentication response
 * based on the provided access token and partition configuration.
 */
class LoginOidcUseCase(
    private val authenticationRepository: AuthenticationRepository
) {

    /**
     * Resolved once when the use case is built, then reused as the fallback for every mapped
     * error.
     */
    private val genericErrorMessage = getStringWithParams(R.string.oops_something)

    /**
     * Executes the OIDC login authentication process.
     *
     * @param isLoginWithSecondPartition Boolean indicating whether the login should be performed using the second partition ID.
     * @return A [LoginState] representing the result of the login process, which can be success or error.
     */
    suspend operator fun invoke(isLoginWithSecondPartition: Boolean): LoginState {
        // A token failure is already an ExceptionState, so it is returned directly as the
        // LoginState. The OIDC request is only built once a token has been obtained.
        return when (val result = getAccessToken()) {
            is Result.Failure -> result.error
            is Result.Success -> buildOidcRequest(result.value, isLoginWithSecondPartition)
        }
    }

    /**
     * Fetches the access token required for the OIDC authentication process.
     *
     * @return A [Result] containing either a successful [AccessToken] or an [ExceptionState] on failure.
     */
    private suspend fun getAccessToken(): Result<ExceptionState, AccessToken> {
        return when (val result = authenticationRepository.fetchAccessToken()) {
            is Result.Failure -> {
                PayTvLog.instance.w { "<NOT_TAPAD> [Login2ViewModel] (buildOidcAuthResponse). Token is invalid. " }
                // Wrapped here so invoke can return the failure as a LoginState without further
                // mapping. The original exception is kept inside, even when it is null.
                Result.EitherFactory.failure(ExceptionState(result.error))
            }

            is Result.Success -> {
                PayTvLog.instance.v { "<NOT_TAPAD> [Login2ViewModel] (buildOidcAuthResponse). Token is valid. " }
                Result.EitherFactory.success(result.value)
            }
        }
    }

    /**
     * Creates an error state with a specified error message.
     *
     * @param message The error message to be included in the error state.
     * @return An [ErrorState2] containing the error message and a generic error title.
     */
    private fun createErrorState(message: String): ErrorState2 {
        return ErrorState2(R.string.amazby_oops, message)
    }

    /**
     * Maps a [GVPClientException] to a corresponding error state.
     *
     * @param exception The [GVPClientException] encountered during the login process.
     * @return An [ErrorState2] representing the mapped error.
     */
    private fun mapErrorState(exception: GVPClientException?): ErrorState2 {
        // A null exception gives the generic message. Otherwise the generic message is passed to
        // messageOrDefault as its default.
        return createErrorState(exception?.messageOrDefault(genericErrorMessage) ?: genericErrorMessage)
    }

    /**
     * Builds the OIDC authentication request based on the provided access token and partition configuration.
     *
     * @param accessToken The access token obtained for the OIDC login process.
     * @param isLoginWithSecondPartition A boolean indicating whether to use the second partition for login.
     * @return A [LoginState] representing the result of the authentication request, which can be success or error.
     */
    private suspend fun buildOidcRequest(accessToken: AccessToken, isLoginWithSecondPartition: Boolean): LoginState {
        PayTvLog.instance.d { "[navigateToHome]" }
        // A new Session is built for each request and given the freshly fetched token.
        val session = Session().apply {
            this.accessToken = accessToken
        }
        val result = when {
            // The second partition is used only when the config enables it and the caller asks for
            // it. The flag alone has no effect.
            GvpConfigFacade.isSecondPartitionEnabled() && isLoginWithSecondPartition -> {
                authenticationRepository.buildOidcAuthResponse(
                    session = session,
                    partitionId = GvpConfigFacade.getSecondPartitionId()
                )
            }

            // Second partition enabled but not requested, so the primary partition id is sent
            // explicitly.
            GvpConfigFacade.isSecondPartitionEnabled() -> {
                authenticationRepository.buildOidcAuthResponse(
                    session = session,
                    partitionId = GvpConfigFacade.getPartitionId()
                )
            }

            else -> {
                // Second partition disabled, so no partition id is sent, even if the caller asked
                // for the second partition.
                authenticationRepository.buildOidcAuthResponse(
                    session = session,
                    partitionId = null
                )
            }
        }
        // Failures become an ErrorState2 with a display message. Successes wrap the response
        // unchanged in an AuthResponseState.
        return when (result) {
            is Result.Failure -> {
                PayTvLog.instance.w { "<NOT_TAPAD> [Login2ViewModel] (buildOidcAuthResponse), error -> ${result.error}" }
                mapErrorState(result.error)
            }

            is Result.Success -> {
                PayTvLog.instance.v { "<NOT_TAPAD> [Login2ViewModel] (buildOidcAuthResponse), success -> ${result.value}" }
                createSuccessState(result.value)
            }
        }
    }

    /**
     * Creates a success state containing the OIDC authentication response.
     *
     * @param buildOIDCAuthResponse The response object from the OIDC authentication process.
     * @return An [AuthResponseState] containing the authentication response.
     */
    private fun createSuccessState(buildOIDCAuthResponse: BuildOidcAuthResponse): AuthResponseState {
        return AuthResponseState(buildOIDCAuthResponse)
    }
}
