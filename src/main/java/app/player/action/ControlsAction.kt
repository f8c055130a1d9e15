/*
 * Closed set of player control actions; being sealed, a when over them can be exhaustive.
 */
package app.player.action

sealed class ControlsAction {
    data class TogglePlayButton(val isPlaying: Boolean, val isRemote: Boolean) : ControlsAction()
    data class SetControlsStateEnabled(val isEnabled: Boolean) : ControlsAction()
    data class SetForwardButtonEnabled(val isEnabled: Boolean) : ControlsAction()
    object ShowControls : ControlsAction()
}
