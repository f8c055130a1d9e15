/*
 * Wraps the repository's validation of a given AccessToken as a suspending invocable and returns
 * the resulting AuthenticationState directly, with no extra handling.
 */
package app.session3

import authentication.repository.AuthenticationRepository
import authentication.repository.AuthenticationState
import com.melvero.mca.gvpclient.model.AccessToken

/**
 * Gets the authentication state for the given [AccessToken].
 */
class GetSessionFromAccessTokenUseCase(
  private val authenticationRepository: AuthenticationRepository
) {

  suspend operator fun invoke(
    accessToken: AccessToken
  ): AuthenticationState {
    return authenticationRepository.validateAccessToken(accessToken)
  }
}
