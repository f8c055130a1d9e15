/*
 * Forwards a challenge and a friendly name to the repository's trusted-device challenge
 * confirmation. invoke lets the use case be called like a function with the same arguments.
 */
package registration

import app.registration.RegistrationRepository

class RegisterPasskeyUseCase(
    private val registrationRepository: RegistrationRepository,
) {

    suspend fun registerPasskey(
        challenge: String,
        friendlyName: String,
    ) = registrationRepository.confirmTrustedDeviceChallenge(
        challenge,
        friendlyName,
    )

    suspend operator fun invoke(challenge: String, friendlyName: String) = registerPasskey(challenge, friendlyName)
}
