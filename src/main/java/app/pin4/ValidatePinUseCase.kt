package app.pin4

import app.error.GVPClientException
import app.user.UserManager
import app.result.Result

/**
 * Validates a PIN value.
 *
 * It forwards the PIN to the user manager and returns the validation result.
 */
class ValidatePinUseCase(private val userRepository: UserManager) {
    /**
     * Only the PIN value is passed. No pin type reaches verifyPin.
     */
    suspend fun execute(pin: String): Result<GVPClientException, Boolean> {
        return userRepository.verifyPin(pin)
    }
}
