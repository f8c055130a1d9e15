/*
 * View model for a first-use PIN dialog that turns off the parental-control first-use flag through
 * the injected use case.
 */
package app.pin2

import app.pin4.ChangePinFirstUseUseCase
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import util.log.PayTvLog

class PinFirstUseDialogFragmentViewModel(
    private val changePinFirstUseCase: ChangePinFirstUseUseCase,
    private val globalScope: CoroutineScope
) : BaseViewModel() {

    fun changePinFirstUseToFalse() {
        PayTvLog.v()
        // The call returns before the update finishes, and the update is cancelled only with the
        // injected scope.
        globalScope.launch {
            changePinFirstUseCase(PinType.PARENTALCONTROL, false)
        }
    }
}
