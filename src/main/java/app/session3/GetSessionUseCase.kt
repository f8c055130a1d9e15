package app.session3

import authentication.repository.AuthenticationRepository
import authentication.repository.AuthenticationState

/**
 * Gets the authentication state.
 *
 * @param forceRequest whether to force a new request
 * @return the authentication state
 */
class GetSessionUseCase(
  private val authenticationRepository: AuthenticationRepository
) {

  /**
   * forceRequest defaults to false; pass true to ask the repository for a fresh start-up load.
   */
  suspend operator fun invoke(
    forceRequest: Boolean = false
  ): AuthenticationState {
    return authenticationRepository.loadStartUpInfo(forceRequest)
  }
}
