/*
 * Returns the session type reported by the authentication repository, as a suspending call.
 */
package app.usecases.authentication

import authentication.repository.AuthenticationRepository

class GetAuthenticationStateUseCase(
    private val authenticationRepository: AuthenticationRepository
) {
    suspend operator fun invoke() =
        authenticationRepository.getSessionType()
}
