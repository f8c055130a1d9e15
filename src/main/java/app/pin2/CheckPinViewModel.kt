/*
 * Checks a parental-control PIN through the use case and exposes the outcome as a StateFlow that
 * starts at PinUnset. A valid PIN yields PinEntered carrying that PIN, and an invalid one yields
 * PinLocked. A failure with code 90 yields PinCleared, and any other failure yields PinLocked. A
 * result that is neither Success nor Failure leaves the state unchanged.
 */
package app.pin2

import app.error.GVPClientException
import app.result.Result
import app.usecase.CheckIsPinValidUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import util.log.PayTvLog

class CheckPinViewModel(private val checkIsPinValidUseCase: CheckIsPinValidUseCase) : BaseViewModel() {

    private val stateFlow = MutableStateFlow<PinStatus2>(PinStatus2.PinUnset)
    val state: StateFlow<PinStatus2> = stateFlow.asStateFlow()

    fun checkPin(pin: String) {
        launch {
            val result = checkIsPinValidUseCase.isPinValid(pin, PinType.PARENTALCONTROL)
            if (result is Result.Success) {
                val isValid: Boolean = result.data
                if (isValid) {
                    stateFlow.value = PinStatus2.PinEntered(pin)
                } else {
                    stateFlow.value = PinStatus2.PinLocked
                }
            } else if (result is Result.Failure) {
                val error: GVPClientException = result.data
                error.toString()
                if (error.throwableCode == 90) {
                    stateFlow.value = PinStatus2.PinCleared
                } else {
                    stateFlow.value = PinStatus2.PinLocked
                }
            }
        }
    }
}
