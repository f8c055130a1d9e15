package app.pin4

import app.catalog5.launchToCallbackTyped
import app.config.ResultCallback
import app.error.GVPClientException
import app.user.UserManager
import app.result.Result
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineScope

/**
 * A PIN is enabled by setting it (setPin, the service's EnablePin): a PIN not enabled yet becomes the
 * one given.
 */
class EnablePinUseCase(private val userRepository: UserManager) {
    suspend fun execute(pin: String, pinType: PinType): Result<GVPClientException, Boolean> {
        return userRepository.setPin(pin, pinType)
    }

    fun executeAsync(
        pin: String,
        pinType: PinType,
        listener: ResultCallback<Boolean>,
        scope: CoroutineScope
    ) {
        launchToCallbackTyped({ execute(pin, pinType) }, listener, scope)
    }
}
