/*
 * Maps input and client errors to PinEvent variants that carry localized messages from
 * getStringWithParams. PIN-type texts come from when expressions over PinType and give an empty
 * string for UNKNOWN. The two mail checks use the same character pattern, which is compiled again
 * on each call.
 */
package app.validation

import androidx.annotation.StringRes
import app.format.formatWithArgs
import app.resources.TextParamKey
import app.resources.getStringWithParams
import com.melvero.mca.gvpclient.model.type.PinType
import app.error.GVPClientException
import pin.PinEvent
import java.util.regex.Pattern
import org.koin.core.component.KoinComponent
import com.melvero.mca.go.R

class DefaultAccountValidator : AccountValidator, KoinComponent {

	/**
	 * The when is exhaustive, so a new PinType value stops compilation until it is handled here.
	 */
	fun pinDescription(pinType: PinType): String {
		return when (pinType) {
			PinType.PARENTALCONTROL -> R.string.pin_description_parental.getStringWithParams()
			PinType.PURCHASECONTROL -> R.string.pin_description_purchase.getStringWithParams()
			PinType.UNKNOWN -> ""
		}
	}

	/**
	 * Connection errors give ResetPinError with a fixed unavailable message. Any other failure
	 * gives ChangePinError with the exception's message, or an empty string when that message is
	 * null.
	 */
	override fun mapError(exception: GVPClientException): PinEvent {
		val listenState = if (exception.isConnectionError()) {
			val networkError = R.string.pin_service_unavailable.getStringWithParams()
			PinEvent.ResetPinError(networkError)
		} else {
			PinEvent.ChangePinError(exception.message.orEmpty())
		}
		return listenState
	}

	override fun formatPinMessage(@StringRes resource: Int, pinType: PinType): String {
		// The PIN description is put into the resource's text, and for UNKNOWN that argument is
		// empty.
		return formatWithArgs(resource.getStringWithParams(), pinDescription(pinType))
	}

	override fun getPinTitle(pinType: PinType): String {
		return when (pinType) {
			PinType.PARENTALCONTROL -> getStringWithParams(R.string.pin_title_parental, TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION)
			PinType.PURCHASECONTROL -> getStringWithParams(R.string.pin_title_purchase, TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION)
			PinType.UNKNOWN -> ""
		}
	}

	override fun emptyError(): PinEvent {
		val error = R.string.error_empty_field.getStringWithParams()
		return PinEvent.ResetPinError(error)
	}

	/**
	 * Only an empty password fails, so a single space still yields ValidUserPassword.
	 */
	override fun validatePassword(password: String): PinEvent {
		return if (password.isEmpty()) {
			val error = R.string.error_empty_password.getStringWithParams()
			PinEvent.ChangePinError(error)
		} else {
			PinEvent.ValidUserPassword
		}
	}

	override fun isPasswordEmpty(password: String) = password.isEmpty()

	override fun isMailInvalid(mail: String): Boolean {
		// Accepts one or more letters, digits, underscores, hyphens, dots or @ in any order, so
		// "a@b" and "@@" pass while "a b" fails.
		val pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.\\@]+)$")
		return mail.isEmpty() || pattern.matcher(mail).matches().not()
	}

	override fun validateMail(mail: String): PinEvent {
		// Empty and malformed mail both give ResetPinError and differ only in their message.
		return if (mail.isEmpty()) {
			val error = R.string.error_empty_email.getStringWithParams()
			PinEvent.ResetPinError(error)
		} else {
			val pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.\\@]+)$")
			if (pattern.matcher(mail).matches().not()) {
				val error = R.string.error_invalid_email.getStringWithParams()
				PinEvent.ResetPinError(error)
			} else {
				// Valid mail yields the same event as a valid password.
				PinEvent.ValidUserPassword
			}
		}
	}
}
