/*
 * Holds the parental-control PIN dialog state for a parent view model. initPinDialog chooses a
 * dialog from the local user inside the given scope, and the close, hide and dismiss callbacks
 * each set the state back to Idle. The UI observes the read-only flow from getStateFlow, and the
 * listener it passed in comes back inside the chosen state.
 */
package pin.state

import com.melvero.mca.gvpclient.model.isEnabled
import com.melvero.mca.gvpclient.model.isFirstUse
import com.melvero.mca.gvpclient.model.type.PinType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import profile.PinAction
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog

class PinDialogFragmentParentViewModelDelegateImpl(private val getLocalUserUseCase: GetLocalUserUseCase, private val scope: CoroutineScope) : PinDialogParentDelegate{
    private val state = MutableStateFlow<PinDialogState>(PinDialogState.Idle)

    override fun getStateFlow(): StateFlow<PinDialogState> {
        return state.asStateFlow()
    }

    override fun dismissPinDialog() {
        state.value = PinDialogState.Idle
    }

    override fun onDialogClosed() {
        state.value = PinDialogState.Idle
    }

    override fun onDialogHidden() {
        state.value = PinDialogState.Idle
    }

    override fun initPinDialog(onPinAndNewPinDialogsUiListener: ((PinAction) -> Unit)) {
        scope.launch {
            // The state changes only after fetchUser completes, not when initPinDialog returns; a
            // null user leads to the create-PIN dialog.
            getLocalUserUseCase.fetchUser()?.let { user ->
                PayTvLog.d("User ppt ${user.toString()} isFirstUse = ${user.isFirstUse(PinType.PARENTALCONTROL)} isEnabled = ${user.isEnabled(PinType.PARENTALCONTROL)}")
                // PIN entry shows only when the PIN is past first use and enabled; first use or a
                // disabled PIN shows the change dialog.
                if (!user.isFirstUse(PinType.PARENTALCONTROL) && user.isEnabled(PinType.PARENTALCONTROL)) {
                    state.value = PinDialogState.ShowPinEntry(onPinAndNewPinDialogsUiListener)
                } else {
                    state.value = PinDialogState.ShowPinChange(onPinAndNewPinDialogsUiListener)
                }
            } ?: run { state.value = PinDialogState.ShowPinCreate(onPinAndNewPinDialogsUiListener) }
        }
    }

}
