/*
 * Lists every state NewPinViewModel can emit. The variants that carry text hold strings already
 * resolved from resources. ValidationEnabled appears only as the initial state.
 */
package app.pin2

sealed class PinDialogState {
    class ErrorMessage(val message: String?) : PinDialogState()
    object Disabled2 : PinDialogState()
    object Success : PinDialogState()
    object NoError : PinDialogState()
    class ValidationEnabled(val isEnabled: Boolean) : PinDialogState()
    object PinChanged : PinDialogState()
    object PinRejected : PinDialogState()
    object PinRejectedInvalidCredetials: PinDialogState()
    object Loading2 : PinDialogState()
    object EmptyPin : PinDialogState()
    class InvalidPinLength(val message: String) : PinDialogState()
    class PinMismatch(val message: String) : PinDialogState()
}
