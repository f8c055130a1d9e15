package app.extensions

import playback.PlaybackState

/**
 * Single player button action data class
 *
 * @property actionType action performed by the button
 * @property enabled whether the button can be used
 */
data class PlayerAction(var actionType: PlaybackState = PlaybackState.UNDEFINED, var enabled: Boolean = false)
