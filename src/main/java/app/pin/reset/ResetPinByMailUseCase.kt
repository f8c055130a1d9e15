/*
 * Requests a PIN-reset link by mail on the IO dispatcher and reduces the repository result to a
 * success or error PinEvent.
 */
package app.pin.reset

import app.error.GVPClientException
import app.registration.RegistrationRepository
import app.result.Result
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import pin.PinEvent

class ResetPinByMailUseCase(
    private val registrationRepository: RegistrationRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {

    suspend fun changePinByMail(pinType: Int): PinEvent = withContext(ioDispatcher) {
        val type = PinType.fromInt(pinType)
        // The Boolean from a success is ignored and the exception from a failure is dropped, so
        // callers only learn which of the two events happened.
        when (val result: Result<GVPClientException, Boolean> = registrationRepository.changePinLink(type)) {
            is Result.Success -> {
                PinEvent.ResetPinByMailSuccess
            }

            is Result.Failure -> {
                PinEvent.ResetPinByMailError
            }
        }
    }


}
