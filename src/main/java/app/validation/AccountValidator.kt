/*
 * A contract for turning PIN, password and mail checks and client errors into PinEvent results,
 * and for building PIN titles and messages from string resources.
 */
package app.validation

import androidx.annotation.StringRes
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.type.PinType
import pin.PinEvent

interface AccountValidator {
	fun mapError(exception: GVPClientException): PinEvent
	fun formatPinMessage(@StringRes resource: Int, pinType: PinType): String
	fun getPinTitle(pinType: PinType): String
	fun emptyError(): PinEvent
	fun validatePassword(password: String): PinEvent
	fun isPasswordEmpty(password: String): Boolean
	fun isMailInvalid(mail: String): Boolean
	fun validateMail(mail: String): PinEvent
}
