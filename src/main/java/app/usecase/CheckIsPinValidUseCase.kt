/*
 * Checks a PIN of a given type through UserManager.authenticatePin. It can run as a suspending
 * call that returns a Result, or it can be launched in a supplied scope with the outcome sent to a
 * ResultCallback.
 */
package app.usecase

import app.config.ResultCallback
import app.error.GVPClientException
import app.user.UserManager
import app.catalog5.launchToCallbackTyped
import app.result.Result
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineScope

class CheckIsPinValidUseCase(private val userRepository: UserManager) {
    /**
     * Returns the authenticatePin result (the service's CheckPin) unchanged.
     */
    suspend operator fun invoke(pin: String, pinType: PinType): Result<GVPClientException, Boolean> {
        return userRepository.authenticatePin(pin, pinType)
    }

    /**
     * Named alias for the suspending invoke, with identical behavior.
     */
    suspend fun isPinValid(pin: String, pinType: PinType) = invoke(pin, pinType)

    operator fun invoke(
        pin: String,
        pinType: PinType,
        lifeCycleScope: CoroutineScope,
        listener: ResultCallback<Boolean>
    ) {
        // Hands the suspending overload to launchToCallbackTyped as a lambda, together with the
        // listener and lifeCycleScope.
        launchToCallbackTyped({ invoke(pin, pinType) }, listener, lifeCycleScope)
    }
}
