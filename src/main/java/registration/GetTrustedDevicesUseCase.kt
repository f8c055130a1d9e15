package registration

import app.error.GVPClientException
import app.registration.RegistrationRepository
import arrow.core.Either
import com.melvero.mca.gvpclient.model.TrustedDevices

class GetTrustedDevicesUseCase(private val registrationRepository: RegistrationRepository) {

    /**
     * Failure is carried as a Left GVPClientException and success as a Right holding the devices.
     */
    suspend fun getTrustedDevices(): Either<GVPClientException, TrustedDevices> =
        registrationRepository.getAllTrustedDevices()
}
