package app.login2

import app.error.GVPClientException
import app.result.Result
import authentication.repository.AuthenticationRepository

/**
 * Use case for fetching the user token.
 *
 * @property authenticationRepository Repository for authentication operations.
 */
class AuthTokenUseCase(
    private val authenticationRepository: AuthenticationRepository
) {
    /**
     * Fetches the user token.
     *
     * @return Result containing either a GVPClientException or the token string.
     */
    suspend fun fetchAuthToken(): Result<GVPClientException, String> {
        // Thin wrapper: the repository's Result is returned unchanged, so a failure reaches the
        // caller as its GVPClientException.
        return authenticationRepository.fetchUserToken()
    }
}
