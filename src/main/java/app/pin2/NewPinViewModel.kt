/*
 * Drives a PIN dialog through a single StateFlow of PinDialogState. checkPinInput checks the typed
 * entries locally and hands a matching pair to validatePin. changePin and enablePin report server
 * results, and on success they mark the parental PIN as enabled before emitting PinChanged.
 * resetPinWithCredentials maps its own failures to separate states.
 */
package app.pin2

import com.melvero.mca.go.R
import app.error.GVPClientException
import app.format.formatWithArgs
import app.pin4.ChangePinUseCase
import app.pin4.EnablePinUseCase
import app.pin4.PinEnabledSetter
import app.pin4.ValidatePinUseCase
import app.resources.getStringWithParams
import app.result.Result
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import util.log.PayTvLog

class NewPinViewModel(private val isParentalPinStrengthValidationEnabled: () -> Boolean,
                      private val enablePinUseCase: EnablePinUseCase,
                      private val validatePinUseCase: ValidatePinUseCase,
                      private val changePinUseCase: ChangePinUseCase,
                      private val updatePinStatusUseCase: PinEnabledSetter,
                      private val resetPinByCredentialsUseCase: app.pin.reset.ChangePinUseCase) : BaseViewModel() {

    /**
     * The strength-validation flag is read once here for the initial state, and validatePin reads
     * it again on each call.
     */
    private val stateFlow = MutableStateFlow<PinDialogState>(PinDialogState.ValidationEnabled(isParentalPinStrengthValidationEnabled()))
    val state: StateFlow<PinDialogState> = stateFlow.asStateFlow()

    /**
     * Shared by changePin and enablePin: code 329 becomes PinRejectedInvalidCredetials, and every
     * other code becomes Disabled2.
     */
    private fun applyErrorCode(errorCode: Int) {

        stateFlow.value = when(errorCode) {
        329-> PinDialogState.PinRejectedInvalidCredetials
            else -> PinDialogState.Disabled2
        }
    }

    /**
     * With validation off, Loading2 is set synchronously. With validation on, the use case
     * decides: Success gives Loading2 whatever its data, and Failure gives PinRejected.
     */
    private fun validatePin(pin: String) {
        if (isParentalPinStrengthValidationEnabled()) {
            launch {
                val result = validatePinUseCase.execute(pin)
                if (result is Result.Success) {
                    val success = result.data
                    success.javaClass
                    stateFlow.value = PinDialogState.Loading2
                } else if (result is Result.Failure) {
                    val failure = result.data
                    failure is GVPClientException
                    stateFlow.value = PinDialogState.PinRejected
                }
            }
        } else {
            stateFlow.value = PinDialogState.Loading2
        }
    }

    fun changePin(oldPin: String, newPin: String) {
        launch {
            val result = changePinUseCase.execute(
                oldPin,
                PinType.PARENTALCONTROL,
                newPin
            )
            if (result is Result.Success) {
                val success = result.data
                if (success) {
                    // The enabled flag is stored before PinChanged is emitted, so an observer
                    // reacting to PinChanged sees the PIN as enabled.
                    updatePinStatusUseCase.set(true, PinType.PARENTALCONTROL)
                    stateFlow.value = PinDialogState.PinChanged
                } else {
                    stateFlow.value = PinDialogState.Disabled2
                }
            } else if (result is Result.Failure) {
                applyErrorCode(result.data.throwableCode)
            }
        }
    }

    /**
     * The checks run in order, so the first match wins. "12" gives InvalidPinLength even with a
     * repeat entry. "1234" with no repeat gives NoError. "1234" and "1234" give NoError and then
     * validation. "1234" and "1243" give PinMismatch.
     */
    fun checkPinInput(pin: String?, newPin: String?) {
        if (pin == null || pin.isEmpty()) {
            stateFlow.value = PinDialogState.EmptyPin
        } else if (pin.length < 4) {
            stateFlow.value =
                PinDialogState.InvalidPinLength(getStringWithParams(R.string.invalid_length_pin_error_2))
        } else if (newPin == null || newPin.isEmpty()) {
            stateFlow.value = PinDialogState.NoError
        } else if (pin == newPin) {
            stateFlow.value = PinDialogState.NoError
            // NoError is published first, and validatePin then overwrites it with Loading2, either
            // immediately or when the coroutine finishes.
            validatePin(newPin)
        } else {
            stateFlow.value =
                PinDialogState.PinMismatch(getStringWithParams(R.string.pin_repeat_mismatch))
        }
    }

    /**
     * Follows the same result mapping as changePin, except that it sends only the new PIN.
     */
    fun enablePin(pin: String) {
        launch {
            val result = enablePinUseCase.execute(pin, PinType.PARENTALCONTROL)
            if (result is Result.Success) {
                val wasSuccess = result.data
                if (wasSuccess) {
                    updatePinStatusUseCase.set(true, PinType.PARENTALCONTROL)
                    stateFlow.value = PinDialogState.PinChanged
                } else {
                    stateFlow.value = PinDialogState.Disabled2
                }
            } else if (result is Result.Failure) {
                applyErrorCode(result.data.throwableCode)
            }
        }
    }

    fun resetPinWithCredentials(pin: String, pinType: PinType, accessToken: AccessToken?) {
        pinType.toString()
        accessToken.toString()
        launch {
            val result: Result<GVPClientException, Boolean> =
                resetPinByCredentialsUseCase.changePin(pin, pinType, accessToken)
            // Any Success gives Success, even when the returned Boolean is false.
            if (result is Result.Success) {

                val data = result.data
                data.javaClass
                stateFlow.value = PinDialogState.Success
            } else if (result is Result.Failure) {
                // Code 329 gives PinRejected here, unlike applyErrorCode, which maps the same code
                // to PinRejectedInvalidCredetials.
                if (result.data.throwableCode == 329) {
                    stateFlow.value = PinDialogState.PinRejected
                } else {
                    // PARENTALCONTROL gets the parental-control label, and every other PIN type
                    // gets the purchase label. The label is filled into the reset error template.
                    val typeName: String =
                        if (pinType == PinType.PARENTALCONTROL) getStringWithParams(R.string.parental_control)
                        else getStringWithParams(R.string.pin_purchase)
                    stateFlow.value = PinDialogState.ErrorMessage(
                        formatWithArgs(
                            getStringWithParams(R.string.reseting_pin_error),
                            typeName
                        )
                    )
                }
            }
        }
    }
}
