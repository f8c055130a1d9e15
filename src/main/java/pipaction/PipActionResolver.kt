package pipaction

import playback.PlaybackState

/**
 * The action picture-in-picture offers for the current playback.
 */
data class ResolvedPipAction(val action: PipAction)

/**
 * Casting and ads offer no action. A paused item offers play; a playing one offers pause, or stop
 * when it is live.
 */
fun resolvePipAction(
    isPlaying: Boolean,
    isLive: Boolean,
    isPaused: Boolean,
    isCasting: Boolean,
    isAdPlaying: Boolean,
    isEnabled: Boolean,
): ResolvedPipAction? {
    if (isCasting || isAdPlaying) {
        return null
    }
    val type = when {
        isPaused -> PlaybackState.PLAY
        isPlaying && isLive -> PlaybackState.STOP
        isPlaying -> PlaybackState.PAUSE
        else -> return null
    }
    return ResolvedPipAction(PipAction(type, isEnabled))
}
