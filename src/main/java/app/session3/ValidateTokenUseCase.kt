/*
 * Hands a raw token string to the repository for validation; invoke returns Unit, so the outcome
 * is not passed on.
 */
package app.session3

import authentication.repository.AuthenticationRepository

/**
 * Validates the given token.
 */
class ValidateTokenUseCase(
  private val authenticationRepository: AuthenticationRepository
) {

  suspend operator fun invoke(
    token: String
  ) {
    authenticationRepository.validateToken(token)
  }
}
