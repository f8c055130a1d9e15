/*
 * Turns pin dialog states from a delegate's flow into pin entry or pin change dialogs, and maps
 * each dialog's result to a PinAction for the listener held in the state.
 * initPinDialogStateObserver picks the dialog from the state. PinDialogFragment results go through
 * handlePinDialogResult and NewPinDialogFragment results through handleNewPinDialogResult. The two
 * handlers can chain into each other: on the ACCOUNT screen a verified pin opens the change
 * dialog, and on other screens a dismissed change dialog reopens the entry dialog. A null
 * FragmentManager makes each show path a silent no-op.
 */
package app.pin

import Rf.NewPinDialogFragment
import Rf.PinDialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import app.channel3.showSnackbar
import app.security.isNotEmpty
import app.security.launchAndCollect
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.type.PinType
import pin.state.PinDialogParentDelegate
import pin.state.PinDialogState
import profile.PinAction
import profile.PinRequest2
import profile.ProfileAction
import profile.ProfileMenuItem
import util.log.PayTvLog
import com.melvero.mca.go.R

/**
 * Public entry point for the change flow. It forwards every argument unchanged to the private
 * showChangePinDialog.
 */
fun Fragment.showPinDialog(
    manager: FragmentManager?,
    pinDialogListener: (PinAction) -> Unit,
    existingParentalPin: String?,
    accessToken: AccessToken?,
    parentScreenType: ProfileMenuItem,
    pinType: PinType
) {
    showChangePinDialog(manager, pinDialogListener, existingParentalPin, accessToken, parentScreenType, pinType)
}

/**
 * Public entry point for the pin entry dialog, whose result may chain into the change dialog on
 * the ACCOUNT screen.
 */
fun Fragment.showPinDialogForResult(
    manager: FragmentManager?,
    pinDialogListener: (PinAction) -> Unit,
    parentScreenType: ProfileMenuItem
) =
    showPinDialogWithResult(manager, pinDialogListener, parentScreenType)

private fun Fragment.showChangePinDialog(
    manager: FragmentManager?,
    pinDialogListener: (PinAction) -> Unit,
    existingParentalPin: String?,
    accessToken: AccessToken?,
    pinDialogParentScreenType: ProfileMenuItem,
    pinType: PinType
) {
    PayTvLog.d("user clicked parental pin field")
    // With a null manager no dialog appears and the listener is never called.
    manager?.let {
        NewPinDialogFragment.show(
            fragmentManager = it,
            oldPin = existingParentalPin,
            accessToken = accessToken,
            pinType = pinType,
            onNewPinDialogUiListener = { newPinDialogResult ->
                handleNewPinDialogResult(
                    newPinDialogResult,
                    this, manager, pinDialogListener, existingParentalPin, pinDialogParentScreenType
                )
            }
        )
    }
}

private fun Fragment.showPinDialogWithResult(
    manager: FragmentManager?,
    pinDialogListener: (PinAction) -> Unit,
    pinDialogParentScreenType: ProfileMenuItem
) {
    manager?.let {
        PinDialogFragment.show(
            fragmentManager = it,
            pinDialogParentScreenType = pinDialogParentScreenType,
            onPinDialogUiListener = { pinDialogResult ->
                handlePinDialogResult(pinDialogResult, this, manager, pinDialogListener, pinDialogParentScreenType)
            }
        )
    }
}

private fun handlePinDialogResult(
    pinDialogResult: PinRequest2,
    parentFragment: Fragment,
    fragmentManager: FragmentManager?,
    onPinAndNewPinDialogsUiListener: (PinAction) -> Unit,
    pinDialogParentScreenType: ProfileMenuItem
) {
    PayTvLog.d("pinDialog closed - $pinDialogResult")

    when (pinDialogResult) {
        is PinRequest2.Verify -> {
            // Outside ACCOUNT the verified pin goes straight to the listener. On ACCOUNT it
            // becomes the old pin of a change dialog instead, so only the second dialog's result
            // reaches the listener.
            if (pinDialogParentScreenType != ProfileMenuItem.ACCOUNT) {
                onPinAndNewPinDialogsUiListener(PinAction.Entered(pinDialogResult.pin))
            } else {
                // open the new pin dialog to change the pin
                if (pinDialogResult.pin.isNotEmpty()) {
                    parentFragment.showChangePinDialog(
                        fragmentManager,
                        onPinAndNewPinDialogsUiListener,
                        pinDialogResult.pin,
                        null,
                        pinDialogParentScreenType,
                        pinType = pinDialogResult.pinType
                    )
                }
            }
        }
        PinRequest2.Cancelled -> {
            onPinAndNewPinDialogsUiListener(PinAction.Cancel)
        }
        // A dismissed entry dialog is reported as Submit, not as Cancel.
        PinRequest2.Dismissed -> {
            onPinAndNewPinDialogsUiListener(PinAction.Submit)
        }
    }
}

private fun handleNewPinDialogResult(
    newPinDialogResult: ProfileAction,
    parentFragment: Fragment,
    fragmentManager: FragmentManager?,
    onPinAndNewPinDialogsUiListener: (PinAction) -> Unit,
    existingParentalPin: String?,
    pinDialogParentScreenType: ProfileMenuItem
) {
    PayTvLog.d("NewPinDialog closed - $newPinDialogResult")
    when (newPinDialogResult) {
        is ProfileAction.Dismiss -> {
            // The snackbar shows pin_change_incorrect_pin_msg when the old pin passes the check,
            // and pin_change_entering_same_pins_msg otherwise.
            parentFragment.showSnackbar(
                if (existingParentalPin.isNotEmpty())
                    R.string.pin_change_incorrect_pin_msg else R.string.pin_change_entering_same_pins_msg,
                false
            )

            // show the pin dialog again so the pin can be re-entered
            if (pinDialogParentScreenType != ProfileMenuItem.ACCOUNT) {
                // The reopened entry dialog routes back into handlePinDialogResult. On non-ACCOUNT
                // screens, entry and change can therefore repeat until the user cancels or the
                // change succeeds.
                fragmentManager?.let {
                    PinDialogFragment.show(
                        fragmentManager = it,
                        pinDialogParentScreenType = pinDialogParentScreenType,
                        onPinDialogUiListener = { pinDialogResult ->
                            handlePinDialogResult(
                                pinDialogResult, parentFragment, fragmentManager, onPinAndNewPinDialogsUiListener,
                                pinDialogParentScreenType
                            )
                        }
                    )
                }
            } else {
                // On ACCOUNT no dialog is reopened, and the flow ends with an empty pin reported
                // as Entered.
                onPinAndNewPinDialogsUiListener(PinAction.Entered(""))
            }
        }
        ProfileAction.Back ->
            onPinAndNewPinDialogsUiListener(PinAction.Cancel)
        is ProfileAction.ShowMessage -> {
            parentFragment.showSnackbar(newPinDialogResult.message, true)
            // The message is shown first, then the listener is told to Reset.
            onPinAndNewPinDialogsUiListener(PinAction.Reset)
        }
        ProfileAction.Confirm -> {
            // A confirmed change shows the success snackbar and returns the listener to Idle.
            parentFragment.showSnackbar(R.string.pin_change_confirm_msg, true)
            onPinAndNewPinDialogsUiListener(PinAction.Idle)
        }
    }
}

/**
 * Collects the delegate's state flow and shows the dialog matching each state. All dialogs use the
 * host activity's supportFragmentManager, and a null host shows nothing.
 */
fun Fragment.initPinDialogStateObserver(
    host: FragmentActivity?,
    pinDialogDelegate: PinDialogParentDelegate,
    parentScreenType: ProfileMenuItem
) {
    launchAndCollect(
        flow = pinDialogDelegate.getStateFlow()
    ) { state ->
        PayTvLog.d("PinDialog state changed to: $state")
        // Each delegate call runs right after the dialog is requested, not when the user finishes.
        // The user's choice reaches state.onPinAndNewPinDialogsUiListener through the dialog callbacks.
        if (state is PinDialogState.ShowPinEntry) {
            showPinDialogForResult(host?.supportFragmentManager, state.onPinAndNewPinDialogsUiListener, parentScreenType)
            pinDialogDelegate.onDialogClosed()
        } else if (state is PinDialogState.ShowPinChange) {
            showPinDialog(
                manager = host?.supportFragmentManager,
                pinDialogListener = state.onPinAndNewPinDialogsUiListener,
                existingParentalPin = state.oldPin,
                accessToken = state.accessToken,
                parentScreenType = parentScreenType,
                pinType = PinType.PARENTALCONTROL
            )
            // Unlike ShowPinEntry, this path reports onDialogHidden. The pin type is always
            // PARENTALCONTROL, whatever the screen.
            pinDialogDelegate.onDialogHidden()
        } else if (state is PinDialogState.ShowPinCreate) {
            // ShowPinCreate opens no dialog. It reports Submit right away and then asks the
            // delegate to dismiss.
            state.onPinAndNewPinDialogsUiListener(PinAction.Submit)
            pinDialogDelegate.dismissPinDialog()
        }
    }
}
