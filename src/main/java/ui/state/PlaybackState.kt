/*
 * Playback state with two cases: Show and Idle.
 */
package ui.state

sealed class PlaybackState {

    data object Show : PlaybackState()

    data object Idle : PlaybackState()
}
