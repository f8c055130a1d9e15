/*
 * Passes the repository's Flow of AuthenticationState values through without changing them, so
 * callers can collect session changes.
 */
package app.session3

import kotlinx.coroutines.flow.Flow
import authentication.repository.AuthenticationRepository
import authentication.repository.AuthenticationState

/**
 * Observes the authentication state.
 */
class ObserveSessionUseCase(
  private val authenticationRepository: AuthenticationRepository
) {

  fun getSessionFlow(): Flow<AuthenticationState> =
    authenticationRepository.sessionFlow()
}
