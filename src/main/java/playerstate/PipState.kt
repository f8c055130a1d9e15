package playerstate

/**
 * What picture-in-picture needs to know to offer its action.
 */
data class PipState(
    val isPlaying: Boolean = false,
    val isLive: Boolean = false,
    val isPaused: Boolean = false,
    val isCasting: Boolean = false,
    val isAdPlaying: Boolean = false,
    val isEnabled: Boolean = false,
)
