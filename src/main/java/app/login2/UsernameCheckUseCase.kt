/*
 * Checks whether a username is known to the authentication repository, using a registration check
 * or an activity check depending on useLinkMethod, and returns the repository's Result unchanged.
 */
package app.login2

import app.error.GVPClientException
import authentication.repository.AuthenticationRepository
import app.result.Result

internal class UsernameCheckUseCase(
    private val authenticationRepository: AuthenticationRepository,
) {
    suspend fun checkUserExists(
        username: String,
        useLinkMethod: Boolean,
    ): Result<GVPClientException, Boolean> {
        return if (useLinkMethod) {
            authenticationRepository.isUserRegistered(username)
        } else {
            authenticationRepository.isUserActive(username)
        }
    }
}
