package registration

import app.error.GVPClientException
import app.registration.RegistrationRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.TrustedDevices

class GetTrustedDevicesUseCase(private val registrationRepository: RegistrationRepository) {

    /**
     * Failure is carried as a Failure GVPClientException and success as a Success holding the devices.
     */
    suspend fun getTrustedDevices(): Result<GVPClientException, TrustedDevices> =
        registrationRepository.getAllTrustedDevices()

    suspend operator fun invoke() = getTrustedDevices()
}
