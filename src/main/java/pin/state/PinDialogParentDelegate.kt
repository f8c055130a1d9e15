/*
 * PIN dialog state contract: one start call, an observable state flow, and three reset callbacks.
 */
package pin.state

import kotlinx.coroutines.flow.StateFlow
import profile.PinAction

interface PinDialogParentDelegate {
    fun getStateFlow(): StateFlow<PinDialogState>
    fun initPinDialog(onPinAndNewPinDialogsUiListener: ((PinAction) -> Unit))
    fun onDialogClosed()
    fun onDialogHidden()
    fun dismissPinDialog()
}
