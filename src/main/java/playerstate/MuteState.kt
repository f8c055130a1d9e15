/*
 * Mute updates: a muted flag, or showing or hiding the button.
 */
package playerstate

sealed class MuteState {
    data class Muted(val mute: Boolean) : MuteState()
    data object ShowButton : MuteState()
    data object HideButton : MuteState()
}
