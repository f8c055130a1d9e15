/*
 * Lists the PIN dialog's states. Only BlockedState carries data, a nullable blocked flag.
 */
package app.preferences.viewmodels

sealed class PinDialogState {
    object HiddenState : PinDialogState()
    object ShownState : PinDialogState()
    object LoadingState : PinDialogState()
    object ErrorState : PinDialogState()
    object SuccessState : PinDialogState()
    class BlockedState(val blocked: Boolean?) : PinDialogState()
}
