/*
 * Idle shows no dialog; each show state carries the PIN action listener, and the change state can
 * also carry the old PIN and an access token.
 */
package pin.state

import com.melvero.mca.gvpclient.model.AccessToken
import profile.PinAction

sealed class PinDialogState {
    object Idle : PinDialogState()
    class ShowPinCreate(val onPinAndNewPinDialogsUiListener: ((PinAction)-> Unit))  : PinDialogState()
    class ShowPinChange(val onPinAndNewPinDialogsUiListener: ((PinAction)-> Unit), val oldPin:String? = null, val accessToken:AccessToken? = null)  : PinDialogState()

    class ShowPinEntry(val onPinAndNewPinDialogsUiListener: ((PinAction)-> Unit))  : PinDialogState()
}
