package pipaction

import playback.PlaybackState

/**
 * One picture-in-picture button: the playback action it sends, and whether it can be pressed.
 */
data class PipAction(
    val type: PlaybackState,
    val isEnabled: Boolean,
)
