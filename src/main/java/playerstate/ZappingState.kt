package playerstate

/**
 * The zapping overlay: a channel number being typed, or a zap to a channel and program.
 */
sealed class ZappingState {
    data class Perform(val resetMultiplier: Boolean) : ZappingState()
    data class Manage(val text: String, val multiplier: Int) : ZappingState()
    data class Start(val channelId: Long, val programId: Long) : ZappingState()
}
