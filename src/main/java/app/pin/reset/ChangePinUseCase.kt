/*
 * Forwards a PIN change to the user manager and returns its success-or-error result unchanged.
 */
package app.pin.reset

import app.error.GVPClientException
import app.result.Result
import app.user.UserManager
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.type.PinType

class ChangePinUseCase(private val userRepository: UserManager) {

    suspend fun changePin(
        newPin: String,
        pinType: PinType,
        credentialsToken: AccessToken?
    ): Result<GVPClientException, Boolean> {
        // A missing credentials token is sent as an empty string, and the manager takes the type
        // before the new PIN.
        return userRepository.resetPin(
            pinType,
            newPin,
            credentialsToken?.token.orEmpty()
        )
    }
}
