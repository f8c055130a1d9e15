package app.player3

/**
 * Seeks backwards to the requested position on the VOD controller.
 * Used by onRewind.
 */
internal class RewindSeekDelayed(
    private val viewModel: PlayerViewModel,
    private val value: Long
) : suspend () -> Unit {
    /**
     * Same setPosition call as RewindSeekImmediate, but on vodController instead.
     */
    override suspend fun invoke() {
        viewModel.vodController.setPosition(value)
    }
}
