/*
 * Forwards to the repository's removeAllTrustedDevices call and returns its result.
 */
package registration

import app.registration.RegistrationRepository

class GetRegistrationStatusUseCase(
    private val registrationRepository: RegistrationRepository,
) {

    suspend fun getRegistrationStatus() = registrationRepository.removeAllTrustedDevices()
}
