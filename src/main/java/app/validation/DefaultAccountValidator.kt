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

class DefaultAccountValidator : AccountValidator, KoinComponent {

	/**
	 * UNKNOWN gives an empty string, so formatPinMessage then fills its argument with nothing.
	 */
	fun pinDescription(pinType: PinType): String {
		return when (pinType) {
			PinType.PARENTALCONTROL -> 2132018609.getStringWithParams()
			PinType.PURCHASECONTROL -> 2132018628.getStringWithParams()
			PinType.UNKNOWN -> ""
		}
	}

	/**
	 * Connection errors give a reset event with a fixed network text; any other error gives a
	 * change event carrying the exception message.
	 */
	override fun mapError(exception: GVPClientException): PinEvent {
		val listenState = if (exception.isConnectionError()) {
			val networkError = 2132017569.getStringWithParams()
			PinEvent.ResetPinError(networkError)
		} else {
			PinEvent.ChangePinError(exception.message.orEmpty())
		}
		return listenState
	}

	override fun formatPinMessage(@StringRes resource: Int, pinType: PinType): String {
		return formatWithArgs(resource.getStringWithParams(), pinDescription(pinType))
	}

	override fun getPinTitle(pinType: PinType): String {
		return when (pinType) {
			PinType.PARENTALCONTROL -> getStringWithParams(2132018611, TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION)
			PinType.PURCHASECONTROL -> getStringWithParams(2132018629, TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION)
			PinType.UNKNOWN -> ""
		}
	}

	override fun emptyError(): PinEvent {
		val error = 2132017871.getStringWithParams()
		return PinEvent.ResetPinError(error)
	}

	/**
	 * An empty password gives a change event, unlike the reset events from the mail checks.
	 */
	override fun validatePassword(password: String): PinEvent {
		return if (password.isEmpty()) {
			val error = 2132017863.getStringWithParams()
			PinEvent.ChangePinError(error)
		} else {
			PinEvent.ValidUserPassword
		}
	}

	override fun isPasswordEmpty(password: String) = password.isEmpty()

	override fun isMailInvalid(mail: String): Boolean {
		// Accepts one or more letters, digits, underscores, hyphens, dots or @ in any order, e.g.
		// "a@b" passes and "a b" fails.
		val pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.\\@]+)$")
		return mail.isEmpty() || pattern.matcher(mail).matches().not()
	}

	/**
	 * Empty and malformed input get different messages, both as reset events, using the same
	 * pattern as isMailInvalid.
	 */
	override fun validateMail(mail: String): PinEvent {
		return if (mail.isEmpty()) {
			val error = 2132017864.getStringWithParams()
			PinEvent.ResetPinError(error)
		} else {
			val pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.\\@]+)$")
			if (pattern.matcher(mail).matches().not()) {
				val error = 2132017913.getStringWithParams()
				PinEvent.ResetPinError(error)
			} else {
				PinEvent.ValidUserPassword
			}
		}
	}
}
