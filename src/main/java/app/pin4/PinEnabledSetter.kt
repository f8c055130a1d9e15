package app.pin4

import app.user.UserManager
import com.melvero.mca.gvpclient.model.type.PinType

/**
 * Enables or disables PIN state for a PIN type in the user manager.
 */
class PinEnabledSetter(private val userRepository: UserManager) {

    /**
     * Updates the PIN enabled state.
     *
     * @param value [true] to enable PIN validation, [false] to disable it.
     * @param pinType Type of PIN affected by the change.
     */
    fun set(value: Boolean, pinType: PinType) {
        // The call returns nothing and does not suspend, so callers get no success or failure to
        // check.
        userRepository.setPinRequired(value, pinType)
    }
}
