/*
 * Authenticates with a username and password by passing both straight to the repository's password
 * login. Its Result, which holds an AccessToken on success, is returned unchanged.
 */
package app.usecase

import authentication.repository.AuthenticationRepository
import app.result.Result
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.AccessToken

class AuthenticateUseCase(
    private val authenticationRepository: AuthenticationRepository,
) {
    suspend fun authenticate(
        username: String,
        password: String,
    ): Result<GVPClientException, AccessToken> =
        authenticationRepository.authenticateWithPassword(
            username,
            password,
        )
}
