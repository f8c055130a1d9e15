/*
 * Reads the repository's current Session synchronously; the result is null when the repository has
 * none.
 */
package app.session3

import app.config.Session
import authentication.repository.AuthenticationRepository

class GetSessionStateUseCase(
  private val authenticationRepository: AuthenticationRepository
) {

  fun getSessionState(): Session? = authenticationRepository.currentSession()
}
