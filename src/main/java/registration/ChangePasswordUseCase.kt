/*
 * Passes the current and new password straight to the registration repository and returns its
 * result unchanged.
 */
package registration

import app.registration.RegistrationRepository

class ChangePasswordUseCase(private val registrationRepository: RegistrationRepository) {

    suspend fun changePassword(
        password: String,
        newPassword: String,
    ) = registrationRepository.changePassword(password, newPassword)
}
