/*
 * Asks the authentication repository whether the token is valid and returns its Result, a
 * GVPClientException or a Boolean, unchanged.
 */
package app.session3

import authentication.repository.AuthenticationRepository
import app.result.Result
import app.error.GVPClientException

/**
 * Checks whether the token is valid.
 */
class CheckSessionUseCase(
  private val repository: AuthenticationRepository
) {
  suspend operator fun invoke(): Result<GVPClientException, Boolean> {
    return repository.checkTokenValid()
  }
}
