package app.session3

import authentication.repository.AuthenticationRepository
import app.result.Result
import app.error.GVPClientException
import session.local.LocalStore

/**
 * Resets the init checks and returns whether the session is valid.
 */
class ResetInitChecksUseCase(
  private val authenticationRepository: AuthenticationRepository,
  private val initChecksRepository: LocalStore
) {

  suspend operator fun invoke(): Result<GVPClientException, Boolean> {
    // The reset completes before the validity check starts; the check's result is returned
    // unchanged.
    initChecksRepository.reset()
    return authenticationRepository.isSessionValid()
  }
}
