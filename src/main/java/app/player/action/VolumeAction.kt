/*
 * Sealed volume actions: set mute on or off, or the argument-free default and reset.
 */
package app.player.action

sealed class VolumeAction {

    data class UpdateVolume(val mute: Boolean) : VolumeAction()

    object DefaultVolume : VolumeAction()

    object ResetVolume : VolumeAction()
}
