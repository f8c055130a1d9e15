package app.pin4

import app.config.ResultCallback
import app.catalog5.launchToCallbackTyped
import app.error.GVPClientException
import app.user.UserManager
import app.result.Result
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineScope

/**
 * Changes the current value for a PIN type.
 *
 * The implementation delegates the change to the user manager and returns the operation result.
 */
class ChangePinUseCase(private val userRepository: UserManager) {
    /**
     * Changes the value of a PIN.
     *
     * @param pin Current PIN value.
     * @param pinType Type of PIN being changed.
     * @param newPin New PIN value.
     * @return Success when the PIN is changed successfully, or an error when the change fails.
     */
    suspend fun execute(pin: String, pinType: PinType, newPin: String): Result<GVPClientException, Boolean> {
        // Neither value is checked here. Empty PINs, or a newPin equal to pin, go straight to the
        // user manager.
        return userRepository.changePin(pin, pinType, newPin)
    }

    /**
     * Runs [execute] in [scope] and reports the result to [listener].
     */
    fun executeAsync(
        pin: String,
        pinType: PinType,
        newPin: String,
        listener: ResultCallback<Boolean>,
        scope: CoroutineScope
    ) {
        // This function does not suspend, so the result reaches listener through
        // launchToCallbackTyped in scope, never through a return value.
        launchToCallbackTyped({ execute(pin, pinType, newPin) }, listener, scope)
    }
}
