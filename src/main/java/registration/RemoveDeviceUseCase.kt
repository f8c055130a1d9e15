/*
 * Removes one trusted device by type and id through the repository, and invoke forwards both
 * arguments in the same order.
 */
package registration

import app.registration.RegistrationRepository

class RemoveDeviceUseCase(
    private val registrationRepository: RegistrationRepository,
) {
    suspend fun removeDevice(
        deviceType: String,
        deviceId: String,
    ) = registrationRepository.removeTrustedDevice(deviceType, deviceId)

    suspend operator fun invoke(deviceTypeId: String, deviceId: String) = removeDevice(deviceTypeId, deviceId)
}
