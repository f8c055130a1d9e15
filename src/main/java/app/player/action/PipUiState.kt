package app.player.action

import player.content.ContentType2
import player.content.PlaybackLocation

/**
 * Minimal UI state to support Picture-in-Picture(PiP) mode.
 */
data class PipUiState(
    val isPlaying: Boolean = false,
    val isFRWDBlocked: Boolean = false,
    val playerMode: ContentType2 = ContentType2.LIVE,
    val playbackLocation: PlaybackLocation = PlaybackLocation.LOCAL,
    val controlsEnabled: Boolean = false,
    val rightEnabled: Boolean = false
)
