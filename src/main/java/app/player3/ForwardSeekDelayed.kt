package app.player3

/**
 * Seeks forward by the requested value on the VOD controller.
 * Used by onForward.
 */
internal class ForwardSeekDelayed(
    private val viewModel: PlayerViewModel,
    private val value: Long
) : suspend () -> Unit {
    /**
     * Same relative seek as ForwardSeekImmediate, but routed through vodController instead.
     */
    override suspend fun invoke() {
        viewModel.vodController.seekRelative(value)
    }
}
