package playermode

/**
 * What the player screen tells its host: an error, the player ready, the play completed, each with
 * the time it happened.
 */
sealed class PlayerEvent {
    data object Error : PlayerEvent()
    data class OnPlayerReady(val timeInMillis: Long) : PlayerEvent()
    data class OnPlayCompleted(val timeInMillis: Long) : PlayerEvent()
}
